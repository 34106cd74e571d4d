/*
 * Sends an RSA public key unencrypted: the opcode, the byte lengths of the modulus and exponent as
 * 4-byte ints, then both arrays.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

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
		
		// toByteArray adds a sign byte when the top bit is set, so a 1024-bit modulus yields 129
		// bytes.
		byte[] modArr = mod.toByteArray();
		byte[] expArr = exp.toByteArray();
		
		writeC(PacketType.CP_PUBLIC_RSA);
		writeD(modArr.length);
		writeD(expArr.length);
		
		writeB(modArr);
		writeB(expArr);
		
	}
	
}
