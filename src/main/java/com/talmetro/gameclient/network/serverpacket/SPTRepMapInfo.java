/*
 * readImpl and runImpl are both empty, so this packet parses no fields and changes no client state
 * here.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPTRepMapInfo extends ServerBasePacket
{
	public SPTRepMapInfo(ByteBuffer input)
	{
		super(input);
	}
	
	@Override
	public void readImpl()
	{
	}
	
	@Override
	public void runImpl()
	{
	}
}
