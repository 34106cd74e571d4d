package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

public class CPHtmlCommand extends ClientBasePacket
{
	// Nie mozesz wyslac zadnej paczki z danymi, jezeli nie podales
	// jej linka. Flaga ponizsza okresla, czy zostal juz podany ten link.
	boolean _isLinkProvided = false;
	
	/**
	 * Konstruktor ustawia puste pakiety pod tym opcode'm
	 */
	public CPHtmlCommand()
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(PacketType.CP_HTML_COMMAND);
	}
	
	/**
	 * Dodaje linka
	 */
	public void putLink(String link, int dataSize)
	{
		// Link and declared data size must come before any name/value pairs. If putData finds no
		// link yet, it writes a placeholder link with size 0.
		writeS(link);
		writeH(dataSize);
		
		_isLinkProvided = true;
	}
	
	/**
	 * Dodaje do paczki dane
	 */
	public void putData(String varName, String varData)
	{
		if(!_isLinkProvided)
			putLink("html error_no_link!", 0);
		
		writeS(varName);
		writeS(varData);
	}
	
	public void putData(String varName, int varData)
	{
		// Numbers are sent as decimal text through the String overload.
		putData(varName, "" + varData);
	}
	
	public void putData(String varName, long varData)
	{
		putData(varName, "" + varData);
	}
}
