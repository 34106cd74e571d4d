/*
 * Requests the map around a point under AES: the opcode, x and y as 4-byte big-endian ints, and
 * the center flag as byte 1 or 0.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Klasa pakietu z żądaniem mapy
 */
public class CPRequestMap extends ClientBasePacket
{
	public CPRequestMap(int reqx, int reqy, boolean center)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(PacketType.CP_REQUEST_MAP);
		writeD(reqx);
		writeD(reqy);
		writeL(center);
	}
}
