package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.util.Util;

import javax.swing.JCheckBox;

/**
 * Checkbox z interfejsem wartoœci i nazwy html
 */
public class HtmlCheckBox extends JCheckBox implements ValuedHtml, NamedHtml {
	/**
	 * Nazwa bie¿¹cego komponentu
	 */
	private String _name = "";

	/**
	 * Blokada w³¹czania komponentu
	 */
	private boolean _blockEnable = false;

	/**
	 * Wartoœæ zwracana gdy checkbox jest zaznaczony
	 */
	private String _selectedValue = "1";

	/**
	 * Konstruktor standardowy
	 */
	public HtmlCheckBox() {
		Util.activateCompAntiAliasing(this);
	}

	/**
	 * Ustawia blokadê w³¹czania
	 * @param value
	 */
	public void setBlockEnable(boolean value) {
		_blockEnable = value;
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
	 * Ustawia wartoœæ zwracan¹ dla zaznaczonego checkboxa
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
		if (isSelected()) return _selectedValue;
		return "0";
	}

	/**
	 * Ustawia wartosc kontrolki
	 */
	@Override
	public void setValue(String val) {
		if (val == null) return;
		if (val.equals("1")) {
			setSelected(true);
		} else {
			setSelected(false);
		}
	}

	/**
	 * Pobiera nazwe bie¿¹cego komponentu
	 */
	@Override
	public String getHtmlName() {
		return _name;
	}

	/**
	 * Ustawiamy now¹ nazwe biezn¹c¹
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}
}
