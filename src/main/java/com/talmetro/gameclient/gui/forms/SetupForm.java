/*
 * Reads the current 3D flags from the Config3D singleton into three checkboxes, and keeps the
 * antialiasing and shadow boxes enabled only while 3D is ticked. Confirming writes all three back
 * to Config3D, while going back leaves the configuration untouched. Both buttons then hand control
 * to GameClient's login window, and palceOnCenter places the fixed 300x200 panel in a given
 * container.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.gui.controls.FramedPanel;
import com.talmetro.gameclient.gui.controls.html.HtmlCheckBox;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// panel ustawień grafiki 3D (grafika 3D, antyaliasing, cienie),
// po zatwierdzeniu lub powrocie wyświetla okno logowania
public class SetupForm extends FramedPanel
{
    private HtmlCheckBox _cbEnable3d;
    private HtmlCheckBox _cbEnableAA;
    private HtmlCheckBox _cbEnableSh;
    
    private JButton _btnOk;
    private JButton _btnCancel;

    public SetupForm()
    {	
    	removeBorder();
    	    	
        Config3D c3d = Config3D.getInstance();
        
        setBackground( GameResources.getInstance().COLOR_DIALOG );
        setPreferredSize( new Dimension( 300, 200 ) );
        setLayout( null );
        setOpaque( true );

		_cbEnable3d = new HtmlCheckBox();
        _cbEnable3d.setBorder( null );
		_cbEnable3d.setBackground( GameResources.getInstance().COLOR_DIALOG );
		_cbEnable3d.setText( "Włącz grafikę 3D" );
		_cbEnable3d.setSelected( c3d.isMap3D() );
		_cbEnable3d.setBounds( 75, 30, 150, 20 );
		// Only the 3D box has a listener, because its state gates the other two.
		_cbEnable3d.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent evt )
            {
            	cb3dActionPerformed( evt );
            }            
        });
		add( _cbEnable3d );
		
		_cbEnableAA = new HtmlCheckBox();
        _cbEnableAA.setBorder( null );
		_cbEnableAA.setBackground( GameResources.getInstance().COLOR_DIALOG );
		_cbEnableAA.setText( "Włącz AntyAliasing" );
		_cbEnableAA.setSelected( c3d.isAA() );
		_cbEnableAA.setBounds( 75, 70, 150, 20 );
		add( _cbEnableAA );
		
		_cbEnableSh = new HtmlCheckBox();
        _cbEnableSh.setBorder( null );
		_cbEnableSh.setBackground( GameResources.getInstance().COLOR_DIALOG );
		_cbEnableSh.setText( "Włącz cienie" );
		_cbEnableSh.setSelected( c3d.isShadows() );
		_cbEnableSh.setBounds( 75, 110, 150, 20 );
		add( _cbEnableSh );
		// Run once by hand so the enabled state of the dependent boxes matches the loaded config
		// before any click; evt is not read, so null is enough.
		cb3dActionPerformed( null );
		
        _btnOk = new JButton();

		_btnOk.setBackground( new java.awt.Color( 255, 153, 0 ) );
        _btnOk.setText( "Zatwierdź" );
        _btnOk.setToolTipText( "" );
        _btnOk.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                btnOkActionPerformed( evt );
            }
        });
        add( _btnOk );
        _btnOk.setBounds( 40, 150, 100, 23 );

        _btnOk.setFont( GameResources.getInstance().FONT_STANDARD_B );
        _btnOk.setUI( MyButtonUI.createUI() );

		_btnCancel = new JButton();

		_btnCancel.setBackground( new java.awt.Color( 255, 153, 0 ) );
		_btnCancel.setText( "Powrót" );
		_btnCancel.setToolTipText( "" );
		_btnCancel.addActionListener( new java.awt.event.ActionListener()
		{
			public void actionPerformed( java.awt.event.ActionEvent evt )
			{
				btnCancelActionPerformed( evt );
			}
		});
		add( _btnCancel );
		_btnCancel.setBounds( 160, 150, 100, 23 );

        _btnCancel.setFont( GameResources.getInstance().FONT_STANDARD_B );
        _btnCancel.setUI( MyButtonUI.createUI() );
    }
    
    private void cb3dActionPerformed( ActionEvent evt )
    {
    	_cbEnableAA.setEnabled( _cbEnable3d.isSelected() );
    	_cbEnableSh.setEnabled( _cbEnable3d.isSelected() );
    }
    
    private void btnOkActionPerformed( ActionEvent evt )
    {
    	Config3D c3d = Config3D.getInstance();
    	
    	// All three selections are written as shown, including boxes disabled because 3D is off,
    	// since disabling keeps a box's ticked state.
    	c3d.setMap3D( _cbEnable3d.isSelected() );
    	c3d.setMapAA( _cbEnableAA.isSelected() );
    	c3d.setShadows( _cbEnableSh.isSelected() );

        // The login window is shown only after the configuration has been updated.
        GameClient.getInstance().showLoginWindow();
    }

    private void btnCancelActionPerformed( ActionEvent evt )
    {
        GameClient.getInstance().showLoginWindow();
    }
        
    public void reloadSetup()
    {
    }

    /**
     * Sizes the panel to its preferred 300x200 first and then centres it; integer division rounds
     * odd margins down, so an 801-wide container gives x = 250.
     */
    public void palceOnCenter( Container c )
    {
        setSize( getPreferredSize() );
        setLocation( ( c.getWidth() - getWidth() ) / 2, ( c.getHeight() - getHeight() ) / 2 );
    }
}
