/*
 * Shows a tooltip-style panel for one farm field slot: the item name in bold, then either the cost
 * to remove it or how long until harvest, with an optional bigger harvest. setData stores the slot
 * and position. paintComponent looks the slot up in PlayerStatus on each paint and passes it by
 * item id to paintRemovableItemHint or paintGrowingItemHint, which also resize the panel for the
 * next paint. updateHint is polled to keep countdowns repainting while paints keep arriving.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.datatables.ItemCTable;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Dymek z informacjami o roslince na polu uprawnym
 */
public class FarmSquarHint extends HintPanel
{
    private int _nr = -1;                                    /** Numer Slotu */
    private Font _fNorm = null;                              /** Zwykla czcionka */
    private Font _fBold = null;                              /** Wytluszczona czcionka */
    private FontMetrics _metBold = null;                     /** Metryka dla pogrubionej czcionki */
    private static final String KOSZTUS = "Koszt usunięcia :";/** Co powiedziec o koszcie usuwania? */
    private static final String ZBIORZA = "Zbiór za :";      /** Co powiedziec o tym, ile do zbioru? */
    private static final String GOTOWE = "Gotowe!";          /** Co gdy juz mozna zbierac? */
    private static final String JESTSZANSA = "Szansa na większy zbiór!";
    private static final String GOTOWESZANSA = "Gotowe, szansa na";
    private static final String SZANSAZA = "większy zbiór za :";
    /**
     * Cached bold widths of KOSZTUS, ZBIORZA and SZANSAZA; zero means not yet measured.
     */
    private int _widKosztUs = 0;
    private int _widZbiorZa = 0;
    private int _widSzansZa = 0;
    private long _timeLastRepaint = 0;

    //=============================================================================================================

    public FarmSquarHint()
    {
        super();
        setSize(175, 65);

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
        // Skips repainting until setData has given a slot.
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

        // The background is drawn first, so an empty slot or missing data still leaves a blank
        // panel.
        super.paintComponent(g); // rysowanie ogolne

        PlayerStatus ps = PlayerStatus.getInstance(); // dane gracza
        Farmland farm = ps.getFarmland(); // dane o farmie
        if (farm == null)
            return;

        Farmland.FarmData dat = farm.getOneItem(_nr); // dane o tym konkretnym slocie
        if (dat == null)
            return;

        // rysuj tekst
        if (dat.getId() == 0)
            return;

        // Negative ids mark items that can be removed and positive ids mark growing plants; id 0
        // shows only the background.
        if (dat.getId() < 0)
        {
            paintRemovableItemHint(g, dat);
            return;
        }

        paintGrowingItemHint(g, dat);
    }

    //=============================================================================================================
    
    private void paintGrowingItemHint(Graphics g, Farmland.FarmData dat)
    {
        // Picks one of three layouts for a growing plant and sets the size each one needs. The
        // size changes during the paint, so the name is centered on the width left by the previous
        // paint.
        ItemCTable tab = GameClient.getItemTable();
        int id = dat.getId();

        if (_metBold == null)
            _metBold = g.getFontMetrics(_fBold);
        String name = tab.getName(id);
        int xn = -1;
        try
        {
            // An exception while measuring ends the paint before any text is drawn.
            xn = (getWidth() - _metBold.stringWidth(name)) / 2;
        }
        catch (Exception ex)
        {
            return;
        }
        
        // Remaining time until harvest in ms, computed from the slot's stored time.
        long time = PlayerStatus.getInstance().getRemainingTime(dat.getTime());

        g.setFont(_fBold);
        g.drawString(name, xn, 17);
        // Still growing: a 51-pixel-high panel with the harvest countdown in whole seconds after
        // the bold label.
        if (time > 0)
        {
            setSize(175, 51);
            if (_widZbiorZa == 0)
                _widZbiorZa = _metBold.stringWidth(ZBIORZA);
            g.drawString(ZBIORZA, 18, 37);
            g.setFont(_fNorm);
            g.drawString(Util.toTimeString(time / 1000), 18 + _widZbiorZa + 4, 37);
            return;
        }
        //time == 0
        if (tab.getFields(id) == 0)
        {
            // Ready, and the item has no extra-harvest option (getFields is 0), so only the short
            // ready line is shown.
            setSize(175, 51);
            g.drawString(GOTOWE, 18, 37);
            return;
        }
        //czeka sie na wiekszy zbior
        setSize(175, 65);
        // Otherwise the panel grows to 65 pixels high to fit a second line, and the wait for the
        // bigger harvest is read from the slot's extra time.
        long etime = PlayerStatus.getInstance().getRemainingTime(dat.getExtraTime());
        // When the extra wait is over, the width is fitted to JESTSZANSA: a 150 px line gives 18 +
        // 150 + 15 = 183.
        if (etime == 0)
        {
            g.drawString(GOTOWE, 18, 37);
            g.drawString(JESTSZANSA, 18, 51);
            int wid = _metBold.stringWidth(JESTSZANSA);
            setSize(18 + wid + 15, 65);
        }
        else
        {
            g.drawString(GOTOWESZANSA, 18, 37);
            if (_widSzansZa == 0)
                _widSzansZa = _metBold.stringWidth(SZANSAZA);
            g.drawString(SZANSAZA, 18, 51);
            g.setFont(_fNorm);
            String tim = Util.toTimeString(etime / 1000);
            g.drawString(tim, 18 + _widSzansZa + 4, 51);
            int wid = _metBold.stringWidth(tim);
            // Width covers the label, a 4 px gap and the time string measured with the bold
            // metrics, plus a 15 px right margin.
            setSize(18 + _widSzansZa + 4 + wid + 15, 65);
        }
    }

    //=============================================================================================================

    private void paintRemovableItemHint(Graphics g, Farmland.FarmData dat)
    {
        // Shows the item's name and its removal cost formatted by GameCurrency; the panel keeps
        // its current size.
        ItemCTable tab = GameClient.getItemTable();
        int id = dat.getId();

        if (_metBold == null)
            _metBold = g.getFontMetrics(_fBold);
        String name = tab.getName(id);
        int xn = (getWidth() - _metBold.stringWidth(name)) / 2;

        if (_widKosztUs == 0)
            _widKosztUs = _metBold.stringWidth(KOSZTUS);

        g.setFont(_fBold);
        g.drawString(name, xn, 17);
        g.drawString(KOSZTUS, 18, 37);
        g.setFont(_fNorm);
        g.drawString(GameCurrency.asString(tab.getCost(id)), 18 + _widKosztUs + 4, 37);
    }
}
