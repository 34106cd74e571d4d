/*
 * Selects a PGR by sending the opcode and then its id as a 4-byte big-endian int, in AES mode.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Wybiera pgr o podanym numerze.
 */
public class CPSelectPGR extends ClientBasePacket
{
	public CPSelectPGR(int pgrId)
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(PacketType.CP_SELECT_PGR);
		writeD(pgrId);
	}
}
