package stub;

import java.io.IOException;

/**
 * Part of the stand-in game server (see StandInServer).
 * Answers one client packet after login (CPRequestMap, CPSelectPGR, ...); registered in Handlers.
 */
public interface PacketHandler
{
	/** @param in the packet's fields, after the opcode (and after the sub-opcode for 0x7F) */
	void handle(Session s, PacketReader in) throws IOException;
}
