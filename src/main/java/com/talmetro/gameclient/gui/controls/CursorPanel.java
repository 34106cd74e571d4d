package com.talmetro.gameclient.gui.controls;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Class for displaying cursor event with different color according to
 * set or free event.
 * 
 */
@SuppressWarnings("serial")
public class CursorPanel extends JPanel
{
	// variables --------------------------------------------------------------------------------------------------------

	/* colors */
	/** green cursor color */
	private final Color _colorGreen;
	/** red cursor color */
	private final Color _colorRed;
	/** actual cursor color */
	protected Color _actColor;

	// constructors -----------------------------------------------------------------------------------------------------

	/**
	 * Create cursor panel.
	 * 
	 */
	public CursorPanel()
	{
		// The panel is not opaque because paintComponent fills it with a translucent color. The
		// cursor starts hidden until setCursor shows it.
		setOpaque(false);
		setEnabled(false);
		setVisible(false);

		// colors
		Color green = Color.GREEN;
		// Alpha 0x44 is 68 of 255, roughly 27% cover, so what lies beneath stays visible.
		_colorGreen = new Color(green.getRed(), green.getGreen(), green.getBlue(), 0x44);
		Color red = Color.RED;
		_colorRed = new Color(red.getRed(), red.getGreen(), red.getBlue(), 0x44);
		_actColor = _colorGreen;
	}

	// methods ----------------------------------------------------------------------------------------------------------

	/**
	 * Set cursor color. Used to color every item otherwise than green, or red.
	 * 
	 * @param c
	 *            cursor color (with no transparent color)
	 */
	public void setCustomColor(Color c)
	{
		if (c == null)
			return;
		// The same alpha is kept. This does not repaint, and afterwards isRed and isGreen both
		// return false.
		_actColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0x44);
	}
	
	/**
	 * Set color to green.
	 */
	public void makeGreen()
	{
		_actColor = _colorGreen;
		repaint();
	}

	/**
	 * Set color to red.
	 */
	public void makeRed()
	{
		_actColor = _colorRed;
		repaint();
	}

	/**
	 * Is cursor red.
	 * 
	 * @return <code>true</code> if is red
	 */
	public boolean isRed()
	{
		// This compares references, which works because makeGreen and makeRed assign the shared
		// instances.
		return _actColor == _colorRed;
	}

	/**
	 * Is cursor green.
	 * 
	 * @return <code>true</code> if is green
	 */
	public boolean isGreen()
	{
		return _actColor == _colorGreen;
	}

	/* -- PAINT CONTENT ----------------------------------------------------- */

	/**
	 * Paint background.
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		// Paint background with color
		g.setColor(_actColor);
		g.fillRect(0, 0, getSize().width, getSize().height);
	}

	// METHODS ----------------------------------------------------------------------------------------------------------

	/**
	 * Remove cursor.
	 * 
	 */
	public void removeCursor()
	{
		// check if changed
		if (!isVisible())
			return;

		// redraw
		setVisible(false);
		// Hiding resets the color to red, so a later setCursor(x, y) without a color shows red.
		makeRed();
		Container c = getParent();
		if (c != null)
			c.revalidate();
	}

	/**
	 * Move cursor (draw it at <x,y>). Used for moves.
	 * 
	 * @param x x position
	 * @param y y position
	 */
	public void setCursor(int x, int y)
	{
		// check if changed
		boolean isChanged = false;
		if (!isVisible())
			isChanged = true;
		if (!isChanged)
		{
			// Returning early when nothing changed avoids revalidating and repainting on every
			// mouse move over the same spot.
			if (x != getX() || y != getY())
				isChanged = true;
		}
		if (!isChanged)
			return;

		// redraw
		setLocation(x, y);
		if (!isVisible())
			setVisible(true);
		revalidate();
		repaint();
		// The parent is revalidated so it takes the cursor's new location into account.
		Container c = getParent();
		if (c != null)
			c.revalidate();
	}

	/**
	 * Set cursor position/size on <x,y> position with given <width,height> and proper color.
	 * 
	 * @param x x position
	 * @param y y position
	 * @param width width
	 * @param height height
	 * @param green is color green 
	 */
	public void setCursor(int x, int y, int width, int height, boolean green)
	{
		// check if changed
		boolean isChanged = false;
		if (!isVisible())
			isChanged = true;
		if (!isChanged)
		{
			// A color change alone also counts, so switching between green and red still repaints.
			if (x != getX() || y != getY() || width != getWidth() || height != getHeight() || isGreen() != green)
				isChanged = true;
		}
		if (!isChanged)
			return;

		// redraw
		setBounds(x, y, width, height);
		if (green)
			makeGreen();
		else
			makeRed();
		if (!isVisible())
			setVisible(true);
		revalidate();
		repaint();
		Container c = getParent();
		if (c != null)
			c.revalidate();
	}
}
