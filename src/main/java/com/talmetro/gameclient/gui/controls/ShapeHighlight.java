/*
 * A transparent panel the size of a shape image that draws the image only while the pointer is
 * over one of its non-black pixels. A release over such a pixel is reported to a single listener,
 * at most once per 500 ms.
 */
package com.talmetro.gameclient.gui.controls;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class ShapeHighlight extends JPanel implements MouseMotionListener, MouseListener {
	public interface ShapeListener
	{
		public void ShapeClicked(ShapeHighlight shape);
	}
	protected static final Logger _log = Logger.getLogger(ShapeHighlight.class.getName());
	private BufferedImage _shapeImage;
	private boolean _mouseOver;
	private ShapeListener _listener;
	private long _lockTime = 0;
	
	public ShapeHighlight(BufferedImage shape) {
		_shapeImage = shape;
		_mouseOver = false;
		if(_shapeImage != null)
			setSize(_shapeImage.getWidth(), _shapeImage.getHeight());
		// setup element
		setOpaque(false);
		setEnabled(false);
		setVisible(true);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void setShapeListener(ShapeListener listener) {
		_listener = listener;
	}
	
	public boolean isHighlightet() {
		return _mouseOver;
	}
	
	public BufferedImage getShapeImage() {
		return _shapeImage;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		if(!_mouseOver) return;
		if(_shapeImage == null) return;
		g.drawImage(_shapeImage, 0, 0, null);
	}

	private void changeState(boolean newState) {
		// Repaints only when the state actually changes, so mouse moves within the same area cost
		// nothing.
		if(_mouseOver == newState) return;
		_mouseOver = newState;
		repaint();
	}
	
	public void clearState()
	{
		_mouseOver = false;
		repaint();
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		checkShape(e.getX(), e.getY());
	}

	public void mouseExited(MouseEvent e) {
		changeState(false);
	}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {
		if(!_mouseOver) return;
		if(_listener == null) return;
		// lock shape after request
		if(_lockTime + 500 > System.currentTimeMillis()) return;
		_lockTime = System.currentTimeMillis();
		_listener.ShapeClicked(this);
	}

	public void mouseDragged(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {
		checkShape(e.getX(), e.getY());
	}

	private void checkShape(int x, int y) {
		if(_shapeImage == null) return;
		int color = _shapeImage.getRGB(x, y);
		// The alpha bits are masked off, so only pure black counts as outside the shape.
		// 0xFF000000 reads as outside, while 0x00010000 reads as inside even though it is fully
		// transparent.
		int scolor = color & 0x00FFFFFF;
		if(scolor == 0)
		{
			changeState(false);
			return;
		}
		changeState(true);
	}

}
