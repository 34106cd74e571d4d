/*
 * Checks that a TextFieldFilter, used as a JTextField's document, drops disallowed characters,
 * cuts insertions at its limit and reports current and maximum length to its listener.
 */
package com.talmetro.gameclient.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class TextFieldFilterTest
{
	@Test
	void keepsOnlyAllowedCharactersUpToTheLimit() throws Exception
	{
		TextFieldFilter f = new TextFieldFilter("abcłć0123", 5);
		int[] last = new int[2];
		f.setLengthChangeListener((cur, max) -> { last[0] = cur; last[1] = max; });
		JTextField tf = new JTextField();
		tf.setDocument(f);
		
		f.insertString(0, "a-b ł!", null);
		assertEquals("abł", tf.getText());
		// Only two of five places remain, so "c0" is kept and "123" dropped.
		f.insertString(3, "c0123", null);
		assertEquals("abłc0", tf.getText());
		assertEquals(5, last[0]);
		assertEquals(5, last[1]);
		
		f.remove(0, 2);
		assertEquals(3, last[0]);
	}
}
