/*
 * Builds a transaction packet with the HTML verify sub-opcode, followed by a link with a 2-byte
 * data size and then name-value string pairs. If putLink was not called, putData inserts a
 * placeholder link with size 0, so putLink must come first for a real link to be sent.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

/**
 * Pakiet weryfikacji HTML z linkiem i danymi.
 */
public class CPTHtmlVerify extends ClientBasePacket
{
	boolean _isLinkProvided = false;
	
	public CPTHtmlVerify()
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(PacketType.CP_TRANSACTION);
		writeC(PacketType.CPT_HTML_VERIFY);
	}
	
	public void putLink(String link, int dataSize)
	{
		writeS(link);
		writeH(dataSize);
		
		_isLinkProvided = true;
	}
	
	public void putData(String varName, String varData)
	{
		if(!_isLinkProvided)
			putLink("html error_no_link!", 0);
		
		writeS(varName);
		writeS(varData);
	}
	
	public void putData(String varName, int varData)
	{
		putData(varName, "" + varData);
	}
}
