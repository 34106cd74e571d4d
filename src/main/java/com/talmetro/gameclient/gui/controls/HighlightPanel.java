/*
 * Fills itself with _actColor while the pointer is over it. After setFillRectangle it fills only
 * that rectangle, and only while the pointer is inside it. Enter, move and drag events recompute
 * _active against the rectangle and repaint only when the flag changes. Press and release events
 * are rebuilt in the parent's coordinates and dispatched to the parent, but only while _active is
 * set.
 */
package com.talmetro.gameclient.gui.controls;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Proxy panel to highlight elements
 */
public class HighlightPanel extends CursorPanel implements MouseListener, MouseMotionListener {
	/**
	 * While true, the overlay is painted and presses and releases are passed on to the parent.
	 */
	boolean _active = false;
	/**
	 * When null, the whole panel is the hot area, and move or drag events leave _active unchanged.
	 */
	private Rectangle _fillRect = null;
	public HighlightPanel() {
		super();
		makeGreen();
		
		
		addMouseListener(this);
		addMouseMotionListener(this);
		setVisible(true);
		
	}
	
	

	protected void paintComponent(Graphics g) {
		if (!_active) return;
		g.setColor(_actColor);
		if (_fillRect == null) {
		g.fillRect(0,0,getSize().width,getSize().height);
		
		} else {
			g.fillRect(_fillRect.x, _fillRect.y, _fillRect.width,_fillRect.height);
		}
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent e) {
		// Without a rectangle, entering the panel anywhere activates it.
		if (_fillRect == null) {
			_active=true;
		repaint();
		return;
		} else {
			boolean now = _active;
			// Both bounds are inclusive: a rectangle at x 10 with width 20 accepts x values 10 to
			// 30.
			if ((e.getX()>=_fillRect.x && e.getX()<=_fillRect.x+_fillRect.width)
					&& (e.getY()>=_fillRect.y && e.getY()<=_fillRect.y+_fillRect.height)) {
				_active=true;
			}
			else _active=false;
			if (now!=_active) repaint();
			
		}
	}


	public void mouseExited(MouseEvent e) {
		
		// Leaving the panel always deactivates it and repaints, even when it was already inactive.
		_active = false;
		repaint();
	}
	
	public void setFillRectangle(int x,int y,int width,int height) {
		// This neither repaints nor changes _active. The new rectangle only takes effect on the
		// next mouse event.
		_fillRect = new Rectangle(x,y,width,height);
	}


	public void mousePressed(MouseEvent evt) {
		if (!_active) return;
		// Coordinates are shifted by the panel's location. A press at (5,7) on a panel at (100,40)
		// reaches the parent at (105,47), with no modifiers, a click count of 1 and the original
		// button.
		MouseEvent me = new MouseEvent(
				getParent(),
				MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(),
				0,
				evt.getX()+getLocation().x,
				evt.getY()+getLocation().y,
				evt.getX()+getLocation().x,
				evt.getY()+getLocation().y,
				1,
				false,
				evt.getButton());
		getParent().dispatchEvent(me);
	}
	
	public void mouseReleased(MouseEvent evt) {
		if (!_active) return;
		MouseEvent me = new MouseEvent(
				getParent(),
				MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(),
				0,
				evt.getX()+getLocation().x,
				evt.getY()+getLocation().y,
				evt.getX()+getLocation().x,
				evt.getY()+getLocation().y,
				1,
				false,
				evt.getButton());
		getParent().dispatchEvent(me);
		// With a rectangle, the overlay clears after each release and comes back on the next move
		// inside it.
		if (_fillRect != null) {
			_active = false;
			repaint();
		}
	}



	public void mouseDragged(MouseEvent e) {
		if (_fillRect == null) {} else {
			boolean now = _active;
			if ((e.getX()>=_fillRect.x && e.getX()<=_fillRect.x+_fillRect.width)
					&& (e.getY()>=_fillRect.y && e.getY()<=_fillRect.y+_fillRect.height)) {
				_active=true;
			}
			else _active=false;
			if (now!=_active) repaint();
			
		}
		
	}



	public void mouseMoved(MouseEvent e) {
		if (_fillRect == null) {} else {
			boolean now = _active;
			if ((e.getX()>=_fillRect.x && e.getX()<=_fillRect.x+_fillRect.width)
					&& (e.getY()>=_fillRect.y && e.getY()<=_fillRect.y+_fillRect.height)) {
				_active=true;
			}
			else _active=false;
			if (now!=_active) repaint();
			
		}
		
	}
	
	
}
