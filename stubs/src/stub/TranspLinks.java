package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): deliveries, "html transp ..." links (gui/controls/inclist).
 * main → page transp_main: a TransportPanel for each delivery on its way to the selected PGR (sender, position, start and
 * arrival time, money, items), the page 50 px higher for each; receive ID → an arrived delivery's goods go to the warehouse
 * and its money to the player, then the page again. Goods sent from the market (MarketLinks) become deliveries too ({@link #add}).
 * data/deliveries.txt: delivery | id | toPgrId | fromPgrId | startSec | arrivalSec | money | items (times in seconds from the first use).
 */
public class TranspLinks implements LinkHandler
{
	private static final Map<GameData, List<Delivery>> DELIVERIES = new HashMap<GameData, List<Delivery>>();
	
	/** One delivery: times are epoch ms, items "id,count,...". */
	static class Delivery
	{
		int _id;
		int _toPgrId;
		int _fromPgrId;
		long _start;
		long _arrival;
		long _money;
		String _items;
	}
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		Player p = s.getPlayer();
		if (w.length == 4 && w[2].equals("receive"))
		{
			Delivery d = null;
			for (Delivery x : all(s))
				if (x._id == GameData.num(w[3]) && p.getPgr(x._toPgrId) != null && x._arrival <= System.currentTimeMillis())
					d = x;
			if (d != null)
			{
				all(s).remove(d);
				Map<Integer, Integer> wh = p._warehouses.get(d._toPgrId);
				String[] f = d._items.split(",");
				for (int i = 0; i + 1 < f.length; i += 2)
					wh.merge(GameData.num(f[i]), GameData.num(f[i + 1]), Integer::sum);
				p._money += d._money;
				p.sendPlayerState(false);
				p.sendWarehouse(p._selectedPgrId);
			}
		}
		else if (w.length != 3 || !w[2].equals("main"))
			return false;
		
		StringBuilder list = new StringBuilder();
		int lines = 0;
		for (Delivery d : all(s))
		{
			if (d._toPgrId != p._selectedPgrId)
				continue;
			lines++;
			Player from = MarketLinks.owner(s, d._fromPgrId);
			GameData.MapObject pgr = from.getPgr(d._fromPgrId);
			list.append("<object classid=\"com.talmetro.gameclient.gui.controls.inclist.TransportPanel\" width=560 height=50>"
					+ "<param name=\"transportId\" value=\"" + d._id + "\"><param name=\"timeStart\" value=\"" + d._start + "\">"
					+ "<param name=\"timeArrival\" value=\"" + d._arrival + "\"><param name=\"senderName\" value=\"" + from._name + "\">"
					+ "<param name=\"senderXY\" value=\"" + pgr._x + "," + pgr._y + "\"><param name=\"money\" value=\"" + d._money + "\">"
					+ "<param name=\"value\" value=\"" + d._items + "\"></object><br>\n");
		}
		Pages.send(s, "transp_main", Map.of("list", lines > 0 ? list.toString() : "<p align=center>Nie ma żadnych dostaw.</p>",
				"height", String.valueOf(170 + 50 * Math.max(lines, 1))));
		return true;
	}
	
	/** a new delivery of goods (no money) from one PGR to another, arriving after timeMs */
	static void add(Session s, int toPgrId, int fromPgrId, long timeMs, String items) throws IOException
	{
		Delivery d = new Delivery();
		for (Delivery x : all(s))
			d._id = Math.max(d._id, x._id);
		d._id++;
		d._toPgrId = toPgrId;
		d._fromPgrId = fromPgrId;
		d._start = System.currentTimeMillis();
		d._arrival = d._start + timeMs;
		d._items = items;
		all(s).add(d);
	}
	
	/** the deliveries of this server (loaded at first use) */
	private static List<Delivery> all(Session s) throws IOException
	{
		synchronized (DELIVERIES)
		{
			GameData data = s.getServer().getData();
			List<Delivery> list = DELIVERIES.get(data);
			if (list == null)
			{
				long start = System.currentTimeMillis();
				DELIVERIES.put(data, list = new ArrayList<Delivery>());
				for (String[] f : data.read("deliveries.txt"))
				{
					Delivery d = new Delivery();
					d._id = GameData.num(f[1]);
					d._toPgrId = GameData.num(f[2]);
					d._fromPgrId = GameData.num(f[3]);
					d._start = start + Long.parseLong(f[4]) * 1000;
					d._arrival = start + Long.parseLong(f[5]) * 1000;
					d._money = Long.parseLong(f[6]);
					d._items = f[7];
					list.add(d);
				}
			}
			return list;
		}
	}
}
