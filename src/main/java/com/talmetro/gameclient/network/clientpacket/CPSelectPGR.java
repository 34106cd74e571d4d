package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Wybiera pgr o podanym numerze.
 */
public class CPSelectPGR extends ClientBasePacket
{
	public CPSelectPGR(int pgrId)
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(6);
		writeD(pgrId);
	}
}
