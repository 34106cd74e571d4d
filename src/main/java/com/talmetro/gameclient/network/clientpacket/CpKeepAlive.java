package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Pakiet podtrzymujący połączenie.
 */
public class CpKeepAlive extends ClientBasePacket
{
	public CpKeepAlive()
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(5);
	}
}
