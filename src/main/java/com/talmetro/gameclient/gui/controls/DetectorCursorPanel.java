/*
 * Draws one of three cursor images at a position offset from a given point, and clips the image so
 * it never paints over the frame strips of a FramedPanel parent. setHighlight and setHighlightLow
 * pick the current image, and nothing is drawn until one of them has been called. setCursor moves
 * the panel and makes it visible. paintComponent reads the parent's size and frame thickness on
 * every paint.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class DetectorCursorPanel extends CursorPanel {
	private BufferedImage _imgNormal,_imgHighlight,_imgHighlightLow;
	/**
	 * Stays null until a highlight setter runs, so the panel paints nothing before then.
	 */
	private BufferedImage _actImage=null;
	public DetectorCursorPanel() {
		_imgNormal = GameResources.getInstance().G_ELE_WYKR_CURSOR;
		_imgHighlight = GameResources.getInstance().G_ELE_WYKR_ROZB_CURSOR;
		_imgHighlightLow = GameResources.getInstance().G_ELE_WYKR_ROZBMALY_CURSOR;
		setSize(_imgNormal.getWidth(),_imgNormal.getHeight());
	}
	
	protected void paintComponent(Graphics g) {
		if (_actImage==null) return;
		int bwidth = 0;
		int width = getParent().getWidth();
		int bheight = 0;
		int height = getParent().getHeight();
		if (getParent() instanceof FramedPanel) {
			FramedPanel fp = (FramedPanel) getParent();
			bwidth= fp.getFrameWidth();
			bheight = fp.getFrameHeight();
		}
		Point p = getLocation();

		int dl,dr,dt,db;
		dl = 0; dr = 0; 
		dt = 0; db = 0;
		// dl, dt, dr and db count the image pixels that lie over the left or top frame strip, or
		// past the right or bottom inner edge. Example: bwidth 10 and p.x 4 give dl 6. With width
		// 200, p.x 180 and an image 30 wide, the right edge is 210 against a limit of 190, so dr
		// is 20.
		if (p.x < bwidth) dl = bwidth - p.x;
		if (p.y < bheight) dt = bheight - p.y;
		if (p.x + _actImage.getWidth() > width-bwidth) dr = p.x + _actImage.getWidth() - (width-bwidth);
		if (p.y + _actImage.getHeight() > height - bheight) db = p.y + _actImage.getHeight() - (height - bheight);
		// The destination and source rectangles are the same, so the part that is kept stays at
		// its own place inside the panel.
		g.drawImage(_actImage,dl,dt,_actImage.getWidth()-dr,_actImage.getHeight()-db
				,dl,dt,_actImage.getWidth()-dr,_actImage.getHeight()-db
				,null);
	}
	
	public void setHighlight(boolean hl) {
		if (hl) _actImage = _imgHighlight;
		else _actImage = _imgNormal;
		this.repaint();
	}
	
	public void setHighlightLow(boolean hl) {
		if (hl) _actImage = _imgHighlightLow;
		else _actImage = _imgNormal;
		this.repaint();
	}

	@Override
	public void setCursor(int px, int py) {
		// Fixed offsets of 22 and 29 are subtracted, so a point of (100,50) puts the panel at
		// (78,21).
		int x = px - 22;
		int y = py -29;
		boolean isChanged = false;
		if (!this.isVisible()) {
			isChanged=true;
		}
		if (!isChanged) {
			if (x!=getX() || y!=getY()) isChanged = true;
		}
		// A panel that is already visible at this location returns here and skips the relayout and
		// repaint.
		if (!isChanged) return;

		
		this.setLocation(x,y);
		if (!this.isVisible()) this.setVisible(true);
		this.revalidate();
		this.repaint();
		Container c = getParent();
		if (c!=null) c.revalidate();
	}
	

}
