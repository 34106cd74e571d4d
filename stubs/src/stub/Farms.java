package stub;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the farms and PGR yards, from data/farms.txt,
 * kept for the server's lifetime. Answers CPReqBldData (type 1 → SPPgrData, type 2 → SPFarmData in full;
 * type 2 with a PGR id opens that PGR's special farm) and sends the farm updates for FarmLinks / BuildLinks.
 * <pre>
 * farms.txt  farm     | farmId | terrain | special             terrain plain / forest; special 1 = the PGR's special farm (farmId = pgrId)
 *            sqr      | farmId | square | itemId | readyInSec  square 0..95 (row*12+col); itemId &gt; 0 crop (ripe readyInSec after
 *                                                              server start, ≤ 0 ripe), -100 rock, -101 stump, -102 trash
 *            bld      | farmId | slot | type | level | itemId | readyInSec   building in slot 0..3 producing itemId (0 idle)
 *            bldtype  | type | name | price                    buildings that can be built
 *            yard     | pgrId | gate | coffer | chicken | farmMax | transportInSec   PGR yard (transportInSec 0: none)
 *            customer | pgrId | customerId | pattern | arrivesInSec                 the yard's queue
 * </pre>
 * Farms of world.txt without a "farm" line are plain and empty; PGRs without a "yard" line have no gate and 5 fields.
 */
public class Farms
{
	public static final int SIZE = 96;
	public static final int WIDTH = 12;
	private static final Map<GameData, Farms> ALL = new HashMap<GameData, Farms>();
	
	/** One farm field: 96 squares and 4 building slots. */
	public static class Farm
	{
		public final int _id;
		public boolean _forest;
		public boolean _special;
		public final int[] _item = new int[SIZE];
		public final long[] _time = new long[SIZE];
		public final int[] _bldType = new int[4];
		public final int[] _bldLevel = new int[4];
		public final int[] _bldItem = new int[4];
		public final long[] _bldTime = new long[4];
		
		Farm(int id)
		{
			_id = id;
		}
	}
	
	public final Map<Integer, Farm> _farms = new HashMap<Integer, Farm>();
	/** yard lines by PGR id */
	public final Map<Integer, String[]> _yards = new HashMap<Integer, String[]>();
	public final Map<Integer, List<String[]>> _customers = new HashMap<Integer, List<String[]>>();
	/** bldtype lines by type */
	public final Map<Integer, String[]> _bldTypes = new LinkedHashMap<Integer, String[]>();
	private final GameData _data;
	private final long _start = System.currentTimeMillis();
	
	private Farms(GameData data) throws IOException
	{
		_data = data;
		for (Player p : data._players.values())
			for (GameData.MapObject o : p._farms)
				_farms.put(o._id, new Farm(o._id));
		for (String[] f : data.read("farms.txt"))
		{
			int id = GameData.num(f[1]);
			if (f[0].equals("farm"))
			{
				Farm farm = _farms.computeIfAbsent(id, Farm::new);
				farm._forest = f[2].equals("forest");
				farm._special = f[3].equals("1");
			}
			else if (f[0].equals("sqr"))
			{
				int itemId = GameData.num(f[3]);
				put(_farms.get(id), GameData.num(f[2]), itemId, itemId > 0 ? at(f[4]) : 0);
			}
			else if (f[0].equals("bld"))
			{
				Farm farm = _farms.get(id);
				int slot = GameData.num(f[2]);
				farm._bldType[slot] = GameData.num(f[3]);
				farm._bldLevel[slot] = GameData.num(f[4]);
				farm._bldItem[slot] = GameData.num(f[5]);
				farm._bldTime[slot] = at(f[6]);
			}
			else if (f[0].equals("bldtype"))
				_bldTypes.put(id, f);
			else if (f[0].equals("yard"))
				_yards.put(id, f);
			else if (f[0].equals("customer"))
				_customers.computeIfAbsent(id, k -> new ArrayList<String[]>()).add(f);
		}
	}
	
	/** the farm state of this server (loaded at first use) */
	public static Farms of(Session s) throws IOException
	{
		synchronized (ALL)
		{
			GameData data = s.getServer().getData();
			Farms f = ALL.get(data);
			if (f == null)
				ALL.put(data, f = new Farms(data));
			return f;
		}
	}
	
	private long at(String secondsFromStart)
	{
		return _start + Long.parseLong(secondsFromStart) * 1000;
	}
	
	/** items.txt line of an item, or null */
	public String[] item(int id)
	{
		for (String[] f : _data._items)
			if (GameData.num(f[0]) == id)
				return f;
		return null;
	}
	
	/** squares an item put on square sq takes (fields 2: two side by side, 4: a 2×2 block), or null when it does not fit */
	public int[] squaresOf(int sq, int itemId)
	{
		String[] it = itemId > 0 ? item(itemId) : null;
		int fields = it != null ? GameData.num(it[5]) : 1;
		if (fields == 4)
			return sq % WIDTH < WIDTH - 1 && sq / WIDTH < 7 ? new int[] { sq, sq + 1, sq + WIDTH, sq + WIDTH + 1 } : null;
		if (fields == 2)
			return sq % WIDTH < WIDTH - 1 ? new int[] { sq, sq + 1 } : null;
		return new int[] { sq };
	}
	
	/** puts an item (0: clears) on a square; a crop of several fields blocks (-1) its other squares; returns the squares */
	public int[] put(Farm farm, int sq, int itemId, long time)
	{
		int[] squares = squaresOf(sq, itemId != 0 ? itemId : farm._item[sq]);
		for (int i = 0; i < squares.length; i++)
		{
			farm._item[squares[i]] = itemId == 0 ? 0 : i == 0 ? itemId : -1;
			farm._time[squares[i]] = i == 0 ? time : 0;
		}
		return squares;
	}
	
	/** building slot (quarter) a square lies in: 0 top left, 1 top right, 2 bottom left, 3 bottom right */
	public static int slotOf(int sq)
	{
		return (sq / WIDTH >= 4 ? 2 : 0) + (sq % WIDTH >= 6 ? 1 : 0);
	}
	
	/** CPReqBldData: C type (1 PGR, 2 farm); D id */
	public static void onReqBldData(Session s, PacketReader in) throws IOException
	{
		int type = in.c();
		int id = in.d();
		Farms farms = of(s);
		if (type == 1)
			farms.sendPgr(s, id);
		else if (farms._farms.containsKey(id))
			farms.sendFarm(s, farms._farms.get(id), null);
		else
			s.send(new PacketWriter(0x0B).c(0));
	}
	
	/** SPPgrData (0x0D): flags, fields n/max, transport due time and the customers arrived so far */
	public void sendPgr(Session s, int pgrId) throws IOException
	{
		String[] y = _yards.getOrDefault(pgrId, new String[] { "yard", "" + pgrId, "0", "0", "0", "5", "0" });
		int farmCount = 0;
		for (GameData.MapObject o : s.getPlayer()._farms)
			if (o._parentId == pgrId)
				farmCount++;
		long now = System.currentTimeMillis();
		List<String[]> queue = new ArrayList<String[]>();
		for (String[] c : _customers.getOrDefault(pgrId, new ArrayList<String[]>()))
			if (at(c[4]) <= now)
				queue.add(c);
		PacketWriter p = new PacketWriter(0x0D).c(1).d(pgrId).l(y[2].equals("1")).l(y[3].equals("1")).l(y[4].equals("1"))
				.q(y[6].equals("0") ? 0 : at(y[6])).c(farmCount).c(GameData.num(y[5])).d(queue.size());
		for (String[] c : queue)
			p.d(GameData.num(c[2])).c(GameData.num(c[3]));
		s.send(p);
	}
	
	/**
	 * SPFarmData (0x0B): in full (squares null: the 1972-byte blob of Farmland.setBinaryNetData) or partial (these squares,
	 * 96..99 = building slots).
	 */
	public void sendFarm(Session s, Farm farm, List<Integer> squares) throws IOException
	{
		PacketWriter p = new PacketWriter(0x0B).c(1).q(System.currentTimeMillis()).d(farm._id).l(farm._special)
				.c(farm._forest ? 0x02 : 0xFA);
		for (int i = 0; i < 4; i++)
			p.h(farm._bldType[i]);
		for (int i = 0; i < 4; i++)
			p.c(farm._bldLevel[i]);
		p.l(squares == null);
		if (squares == null)
		{
			ByteBuffer blob = ByteBuffer.allocate(SIZE * 20 + 4 * 12 + 4); // big-endian
			for (int i = 0; i < SIZE; i++)
				blob.putInt(farm._item[i]).putLong(farm._time[i]).putLong(0);
			for (int i = 0; i < 4; i++)
				blob.putInt(farm._bldItem[i]).putLong(farm._bldTime[i]);
			p.d(blob.capacity()).b(blob.array()); // production counts stay 0
		}
		else
		{
			p.h(squares.size());
			for (int sq : squares)
			{
				if (sq < SIZE)
					p.d(sq).d(farm._item[sq]).q(farm._time[sq]).q(0);
				else
					p.d(sq).d(farm._bldItem[sq - SIZE]).q(farm._bldTime[sq - SIZE]).q(0);
			}
			if (!squares.isEmpty())
				p.c(0).c(0).c(0).c(0);
		}
		s.send(p);
	}
	
	/** the PGR a farm belongs to (the special farm's id is its PGR's) */
	public static int pgrOf(Player p, int farmId)
	{
		for (GameData.MapObject o : p._farms)
			if (o._id == farmId)
				return o._parentId;
		return farmId;
	}
	
	/** SPWarehouseData (0x09) partial: one item's new count in the farm's warehouse */
	public static void sendItem(Session s, int farmId, int itemId) throws IOException
	{
		int pgrId = pgrOf(s.getPlayer(), farmId);
		s.send(new PacketWriter(0x09).d(pgrId).l(false).d(itemId).d(s.getPlayer()._warehouses.get(pgrId).getOrDefault(itemId, 0)));
	}
}
