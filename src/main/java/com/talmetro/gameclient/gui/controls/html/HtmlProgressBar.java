package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * The Class HtmlProgressBar.
 */
public class HtmlProgressBar extends JPanel implements ValuedHtml, NamedHtml {

	/** The name. */
	private String _name = "";

	/** The min value. */
	private long _min = 0;

	/** The max. */
	private long _max = 0;

	/** The value. */
	private long _value = 0;

	/** The progressbar color. */
	private Color _color = Color.BLUE;

	/**
	 * Sets the color.
	 * 
	 * @param rgb
	 *            the new color
	 */
	public void setColor(int rgb) {
		// Packed 0xRRGGBB; the colour is always opaque.
		_color = new Color(rgb);
	}

	/**
	 * Gets the min.
	 * 
	 * @return the min
	 */
	public String getMin() {
		return "" + _min;
	}

	/**
	 * Sets the min.
	 * 
	 * @param val
	 *            the new min
	 */
	public void setMin(String val) {
		// Non-numeric input throws NumberFormatException, as in setMax and setValue.
		_min = Long.parseLong(val);
	}

	/**
	 * Gets the max.
	 * 
	 * @return the max
	 */
	public String getMax() {
		return "" + _max;
	}

	/**
	 * Sets the max.
	 * 
	 * @param val
	 *            the new max
	 */
	public void setMax(String val) {
		_max = Long.parseLong(val);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talmetro.gameclient.interfaces.ValuedHtml#getValue()
	 */
	@Override
	public String getValue() {
		return "" + _value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talmetro.gameclient.interfaces.ValuedHtml#setValue(java
	 * .lang.String)
	 */
	@Override
	public void setValue(String val) {
		_value = Long.parseLong(val);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talmetro.gameclient.interfaces.NamedHtml#getHtmlName()
	 */
	@Override
	public String getHtmlName() {
		return _name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talmetro.gameclient.interfaces.NamedHtml#setHtmlName(java.lang
	 * .String)
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);
		
		super.paintComponent(g);

		Color c = g.getColor();

		BufferedImage grad = GameResources.getInstance().G_ELE_PBGRADIENT;

		int w = getWidth();
		int h = getHeight();

		g.setColor(Color.GRAY);
		g.fillRect(0, 0, w-1, h-1);

		// Source rows run from the bottom up to row 13, so that slice is drawn flipped vertically
		// as the empty track.
		g.drawImage(grad, 1, 1, getWidth() - 1, getHeight() - 1, 0, grad.getHeight() - 1, grad.getWidth() - 1, 13, null);

		g.setColor(Color.BLACK);
		g.drawRect(0, 0, w-1, h-1);

		// Equal bounds would divide by zero, so only the empty track is drawn.
		if (_max - _min == 0)
			return;

		// Computed in long before narrowing. Min 0, max 200, value 50, width 102 gives 50*100/200
		// = 25 px. Values outside min..max are not clamped.
		int v = (int) (((_value - _min)) * (w - 2) / (_max - _min));

		g.setColor(_color);
		g.fillRect(1, 1, v, h - 2);

		// The gradient overlays the filled part unflipped, stretched to its width.
		g.drawImage(grad, 1, 1, v + 1, h - 1, 0, 0, grad.getWidth() - 1, grad.getHeight() - 1, null);
		
		// Restores the caller's colour.
		g.setColor(c);
	}
}
