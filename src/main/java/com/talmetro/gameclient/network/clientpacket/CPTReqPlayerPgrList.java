package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Żądanie listy PGR gracza.
 */
public class CPTReqPlayerPgrList extends ClientBasePacket
{
	public CPTReqPlayerPgrList(String playerName)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(0x7F);
		writeC(2);
		writeS(playerName);
	}
}
