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
		
		PACKETS.put(0x03, MapSender::onRequestMap);
		PACKETS.put(0x08, Farms::onReqBldData);
	}
}
