package stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the arena, "html arena ..." links.
 * info → the arena page; join → the fight page (PvpController "pvp") and its state; attack / switch / dodge / elixir change
 * the fight and send it back (SPHtmlUpdate "pvp": the state line, then damage splashes, PvpController.setValue format);
 * finish → the result page. The player fights with the charsheet's HP and Siła; every attack is answered by the
 * opponents still standing (a dodge makes them miss once). The fight ends when one side is down or time runs out.
 * Settings and opponents: data/arena.txt
 * <pre>
 * fight | seconds | elixirReuseSec | elixirHeal | dodgeReuseSec
 * npc   | type (2 customer, 3 tourist, 4 official) | name | hp | damage
 * </pre>
 */
public class ArenaLinks implements LinkHandler
{
	private static final int ME = 0;
	private static final int WIN_MONEY = 2000;
	private static final int WIN_EXP = 50;
	private static final Map<String, Fight> FIGHTS = new HashMap<String, Fight>();
	
	/** One fight: index 0 is the player, the rest the opponents. */
	static class Fight
	{
		long _end;
		long _elixirReuse;
		int _elixirHeal;
		long _dodgeReuse;
		int[] _type;
		String[] _name;
		int[] _hp;
		int[] _maxHp;
		int[] _damage;
		int _target = 1;
		long _elixirUsed = 0;
		long _dodgeUsed = 0;
		boolean _dodging = false;
		
		boolean isOver()
		{
			return _hp[ME] == 0 || next(0) == -1 || System.currentTimeMillis() >= _end;
		}
		
		/** the first opponent still standing after index i (round the list), or -1 */
		int next(int i)
		{
			for (int k = 1; k < _hp.length; k++)
			{
				int j = 1 + (i - 1 + k + _hp.length - 1) % (_hp.length - 1);
				if (_hp[j] > 0)
					return j;
			}
			return -1;
		}
		
		/** PvpController value: "1" state line and players, then "2" splashes (index, damage) */
		String value(String splashes)
		{
			StringBuilder v = new StringBuilder("1\n" + _end + "\n" + _hp.length + "\n" + ME + "\n" + _target + "\n" + _elixirUsed + "\n"
					+ _elixirReuse + "\n" + _dodgeUsed + "\n" + _dodgeReuse);
			for (int i = 0; i < _hp.length; i++)
				v.append("\n" + _type[i] + "\n" + _name[i] + "\n" + _hp[i] + "\n" + _maxHp[i]);
			return v + splashes;
		}
	}
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		Player p = s.getPlayer();
		String action = link.split(" ")[2];
		Fight f;
		synchronized (FIGHTS)
		{
			f = FIGHTS.get(p._login);
		}
		int[] st = CharsheetLinks.of(s).stats(p);
		if (action.equals("info"))
		{
			StringBuilder list = new StringBuilder();
			for (String[] n : s.getServer().getData().read("arena.txt"))
				if (n[0].equals("npc"))
					list.append("<tr><td>" + n[2] + "</td><td>" + n[3] + " pkt. zdrowia</td></tr>");
			Pages.send(s, "arena_info", Map.of("list", list.toString(), "hp", "" + st[4], "str", "" + st[0]));
			return true;
		}
		if (action.equals("join"))
		{
			f = newFight(s, p, st);
			synchronized (FIGHTS)
			{
				FIGHTS.put(p._login, f);
			}
			Pages.send(s, "arena_fight", null);
			Pages.update(s, "pvp", f.value(""));
			return true;
		}
		if (f == null)
			return false;
		
		long now = System.currentTimeMillis();
		String splashes = "";
		synchronized (f)
		{
			switch (action)
			{
				case "attack":
					if (f.isOver())
						break;
					int dmg = Math.min(f._hp[f._target], 10 + st[0]);
					f._hp[f._target] -= dmg;
					splashes += "\n2\n" + f._target + "\n" + dmg;
					if (f._hp[f._target] == 0 && f.next(f._target) != -1)
						f._target = f.next(f._target);
					// the opponents still standing hit back
					for (int i = 1; i < f._hp.length; i++)
						if (f._hp[i] > 0 && !f._dodging)
							f._hp[ME] = Math.max(0, f._hp[ME] - f._damage[i]);
					f._dodging = false;
					break;
				case "switch":
					if (f.next(f._target) != -1)
						f._target = f.next(f._target);
					break;
				case "dodge":
					if (!f.isOver() && now >= f._dodgeUsed + f._dodgeReuse)
					{
						f._dodgeUsed = now;
						f._dodging = true;
					}
					break;
				case "elixir":
					if (!f.isOver() && now >= f._elixirUsed + f._elixirReuse)
					{
						f._elixirUsed = now;
						f._hp[ME] = Math.min(f._maxHp[ME], f._hp[ME] + f._elixirHeal);
					}
					break;
				case "finish":
					synchronized (FIGHTS)
					{
						FIGHTS.remove(p._login);
					}
					String result;
					if (f._hp[ME] > 0 && f.next(0) == -1)
					{
						p._money += WIN_MONEY;
						p._exp += WIN_EXP;
						p.sendPlayerState(false);
						result = "Wygrałeś! Dostajesz " + PageLinks.zl(WIN_MONEY) + " i " + WIN_EXP + " pkt. doświadczenia.";
					}
					else if (f._hp[ME] == 0)
						result = "Tym razem nie poszło. Odpocznij i spróbuj znowu.";
					else
						result = "Czas minął, nikt nie wygrał.";
					Pages.send(s, "arena_result", Map.of("result", result));
					return true;
				default:
					return false;
			}
			Pages.update(s, "pvp", f.value(splashes));
		}
		return true;
	}
	
	private static Fight newFight(Session s, Player p, int[] st) throws IOException
	{
		List<String[]> data = s.getServer().getData().read("arena.txt");
		Fight f = new Fight();
		int n = 1;
		for (String[] line : data)
		{
			if (line[0].equals("fight"))
			{
				f._end = System.currentTimeMillis() + GameData.num(line[1]) * 1000L;
				f._elixirReuse = GameData.num(line[2]) * 1000L;
				f._elixirHeal = GameData.num(line[3]);
				f._dodgeReuse = GameData.num(line[4]) * 1000L;
			}
			else
				n++;
		}
		f._type = new int[n];
		f._name = new String[n];
		f._hp = new int[n];
		f._maxHp = new int[n];
		f._damage = new int[n];
		f._type[ME] = 1;
		f._name[ME] = p._name;
		f._hp[ME] = f._maxHp[ME] = st[4];
		int i = 1;
		for (String[] line : data)
		{
			if (!line[0].equals("npc"))
				continue;
			f._type[i] = GameData.num(line[1]);
			f._name[i] = line[2];
			f._hp[i] = f._maxHp[i] = GameData.num(line[3]);
			f._damage[i] = GameData.num(line[4]);
			i++;
		}
		return f;
	}
}
