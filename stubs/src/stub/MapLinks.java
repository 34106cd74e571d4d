package stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the map's "html map ..." links, all with the square's
 * values x, y: fieldaction (page about the square), digscrap ok|!! X Y (metal detector), wildharvest, fishing.
 */
public class MapLinks implements LinkHandler
{
	private static final int SCRAP_POINTS = 10;
	private static final int FISH_POINTS = 10;
	private static final String[] TERRAIN = { "", "równina", "las", "woda" };
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] words = link.split(" ");
		String action = words.length > 2 ? words[2] : "";
		if (!values.containsKey("x") || !values.containsKey("y"))
			return new PageLinks().handle(s, link, values); // "html map changepgrname"
		int x = GameData.num(values.get("x"));
		int y = GameData.num(values.get("y"));
		MapSender m = MapSender.of(s);
		Player p = s.getPlayer();
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("x", "" + x);
		vars.put("y", "" + y);
		
		if (action.equals("fieldaction"))
		{
			Player owner = m.ownerAt(x, y);
			GameData.MapObject o = owner == null ? null : MapSender.find(owner._pgrs, x, y);
			if (owner == null)
				vars.put("what", "Nikt tu jeszcze niczego nie zbudował.");
			else if (o != null)
				vars.put("what", "Stoi tu PGR „" + o._name + "” gracza " + owner._name + ".");
			else
				vars.put("what", "Tu leży pole „" + MapSender.find(owner._farms, x, y)._name + "” gracza " + owner._name + ".");
			vars.put("terrain", TERRAIN[m.terrain(x, y)]);
			Pages.send(s, "fieldaction", vars);
		}
		else if (action.equals("digscrap"))
		{
			boolean found = m.digScrap(x, y);
			if (found)
			{
				p._scrapPts += SCRAP_POINTS;
				s.send(new PacketWriter(0x07).d(x).d(y).c(3)); // SPUpdateMap: scrap removed
				p.sendPlayerState(false);
			}
			vars.put("text", found ? "Wykrywacz nie zawiódł: wykopałeś złom (+" + SCRAP_POINTS + " pkt.)!"
					: "Kopałeś i kopałeś, ale nic tu nie ma.");
			vars.put("points", "" + p._scrapPts);
			Pages.send(s, "digscrap", vars);
		}
		else if (action.equals("wildharvest"))
		{
			int itemId = m.harvest(p._id, x, y);
			s.send(new PacketWriter(0x0F).l(false).d(x).d(y)); // SPWildPlantsData: the plant is gone
			Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
			if (itemId == 0 || wh == null)
				return true;
			wh.merge(itemId, 1, Integer::sum);
			p.sendWarehouse(p._selectedPgrId);
			for (String[] f : s.getServer().getData()._items)
				if (GameData.num(f[0]) == itemId)
					vars.put("name", f[1]);
			vars.put("item", "" + itemId);
			vars.put("pgr", p.getPgr(p._selectedPgrId)._name);
			Pages.send(s, "wildharvest", vars);
		}
		else if (action.equals("fishing"))
		{
			MapSender.Fishery f = m.fishery(p._id);
			if (f == null)
				return true;
			if (f.setFish(x, y, false))
				f._score += FISH_POINTS;
			MapSender.sendFishing(s, f, false, x, y);
		}
		else
			return false;
		return true;
	}
}
