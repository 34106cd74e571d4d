/*
 * Asks for the server list with the opcode alone and no payload, in CM_NONE mode rather than AES.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Cp'ka proszaca o listę serverów
 */
public class CPRequestSrvList extends ClientBasePacket
{
	public CPRequestSrvList()
	{
		super(ConnectionThread.CryptMode.CM_NONE);

		writeC(PacketType.CP_REQUEST_SERVLIST);
	}
}
