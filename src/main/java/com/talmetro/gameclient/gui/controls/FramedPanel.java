/*
 * Paints a rectangular frame by tiling a horizontal and a vertical strip image along the four
 * sides, inset by a margin, and then fills the inside with the background colour. The strip
 * thicknesses are read once in the constructor and returned by getFrameWidth and getFrameHeight.
 * DetectorCursorPanel uses these values to keep its cursor inside the frame. Corner pieces are
 * drawn only when the margin is zero, and an optional shadow can be stretched across the top.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;

public class FramedPanel extends JLayeredPane {
	private BufferedImage _vDeskaImage,_hDeskaImage,_rogiImage;
	private int _himageW = 0;
	private int _himageH = 0;
	private int _vimageW = 0;
	private int _vimageH = 0;
	private int _rogSize = 0;
	private BufferedImage _shadowImage;
	private boolean _upperShadow;
	/**
	 * Starts at 15, and only removeBorder changes it, setting it to 0.
	 */
	private int BORDER = 15;
	
	public FramedPanel() {
		_vDeskaImage = GameResources.getInstance().G_ELE_VDESKA;
		_hDeskaImage = GameResources.getInstance().G_ELE_HDESKA;
		_rogiImage = GameResources.getInstance().G_ELE_ROGI;
		_shadowImage = GameResources.getInstance().G_ELE_SHADOWUNDER;
		_himageW = _hDeskaImage.getWidth(this);
		_himageH = _hDeskaImage.getHeight(this);
		_vimageW = _vDeskaImage.getWidth(this);
		_vimageH = _vDeskaImage.getHeight(this);
		// The corner image is split as a 2x2 grid of squares, each with sides half the image
		// height.
		_rogSize = _rogiImage.getHeight()/2;
		_upperShadow = false;
	}
	
	/**
	 * Only paintComponent reads this flag, and setting it does not trigger a repaint.
	 */
	public void setUpperShadow(boolean set) {
		_upperShadow = set;
	}
	
	public void removeBorder() {
		BORDER = 0;
	}
	
	public int getConstBorder() { return BORDER;}
	
	public int getFrameWidth() { return _vimageW;}
	public int getFrameHeight() { return _himageH;}
	
	protected void paintComponent(Graphics g) {
		
		
		Util.activateAntiAliasing(g);
		Color c = new Color( 107 , 64  ,19);
		g.setColor(c);
		
		int width = getWidth();
		int height = getHeight();
		// Tiles start at 0 and step by the tile size until they pass the edge. With width 100 and
		// tiles 32 wide, they go at 0, 32, 64 and 96, and the last tile runs past the edge.
		for (int x=0;x<width;x+=_himageW) {
			g.drawImage(_hDeskaImage,x,BORDER,this);
			g.drawImage(_hDeskaImage,x,height-BORDER-_himageH,this);
		}
		for (int y=0;y<height;y+=_vimageH) {
			g.drawImage(_vDeskaImage,BORDER,y,this);
			g.drawImage(_vDeskaImage,width-BORDER-_vimageW,y,this);
		}
		// Each quarter of the corner image is copied to the matching corner of the panel, at its
		// own size.
		if (BORDER==0) {
			g.drawImage(_rogiImage,0,0,_rogSize,_rogSize,0,0,_rogSize,_rogSize,null);
			g.drawImage(_rogiImage,width-_rogSize,0,width,_rogSize,_rogSize,0,_rogSize*2,_rogSize,null);
			g.drawImage(_rogiImage,0,height-_rogSize,_rogSize,height,0,_rogSize,_rogSize,_rogSize*2,null);
			g.drawImage(_rogiImage,width-_rogSize, height-_rogSize,width,height,_rogSize,_rogSize,_rogSize*2,_rogSize*2,null);
		}
		
		g.setColor(getBackground());
		// The fill starts after the margin plus the strip thickness on each side. With width 200,
		// BORDER 15 and a strip 10 wide, it runs from x 25 for 150 pixels.
		g.fillRect(BORDER+_vimageW,BORDER+_himageH,width-2*(BORDER+_vimageW),height-2*(BORDER+_himageH));
		// The shadow is stretched to the full panel width and drawn 5 pixels shorter than the
		// image.
		if (_upperShadow)
			g.drawImage(_shadowImage,0,0,getWidth(),_shadowImage.getHeight()-5,0,0, _shadowImage.getWidth(),_shadowImage.getHeight(),null);
	
	}
}
