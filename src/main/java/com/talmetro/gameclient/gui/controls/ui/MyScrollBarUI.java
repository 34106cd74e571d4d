/*
 * Colors a scroll bar from one given color. The thumb and both arrow buttons use that color, and
 * the track uses a lighter version of it. The arrow buttons are MyArrowButton instances painted by
 * MyButtonUI.
 */
package com.talmetro.gameclient.gui.controls.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

// wygląd pasków przewijania gry: suwak i przyciski w podanym kolorze, jaśniejsza ścieżka
public class MyScrollBarUI extends BasicScrollBarUI
{
	private Color _color;

	public MyScrollBarUI(Color color)
	{
		_color = color;
	}

	@Override
	protected void configureScrollBarColors()
	{
		super.configureScrollBarColors();
		thumbColor = _color;
		// Each channel is averaged with 255, which halves its distance to white. For example,
		// (255,153,0) gives (255,204,127).
		trackColor = new Color((_color.getRed() + 255) / 2, (_color.getGreen() + 255) / 2, (_color.getBlue() + 255) / 2);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r)
	{
		// An empty thumb rectangle or a disabled bar gets no thumb, so only the track shows.
		if (r.isEmpty() || !scrollbar.isEnabled())
			return;
		g.setColor(_color);
		// The fill is one pixel short on the right and bottom, and the outline drawn next covers
		// those edges.
		g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
		g.setColor(_color.darker().darker());
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	@Override
	protected JButton createDecreaseButton(int orientation)
	{
		return createArrow(orientation);
	}

	@Override
	protected JButton createIncreaseButton(int orientation)
	{
		return createArrow(orientation);
	}

	private JButton createArrow(int orientation)
	{
		MyArrowButton btn = new MyArrowButton(orientation);
		btn.setUI(MyButtonUI.createUI());
		btn.setBackground(_color);
		return btn;
	}
}
