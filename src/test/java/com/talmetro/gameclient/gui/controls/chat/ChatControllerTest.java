/*
 * Opens the night chat from the warehouse column's icon, checks the room's history text, and sends
 * a message that comes back into the room. History is read from the document of the JEditorPane
 * inside the first ScrollHtmlPanel found. Clicks are an entry event followed by a left button
 * release, both on the event thread.
 */
package com.talmetro.gameclient.gui.controls.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gui.controls.SmartEditField;
import com.talmetro.gameclient.gui.controls.WarehousePanel;
import com.talmetro.gameclient.gui.controls.html.HtmlButton;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The night chat against the stand-in: three messages in the room (stubs/data/chat.txt). */
class ChatControllerTest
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
	
	static void release(Component c, int x, int y) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			// The entry event carries click count 0 and no button. The release that follows
			// carries button 1.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, x, y, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	/** the text the room's history shows */
	static String history()
	{
		ScrollHtmlPanel room = f.find(ScrollHtmlPanel.class, p -> true);
		// Only an editor pane inside the room's scroll panel counts, so other panes on screen are
		// ignored.
		JEditorPane pane = f.find(JEditorPane.class, p -> SwingUtilities.isDescendingFrom(p, room));
		try
		{
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		}
		catch (BadLocationException e)
		{
			// Offsets 0 to the document's current length are in range, so BadLocationException is
			// rethrown as unchecked rather than declared.
			throw new IllegalStateException(e);
		}
	}
	
	@Test
	void nightChatIconOpensTheRoomWithItsMessages() throws Exception
	{
		WarehousePanel column = GameClient.getWarehousePanel();
		// The chat icon is 7 px from the column's left edge and 15 px above its bottom, and the
		// click lands 10 px into it.
		release(column, 7 + 10, column.getHeight() - 15); // "Nocne rozmowy"
		f.waitFor(() -> f.find(ChatController.class, c -> true) != null, "night chat");
		assertTrue(f.find(JLabel.class, l -> "Nocne rozmowy".equals(l.getText())) != null);
		String text = history();
		// Earlier messages must come first in the history: the greeting's index must be below the
		// question's.
		assertTrue(text.indexOf("Dobry wieczór wszystkim!") < text.indexOf("Ktoś wie, kiedy targ w Grójcu?"), text);
		assertTrue(text.contains("Józef Pawłowski") && text.contains("W sobotę, od rana."), text);
		f.click("Zamknij");
	}
	
	@Test
	void sentMessageComesBackIntoTheRoom() throws Exception
	{
		WarehousePanel column = GameClient.getWarehousePanel();
		release(column, 7 + 10, column.getHeight() - 15);
		f.waitFor(() -> f.find(ChatController.class, c -> true) != null, "night chat");
		SmartEditField edit = f.find(SmartEditField.class, s -> true);
		SwingUtilities.invokeAndWait(() -> edit.getTextArea().setText("Ktoś ma \"zapasowy\" pług?"));
		release(f.find(HtmlButton.class, b -> true), 5, 5);
		// The field is empty right after sending, before any answer from the server.
		assertEquals("", edit.getValue());
		
		// Waits for the message in the history and also for the edit field to be enabled again.
		f.waitFor(() -> history().contains("Ktoś ma \"zapasowy\" pług?") && edit.isEnabled(), "the message in the room");
		assertTrue(history().contains("Rolnik Janek"));
		// In the packet, the quotes travel escaped as &quot;, while the history must show them
		// plain.
		assertTrue(f.server().getReceived().stream().anyMatch(l -> l.contains("link=\"html nchat send 2\" msg=\"Ktoś ma &quot;zapasowy&quot; pług?\"")));
		assertFalse(history().contains("&quot;"));
		f.click("Zamknij");
	}
}
