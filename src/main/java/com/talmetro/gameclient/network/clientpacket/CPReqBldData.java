/*
 * Asks for building details: the opcode, the building type as one byte (only its low 8 bits are
 * kept), and the map object id as a 4-byte int.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Klient żąda więcej informacji o budowie
 */
public class CPReqBldData extends ClientBasePacket
{
	public CPReqBldData(int bldType, int mapObjId)
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(PacketType.CP_REQUEST_BUILDING);
		writeC(bldType);
		writeD(mapObjId);
	}
}
