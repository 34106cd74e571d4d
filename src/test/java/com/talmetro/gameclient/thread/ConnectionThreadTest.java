/*
 * Runs the client against the fixture's server through whole sessions: the server list, login, map
 * data, packet sends, keep-alives, a transaction timeout and loss of the server. All tests share
 * one fixture, and every test that enters the game ends with logout, which waits for an enabled
 * login form. received counts the server's log lines for a packet, so the keep-alive test can
 * compare counts before and after.
 */
package com.talmetro.gameclient.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gui.forms.CantConnectForm;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPTReqMapInfo;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionThreadTest
{
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	private static long received(String packet)
	{
		// Counts log lines ending in "> " plus the packet text, matching the form of lines such as
		// "<rolnik> CPTReqMapInfo x=3 y=4".
		return f.server().getReceived().stream().filter(l -> l.endsWith("> " + packet)).count();
	}
	
	/** logout link → SPCloseConnection(0) → back to the server list and an enabled login form */
	private static void logout() throws Exception
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink("html account logout", 0);
		assertTrue(GameClient.sendPacket(cmd));
		f.waitFor(() -> f.find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "login form after logout");
	}
	
	@Test
	void serverListThenLoginOpensGameWindow() throws Exception
	{
		JComboBox<?> servers = f.find(JComboBox.class, c -> true);
		// Index 0 is the server the logins reach, and index 1 is the one the failure tests use.
		assertEquals("Testowy", servers.getItemAt(0));
		assertEquals("Zamknięty", servers.getItemAt(1));
		
		f.enterGame("rolnik", "rolnik1");
		PlayerStatus ps = PlayerStatus.getInstance();
		// The player id, name and selected id are the values the fixture's server sends for this
		// account.
		assertEquals(1001, ps.getPlayerId());
		assertEquals("Rolnik Janek", ps.getName());
		assertEquals(5001, ps.getSelectedPgrId());
		f.waitFor(() -> TerrainMap.getInstance().isHaveData(), "map data");
		
		logout();
		assertTrue(f.server().getReceived().contains("<rolnik> CPHtmlCommand link=\"html account logout\""));
	}
	
	@Test
	void serverPacketsChangeViewsOnSwingThread() throws Exception
	{
		List<String> offSwing = new CopyOnWriteArrayList<>();
		// Records every component added outside the event thread, with its class and thread name;
		// the toolkit listener sees container events from all components.
		AWTEventListener l = e ->
		{
			if (e.getID() == ContainerEvent.COMPONENT_ADDED && !SwingUtilities.isEventDispatchThread())
				offSwing.add(((ContainerEvent) e).getChild().getClass().getSimpleName() + " in " + Thread.currentThread().getName());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(l, AWTEvent.CONTAINER_EVENT_MASK);
		try
		{
			f.enterGame("rolnik", "rolnik1");
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html mail new", 0);
			assertTrue(GameClient.sendPacket(cmd));
			f.waitFor(() -> f.page("Do:") != null, "new mail page");
		}
		finally
		{
			Toolkit.getDefaultToolkit().removeAWTEventListener(l);
		}
		// An empty list means every view change during login and while opening the mail page ran
		// on the Swing thread.
		assertEquals(List.of(), offSwing);
		
		logout();
	}
	
	@Test
	void keepAliveOnlyWithKeyAndAtMostEveryFewSeconds() throws Exception
	{
		// Baseline taken on the login form, where there is no key, so the count must not grow.
		long before = received("CpKeepAlive");
		Thread.sleep(1000); // the keep-alive thread calls every 200 ms; no key on the login form
		assertEquals(before, received("CpKeepAlive"));
		
		f.enterGame("premium", "premium1");
		// Entering the game provides a key, and exactly one keep-alive must then arrive.
		f.waitFor(() -> received("CpKeepAlive") == before + 1, "first keep-alive");
		// Twenty direct calls made right after add nothing within the next second, so the count
		// stays at before + 1.
		for (int i = 0; i < 20; i++)
			GameClient.getConnectionThread().sendKeepAlivePacket();
		Thread.sleep(1000);
		assertEquals(before + 1, received("CpKeepAlive"));
		
		logout();
	}
	
	@Test
	void transactionWithoutAnswerReturnsNullAfterTimeout() throws Exception
	{
		f.enterGame("rolnik", "rolnik1");
		long t = System.currentTimeMillis();
		// The server never answers this request, so the call blocks at least 4900 ms and then
		// returns null; the request itself must still have reached the server.
		assertNull(GameClient.getConnectionThread().sendPacketTransaction(new CPTReqMapInfo(3, 4), 0));
		assertTrue(System.currentTimeMillis() - t >= 4900);
		assertTrue(f.server().getReceived().contains("<rolnik> CPTReqMapInfo x=3 y=4"));
		
		logout();
	}
	
	@Test
	void serverStopShowsConnectingWindowAndRestartBringsLoginBack() throws Exception
	{
		// Closing the fixture stops the server mid-session; the client must show the can't-connect
		// form and no login form.
		f.close();
		f.waitFor(() -> f.find(CantConnectForm.class, c -> true) != null, "can't-connect form");
		assertNull(f.loginForm());
		
		// After the restart the client must reach an enabled login form again with no action from
		// the test.
		f.restart();
		f.waitFor(() -> f.find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "login form");
		assertNotNull(f.loginForm());
	}
}
