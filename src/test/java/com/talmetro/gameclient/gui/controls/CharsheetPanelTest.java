/*
 * With rolnik logged in, drives the character sheet in two ways: by sending the html commands its
 * links send and by mouse releases at sheet coordinates. It checks that the wardrobe, worn gear,
 * stats, shop grade and info pages follow the server's answers. Stats are compared as one string
 * "str dex con wit hp", so a single assertion covers every value. The first test buys a hat, wears
 * it and takes it off; the second reads the skill page and the info page's small sheet.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.dataobjects.RpgItem;
import com.talmetro.gameclient.dataobjects.RpgStats;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.html.HtmlCharsheet;
import com.talmetro.gameclient.gui.controls.html.MyImageView;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.types.RpgItemType;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** rolnik's character sheet against the stand-in (stubs/data/charsheet.txt: Widły worn, a shirt in the wardrobe). */
class CharsheetPanelTest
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
	
	/** the left button released at (x, y) of the sheet, inside its frame */
	static void click(int x, int y) throws Exception
	{
		CharsheetPanel p = GameClient.getCharsheetPanel();
		// Test coordinates are relative to the sheet picture, and the frame width and height are
		// added, so (0, 0) hits the picture's top-left corner rather than the border.
		int fx = x + p.getFrameWidth();
		int fy = y + p.getFrameHeight();
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, fx, fy, 1,
				false, MouseEvent.BUTTON1)));
	}
	
	static String stats()
	{
		RpgStats s = PlayerStatus.getInstance().getRpgStats();
		// Example: base 3 2 2 3 plus the worn weapon's +2 strength gives "5 2 2 3 55".
		return s.getStr() + " " + s.getDex() + " " + s.getCon() + " " + s.getWit() + " " + s.getHp();
	}
	
	static void link(String link)
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		// Sent straight as a CPHtmlCommand, as a link click on a page would send it, so no page
		// has to be on screen first.
		cmd.putLink(link, 0);
		GameClient.sendPacket(cmd);
	}
	
	/**
	 * Searches the view tree depth-first for the first MyImageView, returning null if the tree
	 * holds none.
	 */
	static MyImageView imageView(View v)
	{
		if (v instanceof MyImageView)
			return (MyImageView) v;
		for (int i = 0; i < v.getViewCount(); i++)
		{
			MyImageView found = imageView(v.getView(i));
			if (found != null)
				return found;
		}
		return null;
	}
	
	@Test
	void boughtItemIsPutOnAndTakenOffAndTheStatsFollow() throws Exception
	{
		link("html charsheet showsheet"); // the PGR house door
		PlayerStatus ps = PlayerStatus.getInstance();
		f.waitFor(() -> GameClient.getCharsheetPanel().isShowing() && ps.getRpgStats() != null, "character sheet");
		assertEquals(RpgItemType.WEAPON, ps.getRpgEq()[0].getType());
		assertEquals(RpgItemType.BODY, ps.getRpgWh()[0].getType());
		assertEquals("5 2 2 3 55", stats()); // base 3 2 2 3 + Widły (Siła +2)
		
		CharsheetPanel sheet = GameClient.getCharsheetPanel();
		// The shop grade starts at 2, and the left arrow lowers it to 1 at once, without waiting
		// for the server.
		assertEquals(2, sheet.getActShopGrade());
		click(260 + 5, 445 + 5); // shop arrow left
		assertEquals(1, sheet.getActShopGrade());
		long money = ps.getMoney().value();
		int grain = ps.getWarehouse().getCount(3);
		// Slot positions are given as their top-left corner plus 25, which aims at the middle of
		// the slot.
		click(260 + 55 + 25, 370 + 25); // shop: the head item of grade 1
		f.waitFor(() -> f.page("Słomkowy kapelusz") != null, "purchase page");
		f.click("Kup");
		f.waitFor(() -> ps.getRpgWh()[1] != null, "hat in the wardrobe");
		assertEquals(RpgItemType.HEAD, ps.getRpgWh()[1].getType());
		// Money and the grain count are read before buying, so the wait compares exact
		// differences: 80 money and 10 of item 3.
		f.waitFor(() -> ps.getMoney().value() == money - 80 && ps.getWarehouse().getCount(3) == grain - 10, "paid 80 and 10 × Zboże");
		
		click(260 + 55 + 25, 60 + 25); // wardrobe slot 1: put it on
		f.waitFor(() -> ps.getRpgEq()[1] != null, "hat worn");
		assertNull(ps.getRpgWh()[1]);
		// Wearing the hat raises con and wit by 1 and hp from 55 to 60; taking it off must restore
		// the earlier string exactly.
		assertEquals("5 2 3 4 60", stats());
		click(111 + 25, 24 + 25); // the worn hat: take it off
		f.waitFor(() -> ps.getRpgEq()[1] == null && ps.getRpgWh()[1] != null, "hat back in the wardrobe");
		assertEquals("5 2 2 3 55", stats());
	}
	
	@Test
	void infoAndSkillPagesShowTheGear() throws Exception
	{
		link("html charsheet skills"); // the two buttons under the shop
		f.waitFor(() -> f.page("Obycie") != null, "skills page");
		MyImageView skill = imageView(f.page("Obycie").getUI().getRootView(f.page("Obycie")));
		// getPreferredSpan returns a float, hence the 50f.
		assertEquals(50f, skill.getPreferredSpan(View.X_AXIS)); // the skill picture's own size
		f.click("OK");
		
		link("html charsheet infomain");
		f.waitFor(() -> f.find(HtmlCharsheet.class, c -> true) != null, "info page with the small sheet");
		RpgItem[] gear = f.find(HtmlCharsheet.class, c -> true).getRpgItems();
		// Six gear slots; slot 1 is empty whichever test runs first, because the other test ends
		// with the hat back in the wardrobe.
		assertEquals(6, gear.length);
		assertEquals(RpgItemType.WEAPON, gear[0].getType());
		assertEquals("Widły", gear[0].getRpgItemData().getName());
		assertNull(gear[1]);
		f.click("OK");
	}
}
