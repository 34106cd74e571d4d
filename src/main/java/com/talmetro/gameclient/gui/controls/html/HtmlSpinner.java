package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.util.MyListeners;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * The Class HtmlSpinner.
 */
public class HtmlSpinner extends JSpinner implements NamedHtml, ChangeListener {

	private SpinnerNumberModel _spinModel = null;
	private String _name = "";
	private HtmlController _controller = null;
	
	/**
	 * Instantiates a new html spinner.
	 */
	public HtmlSpinner() {
		// Value 0 within 0..1, step 1, until setMinimum and setMaximum widen the range.
		_spinModel = new SpinnerNumberModel(0, 0, 1, 1);
		
		setModel(_spinModel);
		setToolTipText("");
		setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		
		//make it commit as soon as a new char typed
		JComponent comp = this.getEditor();
		// The cast assumes the default editor, whose first child is a JFormattedTextField.
		JFormattedTextField field = (JFormattedTextField) comp.getComponent(0);
		DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
		// Commits every valid keystroke, so the value and change events update while typing, not
		// only on Enter or focus loss.
		formatter.setCommitsOnValidEdit(true);
		
		this.addChangeListener(this);
		field.addFocusListener(MyListeners.getSelectAllFocusListener());
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JSpinner#setBackground(java.awt.Color)
	 */
	@Override 
	public void setBackground(Color c) {
		super.setBackground(c);
		
		// The cast assumes a DefaultEditor; the editor and its field are null-checked before use.
		DefaultEditor ed = (DefaultEditor) getEditor();
		if(ed != null) {
			JFormattedTextField ft = ed.getTextField();
			if(ft != null) {
			// The field border is removed and its background copied, so the spinner shows as one
			// coloured box.
			ft.setBorder(null);
			ft.setBackground(c);
			}
		}
	}
	
	/**
	 * Sets the min.
	 * 
	 * @param cnt
	 *            the new min
	 */
	public void setMinimum(int cnt) {
		_spinModel.setMinimum(cnt);
	}
	
	/**
	 * Sets the max.
	 * 
	 * @param cnt
	 *            the new max
	 */
	public void setMaximum(int cnt) {
		_spinModel.setMaximum(cnt);
	}
	
	/**
	 * Gets the max.
	 * 
	 * @return the max
	 */
	public int getMaximum() {
		// Bounds are always Integer here, since they are set only from int values.
		return (Integer) _spinModel.getMaximum();
	}
	
	/**
	 * Gets the min.
	 * 
	 * @return the min
	 */
	public int getMinimum() {
		return (Integer) _spinModel.getMinimum();
	}

	public void setController(HtmlController cntr) {
		if (_controller == null)
			this.addChangeListener(this);
		
		_controller = cntr;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		this.repaint();
		
		if (_controller != null)
			_controller.updateController(this);
	}
	
	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.interfaces.NamedHtml#getHtmlName()
	 */
	@Override
	public String getHtmlName() {
		return _name;
	}

	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.interfaces.NamedHtml#setHtmlName(java.lang.String)
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}

}
