package stub;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in game server (see StandInServer).
 * Reads the fields of one decrypted client packet body (big-endian, the field types of PacketWriter).
 * Running past the end throws java.nio.BufferUnderflowException.
 */
public class PacketReader
{
	private final ByteBuffer _buf;
	
	public PacketReader(byte[] body)
	{
		_buf = ByteBuffer.wrap(body);
	}
	
	public int c()
	{
		return _buf.get() & 0xFF;
	}
	
	public boolean l()
	{
		return _buf.get() != 0;
	}
	
	public int h()
	{
		return _buf.getShort() & 0xFFFF;
	}
	
	public int d()
	{
		return _buf.getInt();
	}
	
	public long q()
	{
		return _buf.getLong();
	}
	
	public String s()
	{
		return new String(b(h()), StandardCharsets.UTF_8);
	}
	
	public byte[] b(int len)
	{
		byte[] b = new byte[len];
		_buf.get(b);
		return b;
	}
	
	public int remaining()
	{
		return _buf.remaining();
	}
}
