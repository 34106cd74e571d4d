/*
 * Drives the player ranking and the club list through the fixture in a fixed @Order, each test
 * going on from the page the previous one left. The list panels' private state (_items, _first,
 * _sort, _haveData, _totalCount, _highlightId, _normalHei) is read by reflection. The waits use it
 * to tell when the reply for a given page and sort has been applied. Clicks are synthetic move and
 * release events at pixel positions, and requests are checked by searching the lines the server
 * has received.
 */
package com.talmetro.gameclient.gui.controls.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gui.controls.PgrPanel;
import com.talmetro.gameclient.gui.controls.ShapeHighlight;
import com.talmetro.gameclient.gui.controls.ui.MyArrowButton;
import com.talmetro.gameclient.gui.forms.HTMLDialog;
import com.talmetro.gameclient.gui.forms.RichDialog;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.types.ClubSortType;
import com.talmetro.gameclient.types.PlayerSortType;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The ranking in the PGR newspaper and the club list against the stand-in: 24 players
 * (stubs/data/ranking.txt), rolnik (1001) 21st by points; 17 clubs (clubs.txt). The stand-in keeps the sort, so in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StatsListsTest
{
	/**
	 * Shared fixture, started once for every ordered test.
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
	 * Reads a private field declared on the object's own class, so a field inherited from a
	 * superclass is not found. Reflection failures become IllegalStateException so the helper can
	 * be used inside lambdas.
	 */
	static Object field(Object o, String name)
	{
		try
		{
			Field fl = o.getClass().getDeclaredField(name);
			fl.setAccessible(true);
			return fl.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/** the mouse moves to (x, y) on the component and the left button is released there */
	static void click(Component c, int x, int y) throws Exception
	{
		// A move comes before the release so the target has the pointer position when the button
		// comes up.
		SwingUtilities.invokeAndWait(() ->
		{
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	/** the names in the rows the list control shows */
	static List<String> rows(Object list) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// Reads the private _items array and picks the getter by the list's class; rows named "-"
		// are taken as empty slots and left out.
		for (Object item : (Object[]) field(list, "_items"))
		{
			String name = (String) item.getClass().getMethod(list instanceof PlayerListPanel ? "getPlayerName" : "getClubName").invoke(item);
			if (!name.equals("-"))
				names.add(name);
		}
		return names;
	}
	
	/** waits until the list shows rows from first in this sort */
	static void waitForRows(Object list, int first, Object sort) throws Exception
	{
		// All three must hold together: data present, the requested first row, and the same sort,
		// compared with ==.
		f.waitFor(() -> (boolean) field(list, "_haveData") && (int) field(list, "_first") == first && field(list, "_sort") == sort,
				"rows from " + first + " by " + sort);
	}
	
	static boolean pageSays(String text)
	{
		return f.page(text) != null;
	}
	
	static boolean sent(String text)
	{
		// Substring match on any received line, so a shorter text also matches longer commands.
		return f.server().getReceived().stream().anyMatch(l -> l.contains(text));
	}
	
	@Test
	@Order(1)
	void newspaperOpensTheRanking() throws Exception
	{
		GameClient.sendPacket(new CPReqBldData(1, 5001)); // as a click on the selected PGR
		f.waitFor(() -> GameClient.getGameForm().isOnPgr(), "PGR yard");
		PgrPanel yard = GameClient.getPgrPanel();
		// The newspaper hotspot is found by its x, 92 pixels past the yard's frame width.
		ShapeHighlight paper = f.find(ShapeHighlight.class, s -> s.getX() == 92 + yard.getFrameWidth());
		click(paper, paper.getWidth() / 2, paper.getHeight() / 2);
		
		f.waitFor(() -> f.find(PlayerListPanel.class, p -> true) != null, "ranking");
		PlayerListPanel list = f.find(PlayerListPanel.class, p -> true);
		// The first unsorted page must have arrived before the counts are read.
		waitForRows(list, 0, PlayerSortType.NONE);
		assertEquals(24, field(list, "_totalCount"));
		assertEquals(1001, field(list, "_highlightId"));
		List<String> names = rows(list);
		// 15 rows fill a page, so 15 of the 24 players show here.
		assertEquals(15, names.size());
		assertEquals(List.of("Administrator", "Józef Pawłowski", "Zbigniew Wiśniewski"), names.subList(0, 3));
	}
	
	@Test
	@Order(2)
	void sortButtonsAndArrowsAskForTheirRows() throws Exception
	{
		PlayerListPanel list = f.find(PlayerListPanel.class, p -> true);
		// The points sort arrow is the list's arrow at x 475.
		MyArrowButton points = f.find(MyArrowButton.class, b -> b.getParent() == list && b.getX() == 475);
		SwingUtilities.invokeAndWait(() -> points.doClick());
		waitForRows(list, 0, PlayerSortType.POINT_ASC);
		// The sort request carries a trailing value after the player id that the page request
		// below has no need of.
		assertTrue(sent("link=\"html rank list 0 1001 3\""));
		assertEquals("Nowy Gospodarz", rows(list).get(0));
		
		// The page arrows are hit at y 301, 16 pixels in from either edge.
		click(list, list.getWidth() - 16, 301); // the right arrow
		waitForRows(list, 15, PlayerSortType.POINT_ASC);
		assertTrue(sent("link=\"html rank list 15 1001\""));
		// The second page holds the remaining 24 - 15 = 9 players.
		assertEquals(9, rows(list).size());
		assertEquals(List.of("Zbigniew Wiśniewski", "Józef Pawłowski", "Administrator"), rows(list).subList(6, 9));
		
		click(list, 16, 301); // the left arrow
		// The left arrow goes back to row 0 and keeps the points sort.
		waitForRows(list, 0, PlayerSortType.POINT_ASC);
	}
	
	@Test
	@Order(3)
	void searchShowsTheFoundPlayersPageHighlighted() throws Exception
	{
		PlayerListPanel list = f.find(PlayerListPanel.class, p -> true);
		JTextField name = f.find(JTextField.class, t -> t.getParent() == list);
		SwingUtilities.invokeAndWait(() -> name.setText("kwiat"));
		f.click("Szukaj");
		// The search goes out with the current sort and the text as typed.
		f.waitFor(() -> sent("link=\"html rank searchplayer 0 1001 3 kwiat\""), "search sent");
		waitForRows(list, 0, PlayerSortType.POINT_ASC);
		// The found player's id replaces the own id 1001 as the highlight.
		f.waitFor(() -> field(list, "_highlightId").equals(2013), "Henryk Kwiatkowski highlighted");
		assertTrue(rows(list).contains("Henryk Kwiatkowski"));
		
		SwingUtilities.invokeAndWait(() -> name.setText("Ja"));
		f.click("Szukaj");
		// A new search moves the highlight again, here back to the own id.
		f.waitFor(() -> field(list, "_highlightId").equals(1001), "rolnik highlighted");
		assertTrue(rows(list).contains("Rolnik Janek"));
	}
	
	@Test
	@Order(4)
	void rowOpensThePlayersDetailsAndTheListComesBack() throws Exception
	{
		PlayerListPanel list = f.find(PlayerListPanel.class, p -> true);
		// Row clicks are made only after _normalHei is above 0.
		f.waitFor(() -> (int) field(list, "_normalHei") > 0, "list painted");
		String first = rows(list).get(0);
		// One pixel below y 23, taken as the top of the first row.
		click(list, 100, 23 + 1);
		f.waitFor(() -> pageSays("Punkty w rankingu:") && pageSays(first), "details of " + first);
		f.click("OK");
		// Checked by identity: OK must bring back the same panel instance.
		f.waitFor(() -> f.find(PlayerListPanel.class, p -> true) == list, "the ranking again");
	}
	
	@Test
	@Order(5)
	void clubListPagesSortsAndOpensDetails() throws Exception
	{
		HTMLDialog ranking = (HTMLDialog) RichDialog.getActiveInstance();
		// The link goes straight into the ranking dialog's listener as an activated event.
		SwingUtilities.invokeAndWait(() -> ranking.hyperlinkUpdate(new HyperlinkEvent(ranking, HyperlinkEvent.EventType.ACTIVATED, null,
				"html club list"))); // the page's link "Lista klubów"
		f.waitFor(() -> f.find(ClubListPanel.class, p -> true) != null, "club list");
		ClubListPanel list = f.find(ClubListPanel.class, p -> true);
		waitForRows(list, 0, ClubSortType.NONE);
		assertEquals(17, field(list, "_totalCount"));
		assertEquals("Rolnicza Spółdzielnia", rows(list).get(0));
		
		// The level sort arrow sits at x 350.
		MyArrowButton level = f.find(MyArrowButton.class, b -> b.getParent() == list && b.getX() == 350);
		SwingUtilities.invokeAndWait(() -> level.doClick());
		waitForRows(list, 0, ClubSortType.LEVEL_ASC);
		assertEquals(List.of("Ziemniaczane Lobby", "Lnianka"), rows(list).subList(0, 2));
		click(list, list.getWidth() - 16, 301);
		waitForRows(list, 15, ClubSortType.LEVEL_ASC);
		// The second page has only the last 17 - 15 = 2 clubs.
		assertEquals(List.of("Sadownicy Grójca", "Rolnicza Spółdzielnia"), rows(list));
		
		f.waitFor(() -> (int) field(list, "_normalHei") > 0, "list painted");
		click(list, 100, 23 + 1);
		f.waitFor(() -> pageSays("Klub Sadownicy Grójca"), "club details");
		// Checked after the reply page shows, since the request is sent before it.
		assertTrue(sent("link=\"html club details 5 15 7\""));
		f.click("Wróć");
		f.waitFor(() -> f.find(ClubListPanel.class, p -> true) != null, "club list again");
		ClubListPanel again = f.find(ClubListPanel.class, p -> true);
		// The rebuilt club list keeps row 15 and the level sort, and no ranking panel is left.
		waitForRows(again, 15, ClubSortType.LEVEL_ASC);
		assertNull(f.find(PlayerListPanel.class, p -> true));
	}
	
	@Test
	@Order(6)
	void emptyClubRowAsksForNothing() throws Exception
	{
		ClubListPanel list = f.find(ClubListPanel.class, p -> true);
		f.waitFor(() -> (int) field(list, "_normalHei") > 0, "list painted");
		// That page has 2 clubs, so row 6 is empty: y = 23 + 5 row heights + 1.
		click(list, 100, 23 + 5 * (int) field(list, "_normalHei") + 1); // the 6th row of the second page, empty
		assertTrue((boolean) field(list, "_haveData"));
		// _haveData stays true, so no new page was asked for, and no details request starting with
		// 0 went out.
		assertFalse(sent("html club details 0 "));
	}
}
