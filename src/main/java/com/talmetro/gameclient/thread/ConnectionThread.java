/*
 * Keeps a single TCP connection to the game server and moves packets across it in both directions.
 * The run loop is the only reader. With no socket it connects to the server-list port. Otherwise
 * it reads one frame at a time, decrypts it, builds the packet and parses it here. The packet's
 * handler then runs either on this thread or later on the Swing thread. Senders on any thread
 * share the socket, the streams, the port, the frame counter and _listWanted, all guarded by
 * _lock. Encryption must be set up in order: sendHandshake stores an RSA private key, the next
 * incoming frame is decrypted with it, and only after that are AES frames readable and sendable.
 */
package com.talmetro.gameclient.thread;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dialogfunc.FDialogLoginFail;
import com.talmetro.gameclient.gui.forms.DialogForm;
import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.network.clientpacket.CPPublicRSA;
import com.talmetro.gameclient.network.clientpacket.CPRequestSrvList;
import com.talmetro.gameclient.network.clientpacket.CpKeepAlive;
import com.talmetro.gameclient.network.serverpacket.SPArenaState;
import com.talmetro.gameclient.network.serverpacket.SPChcickenGame;
import com.talmetro.gameclient.network.serverpacket.SPCloseConnection;
import com.talmetro.gameclient.network.serverpacket.SPClubData;
import com.talmetro.gameclient.network.serverpacket.SPCryptedAES;
import com.talmetro.gameclient.network.serverpacket.SPFarmData;
import com.talmetro.gameclient.network.serverpacket.SPFishingStatus;
import com.talmetro.gameclient.network.serverpacket.SPHiddenTrainerData;
import com.talmetro.gameclient.network.serverpacket.SPHtmlData;
import com.talmetro.gameclient.network.serverpacket.SPHtmlUpdate;
import com.talmetro.gameclient.network.serverpacket.SPItemTableData;
import com.talmetro.gameclient.network.serverpacket.SPLoginResult;
import com.talmetro.gameclient.network.serverpacket.SPMailboxState;
import com.talmetro.gameclient.network.serverpacket.SPMapData;
import com.talmetro.gameclient.network.serverpacket.SPMinimapData;
import com.talmetro.gameclient.network.serverpacket.SPPgrData;
import com.talmetro.gameclient.network.serverpacket.SPPlayerState;
import com.talmetro.gameclient.network.serverpacket.SPRpgCharsheet;
import com.talmetro.gameclient.network.serverpacket.SPRpgItemTableData;
import com.talmetro.gameclient.network.serverpacket.SPServerList;
import com.talmetro.gameclient.network.serverpacket.SPTHtmlVerify;
import com.talmetro.gameclient.network.serverpacket.SPTPlayerPgrList;
import com.talmetro.gameclient.network.serverpacket.SPTRepMapInfo;
import com.talmetro.gameclient.network.serverpacket.SPTutorialState;
import com.talmetro.gameclient.network.serverpacket.SPUpdateMap;
import com.talmetro.gameclient.network.serverpacket.SPWarehouseData;
import com.talmetro.gameclient.network.serverpacket.SPWildPlantsData;
import com.talmetro.gameclient.types.PacketType;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.SwingUtilities;

/**
 * Połączenie z serwerem gry: ramki [H długość z nagłówkiem][C licznik][treść], treść = opcode + dane,
 * szyfrowana AES (ECB/PKCS5) gdy pakiet lub tryb przychodzący tego wymaga. Pakiety serwera są czytane
 * (readImpl) w tym wątku, a obsługiwane (runImpl) po kolei w wątku Swinga.
 */
public class ConnectionThread extends Thread
{
	protected static final Logger _log = Logger.getLogger(ConnectionThread.class.getName());
	
	public enum CryptMode
	{
		CM_NONE,
		CM_AES
	}
	
	private static final String AES_CIPHER = "AES/ECB/PKCS5Padding";
	private static final String RSA_CIPHER = "RSA/ECB/PKCS1Padding";
	private static final int CONNECT_TIMEOUT = 5000;
	/**
	 * Pause between failed attempts to reach the server-list port.
	 */
	private static final int RETRY_DELAY = 3000;
	/** co ile najczęściej wysyłany jest CpKeepAlive (ms) */
	private static final int KEEP_ALIVE_DELAY = 5000;
	/** jak długo sendPacketTransaction czeka na odpowiedź (ms) */
	private static final int TRANSACTION_TIMEOUT = 5000;
	
	/**
	 * _lock guards the connection fields and is also the monitor the run loop waits on. _transLock
	 * lets only one transaction at a time own _transType and _transAnswer.
	 */
	private final Object _lock = new Object();
	private final Object _transLock = new Object();
	
	private String _host = null;
	/**
	 * The list port comes from the system property "pgr.port" and defaults to 7777.
	 */
	private final int _listPort = Integer.getInteger("pgr.port", 7777);
	
	// stan połączenia (pod _lock)
	private Socket _socket = null;
	private DataInputStream _in = null;
	private OutputStream _out = null;
	private int _port = 0;
	/**
	 * Byte written into each outgoing frame header. It goes up by one per frame that is written,
	 * wraps from 255 to 0, and is reset to 0 for every new socket.
	 */
	private int _counter = 0;
	private boolean _listWanted = true;	// bez połączenia: łącz z portem listy serwerów (false od reconnect: serwer wybrany)
	
	/**
	 * The crypto fields are volatile because packet handlers and sender threads set them while the
	 * reader thread reads them without _lock.
	 */
	private volatile boolean _handshakeDone = false;
	private volatile CryptMode _incomingCryptMode = CryptMode.CM_NONE;
	private volatile SecretKeySpec _aesKey = null;
	private volatile PrivateKey _rsaKey = null;	// ustawiony przez sendHandshake: następna ramka jest szyfrowana RSA
	private boolean _connectingShown = false;	// okno łączenia już pokazane (tylko ten wątek)
	private long _lastKeepAlive = 0;
	
	/**
	 * -1 means no transaction is waiting for an answer.
	 */
	private volatile int _transType = -1;
	/**
	 * Capacity one: if an answer is already queued, offer drops the new one.
	 */
	private final BlockingQueue<ServerBasePacket> _transAnswer = new ArrayBlockingQueue<ServerBasePacket>(1);
	
	public ConnectionThread()
	{
		super("ConnectionThread");
	}
	
	public void setServer(String host)
	{
		_host = host;
	}
	
	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			Socket s;
			DataInputStream in;
			// Socket and stream are copied under the lock, but the blocking read happens outside
			// it, so senders and reconnect are not held up while the reader waits for data.
			synchronized (_lock)
			{
				s = _socket;
				in = _in;
				// A server has been chosen (reconnect) but no socket is open. The loop sleeps
				// until install, closeConnection or interrupt calls notifyAll.
				if (s == null && !_listWanted)
				{
					// po nieudanym reconnect: czekamy na kolejny
					try
					{
						_lock.wait();
					}
					catch (InterruptedException e)
					{
						break;
					}
					continue;
				}
			}
			
			if (s == null)
			{
				connectToServerList();
				continue;
			}
			
			try
			{
				// Blocks until a frame arrives. A socket closed by another thread makes this
				// throw.
				readPacket(in);
			}
			catch (IOException e)
			{
				boolean dropped;
				synchronized (_lock)
				{
					// gniazdo zamienione lub zamknięte przez nas (reconnect, closeConnection) to nie zerwanie
					dropped = _socket == s;
					if (dropped)
					{
						closeSocket();
						resetState();
						// After a real drop, the loop returns to the server list on its next pass.
						_listWanted = true;
					}
				}
				if (dropped && !isInterrupted())
				{
					_log.info("Connection lost: " + e.getMessage());
					showConnectingWindow();
				}
			}
		}
		
		synchronized (_lock)
		{
			closeSocket();
		}
	}
	
	@Override
	public void interrupt()
	{
		// Closing the socket unblocks a pending read, and notifyAll wakes the wait in run, so the
		// loop can notice the interrupt and exit.
		super.interrupt();
		synchronized (_lock)
		{
			closeSocket();
			_lock.notifyAll();
		}
	}
	
	/**
	 * Łączy z portem listy serwerów (ponawia co kilka sekund, raz pokazując okno łączenia) i prosi o listę.
	 */
	private void connectToServerList()
	{
		while (!isInterrupted())
		{
			Socket s = open(_listPort);
			if (s != null)
			{
				synchronized (_lock)
				{
					// Another thread (reconnect) installed a socket while this one was connecting.
					// The new socket is discarded and the installed one kept.
					if (_socket != null)
					{
						closeQuietly(s);
						return;
					}
					install(s, _listPort);
				}
				// Cleared so that the next run of failures shows the window again, but only once.
				_connectingShown = false;
				// Sent outside the lock because sendPacket takes _lock itself.
				sendPacket(new CPRequestSrvList());
				return;
			}
			
			if (!_connectingShown)
				showConnectingWindow();
			try
			{
				Thread.sleep(RETRY_DELAY);
			}
			catch (InterruptedException e)
			{
				// Catching InterruptedException clears the flag. interrupt() sets it again and
				// closes the socket, so the while condition ends the loop.
				interrupt();
			}
		}
	}
	
	private void showConnectingWindow()
	{
		// Only called from the reader thread, so _connectingShown needs no lock.
		_connectingShown = true;
		GameClient.getInstance().showConnectingWindow();
	}
	
	/**
	 * Łączy z wybranym serwerem (port z listy). Zostawia połączenie, jeśli to ten sam port.
	 * @return false gdy nie można się połączyć (pokazuje komunikat, którego OK wraca do logowania)
	 */
	public boolean reconnect(int port)
	{
		synchronized (_lock)
		{
			// Already connected to that port: the socket is kept and only marked as the chosen
			// server.
			if (_socket != null && _port == port)
			{
				_listWanted = false;
				return true;
			}
			
			// The old socket is cleared before opening, so the reader's failing read is not
			// treated as a drop. Because _listWanted is false, the reader then waits instead of
			// going back to the list.
			closeSocket();
			resetState();
			_listWanted = false;
		}
		
		// Opened outside the lock because connect can block for up to CONNECT_TIMEOUT.
		Socket s = open(port);
		if (s == null)
		{
			try
			{
				// wątek logowania zablokował panel logowania; doLogin(>0) go odblokowuje
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						GameClient.getInstance().doLogin(1);
					}
				});
			}
			catch (Exception e)
			{
				_log.log(Level.WARNING, "doLogin", e);
			}
			GameClient.getInstance().dialogShowHide(true, false, "Nie można połączyć się z wybranym serwerem. Spróbuj ponownie później.",
					DialogForm.DialogBtns.OK, new FDialogLoginFail());
			return false;
		}
		
		synchronized (_lock)
		{
			// Drops any list connection that connectToServerList may have installed while this
			// thread was connecting. install then wakes the waiting reader.
			closeSocket();
			install(s, port);
		}
		return true;
	}
	
	/**
	 * Zamyka połączenie (np. po SPCloseConnection) i wraca do listy serwerów, więc okno logowania wraca.
	 */
	public void closeConnection()
	{
		synchronized (_lock)
		{
			closeSocket();
			resetState();
			_listWanted = true;
			// Wakes a reader waiting in run. With _listWanted true it reconnects to the server
			// list.
			_lock.notifyAll();
		}
	}
	
	public void clearReqServerList()
	{
	}
	
	public boolean isHandshakeDone()
	{
		return _handshakeDone;
	}
	
	/** @return true gdy trwa połączenie z serwerem wybranym przez reconnect(port) (po zerwaniu: z listą serwerów, więc false) */
	public boolean isConnected(int port)
	{
		synchronized (_lock)
		{
			// Returns false while connected only to the server list, even if the port numbers
			// happen to match.
			return _socket != null && _port == port && !_listWanted;
		}
	}
	
	public void setHandshakeDone(boolean done)
	{
		_handshakeDone = done;
	}
	
	public void setIncomingCryptMode(CryptMode mode)
	{
		_incomingCryptMode = mode;
	}
	
	public void setAESKey(byte[] key)
	{
		// The key bytes are copied, so later changes to the caller's array do not change the key.
		_aesKey = new SecretKeySpec(key.clone(), "AES");
	}
	
	/**
	 * Tworzy parę kluczy RSA i wysyła klucz publiczny; odpowiedź SPCryptedAES przychodzi zaszyfrowana tym kluczem.
	 */
	public void sendHandshake()
	{
		try
		{
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair kp = gen.generateKeyPair();
			RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
			
			// Stored before the public key is sent, so the reply frame finds the private key no
			// matter how quickly it arrives.
			_rsaKey = kp.getPrivate();
			sendPacket(new CPPublicRSA(new RSAPublicKeySpec(pub.getModulus(), pub.getPublicExponent())));
		}
		catch (GeneralSecurityException e)
		{
			_log.log(Level.SEVERE, "RSA", e);
		}
	}
	
	/**
	 * Wysyła pakiet (wywoływane z wielu wątków).
	 * @return false gdy brak połączenia lub (dla CM_AES) brak klucza
	 */
	public boolean sendPacket(ClientBasePacket packet)
	{
		byte[] data = packet.getBytes();
		// The first three bytes of getBytes() are skipped. Only the rest is encrypted and framed.
		byte[] body = Arrays.copyOfRange(data, 3, data.length);
		
		// The whole write runs under the lock, so frames from different threads never interleave
		// and counter values follow the order of the frames.
		synchronized (_lock)
		{
			if (_out == null)
				return false;
			
			try
			{
				if (packet.getCryptMode() == CryptMode.CM_AES)
				{
					if (_aesKey == null)
						return false;
					
					Cipher c = Cipher.getInstance(AES_CIPHER);
					c.init(Cipher.ENCRYPT_MODE, _aesKey);
					body = c.doFinal(body);
				}
				
				// The length counts the 3 header bytes and is written high byte first. For
				// example, a 16-byte encrypted body gives len 19, so frame[0]=0 and frame[1]=19.
				// Only the low 16 bits of len fit in the header.
				int len = body.length + 3;
				byte[] frame = new byte[len];
				frame[0] = (byte) (len >> 8);
				frame[1] = (byte) len;
				frame[2] = (byte) _counter;
				System.arraycopy(body, 0, frame, 3, body.length);
				
				_out.write(frame);
				_out.flush();
				// The counter advances only after a successful write.
				_counter = (_counter + 1) & 0xFF;
				return true;
			}
			catch (GeneralSecurityException e)
			{
				_log.log(Level.SEVERE, "AES", e);
			}
			catch (IOException e)
			{
				// zerwanie wykryje wątek odczytu
				_log.info("Send failed: " + e.getMessage());
			}
		}
		return false;
	}
	
	/**
	 * Transakcja: wysyła pakiet i czeka (najwyżej TRANSACTION_TIMEOUT) na odpowiedź 0x7F o podtypie type.
	 * @return odpowiedź lub null gdy jej brak
	 */
	public ServerBasePacket sendPacketTransaction(ClientBasePacket packet, int type)
	{
		synchronized (_transLock)
		{
			// A stale answer is cleared and the type is set before sending, so a fast reply read
			// by the reader thread can already be matched.
			_transAnswer.clear();
			_transType = type;
			try
			{
				if (!sendPacket(packet))
					return null;
				
				return _transAnswer.poll(TRANSACTION_TIMEOUT, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return null;
			}
			finally
			{
				// Reset even on timeout, so a late answer is logged and dropped instead of queued.
				_transType = -1;
			}
		}
	}
	
	/**
	 * Wołane co 200 ms: wysyła CpKeepAlive gdy jest połączenie z kluczem, nie częściej niż co KEEP_ALIVE_DELAY.
	 */
	public void sendKeepAlivePacket()
	{
		long now = System.currentTimeMillis();
		synchronized (_lock)
		{
			if (_out == null || _aesKey == null || !_handshakeDone)
				return;
			if (now - _lastKeepAlive < KEEP_ALIVE_DELAY)
				return;
			
			// Updated under the lock before sending, so concurrent callers within KEEP_ALIVE_DELAY
			// of each other return without sending a second keep-alive.
			_lastKeepAlive = now;
		}
		sendPacket(new CpKeepAlive());
	}
	
	// ================================================================================================
	
	/**
	 * Czyta jedną ramkę, odszyfrowuje i obsługuje jej pakiet.
	 */
	private void readPacket(DataInputStream in) throws IOException
	{
		int len = in.readUnsignedShort();
		in.readUnsignedByte(); // licznik
		// len includes the 3 header bytes. Anything under 4 means an empty body or a corrupt
		// stream and ends the connection through the IOException.
		if (len < 4)
			throw new IOException("Bad frame length " + len);
		
		byte[] body = new byte[len - 3];
		in.readFully(body);
		
		try
		{
			PrivateKey rsa = _rsaKey;
			if (rsa != null)
			{
				// The RSA key is cleared before decrypting, so only the single frame after
				// sendHandshake uses RSA, even if that decryption fails.
				_rsaKey = null;
				Cipher c = Cipher.getInstance(RSA_CIPHER);
				c.init(Cipher.DECRYPT_MODE, rsa);
				body = c.doFinal(body);
			}
			else if (_incomingCryptMode == CryptMode.CM_AES)
			{
				Cipher c = Cipher.getInstance(AES_CIPHER);
				c.init(Cipher.DECRYPT_MODE, _aesKey);
				body = c.doFinal(body);
			}
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			// An undecryptable frame is skipped, but the connection stays open.
			_log.warning("Cannot decrypt packet: " + e);
			return;
		}
		if (body.length == 0)
			return;
		
		ByteBuffer buf = ByteBuffer.wrap(body);
		byte opcode = buf.get();
		int type = -1;
		// Transaction packets carry their sub-type in the second byte. For a body {SP_TRANSACTION,
		// t, d...}, type is t and the packet sees only d....
		if (opcode == PacketType.SP_TRANSACTION && buf.hasRemaining())
			type = buf.get();
		
		// slice gives the packet a buffer that starts at its own data.
		ServerBasePacket packet = createPacket(opcode, type, buf.slice());
		if (packet == null)
		{
			_log.warning("Unknown packet " + (opcode & 0xFF) + (type >= 0 ? "/" + type : ""));
			return;
		}
		
		try
		{
			// Parsing happens on the reader thread. A RuntimeException skips only this packet.
			packet.readImpl();
		}
		catch (RuntimeException e)
		{
			_log.log(Level.WARNING, "Packet " + packet.getClass().getSimpleName(), e);
			return;
		}
		
		// klucz AES jest potrzebny do następnej ramki, a odpowiedź transakcji czekającemu (też w wątku Swinga)
		if (opcode == PacketType.SP_CRYPTED_AES || opcode == PacketType.SP_TRANSACTION)
		{
			// Runs synchronously so the AES key from SP_CRYPTED_AES is in place before the next
			// frame is read. For a transaction, the handler finishes before the waiter receives
			// the packet.
			runPacket(packet);
			if (opcode == PacketType.SP_TRANSACTION)
			{
				if (type == _transType)
					_transAnswer.offer(packet);
				else
					_log.info("Transaction answer " + type + " dropped");
			}
			return;
		}
		
		// pozostałe pakiety zmieniają widoki: po kolei w wątku Swinga
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				runPacket(packet);
			}
		});
	}
	
	private static void runPacket(ServerBasePacket packet)
	{
		try
		{
			packet.runImpl();
		}
		catch (RuntimeException e)
		{
			_log.log(Level.WARNING, "Packet " + packet.getClass().getSimpleName(), e);
		}
	}
	
	private static ServerBasePacket createPacket(byte opcode, int type, ByteBuffer buf)
	{
		// Returns null for an unknown opcode and also for an unknown transaction sub-type, since
		// the inner switch falls through.
		switch (opcode)
		{
			case PacketType.SP_REPLY_SERVLIST:
				return new SPServerList(buf);
			case PacketType.SP_CLOSE_CONNECTION:
				return new SPCloseConnection(buf);
			case PacketType.SP_CRYPTED_AES:
				return new SPCryptedAES(buf);
			case PacketType.SP_LOGIN_RESULT:
				return new SPLoginResult(buf);
			case PacketType.SP_MAP_DATA:
				return new SPMapData(buf);
			case PacketType.SP_HTML_DATA:
				return new SPHtmlData(buf);
			case PacketType.SP_TUTORIAL_STATE:
				return new SPTutorialState(buf);
			case PacketType.SP_PLAYER_STATE:
				return new SPPlayerState(buf);
			case PacketType.SP_UPDATE_MAP:
				return new SPUpdateMap(buf);
			case PacketType.SP_MINIMAP_DATA:
				return new SPMinimapData(buf);
			case PacketType.SP_WAREHOUSE_DATA:
				return new SPWarehouseData(buf);
			case PacketType.SP_ITEM_TABLE:
				return new SPItemTableData(buf);
			case PacketType.SP_FARM_DATA:
				return new SPFarmData(buf);
			case PacketType.SP_MAILBOX_STATE:
				return new SPMailboxState(buf);
			case PacketType.SP_PGR_DATA:
				return new SPPgrData(buf);
			case PacketType.SP_HTML_UPDATE:
				return new SPHtmlUpdate(buf);
			case PacketType.SP_WILDPL_DATA:
				return new SPWildPlantsData(buf);
			case PacketType.SP_CLUB_DATA:
				return new SPClubData(buf);
			case PacketType.SP_HIDDENT_DATA:
				return new SPHiddenTrainerData(buf);
			case PacketType.SP_CHICKEN_GAME:
				return new SPChcickenGame(buf);
			case PacketType.SP_FISHING_STATUS:
				return new SPFishingStatus(buf);
			case PacketType.SP_RPG_CHARSHEET:
				return new SPRpgCharsheet(buf);
			case PacketType.SP_RPG_ITEM_TABLE:
				return new SPRpgItemTableData(buf);
			case PacketType.SP_ARENA_STATE:
				return new SPArenaState(buf);
			case PacketType.SP_TRANSACTION:
				switch (type)
				{
					case PacketType.SPT_REP_MAP_INFO:
						return new SPTRepMapInfo(buf);
					case PacketType.SPT_HTML_VERIFY:
						return new SPTHtmlVerify(buf);
					case PacketType.SPT_PL_PGR_LIST:
						return new SPTPlayerPgrList(buf);
				}
		}
		return null;
	}
	
	private Socket open(int port)
	{
		Socket s = new Socket();
		try
		{
			s.connect(new InetSocketAddress(_host, port), CONNECT_TIMEOUT);
			// TCP_NODELAY stops small frames such as keep-alives from being held back to be merged
			// with later data.
			s.setTcpNoDelay(true);
			return s;
		}
		catch (IOException e)
		{
			_log.info("Cannot connect to " + _host + ":" + port + ": " + e.getMessage());
			closeQuietly(s);
			return null;
		}
	}
	
	/** pod _lock */
	private void install(Socket s, int port)
	{
		try
		{
			// If either stream cannot be obtained, the socket is closed and the previous fields
			// stay as they were. notifyAll still wakes the reader so it can check the state again.
			_in = new DataInputStream(s.getInputStream());
			_out = s.getOutputStream();
			_socket = s;
			_port = port;
			_counter = 0;
		}
		catch (IOException e)
		{
			closeQuietly(s);
		}
		_lock.notifyAll();
	}
	
	/** pod _lock */
	private void closeSocket()
	{
		if (_socket != null)
			closeQuietly(_socket);
		// The fields are cleared even when no socket was open, so the state is consistent after
		// every call.
		_socket = null;
		_in = null;
		_out = null;
		_port = 0;
	}
	
	/**
	 * Called only together with closeSocket. The next connection has to repeat the handshake
	 * before AES frames can be read or sent.
	 */
	private void resetState()
	{
		_handshakeDone = false;
		_aesKey = null;
		_rsaKey = null;
		_incomingCryptMode = CryptMode.CM_NONE;
	}
	
	private static void closeQuietly(Socket s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
	}
}
