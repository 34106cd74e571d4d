/*
 * Builds an outgoing packet in a byte stream. Both constructors first write a zero 2-byte slot and
 * a zero byte, then subclass constructors append the opcode and fields through the write helpers.
 * Multi-byte values go high byte first. getBytes and getContent return everything written so far,
 * header included. getCryptMode tells the sender which encryption mode the packet asks for.
 */
package com.talmetro.gameclient.network;

import com.talmetro.gameclient.thread.ConnectionThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bazowa klasa pakietów wychodzących
 */
public abstract class ClientBasePacket
{
	private ByteArrayOutputStream _bao;
	private ConnectionThread.CryptMode _cryptMode = ConnectionThread.CryptMode.CM_AES;
	
	protected ClientBasePacket(ConnectionThread.CryptMode cMode)
	{
		_bao = new ByteArrayOutputStream();
		_cryptMode = cMode;
		
		writeH(0);		// Miejsce na długość pakietu
		writeC(0);		// Packet cnt
	}
	
	/**
	 * Konieczne AES
	 */
	protected ClientBasePacket()
	{
		_bao = new ByteArrayOutputStream();
		
		writeH(0);		// Miejsce na długość pakietu
		writeC(0);		// Packet cnt
	}
	
	/**
	 * Writes the high byte first, so 258 becomes 00 00 01 02.
	 */
	protected void writeD(int value)
	{
		_bao.write(value >> 24 & 0xff);
		_bao.write(value >> 16 & 0xff);
		_bao.write(value >> 8 & 0xff);
		_bao.write(value & 0xff);
	}
	
	/**
	 * Keeps only the low 16 bits, so 70000 is written as 4464.
	 */
	protected void writeH(int value)
	{
		_bao.write(value >> 8 & 0xff);
		_bao.write(value & 0xff);
	}
	
	protected void writeC(int value)
	{
		_bao.write(value & 0xff);
	}
	
	protected void writeL(boolean value)
	{
		if(value)
			_bao.write(1);
		else
			_bao.write(0);
	}
	
	/**
	 * Sends the raw IEEE 754 bits high byte first, which matches ByteBuffer.getDouble in
	 * big-endian order.
	 */
	protected void writeF(double org)
    {
        long value = Double.doubleToRawLongBits(org);
        _bao.write((int) (value >> 56 & 255L));
        _bao.write((int) (value >> 48 & 255L));
        _bao.write((int) (value >> 40 & 255L));
        _bao.write((int) (value >> 32 & 255L));
        _bao.write((int) (value >> 24 & 255L));
        _bao.write((int) (value >> 16 & 255L));
        _bao.write((int) (value >> 8 & 255L));
        _bao.write((int) (value & 255L));
    }
	
	/**
	 * A 2-byte UTF-8 byte count comes before the bytes, so "zł" is sent as a count of 3 and then 3
	 * bytes. A null string and an empty one look the same on the wire.
	 */
	protected void writeS(String text)
	{
		try
		{
			if(text != null)
			{
				byte[] bytes = text.getBytes("UTF-8");
				
				writeH(bytes.length);
				_bao.write(bytes);
			}
			else
				writeH(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void writeB(byte [] array)
	{
		try
		{
			_bao.write(array);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds two to the bytes written so far, which already include the 3-byte header.
	 */
	public int getLength()
	{
		return _bao.size() + 2;
	}
	
	public byte[] getBytes()
	{
		return _bao.toByteArray();
	}
	
	public ConnectionThread.CryptMode getCryptMode()
	{
		return _cryptMode;
	}
	
	public byte[] getContent() throws IOException
	{
		return this.getBytes();
	}
}
