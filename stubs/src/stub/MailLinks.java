package stub;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the players' mail, "html mail ..." links.
 * getbox inc N → page mail_box: the inbox, newest first, a check box "mID" (html/HtmlCheckBox) for each mail, a button
 * without href that html/MailController turns into "select all"; read ID → page mail_read, the mail marked read;
 * new [ID] → page mail_write (an answer to mail ID: its sender and subject filled in); send {to, subject, text} → the mail
 * kept for the player whose login or name is "to" (SPMailboxState new mail to him when he is in the game), then the inbox,
 * or mail_write again when there is no such player; delete {mID=1 ...} → the checked mails gone, then the inbox.
 * SPMailboxState: new mail at login ({@link #hasNew}) and no new mail once the last unread one is read or deleted.
 * Mail lives as long as the server. data/mail.txt: mailId | to (login) | from (login or a name) | minutesAgo | read | subject | text.
 */
public class MailLinks implements LinkHandler
{
	/** mails per server: id, to, from, time, read, subject, text */
	private static final Map<GameData, List<String[]>> MAILS = new HashMap<GameData, List<String[]>>();
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		GameData data = s.getServer().getData();
		Player p = s.getPlayer();
		List<String[]> mails = mails(data);
		String action = w.length > 2 ? w[2] : "";
		synchronized (mails)
		{
			if (action.equals("getbox"))
				return box(s, "");
			String[] mail = null;
			for (String[] m : mails)
				if (w.length > 3 && m[0].equals(w[3]) && m[1].equals(p._login))
					mail = m;
			switch (action)
			{
				case "read":
					if (mail == null)
						return false;
					mail[4] = "1";
					Pages.send(s, "mail_read", Map.of("id", mail[0], "from", name(data, mail[2]), "date", date(mail[3]),
							"subject", mail[5], "text", mail[6].replace("\n", "<br>")));
					if (!hasNew(s))
						s.send(new PacketWriter(0x0C).l(false));
					return true;
				case "new":
					write(s, mail != null ? name(data, mail[2]) : "", mail != null ? "Re: " + mail[5] : "", "", "");
					return true;
				case "send":
					String to = values.getOrDefault("to", "").trim();
					Player r = null;
					for (Player o : data._players.values())
						if (o._login.equalsIgnoreCase(to) || o._name.equalsIgnoreCase(to))
							r = o;
					String subject = values.getOrDefault("subject", "").trim();
					String text = values.getOrDefault("text", "");
					if (r == null || text.trim().isEmpty())
					{
						write(s, to, subject, text, r == null ? "Nie ma gospodarza: " + to : "Napisz coś.");
						return true;
					}
					int id = 0;
					for (String[] m : mails)
						id = Math.max(id, GameData.num(m[0]));
					mails.add(new String[] { "" + (id + 1), r._login, p._login, "" + System.currentTimeMillis(), "0",
						subject.isEmpty() ? "(bez tematu)" : subject, text });
					if (r._session != null)
						r._session.send(new PacketWriter(0x0C).l(true));
					return box(s, "Wysłano do: " + r._name);
				case "delete":
					mails.removeIf(m -> m[1].equals(p._login) && "1".equals(values.get("m" + m[0])));
					if (!hasNew(s))
						s.send(new PacketWriter(0x0C).l(false));
					return box(s, "");
			}
		}
		return false;
	}
	
	/** whether the session's player has unread mail */
	public static boolean hasNew(Session s) throws IOException
	{
		List<String[]> mails = mails(s.getServer().getData());
		synchronized (mails)
		{
			for (String[] m : mails)
				if (m[1].equals(s.getPlayer()._login) && m[4].equals("0"))
					return true;
		}
		return false;
	}
	
	/** page mail_box: the player's inbox */
	private static boolean box(Session s, String msg) throws IOException
	{
		GameData data = s.getServer().getData();
		List<String[]> mails = mails(data);
		StringBuilder rows = new StringBuilder();
		for (int i = mails.size() - 1; i >= 0; i--)
		{
			String[] m = mails.get(i);
			if (!m[1].equals(s.getPlayer()._login))
				continue;
			String subject = m[4].equals("0") ? "<b>" + m[5] + "</b>" : m[5];
			rows.append("<tr><td><object classid=\"com.talmetro.gameclient.gui.controls.html.HtmlCheckBox\" name=\"m" + m[0]
					+ "\" width=20 height=20></object></td><td>" + name(data, m[2]) + "</td><td><a href=\"html mail read " + m[0] + "\">"
					+ subject + "</a></td><td>" + date(m[3]) + "</td></tr>\n");
		}
		Pages.send(s, "mail_box", Map.of("msg", msg, "rows", rows.length() > 0 ? rows.toString() : "<tr><td colspan=4>Skrzynka jest pusta.</td></tr>"));
		return true;
	}
	
	/** page mail_write, filled in */
	private static void write(Session s, String to, String subject, String text, String msg) throws IOException
	{
		Pages.send(s, "mail_write", Map.of("to", to, "subject", subject, "text", text.replace("&", "&amp;").replace("\n", "&#10;"), "msg", msg));
	}
	
	/** a player's name for a login, else the text itself */
	private static String name(GameData data, String login)
	{
		Player p = data._players.get(login);
		return p != null ? p._name : login;
	}
	
	private static String date(String time)
	{
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(Long.parseLong(time)));
	}
	
	private static List<String[]> mails(GameData data) throws IOException
	{
		synchronized (MAILS)
		{
			List<String[]> mails = MAILS.get(data);
			if (mails == null)
			{
				MAILS.put(data, mails = new ArrayList<String[]>());
				long now = System.currentTimeMillis();
				for (String[] f : data.read("mail.txt"))
				{
					f[3] = "" + (now - Long.parseLong(f[3]) * 60000);
					mails.add(f);
				}
			}
			return mails;
		}
	}
}
