/*
 * Renders a fishing status card into itself, a 119×61 ARGB image that is drawn elsewhere. Each
 * update call clears the image, draws the card background scaled to fill it, and writes three rows
 * of label and value: stage, score and remaining time. The text colour shows whether the player is
 * in range. Font metrics are measured on the first update and reused.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Napis z danymi o stanie ryblowla
 */
public class FishingLabel extends BufferedImage
{
    private static final String TXT_STAGE         = "Etap:";
    private static final String TXT_POINTS        = "Punkty:";
    private static final String TXT_RTIME         = "Czas:";
    private static final String TXT_GOMARIAN      = "Idź do Mariana";
    /**
     * Card background image, drawn scaled over the whole label.
     */
    private BufferedImage _karta;
    private FontMetrics _metrics                  = null;   /** Metryka dla czcionki */
    private int _fsTxtWid                         = 0;      /** Szerokosc najszerszego napisu w pierwszej kolumnie */
    private int _textHeight                       = 0;      /** Wysokosc wiersza tekstu */
    private int _gmTxtWid                         = 0;
    private DecimalFormatSymbols _symbolsSp       = null;
    /**
     * Formats the score with spaces between thousands, so 1234567 becomes "1 234 567".
     */
    private DecimalFormat _formatSp               = null;
    
    //=============================================================================================================
    
    public FishingLabel()
    {
        // Fixed size with an alpha channel, so clearing can reset every pixel to fully
        // transparent.
        super(119, 61, BufferedImage.TYPE_INT_ARGB);
        
        _karta = GameResources.getInstance().G_ELE_KARTA_TLO;

        _formatSp = new DecimalFormat("###,##0");
        _symbolsSp = new DecimalFormatSymbols();
        _symbolsSp.setDecimalSeparator('.');
        _symbolsSp.setGroupingSeparator(' ');
        _formatSp.setDecimalFormatSymbols(_symbolsSp); 
    }
    
    //=============================================================================================================
    
    public void update(boolean inRange, int stage, long remTime, int score)
    {
        Graphics g = getGraphics();
        ((Graphics2D)g).setBackground(new Color(255, 255, 255, 0));
        // clearRect fills with the background colour set just above, which is fully transparent,
        // so the previous content is erased.
        g.clearRect(0, 0, getWidth(), getHeight());
        
        if (inRange)
            g.setColor(Color.GREEN.darker().darker());
        else
            g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
        
        g.setFont(GameResources.getInstance().FONT_HINT);
        // First-call setup: the value column starts after the widest of the three labels, and the
        // row spacing is the font height.
        if (_metrics == null)
        {
            //setup
            _metrics = g.getFontMetrics(g.getFont());
            // szerokosc tekstow

            int w1 = _metrics.stringWidth(TXT_POINTS);
            int w2 = _metrics.stringWidth(TXT_RTIME);
            int w3 = _metrics.stringWidth(TXT_STAGE);
            
            _fsTxtWid = Math.max(w1, Math.max(w2, w3));
            _textHeight = _metrics.getHeight();

            _gmTxtWid = _metrics.stringWidth(TXT_GOMARIAN);
        }
        
        g.drawImage(_karta, 0, 0, getWidth(), getHeight(), 0, 0, _karta.getWidth()-1, _karta.getHeight()-1, null);
        
        // Rows sit one font height apart below a 5 px top margin: with a height of 14 the
        // baselines are 19, 33 and 47.
        int x = 10;
        int y1 = 5 + _textHeight;
        int y2 = y1 + _textHeight;
        int y3 = y2 + _textHeight;
        
        // Stages 1 to 3 show the stage label and its number; any other stage shows only the end
        // text, with no number.
        if (stage > 0 && stage <= 3)
            g.drawString(TXT_STAGE, x, y1);
        else
            g.drawString("Koniec !", x, y1);
        g.drawString(TXT_POINTS, x, y2);
        // With time left, the time row gets its label; otherwise TXT_GOMARIAN is centered across
        // the width and no time value is drawn.
        if (remTime > 0)
            g.drawString(TXT_RTIME, x, y3);
        else
            g.drawString(TXT_GOMARIAN, (getWidth() - _gmTxtWid) / 2, y3);
        
        // The value column starts 6 px right of the widest label.
        x += _fsTxtWid + 6;
        
        if (stage > 0 && stage <= 3)
            g.drawString("" + stage, x, y1);
        g.drawString(_formatSp.format(score), x, y2);
        if (remTime > 0)
        {
            String stime = Util.toTimeString(remTime / 1000);
            g.drawString(stime, x, y3);
        }
        
        // getGraphics on a BufferedImage creates a new Graphics2D on each call, so it is disposed
        // here.
        g.dispose();
    }
}
