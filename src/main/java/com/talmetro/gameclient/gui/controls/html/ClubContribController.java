/*
 * Links two spinners (item1, item2), two "all" buttons and two "contrib" buttons by their HTML
 * names. Components with other names are not registered. An "all" button sets its paired spinner
 * to its maximum. Spinner changes enable each contrib button only while its spinner is above zero,
 * and enable the inherited forward button if either spinner is. Contrib buttons start disabled and
 * fire their href when clicked.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;

import javax.swing.JComponent;

/**
 * Kontroler buttonów klubowych. Łączy spinnery z buttonami ustawiającymi
 * wartość oraz z buttonami funkcyjnymi
 */
public class ClubContribController extends HtmlController {

	/**
	 * Buttony dostarczające wartości
	 */
	private HtmlButton _btnAll1 = null;
	private HtmlButton _btnAll2 = null;

	/**
	 * Buttony właściwe oddające wartości
	 */
	private HtmlButton _btnContrib1 = null;
	private HtmlButton _btnContrib2 = null;

	/**
	 * Spinnery
	 */
	private HtmlSpinner _spinner1 = null;
	private HtmlSpinner _spinner2 = null;

	/**
	 * Dodaj kontrolowany przeze mnie obiekt
	 */
	@Override
	public void addControlledObject(Object component) {
		// Each registration turns the forward button off, so it stays off until a spinner reports
		// a positive value.
		if (_forwardButton != null) _forwardButton.setEnabled(false);

		if (component instanceof HtmlButton) {
			HtmlButton button = (HtmlButton) component;
			// Names are compared case-insensitively. A button's default name is empty, so an
			// unnamed button matches nothing.
			if (button.getHtmlName().equalsIgnoreCase("all1")) {
				_btnAll1 = button;
			} else if (button.getHtmlName().equalsIgnoreCase("all2")) {
				_btnAll2 = button;
			} else if (button.getHtmlName().equalsIgnoreCase("contrib1")) {
				_btnContrib1 = button;
				_btnContrib1.setEnabled(false);
			} else if (button.getHtmlName().equalsIgnoreCase("contrib2")) {
				_btnContrib2 = button;
				_btnContrib2.setEnabled(false);
			} else {
				// Unmatched buttons get no controller, so on release they fire their own href
				// through their listener.
				return;
			}
			button.setController(this);
			return;
		}

		if (component instanceof HtmlSpinner) {
			HtmlSpinner spinner = (HtmlSpinner) component;
			if (spinner.getHtmlName().equalsIgnoreCase("item1")) {
				_spinner1 = spinner;
			} else if (spinner.getHtmlName().equalsIgnoreCase("item2")) {
				_spinner2 = spinner;
			} else {
				return;
			}
			spinner.setController(this);
			return;
		}
	}

	/**
	 * Zwraca wartość
	 */
	@Override
	public String getValue() {
		return null;
	}

	/**
	 * Blokada ustawienia wartości
	 */
	@Override
	public void setValue(String val) {
		// Values pushed into the controller are ignored.
		return;
	}

	/**
	 * Update kontrolera
	 */
	@Override
	public void updateController(JComponent sender) {
		if (sender instanceof HtmlButton) {
			HtmlSpinner sp = null;
			// all1 pairs with item1 and all2 with item2. A contrib button fires directly, and any
			// other button falls through to the null check.
			if (sender == _btnAll1) {
				sp = _spinner1;
			} else if (sender == _btnAll2) {
				sp = _spinner2;
			} else if (sender == _btnContrib1) {
				_btnContrib1.fireHref();
				return;
			} else if (sender == _btnContrib2) {
				_btnContrib2.fireHref();
				return;
			}
			if (sp == null) return;
			sp.setValue(sp.getMaximum());
			return;
		}

		if (sender instanceof HtmlSpinner) {
			boolean isAny = false;
			int value1 = 0;
			int value2 = 0;
			if (_spinner1 != null) {
				// The spinner value is cast to Integer, so a non-Integer model value throws
				// ClassCastException.
				value1 = (Integer) _spinner1.getValue();
				if (value1 > 0) isAny = true;
				if (_btnContrib1 != null) _btnContrib1.setEnabled(value1 > 0);
			}
			if (_spinner2 != null) {
				value2 = (Integer) _spinner2.getValue();
				if (value2 > 0) isAny = true;
				if (_btnContrib2 != null) _btnContrib2.setEnabled(value2 > 0);
			}
			// For example, item1 = 0 and item2 = 3 leave contrib1 disabled and enable contrib2 and
			// the forward button.
			if (_forwardButton != null) _forwardButton.setEnabled(isAny);
			return;
		}
		
	}

}
