package stub;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): "html htrainer mapclick" {x, y}, a click on the hidden
 * trainer's square or on one of its hints (MapSender): a page saying the trainer is found, or which way it hides.
 */
public class HTrainerLinks implements LinkHandler
{
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		if (!link.equals("html htrainer mapclick"))
			return false;
		MapSender m = MapSender.of(s);
		int dx = m._trainerX - GameData.num(values.get("x"));
		int dy = m._trainerY - GameData.num(values.get("y"));
		String text;
		if (dx == 0 && dy == 0)
			text = "Znalazłeś ukrytego trenera! Usiądź z nim przy ognisku – chętnie podzieli się wiedzą.";
		else
		{
			String ew = dx > 0 ? "wschód" : "zachód";
			String dir;
			if (Math.abs(dx) > 2 * Math.abs(dy))
				dir = ew;
			else if (Math.abs(dy) > 2 * Math.abs(dx))
				dir = dy < 0 ? "północ" : "południe";
			else
				dir = (dy < 0 ? "północny " : "południowy ") + ew;
			text = "Ślady trenera prowadzą na " + dir + ".";
		}
		Pages.send(s, "htrainer", Map.of("text", text));
		return true;
	}
}
