package stub;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server (see StandInServer): the tutorial ("html tutorial show|next|task") and, after it,
 * the quest icons ("html quest show|randomshow"). Progress comes from data/tutorial.txt and is kept for the server's lifetime:
 * <pre>
 * progress | login | step | new       an account still in the tutorial (others have finished it); new 1: the step
 *                                     was not opened yet, so SPTutorialState.isNew starts the icon's animation
 * trader   | seconds                  Handlarz Heniek arrives this long after the player first asks for him
 * </pre>
 * Steps are the pages tutorial_0 .. tutorial_{STEPS-1}; step 1 is the start-point task (StartPointTaskController),
 * whose "html tutorial task" {bags} puts that many sacks of grain into the warehouse.
 */
public class TutorialLinks implements LinkHandler
{
	private static final int STEPS = 3;
	private static final int TASK_STEP = 1;
	private static final int GRAIN = 3;
	private static final int BAGS = 3;
	private static final Map<GameData, TutorialLinks> ALL = new HashMap<GameData, TutorialLinks>();
	
	/** login → step (STEPS = finished) */
	private final Map<String, Integer> _progress = new HashMap<String, Integer>();
	/** logins whose step was not opened yet */
	private final Set<String> _new = new HashSet<String>();
	/** login → when the trader arrives (epoch ms) */
	private final Map<String, Long> _traderAt = new HashMap<String, Long>();
	private long _traderDelay = 15000;
	
	private static synchronized TutorialLinks of(Session s) throws IOException
	{
		GameData data = s.getServer().getData();
		TutorialLinks t = ALL.get(data);
		if (t == null)
		{
			ALL.put(data, t = new TutorialLinks());
			for (String[] f : data.read("tutorial.txt"))
			{
				if (f[0].equals("trader"))
					t._traderDelay = GameData.num(f[1]) * 1000L;
				else
				{
					t._progress.put(f[1], GameData.num(f[2]));
					if (f[3].equals("1"))
						t._new.add(f[1]);
				}
			}
		}
		return t;
	}
	
	/** SPTutorialState (0x05) of the logged-in player */
	public static void sendState(Session s) throws IOException
	{
		TutorialLinks t = of(s);
		String login = s.getPlayer()._login;
		int step = t._progress.getOrDefault(login, STEPS);
		s.send(new PacketWriter(0x05).c(step).l(t._new.contains(login)).l(step >= STEPS));
	}
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		TutorialLinks t = of(s);
		Player p = s.getPlayer();
		int step = t._progress.getOrDefault(p._login, STEPS);
		switch (link)
		{
			case "html tutorial show":
				if (step >= STEPS)
					return false;
				t._new.remove(p._login);
				sendState(s);
				Pages.send(s, "tutorial_" + step, Map.of("name", p._name));
				return true;
			case "html tutorial task":
				if (step != TASK_STEP)
					return false;
				int bags = Math.min(BAGS, GameData.num(values.getOrDefault("bags", "0")));
				Map<Integer, Integer> wh = p._warehouses.get(p._selectedPgrId);
				if (wh != null && bags > 0)
				{
					wh.merge(GRAIN, bags, Integer::sum);
					p.sendWarehouse(p._selectedPgrId);
				}
				// fall through: the task done, the next step
			case "html tutorial next":
				if (step >= STEPS)
					return false;
				t._progress.put(p._login, step + 1);
				t._new.add(p._login);
				sendState(s);
				return true;
			case "html quest show":
				Pages.send(s, "quest_show", Map.of("name", p._name));
				return true;
			case "html quest randomshow":
				long at = t._traderAt.computeIfAbsent(p._login, k -> System.currentTimeMillis() + t._traderDelay);
				if (System.currentTimeMillis() < at)
					Pages.send(s, "quest_random_wait", Map.of("at", "" + at));
				else
					Pages.send(s, "quest_random", null);
				return true;
		}
		return false;
	}
}
