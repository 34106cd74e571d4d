package stub;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer).
 * Answers the CPHtmlCommand links of one area ("html AREA action ..."); registered in Handlers.
 */
public interface LinkHandler
{
	/**
	 * @param link the whole link, e.g. "html map fieldaction"
	 * @param values the command's named values, in order
	 * @return false when the link is not handled (the session prints it)
	 */
	boolean handle(Session s, String link, Map<String, String> values) throws IOException;
}
