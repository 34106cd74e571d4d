/*
 * Draws the totals line of one ingredient group: a label, then portions used and the slot limit as
 * "used/limit". RecipeController.checkRecipe sets the used count and the red flag and then
 * repaints, while the limit is set once when the summary is registered. Text sizes are measured on
 * the first paint and kept.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PartSummary extends JPanel
{
	private int					_slotsCnt						= 0;
	private int					_slotsUsed						= 0;
	private int					_partNr							= 0;
	private static final String		PORCJE							= "Porcje:";
	private int					_porcjeLen						= 0;
	private int					_czasLen						= 0;
	private int					_strHeight						= 0;
	private boolean				_usedRed						= false;
	private FontMetrics			_metrics						= null;
	
	public void setSlotsCnt( int cnt )
	{
		_slotsCnt = cnt;
	}

	public void setSlotsUsed( int cnt )
	{
		_slotsUsed = cnt;
	}
	
	public void setUsedRed( boolean val )
	{
		_usedRed = val;
	}
	
	public void setPartNr( int val )
	{
		_partNr = val;
	}
	
	public int getPartNr()
	{
		return _partNr;
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		Util.activateAntiAliasing( g );
		super.paintComponent( g );
		if( _metrics == null )
		{
			_metrics = g.getFontMetrics( getFont() );
			_strHeight = _metrics.getHeight() - 3;
			_porcjeLen = _metrics.stringWidth( PORCJE );
		}
		Color c = g.getColor();
		// Right-aligns the label so it ends 10 px left of REC_COL4, where the used count starts.
		int x = RecipeController.REC_COL4 - _porcjeLen - 10;
		int y = 6 + _strHeight;
		g.drawString( PORCJE, x, y );
		x = RecipeController.REC_COL4;
		// Only the used count can be red; the colour is restored before the slash and the limit.
		if( _usedRed )
			g.setColor( Color.RED );
		String ilosc = "" + _slotsUsed;
		int ws = _metrics.stringWidth( ilosc );
		// Right-aligns the used count to REC_COL4 + 20; a 12 px wide number starts at x 218.
		x += 20 - ws;
		g.drawString( ilosc, x, y );
		x += ws;
		g.setColor( c );
		g.drawString( "/", x, y );
		int wl = _metrics.stringWidth( "/" );
		x += wl;
		g.drawString( "" + _slotsCnt, x, y );
	}
	
}
