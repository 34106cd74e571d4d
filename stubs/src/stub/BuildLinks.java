package stub;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): "html build main" {farm, bld} (a click on a farm building)
 * answers the page build_main about that building and SPFarmData with its slot.
 */
public class BuildLinks implements LinkHandler
{
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		Farms farms = Farms.of(s);
		Farms.Farm farm = farms._farms.get(GameData.num(values.getOrDefault("farm", "0")));
		if (!link.equals("html build main") || farm == null)
			return false;
		int slot = GameData.num(values.get("bld"));
		String[] type = farms._bldTypes.get(farm._bldType[slot]);
		int itemId = farm._bldItem[slot];
		long left = farm._bldTime[slot] - System.currentTimeMillis();
		String state = itemId == 0 ? "Bezczynny" : left <= 0 ? "Gotowe!" : "Pozostało do końca: " + (left / 60000 + 1) + " min";
		Pages.send(s, "build_main", Map.of("name", type != null ? type[2] : "Budynek", "level", "" + farm._bldLevel[slot],
				"product", itemId == 0 ? "–" : "<img itemid=" + itemId + "> " + farms.item(itemId)[1], "state", state,
				"farm", "" + farm._id, "bld", "" + slot));
		farms.sendFarm(s, farm, List.of(Farms.SIZE + slot));
		return true;
	}
}
