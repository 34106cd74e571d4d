/*
 * Checks on the Swing event thread that a DialogForm shown with only an OK button attaches itself
 * to the given layered pane and disables the panel behind it. It then checks that clicking OK runs
 * the OK handler once, removes the dialog from its parent and enables the panel again.
 */
package com.talmetro.gameclient.gui.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.dialogfunc.DialogFunctions;
import com.talmetro.gameclient.gui.controls.DisabledPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DialogFormTest
{
	@Test
	void okCallsFunctOkAndClosesDialog() throws Exception
	{
		// Records which handlers ran, so the assertion can show that only functOk fired and
		// neither yes nor no did.
		List<String> called = new ArrayList<>();
		DialogFunctions funct = new DialogFunctions()
		{
			public boolean functOk() { called.add("ok"); return true; }
			public boolean functYes() { called.add("yes"); return true; }
			public boolean functNo() { called.add("no"); return true; }
		};

		// Creation, showing and the click all run inside invokeAndWait, so they happen on the
		// event thread and a failing assertion fails the test.
		SwingUtilities.invokeAndWait(() -> {
			JLayeredPane parent = new JLayeredPane();
			parent.setSize(900, 600);
			DisabledPanel gui = new DisabledPanel(new JPanel());
			DialogForm dialog = new DialogForm();

			dialog.show(parent, gui, "Błąd logowania", DialogForm.DialogBtns.OK, funct);
			assertSame(parent, dialog.getParent());
			assertFalse(gui.isEnabled());

			okButton(dialog).doClick();
			assertEquals(List.of("ok"), called);
			assertNull(dialog.getParent());
			assertTrue(gui.isEnabled());
		});
	}

	/**
	 * Returns the first visible direct child button whose text is exactly OK, or null if there is
	 * none; hidden buttons are skipped, so only a button the dialog actually shows can match.
	 */
	private static JButton okButton(DialogForm dialog)
	{
		for (Component c : dialog.getComponents())
			if (c instanceof JButton && c.isVisible() && "OK".equals(((JButton) c).getText()))
				return (JButton) c;
		return null;
	}
}
