package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

/**
 * Pakiet weryfikacji HTML z linkiem i danymi.
 */
public class CPTHtmlVerify extends ClientBasePacket
{
	boolean _isLinkProvided = false;
	
	public CPTHtmlVerify()
	{
		super(ConnectionThread.CryptMode.CM_AES);
		
		writeC(0x7F);
		writeC(0x01);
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
