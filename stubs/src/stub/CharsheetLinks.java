package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the character sheet, "html charsheet ..." links.
 * showsheet → SPRpgCharsheet; shop {grade, type} → the purchase page, whose "html charsheet buy G T" pays (money and
 * the goods of the selected PGR's warehouse, rpgitems.txt prices) and puts the item into the wardrobe; whclick {id} puts
 * a wardrobe item on (the one worn there goes to the wardrobe), eqclick {id} takes it off; infomain / skills are pages.
 * Gear, base stats and skills of each account come from data/charsheet.txt and are kept for the server's lifetime:
 * <pre>
 * base  | login | str | dex | con | wit | maxGrade     (accounts without a line: 1 | 1 | 1 | 1 | 1)
 * item  | login | eq|wh | grade | type                 gear at start: worn (eq) or in the wardrobe (wh)
 * skill | login | skillId | level | name
 * </pre>
 * Stats: base + worn items; HP = 40 + 5 × Żywotność, AP = 10 + Zręczność.
 */
public class CharsheetLinks implements LinkHandler
{
	private static final int EQ = 6;
	private static final int WARDROBE = 30;
	private static final Map<GameData, CharsheetLinks> ALL = new HashMap<GameData, CharsheetLinks>();
	
	/** Gear of one account: slots hold {id, grade, type}, null = empty; eq slot = type - 1. */
	public static class Sheet
	{
		public final int[] _base = { 1, 1, 1, 1 };
		public int _maxGrade = 1;
		public final int[][] _eq = new int[EQ][];
		public final int[][] _wh = new int[WARDROBE][];
		public final List<String[]> _skills = new ArrayList<String[]>();
	}
	
	private final GameData _data;
	private final Map<String, Sheet> _sheets = new HashMap<String, Sheet>();
	private int _nextId = 1;
	
	/** the link handler (Handlers); the gear lives in the instance of(session) */
	public CharsheetLinks()
	{
		_data = null;
	}
	
	private CharsheetLinks(GameData data) throws IOException
	{
		_data = data;
		for (String[] f : data.read("charsheet.txt"))
		{
			Sheet sh = _sheets.computeIfAbsent(f[1], k -> new Sheet());
			if (f[0].equals("base"))
			{
				for (int i = 0; i < 4; i++)
					sh._base[i] = GameData.num(f[2 + i]);
				sh._maxGrade = GameData.num(f[6]);
			}
			else if (f[0].equals("item"))
			{
				int[] item = { _nextId++, GameData.num(f[3]), GameData.num(f[4]) };
				if (f[2].equals("eq"))
					sh._eq[item[2] - 1] = item;
				else
					sh._wh[free(sh._wh)] = item;
			}
			else
				sh._skills.add(f);
		}
	}
	
	public static synchronized CharsheetLinks of(Session s) throws IOException
	{
		GameData data = s.getServer().getData();
		CharsheetLinks c = ALL.get(data);
		if (c == null)
			ALL.put(data, c = new CharsheetLinks(data));
		return c;
	}
	
	public synchronized Sheet sheet(Player p)
	{
		return _sheets.computeIfAbsent(p._login, k -> new Sheet());
	}
	
	/** rpgitems.txt line of an item, or null */
	public String[] item(int grade, int type)
	{
		for (String[] f : _data._rpgItems)
			if (f[0].equals("item") && GameData.num(f[1]) == grade && GameData.num(f[2]) == type)
				return f;
		return null;
	}
	
	/** Siła, Zręczność, Odporność, Żywotność (base + worn items), HP, AP */
	public int[] stats(Player p)
	{
		Sheet sh = sheet(p);
		int[] st = new int[6];
		for (int i = 0; i < 4; i++)
		{
			st[i] = sh._base[i];
			for (int[] it : sh._eq)
				if (it != null)
					st[i] += GameData.num(item(it[1], it[2])[5 + i]);
		}
		st[4] = 40 + 5 * st[3];
		st[5] = 10 + st[1];
		return st;
	}
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		return of(s).act(s, link, values);
	}
	
	private synchronized boolean act(Session s, String link, Map<String, String> values) throws IOException
	{
		Player p = s.getPlayer();
		Sheet sh = sheet(p);
		String[] w = link.split(" ");
		switch (w[2])
		{
			case "showsheet":
				break;
			case "shop":
			{
				int grade = GameData.num(values.get("grade"));
				int type = GameData.num(values.get("type"));
				String[] it = item(grade, type);
				if (it == null)
					return false;
				Map<String, String> vars = new HashMap<String, String>();
				vars.put("name", it[3]);
				vars.put("grade", "" + grade);
				vars.put("type", "" + type);
				vars.put("level", it[4]);
				for (int i = 0; i < 4; i++)
					vars.put("stat" + i, it[5 + i]);
				vars.put("price", price(it));
				Pages.send(s, "charsheet_buy", vars);
				return true;
			}
			case "buy":
			{
				String[] it = item(GameData.num(w[3]), GameData.num(w[4]));
				if (it == null)
					return false;
				String why = buy(p, sh, it);
				if (why != null)
				{
					Pages.send(s, "charsheet_fail", Map.of("name", it[3], "why", why));
					return true;
				}
				p.sendPlayerState(false);
				p.sendWarehouse(p._selectedPgrId);
				break;
			}
			case "whclick":
			{
				int slot = find(sh._wh, GameData.num(values.get("id")));
				if (slot < 0)
					return false;
				int[] it = sh._wh[slot];
				if (GameData.num(item(it[1], it[2])[4]) > p._level)
				{
					Pages.send(s, "charsheet_fail", Map.of("name", item(it[1], it[2])[3], "why", "Masz za niski poziom, by to założyć."));
					return true;
				}
				sh._wh[slot] = sh._eq[it[2] - 1];
				sh._eq[it[2] - 1] = it;
				break;
			}
			case "eqclick":
			{
				int slot = find(sh._eq, GameData.num(values.get("id")));
				int free = free(sh._wh);
				if (slot < 0 || free < 0)
					return false;
				sh._wh[free] = sh._eq[slot];
				sh._eq[slot] = null;
				break;
			}
			case "infomain":
				Pages.send(s, "charsheet_info", infoVars(p, sh));
				return true;
			case "skills":
			{
				StringBuilder list = new StringBuilder();
				for (String[] f : sh._skills)
					list.append("<tr><td><img skill=\"").append(f[2]).append(',').append(f[3]).append(",1\"></td><td><b>").append(f[4])
							.append("</b><br>poziom ").append(f[3]).append("</td></tr>");
				Pages.send(s, "charsheet_skills", Map.of("list", list.toString()));
				return true;
			}
			default:
				return false;
		}
		sendSheet(s);
		return true;
	}
	
	/** SPRpgCharsheet (0x14): stats, max grade, 6 worn slots, 30 wardrobe slots */
	public void sendSheet(Session s) throws IOException
	{
		Player p = s.getPlayer();
		Sheet sh = sheet(p);
		int[] st = stats(p);
		PacketWriter w = new PacketWriter(0x14);
		for (int v : st)
			w.h(v);
		w.h(st[5]).d(sh._maxGrade);
		for (int[][] slots : new int[][][] { sh._eq, sh._wh })
		{
			w.c(slots.length);
			for (int[] it : slots)
			{
				if (it == null)
					w.c(0);
				else
					w.c(it[1]).c(it[2]).d(it[0]);
			}
		}
		s.send(w);
	}
	
	/** pays for the item and puts it into the wardrobe; null, or why not */
	private String buy(Player p, Sheet sh, String[] it)
	{
		int free = free(sh._wh);
		long gold = GameData.num(it[13]);
		Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
		if (free < 0)
			return "Twoja szafa jest pełna.";
		if (p._money < gold)
			return "Masz za mało pieniędzy.";
		for (int i = 9; i < 13; i += 2)
		{
			int id = GameData.num(it[i]);
			int cnt = GameData.num(it[i + 1]);
			if (id != 0 && (wh == null || wh.getOrDefault(id, 0) < cnt))
				return "Brakuje ci w magazynie: <img itemid=" + id + "> × " + cnt + ".";
		}
		p._money -= gold;
		for (int i = 9; i < 13; i += 2)
		{
			int id = GameData.num(it[i]);
			if (id != 0)
				wh.merge(id, -GameData.num(it[i + 1]), Integer::sum);
		}
		sh._wh[free] = new int[] { _nextId++, GameData.num(it[1]), GameData.num(it[2]) };
		return null;
	}
	
	private Map<String, String> infoVars(Player p, Sheet sh)
	{
		int[] st = stats(p);
		// HtmlCharsheet: slot count, then grade and type of each worn item (grade 0: empty)
		StringBuilder gear = new StringBuilder("" + EQ);
		StringBuilder list = new StringBuilder();
		for (int[] it : sh._eq)
		{
			gear.append("&#10;").append(it == null ? "0" : it[1] + "&#10;" + it[2]);
			if (it != null)
				list.append("<tr><td><img rpgitem=\"").append(it[1]).append(',').append(it[2]).append("\"></td><td>")
						.append(item(it[1], it[2])[3]).append("</td></tr>");
		}
		Map<String, String> vars = new HashMap<String, String>();
		vars.put("name", p._name);
		vars.put("gear", gear.toString());
		vars.put("list", list.toString());
		for (int i = 0; i < 6; i++)
			vars.put("stat" + i, "" + st[i]);
		return vars;
	}
	
	private String price(String[] it)
	{
		String price = PageLinks.zl(GameData.num(it[13]));
		for (int i = 9; i < 13; i += 2)
			if (GameData.num(it[i]) != 0)
				price += " + <img itemid=" + it[i] + "> × " + it[i + 1];
		return price;
	}
	
	private static int find(int[][] slots, int id)
	{
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null && slots[i][0] == id)
				return i;
		return -1;
	}
	
	private static int free(int[][] slots)
	{
		for (int i = 0; i < slots.length; i++)
			if (slots[i] == null)
				return i;
		return -1;
	}
}
