package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Klasa pakietu z żądaniem mapy
 */
public class CPRequestMap extends ClientBasePacket
{
	public CPRequestMap(int reqx, int reqy, boolean center)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(3);
		writeD(reqx);
		writeD(reqy);
		writeL(center);
	}
}
