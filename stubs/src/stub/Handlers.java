package stub;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer).
 * Which class answers what: one line per handler. Link areas are the link's second word
 * ("html map fieldaction" → "map"); packet keys are the opcode, or 0x7F00 + sub-opcode for transactions.
 * The handshake, login, CPHtmlCommand and CpKeepAlive are handled by Session itself.
 */
public class Handlers
{
	public static final Map<String, LinkHandler> LINKS = new HashMap<String, LinkHandler>();
	public static final Map<Integer, PacketHandler> PACKETS = new HashMap<Integer, PacketHandler>();
	
	static
	{
		LINKS.put("account", new AccountLinks());
		LINKS.put("farm", new FarmLinks());
		LINKS.put("build", new BuildLinks());
		LINKS.put("market", new MarketLinks());
		LINKS.put("seeds", new SeedsLinks());
		LINKS.put("recipe", new RecipeLinks());
		LINKS.put("transp", new TranspLinks());
		LINKS.put("contrib", new ClubContribLinks());
		LINKS.put("map", new MapLinks());
		LINKS.put("htrainer", new HTrainerLinks());
		LINKS.put("arena", new ArenaLinks());
		LINKS.put("charsheet", new CharsheetLinks());
		LINKS.put("tutorial", new TutorialLinks());
		LINKS.put("quest", new TutorialLinks());
		LINKS.put("chicken", new ChickenLinks());
		LINKS.put("gold", new PageLinks());
		LINKS.put("admin", new PageLinks());
		LINKS.put("adventure", new PageLinks());
		LINKS.put("coffer", new PageLinks());
		LINKS.put("customer", new PageLinks());
		LINKS.put("rank", new RankLinks());
		LINKS.put("club", new ClubLinks());
		LINKS.put("mail", new MailLinks());
		LINKS.put("nchat", new ChatLinks());
		
		PACKETS.put(0x03, MapSender::onRequestMap);
		PACKETS.put(0x7F00 + 1, HtmlVerify::onVerify);
		PACKETS.put(0x7F00 + 2, MarketLinks::onReqPlayerPgrList);
		PACKETS.put(0x06, MapSender::onSelectPgr);
		PACKETS.put(0x07, MapSender::onRequestMinimap);
		PACKETS.put(0x08, Farms::onReqBldData);
	}
}
