/*
 * Builds the AES confirmation packet: the opcode, the bytes 1 to 8, seven random bytes from 0 to
 * 254, the byte 100, then a 4-byte counter. The static counter starts at 0 and grows by one for
 * each packet built in this process.
 */
package com.talmetro.gameclient.network.clientpacket;

import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.types.PacketType;

import java.util.Random;

public class CPConfirmAES extends ClientBasePacket
{
	private static int _number = 0;

	public CPConfirmAES()
	{
		super(ConnectionThread.CryptMode.CM_AES);

		writeC(PacketType.CP_CONFIRM_AES);
		
		Random rnd = new Random();
		
		writeC(1);
		writeC(2);
		writeC(3);
		writeC(4);
		writeC(5);
		writeC(6);
		writeC(7);
		writeC(8);
		
		writeC(rnd.nextInt(255));
		writeC(rnd.nextInt(255));
		writeC(rnd.nextInt(255));
		writeC(rnd.nextInt(255));
		writeC(rnd.nextInt(255));
		writeC(rnd.nextInt(255));
		writeC(rnd.nextInt(255));
		
		writeC(100);
		
		writeD(_number);
		
		_number ++;
	}
}
