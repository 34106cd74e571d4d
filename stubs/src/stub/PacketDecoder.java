package stub;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer).
 * Turns one decrypted client packet body into one readable line: the packet's name and its fields
 * as the client's packet classes write them, e.g. {@code CPHtmlCommand link="html map fieldaction" x=3 y=4}.
 */
public class PacketDecoder
{
	public static String describe(byte[] body)
	{
		PacketReader r = new PacketReader(body);
		try
		{
			int op = r.c();
			switch (op)
			{
				case 0xFF:
					return "CPRequestSrvList";
				case 0x00:
				{
					int modLen = r.d();
					int expLen = r.d();
					byte[] mod = r.b(modLen);
					byte[] exp = r.b(expLen);
					return "CPPublicRSA modulus=" + new BigInteger(1, mod).bitLength() + "bit exponent=" + new BigInteger(1, exp);
				}
				case 0x01:
				{
					byte[] known = r.b(8);
					r.b(7);
					boolean ok = r.c() == 100;
					for (int i = 0; i < 8; i++)
						ok &= known[i] == i + 1;
					return "CPConfirmAES check=" + (ok ? "ok" : "BAD") + " n=" + r.d();
				}
				case 0x02:
					return "CPLoginPlayer login=" + quote(r.s()) + " password=" + "*".repeat(r.s().length()) + " version=" + r.d()
							+ " frame=" + r.l() + " map3d=" + r.l();
				case 0x03:
					return "CPRequestMap x=" + r.d() + " y=" + r.d() + " center=" + r.l();
				case 0x04:
					return "CPHtmlCommand" + command(r);
				case 0x05:
					return "CpKeepAlive";
				case 0x06:
					return "CPSelectPGR pgr=" + r.d();
				case 0x07:
					return "CPRequestMinimap objCnt=" + r.d();
				case 0x08:
					return "CPReqBldData type=" + r.c() + " id=" + r.d();
				case 0x7F:
				{
					int sub = r.c();
					if (sub == 0)
						return "CPTReqMapInfo x=" + r.d() + " y=" + r.d();
					if (sub == 1)
						return "CPTHtmlVerify" + command(r);
					if (sub == 2)
						return "CPTReqPlayerPgrList name=" + quote(r.s());
					return "CPT? sub=" + sub + " " + hex(body);
				}
			}
			return "unknown opcode " + op + " " + hex(body);
		}
		catch (RuntimeException e)
		{
			return "malformed packet (" + e + ") " + hex(body);
		}
	}
	
	/** the values of a CPHtmlCommand / CPTHtmlVerify after its link, in order */
	public static Map<String, String> readValues(PacketReader r)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		int n = r.h();
		for (int i = 0; i < n; i++)
			values.put(r.s(), r.s());
		return values;
	}
	
	private static String command(PacketReader r)
	{
		StringBuilder sb = new StringBuilder(" link=" + quote(r.s()));
		for (Map.Entry<String, String> e : readValues(r).entrySet())
		{
			String v = e.getValue();
			sb.append(' ').append(e.getKey()).append('=').append(v.isEmpty() || v.contains(" ") ? quote(v) : v);
		}
		return sb.toString();
	}
	
	private static String quote(String s)
	{
		return "\"" + s + "\"";
	}
	
	private static String hex(byte[] b)
	{
		StringBuilder sb = new StringBuilder("[");
		for (byte x : b)
			sb.append(String.format("%02X", x));
		return sb.append(']').toString();
	}
}
