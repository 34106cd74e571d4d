package stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in game server (see StandInServer).
 * Builds the body of one server packet: opcode (and sub-opcode for 0x7F) then the fields, big-endian,
 * one method per field: c byte, l boolean, h short, d int, q long, f double, s string (short length + UTF-8),
 * b raw bytes. Session.send adds the frame header.
 */
public class PacketWriter
{
	private final ByteArrayOutputStream _bao = new ByteArrayOutputStream();
	
	public PacketWriter(int opcode)
	{
		c(opcode);
	}
	
	/** transaction answer: 0x7F, sub-opcode */
	public PacketWriter(int opcode, int sub)
	{
		c(opcode);
		c(sub);
	}
	
	public PacketWriter c(int v)
	{
		_bao.write(v & 0xFF);
		return this;
	}
	
	public PacketWriter l(boolean v)
	{
		return c(v ? 1 : 0);
	}
	
	public PacketWriter h(int v)
	{
		return c(v >> 8).c(v);
	}
	
	public PacketWriter d(int v)
	{
		return h(v >> 16).h(v);
	}
	
	public PacketWriter q(long v)
	{
		return d((int) (v >> 32)).d((int) v);
	}
	
	public PacketWriter f(double v)
	{
		return q(Double.doubleToRawLongBits(v));
	}
	
	public PacketWriter s(String v)
	{
		byte[] b = v.getBytes(StandardCharsets.UTF_8);
		return h(b.length).b(b);
	}
	
	public PacketWriter b(byte[] v)
	{
		_bao.write(v, 0, v.length);
		return this;
	}
	
	public byte[] toBytes()
	{
		return _bao.toByteArray();
	}
}
