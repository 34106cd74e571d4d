package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.util.Util;

import javax.swing.JLabel;

/**
 * The Class HtmlLabel.
 */
public class HtmlLabel extends JLabel implements ValuedHtml, NamedHtml {

	private String _name = "";
	private boolean _appendMode = false;
	private int _maxLinesAppend = 0;
	private String _text = "";

	/**
	 * Instantiates a new html label.
	 */
	public HtmlLabel() {
		Util.activateCompAntiAliasing(this);
		setFont(GameResources.getInstance().FONT_HTML);
		setVerticalAlignment(TOP);
	}

	/**
	 * Set the label appending mode
	 * @param val
	 */
	public void setAppnedMode(boolean val) {
		_appendMode = val;
	}

	/**
	 * Set the maximum number of lines kept in append mode
	 * @param val
	 */
	public void setMaxAppendLines(int val) {
		_maxLinesAppend = val;
	}

	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.interfaces.ValuedHtml#getValue()
	 */
	@Override
	public String getValue() {
		// Always empty; the label reports no value back.
		return "";
	}

	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.interfaces.ValuedHtml#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String val) {
		if(!_appendMode) {
			// Replaces the whole text. _text is left untouched, so later appends ignore it.
			setText("<html>" + val + "</html>");
			return;
		}
		
		//append mode
		_text = val + "<br>" + _text;
		
		if (_maxLinesAppend > 0) {
			//search for max lines
			int pos = 0;
			
			// Cuts at the _maxLinesAppend-th "<br>". With max 2, "c<br>b<br>a<br>" has breaks at 1
			// and 6 and becomes "c<br>b". The search starts at pos+1, so a break at index 0 is
			// skipped.
			for (int i = 0; i < _maxLinesAppend; i++) {
				int p = _text.indexOf("<br>", pos+1);
				
				if (p == -1) {
					pos = -1;
					break;
				}
				
				pos = p;
			}
			
			// With fewer breaks than the limit, pos is -1 and nothing is cut.
			if (pos > 0)
				_text = _text.substring(0, pos);
		}
		
		setText("<html>" + _text + "</html>");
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
