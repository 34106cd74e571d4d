package stub;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): "html chicken enter" (a link on the quest page; the PGR yard's
 * coop never sends it) closes the pages and opens the chicken room (SPChcickenGame show-room). The client has no way
 * out of the room, so after ROOM_SECONDS the stand-in sends the PGR yard (SPPgrData), or the map.
 */
public class ChickenLinks implements LinkHandler
{
	private static final int SHOW_ROOM = 1;
	private static final int ROOM_SECONDS = 10;
	
	@Override
	public boolean handle(Session s, String link, Map<String, String> values) throws IOException
	{
		if (!link.equals("html chicken enter"))
			return false;
		s.send(new PacketWriter(0x04).c(0)); // SPHtmlData: close the pages
		s.send(new PacketWriter(0x12).d(SHOW_ROOM));
		Player p = s.getPlayer();
		Thread back = new Thread(() ->
		{
			try
			{
				Thread.sleep(ROOM_SECONDS * 1000L);
				if (p._session != s)
					return;
				if (p.getPgr(p._selectedPgrId) != null)
					Farms.of(s).sendPgr(s, p._selectedPgrId);
				else
					MapSender.send(s, MapSender.of(s)._width / 2, MapSender.of(s)._height / 2, true, true);
			}
			catch (InterruptedException | IOException e)
			{
				// the session is gone
			}
		}, "ChickenRoom");
		back.setDaemon(true);
		back.start();
		return true;
	}
}
