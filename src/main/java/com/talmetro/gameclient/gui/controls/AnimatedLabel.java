/*
 * An opaque JLabel, plain or with an icon, that starts disabled; its paint override only calls the
 * inherited painting.
 */
package com.talmetro.gameclient.gui.controls;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class AnimatedLabel extends JLabel {

	public AnimatedLabel() {
		setOpaque(true);
		setEnabled(false);
	}

	public AnimatedLabel(Icon icon) {
		super(icon);
		setOpaque(true);
		setEnabled(false);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
}
