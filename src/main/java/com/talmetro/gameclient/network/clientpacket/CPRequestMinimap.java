/*
 * Sends the minimap request opcode followed by the object count as a 4-byte int, in AES mode.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Żądanie minimap
 */
public class CPRequestMinimap extends ClientBasePacket
{
	public CPRequestMinimap(int objCnt)
	{
		super(ConnectionThread.CryptMode.CM_AES);
		writeC(PacketType.CP_REQUEST_MINIMAP);
		writeD(objCnt);
	}
}
