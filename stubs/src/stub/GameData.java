package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): loads its plain-text data files.
 *
 * Every file: one record per line, fields separated by '|' (spaces around them are trimmed),
 * empty lines and lines starting with '#' are skipped. UTF-8.
 * <pre>
 * servers.txt   name | port                      port "self" = the port this stand-in listens on
 * accounts.txt  login | password | playerId | name | money | level | exp | accessLevel | premium
 *               accessLevel: -1 banned, 0 player, 1 GM, 2 admin; premium: 1 = premium account (30 days left)
 * world.txt     pgr  | playerId | pgrId | x | y | name       the player's PGRs (first one selected at login)
 *               farm | pgrId | farmId | x | y | name         farms, by parent PGR
 *               item | pgrId | itemId | count                warehouse of that PGR
 * items.txt     id | name | crop | growTimeSec | exp | fields | terrainMask | minLevel | price
 *               crop = yield, fields = squares taken (1 or 4), terrainMask 1 plain, 2 forest
 * rpgitems.txt  set  | grade | name                         set name of a grade (grades 1..n, all present)
 *               item | grade | type | name | level | str | dex | con | wit | priceItem1 | priceCnt1 | priceItem2 | priceCnt2 | priceGold
 *               type: 1 weapon, 2 head, 3 body, 4 legs, 5 feet, 6 hands
 * </pre>
 * Later areas add their own files and read them with {@link #read(String)}.
 */
public class GameData
{
	public final File _dir;
	/** server list: names and ports ("self" already replaced) */
	public final List<String> _serverNames = new ArrayList<String>();
	public final List<Integer> _serverPorts = new ArrayList<Integer>();
	/** players by login, with their world; kept for the server's lifetime, so changes survive a logout */
	public final Map<String, Player> _players = new LinkedHashMap<String, Player>();
	public final List<String[]> _items;
	public final List<String[]> _rpgItems;
	
	public GameData(File dir, int selfPort) throws IOException
	{
		_dir = dir;
		for (String[] f : read("servers.txt"))
		{
			_serverNames.add(f[0]);
			_serverPorts.add(f[1].equals("self") ? selfPort : Integer.parseInt(f[1]));
		}
		
		Map<Integer, Player> byId = new LinkedHashMap<Integer, Player>();
		for (String[] f : read("accounts.txt"))
		{
			Player p = new Player(f[0], f[1], num(f[2]), f[3], Long.parseLong(f[4]), num(f[5]), Long.parseLong(f[6]), num(f[7]), f[8].equals("1"));
			_players.put(p._login, p);
			byId.put(p._id, p);
		}
		
		Map<Integer, Player> byPgr = new LinkedHashMap<Integer, Player>();
		for (String[] f : read("world.txt"))
		{
			if (f[0].equals("pgr"))
			{
				Player p = byId.get(num(f[1]));
				p._pgrs.add(new MapObject(num(f[2]), 0, num(f[3]), num(f[4]), f[5]));
				p._warehouses.put(num(f[2]), new LinkedHashMap<Integer, Integer>());
				byPgr.put(num(f[2]), p);
			}
			else if (f[0].equals("farm"))
				byPgr.get(num(f[1]))._farms.add(new MapObject(num(f[2]), num(f[1]), num(f[3]), num(f[4]), f[5]));
			else if (f[0].equals("item"))
				byPgr.get(num(f[1]))._warehouses.get(num(f[1])).put(num(f[2]), num(f[3]));
		}
		for (Player p : _players.values())
			p._selectedPgrId = p._pgrs.isEmpty() ? 0 : p._pgrs.get(0)._id;
		
		_items = read("items.txt");
		_rpgItems = read("rpgitems.txt");
	}
	
	/** A PGR or a farm on the map (parentId: the farm's PGR, 0 for a PGR). */
	public static class MapObject
	{
		public final int _id;
		public final int _parentId;
		public final int _x;
		public final int _y;
		public String _name;
		
		public MapObject(int id, int parentId, int x, int y, String name)
		{
			_id = id;
			_parentId = parentId;
			_x = x;
			_y = y;
			_name = name;
		}
	}
	
	/** records of a data file (see the format above) */
	public List<String[]> read(String fileName) throws IOException
	{
		List<String[]> records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(_dir, fileName).toPath(), StandardCharsets.UTF_8))
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|");
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			records.add(f);
		}
		return records;
	}
	
	public static int num(String s)
	{
		return Integer.parseInt(s);
	}
	
	/** SPItemTableData (0x0A) from items.txt */
	public void sendItemTable(Session s) throws IOException
	{
		int maxId = 0;
		for (String[] f : _items)
			maxId = Math.max(maxId, num(f[0]));
		PacketWriter p = new PacketWriter(0x0A).d(maxId).d(_items.size());
		for (String[] f : _items)
			p.d(num(f[0])).s(f[1]).c(num(f[2])).d(num(f[3])).d(num(f[4])).c(num(f[5])).c(num(f[6])).c(num(f[7])).d(num(f[8]));
		s.send(p);
	}
	
	/** SPRpgItemTableData (0x15) from rpgitems.txt */
	public void sendRpgItemTable(Session s) throws IOException
	{
		List<String> sets = new ArrayList<String>();
		List<String[]> items = new ArrayList<String[]>();
		for (String[] f : _rpgItems)
		{
			if (f[0].equals("set"))
				sets.add(f[2]);
			else
				items.add(f);
		}
		PacketWriter p = new PacketWriter(0x15).c(sets.size());
		for (String name : sets)
			p.s(name);
		p.h(items.size());
		for (String[] f : items)
		{
			p.c(num(f[1])).c(num(f[2])).s(f[3]).c(num(f[4]));
			for (int i = 5; i < 14; i++)
				p.h(num(f[i]));
		}
		s.send(p);
	}
}
