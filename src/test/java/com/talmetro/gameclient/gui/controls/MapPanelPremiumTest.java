/*
 * Checks map behaviour that needs the premium player: selecting the other of two PGRs by a map
 * click or by a status bar tab, and scoring in an active fishing session. The tests are unordered,
 * so each one finds the unselected PGR through otherPgr instead of assuming a selection. Clicks
 * reuse MapPanelTest's static helpers, which first recentre the map when the target square is out
 * of view.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.dataobjects.FisheryData;
import com.talmetro.gameclient.gameobj.GoFishingStatus;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The map as premium: two PGRs far apart (46,44 and 70,20) and a fishing session on the lake at 53,48. */
class MapPanelPremiumTest
{
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		f.enterGame("premium", "premium1");
		// Map data must be loaded before any square can be tested for visibility or clicked.
		f.waitFor(() -> TerrainMap.getInstance().isHaveData(), "map");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	/** the index of the premium's PGR that is not selected */
	private static int otherPgr()
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		// Assumes two PGRs: if index 0 is the selected one, returns 1, otherwise 0.
		return ps.getPgrByIndex(0).objectId == ps.getSelectedPgrId() ? 1 : 0;
	}
	
	@Test
	void clickOnAnotherOwnPgrSelectsIt() throws Exception
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		PlayerStatus.MapObjectData other = ps.getPgrByIndex(otherPgr());
		MapPanelTest.clickSquare(f, other.positionX, other.positionY, false);
		// The warehouse shown must switch together with the selection, so both the selected id and
		// the warehouse's PGR id must become the other PGR's.
		f.waitFor(() -> ps.getSelectedPgrId() == other.objectId && ps.getWarehouse().getPgrId() == other.objectId, "selection and warehouse");
	}
	
	@Test
	void statusBarTabOfAPgrOffScreenRecentresAndSelects() throws Exception
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		int i = otherPgr();
		PlayerStatus.MapObjectData other = ps.getPgrByIndex(i);
		TerrainMap tm = (TerrainMap) TerrainMap.getInstance();
		assertFalse(tm.isSquareVisibleNow(other.positionX, other.positionY));
		// Status bar PGR tabs are 36 px wide starting at x 260. The click hits the middle of tab
		// i: for i = 1, 260 + 36 + 18 = 314.
		MapPanelTest.clickStatusBar(260 + i * 36 + 18, 20);
		f.waitFor(() -> ps.getSelectedPgrId() == other.objectId && tm.isSquareVisibleNow(other.positionX, other.positionY), "selected and in view");
	}
	
	@Test
	void clickOnAFishSpotRaisesTheScore() throws Exception
	{
		GoFishingStatus gfs = PlayerStatus.getInstance().getGoFishingStatus();
		assertTrue(gfs.isActive());
		FisheryData fd = gfs.getFisheryData();
		assertNotNull(fd);
		assertTrue(fd.getValue(51, 46));
		int score = gfs.getScore();
		MapPanelTest.clickSquare(f, 51, 46, false);
		// A hit adds exactly 10 to the score and clears that spot in the fishery data.
		f.waitFor(() -> gfs.getScore() == score + 10 && !fd.getValue(51, 46), "score and empty spot");
	}
}
