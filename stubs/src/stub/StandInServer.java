package stub;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the PGR Online game server (the real one cannot be had). It lets the client run on this
 * machine: listens on 127.0.0.1 only, serves the server list, the RSA/AES handshake, the login and what
 * the game window needs, from the plain files in the data directory (formats: GameData). It prints every
 * packet it receives, decoded, one line each.
 *
 * Run: {@code java -cp target/test-classes stub.StandInServer} (-Dpgr.port=7777, -Dstub.data=stubs/data).
 * Tests: {@code StandInServer.start(0, dir)} then {@link #getPort()}, {@link #getReceived()}, {@link #close()}.
 */
public class StandInServer implements Closeable
{
	private final ServerSocket _serverSocket;
	private final GameData _data;
	private final Set<Session> _sessions = ConcurrentHashMap.newKeySet();
	private final List<String> _received = new ArrayList<String>();
	
	public static void main(String[] args) throws IOException
	{
		StandInServer s = start(Integer.getInteger("pgr.port", 7777), new File(System.getProperty("stub.data", "stubs/data")));
		System.out.println("* stand-in game server on 127.0.0.1:" + s.getPort());
	}
	
	/** Starts listening (port 0: any free port) and accepting in a thread of its own. */
	public static StandInServer start(int port, File dataDir) throws IOException
	{
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		StandInServer server = new StandInServer(ss, new GameData(dataDir, ss.getLocalPort()));
		new Thread(server::acceptLoop, "StandInServer").start();
		return server;
	}
	
	private StandInServer(ServerSocket ss, GameData data)
	{
		_serverSocket = ss;
		_data = data;
	}
	
	public int getPort()
	{
		return _serverSocket.getLocalPort();
	}
	
	public GameData getData()
	{
		return _data;
	}
	
	/** the lines printed for received packets so far, e.g. "<rolnik> CpKeepAlive" */
	public List<String> getReceived()
	{
		synchronized (_received)
		{
			return new ArrayList<String>(_received);
		}
	}
	
	/** Stops listening and drops every connection. */
	@Override
	public void close() throws IOException
	{
		_serverSocket.close();
		for (Session s : _sessions)
			s.disconnect();
	}
	
	void received(String line)
	{
		System.out.println(line);
		synchronized (_received)
		{
			_received.add(line);
		}
	}
	
	boolean removeSession(Session s)
	{
		return _sessions.remove(s);
	}
	
	private void acceptLoop()
	{
		int number = 0;
		while (!_serverSocket.isClosed())
		{
			try
			{
				Socket socket = _serverSocket.accept();
				socket.setTcpNoDelay(true);
				Session s = new Session(this, socket, ++number);
				_sessions.add(s);
				new Thread(s, "Session-" + number).start();
			}
			catch (IOException e)
			{
				// closed
			}
		}
	}
}
