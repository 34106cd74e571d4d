/*
 * A Swing document that keeps only allowed characters, up to a maximum length, on every insert. It
 * reports each length change to an optional listener. As a KeyListener it also consumes disallowed
 * typed characters, using the same allowed set.
 */
package com.talmetro.gameclient.util;

import com.talmetro.gameclient.interfaces.LengthChangeListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dokument pola tekstowego przyjmujący tylko podane znaki, do podanej długości.<br>
 * Jako KeyListener odrzuca niedozwolone znaki już przy wpisywaniu.
 */
public class TextFieldFilter extends PlainDocument implements KeyListener
{
	private static final long serialVersionUID = 1L;
	
	private final String _allowed;
	private final int _maxLength;
	private LengthChangeListener _lengthListener = null;
	
	public TextFieldFilter(String allowedChars, int maxLength)
	{
		_allowed = allowedChars;
		_maxLength = maxLength;
	}
	
	public void setLengthChangeListener(LengthChangeListener l)
	{
		// The listener is called at once with the current length, so it can show the starting
		// state.
		_lengthListener = l;
		fireLength();
	}
	
	private boolean isAllowed(char c)
	{
		// Any character found in the string is allowed, and an empty string allows nothing.
		return _allowed.indexOf(c) >= 0;
	}
	
	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null)
			return;
		
		// Example: allowed digits, max 4 and text "12". Pasting "a3b45" filters to "345"; room is
		// 2, so only "34" is inserted.
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray())
		{
			if (isAllowed(c))
				sb.append(c);
		}
		int room = _maxLength - getLength();
		// room is negative when the document is already longer than the maximum, so it is clamped
		// to 0 and nothing is inserted.
		if (sb.length() > room)
			sb.setLength(Math.max(room, 0));
		// When nothing is left, nothing is inserted and no length change is fired.
		if (sb.length() == 0)
			return;
		
		super.insertString(offs, sb.toString(), a);
		fireLength();
	}
	
	@Override
	public void remove(int offs, int len) throws BadLocationException
	{
		super.remove(offs, len);
		fireLength();
	}
	
	private void fireLength()
	{
		if (_lengthListener != null)
			_lengthListener.lengthChanged(getLength(), _maxLength);
	}
	
	@Override
	public void keyTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		// Control characters such as backspace pass, so editing keys still work. Pasted text is
		// filtered only by insertString.
		if (!Character.isISOControl(c) && !isAllowed(c))
			e.consume();
	}
	
	@Override
	public void keyPressed(KeyEvent e)
	{
	}
	
	@Override
	public void keyReleased(KeyEvent e)
	{
	}
}
