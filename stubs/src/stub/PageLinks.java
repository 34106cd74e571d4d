package stub;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the links that only show a page about the player:
 * "html gold main", "html account panel" (via AccountLinks), "html admin getmenu" (GM and admin only),
 * "html adventure main", "html coffer main", "html customer show" {cid} (the customer's order from data/orders.txt:
 * cid | itemId | count | price; the page icon is the customer's sprite, cut by the client) and "html map changepgrname"
 * (via MapLinks; with the value pgrname it renames the selected PGR).
 */
public class PageLinks implements LinkHandler
{
	private static final int NAME_MAX = 25;
	
	/** money (in grosze, as the client counts it) as the client shows it, e.g. "125.00 zł" */
	public static String zl(long money)
	{
		return String.format("%d.%02d zł", money / 100, money % 100);
	}
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		Player p = s.getPlayer();
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("name", p._name);
		vars.put("login", p._login);
		vars.put("money", zl(p._money));
		vars.put("level", "" + p._level);
		switch (link)
		{
			case "html gold main":
				vars.put("premium", p._premiumExpires > System.currentTimeMillis()
					? "Twoje konto premium jest ważne do " + new SimpleDateFormat("dd.MM.yyyy").format(new Date(p._premiumExpires)) + "."
					: "Nie masz konta premium.");
				Pages.send(s, "gold_main", vars);
				return true;
			case "html account panel":
				vars.put("pgrs", "" + p._pgrs.size());
				vars.put("farms", "" + p._farms.size());
				Pages.send(s, "account_panel", vars);
				return true;
			case "html admin getmenu":
				if (p._accessLevel < 1)
					return false;
				StringBuilder list = new StringBuilder();
				for (Player o : s.getServer().getData()._players.values())
					list.append("<tr><td>" + o._login + "</td><td>" + o._name + "</td><td>" + o._level + "</td><td>"
							+ (o._session != null ? "w grze" : "–") + "</td></tr>");
				vars.put("list", list.toString());
				Pages.send(s, "admin_menu", vars);
				return true;
			case "html adventure main":
				Pages.send(s, "adventure_main", vars);
				return true;
			case "html coffer main":
				Pages.send(s, "coffer_main", vars);
				return true;
			case "html customer show":
				return customer(s, p, GameData.num(values.getOrDefault("cid", "0")));
			case "html map changepgrname":
				GameData.MapObject pgr = p.getPgr(p._selectedPgrId);
				if (pgr == null)
					return false;
				String name = values.getOrDefault("pgrname", "").trim();
				if (name.isEmpty() || name.length() > NAME_MAX)
				{
					Pages.send(s, "changepgrname", Map.of("pgrname", pgr._name));
					return true;
				}
				pgr._name = name;
				p.sendPlayerState(true);
				return true;
		}
		return false;
	}
	
	/** the order of a customer in the selected PGR's yard */
	private static boolean customer(Session s, Player p, int cid) throws IOException
	{
		String pattern = null;
		for (String[] c : Farms.of(s)._customers.getOrDefault(p._selectedPgrId, new ArrayList<String[]>()))
			if (GameData.num(c[2]) == cid)
				pattern = c[3];
		if (pattern == null)
			return false;
		for (String[] o : s.getServer().getData().read("orders.txt"))
		{
			if (GameData.num(o[0]) != cid)
				continue;
			String[] item = Farms.of(s).item(GameData.num(o[1]));
			int have = p._warehouses.getOrDefault(p._selectedPgrId, new HashMap<Integer, Integer>()).getOrDefault(GameData.num(o[1]), 0);
			Pages.send(s, "customer_show", Map.of("pattern", pattern, "item", o[1], "itemname", item[1], "count", o[2], "price", zl(GameData.num(o[3])),
					"have", "" + have));
			return true;
		}
		return false;
	}
}
