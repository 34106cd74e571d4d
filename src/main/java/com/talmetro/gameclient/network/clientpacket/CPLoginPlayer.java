package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

public class CPLoginPlayer extends ClientBasePacket
{
	public CPLoginPlayer(String login, String pass)
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(2);
		writeS(login);
		writeS(pass);
		writeD(57);
		
		writeL(GameClient.getInstance().isFrame());
		writeL(Config3D.getInstance().isMap3D());
	}
}
