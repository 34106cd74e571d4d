/*
 * Draws a grey, gradient-textured track with a filled section whose width marks where _valNow lies
 * between _valBeg and _valEnd. The value setters do not repaint, so callers must trigger a repaint
 * themselves; the colour setters do repaint.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ProgressBar extends JPanel {
	private long _valBeg;
	private long _valEnd;
	private long _valNow;
	private Color _color;
	public ProgressBar(Color c)
	{
		setBackground(c);
		// The constructor's colour only sets the panel background; the fill colour always starts
		// blue.
		_color = Color.BLUE;
	}
	
	public ProgressBar()
	{
		setBackground(GameResources.getInstance().COLOR_DIALOG);
		_color = Color.BLUE;
	}
	
	public long getValBeg() {
		return _valBeg;
	}
	
	public void setValBeg(long valBeg) {
		_valBeg = valBeg;
	}

	public long getValEnd() {
		return _valEnd;
	}

	public void setValEnd(long valEnd) {
		_valEnd = valEnd;
	}

	public long getValNow() {
		return _valNow;
	}

	public void setValNow(long valNow) {
		_valNow = valNow;
	}

	public void setColor(Color c) {
		_color = c;
		repaint();
	}
	
	public void setDefaultColor() {
		_color = Color.BLUE;
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);
		super.paintComponent(g);
		BufferedImage grad = GameResources.getInstance().G_ELE_PBGRADIENT;
		g.setColor(Color.GRAY);
		g.fillRect(1, 0, getWidth()-2, getHeight()-1);
		// The source rectangle runs from the image's bottom row upward, so the track's gradient is
		// drawn flipped vertically.
		g.drawImage(grad, 1, 1, getWidth()-1, getHeight()-1, 0, grad.getHeight()-1, grad.getWidth()-1, 13, null);
		g.setColor(Color.BLACK);
		g.drawRect(1, 0, getWidth()-2, getHeight()-1);
		long range = _valEnd - _valBeg;
		// an empty range shows an empty bar
		int w = range == 0 ? 0 : (int)((_valNow - _valBeg) * (getWidth()-3) / range);
		g.setColor(_color);
		g.fillRect(2, 1, w, getHeight()-2);
		// The same gradient is stretched over the filled width only.
		g.drawImage(grad, 2, 1, w+2, getHeight()-1, 0, 0, grad.getWidth()-1, grad.getHeight()-1, null);
	}
}
