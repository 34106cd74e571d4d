/*
 * Drives the setup form from the login form. The three check boxes are toggled, Zatwierdź writes
 * them to the config file, and Powrót discards a change; each result is checked through a new
 * GameCfgFileManager.
 */
package com.talmetro.gameclient.gui.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.util.GameCfgFileManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SetupFormTest
{
	@Test
	void zatwierdzSavesTheThreeSettingsAndPowrotDoesNot() throws Exception
	{
		try (StandInFixture f = StandInFixture.start()) // Enable3D=0, the others unset (on)
		{
			List<JCheckBox> boxes = openSetup(f);
			// Exactly three boxes in component order. Index 0 starts off because Enable3D is 0,
			// and the other two start on.
			assertEquals(3, boxes.size());
			SwingUtilities.invokeAndWait(() -> {
				// After these clicks 3D is on, AA is unchanged and still on, and shadows are off,
				// which matches the three asserted values.
				boxes.get(0).doClick(); // Włącz grafikę 3D
				boxes.get(2).doClick(); // Włącz cienie
			});
			f.click("Zatwierdź");
			f.waitFor(() -> f.loginForm() != null, "login form");
			GameCfgFileManager cfg = new GameCfgFileManager();
			assertEquals("1", cfg.getParam("Enable3D"));
			assertEquals("1", cfg.getParam("EnableAA"));
			assertEquals("0", cfg.getParam("EnableShadows"));
			
			JCheckBox aa = openSetup(f).get(1);
			// AA is turned off and then discarded with Powrót, so the stored value stays 1.
			SwingUtilities.invokeAndWait(() -> aa.doClick());
			f.click("Powrót");
			f.waitFor(() -> f.loginForm() != null, "login form");
			assertEquals("1", new GameCfgFileManager().getParam("EnableAA"));
		}
	}
	
	/** "Ustawienia 3D" on the login form; the form's check boxes in their order on screen */
	private static List<JCheckBox> openSetup(StandInFixture f) throws Exception
	{
		// Collects only direct JCheckBox children of the first SetupForm found, in component
		// order.
		f.click("Ustawienia 3D");
		f.waitFor(() -> f.find(SetupForm.class, s -> true) != null, "Ustawienia 3D");
		List<JCheckBox> l = new ArrayList<>();
		for (Component c : f.find(SetupForm.class, s -> true).getComponents())
			if (c instanceof JCheckBox)
				l.add((JCheckBox) c);
		return l;
	}
}
