package com.talmetro.gameclient;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.forms.LoginForm;
import com.talmetro.gameclient.util.GameCfgFileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import stub.StandInServer;

/**
 * Starts the stand-in game server (stubs/) in-process on a free port and the real client (frame mode, 2D map,
 * settings in a temporary user.home) against it, and waits for the login form. GameClient is a singleton, so
 * one fixture per test class (each test class runs in its own JVM):
 * <pre>
 * static StandInFixture f;
 * &#64;BeforeAll static void start() throws Exception { f = StandInFixture.start(); }
 * &#64;AfterAll static void stop() throws Exception { f.close(); }
 *
 * f.enterGame("rolnik", "rolnik1");                  // logs in, waits for the game window with the player's data
 * f.waitFor(() -> ..., "what we wait for");          // polls a condition for up to 15 s
 * f.find(JButton.class, b -> b.getText().equals("OK")); f.click("OK");   // showing components
 * f.server().getReceived()                           // decoded packets the client sent, e.g. "&lt;rolnik&gt; CpKeepAlive"
 * </pre>
 */
public class StandInFixture implements AutoCloseable
{
	private StandInServer _server;
	
	public static StandInFixture start() throws Exception
	{
		// A fresh temporary home keeps earlier settings out of the test; the 2D map setting is
		// written there before the client starts.
		System.setProperty("user.home", Files.createTempDirectory("pgr-home").toString());
		new GameCfgFileManager().setParam("Enable3D", "0");
		
		StandInFixture f = new StandInFixture();
		f._server = StandInServer.start(0, new File("stubs/data"));
		System.setProperty("pgr.host", "127.0.0.1");
		System.setProperty("pgr.port", "" + f._server.getPort());
		
		GameClient c = new GameClient(); // as GameFrame.main
		c.setPreferredSize(new Dimension(900, 600));
		c.setIsFrame();
		c.init();
		// Waits for the form and for an enabled Start button, up to 15 s.
		f.waitFor(() -> f.loginForm() != null && f.find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "login form");
		return f;
	}
	
	public StandInServer server()
	{
		return _server;
	}
	
	/** the showing server page whose text contains text, or null */
	public JEditorPane page(String text)
	{
		return find(JEditorPane.class, p ->
		{
			try
			{
				return p.getDocument().getText(0, p.getDocument().getLength()).contains(text);
			}
			catch (BadLocationException e)
			{
				return false;
			}
		});
	}
	
	/** Stops the stand-in (the client sees the connection drop). */
	@Override
	public void close() throws Exception
	{
		_server.close();
	}
	
	/** Restarts the stand-in on the same port after close(). */
	public void restart() throws Exception
	{
		_server = StandInServer.start(_server.getPort(), new File("stubs/data"));
	}
	
	/** the login form when it is on screen */
	public LoginForm loginForm()
	{
		return find(LoginForm.class, l -> true);
	}
	
	/** Fills the login form and presses Start (server: index in the list). */
	public void login(String login, String password, int server) throws Exception
	{
		waitFor(() -> find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "enabled login form");
		// The fields are filled on the event thread; the combo box index selects the server.
		SwingUtilities.invokeAndWait(() ->
		{
			LoginForm form = loginForm();
			find(form, JComboBox.class, c -> true).setSelectedIndex(server);
			find(form, JTextField.class, t -> !(t instanceof JPasswordField)).setText(login);
			find(form, JPasswordField.class, t -> true).setText(password);
		});
		click("Start");
	}
	
	/** Logs in on the first server and waits for the game window with the player's data and map. */
	public void enterGame(String login, String password) throws Exception
	{
		login(login, password, 0);
		// Returns only once the player's data, the showing game panel and the warehouse are all
		// present.
		waitFor(() -> PlayerStatus.getInstance().isHaveData() && GameClient.getInstance().getGamePanel().isShowing()
				&& PlayerStatus.getInstance().getWarehouse() != null, "game window");
	}
	
	/** Clicks the showing button with this text. */
	public void click(String text) throws Exception
	{
		waitFor(() -> find(JButton.class, b -> b.getText().equals(text)) != null, "button " + text);
		SwingUtilities.invokeAndWait(() -> find(JButton.class, b -> b.getText().equals(text)).doClick());
	}
	
	public void waitFor(BooleanSupplier condition, String what) throws Exception
	{
		// Polls every 50 ms for at most 15 s and fails the test, naming what it waited for.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(50);
		}
	}
	
	/** the first showing component of this type on the client's window that matches, or null */
	public <T extends Component> T find(Class<T> type, Predicate<T> match)
	{
		assertNotNull(GameClient.getInstance());
		// Components are read on the event thread; on that thread the search runs directly, since
		// invokeAndWait cannot be called from it.
		if (SwingUtilities.isEventDispatchThread())
			return find(GameClient.getInstance().getLayeredPane(), type, match);
		AtomicReference<T> found = new AtomicReference<T>();
		try
		{
			SwingUtilities.invokeAndWait(() -> found.set(find(GameClient.getInstance().getLayeredPane(), type, match)));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return found.get();
	}
	
	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> match)
	{
		for (Component child : c.getComponents())
		{
			// A hidden component is skipped along with all its children, so only what is on screen
			// is found.
			if (!child.isShowing())
				continue;
			// Depth-first: a matching component is returned before its own children are searched.
			if (type.isInstance(child) && match.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container)
			{
				T t = find((Container) child, type, match);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
