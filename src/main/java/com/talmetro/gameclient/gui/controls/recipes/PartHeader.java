/*
 * Draws the header line of one ingredient group: the label with the group number, and, for group 1
 * only, the three column titles in a 9-point copy of the panel font, followed by an underline. The
 * small font is rebuilt whenever setFont is called, so the titles keep the panel's font family and
 * style.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class PartHeader extends JPanel
{
	private int			_part			= 0;
	private String		_headerText				= "";
	private static final String COL1			= "Ilość porcji";
	private static final String COL2			= "Ilość składnika";
	private static final String COL3			= "Czas";
	private FontMetrics	_metricsF1		= null;
	private Font		_font1			= null;
	private Font		_font2			= null;
	
	public PartHeader()
	{
		_font1 = getFont();
		// Needed even though setFont derives both fonts, because the field initializers run after
		// the JPanel constructor's own setFont call and reset these fields to null.
		_font2 = new Font( _font1.getName(), _font1.getStyle(), 9 );
	}
	
	@Override
	public void setFont( Font font )
	{
		super.setFont( font );
		_font1 = font;
		_font2 = new Font( _font1.getName(), _font1.getStyle(), 9 );
	}
	
	public void setPartNr( int val )
	{
		_part = val;
		_headerText = "Składnik " + val;
	}
	
	public int getPartNr()
	{
		return _part;
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		Util.activateAntiAliasing( g );
		super.paintComponent( g );
		if( _metricsF1 == null )
			_metricsF1 = g.getFontMetrics( _font1 );
		int h = _metricsF1.getHeight() - 6;
		int x = RecipeController.REC_COL2;
		// Centres the text vertically: with a height of 24 and h of 10 the baseline is at 10 + 7 =
		// 17.
		int y = h + ( this.getSize().height - h ) / 2;
		g.drawString( _headerText, x, y );
		// The group label above keeps the incoming colour; this brown applies only to the column
		// titles and the underline.
		Color c = new Color( 107, 64, 19 );
		g.setColor( c );
		// Only the first group draws the column titles, so they appear once above all groups.
		if( _part == 1 )
		{
			g.setFont( _font2 );
			x = RecipeController.REC_COL4;
			g.drawString( COL1, x, y );
			x = RecipeController.REC_COL5;
			g.drawString( COL2, x, y );
			x = RecipeController.REC_COL6;
			g.drawString( COL3, x, y );
			g.setFont( _font1 );
		}
		g.drawLine( RecipeController.REC_COL2, this.getSize().height - 1, this.getSize().width, this.getSize().height - 1 );
	}
	
}
