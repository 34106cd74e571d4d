/*
 * Paints a card-background image stretched over the component, then up to three centred lines of
 * the stored text in a darkened brown. setValue stores the text and repaints. paintComponent draws
 * the background, then the image, then the text, so the text always lies on top.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

// Obiekt wyświetlający tekstową część karty
public class TextPaper extends BaseHtmlObject {
	private String _textValue;
	private Font _font = null;
	private FontMetrics _metrics = null;
	private BufferedImage _karta;
	
	public TextPaper(Color bckColor)
	{
		setBackground(bckColor);
		_font = GameResources.getInstance().FONT_HTML;
		_karta = GameResources.getInstance().G_ELE_KARTA_TLO;
	}
	@Override
	public String getValue() {
		return _textValue;
	}
	@Override
	public void setValue(String val) {
		_textValue = val;
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		super.paintComponent(g);
		// The whole source image is scaled to the component size, less one pixel in each
		// direction.
		g.drawImage(_karta, 0, 0, getWidth() - 1, getHeight() - 1,
				0,0,_karta.getWidth() - 1, _karta.getHeight() - 1, null);
		drawText(g);		
	}
	private void drawText(Graphics g)
	{
		if(_textValue == null) return;
		setFont(_font);
		
		Color c =GameResources.getInstance().COLOR_BROWNLINE.darker();
		int h;
		g.setColor(c); 
		// Metrics are taken from the first Graphics only and reused afterwards.
		if(_metrics == null)
			_metrics = g.getFontMetrics(_font);
		
		// The line step is the font height less 4, so lines sit closer than the font's own
		// spacing.
		h = _metrics.getHeight() - 4;
		int lines = 0;
		
		String textLines[] = _textValue.split("\n");
		for(String s : textLines) 
			if(s.length() != 0)
				lines++;
		// Only non-empty lines are counted, and the count is capped at three to match the drawing
		// loop.
		if(lines > 3) lines = 3;
		
		// drawString takes a baseline, so one step is added back. Example: height 101, h 16, two
		// lines gives 50 - 16 + 16 = 50 for the first baseline.
		int ty = ((getHeight() - 1) / 2) - (h * lines / 2) + h;
		int line = 0;
		for(String s : textLines) {
			if(s.length() == 0) continue;
			if(++line > 3) return;
			int w = _metrics.stringWidth(s);
			// Two characters are cut per pass until the line fits within a 10-pixel margin. A line
			// shorter than two characters is drawn even if it overflows.
			while(w > getWidth() - 10 && s.length() >= 2) {
				s = s.substring(0,s.length() - 2);
				w = (_metrics.stringWidth(s));
			}
			g.drawString(s, (getWidth() - w) / 2, ty);
			ty += h;
		}
	}
}
