/*
 * Shows the product centred in the panel: its name on top, with the box image below and the item
 * icon centred on the box, both at native size. setItemId must run before painting, because
 * paintComponent reads both images' sizes; the name width is measured on the first paint and kept.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ProductImage extends JPanel
{
	private String	_itemName	= "";
	
	private BufferedImage	_itemImage		= null;
	
	private BufferedImage	_skrzynkaImage	= null;
	
	private FontMetrics		_metrics		= null;
	
	private int				_nameWid		= 0;
	private int				_nameHei		= 0;
	
	public ProductImage()
	{
		
	}
	
	public void setItemId( int id )
	{
		_itemImage = GameResources.getInstance().getItemImageM( id );
		_skrzynkaImage = GameResources.getInstance().G_ELE_SKRZYNKA;
		_itemName = GameClient.getItemTable().getName( id );
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		Util.activateAntiAliasing( g );
		super.paintComponent( g );
		if( _metrics == null )
		{
			_metrics = g.getFontMetrics( getFont() );
			_nameWid = _metrics.stringWidth( _itemName );
			_nameHei = _metrics.getHeight() - 3;
		}
		int y = 2 + _nameHei;
		// Centres the name horizontally using the width cached at the first paint.
		int x = ( getWidth() - _nameWid ) / 2;
		g.drawString( _itemName, x, y );
		int swid = _skrzynkaImage.getWidth();
		int iwid = _itemImage.getWidth();
		int ihei = _itemImage.getHeight();
		x = ( getWidth() - swid ) / 2;
		y += 4;
		// Draws the box at native width, using only its top 42 source rows.
		g.drawImage( _skrzynkaImage, x, y, x + swid, y + 42, 0, 0, swid, 42, null );
		// Half the width difference centres the icon: a 60 px box and a 40 px icon give an offset
		// of 10.
		x += ( _skrzynkaImage.getWidth() - _itemImage.getWidth() ) / 2;
		y += 8;
		g.drawImage( _itemImage, x, y, x + iwid, y + ihei, 0, 0, iwid, ihei, null );
	}
}
