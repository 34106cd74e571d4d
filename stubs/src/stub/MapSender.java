package stub;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the map world, from these data files, kept (and changed)
 * for the server's lifetime; the PGRs and farms on it are the players' of world.txt.
 * <pre>
 * terrain.txt     world | width | height           the world's size in squares (the first line)
 *                 grid | x | y | scale             then rows of characters, each for scale×scale squares, from square
 *                                                  (x, y) right and down; later grids paint over earlier ones.
 *                 '.' plain, 'T' forest, '~' water, '*' plain with scrap metal, '%' forest with scrap metal
 * wildplants.txt  playerId | x | y | itemId          a wild plant of that player (itemId 1..7)
 * htrainer.txt    trainer | x | y                    the hidden trainer's square
 *                 hint | x | y | pattern             a hint on the map (pattern 0..8: the head drawn)
 * fishing.txt     fishery | playerId | centerX | centerY | stage | minutesLeft | score   a player's fishing session
 *                 fish | playerId | x | y            a fish spot of it (a water square at most 31 from the centre)
 * </pre>
 * Sends SPMapData blocks of SIZE×SIZE squares, and after login the wild plants, the trainer's
 * hints and the fishing session; answers CPRequestMap, CPRequestMinimap and CPSelectPGR. MapLinks and
 * HTrainerLinks change the world through it.
 */
public class MapSender
{
	/** block size: TerrainMap asks for the block a third further when the view (about 12×10 squares) comes within 5
	 * squares of the edge, and needs the view to stay inside after the shift; 20 is too small for that */
	public static final int SIZE = 30;
	private static final int PLAIN = 1;
	private static final int FOREST = 2;
	private static final int WATER = 3;
	private static final Map<GameData, MapSender> ALL = new HashMap<GameData, MapSender>();
	
	/** One player's fishing session: 64×64 fish bits around the centre (bit rx%8 of byte ry*8+rx/8). */
	public static class Fishery
	{
		public final int _centerX;
		public final int _centerY;
		public final int _stage;
		public final long _endTime;
		public int _score;
		public final byte[] _fish = new byte[512];
		
		Fishery(String[] f)
		{
			_centerX = GameData.num(f[2]);
			_centerY = GameData.num(f[3]);
			_stage = GameData.num(f[4]);
			_endTime = System.currentTimeMillis() + GameData.num(f[5]) * 60000L;
			_score = GameData.num(f[6]);
		}
		
		/** sets (or clears) the fish bit of a square; returns whether a fish was there */
		public boolean setFish(int x, int y, boolean fish)
		{
			int rx = x - (_centerX - 31);
			int ry = y - (_centerY - 31);
			if (rx < 0 || rx > 62 || ry < 0 || ry > 62)
				return false;
			int i = ry * 8 + rx / 8;
			int bit = 1 << (rx % 8);
			boolean was = (_fish[i] & bit) != 0;
			_fish[i] = (byte) (fish ? _fish[i] | bit : _fish[i] & ~bit);
			return was;
		}
	}
	
	public final int _width;
	public final int _height;
	/** [x][y]: terrain (1 plain, 2 forest, 3 water), scrap metal */
	private final int[][] _terrain;
	private final boolean[][] _scrap;
	/** playerId → wild plants {x, y, itemId} */
	private final Map<Integer, List<int[]>> _wildPlants = new HashMap<Integer, List<int[]>>();
	public int _trainerX = -1;
	public int _trainerY = -1;
	/** trainer hints {x, y, pattern} */
	private final List<int[]> _hints = new ArrayList<int[]>();
	/** playerId → fishing session */
	private final Map<Integer, Fishery> _fisheries = new HashMap<Integer, Fishery>();
	private final GameData _data;
	
	private MapSender(GameData data) throws IOException
	{
		_data = data;
		List<String[]> lines = data.read("terrain.txt");
		_width = GameData.num(lines.get(0)[1]);
		_height = GameData.num(lines.get(0)[2]);
		_terrain = new int[_width][_height];
		_scrap = new boolean[_width][_height];
		int gridX = 0;
		int gridY = 0;
		int scale = 1;
		int row = 0;
		for (String[] f : lines.subList(1, lines.size()))
		{
			if (f[0].equals("grid"))
			{
				gridX = GameData.num(f[1]);
				gridY = GameData.num(f[2]);
				scale = GameData.num(f[3]);
				row = 0;
				continue;
			}
			for (int i = 0; i < f[0].length() * scale * scale; i++)
			{
				char c = f[0].charAt(i / (scale * scale));
				int x = gridX + i / (scale * scale) * scale + i % scale;
				int y = gridY + row * scale + i / scale % scale;
				_terrain[x][y] = c == '~' ? WATER : c == 'T' || c == '%' ? FOREST : PLAIN;
				_scrap[x][y] = c == '*' || c == '%';
			}
			row++;
		}
		for (String[] f : data.read("wildplants.txt"))
			_wildPlants.computeIfAbsent(GameData.num(f[0]), k -> new ArrayList<int[]>())
					.add(new int[] { GameData.num(f[1]), GameData.num(f[2]), GameData.num(f[3]) });
		for (String[] f : data.read("htrainer.txt"))
		{
			if (f[0].equals("trainer"))
			{
				_trainerX = GameData.num(f[1]);
				_trainerY = GameData.num(f[2]);
			}
			else
				_hints.add(new int[] { GameData.num(f[1]), GameData.num(f[2]), GameData.num(f[3]) });
		}
		for (String[] f : data.read("fishing.txt"))
		{
			if (f[0].equals("fishery"))
				_fisheries.put(GameData.num(f[1]), new Fishery(f));
			else
				_fisheries.get(GameData.num(f[1])).setFish(GameData.num(f[2]), GameData.num(f[3]), true);
		}
	}
	
	/** the map world of this server (loaded at first use) */
	public static MapSender of(Session s) throws IOException
	{
		synchronized (ALL)
		{
			GameData data = s.getServer().getData();
			MapSender m = ALL.get(data);
			if (m == null)
				ALL.put(data, m = new MapSender(data));
			return m;
		}
	}
	
	/** terrain of a square (1 plain, 2 forest, 3 water); squares off the world take the nearest edge square's */
	public int terrain(int x, int y)
	{
		return _terrain[Math.max(0, Math.min(_width - 1, x))][Math.max(0, Math.min(_height - 1, y))];
	}
	
	public synchronized boolean isScrap(int x, int y)
	{
		return x >= 0 && y >= 0 && x < _width && y < _height && _scrap[x][y];
	}
	
	/** digs a square: true (and the scrap is gone) when there was scrap */
	public synchronized boolean digScrap(int x, int y)
	{
		boolean was = isScrap(x, y);
		if (was)
			_scrap[x][y] = false;
		return was;
	}
	
	/** removes a player's wild plant from a square; returns its item id, 0 when there was none */
	public int harvest(int playerId, int x, int y)
	{
		for (int[] wp : _wildPlants.getOrDefault(playerId, new ArrayList<int[]>()))
			if (wp[0] == x && wp[1] == y)
			{
				_wildPlants.get(playerId).remove(wp);
				return wp[2];
			}
		return 0;
	}
	
	public Fishery fishery(int playerId)
	{
		return _fisheries.get(playerId);
	}
	
	/** the player owning the PGR or farm on a square, or null */
	public Player ownerAt(int x, int y)
	{
		for (Player p : _data._players.values())
			if (find(p._pgrs, x, y) != null || find(p._farms, x, y) != null)
				return p;
		return null;
	}
	
	public static GameData.MapObject find(List<GameData.MapObject> objects, int x, int y)
	{
		for (GameData.MapObject o : objects)
			if (o._x == x && o._y == y)
				return o;
		return null;
	}
	
	/** CPRequestMap: D reqX; D reqY; L center */
	public static void onRequestMap(Session s, PacketReader in) throws IOException
	{
		int x = in.d();
		int y = in.d();
		boolean center = in.l();
		send(s, x, y, center, false);
	}
	
	/** SPMapData (0x03) of the main map around (reqX, reqY) when center, else from that top-left corner */
	public static void send(Session s, int reqX, int reqY, boolean center, boolean forceShowMap) throws IOException
	{
		MapSender m = of(s);
		int sentX = Math.max(0, Math.min(m._width - SIZE, center ? reqX - SIZE / 2 : reqX));
		int sentY = Math.max(0, Math.min(m._height - SIZE, center ? reqY - SIZE / 2 : reqY));
		PacketWriter p = new PacketWriter(0x03).l(true).l(forceShowMap).d(reqX).d(reqY).l(center).c(SIZE)
				.l(sentX + SIZE >= m._width).l(sentY + SIZE >= m._height).d(sentX).d(sentY).d(m._width).d(m._height);
		for (int x = sentX; x < sentX + SIZE; x++)
			for (int y = sentY; y < sentY + SIZE; y++)
			{
				boolean nearScrap = false;
				for (int i = 0; i < 9; i++)
					nearScrap |= i != 4 && m.isScrap(x + i % 3 - 1, y + i / 3 - 1);
				Player owner = m.ownerAt(x, y);
				int ownType = owner == null ? 0 : find(owner._pgrs, x, y) != null ? 1 : 2;
				p.c(m.terrain(x, y) | (m.isScrap(x, y) ? 8 : 0) | (nearScrap ? 16 : 0) | ownType << 5);
				// terrain beyond the block's north and east edges
				if (y == sentY)
					p.c(m.terrain(x, y - 1));
				if (x == sentX + SIZE - 1)
					p.c(m.terrain(x + 1, y - 1));
				if (y == sentY && x == sentX + SIZE - 1)
					p.c(m.terrain(x + 1, y));
				if (ownType != 0)
					p.d(owner._id);
			}
		boolean trainer = m._trainerX >= sentX && m._trainerX < sentX + SIZE && m._trainerY >= sentY && m._trainerY < sentY + SIZE;
		p.l(trainer);
		if (trainer)
			p.d(m._trainerX).d(m._trainerY);
		s.send(p);
	}
	
	/** After login: the player's wild plants, the trainer's hints, fishing, then the map around the selected PGR (shown). */
	public static void sendLogin(Session s) throws IOException
	{
		MapSender m = of(s);
		Player pl = s.getPlayer();
		// SPWildPlantsData (0x0F), full: {H x; H y; C itemId} each
		List<int[]> list = m._wildPlants.getOrDefault(pl._id, new ArrayList<int[]>());
		ByteBuffer plants = ByteBuffer.allocate(5 * list.size());
		for (int[] wp : list)
			plants.putShort((short) wp[0]).putShort((short) wp[1]).put((byte) wp[2]);
		s.send(new PacketWriter(0x0F).l(true).d(plants.capacity()).b(plants.array()));
		
		// SPHiddenTrainerData (0x11)
		PacketWriter p = new PacketWriter(0x11).l(true).d(m._hints.size());
		for (int[] h : m._hints)
			p.h(h[0]).h(h[1]).c(h[2]);
		s.send(p);
		
		Fishery f = m.fishery(pl._id);
		if (f != null)
			sendFishing(s, f, true, -1, -1);
		
		// the map last: the client paints a new block in a thread of its own, and repaints for the data above
		// that come while it paints would be lost
		GameData.MapObject pgr = pl.getPgr(pl._selectedPgrId);
		send(s, pgr != null ? pgr._x : m._width / 2, pgr != null ? pgr._y : m._height / 2, true, true);
	}
	
	/** SPFishingStatus (0x13) with the score; the fish table when full, else the (now empty) spot x, y */
	public static void sendFishing(Session s, Fishery f, boolean full, int x, int y) throws IOException
	{
		PacketWriter p = new PacketWriter(0x13).l(true).d(f._stage).q(f._endTime).l(true).d(f._score);
		if (full)
			p.h(f._fish.length).b(f._fish).d(f._centerX).d(f._centerY).l(false);
		else
			p.h(0).l(true).d(x).d(y).l(false);
		s.send(p);
	}
	
	/** CPRequestMinimap: D objCnt → SPMinimapData (0x08): "still current" (C 1) or the world at half scale, 2 bits a pixel */
	public static void onRequestMinimap(Session s, PacketReader in) throws IOException
	{
		int clientObjCnt = in.d();
		MapSender m = of(s);
		int objCnt = 0;
		for (Player pl : m._data._players.values())
			objCnt += pl._pgrs.size() + pl._farms.size();
		if (clientObjCnt == objCnt)
		{
			s.send(new PacketWriter(0x08).c(1));
			return;
		}
		int w = m._width / 2;
		byte[] bits = new byte[(w * (m._height / 2) + 3) / 4];
		for (int i = 0; i < w * (m._height / 2); i++)
		{
			int x = i % w * 2;
			int y = i / w * 2;
			int v = m.terrain(x, y) - 1; // 0 plain, 1 forest, 2 water, 3 building
			for (int d = 0; d < 4; d++)
				if (m.ownerAt(x + d % 2, y + d / 2) != null)
					v = 3;
			bits[i / 4] |= v << (3 - i % 4) * 2;
		}
		s.send(new PacketWriter(0x08).c(0).d(objCnt).d(m._width).d(m._height).d(bits.length).b(bits));
	}
	
	/** CPSelectPGR: D pgrId → SPPlayerState with the new selection, SPWarehouseData of that PGR */
	public static void onSelectPgr(Session s, PacketReader in) throws IOException
	{
		int id = in.d();
		Player p = s.getPlayer();
		if (p.getPgr(id) == null)
			return;
		p._selectedPgrId = id;
		p.sendPlayerState(false);
		p.sendWarehouse(id);
	}
}
