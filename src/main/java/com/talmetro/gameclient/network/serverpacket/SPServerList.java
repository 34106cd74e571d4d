/*
 * Reads a count followed by name and port pairs, where names[i] belongs to ports[i], and a count
 * of 0 gives empty arrays. On run it clears the connection thread's pending server-list request,
 * then hands both arrays to the client.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPServerList extends ServerBasePacket
{
	private String[] _names;
	private int[] _ports;
	
	public SPServerList(ByteBuffer input)
	{
		super(input);
	}
	
	@Override
	public void readImpl()
	{
		int cnt = readC();
		_names = new String[cnt];
		_ports = new int[cnt];
		for(int i=0; i<cnt; i++)
		{
			_names[i] = readS();
			_ports[i] = readD();
		}
	}
	
	@Override
	public void runImpl()
	{
		//clear server list request flag
		GameClient.getConnectionThread().clearReqServerList();
		//update server list
		GameClient.getInstance().setServers(_names, _ports);
	}
}
