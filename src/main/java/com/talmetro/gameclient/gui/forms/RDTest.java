/*
 * A test dialog with two buttons, a fixed background image, a greeting label and an empty text
 * field at absolute positions. Its verify and finish hooks accept every button.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.DisabledPanel;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class RDTest extends RichDialog {
	private JLabel jLabel1;
	private JTextField jTextField1;

	
	/** Creates new form RDTest */
	public RDTest(DisabledPanel parentPanel) {
		super(parentPanel, RichDialog.RDBtnMode.BTN_TWO, "WITAJ !", 
                "img/background/deski12s.JPG",null,false);		
		initComponents();
	}
	
	protected boolean finishDialog(RichDialog.RDButton pressedButton) {
		return true;
	}
	
	protected boolean verifyDialog(RichDialog.RDButton pressedButton) {
		return true;
	}
	
	/**
	 * The panel size of 251x76 fits the label at the top and the 220 px wide text field below it,
	 * both on a null layout.
	 */
	private void initComponents() {
		jTextField1 = new JTextField();
		jLabel1 = new JLabel();
		setBackground(GameResources.getInstance().COLOR_MAIN);
		setPreferredSize(new Dimension(251, 76));
		setLayout(null);
		
		jTextField1.setToolTipText("");
		add(jTextField1);
		jTextField1.setBounds(20, 30, 220, 20);
		
		jLabel1.setText("Witaj farmerze!");
		add(jLabel1);
		jLabel1.setBounds(85, 10, 90, 14);
		
	}
	
	/**
	 * Returning null gives the buttons no link target.
	 */
	protected java.lang.String getButtonHref(RichDialog.RDButton pressedButton) {
		return null;
	}
}
