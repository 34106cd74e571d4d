/*
 * Shows a row of five preset buttons that pass a stored count to every registered
 * CountChangeListener when clicked. The stored values start at 0, 25, 50, 75 and 100.
 * setMaxPercent replaces them with quarters of a given maximum and relabels the buttons as the
 * value followed by "%". Layout is null, so setBounds alone places the buttons, splitting the
 * width into five equal slots separated by SPACE gaps. setEnabled and setVisible forward to all
 * five buttons.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.interfaces.CountChangeListener;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Control with buttons used to count other control with presets. For example slider.
 * 
 */
@SuppressWarnings("serial")
public class CntButtonSet extends JPanel
{
	// variables --------------------------------------------------------------------------------------------------------

	/** 0 % button */
	private JButton _btn000;
	
	/** 25% button */
	private JButton _btn025;
	
	/** 50% button */
	private JButton _btn050;
	
	/** 75% button */
	private JButton _btn075;
	
	/** 100% button */
	private JButton _btn100;
	
	/** current 0% percent */
	private int _percent000;
	/** current 25% percent */
	private int _percent025;
	/** current 50% percent */
	private int _percent050;
	/** current 75% percent */
	private int _percent075;
	/** current 100% percent */
	private int _percent100;
	

	// constants --------------------------------------------------------------------------------------------------------
	
	private static final int SPACE = 5;
	// constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Create button set.
	 */
	public CntButtonSet()
	{
		// set layout
		setLayout(null);
		
		// All buttons must exist before resetPercents runs at the end of the constructor, because
		// it enables and labels each of them.
		_btn000 = new JButton();
		_btn000.setUI(MyButtonUI.createUI());
		_btn000.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The field is read at click time, so a later setMaxPercent changes the value sent
				// without re-registering listeners.
				btnClicked(_percent000);
			}
		});

		_btn025 = new JButton();
		_btn025.setUI(MyButtonUI.createUI());
		_btn025.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnClicked(_percent025);
			}
		});
		
		_btn050 = new JButton();
		_btn050.setUI(MyButtonUI.createUI());
		_btn050.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnClicked(_percent050);
			}
		});
		
		_btn075 = new JButton();
		_btn075.setUI(MyButtonUI.createUI());
		_btn075.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnClicked(_percent075);
			}	
		});
		
		_btn100 = new JButton();
		_btn100.setUI(MyButtonUI.createUI());
		_btn100.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnClicked(_percent100);
			}
		});

		// add components
		add(_btn000);
		add(_btn025);
		add(_btn050);
		add(_btn075);
		add(_btn100);
		
		// Gives the buttons default values and labels so they are not blank before setMaxPercent
		// is called.
		resetPercents();
	}

	// accessors ------------------------------------------------------------------------------------------------------
	
	/**
	 * Set max percent.
	 * The buttons divide the maximum into 5 values: 0%, 25% .. 100% of max.
	 * 
	 * @param max maximum percent
	 */
	public void setMaxPercent(int max)
	{
		// Resetting first means a zero maximum leaves the default labels 0%..100% showing, with
		// only the 0% button enabled.
		resetPercents();
		if (max == 0)
		{
			_btn000.setEnabled(true);
			_btn025.setEnabled(false);
			_btn050.setEnabled(false);
			_btn075.setEnabled(false);
			_btn100.setEnabled(false);
			return;
		}

		_percent000 = 0;
		// Integer division truncates: max 10 gives 0, 2, 5, 7, 10; negative values truncate toward
		// zero, so -10 gives 0, -2, -5, -7, -10.
		_percent025 = max/4;
		_percent050 = max/2;
		// Multiplying before dividing keeps precision, but for max above about 715 million the
		// product 3*max exceeds the int range.
		_percent075 = 3*max/4;
		_percent100 = max;
		_btn000.setEnabled(true);
		_btn025.setEnabled(true);
		_btn050.setEnabled(true);
		_btn075.setEnabled(true);
		_btn100.setEnabled(true);

		// Labels always carry a "%" suffix even when the values are counts, e.g. "7%" for a
		// maximum of 10.
		setButtonsText();
	}

	/**
	 * Reset percents and all buttons.
	 */
	private void resetPercents()
	{
		_percent000 = 0;
		_percent025 = 25;
		_percent050 = 50;
		_percent075 = 75;
		_percent100 = 100;
		// Re-enables every button, which also undoes an earlier setEnabled(false) on this panel.
		_btn000.setEnabled(true);
		_btn025.setEnabled(true);
		_btn050.setEnabled(true);
		_btn075.setEnabled(true);
		_btn100.setEnabled(true);

		setButtonsText();
	}

	/**
	 * Set button text. 
	 */
	private void setButtonsText()
	{
		_btn000.setText(""+_percent000+"%");
		_btn025.setText(""+_percent025+"%");
		_btn050.setText(""+_percent050+"%");
		_btn075.setText(""+_percent075+"%");
		_btn100.setText(""+_percent100+"%");
	}
	
	/**
	 * Overwrite abstract component to set enable also for sub-components.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_btn000.setEnabled(enabled);
		_btn025.setEnabled(enabled);
		_btn050.setEnabled(enabled);
		_btn075.setEnabled(enabled);
		_btn100.setEnabled(enabled);
	}


	/**
	 * Overwrite abstract component to set visible also for sub-components.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		_btn000.setVisible(visible);
		_btn025.setVisible(visible);
		_btn050.setVisible(visible);
		_btn075.setVisible(visible);
		_btn100.setVisible(visible);
	}


	/**
	 * Overwrite abstract component to set size also for sub-components.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x,y,width,height);
		
		// The division happens in int before the float assignment: width 120 gives 20 px buttons
		// at x 0, 25, 50, 75 and 100, and width 122 also gives 20, leaving 2 px unused on the
		// right.
		float wid = (width-4*SPACE)/5;
		
		_btn000.setBounds((int)(0*(wid+SPACE)),0,(int)(wid),height);
		_btn025.setBounds((int)(1*(wid+SPACE)),0,(int)(wid),height);
		_btn050.setBounds((int)(2*(wid+SPACE)),0,(int)(wid),height);
		_btn075.setBounds((int)(3*(wid+SPACE)),0,(int)(wid),height);
		_btn100.setBounds((int)(4*(wid+SPACE)),0,(int)(wid),height);

		// Copies the laid-out size as the preferred size of the 25% to 100% buttons.
		_btn025.setPreferredSize(_btn025.getSize());
		_btn050.setPreferredSize(_btn050.getSize());
		_btn075.setPreferredSize(_btn075.getSize());
		_btn100.setPreferredSize(_btn100.getSize());
	}

	
	/**
	 * Overwrite abstract component to set size also for sub-components.
	 */
	public void setBounds(Rectangle r)
	{
		// Delegates so Rectangle callers get the same five-button layout.
		setBounds(r.x, r.y, r.width, r.height);
	}

	

	// methods --------------------------------------------------------------------------------------------------------

	/**
	 * Adds a CountChangeListener.
	 */
	public void addCountChangeListener(CountChangeListener listener)
	{
		// Uses the JComponent listenerList, keyed by class, so these entries stay separate from
		// other listener types on the panel.
		listenerList.add(CountChangeListener.class, listener);
	}

	/**
	 * Removes a CountChangeListener.
	 */
	public void removeCountChangeListener(CountChangeListener l)
	{
		listenerList.remove(CountChangeListener.class, l);
	}

	/**
	 * Gets all registered CountChangeListener.
	 */
	public CountChangeListener[] getCountChangeListener()
	{
		return listenerList.getListeners(CountChangeListener.class);
	}


	
	/* -- BUTTON HANDLING --------------------------------------------------- */
	/**
	 * Was clicked button.
	 *  
	 * @param percentCnt percent count
	 */ 
	private void btnClicked(int percentCnt)
	{
		// getListeners returns a new array, so a listener removed during a callback does not
		// disturb this loop.
		CountChangeListener[] tab = getCountChangeListener();
		for (int i=0; i<tab.length; i++)
		{
			// Null entries are skipped, so every non-null listener receives the clicked button's
			// current value.
			if (tab[i] != null)
				tab[i].countChanged(percentCnt);
		}
	}

}
