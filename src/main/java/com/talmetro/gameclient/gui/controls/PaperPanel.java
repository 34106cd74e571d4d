/*
 * Deprecated JPanel whose empty paintComponent draws nothing, not even its background.
 */
package com.talmetro.gameclient.gui.controls;

import java.awt.Graphics;

import javax.swing.JPanel;

@Deprecated
public class PaperPanel	extends JPanel
{
	@Override
	protected void paintComponent(Graphics g)
	{
	}
}
