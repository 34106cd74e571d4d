/*
 * Draws the order total as one centred "Razem:" line, red when flagged, with brown lines along the
 * bottom and right edges. setTotalCost repaints at once, while setMakeRed takes effect at the next
 * repaint.
 */
package com.talmetro.gameclient.gui.controls.seedshop;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class SeedShopSummary extends JPanel
{
	private long _totalCost = 0;
	
	private boolean _makeRed = false;
	
	private static final String KOSZT = "Razem:";
	
	private int _kosztLen = 0;
	private int _strHeight = 0;
	private FontMetrics _metrics = null;
	private Font _font = GameResources.getInstance().FONT_HTML;	
	
	public void setTotalCost( long cost )
	{
		_totalCost = cost;
		repaint();
	}
	
	public void setMakeRed( boolean val )
	{
		_makeRed = val;
	}
	
	@Override 
	protected void paintComponent( Graphics g )
	{
		Util.activateAntiAliasing( g );
		super.paintComponent( g );
		
		g.setFont( _font );

		// Font measurements are taken on the first paint and reused after that.
		if( _metrics == null )
		{
			_metrics = g.getFontMetrics( _font );
			_strHeight = _metrics.getHeight() - 3;
			_kosztLen = _metrics.stringWidth( KOSZT );
		}
		
		// Otherwise the text is drawn in the colour the Graphics already has.
		if( _makeRed )
			g.setColor( Color.RED );
		
	    String cena = GameCurrency.asStringSpaces( _totalCost );
	    
		int cwidth = _metrics.stringWidth( cena ) + _kosztLen + 8;
		// Baseline at 8 px plus font height minus 3, keeping the top 6 px clear, where the right
		// edge line also starts.
		int y = 6 + _strHeight + 2;
		
		g.drawString( KOSZT + " " + cena, getWidth() / 2 - cwidth / 2, y );
		
		//braz ramki
		g.setColor( GameResources.getInstance().COLOR_BROWNLINE );

		g.drawLine( 0, getSize().height - 1, getSize().width, getSize().height - 1 );		
		g.drawLine( getSize().width - 1, 6, getSize().width - 1, getSize().height - 1 );
	}
}
