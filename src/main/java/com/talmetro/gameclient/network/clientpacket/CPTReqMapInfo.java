/*
 * Transaction packet asking for map info: the transaction opcode, the map-info sub-opcode, then x
 * and y as 4-byte ints.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Żądanie informacji o mapie
 */
public class CPTReqMapInfo extends ClientBasePacket
{
	public CPTReqMapInfo(int reqx, int reqy)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(PacketType.CP_TRANSACTION);
		writeC(PacketType.CPT_REQ_MAP_INFO);
		writeD(reqx);
		writeD(reqy);
	}
}
