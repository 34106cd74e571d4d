/*
 * Shows a list of option texts while reporting a separate hidden value for the selected entry.
 * `setValue` parses a newline-separated list of alternating value and text tokens, replaces the
 * model and keeps the values in `_values` at the same indexes. `getValue` maps the selected index
 * back into that array. Once a controller is attached, each selection action repaints the box and
 * notifies the controller.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.ui.MyComboBoxUI;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class HtmlComboBox extends JComboBox<String> implements NamedHtml, ValuedHtml, ActionListener {

	private HtmlController _controller = null;
	
	private String _name;
	private String[] _values = null;

	public HtmlComboBox() {
		setUI(new MyComboBoxUI(GameResources.getInstance().COLOR_DIALOG));
		setBackground(GameResources.getInstance().COLOR_DIALOG);

		// Until `setValue` runs, the model holds this single placeholder while `_values` is null,
		// so `getValue` returns "".
		setModel(new DefaultComboBoxModel<String>(new String[] {"----"}));
		setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		setFont(GameResources.getInstance().FONT_STANDARD);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		this.repaint();
		
		if (_controller != null)
			_controller.updateController(this);
	}
	
	/**
	 * The box registers itself as an action listener only while `_controller` is still null, so
	 * replacing one controller with another does not add a second listener.
	 */
	public void setController(HtmlController cntr) {
		if (_controller == null)
			this.addActionListener(this);
		
		_controller = cntr;
	}

	@Override
	public String getHtmlName() {
		return _name;
	}

	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}

	@Override
	public String getValue() {
		if(_values == null)
			return "";
		
		int id = getSelectedIndex();
		// Guards both no selection (index -1) and an index past the values, e.g. values ["a","b"]
		// with index 2 gives 2+1 > 2 and returns "".
		if (id < 0 || id+1 > _values.length)
			return "";
		
		return _values[id];
	}

	@Override
	public void setValue(String val) {
		//selected option item list
		StringTokenizer dat = new StringTokenizer(val, "\n");
		
		ArrayList<String> values = new ArrayList<String>();
		ArrayList<String> texts = new ArrayList<String>();
		
		// Tokens pair as value then text, e.g. "1\nRed\n2\nBlue" gives values [1,2] and texts
		// [Red,Blue]; `StringTokenizer` merges consecutive newlines, so blank lines vanish rather
		// than forming empty tokens.
		while(dat.hasMoreElements()) {
			String v = dat.nextToken();
			// An odd trailing value with no text after it is dropped.
			if (!dat.hasMoreElements()) {
				//missing an option value
				break;
			}
			
			String t = dat.nextToken();
			
			values.add(v);
			texts.add(t);
		}

		_values = new String[values.size()];
		_values = values.toArray(_values);
		
		String[] txt = new String[texts.size()];
		txt = texts.toArray(txt);
		
		// A fresh `DefaultComboBoxModel` built from a non-empty array selects its first entry.
		setModel(new DefaultComboBoxModel<String>(txt));
	}
}
