package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in game server (see StandInServer): one client connection.
 * Frames both ways: [H length incl. these 3 header bytes][C counter][body]; body = opcode (+ sub-opcode
 * for 0x7F) + fields. Plain until the server sends SPCryptedAES (RSA-encrypted with the client's key),
 * AES/ECB/PKCS5Padding both ways after it. Prints every received packet, decoded.
 */
public class Session implements Runnable
{
	private static final String AES_CIPHER = "AES/ECB/PKCS5Padding";
	private static final int GAME_VERSION = 57;
	
	private final StandInServer _server;
	private final Socket _socket;
	private final DataInputStream _in;
	private final OutputStream _out;
	private final int _number;
	private int _counter = 0;
	private volatile SecretKeySpec _aesKey = null;
	private volatile boolean _closing = false;
	private int _confirms = 0;
	private Player _player = null;
	
	public Session(StandInServer server, Socket socket, int number) throws IOException
	{
		_server = server;
		_socket = socket;
		_number = number;
		_in = new DataInputStream(socket.getInputStream());
		_out = socket.getOutputStream();
	}
	
	public StandInServer getServer()
	{
		return _server;
	}
	
	/** the logged-in player, null before login */
	public Player getPlayer()
	{
		return _player;
	}
	
	@Override
	public void run()
	{
		System.out.println("* #" + _number + " connected");
		try
		{
			while (true)
			{
				int len = _in.readUnsignedShort();
				_in.readUnsignedByte(); // counter
				byte[] body = new byte[Math.max(0, len - 3)];
				_in.readFully(body);
				if (_aesKey != null)
					body = crypt(Cipher.DECRYPT_MODE, body);
				
				_server.received("<" + (_player != null ? _player._login : "#" + _number) + "> " + PacketDecoder.describe(body));
				if (!_closing && body.length > 0)
					handle(body);
			}
		}
		catch (IOException e)
		{
			// client gone, or closing
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		finally
		{
			disconnect();
		}
	}
	
	/** Sends one packet (AES once the key has been sent). */
	public synchronized void send(PacketWriter packet) throws IOException
	{
		byte[] body = packet.toBytes();
		if (_aesKey != null)
			body = crypt(Cipher.ENCRYPT_MODE, body);
		writeFrame(body);
	}
	
	/** Ends the session after what was sent: no more output, the rest of the input is only printed. */
	public void close()
	{
		_closing = true;
		try
		{
			_socket.shutdownOutput();
			_socket.setSoTimeout(5000);
		}
		catch (IOException e)
		{
			disconnect();
		}
	}
	
	/** Drops the connection at once (server stop). */
	public void disconnect()
	{
		try
		{
			_socket.close();
		}
		catch (IOException e)
		{
		}
		if (_server.removeSession(this))
			System.out.println("* #" + _number + " closed");
		if (_player != null && _player._session == this)
			_player._session = null;
	}
	
	private void handle(byte[] body) throws IOException
	{
		PacketReader in = new PacketReader(body);
		int op = in.c();
		switch (op)
		{
			case 0xFF:
				sendServerList();
				return;
			case 0x00:
				sendAESKey(in);
				return;
			case 0x01:
				_confirms++;
				return;
			case 0x02:
				login(in.s(), in.s(), in.d());
				return;
			case 0x05:
				return; // CpKeepAlive
		}
		if (_player == null)
			return;
		
		if (op == 0x04)
		{
			String link = in.s();
			Map<String, String> values = PacketDecoder.readValues(in);
			String[] words = link.split(" ");
			LinkHandler h = words.length > 1 ? Handlers.LINKS.get(words[1]) : null;
			if (h == null || !h.handle(this, link, values))
				Pages.send(this, link, null); // no page for it: a page that names the link
			return;
		}
		PacketHandler h = Handlers.PACKETS.get(op == 0x7F ? 0x7F00 + in.c() : op);
		if (h != null)
			h.handle(this, in);
	}
	
	/** SPServerList (0xFF): the servers of servers.txt */
	private void sendServerList() throws IOException
	{
		GameData data = _server.getData();
		PacketWriter p = new PacketWriter(0xFF).c(data._serverNames.size());
		for (int i = 0; i < data._serverNames.size(); i++)
			p.s(data._serverNames.get(i)).d(data._serverPorts.get(i));
		send(p);
	}
	
	/** CPPublicRSA → SPCryptedAES [01][D 16][key], the whole body RSA/ECB/PKCS1Padding-encrypted with the client's key */
	private void sendAESKey(PacketReader in) throws IOException
	{
		int modLen = in.d();
		int expLen = in.d();
		byte[] mod = in.b(modLen);
		byte[] exp = in.b(expLen);
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		byte[] body = new PacketWriter(0x01).d(16).b(key).toBytes();
		try
		{
			PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(new BigInteger(1, mod), new BigInteger(1, exp)));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, pub);
			body = c.doFinal(body);
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
		synchronized (this)
		{
			writeFrame(body);
			_aesKey = new SecretKeySpec(key, "AES");
		}
		_confirms = 0;
	}
	
	/** CPLoginPlayer: check version and account, then send what the game window needs */
	private void login(String login, String password, int version) throws IOException
	{
		int reason = 0;
		Player p = _server.getData()._players.get(login);
		if (version != GAME_VERSION)
			reason = 5;
		else if (_confirms < 4)
			reason = 1;
		else if (p == null || !p._password.equals(password))
			reason = 4;
		
		if (reason != 0)
		{
			send(new PacketWriter(0x02).c(reason)); // SPLoginResult
			send(new PacketWriter(0x00).c(reason)); // SPCloseConnection
			close();
			return;
		}
		
		_player = p;
		p._session = this;
		send(new PacketWriter(0x02).c(0));
		_server.getData().sendItemTable(this);
		_server.getData().sendRpgItemTable(this);
		p.sendPlayerState(true);
		TutorialLinks.sendState(this); // SPTutorialState (data/tutorial.txt)
		p.sendWarehouse(p._selectedPgrId);
		send(new PacketWriter(0x0C).l(MailLinks.hasNew(this))); // SPMailboxState: new mail?
		MapSender.sendLogin(this); // map around the selected PGR, wild plants, trainer hints, fishing
	}
	
	private void writeFrame(byte[] body) throws IOException
	{
		int len = body.length + 3;
		byte[] frame = new byte[len];
		frame[0] = (byte) (len >> 8);
		frame[1] = (byte) len;
		frame[2] = (byte) _counter++;
		System.arraycopy(body, 0, frame, 3, body.length);
		_out.write(frame);
		_out.flush();
	}
	
	private byte[] crypt(int mode, byte[] data) throws IOException
	{
		try
		{
			Cipher c = Cipher.getInstance(AES_CIPHER);
			c.init(mode, _aesKey);
			return c.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}
}
