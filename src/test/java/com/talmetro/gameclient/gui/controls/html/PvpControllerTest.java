/*
 * Tests the arena fight control in two ways. One test runs a full fight against the fixture's
 * server, pressing buttons on a PvpController and reading its ProgressBars. The other tests feed
 * standalone PvpController instances a state string through setValue, with no page or server
 * involved. The fight test folds what is shown into one string and waits after each press for it
 * to change, because replies arrive asynchronously. The standalone tests check which children are
 * visible once a state has ended the fight.
 */
package com.talmetro.gameclient.gui.controls.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.ProgressBar;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The arena against the stand-in (stubs/data/arena.txt): rolnik has 55 HP and hits for 15 (his charsheet). */
class PvpControllerTest
{
	/**
	 * Shared fixture; the standalone tests use it only for the logged-in server time.
	 */
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		f.enterGame("rolnik", "rolnik1");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	/**
	 * Sends a link as a CPHtmlCommand packet, which opens a page without going through any dialog.
	 */
	static void link(String link)
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink(link, 0);
		GameClient.sendPacket(cmd);
	}
	
	static boolean pageSays(String text)
	{
		return f.page(text) != null;
	}
	
	static HtmlButton button(String text)
	{
		// Matches the exact text and gives null when no such button is on screen, which the test
		// uses to check that a button has gone.
		return f.find(HtmlButton.class, b -> b.getText().equals(text));
	}
	
	/** presses a fight button and waits until the state sent back changes what is shown */
	static void press(String text, Supplier<String> shown) throws Exception
	{
		// Captured before the press so the wait can tell the reply apart from the old state.
		String before = shown.get();
		// fireHref sends the button's link without any mouse event.
		SwingUtilities.invokeAndWait(() -> button(text).fireHref());
		f.waitFor(() -> !shown.get().equals(before), "fight state after " + text);
		// Waiting out that repeat keeps a repeated link from being taken as the reply to the next
		// press.
		Thread.sleep(550); // the page takes the same link again after 500 ms
	}
	
	/** paints the bar: its left quarter, filled at a half, looks other than its empty right quarter */
	static boolean showsHalfFilled(ProgressBar bar)
	{
		// Painted into an off-screen image of the bar's size, so the check does not need the bar
		// to be visible.
		BufferedImage img = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		bar.paint(g);
		g.dispose();
		// Compares two pixels on the middle row at 1/4 and 3/4 of the width; for a 200-pixel bar
		// that is x 50 against x 150.
		return img.getRGB(bar.getWidth() / 4, bar.getHeight() / 2) != img.getRGB(bar.getWidth() * 3 / 4, bar.getHeight() / 2);
	}
	
	@Test
	void fightMovesToItsEndText() throws Exception
	{
		link("html arena info"); // the right column's arena icon
		f.click("Do walki!");
		f.waitFor(() -> f.find(PvpController.class, c -> true) != null && button("Atakuj") != null, "fight page");
		PvpController pvp = f.find(PvpController.class, c -> true);
		// Children 0 and 1 are taken as the own and the target's bars by position, so a change in
		// child order breaks these casts.
		ProgressBar myHp = (ProgressBar) pvp.getComponent(0);
		ProgressBar target = (ProgressBar) pvp.getComponent(1);
		// For example "55 40/40 false": own value, target value over its end value, and whether a
		// Zakończ button exists.
		Supplier<String> shown = () -> myHp.getValNow() + " " + target.getValNow() + "/" + target.getValEnd() + " " + (button("Zakończ") != null);
		f.waitFor(() -> shown.get().equals("55 40/40 false"), "full HP, the first opponent targeted");
		
		press("Zmień cel", shown);
		assertEquals("55 30/30 false", shown.get());
		press("Atakuj", shown);
		// The own value drops 55 - 43 = 12 in one round, and the target goes from 30 to 15.
		assertEquals("43 15/30 false", shown.get()); // hit for 15, all three hit back
		assertTrue(showsHalfFilled(target), "the target's bar shows its fill");
		press("Atakuj", shown);
		assertEquals("34 50/50 false", shown.get()); // the tourist is down: the official is the target
		press("Atakuj", shown);
		press("Nalewka Mariana", shown);
		// The elixir restores the own value to the 55 seen at the start.
		assertEquals("55 35/50 false", shown.get());
		assertTrue(button("Nalewka Mariana") == null, "elixir cooling down");
		// Five more attacks, each waiting for its own state change before the next press.
		for (int i = 0; i < 5; i++)
			press("Atakuj", shown);
		assertEquals("25 10/40 false", shown.get());
		press("Atakuj", shown);
		
		// all down: the end text, only "Zakończ" left
		assertTrue(button("Atakuj") == null && button("Unik") == null && !target.isVisible());
		// Polled because the button appears before it is enabled.
		f.waitFor(() -> button("Zakończ").isEnabled(), "Zakończ enabled a second later");
		long money = PlayerStatus.getInstance().getMoney().value();
		SwingUtilities.invokeAndWait(() -> button("Zakończ").fireHref());
		// The prize is checked against the money read just before, not as an absolute value.
		f.waitFor(() -> pageSays("Wygrałeś!") && PlayerStatus.getInstance().getMoney().value() == money + 2000, "result page, prize paid");
		f.click("OK");
	}
	
	@Test
	void fightEndsWhenTimeIsUpOrThePlayerIsDown() throws Exception
	{
		HyperlinkListener none = e -> { };
		// One millisecond before the server time, so the first control's time has already passed;
		// later is one minute after that.
		long past = PlayerStatus.getInstance().getServerTime() - 1;
		long later = past + 60000;
		PvpController[] c = new PvpController[2];
		// Each control gets its own forward button, so the test can tell which control disabled
		// it.
		JButton[] forward = { new JButton(), new JButton() };
		SwingUtilities.invokeAndWait(() ->
		{
			for (int i = 0; i < 2; i++)
			{
				c[i] = new PvpController(none);
				c[i].setForwardButton(forward[i]);
				c[i].setSize(420, 225);
			}
			// The two states match except for the time and one value, 30 here and 0 in the second,
			// so each one meets a different end condition.
			c[0].setValue("1\n" + past + "\n2\n0\n1\n0\n0\n0\n0\n1\nJa\n30\n55\n2\nZenek\n20\n40");
			c[1].setValue("1\n" + later + "\n2\n0\n1\n0\n0\n0\n0\n1\nJa\n0\n55\n2\nZenek\n20\n40");
		});
		for (int i = 0; i < 2; i++)
		{
			PvpController pvp = c[i];
			// Child 6 is taken as Zakończ; it appears after a delay, so this waits instead of
			// asserting at once.
			f.waitFor(() -> pvp.getComponent(6).isVisible(), "Zakończ shown");
			assertFalse(pvp.getComponent(2).isVisible()); // Atakuj
			assertFalse(forward[i].isEnabled()); // the end text instead of the target
		}
	}
	
	@Test
	void aLoneParticipantAndALaterStateAreShown() throws Exception
	{
		HyperlinkListener none = e -> { };
		long later = PlayerStatus.getInstance().getServerTime() + 60000;
		// The %d is the only part that varies: formatted first with 30, then with 0.
		String duel = "1\n" + later + "\n2\n0\n1\n0\n0\n0\n0\n1\nJa\n%d\n55\n2\nZenek\n20\n40";
		PvpController[] c = new PvpController[2];
		SwingUtilities.invokeAndWait(() ->
		{
			for (int i = 0; i < 2; i++)
			{
				c[i] = new PvpController(none);
				c[i].setForwardButton(new JButton());
				c[i].setSize(420, 225);
			}
			// A state listing a single participant, so the end button shows without any wait.
			c[0].setValue("1\n" + later + "\n1\n0\n-1\n0\n0\n0\n0\n1\nJa\n30\n55"); // nobody left to fight
			c[1].setValue(String.format(duel, 30));
		});
		// Asserted without waiting, because this state shows the end button at once.
		assertTrue(c[0].getComponent(6).isVisible()); // Zakończ
		Thread.sleep(300); // the refresher of a page not on screen has ended
		// A second setValue on a control that already showed a state must still end the fight.
		SwingUtilities.invokeAndWait(() -> c[1].setValue(String.format(duel, 0)));
		assertTrue(c[1].getComponent(6).isVisible());
	}
}
