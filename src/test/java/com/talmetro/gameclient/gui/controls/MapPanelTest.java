/*
 * Exercises MapPanel and TerrainMap as rolnik: the loaded block's contents, scrolling with an
 * arrow key, harvesting a wild plant, digging scrap with the detector, and the minimap dialog.
 * clickSquare and clickStatusBar are static and package-visible, and MapPanelPremiumTest reuses
 * them with its own fixture. Many checks read the fixture server's received log, where each packet
 * is one line prefixed with the sender's login. The tests are unordered, so the ones that move the
 * map use relative checks or recentre first.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.MapItem;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gui.forms.MinimapDialog;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The 2D map against the stand-in's world, as rolnik (PGR at 40,40; scrap, wild plants, trainer hints around it). */
class MapPanelTest
{
	private static StandInFixture f;
	/**
	 * The TerrainMap singleton, cast once after login and shared by every test.
	 */
	private static TerrainMap tm;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		f.enterGame("rolnik", "rolnik1");
		tm = (TerrainMap) TerrainMap.getInstance();
		f.waitFor(() -> tm.isHaveData(), "map");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	/** Brings a square into view (a centre request when it is not), then left-clicks it on the map panel. */
	static void clickSquare(StandInFixture f, int x, int y, boolean topRight) throws Exception
	{
		TerrainMap tm = (TerrainMap) TerrainMap.getInstance();
		// A centre request is sent only when the square is out of view, and the method waits until
		// it is in view before computing pixels.
		if (!tm.isSquareVisibleNow(x, y))
		{
			tm.sendMapRequestCenterPoint(x, y);
			f.waitFor(() -> tm.isSquareVisibleNow(x, y), "square " + x + "," + y + " in view");
		}
		SwingUtilities.invokeAndWait(() ->
		{
			MapPanel mp = (MapPanel) GameClient.getMapPanel();
			// Forces a paint now so that redrawGraphics below reports the offset of the current
			// scroll position.
			mp.paintImmediately(0, 0, mp.getWidth(), mp.getHeight());
			// the point of the map drawn in the panel's corner, as the panel's last paint got it
			Point drawn = tm.redrawGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics(), 14, 14,
					mp.getWidth() - 28, mp.getHeight() - 28);
			// Squares are 50 px. From the block origin, frame F and drawn offset 0: square 43 with
			// origin 25 gives F + 18 × 50 + 40 = F + 940 when topRight. topRight aims 40 right and
			// 10 down inside the square; otherwise it aims 10 right and 40 down.
			int px = mp.getFrameWidth() + (x - tm.getMapPoint().x) * 50 - drawn.x + (topRight ? 40 : 10);
			int py = mp.getFrameHeight() + (y - tm.getMapPoint().y) * 50 - drawn.y + (topRight ? 10 : 40);
			// Press and release are dispatched in the same event-thread task, in that order.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				mp.dispatchEvent(new MouseEvent(mp, id, System.currentTimeMillis(), 0, px, py, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	/** left click on the status bar */
	static void clickStatusBar(int x, int y) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			Component sp = GameClient.getStatusPanel();
			sp.dispatchEvent(new MouseEvent(sp, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	private static boolean received(String packet)
	{
		// Requires an exact, whole-line match with rolnik's prefix, not a substring.
		return f.server().getReceived().contains("<rolnik> " + packet);
	}
	
	@Test
	void worldArrivesInTerrainMapAroundThePgr() throws Exception
	{
		tm.sendMapRequestCenterPoint(40, 40);
		// Centred on 40,40, the block's origin is 25,25, which is 15 squares before the centre on
		// each axis.
		f.waitFor(() -> tm.getMapPoint().equals(new Point(25, 25)), "block around 40,40");
		assertEquals(500, tm.getMapWidth());
		MapItem pgr = tm.getMapItem(40, 40);
		assertTrue(pgr.isPgr());
		assertEquals(1001, pgr._ownerID);
		MapItem farm = tm.getMapItem(41, 40);
		assertTrue(farm.isFarm());
		assertEquals(TerrainType.TERRAIN_FOREST, farm._terrainType);
		assertTrue(tm.getMapItem(46, 44).isPgr()); // another player's
		assertTrue(tm.getMapItem(37, 43).isScrapMetal());
		assertTrue(tm.getMapItem(36, 42).isNextToScrapMetal());
		// _shoreEast on 48,48 reports water because its eastern neighbour is the lake.
		assertEquals(TerrainType.TERRAIN_WATER, tm.getMapItem(48, 48)._shoreEast); // the lake begins at 49,48
		
		PlayerStatus ps = PlayerStatus.getInstance();
		assertEquals(3, ps.getWildPlants().getItemOnSquare(36, 42));
		assertEquals(4, ps.getTrainerHints().length);
	}
	
	@Test
	void arrowKeysScrollAndLoadTheNextBlock() throws Exception
	{
		MapPanel mp = (MapPanel) GameClient.getMapPanel();
		int before = tm.getMapPoint().x;
		// Holds the right key for up to 300 rounds, 10 ms apart, and stops as soon as the origin's
		// x changes.
		for (int i = 0; i < 300 && tm.getMapPoint().x == before; i++)
		{
			SwingUtilities.invokeAndWait(() -> mp.changeKeyState(MapPanel.KEY_RIGHT, true));
			Thread.sleep(10);
		}
		// Releases the key so that later tests don't keep scrolling.
		SwingUtilities.invokeAndWait(() -> mp.changeKeyState(MapPanel.KEY_RIGHT, false));
		int after = tm.getMapPoint().x;
		assertTrue(after > before);
		// Scrolling asks for the next block at the new origin with center=false, unlike the
		// centred requests.
		assertTrue(received("CPRequestMap x=" + after + " y=" + tm.getMapPoint().y + " center=false"));
	}
	
	@Test
	void wildPlantHarvestRemovesItIntoTheWarehouse() throws Exception
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		int carrots = ps.getWarehouse().getCount(1);
		assertEquals(1, ps.getWildPlants().getItemOnSquare(43, 41));
		clickSquare(f, 43, 41, true);
		f.waitFor(() -> ps.getWildPlants().getItemOnSquare(43, 41) == 0, "plant gone");
		f.waitFor(() -> ps.getWarehouse().getCount(1) == carrots + 1, "carrot in the warehouse");
		assertTrue(received("CPHtmlCommand link=\"html map wildharvest\" x=43 y=41"));
		// Closes the page the harvest opened so it doesn't cover later clicks.
		f.click("OK");
	}
	
	@Test
	void detectorDigRemovesScrapAndRaisesPoints() throws Exception
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		assertTrue(ps.isScrapAvailable());
		int points = ps.getScrapPts();
		// Detector mode is switched on only for this click and off again at the end, so clicks in
		// other tests stay plain.
		SwingUtilities.invokeAndWait(() -> ps.setScrapEnabled(true));
		clickSquare(f, 35, 39, false);
		f.waitFor(() -> ps.getScrapPts() == points + 10, "scrap points");
		// Digging also clears the next-to-scrap flag on the neighbouring square 36,40.
		f.waitFor(() -> !tm.getMapItem(35, 39).isScrapMetal() && !tm.getMapItem(36, 40).isNextToScrapMetal(), "scrap gone");
		assertTrue(received("CPHtmlCommand link=\"html map digscrap ok 35 39\" x=35 y=39"));
		f.click("OK");
		SwingUtilities.invokeAndWait(() -> ps.setScrapEnabled(false));
	}
	
	@Test
	void minimapOpensAndGoesToTheSquareTyped() throws Exception
	{
		// The map icon sits 70 px in from the status bar's right edge.
		clickStatusBar(GameClient.getStatusPanel().getWidth() - 70, 20); // the map icon
		f.waitFor(() -> f.find(MinimapDialog.class, d -> true) != null, "minimap");
		assertEquals(250, tm.getMinimap().getWidth());
		SwingUtilities.invokeAndWait(() ->
		{
			// The two spinners are told apart by x: the one left of 100 is the column and the
			// right one is the row.
			f.find(JSpinner.class, s -> s.getX() < 100).setValue(57);
			f.find(JSpinner.class, s -> s.getX() > 100).setValue(37);
		});
		f.click("Przejdź");
		// 42,22 is 57,37 minus 15 on each axis, the same centring offset as around 40,40.
		f.waitFor(() -> tm.getMapPoint().equals(new Point(42, 22)) && tm.isSquareVisibleNow(57, 37), "map around 57,37");
		assertTrue(tm.isTrainerLoc(57, 37));
		
		// the second time the client has the picture: the server only says it is current
		clickStatusBar(GameClient.getStatusPanel().getWidth() - 70, 20);
		f.waitFor(() -> f.find(MinimapDialog.class, d -> true) != null, "minimap again");
		// On the second opening the request carries the object count kept from the first picture,
		// and that count must not be -1.
		assertTrue(received("CPRequestMinimap objCnt=" + tm.getMinimapObjcnt()));
		assertFalse(tm.getMinimapObjcnt() == -1);
		f.click("Powrót");
	}
}
