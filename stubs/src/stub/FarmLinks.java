package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server (see StandInServer): "html farm ..." links (FarmPanel's tools).
 * seed / harvest / delete {farm, obj, sqr}, multiseed {obj, farm} and multiharvest {farm} (premium accounts only)
 * answer SPFarmData with the squares changed (the clicked square also when nothing changed, which unlocks it),
 * SPWarehouseData for each item changed and SPPlayerState when money or experience changed.
 * build {farm, obj, sqr 96..99} answers the page farm_build, whose links "html farm build FARM SQR TYPE" put up
 * the building. finfarm (leaving the farm) needs no answer.
 */
public class FarmLinks implements LinkHandler
{
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		if (w.length < 3)
			return false;
		if (w[2].equals("finfarm"))
			return true;
		
		Farms farms = Farms.of(s);
		Player p = s.getPlayer();
		boolean chosen = w[2].equals("build") && w.length == 6; // a building chosen on the page
		Farms.Farm farm = farms._farms.get(GameData.num(chosen ? w[3] : values.get("farm")));
		if (farm == null)
			return false;
		Map<Integer, Integer> wh = p._warehouses.get(Farms.pgrOf(p, farm._id));
		int sq = GameData.num(chosen ? w[4] : values.getOrDefault("sqr", "-1"));
		boolean premium = p._premiumExpires > System.currentTimeMillis();
		long money = p._money;
		long exp = p._exp;
		List<Integer> changed = new ArrayList<Integer>();
		Set<Integer> items = new LinkedHashSet<Integer>();
		
		switch (w[2])
		{
			case "seed":
				sow(farms, farm, sq, GameData.num(values.get("obj")), p, wh, changed, items);
				break;
			case "multiseed":
				for (int i = 0; premium && i < Farms.SIZE; i++)
					sow(farms, farm, i, GameData.num(values.get("obj")), p, wh, changed, items);
				break;
			case "harvest":
				harvest(farms, farm, sq, p, wh, changed, items);
				break;
			case "multiharvest":
				for (int i = 0; premium && i < Farms.SIZE; i++)
					harvest(farms, farm, i, p, wh, changed, items);
				break;
			case "delete":
				int cost = clearCost(farm._item[sq]);
				if (farm._item[sq] != 0 && farm._item[sq] != -1 && p._money >= cost)
				{
					p._money -= cost;
					for (int q : farms.put(farm, sq, 0, 0))
						changed.add(q);
				}
				break;
			case "build":
				if (!chosen)
				{
					StringBuilder list = new StringBuilder();
					for (String[] t : farms._bldTypes.values())
						list.append("<tr><td><a href=\"html farm build " + farm._id + " " + sq + " " + t[1] + "\">" + t[2] + "</a></td><td>"
								+ GameData.num(t[3]) / 100 + ".00 zł</td></tr>"); // money in grosze, as the client shows it
					Pages.send(s, "farm_build", Map.of("farm", "" + farm._id, "sqr", "" + sq, "list", list.toString()));
					return true;
				}
				build(farms, farm, sq - Farms.SIZE, GameData.num(w[5]), p);
				s.send(new PacketWriter(0x04).c(0)); // close the page
				break;
			default:
				return false;
		}
		
		if (changed.isEmpty() && sq >= 0)
			changed.add(sq);
		if (!changed.isEmpty())
			farms.sendFarm(s, farm, changed);
		for (int id : items)
			Farms.sendItem(s, farm._id, id);
		if (p._money != money || p._exp != exp)
			p.sendPlayerState(false);
		return true;
	}
	
	/** sows one seed from the warehouse if it suits the farm (terrain, level) and its squares are free */
	private static void sow(Farms farms, Farms.Farm farm, int sq, int itemId, Player p, Map<Integer, Integer> wh, List<Integer> changed,
			Set<Integer> items)
	{
		String[] it = farms.item(itemId);
		int[] squares = farms.squaresOf(sq, itemId);
		if (farm._special || it == null || squares == null || wh.getOrDefault(itemId, 0) <= 0 || GameData.num(it[7]) > p._level
				|| (GameData.num(it[6]) & (farm._forest ? 2 : 1)) == 0)
			return;
		for (int q : squares)
			if (farm._item[q] != 0 || farm._bldType[Farms.slotOf(q)] != 0)
				return;
		farms.put(farm, sq, itemId, System.currentTimeMillis() + GameData.num(it[3]) * 1000L);
		wh.put(itemId, wh.get(itemId) - 1);
		for (int q : squares)
			changed.add(q);
		items.add(itemId);
	}
	
	/** harvests a ripe crop: the yield goes to the warehouse, the item's points to the experience */
	private static void harvest(Farms farms, Farms.Farm farm, int sq, Player p, Map<Integer, Integer> wh, List<Integer> changed,
			Set<Integer> items)
	{
		int id = farm._item[sq];
		String[] it = farms.item(id);
		if (it == null || farm._time[sq] > System.currentTimeMillis())
			return;
		for (int q : farms.put(farm, sq, 0, 0))
			changed.add(q);
		wh.merge(id, GameData.num(it[2]), Integer::sum);
		p._exp += GameData.num(it[4]);
		items.add(id);
	}
	
	/** puts up a building on an empty quarter when the player can pay for it */
	private static void build(Farms farms, Farms.Farm farm, int slot, int type, Player p)
	{
		String[] t = farms._bldTypes.get(type);
		if (t == null || slot < 0 || slot > 3 || farm._bldType[slot] != 0 || p._money < GameData.num(t[3]))
			return;
		for (int sq = 0; sq < Farms.SIZE; sq++)
			if (Farms.slotOf(sq) == slot && farm._item[sq] != 0)
				return;
		farm._bldType[slot] = type;
		farm._bldLevel[slot] = 1;
		p._money -= GameData.num(t[3]);
	}
	
	/** what clearing costs, as the client's hint says (ItemCTable.getCost): rock 100, stump 500, trash 1500, plant 0 */
	private static int clearCost(int itemId)
	{
		return itemId == -100 ? 100 : itemId == -101 ? 500 : itemId == -102 ? 1500 : 0;
	}
}
