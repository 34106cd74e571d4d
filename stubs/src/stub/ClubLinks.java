package stub;

import java.io.IOException;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the farmers' club, "html club ..." links.
 * show → SPClubData (open; the club's name, level, points and the member's door access), the client shows the club room;
 * its hotspots: control (door) → page club_control, actquest (sack) → club_quests (it links to ClubContribLinks),
 * rewardlist (chest) → club_rewards, chat (board) → the club's chat room (ChatLinks). leave (a link on club_control) →
 * out of the club: dialogs closed, SPClubData with force-close (back to the map), SPPlayerState without the club icon.
 * The club list (the list control "clubs", stats/ClubListPanel): list → page club_list at the player's last place;
 * list FIRST [SORT] → SPHtmlUpdate "clubs" with 15 rows from FIRST; details ID FIRST SORT → page club_details (its button
 * goes back to the list at FIRST, SORT); an unknown ID gives the rows again. Sorts are the numbers of types/ClubSortType
 * (0: by points, best first); a link without one keeps the last sort.
 * data/clubs.txt: club | clubId | name | level | points | members | recruit (1: takes new members)
 *                 member | login | clubId | door (1: may manage the club, the door hotspot)
 */
public class ClubLinks implements LinkHandler
{
	private static final int PAGE = 15;
	
	/** club members by login, per server (leaving changes them) */
	private static final Map<GameData, Map<String, String[]>> MEMBERS = new HashMap<GameData, Map<String, String[]>>();
	/** the player's place on the club list: first, sort */
	private static final Map<Player, int[]> PLACES = new HashMap<Player, int[]>();
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		GameData data = s.getServer().getData();
		Player p = s.getPlayer();
		String[] club = clubOf(data, p);
		String action = w.length > 2 ? w[2] : "";
		if (action.equals("list") || action.equals("details"))
			return list(s, w);
		if (club == null)
			return false;
		Map<String, String> vars = Map.of("name", club[2], "level", club[3], "points", club[4], "members", club[5]);
		switch (action)
		{
			case "show":
				s.send(clubData(true, club[2], GameData.num(club[3]), GameData.num(club[4]), door(data, p), false));
				return true;
			case "control":
				if (!door(data, p))
					return false;
				Pages.send(s, "club_control", vars);
				return true;
			case "actquest":
				Pages.send(s, "club_quests", vars);
				return true;
			case "rewardlist":
				Pages.send(s, "club_rewards", vars);
				return true;
			case "chat":
				ChatLinks.enter(s, 1, GameData.num(club[1]));
				return true;
			case "leave":
				synchronized (MEMBERS)
				{
					MEMBERS.get(data).remove(p._login);
				}
				s.send(new PacketWriter(0x04).c(0)); // SPHtmlData: close the dialogs
				s.send(clubData(false, "", 0, 0, false, true));
				p.sendPlayerState(false);
				return true;
		}
		return false;
	}
	
	/** the player's club record, null when not in a club */
	public static String[] clubOf(GameData data, Player p) throws IOException
	{
		String[] m = members(data).get(p._login);
		if (m == null)
			return null;
		for (String[] f : data.read("clubs.txt"))
			if (f[0].equals("club") && f[1].equals(m[2]))
				return f;
		return null;
	}
	
	/** the session's player's club record, null when not in a club */
	public static String[] clubOf(Session s) throws IOException
	{
		return clubOf(s.getServer().getData(), s.getPlayer());
	}
	
	private static boolean door(GameData data, Player p) throws IOException
	{
		return members(data).get(p._login)[3].equals("1");
	}
	
	private static Map<String, String[]> members(GameData data) throws IOException
	{
		synchronized (MEMBERS)
		{
			Map<String, String[]> m = MEMBERS.get(data);
			if (m == null)
			{
				MEMBERS.put(data, m = new LinkedHashMap<String, String[]>());
				for (String[] f : data.read("clubs.txt"))
					if (f[0].equals("member"))
						m.put(f[1], f);
			}
			return m;
		}
	}
	
	/** SPClubData (0x10) */
	private static PacketWriter clubData(boolean open, String name, int level, int points, boolean door, boolean forceClose)
	{
		return new PacketWriter(0x10).l(open).s(name).d(level).d(points).l(door).l(forceClose);
	}
	
	/** "html club list [FIRST [SORT]]" and "html club details ID FIRST SORT" */
	private static boolean list(Session s, String[] w) throws IOException
	{
		GameData data = s.getServer().getData();
		int[] place;
		synchronized (PLACES)
		{
			place = PLACES.computeIfAbsent(s.getPlayer(), k -> new int[2]);
		}
		if (w.length > 3)
			place[0] = GameData.num(w[w[2].equals("details") ? 4 : 3]);
		if (w.length > (w[2].equals("details") ? 5 : 4))
			place[1] = GameData.num(w[w.length - 1]);
		
		List<String[]> clubs = data.read("clubs.txt");
		clubs.removeIf(f -> !f[0].equals("club"));
		int col = place[1] <= 2 && place[1] != 0 ? 2 : place[1] <= 4 ? 4 : place[1] <= 6 ? 5 : 3;
		Comparator<String[]> c = col == 2 ? Comparator.comparing((String[] f) -> f[2], Collator.getInstance(new Locale("pl")))
				: Comparator.comparingInt((String[] f) -> GameData.num(f[col]));
		clubs.sort(place[1] == 0 || place[1] % 2 == 0 ? c.reversed() : c);
		
		if (w[2].equals("details"))
		{
			for (String[] f : clubs)
			{
				if (!f[1].equals(w[3]))
					continue;
				StringBuilder names = new StringBuilder();
				for (String[] m : members(data).values())
					if (m[2].equals(f[1]))
						names.append(names.length() > 0 ? ", " : "").append(data._players.get(m[1])._name);
				Pages.send(s, "club_details", Map.of("name", f[2], "level", f[3], "points", f[4], "members", f[5],
						"recruit", f[6].equals("1") ? "Tak" : "Nie", "accounts", names.length() > 0 ? names.toString() : "–"));
				return true;
			}
		}
		
		place[0] = Math.max(0, Math.min(place[0], (clubs.size() - 1) / PAGE * PAGE));
		StringBuilder sb = new StringBuilder(place[0] + "," + place[1] + "," + clubs.size());
		for (int i = place[0]; i < place[0] + PAGE; i++)
		{
			String[] f = i < clubs.size() ? clubs.get(i) : new String[] { "club", "0", "-", "0", "0", "0", "0" };
			sb.append(',').append(f[1]).append(',').append(f[2]).append(',').append(f[4]).append(',').append(f[3])
					.append(',').append(f[5]).append(',').append(f[6]);
		}
		if (w.length == 3)
			Pages.send(s, "club_list", Map.of("list", sb.toString()));
		else
			Pages.update(s, "clubs", sb.toString());
		return true;
	}
}
