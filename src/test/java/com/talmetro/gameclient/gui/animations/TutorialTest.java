/*
 * Logs in as the fresh account "nowy" once for the class and walks the whole tutorial in the real
 * client. It opens each step from the status bar, follows the arrows a page turns on, does the
 * start-point task, finishes, and then opens the quest page. PlayerStatus and the OSD elements are
 * shared singletons, so each wait polls their state while the server answers asynchronously. A
 * second, separate test checks HtmlCheckBox locking without any server.
 */
package com.talmetro.gameclient.gui.animations;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.AnimatedElement;
import com.talmetro.gameclient.gui.controls.StatusPanel;
import com.talmetro.gameclient.gui.controls.html.HtmlCheckBox;
import com.talmetro.gameclient.gui.controls.html.HtmlSpinner;
import com.talmetro.gameclient.gui.controls.html.StartPointTaskController;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tutorial of the new account "nowy" (stubs/data/tutorial.txt: step 0, not opened yet) against the stand-in. */
class TutorialTest
{
	/**
	 * One fixture serves the whole class because GameClient is a singleton, so both tests run
	 * against this one login.
	 */
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		f.enterGame("nowy", "nowy1");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	static boolean pageSays(String text)
	{
		return f.page(text) != null;
	}
	
	/** a click on the status bar's tutorial / quest icons (x from its left edge) */
	static void clickStatusBar(int x) throws Exception
	{
		StatusPanel p = f.find(StatusPanel.class, s -> true);
		// Only a release of the left button is sent, on the event thread, at height 20 inside the
		// bar.
		SwingUtilities.invokeAndWait(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, 20, 1,
				false, MouseEvent.BUTTON1)));
	}
	
	@Test
	void newStepsAnimateAndPagesPointTheArrowsUntilTheQuestsCome() throws Exception
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		AnimatedElement tutorial = GameClient.getOSD().getAnimatedTutorial();
		AnimatedElement tutorialArrow = (AnimatedElement) GameClient.getOSD().getOSDComponent("tutorialArrow");
		AnimatedElement mapArrow = (AnimatedElement) GameClient.getOSD().getOSDComponent("mapArrow");
		assertTrue(ps.isNewTutorial() && !ps.isTutorialFinished());
		assertTrue(tutorial.isAnimEnabled(), "a new step animates the tutorial icon");
		
		clickStatusBar(40); // the tutorial icon
		f.waitFor(() -> pageSays("Witaj, Nowy Gospodarz!"), "step 0");
		// Once the step's page shows, the new-step flag is already cleared.
		assertFalse(ps.isNewTutorial());
		f.waitFor(() -> tutorialArrow.isAnimEnabled() && tutorialArrow.isVisible(), "the page's osd points at the tutorial icon");
		f.waitFor(() -> !tutorial.isAnimEnabled(), "tutorial animation over");
		f.click("Dalej");
		// click returns only after doClick ran on the event thread, so the arrow's state can be
		// checked here without a wait.
		assertFalse(tutorialArrow.isAnimEnabled());
		f.waitFor(() -> ps.isNewTutorial() && tutorial.isAnimEnabled(), "the next step animates");
		
		// the start-point task: the boxes only with all the sacks taken
		clickStatusBar(40);
		f.waitFor(() -> f.find(StartPointTaskController.class, c -> true) != null, "task page");
		HtmlSpinner bags = f.find(HtmlSpinner.class, s -> true);
		HtmlCheckBox sow = f.find(HtmlCheckBox.class, c -> c.getHtmlName().equals("sow"));
		// Values are set on the event thread and the box is read right after: 2 sacks leave it
		// disabled, 3 enable it.
		SwingUtilities.invokeAndWait(() -> bags.setValue(2));
		assertFalse(sow.isEnabled());
		SwingUtilities.invokeAndWait(() -> bags.setValue(3));
		assertTrue(sow.isEnabled());
		// The count of item 3 is read before the task, so the wait can expect exactly three more.
		int grain = ps.getWarehouse().getCount(3);
		f.click("Wykonaj");
		f.waitFor(() -> ps.getWarehouse().getCount(3) == grain + 3 && ps.isNewTutorial(), "sacks in the warehouse, next step");
		
		clickStatusBar(40);
		f.waitFor(() -> pageSays("Ikona mapy"), "last step");
		f.waitFor(() -> mapArrow.isAnimEnabled() && mapArrow.isVisible(), "the page's osd points at the map icon");
		f.click("Zakończ samouczek");
		f.waitFor(() -> ps.isTutorialFinished(), "tutorial finished");
		assertFalse(mapArrow.isAnimEnabled());
		
		// The quest icon sits 15 px right of the tutorial icon and is expected only after the
		// tutorial is finished.
		clickStatusBar(55); // now the quest icon is there
		f.waitFor(() -> pageSays("oto twoje zadania"), "quest page");
		f.click("OK");
	}
	
	@Test
	void lockingATaskBoxDisablesIt() throws Exception
	{
		// A bare box outside any page: setBlockEnable(true) on its own must leave it disabled.
		HtmlCheckBox box = new HtmlCheckBox();
		SwingUtilities.invokeAndWait(() -> box.setBlockEnable(true));
		assertFalse(box.isEnabled());
	}
}
