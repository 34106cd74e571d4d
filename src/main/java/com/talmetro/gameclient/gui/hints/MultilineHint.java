/*
 * Shows a tooltip-style panel whose text is rendered as HTML by a child JLabel, with the panel
 * sized around the label's preferred size. setData sets the text and the position; updateHint does
 * nothing.
 */
package com.talmetro.gameclient.gui.hints;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.HintPanel;
import com.talmetro.gameclient.util.Util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Dymek z dlugim tekstem
 */
public class MultilineHint extends HintPanel
{
    private JLabel _label;
    
    public MultilineHint()
    {
        super();
        // A null layout keeps the label where setBounds puts it, 20 px from the left and 10 px
        // from the top.
        setLayout(null);
        
        _label = new JLabel() {
            @Override
            protected void paintComponent(Graphics g) {
                Util.activateAntiAliasing(g);
                super.paintComponent(g);
            }
        };
        Util.activateCompAntiAliasing(_label);
        _label.setFont(GameResources.getInstance().FONT_HTML);
        add(_label);
        _label.setBounds(20, 10, 50, 50);
        setSize(80, 40);
        
        setFont(GameResources.getInstance().FONT_HINT_B);
    }

    /**
     * Ustaw dane
     * @param x Wspolrzedna X
     * @param y Wspolrzedna Y
     * @param text HTML'owy tekst
     */
    public void setData(int x, int y, String text)
    {
        // [br] markers become HTML line breaks, and the text is wrapped in HTML with a font
        // colour.
        String text2 = text.replace("[br]", "<br>");
        _label.setText("<HTML><font color=#6b4013>" + text2 + "</font></HTML>");
        Dimension dim = _label.getPreferredSize();
        // The panel adds 30 px of width and 20 px of height around the label: a 100×40 label gives
        // a 130×60 panel.
        setSize(dim.width + 30, dim.height + 20);
        _label.setSize(dim);
        
        int locx = x;
        int wid = GameClient.getOSD().getWidth();
        // If the panel would pass the right edge it is placed to the left of x; no vertical
        // adjustment is made.
        if (dim.width + 30 + locx > wid)
            locx -= dim.width + 30;
        setLocation(locx, y);
    }

    @Override
    public void updateHint()
    {}
}
