/*
 * Places a word-wrapping text area in a scroll pane on a panel with no layout manager, forming an
 * HTML form field whose value is the area's text. With sizeHint set, a label under the scroll pane
 * shows the used and maximum length, fed by a TextFieldFilter document through lengthChanged.
 * finalizeSetup must run after the text area has its size, because every size is derived from it.
 * propertyChange registers this field again when the area's document is replaced.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyScrollBarUI;
import com.talmetro.gameclient.interfaces.LengthChangeListener;
import com.talmetro.gameclient.util.TextFieldFilter;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SmartEditField extends BaseHtmlObject implements LengthChangeListener, PropertyChangeListener {
	private JTextArea _textArea = null;
	private JLabel _infoLabel = null;
	private JScrollPane _scrollPane = null;
	private Color _color = null;
	private boolean _sizeHint = false;
	
	public SmartEditField(int columns, Color color, Color btnColor, boolean sizeHint) {
		// create this panel
		setLayout(null);
		setBackground(color);
		_sizeHint = sizeHint;
		_color = color;
		// create text area
		_textArea = new JTextArea();
		_textArea.setWrapStyleWord(true);
		_textArea.setLineWrap(true);
		// create label info
		_infoLabel = new JLabel();
		_scrollPane = new JScrollPane();
		// add label to panel
		add(_infoLabel);
		add(_scrollPane);
		_scrollPane.setLocation(0, 0);
		_infoLabel.setVisible(false);
		_infoLabel.setFont(GameResources.getInstance().FONT_HTML);
		_scrollPane.setViewportView(_textArea);
		MyScrollBarUI ui = new MyScrollBarUI(color);
		_scrollPane.getVerticalScrollBar().setUI(ui);
	
		// A column count of 0 falls back to 20 columns.
		if(columns == 0)
			_textArea.setColumns(20);
		else
			_textArea.setColumns(columns);
		_textArea.setLineWrap(true);
		_textArea.setRows(3);
		// Listens for the area's property changes so that a newly set document can be hooked up.
		_textArea.addPropertyChangeListener(this);
		Util.activateCompAntiAliasing(_textArea);
		Util.activateCompAntiAliasing(_infoLabel);
	}
	
	public JTextArea getTextArea() {
		return _textArea;
	}
	
	@Override
	public void requestFocus() {
		if(_textArea != null)
			_textArea.requestFocus();
	}
	
	/**
	 * Sizes the panel to the text area and shrinks the scroll pane and area by 5 px, or by 20 px
	 * when the length label is shown. For example, a 200x60 area gives a 200x55 scroll pane, or a
	 * 200x40 one with the 16 px label at y 40. The length listener is registered only in the label
	 * branch.
	 */
	public void finalizeSetup()
	{
		Dimension dim = _textArea.getSize();
		Dimension dim2 = _textArea.getSize();
		if(!_sizeHint)
			dim2.height -= 5;
		else
			dim2.height -= 20;
		setSize(dim);
		setPreferredSize(dim);
		_scrollPane.setSize(dim2);
		_scrollPane.setPreferredSize(dim2);
		_textArea.setSize(dim2);
		// Clearing the preferred size lets the text area compute its own again, so it can grow
		// inside the scroll pane.
		_textArea.setPreferredSize(null);
		if(!_sizeHint) return;
		_infoLabel.setLocation(0, dim2.height);
		_infoLabel.setVisible(true);
		_infoLabel.setSize(dim.width, 16);
		invalidate();
		if(_textArea.getDocument() instanceof TextFieldFilter)
		{
			TextFieldFilter f = (TextFieldFilter)_textArea.getDocument();
			f.setLengthChangeListener(this);
		}
	}
	
	public void setStandardBorder()
	{
		_scrollPane.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		_textArea.setBorder(BorderFactory.createLineBorder(_color,2));
		setBorder(BorderFactory.createLineBorder(_color,0));
	}
	
	@Override
	public void lengthChanged(int newLen, int maxLen) {
		if(!_sizeHint) return;
		String val = " "+newLen+" / "+maxLen;
		// When the maximum length is reached, the numbers are shown in red.
		if(newLen == maxLen)
			val = "<font color=#ff0000>"+val+"</font>";
		_infoLabel.setText("<html><b>Dost\u0119pne:</b>"+val+"</html>");
		_infoLabel.repaint();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only replacements of the document property matter here.
		if(!evt.getPropertyName().equalsIgnoreCase("document")) return; 
		if(evt.getNewValue() instanceof TextFieldFilter)
		{
			TextFieldFilter f = (TextFieldFilter)_textArea.getDocument();
			f.setLengthChangeListener(this);
		}
	}

	@Override
	public String getValue() {
		return _textArea.getText();
	}

	@Override
	public void setValue(String val) {
		_textArea.setText(val);
		// Moves the caret to the start so the view shows the beginning of the new text.
		_textArea.setCaretPosition(0);
		repaint();
	}
}
