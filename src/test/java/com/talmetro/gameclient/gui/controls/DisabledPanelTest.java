/*
 * Puts a button inside a DisabledPanel in a real JFrame and sends synthetic press and release
 * pairs through the frame. It checks that a disabled panel keeps the button's action listener from
 * firing and an enabled one lets it fire. All Swing work runs in invokeAndWait blocks, and
 * one-element arrays carry the components out of the lambdas.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DisabledPanelTest
{
	@Test
	void disabledBlocksMouseInputToContentAndEnabledPassesIt() throws Exception
	{
		AtomicInteger clicks = new AtomicInteger();
		JFrame[] frame = new JFrame[1];
		DisabledPanel[] panel = new DisabledPanel[1];
		JButton[] button = new JButton[1];
		SwingUtilities.invokeAndWait(() -> {
			button[0] = new JButton("x");
			button[0].setPreferredSize(new Dimension(100, 30));
			button[0].addActionListener(e -> clicks.incrementAndGet());
			panel[0] = new DisabledPanel(button[0]);
			frame[0] = new JFrame();
			frame[0].getContentPane().setLayout(null);
			frame[0].getContentPane().add(panel[0]);
			frame[0].setSize(200, 100);
			frame[0].setVisible(true);
		});

		SwingUtilities.invokeAndWait(() -> {
			// Disabling and clicking run in the same event-thread task, so nothing else can run
			// between them.
			panel[0].setEnabled(false);
			click(frame[0], button[0]);
		});
		assertEquals(0, clicks.get());

		SwingUtilities.invokeAndWait(() -> {
			panel[0].setEnabled(true);
			click(frame[0], button[0]);
		});
		assertEquals(1, clicks.get());

		SwingUtilities.invokeAndWait(() -> frame[0].dispose());
	}

	// press and release in the middle of the button, dispatched through the frame like real input
	private static void click(JFrame frame, JButton button)
	{
		// (50, 15) is the middle of the 100 × 30 button, converted to frame coordinates because
		// the events are dispatched on the frame.
		Point p = SwingUtilities.convertPoint(button, 50, 15, frame);
		long t = System.currentTimeMillis();
		// The press carries BUTTON1_DOWN_MASK and the release none, as real input does; a Swing
		// button fires its action only on a release that follows a press on it.
		frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, t, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}
}
