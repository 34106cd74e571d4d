/*
 * Shows a one-line tooltip-style panel sized to its text. setData measures the text, then sizes
 * and places the panel; paintComponent draws the stored text; updateHint does nothing.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Standardowy prosty dymek
 */
public class StandardHint extends HintPanel
{
    private FontMetrics _metrics = null;
    private String _text         = "";

    //=============================================================================================================

    public StandardHint()
    {
        super();
        setSize(80, 40);
        setFont(GameResources.getInstance().FONT_HINT_B);
    }

    //=============================================================================================================

    /**
     * Ustaw dane
     * @param x Wspolrzedna X
     * @param y Wspolrzedna Y
     * @param text Tekst dymku
     */
    public void setData(int x, int y, String text)
    {
        // Metrics come from the panel's own Graphics on the first call, so the panel must be
        // displayable then, because getGraphics returns null otherwise.
        if (_metrics == null)
            _metrics = getGraphics().getFontMetrics(getFont());

        _text = text;

        // Width is the text width plus a 30 px margin, so 100 px of text gives 130; the height is
        // fixed at 25.
        int w = _metrics.stringWidth(text) + 30;
        int h = 25;
        setSize(w, h);

        int locy = y;
        int hei = GameClient.getOSD().getHeight();

        // Only the bottom edge is checked: with a height of 600 and y=590 the panel moves up to
        // 575.
        if (h + locy > hei)
            locy = hei - h;

        setLocation(x, locy);
    }

    //=============================================================================================================

    @Override
    public void updateHint()
    {}

    //=============================================================================================================

    @Override
    protected void paintComponent(Graphics g)
    {
        Util.activateAntiAliasing(g);
        super.paintComponent(g);
        // The text starts 20 px in, with its baseline 17 px down.
        g.drawString(_text, 20, 17);
    }
}
