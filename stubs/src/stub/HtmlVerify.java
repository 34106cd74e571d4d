package stub;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): CPTHtmlVerify (0x7F 01), the check a page's button with the
 * verify flag asks for before its link is sent. Refuses when a named value is empty, with a message for the page's
 * field named "verify" (which itself is not checked).
 */
public class HtmlVerify
{
	public static void onVerify(Session s, PacketReader in) throws IOException
	{
		in.s(); // link
		Map<String, String> values = PacketDecoder.readValues(in);
		values.remove("verify");
		boolean ok = !values.containsValue("");
		PacketWriter p = new PacketWriter(0x7F, 0x01).l(ok);
		if (ok)
			p.c(0);
		else
			p.c(1).s("verify").s("Uzupełnij wszystkie pola.");
		s.send(p);
	}
}
