/*
 * Reads a player's id, level, name and a list string and exposes them through getters. runImpl is
 * empty, so whoever holds the packet reads the values after readImpl. The list comes as a single
 * string and is not split here.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPTPlayerPgrList extends ServerBasePacket
{
	private int _playerId;
	private int _playerLevel;
	private String _playerName;
	private String _list;

	public SPTPlayerPgrList(ByteBuffer input)
	{
		super(input);
	}

	@Override
	public void readImpl()
	{
		_playerId = readD();
		_playerLevel = readD();
		_playerName = readS();
		_list = readS();
	}

	public int getPlayerId()
	{
		return _playerId;
	}

	public int getPlayerLevel()
	{
		return _playerLevel;
	}

	public String getPlayerName()
	{
		return _playerName;
	}

	public String getList()
	{
		return _list;
	}

	@Override
	public void runImpl()
	{

	}
}
