package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Klient żąda więcej informacji o budowie
 */
public class CPReqBldData extends ClientBasePacket
{
	public CPReqBldData(int bldType, int mapObjId)
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(8);
		writeC(bldType);
		writeD(mapObjId);
	}
}
