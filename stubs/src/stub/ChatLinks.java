package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the chat rooms, "html nchat ..." links.
 * enter → page chat with the night room (room 2); "html club chat" (ClubLinks) shows the same page for the player's club
 * (room 1). The page's ChatController "chat" gets the room's messages in its format (chat/ChatController.setValue: the
 * first character is the separator, then room, msgId, time, rgb, unread, nick, text for each message; unread: written by
 * someone else). Its send button fires "html nchat send ROOM" {msg}: the message is kept in the room (as long as the
 * server runs) and the room's messages the player has not had yet come back as SPHtmlUpdate "chat".
 * data/chat.txt seeds the rooms: room | clubId (0 for the night room) | minutesAgo | name | rgb | text.
 */
public class ChatLinks implements LinkHandler
{
	private static final String SEP = "~";
	/** messages sent back at most */
	private static final int LAST = 50;
	
	/** messages by room ("room:clubId"), per server: msgId, time, rgb, name, text */
	private static final Map<GameData, Map<String, List<String[]>>> ROOMS = new HashMap<GameData, Map<String, List<String[]>>>();
	/** the last msgId each player had of each room (index: room) */
	private static final Map<Player, int[]> SEEN = new HashMap<Player, int[]>();
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		if (w.length == 3 && w[2].equals("enter"))
		{
			enter(s, 2, 0);
			return true;
		}
		if (w.length != 4 || !w[2].equals("send") || !(w[3].equals("1") || w[3].equals("2")))
			return false;
		int room = GameData.num(w[3]);
		String[] club = ClubLinks.clubOf(s);
		if (room == 1 && club == null)
			return false;
		Player p = s.getPlayer();
		String text = values.getOrDefault("msg", "").replace(SEP, "-").trim();
		List<String[]> msgs = room(s, room, room == 1 ? GameData.num(club[1]) : 0);
		synchronized (msgs)
		{
			if (!text.isEmpty())
				msgs.add(new String[] { "" + (msgs.size() + 1), "" + System.currentTimeMillis(), p._accessLevel > 0 ? "0xC00000" : "0x8B4513",
					p._name, text });
		}
		Pages.update(s, "chat", value(s, room, msgs, seen(p)[room]));
		return true;
	}
	
	/** the chat page of a room (1 club, 2 night) */
	public static void enter(Session s, int room, int clubId) throws IOException
	{
		String msgs = value(s, room, room(s, room, clubId), 0).replace("&", "&amp;").replace("\"", "&quot;").replace("\n", "&#10;");
		Pages.send(s, "chat", Map.of("title", room == 1 ? "Klubowe rozmowy" : "Nocne rozmowy", "room", "" + room, "msgs", msgs));
	}
	
	private static List<String[]> room(Session s, int room, int clubId) throws IOException
	{
		GameData data = s.getServer().getData();
		synchronized (ROOMS)
		{
			Map<String, List<String[]>> rooms = ROOMS.get(data);
			if (rooms == null)
			{
				ROOMS.put(data, rooms = new HashMap<String, List<String[]>>());
				long now = System.currentTimeMillis();
				for (String[] f : data.read("chat.txt"))
				{
					List<String[]> msgs = rooms.computeIfAbsent(f[0] + ":" + f[1], k -> new ArrayList<String[]>());
					msgs.add(new String[] { "" + (msgs.size() + 1), "" + (now - Long.parseLong(f[2]) * 60000), f[4], f[3], f[5] });
				}
			}
			return rooms.computeIfAbsent(room + ":" + clubId, k -> new ArrayList<String[]>());
		}
	}
	
	private static int[] seen(Player p)
	{
		synchronized (SEEN)
		{
			return SEEN.computeIfAbsent(p, k -> new int[3]);
		}
	}
	
	/** the ChatController value of the room's last messages after msgId after */
	private static String value(Session s, int room, List<String[]> msgs, int after)
	{
		StringBuilder sb = new StringBuilder();
		synchronized (msgs)
		{
			seen(s.getPlayer())[room] = msgs.size();
			for (String[] m : msgs.subList(Math.max(after, msgs.size() - LAST), msgs.size()))
				sb.append(SEP).append(room).append(SEP).append(m[0]).append(SEP).append(m[1]).append(SEP).append(Integer.decode(m[2]))
						.append(SEP).append(m[3].equals(s.getPlayer()._name) ? 0 : 1).append(SEP).append(m[3]).append(SEP).append(m[4]);
		}
		return sb.toString();
	}
}
