/*
 * Draws the recipe's total line: the output count with its unit suffix and the total time, under a
 * double rule. All text turns red when the parts' portion totals differ.
 * RecipeController.checkRecipe supplies the totals and the flag and then repaints. Text sizes are
 * measured on the first paint and kept.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class RecipeSummary extends JPanel
{
	private long		 _totalTime		= 0;
	private int		 _totalCount	= 0;
	private static final String	 PRODUKCJA		= "Produkcja:";
	private static final String	 SZTUK			= " szt.";
	private static final String	 CZAS			= "Czas:";
	private int		 _prodLen		= 0;
	private int		 _czasLen		= 0;
	private int		 _strHeight		= 0;
	private boolean	 _usedRed		= false;
	private FontMetrics _metrics		= null;
	
	public void setTotalProd( int cnt )
	{
		_totalCount = cnt;
	}
	
	public void setTotalTime( long time )
	{
		_totalTime = time;
	}
	
	public void setUsedRed( boolean val )
	{
		_usedRed = val;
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
			_czasLen = _metrics.stringWidth( CZAS );
			_prodLen = _metrics.stringWidth( PRODUKCJA );
		}
		Color c = g.getColor();
		// Set before any text, so the label, count, suffix and time all turn red together; the
		// rule colour is set separately afterwards.
		if( _usedRed )
			g.setColor( Color.RED );

		int x = RecipeController.REC_COL4 - _prodLen - 10;
		// Two pixels lower than in PartSummary, keeping the text clear of the double rule drawn at
		// y 1 and 3.
		int y = 6 + _strHeight + 2;
		g.drawString( PRODUKCJA, x, y );
		x = RecipeController.REC_COL4;
		String ilosc = "" + _totalCount;
		int ws = _metrics.stringWidth( ilosc );
		// Right-aligns the count to REC_COL4 + 20, matching the used count in PartSummary.
		x += 20 - ws;
		g.drawString( ilosc, x, y );
		x += ws;
		g.drawString( SZTUK, x, y );
		// ==== czas =======
		x = 350 - _czasLen - 10;
		g.drawString( CZAS, x, y );
		x = 350;
		g.drawString( Util.toTimeString( _totalTime ), x, y );
		// rysuj obramowanie
		Color lc = new Color( 0, 0, 0 );
		g.setColor( lc );
		g.drawLine( RecipeController.REC_COL2, 1, this.getSize().width, 1 );
		g.drawLine( RecipeController.REC_COL2, 3, this.getSize().width, 3 );
	}
	
}
