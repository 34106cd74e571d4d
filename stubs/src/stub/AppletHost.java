package stub;

import com.talmetro.gameclient.GameClient;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * STAND-IN for the browser's Java plug-in (no browser with one can be had). It does the host's part and no
 * more: gives a GameClient an AppletStub whose code base is http://127.0.0.1/ (so the applet connects to
 * this machine; the port is the pgr.port property ConnectionThread reads), shows it in a window, calls
 * init() and start(), and keeps cookies like a plug-in does (a CookieHandler, saved in a small file so the
 * login survives a restart).
 *
 * Run: {@code java -cp target/GameClient.jar:target/test-classes stub.AppletHost}
 * (-Dpgr.port=7777, -Dstub.cookies=target/applet-cookies.properties; argument "reload": a second
 * init() in the same JVM, as when the page is reloaded).
 */
public class AppletHost
{
	public static void main(String[] args) throws Exception
	{
		CookieHandler.setDefault(new FileCookieHandler(new File(System.getProperty("stub.cookies", "target/applet-cookies.properties"))));
		
		final GameClient applet = new GameClient();
		applet.setStub(new Stub());
		applet.setPreferredSize(new Dimension(900, 600));
		
		final JFrame frame = new JFrame("PGR Online (applet)");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setResizable(false);
				frame.add(applet);
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
		
		applet.init();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			@Override
			public void run()
			{
				frame.validate();
			}
		});
		applet.start();
		
		if (args.length > 0 && args[0].equals("reload"))
		{
			// page reloaded: a new applet instance in the same JVM
			GameClient again = new GameClient();
			again.setStub(new Stub());
			again.init();
		}
	}
	
	/** The applet's view of the page: code base and document base on this machine. */
	private static class Stub implements AppletStub
	{
		@Override
		public boolean isActive()
		{
			return true;
		}
		
		@Override
		public URL getDocumentBase()
		{
			return getCodeBase();
		}
		
		@Override
		public URL getCodeBase()
		{
			try
			{
				return URI.create("http://127.0.0.1/").toURL();
			}
			catch (MalformedURLException e)
			{
				throw new IllegalStateException(e);
			}
		}
		
		@Override
		public String getParameter(String name)
		{
			return null;
		}
		
		@Override
		public AppletContext getAppletContext()
		{
			return null;
		}
		
		@Override
		public void appletResize(int width, int height)
		{
			// fixed size window
		}
	}
	
	/** Browser cookies: name=value per host, answered in one Cookie header, saved to a file on each change. */
	private static class FileCookieHandler extends CookieHandler
	{
		private final File _file;
		private final Properties _cookies = new Properties();
		
		FileCookieHandler(File file) throws IOException
		{
			_file = file;
			if (_file.exists())
			{
				try (InputStream in = new FileInputStream(_file))
				{
					_cookies.load(in);
				}
			}
		}
		
		@Override
		public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders)
		{
			String prefix = uri.getHost() + " ";
			List<String> pairs = new ArrayList<String>();
			for (String key : _cookies.stringPropertyNames())
			{
				if (key.startsWith(prefix))
					pairs.add(key.substring(prefix.length()) + "=" + _cookies.getProperty(key));
			}
			
			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			if (!pairs.isEmpty())
				headers.put("Cookie", Collections.singletonList(String.join("; ", pairs)));
			return headers;
		}
		
		@Override
		public synchronized void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException
		{
			List<String> setCookies = responseHeaders.get("Set-Cookie");
			if (setCookies == null)
				return;
			
			for (String setCookie : setCookies)
			{
				// "name=value; expires=...; path=/": only name=value is kept
				String pair = setCookie.split(";")[0];
				int eq = pair.indexOf('=');
				if (eq > 0)
					_cookies.setProperty(uri.getHost() + " " + pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
			
			try (OutputStream out = new FileOutputStream(_file))
			{
				_cookies.store(out, "cookies of the applet host stand-in");
			}
		}
	}
}
