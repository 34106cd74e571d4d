package stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): goods given to the farmers' club, "html contrib ..." links
 * (html/ClubContribController). main → page club_contrib: the two goods the club collects, how many it still needs and
 * spinners item1 / item2 up to what the warehouse holds; give N {item1, item2} (N 1 or 2: that row's button, 0: the dialog's
 * button, both) → the amounts taken from the warehouse and from the club's need, then the page again.
 * A club page links here with &lt;a href="html contrib main"&gt;.
 * data/contrib.txt: need | slot | itemId | count.
 */
public class ClubContribLinks implements LinkHandler
{
	/** the club's need by slot: { itemId, count } */
	private static final Map<GameData, Map<Integer, int[]>> NEEDS = new HashMap<GameData, Map<Integer, int[]>>();
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		Player p = s.getPlayer();
		Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
		Map<Integer, int[]> needs = needs(s);
		String msg = "";
		if (w.length == 4 && w[2].equals("give"))
		{
			int given = 0;
			for (int slot = 1; slot <= 2; slot++)
			{
				int cnt = GameData.num(values.getOrDefault("item" + slot, "0"));
				int[] need = needs.get(slot);
				if ((w[3].equals("0") || w[3].equals("" + slot)) && cnt > 0 && cnt <= need[1] && cnt <= wh.getOrDefault(need[0], 0))
				{
					wh.merge(need[0], -cnt, Integer::sum);
					wh.remove(need[0], 0);
					need[1] -= cnt;
					given += cnt;
				}
			}
			if (given > 0)
				p.sendWarehouse(p._selectedPgrId);
			msg = given > 0 ? "Klub dziękuje! Oddano " + given + " szt." : "Nic nie oddano.";
		}
		else if (w.length != 3 || !w[2].equals("main"))
			return false;
		
		Map<String, String> vars = new HashMap<String, String>();
		for (int slot = 1; slot <= 2; slot++)
		{
			int[] need = needs.get(slot);
			int have = wh.getOrDefault(need[0], 0);
			vars.put("id" + slot, "" + need[0]);
			vars.put("name" + slot, MarketLinks.itemName(s, need[0]));
			vars.put("left" + slot, "" + need[1]);
			vars.put("have" + slot, "" + have);
			vars.put("max" + slot, "" + Math.min(have, need[1]));
		}
		vars.put("msg", msg);
		Pages.send(s, "club_contrib", vars);
		return true;
	}
	
	private static Map<Integer, int[]> needs(Session s) throws IOException
	{
		synchronized (NEEDS)
		{
			GameData data = s.getServer().getData();
			Map<Integer, int[]> needs = NEEDS.get(data);
			if (needs == null)
			{
				NEEDS.put(data, needs = new HashMap<Integer, int[]>());
				for (String[] f : data.read("contrib.txt"))
					needs.put(GameData.num(f[1]), new int[] { GameData.num(f[2]), GameData.num(f[3]) });
			}
			return needs;
		}
	}
}
