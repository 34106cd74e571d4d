/*
 * Server entry point; its constructor and main method do nothing.
 */
package com.talmetro.gameserver;

public class GameServer {

	public GameServer()
	{

	}

	public static void main(String[] args)
	{
	}

}
