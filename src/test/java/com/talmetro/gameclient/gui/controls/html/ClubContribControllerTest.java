/*
 * Opens the club collection page by sending its link, then checks how the buttons are enabled
 * around the "all" and contribute buttons of each row. Widgets are found by HTML names numbered
 * per row, 1 for grain and 2 for apples. Giving all the grain must empty rolnik's warehouse count
 * for grain.
 */
package com.talmetro.gameclient.gui.controls.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The club's collection against the stand-in: grain and apples (stubs/data/contrib.txt), rolnik has grain only. */
class ClubContribControllerTest
{
	/**
	 * Warehouse item id for grain, read through getCount.
	 */
	private static final int GRAIN = 3;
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
	
	@Test
	void allFillsTheAmountAndContributeGivesIt() throws Exception
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink("html contrib main", 0); // the club quests page's link
		GameClient.sendPacket(cmd);
		f.waitFor(() -> f.find(ClubContribController.class, c -> true) != null, "club collection");
		HtmlSpinner item1 = f.find(HtmlSpinner.class, s -> s.getHtmlName().equals("item1"));
		HtmlButton contrib1 = f.find(HtmlButton.class, b -> b.getHtmlName().equals("contrib1"));
		// The forward button is a plain JButton labelled Oddaj, not one of the page's HtmlButtons.
		JButton forward = f.find(JButton.class, b -> !(b instanceof HtmlButton) && b.getText().equals("Oddaj"));
		// With the amount still 0, neither the row's contribute button nor forward is enabled.
		assertFalse(contrib1.isEnabled());
		assertFalse(forward.isEnabled());
		
		int have = PlayerStatus.getInstance().getWarehouse().getCount(GRAIN);
		press(f.find(HtmlButton.class, b -> b.getHtmlName().equals("all1")));
		// "all" copies the whole warehouse count into row 1's spinner.
		assertEquals(have, item1.getValue());
		assertTrue(contrib1.isEnabled());
		assertTrue(forward.isEnabled());
		// The apples row stays disabled because rolnik has no apples to give.
		assertFalse(f.find(HtmlButton.class, b -> b.getHtmlName().equals("contrib2")).isEnabled());
		
		press(contrib1);
		// The server's answer brings grain in the warehouse down to 0.
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(GRAIN) == 0, "grain given");
	}
	
	/** the mouse enters the button and the left button is released on it */
	private static void press(Component c) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// The events land at 2,2, inside the button's bounds.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 2, 2, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
	}
}
