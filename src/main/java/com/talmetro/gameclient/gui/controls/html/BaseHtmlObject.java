package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;

import javax.swing.JPanel;

/**
 * Bazowa klasa dla wszystkich obiektów htmlowych.
 */
public abstract class BaseHtmlObject extends JPanel implements ValuedHtml, NamedHtml {

	/**
	 * Kontroler obiektu html
	 */
	protected HtmlController _controller;

	/**
	 * Nazwa bieżąca obiektu
	 */
	protected String _htmlName;

	/**
	 * Pobiera kontroler obiektu
	 */
	public HtmlController getController() {
		// Null until setController is called.
		return _controller;
	}

	/**
	 * Ustawia kontroler komponentu
	 */
	public void setController(HtmlController controller) {
		_controller = controller;
	}

	/**
	 * Pobiera nazwę bieżącego obiektu
	 */
	@Override
	public String getHtmlName() {
		// Null until setHtmlName is called; there is no empty-string default here.
		return _htmlName;
	}

	/**
	 * Ustawia nowa nazwę bieżącą.
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_htmlName = htmlName;
	}
}
