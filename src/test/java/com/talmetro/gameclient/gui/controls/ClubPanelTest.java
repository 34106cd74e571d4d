/*
 * Logs rolnik in once and runs three ordered tests against the same client. The club icon opens
 * the room with the server's club data, each hotspot opens its page, and both the close box and
 * the "html club leave" link return to the map. The order matters because later tests reuse the
 * room the first one opened, and the last one leaves the club for good. Mouse input goes through
 * FarmPanelTest.click.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.chat.ChatController;
import com.talmetro.gameclient.gui.forms.HTMLDialog;
import com.talmetro.gameclient.gui.forms.RichDialog;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The farmers' club and the board's chat against the stand-in: rolnik is in "Złoty Kłos" with door access (stubs/data/clubs.txt). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClubPanelTest
{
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
	
	/** opens the club room with the status bar's club icon */
	static ClubPanel openClub() throws Exception
	{
		StatusPanel bar = GameClient.getStatusPanel();
		// The icon's x comes from the bar's width plus StatusPanel.KLUBICO_POS, 20 px further in.
		FarmPanelTest.click(bar, bar.getWidth() + StatusPanel.KLUBICO_POS + 20, 20);
		f.waitFor(() -> GameClient.getGameForm().isOnClub(), "club room");
		return GameClient.getClubPanel();
	}
	
	/** clicks the room's hotspot at x (in the club picture) and waits for the page with this title */
	static void hotspot(ClubPanel club, int x, String title) throws Exception
	{
		// Hotspots are told apart by x: the shape's panel x is its picture x plus the frame width,
		// and it must be a direct child of this room. If none matches, shape is null and the next
		// line throws.
		ShapeHighlight shape = f.find(ShapeHighlight.class, s -> s.getParent() == club && s.getX() == x + club.getFrameWidth());
		FarmPanelTest.click(shape, shape.getWidth() / 2, shape.getHeight() / 2);
		// A page is recognised by a JLabel with exactly this title; calling title.equals keeps
		// labels with null text from failing.
		f.waitFor(() -> f.find(JLabel.class, l -> title.equals(l.getText())) != null, "page " + title);
	}
	
	@Test
	@Order(1)
	void clubIconOpensTheRoomWithTheServersClubData() throws Exception
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		assertTrue(ps.isClubAvailable());
		ClubPanel club = openClub();
		assertEquals("Złoty Kłos", ps.getClubName());
		assertEquals(4, ps.getClubLevel());
		assertEquals(15200, ps.getClubPoints());
		assertTrue(ps.isClubDoorAccess());
		// x 181 is the door hotspot, the same one the next tests click to open the club board.
		assertTrue(f.find(ShapeHighlight.class, s -> s.getParent() == club && s.getX() == 181 + club.getFrameWidth()) != null, "door shown");
	}
	
	@Test
	@Order(2)
	void hotspotsOpenTheirPages() throws Exception
	{
		ClubPanel club = GameClient.getClubPanel();
		hotspot(club, 181, "Zarząd klubu");
		f.click("Zamknij");
		hotspot(club, 478, "Zadania klubowe");
		f.click("OK");
		hotspot(club, 0, "Nagrody klubowe");
		f.click("OK");
		hotspot(club, 41, "Klubowe rozmowy");
		// The chat page is only accepted if it holds a ChatController.
		assertTrue(f.find(ChatController.class, c -> true) != null);
		f.click("Zamknij");
	}
	
	@Test
	@Order(3)
	void xAndTheServersForceCloseLeaveTheRoom() throws Exception
	{
		ClubPanel club = GameClient.getClubPanel();
		// The X is hit 5 px inside the frame at the room's top-right corner.
		FarmPanelTest.click(club, club.getWidth() - club.getFrameWidth() - 5, club.getFrameWidth() + 5); // X
		f.waitFor(() -> GameClient.getGameForm().isOnMap(), "map");
		
		club = openClub();
		hotspot(club, 181, "Zarząd klubu");
		HTMLDialog page = (HTMLDialog) RichDialog.getActiveInstance();
		// The link is fired straight at the dialog's hyperlinkUpdate on the event thread, as a
		// click on it would deliver it.
		SwingUtilities.invokeAndWait(() -> page.hyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null,
				"html club leave"))); // the page's link "Opuść klub"
		f.waitFor(() -> GameClient.getGameForm().isOnMap() && !PlayerStatus.getInstance().isClubAvailable(), "map without the club");
		assertFalse(GameClient.getGameForm().isOnClub());
		// Leaving closes both the room and the open dialog.
		assertNull(RichDialog.getActiveInstance());
	}
}
