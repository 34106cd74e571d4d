/*
 * Abstract base for hint overlays that starts hidden and non-opaque and stretches a background
 * image over the panel. It then leaves the graphics colour set to _fontColor, so anything a
 * subclass draws after calling super.paintComponent uses that colour.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public abstract class HintPanel extends TransparentOSD {
	private BufferedImage _backgr;
	protected Color _fontColor;
	
	public abstract void updateHint();
	
	public HintPanel() {
		super();
		_fontColor=null;
		setVisible(false);
		_backgr=GameResources.getInstance().G_ELE_KARTA_TLO;
		_fontColor= new Color( 107 , 64  ,19);
		setOpaque(false);
	}
	
	protected void paintComponent(Graphics g) {
		
		
		Util.activateAntiAliasing(g);
		super.paintComponent(g);
		
		g.drawImage(_backgr,0,0,getWidth()-1,getHeight()-1,0,0,_backgr.getWidth(),_backgr.getHeight(),null);
		
		g.setColor(_fontColor);
	}
}
