package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Żądanie informacji o mapie
 */
public class CPTReqMapInfo extends ClientBasePacket
{
	public CPTReqMapInfo(int reqx, int reqy)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(0x7F);
		writeC(0);
		writeD(reqx);
		writeD(reqy);
	}
}
