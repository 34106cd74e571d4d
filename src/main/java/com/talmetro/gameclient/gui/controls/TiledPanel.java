/*
 * Paints one image repeated in a staggered brick pattern over a fixed 900×600 area taken from
 * getPreferredSize. When the real size is larger, the whole panel is first filled with grey so
 * nothing uncovered is left.
 */
package com.talmetro.gameclient.gui.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;

public class TiledPanel extends JLayeredPane
{

	BufferedImage _tileImage;

	public TiledPanel(BufferedImage image)
	{
		super();
		_tileImage = image;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Rysowanie tła tilesowego
		/** Szerokość panelu*/
		int width = this.getPreferredSize().width;
		/** Wysokość panelu*/
		int height = this.getPreferredSize().height;
		/** Szerokość obrazka*/
		int imageW = _tileImage.getWidth(this);
		/** Wysokość obrazka*/
		int imageH = _tileImage.getHeight(this);
		/** 'dolidanie'*/
		int e = 0;
		/** pomocnicza*/
		int p = 0;
		// Czyszczenie tła z czegoś co nie rysuje się na 'tilach'
		if(width < this.getSize().width || height < this.getSize().height)
		{
			Color c = new Color(180, 180, 180);
			g.setColor(c);
			g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		}
		// Rysowanie 'tiles'
		for(int y = 0; y < height; y += imageH)
		{
			for(int x = 0; x - y / 2 < width + imageW; x += imageW)
			{
				// The half-tile shift applies when y is odd; y steps by imageH, so rows alternate
				// only when imageH is odd.
				int nx = x - imageW / 2 * (y % 2);
				p = nx;
				// e is the overhang past the right edge, clamped to zero or less. For width 900
				// and a 64 px tile at p 864, e is -28, so only the left 36 px are drawn.
				e = width - p - imageW;
				e = e > 0 ? 0 : e;
				if(e > -1 * imageW)
				{
					g.drawImage(_tileImage, p, y, p + imageW + e, y + imageH, 0, 0, imageW + e, imageH, this);
				}
			}
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		// A fixed size that also bounds the painted tile area above.
		return new Dimension(900, 600);
	}

}
