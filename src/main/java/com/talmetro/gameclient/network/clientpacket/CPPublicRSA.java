package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

/**
 * Wysyłanie modulusu do serwera
 */
public class CPPublicRSA extends ClientBasePacket
{

	public CPPublicRSA(RSAPublicKeySpec keySpec)
	{
		super(ConnectionThread.CryptMode.CM_NONE);

		BigInteger mod = keySpec.getModulus();
		BigInteger exp = keySpec.getPublicExponent();
		
		byte[] modArr = mod.toByteArray();
		byte[] expArr = exp.toByteArray();
		
		writeC(0);
		writeD(modArr.length);
		writeD(expArr.length);
		
		writeB(modArr);
		writeB(expArr);
		
	}
	
}
