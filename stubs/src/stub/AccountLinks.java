package stub;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): "html account ..." links.
 */
public class AccountLinks implements LinkHandler
{
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		if (link.equals("html account logout"))
		{
			s.send(new PacketWriter(0x00).c(0)); // SPCloseConnection, no reason dialog
			s.close();
			return true;
		}
		return new PageLinks().handle(s, link, values); // "html account panel"
	}
}
