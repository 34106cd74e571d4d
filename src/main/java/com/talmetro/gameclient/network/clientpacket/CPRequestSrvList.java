package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Cp'ka proszaca o listę serverów
 */
public class CPRequestSrvList extends ClientBasePacket
{
	public CPRequestSrvList()
	{
		super(ConnectionThread.CryptMode.CM_NONE);

		writeC(0xFF);
	}
}
