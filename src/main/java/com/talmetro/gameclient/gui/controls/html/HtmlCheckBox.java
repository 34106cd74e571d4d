package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.util.Util;

import javax.swing.JCheckBox;

/**
 * Checkbox z interfejsem wartości i nazwy html
 */
public class HtmlCheckBox extends JCheckBox implements ValuedHtml, NamedHtml {
	/**
	 * Nazwa bieżącego komponentu
	 */
	private String _name = "";

	/**
	 * Blokada włączania komponentu
	 */
	private boolean _blockEnable = false;

	/**
	 * Wartość zwracana gdy checkbox jest zaznaczony
	 */
	private String _selectedValue = "1";

	/**
	 * Konstruktor standardowy
	 */
	public HtmlCheckBox() {
		Util.activateCompAntiAliasing(this);
	}

	/**
	 * Ustawia blokadę włączania
	 * @param value
	 */
	public void setBlockEnable(boolean value) {
		_blockEnable = value;
		// Blocking disables the box at once, and later setEnabled(true) calls are ignored.
		// Clearing the block does not re-enable it.
		if (_blockEnable) super.setEnabled(false);
	}

	/**
	 * Ustawia state enabled
	 */
	@Override
	public void setEnabled(boolean value) {
		if ((value == true) && (_blockEnable)) return;
		super.setEnabled(value);
	}

	/**
	 * Ustawia wartość zwracaną dla zaznaczonego checkboxa
	 * @param val
	 */
	public void setSelectedValue(String val) {
		_selectedValue = val;
	}

	/**
	 * Pobiera wartosc
	 */
	@Override
	public String getValue() {
		// An unchecked box always reports "0", whatever selected value is set.
		if (isSelected()) return _selectedValue;
		return "0";
	}

	/**
	 * Ustawia wartosc kontrolki
	 */
	@Override
	public void setValue(String val) {
		if (val == null) return;
		// Only the exact string "1" checks the box, even when a different selected value is set.
		// Null leaves the state unchanged.
		if (val.equals("1")) {
			setSelected(true);
		} else {
			setSelected(false);
		}
	}

	/**
	 * Pobiera nazwe bieżącego komponentu
	 */
	@Override
	public String getHtmlName() {
		return _name;
	}

	/**
	 * Ustawiamy nową nazwe bieznącą
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}
}
