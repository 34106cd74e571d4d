/*
 * Sends the login and password as length-prefixed UTF-8 after the opcode. Then come the client
 * version as a 4-byte int and two one-byte flags: whether the client runs in a frame, and whether
 * the 3D map is on.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

public class CPLoginPlayer extends ClientBasePacket
{
	public CPLoginPlayer(String login, String pass)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(PacketType.CP_LOGIN_PLAYER);
		writeS(login);
		writeS(pass);
		writeD(PacketType.GAME_VERSION);
		
		writeL(GameClient.getInstance().isFrame());
		writeL(Config3D.getInstance().isMap3D());
	}
}
