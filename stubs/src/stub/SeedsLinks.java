package stub;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the seed shop, "html seeds ..." links (gui/controls/seedshop).
 * show → page seeds_show: the seeds of items.txt (fields &gt; 0) up to the player's level, at their item-table price, and the
 * player's money; buy {basket "id,count,..."} → the basket paid and put into the selected PGR's warehouse (SPPlayerState,
 * SPWarehouseData), refused above the money; then the shop again with what happened.
 */
public class SeedsLinks implements LinkHandler
{
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		Player p = s.getPlayer();
		String msg = "";
		if (link.equals("html seeds buy"))
		{
			String[] f = values.getOrDefault("basket", "").split(",");
			long total = 0;
			int count = 0;
			for (int i = 0; i + 1 < f.length; i += 2)
			{
				String[] it = item(s, GameData.num(f[i]));
				if (it == null || GameData.num(it[5]) == 0 || GameData.num(it[7]) > p._level || GameData.num(f[i + 1]) < 0)
					return false;
				total += GameData.num(it[8]) * (long) GameData.num(f[i + 1]);
				count += GameData.num(f[i + 1]);
			}
			if (total <= 0 || total > p._money)
				msg = "<font color=red>Nie masz tyle pieniędzy!</font>";
			else
			{
				Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
				for (int i = 0; i + 1 < f.length; i += 2)
					if (GameData.num(f[i + 1]) > 0)
						wh.merge(GameData.num(f[i]), GameData.num(f[i + 1]), Integer::sum);
				p._money -= total;
				p.sendPlayerState(false);
				p.sendWarehouse(p._selectedPgrId);
				msg = "Kupiono " + count + " szt. nasion za " + MarketLinks.money(total) + ".";
			}
		}
		else if (!link.equals("html seeds show"))
			return false;
		
		StringBuilder seeds = new StringBuilder();
		for (String[] it : s.getServer().getData()._items)
			if (GameData.num(it[5]) > 0 && GameData.num(it[7]) <= p._level)
				seeds.append(seeds.length() > 0 ? "," : "").append(it[0] + ",1");
		Pages.send(s, "seeds_show", Map.of("money", "" + p._money, "seeds", seeds.toString(), "msg", msg, "have", MarketLinks.money(p._money)));
		return true;
	}
	
	private static String[] item(Session s, int id)
	{
		for (String[] f : s.getServer().getData()._items)
			if (GameData.num(f[0]) == id)
				return f;
		return null;
	}
}
