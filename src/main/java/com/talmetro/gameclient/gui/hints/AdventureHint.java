/*
 * Shows a tooltip-style panel for the player's adventure: a bold centered heading plus one status
 * line chosen from the end time that PlayerStatus reports. setData positions the panel before it
 * is shown. paintComponent reads PlayerStatus afresh on each paint and sets the panel to 160 or
 * 200 pixels wide. updateHint is polled to keep a running countdown repainting.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Dymek z czasem ukonczenia acji wyprawy
 */
public class AdventureHint extends HintPanel
{
    private Font _fNorm = null;
    private Font _fBold = null;
    private FontMetrics _metBold = null;
    private static final String NAGLOWEK  = "Wyprawa";
    private static final String BEZCZYNNY = "Nic się nie dzieje.";
    private static final String KONIECZA  = "Pozostało do końca :";
    private static final String WALKA     = "Walka!";
    /**
     * Cached pixel width of KONIECZA in the bold font; zero means it has not been measured yet,
     * and it is filled on the first countdown paint.
     */
    private int _widKoniecZa              = 0;
    /**
     * Time of the most recent paint in ms, written by paintComponent and read by updateHint.
     */
    private long _timeLastRepaint         = 0;

    //=============================================================================================================

    public AdventureHint()
    {
        super();
        setSize(160, 51);
        
        _fNorm = GameResources.getInstance().FONT_HINT;
        _fBold = GameResources.getInstance().FONT_HINT_B;
        setFont(_fNorm);
    }

    //=============================================================================================================

    /**
     * Ustaw dane
     * @param x Wspolrzedna X
     * @param y Wspolrzedna Y
     */
    public void setData(int x, int y)
    {
        PlayerStatus ps = PlayerStatus.getInstance();
        long aend = ps.getAdventureTimeEnd();        //zwraca globalny czas zakonczenia wyprawy (w ms)
        long time = ps.getRemainingTime(aend);       //zwraca, ile jeszcze zostalo do zakonczenia w ms
        
        // Uses the width the panel will have when painted (200 with a countdown, 160 otherwise),
        // so the edge test matches the next paint rather than the current size.
        int size = 200;
        if (time == 0)
            size = 160;
        int locx = x;
        int locy = y;
        
        int wid = GameClient.getOSD().getWidth();
        int hei = GameClient.getOSD().getHeight();
        int h = (int) getSize().getHeight();
        
        // Flips the panel to the left of the point when it would pass the right edge: with x=700,
        // a width of 800 and a countdown, 900 > 800 so locx becomes 500. Near the bottom it is
        // pinned instead: h=51, y=570 and a height of 600 give locy=549.
        if (size + locx > wid)
            locx -= size;
        if (h + locy > hei)
            locy = hei - h;
        
        setLocation(locx, locy);
    }
    
    //=============================================================================================================

    @Override
    public void updateHint()
    {
        if (!isVisible())
            return;
        long now = System.currentTimeMillis();
        // Repaints only when the last paint was under 500 ms ago, so the refresh chain keeps going
        // only while paints keep arriving.
        if (now > _timeLastRepaint + 500)
            return;
        repaint();
    }
    
    //=============================================================================================================

    @Override
    protected void paintComponent(Graphics g)
    {
        Util.activateAntiAliasing(g);
        _timeLastRepaint = System.currentTimeMillis();
        
        PlayerStatus ps = PlayerStatus.getInstance();
        long aend = ps.getAdventureTimeEnd();
        long time = ps.getRemainingTime(aend);
        
        // The width is set before the background is painted, so the base class and the heading
        // centering both use the width for this state.
        if (time == 0)
            setSize(160, getSize().height);
        else
            setSize(200, getSize().height);
        
        super.paintComponent(g);
        
        // Metrics are taken once from the first Graphics and reused on later paints.
        if (_metBold == null)
            _metBold = g.getFontMetrics(_fBold);
        
        int xn = -1;
        try
        {
            // Centers the heading: at width 200 with a 60 px heading, xn = 70. Any exception while
            // measuring ends the paint after the background.
            xn = (getWidth() - _metBold.stringWidth(NAGLOWEK)) / 2;
        }
        catch (Exception ex)
        {
            return;
        }
        
        g.setFont(_fBold);
        g.drawString(NAGLOWEK, xn, 17);
        
        // An end time of zero means no adventure is running, so only the idle line is shown.
        if (aend == 0)
        {
            g.drawString(BEZCZYNNY, 20, 37);
            return;
        }
        
        // With an end time set but no time left, the battle line is shown instead of a countdown.
        if (time == 0)
        {
            g.drawString(WALKA, 20, 37);
            return;
        }

        if (_widKoniecZa == 0)
            _widKoniecZa = _metBold.stringWidth(KONIECZA);
        g.drawString(KONIECZA, 20, 37);
        g.setFont(_fNorm);

        // The remaining ms become whole seconds for Util.toTimeString, drawn in the normal font 4
        // pixels right of the bold label.
        g.drawString(Util.toTimeString(time / 1000), 20 + _widKoniecZa + 4, 37);
    }
}
