package stub;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the players' ranking (the PGR newspaper), "html rank ..." links.
 * main → page rank_main: the list control "players" (stats/PlayerListPanel) with the first page, the player highlighted;
 * list FIRST HID [SORT] → SPHtmlUpdate "players": 15 rows from FIRST, HID highlighted; searchplayer FIRST HID SORT NAME →
 * the same at the page of the first player whose name holds NAME ("Ja": oneself), that player highlighted (not found: the
 * rows from FIRST again); playerdetails ID → page rank_details. Sorts are the numbers of types/PlayerSortType (0: by points,
 * best first); a link without one keeps the player's last sort.
 * data/ranking.txt: playerId | name | level | points | scrap | pvp (an account's name and level come from the account).
 */
public class RankLinks implements LinkHandler
{
	private static final int PAGE = 15;
	
	/** the last sort of each player */
	private static final Map<Player, Integer> SORTS = new HashMap<Player, Integer>();
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ", 7);
		Player p = s.getPlayer();
		if (w.length == 3 && w[2].equals("main"))
		{
			int sort = sort(p, null);
			Pages.send(s, "rank_main", Map.of("list", value(rows(s, sort), 0, sort, p._id)));
			return true;
		}
		if (w.length >= 5 && w[2].equals("list"))
		{
			int sort = sort(p, w.length > 5 ? w[5] : null);
			Pages.update(s, "players", value(rows(s, sort), GameData.num(w[3]), sort, GameData.num(w[4])));
			return true;
		}
		if (w.length >= 6 && w[2].equals("searchplayer"))
		{
			int sort = sort(p, w[5]);
			String name = w.length > 6 ? w[6].trim() : "";
			List<String[]> rows = rows(s, sort);
			int first = GameData.num(w[3]);
			int hid = GameData.num(w[4]);
			for (int i = 0; i < rows.size(); i++)
			{
				if (name.equals("Ja") ? GameData.num(rows.get(i)[0]) == p._id
						: !name.isEmpty() && rows.get(i)[1].toLowerCase().contains(name.toLowerCase()))
				{
					first = i / PAGE * PAGE;
					hid = GameData.num(rows.get(i)[0]);
					break;
				}
			}
			Pages.update(s, "players", value(rows, first, sort, hid));
			return true;
		}
		if (w.length == 4 && w[2].equals("playerdetails"))
		{
			for (String[] r : rows(s, 0))
			{
				if (!r[0].equals(w[3]))
					continue;
				String[] club = null;
				for (Player o : s.getServer().getData()._players.values())
					if (o._id == GameData.num(r[0]))
						club = ClubLinks.clubOf(s.getServer().getData(), o);
				Pages.send(s, "rank_details", Map.of("name", r[1], "level", r[2], "points", r[3], "scrap", r[4], "pvp", r[5],
						"club", club != null ? club[2] : "–"));
				return true;
			}
		}
		return false;
	}
	
	/** the sort asked for (kept as the player's), or the player's last one */
	private static int sort(Player p, String asked)
	{
		synchronized (SORTS)
		{
			if (asked != null)
				SORTS.put(p, GameData.num(asked));
			return SORTS.getOrDefault(p, 0);
		}
	}
	
	/** the ranking's rows, sorted */
	private static List<String[]> rows(Session s, int sort) throws IOException
	{
		GameData data = s.getServer().getData();
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] r : data.read("ranking.txt"))
		{
			for (Player o : data._players.values())
			{
				if (o._id == GameData.num(r[0]))
				{
					r[1] = o._name;
					r[2] = "" + o._level;
				}
			}
			rows.add(r);
		}
		int col = sort <= 2 && sort != 0 ? 1 : sort <= 4 ? 3 : sort <= 6 ? 4 : 5;
		Comparator<String[]> c = col == 1 ? Comparator.comparing((String[] r) -> r[1], Collator.getInstance(new Locale("pl")))
				: Comparator.comparingLong((String[] r) -> Long.parseLong(r[col]));
		rows.sort(sort == 0 || sort % 2 == 0 ? c.reversed() : c);
		return rows;
	}
	
	/** the list control's value: first,sort,total,hid, then 15 × id,name,points,level,scrap,pvp (empty rows: id 0) */
	private static String value(List<String[]> rows, int first, int sort, int hid)
	{
		first = Math.max(0, Math.min(first, (rows.size() - 1) / PAGE * PAGE));
		StringBuilder sb = new StringBuilder(first + "," + sort + "," + rows.size() + "," + hid);
		for (int i = first; i < first + PAGE; i++)
		{
			String[] r = i < rows.size() ? rows.get(i) : new String[] { "0", "-", "0", "0", "0", "0" };
			sb.append(',').append(r[0]).append(',').append(r[1]).append(',').append(r[3]).append(',').append(r[2])
					.append(',').append(r[4]).append(',').append(r[5]);
		}
		return sb.toString();
	}
}
