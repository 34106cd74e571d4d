/*
 * Shares one focus listener that selects all the text of a text component when it gains focus.
 */
package com.talmetro.gameclient.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Wspólne listenery kontrolek.
 */
public class MyListeners
{
	/**
	 * The listener holds no state, so this single instance can be added to any number of fields.
	 */
	private static final FocusListener _selectAll = new FocusAdapter()
	{
		@Override
		public void focusGained(FocusEvent e)
		{
			// Focus events from other components are ignored, so adding it elsewhere does no harm.
			if (!(e.getSource() instanceof JTextComponent))
				return;
			final JTextComponent tc = (JTextComponent) e.getSource();
			// po ustawieniu kursora przez klikniecie
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					tc.selectAll();
				}
			});
		}
	};
	
	/** zaznacza caly tekst pola po otrzymaniu fokusa */
	public static FocusListener getSelectAllFocusListener()
	{
		return _selectAll;
	}
}
