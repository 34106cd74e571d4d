/*
 * Checks the warehouse column's paging and crate selection, and the premium multi-harvest and
 * multi-seed tools on premium's farm 6004. Clicks go through FarmPanelTest's helpers. Arrow
 * positions come from GameResources images, so they follow the artwork's sizes.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.WareHouse;
import com.talmetro.gameclient.gui.hints.WHItemHint;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The warehouse column and the premium farm tools of premium's PGR 5002 (17 items; stubs/data) against the stand-in. */
class WarehousePanelTest
{
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		f.enterGame("premium", "premium1");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	@Test
	void arrowsPageByFifteenAndACrateShowsItsHintAndIsSelected() throws Exception
	{
		WarehousePanel panel = GameClient.getWarehousePanel();
		WareHouse wh = PlayerStatus.getInstance().getWarehouse();
		assertEquals(17, wh.getItems().length);
		BufferedImage arrow = GameResources.getInstance().G_ELE_WH_STRZALKA_LEWO;
		// The arrow row's centre: the column's top offset of 85, plus the background height less
		// 3, plus half the arrow's height.
		int arrowY = 85 + GameResources.getInstance().G_BCK_WAREHOUSE.getHeight() - 3 + arrow.getHeight() / 2;
		FarmPanelTest.click(panel, panel.getWidth() - arrow.getWidth() / 2, arrowY);
		// With 17 items and 15 per page, the right arrow moves the first visible item from 0 to
		// 15. A second click finds no later page and stays at 15.
		assertEquals(15, wh.getFirstVisible());
		FarmPanelTest.click(panel, panel.getWidth() - arrow.getWidth() / 2, arrowY); // no further page
		assertEquals(15, wh.getFirstVisible());
		FarmPanelTest.click(panel, arrow.getWidth() / 2, arrowY);
		assertEquals(0, wh.getFirstVisible());
		
		// Clicks 10 px inside the crate whose corner is at x 17 + 63 and y 85 + 42, and expects
		// the item at index 1 to be selected.
		FarmPanelTest.click(panel, 17 + 63 + 10, 85 + 42 + 10); // second crate
		assertEquals(wh.getItems()[1].getId(), wh.getSelectedId());
		f.waitFor(() -> f.find(WHItemHint.class, h -> true) != null, "item hint");
	}
	
	@Test
	void premiumToolsHarvestAndSowTheWholeField() throws Exception
	{
		Farmland farm = FarmPanelTest.openFarm(f, 6004);
		WareHouse wh = PlayerStatus.getInstance().getWarehouse();
		int grain = wh.getCount(3);
		int wheat = wh.getCount(12);
		FarmPanelTest.clickTool(FarmPanelTest.MULTIHARVEST);
		// Expected gains are 6 × 5 = 30 grain (id 3) and 3 × 2 = 6 wheat (id 12).
		f.waitFor(() -> wh.getCount(3) == grain + 6 * 5 && wh.getCount(12) == wheat + 3 * 2, "ripe grain and wheat harvested");
		assertEquals(0, farm.getOneItem(0).getId());
		// Square 0 is empty after the harvest, while square 15 still holds wheat (id 12).
		assertEquals(12, farm.getOneItem(15).getId()); // not ripe yet
		
		int carrots = wh.getCount(1);
		// Multi-seed sows the warehouse's selected item, here carrots (id 1).
		wh.setSelectedId(1);
		Thread.sleep(500); // the premium tools take one click per 500 ms
		FarmPanelTest.clickTool(FarmPanelTest.MULTISEED);
		// The tool uses 95 carrots, one for each free square, and square 95 ends up holding a
		// carrot.
		f.waitFor(() -> wh.getCount(1) == carrots - 95, "carrots on every free square");
		assertEquals(1, farm.getOneItem(95).getId());
	}
}
