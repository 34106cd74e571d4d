/*
 * Opens rolnik's quest pages from status bar icons at fixed x positions and follows what those
 * pages do. The chicken test activates a hyperlink in the page directly, then waits for the
 * chicken room and for the return to the PGR yard. The trader test reads an HtmlTimer's remaining
 * time and counts the randomshow link in the server log: once when the page opens, and a second
 * time when the timer reaches zero.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gui.controls.html.HtmlTimer;
import com.talmetro.gameclient.gui.forms.RichDialog;

import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The quest icons of rolnik (tutorial finished) against the stand-in: the chicken room and Handlarz Heniek's countdown. */
class QuestPagesTest
{
	/**
	 * Icon x positions on the status bar. clickStatusBar always clicks at y 20.
	 */
	private static final int QUEST_X = 55;
	private static final int TRADER_X = 25;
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
	
	static void clickStatusBar(int x) throws Exception
	{
		StatusPanel p = GameClient.getStatusPanel();
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, 20, 1,
				false, MouseEvent.BUTTON1)));
	}
	
	static long received(String text)
	{
		// Counts the log lines that contain the text, so the tests can tell one sending from two.
		return f.server().getReceived().stream().filter(l -> l.contains(text)).count();
	}
	
	@Test
	void chickenRoomOpensAndTheStandInTakesTheClientBack() throws Exception
	{
		clickStatusBar(QUEST_X);
		f.waitFor(() -> f.page("zajrzyj do kurnika") != null, "quest page");
		JEditorPane quests = f.page("zajrzyj do kurnika");
		// Fires ACTIVATED with a null URL and the link text as the description, the way the page's
		// own link would.
		SwingUtilities.invokeAndWait(() -> quests.fireHyperlinkUpdate(new HyperlinkEvent(quests, HyperlinkEvent.EventType.ACTIVATED, null,
				"html chicken enter")));
		f.waitFor(() -> GameClient.getChickenPanel().isShowing(), "chicken room");
		// By the time the room shows, no RichDialog may still be active.
		assertNull(RichDialog.getActiveInstance(), "the pages closed");
		f.waitFor(() -> GameClient.getPgrPanel().isShowing(), "back in the PGR yard");
	}
	
	@Test
	void traderCountdownFiresItsHrefAtZero() throws Exception
	{
		clickStatusBar(TRADER_X);
		f.waitFor(() -> f.find(HtmlTimer.class, t -> true) != null, "countdown page");
		long left = f.find(HtmlTimer.class, t -> true).getRemainingTime();
		// At most 8000 ms is left, and more than 6000 ms allows up to 2 s to pass between opening
		// the page and reading the timer.
		assertTrue(left > 6000 && left <= 8000, "Heniek arrives in 8 s: " + left);
		assertTrue(received("html quest randomshow") == 1);
		
		// At zero the timer sends its link again, and the page that answer brings is the one
		// awaited here.
		f.waitFor(() -> f.page("Heniek przyjechał!") != null, "the timer asked again at zero");
		assertTrue(received("html quest randomshow") == 2);
		f.click("OK");
	}
}
