/*
 * Transaction packet asking for a player's PGR list. The name follows the sub-opcode as
 * length-prefixed UTF-8, and a null name sends a length of 0.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Żądanie listy PGR gracza.
 */
public class CPTReqPlayerPgrList extends ClientBasePacket
{
	public CPTReqPlayerPgrList(String playerName)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(PacketType.CP_TRANSACTION);
		writeC(PacketType.CPT_REQ_PL_PGR_LIST);
		writeS(playerName);
	}
}
