/*
 * Parses an incoming packet held in a ByteBuffer. Subclasses implement readImpl to pull their
 * fields with the read helpers, and runImpl to act on those fields. Each helper reads from the
 * buffer's current position, so fields must be read in the order the server wrote them. On
 * underflow, each helper prints the stack trace and returns a fallback value instead of throwing.
 */
package com.talmetro.gameclient.network;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Skeleton pakietu wracającego z serwera. Posiada w sobie kilka protected metod,
 * ktore sluza do przetwarzania wiadomosci ze strumienia danych. 
 */
public abstract class ServerBasePacket
{
	/**
	 * Bufor NIO z danymi pakietu.
	 */
	ByteBuffer _buffer = null;
	
	NioNetStringBuffer _sbuf = null;
	
	/**
	 * One static array holds the bytes of every readS call, across all packets.
	 */
	private static byte[] _bytesForStr = new byte[65535];
	
	public ServerBasePacket(ByteBuffer input)
	{
		_buffer = input;
	}
	
	public abstract void readImpl();
	
	public abstract void runImpl();
	
	protected final void readB(byte[] dst)
	{
		try
		{
			_buffer.get(dst);
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
	}
	
	protected final void readB(byte[] dst, int offset, int len)
	{
		try
		{
			_buffer.get(dst, offset, len);
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Masks the byte to the unsigned range 0 to 255, so -1 can only mean the buffer was empty.
	 */
	protected final int readC()
	{
		try
		{
			return _buffer.get() & 0xff;
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	protected final boolean readL()
	{
		try
		{
			return (_buffer.get() & 0xff) > 0;
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Returns an unsigned value from 0 to 65535, so -1 can only mean underflow.
	 */
	protected final int readH()
	{
		try
		{
			return _buffer.getShort() & 0xffff;
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Here -1 also marks underflow, and it cannot be told apart from a real -1 value.
	 */
	protected final int readD()
	{
		try
		{
			return _buffer.getInt();
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	protected final long readQ()
	{
		try
		{
			return _buffer.getLong();
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	protected final double readF()
	{
		try
		{
			return _buffer.getDouble();
		}
		catch(BufferUnderflowException e)
		{
			e.printStackTrace();
		}
		
		return -1;
	}
	
	/**
	 * Reads a 2-byte byte count and then that many bytes, and decodes them as UTF-8.
	 */
	protected final String readS()
	{
	        _bytesForStr[0] = 0;
	        int len = 0;
	        
	        try
	        {
	        	len = readH();
	        	
	            // readH zwraca -1 gdy brakuje danych
	            if(len < 0 || len >= _bytesForStr.length)
	            {
	                return "";
	            }
	            
	            for(int i = 0; i < len; i++)
	            {
	                _bytesForStr[i] = _buffer.get();
	            }
	            
	            _bytesForStr[len] = 0;
	        }
	        catch(BufferUnderflowException e)
	        {
	        	e.printStackTrace();
	        	return "";
	        }

	        // conversion
			try
			{
				return new String(_bytesForStr, 0, len, "UTF-8");
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
	        
	        return "";
	}
}
