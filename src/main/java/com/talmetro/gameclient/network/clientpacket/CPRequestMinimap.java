package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Żądanie minimap
 */
public class CPRequestMinimap extends ClientBasePacket
{
	public CPRequestMinimap(int objCnt)
	{
		super(ConnectionThread.CryptMode.CM_AES);
		writeC(7);
		writeD(objCnt);
	}
}
