/*
 * A rich dialog whose content is one text label of a given size, built with no OSD elements and
 * never stackable.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.DisabledPanel;

import java.awt.Dimension;

import javax.swing.JLabel;

public abstract class RichTDialog extends RichDialog
{
    /**
     * The preferred size set last replaces the 251x76 from initTextComponent, so recalcPositions
     * sizes the dialog around the text; the label's (0,0) position is moved by the icon and title
     * offsets on first show.
     */
    public RichTDialog( DisabledPanel gui, RDBtnMode btns, String title, String text, int textWidth, int textHeight, String iconResource )
    {
        super( gui, btns, title, iconResource, null, false );
    	initTextComponent();
        lbText.setText( text );
        lbText.setSize( textWidth, textHeight );
        setPreferredSize( new Dimension( textWidth, textHeight ) );
    }
    
    private JLabel lbText;

    private void initTextComponent()
    {
        lbText = new JLabel();

        setBackground( GameResources.getInstance().COLOR_MAIN );
        setPreferredSize( new java.awt.Dimension( 251, 76 ) );
        setLayout( null );

        lbText.setText( "" );
        add( lbText );
        lbText.setBounds( 0, 0, 90, 13 );
    }
}
