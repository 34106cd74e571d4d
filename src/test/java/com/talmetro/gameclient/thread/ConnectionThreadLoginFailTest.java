/*
 * Runs failing login attempts against the fixture's server and checks that each one ends at an
 * enabled Start button. A refused password shows its reason, and a server with nothing listening
 * shows a connection error; both must be dismissed with OK. A connection that is accepted and then
 * closed at once returns the login form with no click needed. One fixture serves all three tests
 * and is closed once at the end.
 */
package com.talmetro.gameclient.thread;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gui.controls.DisabledPanel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionThreadLoginFailTest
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
	
	private static void waitForText(String text) throws Exception
	{
		// Polls until some label's text contains the given text; the null check skips labels that
		// have no text.
		f.waitFor(() -> f.find(JLabel.class, l -> l.getText() != null && l.getText().contains(text)) != null, text);
	}
	
	@Test
	void wrongPasswordShowsReasonThenLoginForm() throws Exception
	{
		f.login("rolnik", "zlehaslo", 0);
		waitForText("Nieprawidłowy login lub hasło.");
		f.click("OK");
		// An enabled Start button means the login form is usable again, and the game panel must
		// not be showing.
		f.waitFor(() -> f.find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "login form");
		assertFalse(GameClient.getInstance().getGamePanel().isShowing());
	}
	
	@Test
	void unreachableServerShowsLoginFailedThenLoginForm() throws Exception
	{
		f.login("rolnik", "rolnik1", 1); // "Zamknięty": nothing listens on its port
		waitForText("Nie można połączyć się z wybranym serwerem.");
		f.click("OK");
		f.waitFor(() -> f.find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "login form");
	}
	
	@Test
	void connectionDroppedBeforeHandshakeGivesTheLoginFormBack() throws Exception
	{
		// Binds port 7799 on loopback with a backlog of one; the try block closes the socket once
		// the attempt is over.
		try (ServerSocket dropping = new ServerSocket(7799, 1, InetAddress.getLoopbackAddress()))
		{
			Thread t = new Thread(() ->
			{
				try
				{
					// Accepts one connection and closes it immediately; any IOException, such as
					// the socket closing first, ends the thread quietly.
					dropping.accept().close();
				}
				catch (IOException e)
				{
				}
			});
			t.start();
			f.login("premium", "premium1", 1); // "Zamknięty": here it takes the connection and drops it
			// Waits up to 15 seconds for that accept before the try block closes the socket.
			t.join(15000);
		}
		f.waitFor(() -> f.find(JButton.class, b -> b.getText().equals("Start") && b.isEnabled()) != null, "login form");
		// The panel behind dialogs must be enabled again as well.
		assertTrue(f.find(DisabledPanel.class, p -> true).isEnabled());
	}
}
