/*
 * Shows a tooltip-style panel for one building slot of the player's farmland: the item name in
 * bold and then an idle line, a ready line or a countdown. setData stores the slot number and
 * position. paintComponent looks the slot up in PlayerStatus on every paint and chooses the width
 * for its state. updateHint is polled to keep the countdown repainting, and it never repaints
 * until setData gives a non-negative slot.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.datatables.ItemCTable;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Dymek z informacjami o aktualnie budowanym budynku
 */
public class BuildingHint extends HintPanel
{
    //wygladanie
    private int _nr = -1;                                    /** Numer slotu */
    private Font _fNorm = null;                              /** Zwykla czcionka */
    private Font _fBold = null;                              /** Wytluszczona czcionka */
    private FontMetrics _metBold = null;                     /** Metryka dla pogrubionej czcionki */
    private static final String BEZCZYNNY = "Bezczynny";     /** Jaki napis gdy wolne */
    private static final String KONIECZA  = "Pozostało do końca :";
    private static final String GOTOWE    = "Gotowe!";
    private int _widKoniecZa              = 0;               /** Dlugosc tekstu pozostalo */
    /**
     * Time of the latest paint in ms; updateHint compares the clock against it.
     */
    private long _timeLastRepaint         = 0;
    
    //=============================================================================================================

    public BuildingHint()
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
     * @param nr Numer slotu
     */
    public void setData(int x, int y, int nr)
    {
        setLocation(x, y);
        _nr = nr;
    }

    //=============================================================================================================

    @Override
    public void updateHint()
    {
        // -1 is the initial value, meaning no slot has been set yet.
        if (_nr < 0)
            return;
        if (!isVisible())
            return;
        // Repaints only if the last paint was under 500 ms ago, so refreshing continues only while
        // paints keep arriving.
        if (System.currentTimeMillis() > _timeLastRepaint + 500)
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
        Farmland farm = ps.getFarmland();
        // With no farmland or no entry for the slot, nothing is painted, not even the background.
        if (farm == null)
            return;
        
        // Building slots are read from the farmland table at the slot number plus
        // Farmland.FARM_SIZE, so slot 0 maps to index FARM_SIZE.
        Farmland.FarmData dat = farm.getOneItem(_nr + Farmland.FARM_SIZE);
        if (dat == null)
            return;
        
        // Id 0 marks an empty slot: the panel narrows to 100 pixels and the idle text is drawn in
        // the component's normal font.
        if (dat.getId() == 0)
        {
            setSize(100, getSize().height);
            super.paintComponent(g);
            g.drawString(BEZCZYNNY, 20, 30);
            return;
        }
        ///////////////////////////////////////////////////////
        
        long time = PlayerStatus.getInstance().getRemainingTime(dat.getTime());
        // A finished build needs only 160 pixels and a countdown gets 200. The size is set before
        // the background is painted so the centering below uses it.
        if (time == 0)
            setSize(160, getSize().height);
        else
            setSize(200, getSize().height);
        
        super.paintComponent(g);
        
        ItemCTable tab = GameClient.getItemTable();
        int id = dat.getId();
        
        if (_metBold == null)
            _metBold = g.getFontMetrics(_fBold);
        String name = tab.getName(id);
        int xn = -1;
        try
        {
            // The name is centered in the current width; an exception while measuring ends the
            // paint after the background.
            xn = (getWidth() - _metBold.stringWidth(name)) / 2;
        }
        catch (Exception ex)
        {
            return;
        }
        
        g.setFont(_fBold);
        g.drawString(name, xn, 17);
        
        //rysuj
        if (time == 0)
        {
            // Zero remaining time means the build is complete.
            g.drawString(GOTOWE, 20, 37);
            return;
        }
        else
        {
            if (_widKoniecZa == 0)
                _widKoniecZa = _metBold.stringWidth(KONIECZA);
            g.drawString(KONIECZA, 20, 37);
            g.setFont(_fNorm);
            // Time is shown in whole seconds, in the normal font, 4 pixels right of the cached
            // label width.
            g.drawString(Util.toTimeString(time / 1000), 20 + _widKoniecZa + 4, 37);
        }
    }
}
