package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the server's pages (SPHtmlData).
 * A page is the file data/pages/NAME.page: "key=value" header lines, a line "---", then the HTML.
 * Keys (all optional): title, icon (classpath image or empty), width, height (default 400×300), btnWidth,
 * left, mid, right ("text|href|verify", verify 1 = ask CPTHtmlVerify first), osd, keep, stackable.
 * The buttons present give the button count. ${name} in the page is replaced by the caller's values.
 * A link with no page gets a one-button page that names it.
 */
public class Pages
{
	/** sends data/pages/NAME.page, or the "no page" page when there is none */
	public static void send(Session s, String name, Map<String, String> vars) throws IOException
	{
		File f = new File(s.getServer().getData()._dir, "pages/" + name + ".page");
		String text = f.exists() ? Files.readString(f.toPath(), StandardCharsets.UTF_8)
			: "title=Brak strony\nmid=OK||0\n---\nSerwer zastępczy nie ma strony dla polecenia: <b>" + name + "</b>";
		if (vars != null)
		{
			for (Map.Entry<String, String> e : vars.entrySet())
				text = text.replace("${" + e.getKey() + "}", e.getValue());
		}
		int sep = text.indexOf("\n---\n");
		Map<String, String> head = new HashMap<String, String>();
		for (String line : text.substring(0, Math.max(sep, 0)).split("\n"))
		{
			int eq = line.indexOf('=');
			if (eq > 0)
				head.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		String html = text.substring(sep + 5);
		
		String[][] btn = new String[3][];
		int cnt = 0;
		String[] keys = { "left", "mid", "right" };
		for (int i = 0; i < 3; i++)
		{
			btn[i] = (head.getOrDefault(keys[i], "") + "||").split("\\|", -1);
			if (!btn[i][0].isEmpty())
				cnt++;
		}
		PacketWriter p = new PacketWriter(0x04).c(1).q(System.currentTimeMillis());
		p.h(num(head, "width", 400)).h(num(head, "height", 300)).c(cnt).h(num(head, "btnWidth", 100));
		for (int i = 0; i < 3; i++)
			p.s(btn[i][0]).s(btn[i][1]);
		for (int i = 0; i < 3; i++)
			p.l(btn[i][2].equals("1"));
		p.s(head.getOrDefault("osd", "")).l(num(head, "keep", 0) == 1).l(num(head, "stackable", 0) == 1).l(false);
		p.l(false).l(false); // no dialog / button colour
		p.s(head.getOrDefault("title", "")).s(head.getOrDefault("icon", "")).s(html);
		s.send(p);
	}
	
	/** SPHtmlUpdate: new values for the named controls of the open page */
	public static void update(Session s, String... namesAndValues) throws IOException
	{
		PacketWriter p = new PacketWriter(0x0E).c(namesAndValues.length / 2);
		for (String v : namesAndValues)
			p.s(v);
		s.send(p);
	}
	
	private static int num(Map<String, String> head, String key, int def)
	{
		return head.containsKey(key) ? Integer.parseInt(head.get(key)) : def;
	}
}
