/*
 * Keeps the connection alive with an AES-mode packet that holds only its opcode after the base
 * header.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Pakiet podtrzymujący połączenie.
 */
public class CpKeepAlive extends ClientBasePacket
{
	public CpKeepAlive()
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(PacketType.CP_KEEP_ALIVE);
	}
}
