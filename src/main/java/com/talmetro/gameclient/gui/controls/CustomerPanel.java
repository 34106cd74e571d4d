package com.talmetro.gameclient.gui.controls;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JLayeredPane;

/**
 * Panel for showing customers. It paints the shadows of its customer
 * components; each customer moves by itself.
 * 
 */
public class CustomerPanel extends JLayeredPane
{
	@Override
	protected void paintComponent(Graphics g)
	{
		// paint shadow only
		Component[] comp =  getComponents();
		// Only shadows are painted here. The customer components paint themselves afterwards, on
		// top of them, and any child that is not a Customer is skipped.
		for (Component c : comp)
		{
			if (c == null || !(c instanceof Customer))
				continue;
			Customer cu = (Customer) c;
			cu.drawFrameShadow(g);
		}
		
	}

}
