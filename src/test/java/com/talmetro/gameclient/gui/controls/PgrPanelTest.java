/*
 * Tests rolnik's PGR yard 5001 in PgrPanel: its data, the gate to the special farm and back, and
 * the chicken coop link. The two ordered tests share the session's view state. The unordered test
 * builds its own Pgr and touches neither the panel nor the server. Under JUnit's OrderAnnotation
 * it runs after the ordered ones by default.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.CustomerDescr;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.Pgr;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** rolnik's PGR yard 5001 (stubs/data/farms.txt) against the stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PgrPanelTest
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
	
	@Test
	@Order(1)
	void yardShowsItsDataAndTheGateLeadsToTheSpecialFarmAndBack() throws Exception
	{
		GameClient.sendPacket(new CPReqBldData(1, 5001)); // as a click on the selected PGR
		// Waits for both the switch to the PGR view and the panel's Pgr being set.
		f.waitFor(() -> GameClient.getGameForm().isOnPgr() && GameClient.getPgrPanel().getPgr() != null, "PGR yard");
		PgrPanel panel = GameClient.getPgrPanel();
		Pgr pgr = panel.getPgr();
		assertEquals(5001, pgr.getMapObjId());
		assertEquals(2, pgr.getFarmCount());
		assertEquals(4, pgr.getFarmMax());
		assertTrue(pgr.isShowGate() && pgr.isShowCoffer() && !pgr.isShowChicken());
		assertTrue(pgr.getSoonTransp() > 0);
		assertTrue(pgr.getCustomers().length >= 3);
		
		// The gate is found by its x, 272 px past the panel's frame.
		ShapeHighlight gate = f.find(ShapeHighlight.class, s -> s.getX() == 272 + panel.getFrameWidth());
		FarmPanelTest.click(gate, gate.getWidth() / 2, gate.getHeight() / 2);
		// The gate shows as highlighted as soon as it is clicked, before the farm data arrives.
		assertTrue(gate.isHighlightet());
		Farmland farm = FarmPanelTest.waitForFarm(f, 5001, null);
		assertTrue(farm.isSpecial());
		assertEquals(2, farm.getBuildingType(0));
		
		FarmPanel farmPanel = GameClient.getFarmPanel();
		// Clicks the close X, 5 px inside the frame at the farm panel's top right corner.
		FarmPanelTest.click(farmPanel, farmPanel.getWidth() - farmPanel.getFrameWidth() - 5, farmPanel.getFrameWidth() + 5); // X
		f.waitFor(() -> GameClient.getGameForm().isOnPgr(), "back in the yard");
		// The same corner click on the yard panel leaves it for the map.
		FarmPanelTest.click(panel, panel.getWidth() - panel.getFrameWidth() - 5, panel.getFrameWidth() + 5);
		f.waitFor(() -> GameClient.getGameForm().isOnMap(), "map");
		assertFalse(GameClient.getGameForm().isOnPgr());
	}
	
	@Test
	void customerWhoLeftTheQueueIsDroppedFromThePgr() throws Exception
	{
		Pgr pgr = new Pgr(5999, false, false, false, 0, 4, 0); // a PGR not on screen
		pgr.setActualCustomers(new CustomerDescr[] { new CustomerDescr(1, 0), new CustomerDescr(2, 1) });
		// The second list drops customer 1, and the Pgr must then keep only customer 2.
		pgr.setActualCustomers(new CustomerDescr[] { new CustomerDescr(2, 1) });
		assertEquals(1, pgr.getCustomers().length);
		assertEquals(2, pgr.getCustomers()[0].getId());
	}
	
	@Test
	@Order(2) // after the yard test: the stand-in brings the yard back from the chicken room after a while
	void chickenCoopShownByTheFarmDataSendsItsLink() throws Exception
	{
		GameClient.sendPacket(new CPReqBldData(1, 5001));
		f.waitFor(() -> GameClient.getGameForm().isOnPgr() && GameClient.getPgrPanel().getPgr() != null, "PGR yard");
		PgrPanel panel = GameClient.getPgrPanel();
		SwingUtilities.invokeAndWait(() ->
		{
			// Sets the flag directly and hands the same Pgr back to the panel, so the panel
			// rebuilds and shows the coop.
			panel.getPgr().setShowChicken(true); // as SPPgrData with the chicken flag
			panel.setPgr(panel.getPgr());
		});
		// The coop is found by its x, 174 px past the panel's frame.
		ShapeHighlight coop = f.find(ShapeHighlight.class, s -> s.getX() == 174 + panel.getFrameWidth());
		FarmPanelTest.click(coop, coop.getWidth() / 2, coop.getHeight() / 2);
		f.waitFor(() -> FarmPanelTest.received(f, "link=\"html chicken enter\""), "coop link sent");
	}
}
