/*
 * Checks the recipe page's validation after opening it with a CPHtmlCommand link. The test sets
 * the ingredient spinners on the Swing thread and reads the read-only message field and the
 * Produkuj button after each change. A successful start is then confirmed by the warehouse counts
 * dropping by two per portion.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Production in rolnik's idle drying house, farm 5001 slot 0, against the stand-in: dried fruit from strawberries
 * or carrots (part 1) and cucumbers (part 2), 2 strawberries and 2 cucumbers a portion (stubs/data/recipes.txt).
 */
class RecipeControllerTest
{
	/**
	 * Item ids of the two ingredients the test sets; each ComponentPanel is picked by its
	 * getComponentId.
	 */
	private static final int STRAWBERRIES = 6;
	private static final int CUCUMBERS = 4;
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
	void recipeTellsWhatIsWrongAndStartsWhenValid() throws Exception
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink("html recipe main 5001 0", 0); // the building page's link
		GameClient.sendPacket(cmd);
		f.waitFor(() -> f.find(RecipeController.class, c -> true) != null, "recipe page");
		// Each ingredient's spinner is child 0 of its ComponentPanel.
		JSpinner straw = (JSpinner) f.find(ComponentPanel.class, c -> c.getComponentId() == STRAWBERRIES).getComponent(0);
		JSpinner cucumbers = (JSpinner) f.find(ComponentPanel.class, c -> c.getComponentId() == CUCUMBERS).getComponent(0);
		// The message is the only non-editable JTextField on the page.
		JTextField message = f.find(JTextField.class, t -> !t.isEditable());
		JButton start = f.find(JButton.class, b -> b.getText().equals("Produkuj"));
		assertFalse(start.isEnabled());
		
		int have = PlayerStatus.getInstance().getWarehouse().getCount(STRAWBERRIES);
		// One portion more than the stock allows: with 7 strawberries, 7 / 2 + 1 = 4 portions
		// would need 8.
		SwingUtilities.invokeAndWait(() -> straw.setValue(have / 2 + 1));
		assertEquals("Niewystarczające ilości składników w magazynie!", message.getText());
		// Now within stock, but the cucumber spinner still holds its old value, so the two amounts
		// differ.
		SwingUtilities.invokeAndWait(() -> straw.setValue(have / 2));
		assertEquals("Wybierz taką sama ilość dla każdego składnika!", message.getText());
		assertFalse(start.isEnabled());
		
		// Cucumbers get the same portion count, assuming the warehouse holds enough of them.
		SwingUtilities.invokeAndWait(() -> cucumbers.setValue(have / 2));
		assertEquals("", message.getText());
		assertTrue(start.isEnabled());
		int haveCucumbers = PlayerStatus.getInstance().getWarehouse().getCount(CUCUMBERS);
		f.click("Produkuj");
		// Two of each ingredient per portion: with 7 strawberries, 3 portions take 6 of each.
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(CUCUMBERS) == haveCucumbers - have / 2 * 2, "ingredients taken");
		// Read without waiting, since the cucumber change has already been seen.
		assertEquals(have - have / 2 * 2, PlayerStatus.getInstance().getWarehouse().getCount(STRAWBERRIES));
	}
}
