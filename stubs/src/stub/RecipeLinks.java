package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): production in a farm building, "html recipe ..." links
 * (gui/controls/recipes). The building page (BuildLinks) links to them.
 * main FARM SLOT → page recipe_main with the building type's recipe (RecipeController, a ComponentPanel for each ingredient
 * with its warehouse count), or recipe_none when the building has none or is busy;
 * start FARM SLOT {recipe "c1,c2,...", c1 "part,itemId,portions", ...} → checked as the client does (the same portions in
 * every part, at most the recipe's, enough in the warehouse), the ingredients taken and the building producing
 * (SPFarmData of its slot, SPWarehouseData), then the building page again.
 * data/recipes.txt: recipe | bldType | resultId | portions; part | bldType | part | itemId | unitCount | resultCount | timeSec.
 */
public class RecipeLinks implements LinkHandler
{
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		if (w.length != 5)
			return false;
		Player p = s.getPlayer();
		Farms farms = Farms.of(s);
		Farms.Farm farm = farms._farms.get(GameData.num(w[3]));
		int slot = GameData.num(w[4]);
		if (farm == null || p._warehouses.get(Farms.pgrOf(p, farm._id)) == null || slot < 0 || slot > 3)
			return false;
		String[] recipe = null;
		List<String[]> parts = new ArrayList<String[]>();
		for (String[] f : s.getServer().getData().read("recipes.txt"))
		{
			if (GameData.num(f[1]) != farm._bldType[slot])
				continue;
			if (f[0].equals("recipe"))
				recipe = f;
			else
				parts.add(f);
		}
		if (recipe == null || farm._bldItem[slot] != 0)
		{
			Pages.send(s, "recipe_none", Map.of("text", recipe == null ? "W tym budynku nie ma czego produkować." : "Budynek jest zajęty."));
			return true;
		}
		
		if (w[2].equals("main"))
		{
			StringBuilder html = new StringBuilder();
			String cls = "com.talmetro.gameclient.gui.controls.recipes.";
			for (int part = 1, c = 0; c < parts.size(); part++)
			{
				html.append("<object classid=\"" + cls + "PartHeader\" width=440 height=20><param name=\"partNr\" value=\"" + part + "\"></object><br>\n");
				for (String[] f : parts)
					if (GameData.num(f[2]) == part)
						html.append("<object classid=\"" + cls + "ComponentPanel\" name=\"c" + ++c + "\" width=440 height=26>"
								+ "<param name=\"componentId\" value=\"" + f[3] + "\"><param name=\"unitCount\" value=\"" + f[4] + "\">"
								+ "<param name=\"resultCount\" value=\"" + f[5] + "\"><param name=\"time\" value=\"" + f[6] + "\">"
								+ "<param name=\"part\" value=\"" + part + "\"></object><br>\n");
				html.append("<object classid=\"" + cls + "PartSummary\" width=440 height=22><param name=\"partNr\" value=\"" + part + "\"></object><br>\n");
			}
			Pages.send(s, "recipe_main", Map.of("result", recipe[2], "portions", recipe[3], "parts", html.toString(), "farm", w[3], "bld", w[4]));
			return true;
		}
		if (!w[2].equals("start"))
			return false;
		
		// portions by part, pieces by item, time
		Map<Integer, Integer> portions = new HashMap<Integer, Integer>();
		Map<Integer, Integer> need = new HashMap<Integer, Integer>();
		long time = 0;
		for (String name : values.getOrDefault("recipe", "").split(","))
		{
			String[] v = values.getOrDefault(name, "0,0,0").split(",");
			for (String[] f : parts)
				if (f[2].equals(v[0]) && f[3].equals(v[1]) && GameData.num(v[2]) > 0)
				{
					portions.merge(GameData.num(v[0]), GameData.num(v[2]), Integer::sum);
					need.merge(GameData.num(v[1]), GameData.num(v[2]) * GameData.num(f[4]), Integer::sum);
					time += GameData.num(v[2]) * Long.parseLong(f[6]);
				}
		}
		Map<Integer, Integer> wh = p._warehouses.get(Farms.pgrOf(p, farm._id));
		boolean ok = !portions.isEmpty() && portions.size() == parts.stream().mapToInt(f -> GameData.num(f[2])).max().getAsInt()
				&& portions.values().stream().distinct().count() == 1 && portions.get(1) <= GameData.num(recipe[3]);
		for (Map.Entry<Integer, Integer> e : need.entrySet())
			ok &= wh.getOrDefault(e.getKey(), 0) >= e.getValue();
		if (ok)
		{
			for (Map.Entry<Integer, Integer> e : need.entrySet())
			{
				wh.merge(e.getKey(), -e.getValue(), Integer::sum);
				wh.remove(e.getKey(), 0);
			}
			farm._bldItem[slot] = GameData.num(recipe[2]);
			farm._bldTime[slot] = System.currentTimeMillis() + time * 1000;
			p.sendWarehouse(p._selectedPgrId);
		}
		return Handlers.LINKS.get("build").handle(s, "html build main", Map.of("farm", w[3], "bld", w[4]));
	}
}
