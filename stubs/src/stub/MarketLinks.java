package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the market, "html market ..." links (gui/controls/trades).
 * <pre>
 * main                       page market_main (QueryMarketController: item list, direction, offer list, buy panel)
 * offer D ITEM FIRST [SORT]  SPHtmlUpdate ctl (money for D 0, the item's warehouse count for D 1), dir ("sell offers,buy offers")
 *                            and list ("item,first,sort,more" + 10 rows "marketId,name,price,count,timeMs,canBuy");
 *                            without SORT the last one asked for stays (the client's paging arrows do not send it)
 * buysell D MID CNT ITEM FIRST  buys from a sell offer (D 0) or sells to a buy offer (D 1): money, warehouse and offer change,
 *                            then the list again with a message in the buy panel; refused above the money or the warehouse
 * add D                      page market_add (AddMarketController); info D ITEM → offer = "money,offers,best price"
 * addoffer {ctl D, offer "item,count,price"}  the offer stored (goods or money taken), the market page with that item
 * send                       page market_send (SendItemsController); sendgoods {target "playerId,pgrId", goods "id,count,..."}
 *                            takes the goods and starts a delivery to that PGR (TranspLinks)
 * </pre>
 * CPTReqPlayerPgrList (onReqPlayerPgrList) → SPTPlayerPgrList: the player's id, level, name and "pgr,id,x,y,timeMs,..." (id 0: not found).
 * data/market.txt: offer | marketId | dir | pgrId | itemId | count | price (grosze a piece).
 */
public class MarketLinks implements LinkHandler
{
	private static final int PAGE = 10;
	private static final Map<GameData, List<Offer>> OFFERS = new HashMap<GameData, List<Offer>>();
	/** the last sort asked for, kept while paging and after a trade (the client's arrows do not send it) */
	private static final Map<Session, Integer> SORTS = new HashMap<Session, Integer>();
	
	/** One offer: dir 0 sells, 1 buys. */
	static class Offer
	{
		int _id;
		int _dir;
		int _pgrId;
		int _itemId;
		int _count;
		long _price;
	}
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		String[] w = link.split(" ");
		if (w.length < 3)
			return false;
		Player p = s.getPlayer();
		Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
		switch (w[2])
		{
			case "main":
				SORTS.remove(s);
				sendMain(s, 0, 0);
				return true;
			case "offer":
				if (w.length > 6)
					SORTS.put(s, num(w[6]));
				update(s, num(w[3]), num(w[4]), num(w[5]), SORTS.getOrDefault(s, 0), null);
				return true;
			case "buysell":
				update(s, num(w[3]), num(w[6]), num(w[7]), SORTS.getOrDefault(s, 0), trade(s, num(w[3]), num(w[4]), num(w[5])));
				return true;
			case "add":
				int dir = num(w[3]);
				StringBuilder items = new StringBuilder();
				if (dir == 0)
					wh.forEach((id, cnt) -> items.append(items.length() > 0 ? "," : "").append(id + "," + cnt));
				else
					items.append(allItems(s));
				Pages.send(s, "market_add", Map.of("dir", "" + dir, "items", items.toString(), "showCount", dir == 0 ? "1" : "0",
						"btn", dir == 0 ? "Wystaw" : "Skup", "title", dir == 0 ? "Oferta sprzedaży" : "Oferta kupna"));
				return true;
			case "info":
				long best = -1;
				int n = 0;
				for (Offer o : offers(s, num(w[3]), num(w[4])))
				{
					n++;
					best = best < 0 || (num(w[3]) == 0 ? o._price < best : o._price > best) ? o._price : best;
				}
				Pages.update(s, "offer", p._money + "," + n + "," + Math.max(best, 0));
				return true;
			case "addoffer":
				addOffer(s, values);
				return true;
			case "send":
				StringBuilder goods = new StringBuilder();
				wh.forEach((id, cnt) -> goods.append(goods.length() > 0 ? "," : "").append(id + "," + cnt));
				Pages.send(s, "market_send", Map.of("items", goods.toString()));
				return true;
			case "sendgoods":
				sendGoods(s, values);
				return true;
		}
		return false;
	}
	
	/** the market page; item &gt; 0: with that item's sell offers listed from first */
	private static void sendMain(Session s, int itemId, int first) throws IOException
	{
		Player p = s.getPlayer();
		Pages.send(s, "market_main", Map.of("money", "" + p._money, "items", allItems(s), "sel", "" + itemId,
				"list", itemId > 0 ? list(s, 0, itemId, first, 0) : "", "dircnt", itemId > 0 ? dirCounts(s, itemId) : ""));
	}
	
	/** SPHtmlUpdate of the offer list and the buy panel's message (none: cleared) */
	private static void update(Session s, int dir, int itemId, int first, int sort, String message) throws IOException
	{
		Player p = s.getPlayer();
		String ctl = dir == 0 ? "" + p._money : "" + p._warehouses.get(p._selectedPgrId).getOrDefault(itemId, 0);
		Pages.update(s, "ctl", ctl, "dir", dirCounts(s, itemId), "list", list(s, dir, itemId, first, sort), "buy", message != null ? message : "");
	}
	
	/** the trade of "buysell"; gives the buy panel's message: what was done, or why it was refused */
	private static String trade(Session s, int dir, int marketId, int cnt) throws IOException
	{
		Player p = s.getPlayer();
		Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
		Offer o = all(s).stream().filter(x -> x._id == marketId && x._dir == dir).findFirst().orElse(null);
		if (o == null || cnt <= 0 || cnt > o._count || owner(s, o._pgrId) == p)
			return "Ta oferta jest już nieaktualna.";
		Player owner = owner(s, o._pgrId);
		long sum = cnt * o._price;
		if (dir == 0 && sum > p._money)
			return "Nie masz tyle pieniędzy!";
		if (dir == 1 && cnt > wh.getOrDefault(o._itemId, 0))
			return "Nie masz tyle w magazynie!";
		
		o._count -= cnt;
		if (o._count == 0)
			all(s).remove(o);
		if (dir == 0)
		{
			p._money -= sum;
			wh.merge(o._itemId, cnt, Integer::sum);
			owner._money += sum * 9 / 10; // 10 % commission
		}
		else
		{
			p._money += sum;
			wh.merge(o._itemId, -cnt, Integer::sum);
			owner._warehouses.get(o._pgrId).merge(o._itemId, cnt, Integer::sum);
		}
		wh.remove(o._itemId, 0);
		p.sendPlayerState(false);
		p.sendWarehouse(p._selectedPgrId);
		return (dir == 0 ? "Kupiłeś " : "Sprzedałeś ") + cnt + " szt. (" + itemName(s, o._itemId) + ")\n" + (dir == 0 ? "Zapłacono: " : "Otrzymano: ")
				+ money(sum);
	}
	
	/** "addoffer": sell offers take the goods, buy offers the money with the 10 % commission */
	private static void addOffer(Session s, Map<String, String> values) throws IOException
	{
		Player p = s.getPlayer();
		Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
		int dir = num(values.get("ctl"));
		String[] f = values.get("offer").split(",");
		Offer o = new Offer();
		o._dir = dir;
		o._pgrId = p._selectedPgrId;
		o._itemId = num(f[0]);
		o._count = num(f[1]);
		o._price = Long.parseLong(f[2]);
		long cost = o._count * o._price * 11 / 10;
		if (o._itemId <= 0 || o._count <= 0 || o._price <= 0 || (dir == 0 ? o._count > wh.getOrDefault(o._itemId, 0) : cost > p._money))
		{
			sendMain(s, 0, 0);
			return;
		}
		if (dir == 0)
		{
			wh.merge(o._itemId, -o._count, Integer::sum);
			wh.remove(o._itemId, 0);
			p.sendWarehouse(p._selectedPgrId);
		}
		else
		{
			p._money -= cost;
			p.sendPlayerState(false);
		}
		for (Offer x : all(s))
			o._id = Math.max(o._id, x._id);
		o._id++;
		all(s).add(o);
		sendMain(s, o._itemId, offers(s, 0, o._itemId).indexOf(o) / PAGE * PAGE);
	}
	
	/** "sendgoods": the goods leave the warehouse and travel to the chosen PGR */
	private static void sendGoods(Session s, Map<String, String> values) throws IOException
	{
		Player p = s.getPlayer();
		Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
		String[] target = values.getOrDefault("target", "").split(",");
		String[] goods = values.getOrDefault("goods", "").split(",");
		Player to = target.length == 2 ? owner(s, num(target[1])) : null;
		boolean ok = to != null && to._id == num(target[0]) && goods.length >= 2;
		for (int i = 0; ok && i + 1 < goods.length; i += 2)
			ok = num(goods[i + 1]) > 0 && num(goods[i + 1]) <= wh.getOrDefault(num(goods[i]), 0);
		if (!ok)
		{
			Pages.send(s, "market_sent", Map.of("text", "Nie można wysłać tych towarów."));
			return;
		}
		for (int i = 0; i + 1 < goods.length; i += 2)
		{
			wh.merge(num(goods[i]), -num(goods[i + 1]), Integer::sum);
			wh.remove(num(goods[i]), 0);
		}
		p.sendWarehouse(p._selectedPgrId);
		GameData.MapObject pgr = to.getPgr(num(target[1]));
		long time = travelMs(p.getPgr(p._selectedPgrId), pgr);
		TranspLinks.add(s, num(target[1]), p._selectedPgrId, time, values.get("goods"));
		Pages.send(s, "market_sent", Map.of("text", "Towary wyruszyły do: <b>" + to._name + "</b>, [" + pgr._x + "," + pgr._y + "] " + pgr._name
				+ ".<br>Czas dostawy: " + time / 60000 + " min " + time / 1000 % 60 + " s."));
	}
	
	/** CPTReqPlayerPgrList: S name → SPTPlayerPgrList (0x7F 02) D id, D level, S name, S "pgr,id,x,y,timeMs,..." */
	public static void onReqPlayerPgrList(Session s, PacketReader in) throws IOException
	{
		String name = in.s().trim();
		Player me = s.getPlayer();
		for (Player p : s.getServer().getData()._players.values())
		{
			if (!p._name.equalsIgnoreCase(name) || p._pgrs.isEmpty())
				continue;
			StringBuilder list = new StringBuilder();
			for (GameData.MapObject o : p._pgrs)
				list.append(list.length() > 0 ? "," : "").append(o._name + "," + o._id + "," + o._x + "," + o._y + ","
						+ travelMs(me.getPgr(me._selectedPgrId), o));
			s.send(new PacketWriter(0x7F, 2).d(p._id).d(p._level).s(p._name).s(list.toString()));
			return;
		}
		s.send(new PacketWriter(0x7F, 2).d(0).d(0).s("").s(""));
	}
	
	/** travel time between two PGRs: half a minute a square */
	static long travelMs(GameData.MapObject from, GameData.MapObject to)
	{
		return (Math.abs(from._x - to._x) + Math.abs(from._y - to._y)) * 30000L;
	}
	
	/** list value: one page of an item's offers in one direction (sort 1/2 price, 3/4 time, up/down) */
	private static String list(Session s, int dir, int itemId, int first, int sort) throws IOException
	{
		Player p = s.getPlayer();
		GameData.MapObject here = p.getPgr(p._selectedPgrId);
		List<Offer> offers = offers(s, dir, itemId);
		Comparator<Offer> by = sort == 1 || sort == 2 ? Comparator.comparingLong(o -> o._price)
				: Comparator.comparingLong(o -> travelMs(owner(s, o._pgrId).getPgr(o._pgrId), here));
		if (sort != 0)
			offers.sort(sort % 2 == 1 ? by : by.reversed());
		StringBuilder sb = new StringBuilder(itemId + "," + first + "," + sort + "," + (offers.size() > first + PAGE ? 1 : 0));
		for (int i = first; i < first + PAGE; i++)
		{
			if (i >= offers.size())
			{
				sb.append(",0,-,0,0,0,0");
				continue;
			}
			Offer o = offers.get(i);
			Player owner = owner(s, o._pgrId);
			sb.append("," + o._id + "," + owner._name + "," + o._price + "," + o._count + "," + travelMs(owner.getPgr(o._pgrId), here) + ","
					+ (owner == p ? 0 : 1));
		}
		return sb.toString();
	}
	
	/** dir value: the item's sell and buy offer counts */
	private static String dirCounts(Session s, int itemId) throws IOException
	{
		return offers(s, 0, itemId).size() + "," + offers(s, 1, itemId).size();
	}
	
	/** every item of the item table, once each ("id,1,...") */
	private static String allItems(Session s)
	{
		StringBuilder sb = new StringBuilder();
		for (String[] f : s.getServer().getData()._items)
			sb.append(sb.length() > 0 ? "," : "").append(f[0] + ",1");
		return sb.toString();
	}
	
	private static List<Offer> offers(Session s, int dir, int itemId) throws IOException
	{
		List<Offer> list = new ArrayList<Offer>();
		for (Offer o : all(s))
			if (o._dir == dir && o._itemId == itemId)
				list.add(o);
		return list;
	}
	
	/** the offers of this server (loaded at first use) */
	private static List<Offer> all(Session s) throws IOException
	{
		synchronized (OFFERS)
		{
			GameData data = s.getServer().getData();
			List<Offer> list = OFFERS.get(data);
			if (list == null)
			{
				OFFERS.put(data, list = new ArrayList<Offer>());
				for (String[] f : data.read("market.txt"))
				{
					Offer o = new Offer();
					o._id = num(f[1]);
					o._dir = num(f[2]);
					o._pgrId = num(f[3]);
					o._itemId = num(f[4]);
					o._count = num(f[5]);
					o._price = Long.parseLong(f[6]);
					list.add(o);
				}
			}
			return list;
		}
	}
	
	/** the player owning a PGR, or null */
	static Player owner(Session s, int pgrId)
	{
		for (Player p : s.getServer().getData()._players.values())
			if (p.getPgr(pgrId) != null)
				return p;
		return null;
	}
	
	/** an item's name from items.txt */
	static String itemName(Session s, int id)
	{
		return s.getServer().getData()._items.stream().filter(f -> GameData.num(f[0]) == id).findFirst().get()[1];
	}
	
	/** grosze as "12,50 zł" */
	static String money(long grosze)
	{
		return grosze / 100 + "," + String.format("%02d", grosze % 100) + " zł";
	}
	
	private static int num(String s)
	{
		return GameData.num(s);
	}
}
