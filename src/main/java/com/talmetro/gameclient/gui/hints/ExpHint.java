/*
 * Shows a tooltip-style panel with the points still needed for the next level and a progress
 * gauge. setData stores the level bounds and current points, builds the text and sizes the panel
 * from it. paintComponent draws the text and the gauge from those stored values. updateHint does
 * nothing, because the data change only through setData.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Dymek z infromacjami o przyroscie doswiadczenia
 */
public class ExpHint extends HintPanel
{
    /**
     * Gauge geometry in pixels; the gauge is drawn at x=20.
     */
    private static final int BOX_WIDTH   = 180;
    private static final int BOX_HEIGHT  = 15;
    private static final int BOX_TOP     = 23;

    /**
     * Measured on the first setData, which needs the panel to be displayable because getGraphics
     * returns null otherwise.
     */
    private FontMetrics _metrics         = null;
    private String _text                 = "";
    private long _expBeg, _expEnd, _expNow;

    //=============================================================================================================

    public ExpHint()
    {
        super();
        setSize(80, 45);
        setFont(GameResources.getInstance().FONT_HINT_B);
    }

    //=============================================================================================================

    /**
     * Ustaw dane
     * @param x        Wspolrzedna X
     * @param y        Wspolrzedna Y
     * @param expBeg   Punkty na poziomie poczatkowym
     * @param expEnd   Punkty, potrzebne do nastepnego poziomu
     * @param expNow   Aktualna ilosc punktow
     */
    public void setData(int x, int y, long expBeg, long expEnd, long expNow)
    {
        if (_metrics == null)
            _metrics = getGraphics().getFontMetrics(getFont());

        _expBeg = expBeg;
        _expEnd = expEnd;
        _expNow = expNow;
        
        // The remaining points are formatted by PlayerStatus with spaces between digit groups.
        String pts = PlayerStatus.getInstance().getAsSpacedString(expEnd - expNow);
        _text = "Jeszcze " + pts + " pkt. do następnego poziomu!";
        // Panel width is the text width plus a 30 pixel margin; the height stays 45.
        int w = _metrics.stringWidth(_text) + 30;
        setSize(w, 45);
        
        setLocation(x, y);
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
        g.drawString(_text, 20, 17);
        
        BufferedImage grad = GameResources.getInstance().G_ELE_PBGRADIENT;
        
        // The gray base, the gradient and the black outline form the empty gauge before the fill
        // is drawn over it.
        g.setColor(Color.GRAY);
        g.fillRect(20, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
        g.drawImage(grad, 20, BOX_TOP, 20 + BOX_WIDTH, BOX_TOP + BOX_HEIGHT, 0, grad.getHeight() - 1,
                grad.getWidth() - 1, BOX_HEIGHT - 2, null);
        g.setColor(Color.BLACK);
        g.drawRect(20, BOX_TOP, BOX_WIDTH, BOX_HEIGHT);
        
        // Fill width is the share of the level already done, scaled to the 178 pixels inside the
        // outline: from 1000 to 2000 points with 1500 now gives 500*178/1000 = 89.
        int w = (int) ((_expNow - _expBeg) * (BOX_WIDTH - 2) / (_expEnd - _expBeg));
        g.setColor(Color.BLUE);
        g.fillRect(20 + 1, BOX_TOP + 1, w, BOX_HEIGHT - 1);
        // The gradient is laid over the fill only when the fill is at least one pixel wide.
        if (w >= 1)
            g.drawImage(grad, 20 + 1, BOX_TOP + 1, 20 + 1 + w, BOX_TOP + BOX_HEIGHT, 0, 0, grad.getWidth() - 1,
                    grad.getHeight() - 1, null);
    }
}
