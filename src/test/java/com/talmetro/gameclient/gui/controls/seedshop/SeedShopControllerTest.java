/*
 * Tests the seed shop's basket against the player's money, and the drawing of names in a
 * two-column ItemScrollList. The first test selects carrots in the read-only seed list, passes
 * that list to SeedShopController.updateController and sets the count spinner. It then reads the
 * editable basket and the Kup button. The second test builds a list on its own and paints its item
 * panel into an image.
 */
package com.talmetro.gameclient.gui.controls.seedshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The seed shop against the stand-in: rolnik's money, the seeds at their item-table price. */
class SeedShopControllerTest
{
	/**
	 * The item id used both for the selection and the warehouse count.
	 */
	private static final int CARROTS = 1;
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
	void basketAboveTheMoneyIsRefusedAndBelowItIsBought() throws Exception
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink("html seeds show", 0); // the yard's seed shop
		GameClient.sendPacket(cmd);
		f.waitFor(() -> f.find(SeedShopController.class, c -> true) != null, "seed shop");
		SeedShopController ctl = f.find(SeedShopController.class, c -> true);
		// The two lists are told apart by isEditable: the seed list is read-only and the basket is
		// editable.
		ItemScrollList seeds = f.find(ItemScrollList.class, l -> !l.isEditable());
		ItemScrollList basket = f.find(ItemScrollList.class, ItemScrollList::isEditable);
		JSpinner count = (JSpinner) f.find(SeedShopPanel.class, p -> true).getComponent(0);
		JButton buy = f.find(JButton.class, b -> b.getText().equals("Kup"));
		assertFalse(buy.isEnabled());
		
		long money = PlayerStatus.getInstance().getMoney().value();
		long price = GameClient.getItemTable().getPrice(CARROTS);
		SwingUtilities.invokeAndWait(() ->
		{
			seeds.setSelectedId(CARROTS);
			// The controller is given the list directly instead of through a mouse event.
			ctl.updateController(seeds);
			// One unit more than the money buys: with 1000 and a price of 30, 1000 / 30 + 1 = 34
			// would cost 1020.
			count.setValue((int) (money / price) + 1);
		});
		assertEquals((int) (money / price) + 1, basket.getItemCount(CARROTS));
		assertFalse(buy.isEnabled());
		
		SwingUtilities.invokeAndWait(() -> count.setValue(10));
		assertTrue(buy.isEnabled());
		// The basket's value is the item id and count joined by a comma.
		assertEquals("1,10", basket.getValue());
		int have = PlayerStatus.getInstance().getWarehouse().getCount(CARROTS);
		f.click("Kup");
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(CARROTS) == have + 10, "seeds in the warehouse");
		// Money falls by the count times the unit price.
		f.waitFor(() -> PlayerStatus.getInstance().getMoney().value() == money - 10 * price, "money paid");
	}
	
	@Test
	void namesShowInTheSecondColumnToo() throws Exception
	{
		BufferedImage img = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() ->
		{
			ItemScrollList list = new ItemScrollList(Color.WHITE, Color.WHITE);
			list.setShowName(true);
			list.setColumns(2);
			list.setSize(300, 60);
			list.finalizeSetup();
			// The same item twice, so the second column has an entry to draw.
			list.setValue(CARROTS + ",5," + CARROTS + ",5");
			((JScrollPane) list.getComponent(0)).getViewport().getView().paint(img.getGraphics()); // the items' panel
		});
		// second item: x 10 + 88 + 10, its name from the image's right (+ 40 + 8) to the item's right (+ 88)
		boolean text = false;
		// Any one dark pixel inside this box counts as drawn text.
		for (int x = 108 + 48; x < 108 + 88; x++)
			for (int y = 10; y < 36; y++)
				text |= new Color(img.getRGB(x, y)).getGreen() < 100; // the black text (the white ground and the orange image are light)
		assertTrue(text, "a name drawn in the second column");
	}
}
