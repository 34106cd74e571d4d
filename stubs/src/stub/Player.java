package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): one account and its world (PGRs, farms,
 * warehouses), loaded by GameData. While logged in, _session is the connection it sends to; handlers
 * change the fields and call sendPlayerState / sendWarehouse.
 */
public class Player
{
	private static final String[] LEVEL_NAMES = { "Parobek", "Pomocnik", "Rolnik", "Gospodarz", "Sadownik", "Hodowca",
		"Agronom", "Sołtys", "Kierownik PGR", "Dyrektor PGR" };
	private static final long DAY = 24L * 3600 * 1000;
	
	public final String _login;
	public final String _password;
	public final int _id;
	public String _name;
	public long _money;
	public int _level;
	public long _exp;
	public int _accessLevel;
	/** premium end (epoch ms), 0 = none */
	public long _premiumExpires;
	public int _scrapPts = 0;
	
	public final List<GameData.MapObject> _pgrs = new ArrayList<GameData.MapObject>();
	public final List<GameData.MapObject> _farms = new ArrayList<GameData.MapObject>();
	/** pgrId → (itemId → count) */
	public final Map<Integer, Map<Integer, Integer>> _warehouses = new LinkedHashMap<Integer, Map<Integer, Integer>>();
	public int _selectedPgrId;
	
	public Session _session = null;
	
	public Player(String login, String password, int id, String name, long money, int level, long exp, int accessLevel, boolean premium)
	{
		_login = login;
		_password = password;
		_id = id;
		_name = name;
		_money = money;
		_level = level;
		_exp = exp;
		_accessLevel = accessLevel;
		_premiumExpires = premium ? System.currentTimeMillis() + 30 * DAY : 0;
	}
	
	/** experience at which a level starts: 0, 1000, 3000, 6000, ... */
	public static long levelStart(int level)
	{
		return 500L * level * (level - 1);
	}
	
	public GameData.MapObject getPgr(int id)
	{
		for (GameData.MapObject o : _pgrs)
			if (o._id == id)
				return o;
		return null;
	}
	
	/** SPPlayerState (0x06); full also carries the PGRs, farms and bonus data */
	public void sendPlayerState(boolean full) throws IOException
	{
		long now = System.currentTimeMillis();
		PacketWriter p = new PacketWriter(0x06).d(_id).s(_name).q(_money).d(_scrapPts).d(_level)
				.s(LEVEL_NAMES[Math.min(_level, LEVEL_NAMES.length) - 1]).q(_exp).q(levelStart(_level)).q(levelStart(_level + 1))
				.l(ClubLinks.clubOf(_session) != null).l(true).l(false).d(_accessLevel).q(_premiumExpires).q(0).q(now).d(_selectedPgrId).l(full);
		if (full)
		{
			p.c(_pgrs.size());
			for (GameData.MapObject o : _pgrs)
				p.d(o._id).d(o._x).d(o._y).s(o._name);
			p.c(_farms.size());
			for (GameData.MapObject o : _farms)
				p.d(o._id).d(o._parentId).d(o._x).d(o._y).s(o._name);
			p.f(1.0).q(0).q(0).c(0);
		}
		_session.send(p);
	}
	
	/** SPWarehouseData (0x09), full, for one PGR (pgrId <= 0 or unknown: no warehouse) */
	public void sendWarehouse(int pgrId) throws IOException
	{
		Map<Integer, Integer> wh = _warehouses.get(pgrId);
		if (wh == null)
		{
			_session.send(new PacketWriter(0x09).d(-1));
			return;
		}
		PacketWriter p = new PacketWriter(0x09).d(pgrId).l(true).c(wh.size());
		for (Map.Entry<Integer, Integer> e : wh.entrySet())
			p.d(e.getKey()).d(e.getValue());
		_session.send(p);
	}
}
