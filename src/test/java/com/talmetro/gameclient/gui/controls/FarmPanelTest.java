/*
 * Logs rolnik in once and opens farm 6002 afresh in every test by sending CPReqBldData and waiting
 * for a new Farmland. It then works the farm screen with synthetic mouse events and checks the
 * farm, warehouse, money, experience and the packets the server logged. Tools are picked by icon
 * number and squares by index in a 12-wide grid, both turned into pixel positions. One test runs
 * SPFarmData directly to check that a partial update keeps production counts. Tests share one
 * server state, so each reads its values before acting and compares differences.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.WareHouse;
import com.talmetro.gameclient.gui.animations.AnimatedHarvest;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.network.serverpacket.SPFarmData;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The farm screen of rolnik's farm 6002 ("Łąka", plain; stubs/data/farms.txt) against the stand-in. */
class FarmPanelTest
{
	static final int SEED = 1, HARVEST = 3, MULTIHARVEST = 4, MULTISEED = 2, DELETE = 5, BUILD = 6;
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
	
	/** opens a farm as a click on it on the map does, and waits for the farm screen */
	static Farmland openFarm(StandInFixture f, int farmId) throws Exception
	{
		// The old Farmland is kept so the wait accepts only a new answer, not a farm already on
		// screen from an earlier test.
		Farmland old = PlayerStatus.getInstance().getFarmland();
		GameClient.sendPacket(new CPReqBldData(2, farmId));
		return waitForFarm(f, farmId, old);
	}
	
	/** waits for a new Farmland of this farm on the farm screen, laid out */
	static Farmland waitForFarm(StandInFixture f, int farmId, Farmland old) throws Exception
	{
		// A width above 0 means the panel is laid out, which the pixel positions of clicks rely
		// on.
		f.waitFor(() -> GameClient.getGameForm().isOnFarm() && PlayerStatus.getInstance().getFarmland() != old
				&& PlayerStatus.getInstance().getFarmland().getMapObjId() == farmId && GameClient.getFarmPanel().getWidth() > 0, "farm " + farmId);
		return PlayerStatus.getInstance().getFarmland();
	}
	
	/** the mouse moves to (x, y) on the component and the left button is released there */
	static void click(Component c, int x, int y) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// Move and release run in one event-thread task at the same point, so nothing runs
			// between them.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	static void clickSquare(int sq) throws Exception
	{
		// Squares are numbered row by row, 12 per row and 40 px each, from (90, 110), and +20 aims
		// at the middle; square 36 gives column 0, row 3, so (110, 250).
		click(GameClient.getFarmPanel(), 90 + sq % 12 * 40 + 20, 110 + sq / 12 * 40 + 20);
	}
	
	/** tool bar icon 1..6 (as FarmPanel draws them) */
	static void clickTool(int nr) throws Exception
	{
		FarmPanel p = GameClient.getFarmPanel();
		// The tool bar is 400 px wide and centred, icon nr sits nr × 62 − 20 px from its left, and
		// y is 21 px below the top of the bottom desk image. Example: a panel 800 px wide puts
		// BUILD at x 200 + 372 − 20 = 552.
		click(p, (p.getWidth() - 400) / 2 + nr * 62 - 20, p.getHeight() - p.getFrameWidth() - GameResources.getInstance().G_BCK_DESKATOP2.getHeight() + 21);
	}
	
	static boolean received(StandInFixture f, String text)
	{
		// The server's log holds one decoded line per packet, so a fragment is enough to match.
		return f.server().getReceived().stream().anyMatch(l -> l.contains(text));
	}
	
	@Test
	void farmBlobIsReadAndShownGrowing() throws Exception
	{
		Farmland farm = openFarm(f, 6002);
		assertFalse(farm.isSpecial());
		assertEquals(TerrainType.TERRAIN_PLAIN, farm.getTerrainType());
		assertEquals(Farmland.SQUARE_ROCK, farm.getOneItem(37).getId());
		assertEquals(Farmland.SQUARE_STUMP, farm.getOneItem(40).getId());
		assertEquals(1, farm.getBuildingType(3));
		assertEquals(2, farm.getBuildingLevel(3));
		assertEquals(100, farm.getOneItem(96 + 3).getId());
		// painted growth stages: 0 ripe, 2 past half its growing time, 1 before
		f.waitFor(() -> farm.getOneItem(1).getPaintStage() == 0 && farm.getOneItem(12).getPaintStage() == 2
				&& farm.getOneItem(24).getPaintStage() == 1, "crops painted by stage");
		assertEquals(1, farm.getOneItem(24).getId());
	}
	
	@Test
	void updateWithoutSquaresKeepsProductionCounts() throws Exception
	{
		Farmland farm = openFarm(f, 6002);
		ByteBuffer b = ByteBuffer.allocate(30);
		// The hand-built body is a byte, the time as a long, the farm id, two bytes, four building
		// types as shorts, four levels as bytes, then a byte and a short: 1+8+4+1+1+8+4+1+2 = 30
		// bytes, exactly the buffer.
		b.put((byte) 1).putLong(System.currentTimeMillis()).putInt(6002).put((byte) 0).put((byte) 0xFA);
		for (int i = 0; i < 4; i++)
			b.putShort((short) farm.getBuildingType(i));
		for (int i = 0; i < 4; i++)
			b.put((byte) farm.getBuildingLevel(i));
		// The building types and levels are copied from the farm, so only production counts could
		// change.
		b.put((byte) 0).putShort((short) 0); // partial, no squares: no production counts follow
		SwingUtilities.invokeAndWait(() ->
		{
			// The count is set in the same event-thread task that runs the packet, so only the
			// packet could change it before the check.
			farm.setBuildingProdCnt(3, 2);
			SPFarmData p = new SPFarmData(ByteBuffer.wrap(b.array()));
			p.readImpl();
			p.runImpl();
		});
		assertEquals(2, farm.getBuildingProdCnt(3));
	}
	
	@Test
	void sowHarvestAndShovelUpdateFarmAndWarehouse() throws Exception
	{
		Farmland farm = openFarm(f, 6002);
		PlayerStatus ps = PlayerStatus.getInstance();
		WareHouse wh = ps.getWarehouse();
		int carrots = wh.getCount(1);
		// The seed tool sows whatever the warehouse has selected.
		wh.setSelectedId(1);
		clickTool(SEED);
		clickSquare(5);
		f.waitFor(() -> farm.getOneItem(5).getId() == 1 && wh.getCount(1) == carrots - 1, "carrot sown, one seed less");
		assertTrue(farm.getOneItem(5).getTime() > ps.getServerTime());
		
		long exp = ps.getExp();
		clickTool(HARVEST);
		clickSquare(0); // ripe carrots
		f.waitFor(() -> f.find(AnimatedHarvest.class, a -> true) != null, "harvest animation");
		// The expected count builds on the seed spent above: carrots − 1 + 3.
		f.waitFor(() -> farm.getOneItem(0).getId() == 0 && wh.getCount(1) == carrots - 1 + 3 && ps.getExp() == exp + 6,
				"harvested: square empty, yield 3 in the warehouse, 6 points");
		
		long money = ps.getMoney().value();
		clickTool(DELETE);
		clickSquare(36); // rock
		f.waitFor(() -> farm.getOneItem(36).getId() == 0 && ps.getMoney().value() == money - 100, "rock cleared for 100");
	}
	
	@Test
	void unsuitableSeedIsRefusedByTheClient() throws Exception
	{
		Farmland farm = openFarm(f, 6002);
		WareHouse wh = PlayerStatus.getInstance().getWarehouse();
		clickTool(SEED);
		wh.setSelectedId(2); // Kurki: forest only
		clickSquare(14);
		// A refusal shows as a red cursor, and no packet for square 14 may reach the server.
		assertTrue(f.find(CursorPanel.class, c -> true).isRed());
		wh.setSelectedId(10); // Rzodkiewki: level 4, rolnik has 3
		clickSquare(14);
		assertTrue(f.find(CursorPanel.class, c -> true).isRed());
		wh.setSelectedId(3); // Zboże suits
		clickSquare(15);
		f.waitFor(() -> farm.getOneItem(15).getId() == 3, "suitable seed sown");
		// Checked only after square 15 was answered, so a packet for 14 sent earlier would already
		// be in the log.
		assertFalse(received(f, "sqr=14"));
		assertEquals(0, farm.getOneItem(14).getId());
	}
	
	@Test
	void premiumToolsDoNothingWithoutPremium() throws Exception
	{
		Farmland farm = openFarm(f, 6002);
		PlayerStatus.getInstance().getWarehouse().setSelectedId(1);
		clickTool(MULTISEED);
		// The ordinary seed command after the two premium tools marks that the client has handled
		// these clicks; only then is the log checked for "html farm multi".
		clickTool(MULTIHARVEST);
		clickTool(SEED);
		clickSquare(16);
		f.waitFor(() -> farm.getOneItem(16).getId() == 1, "the next command answered");
		assertFalse(received(f, "html farm multi"));
	}
	
	@Test
	void buildOnFreeQuarterThenOpenTheBuilding() throws Exception
	{
		Farmland farm = openFarm(f, 6002);
		long money = PlayerStatus.getInstance().getMoney().value();
		clickTool(BUILD);
		// 2 × 12 + 8 = 26 is row 2, column 8.
		clickSquare(2 * 12 + 8); // top right quarter, free
		f.waitFor(() -> f.page("Destylarnia") != null, "building choice page");
		JEditorPane page = f.page("Destylarnia");
		// Fired as an activated link on the page, as a click on that choice would be.
		SwingUtilities.invokeAndWait(() -> page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null,
				"html farm build 6002 97 1")));
		f.waitFor(() -> farm.getBuildingType(1) == 1 && farm.getBuildingLevel(1) == 1
				&& PlayerStatus.getInstance().getMoney().value() == money - 5000, "mill built for 5000");
		
		// Square 8 lies in the quarter just built on, so the click must open the building's page.
		clickSquare(8); // the building, in any tool
		f.waitFor(() -> f.page("Młyn – poziom 1") != null, "building page");
		assertTrue(received(f, "link=\"html build main\" farm=6002 bld=1"));
		f.click("OK");
	}
	
	@Test
	void closeReturnsToMap() throws Exception
	{
		openFarm(f, 6002);
		FarmPanel p = GameClient.getFarmPanel();
		// The X is hit 5 px inside the frame at the panel's top-right corner.
		click(p, p.getWidth() - p.getFrameWidth() - 5, p.getFrameWidth() + 5);
		f.waitFor(() -> GameClient.getGameForm().isOnMap(), "map");
		// Closing must also send the finfarm link for this farm to the server.
		f.waitFor(() -> received(f, "link=\"html farm finfarm\" farm=6002"), "finfarm");
	}
}
