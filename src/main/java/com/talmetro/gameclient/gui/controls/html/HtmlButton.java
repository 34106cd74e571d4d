package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.interfaces.NamedHtml;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Buton osadzony w scrollpanelu html 
 */
public class HtmlButton extends JButton implements MouseListener, NamedHtml {
	/**
	 * href do przekierowania po klikniêciu po przycisku
	 */
	private String _fireHref = "";

	/**
	 * Listener do przekierowania linków po kliknieciu na przycisku
	 */
	private HyperlinkListener _hlListener = null;

	/**
	 * Kontroler do zarzadzania przyciskiem
	 */
	private HtmlController _controller = null;

	/**
	 * Nazwa komponentu
	 */
	private String _name = "";

	/**
	 * Czy mouse jest w środku przycisku?
	 */
	private boolean _inside = false;

	/**
	 * Konstruktor buttona
	 * @param listener
	 */
	public HtmlButton(HyperlinkListener listener) {
		// The button listens to its own mouse events so it can track hover and handle the release.
		super();
		_hlListener = listener;
		addMouseListener(this);
		setUI(MyButtonUI.createUI());
	}

	/**
	 * Ustawia nowy fire href
	 * @param fireHref
	 */
	public void setFireHref(String fireHref) {
		_fireHref = fireHref;
	}

	/**
	 * Ustawia kontroler obiektu
	 * @param controller
	 */
	public void setController(HtmlController controller) {
		_controller = controller;
	}

	/**
	 * Czy jest href do otwarcia?
	 * @return
	 */
	public boolean isHaveHref() {
		if (_fireHref.length() == 0) return false;
		return true;
	}

	/**
	 * Uruchamia clicka - wysyła href do listenera.
	 */
	public void fireHref() {
		// An empty href fires nothing.
		if (_fireHref.length() == 0) return;
		try {
			// The base only turns a relative href into a valid URL; the raw href also travels as
			// the event description.
			URL url = new URL(new URL("http://uuu.com.xx"), _fireHref);
			HyperlinkEvent hle = new HTMLFrameHyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url, _fireHref, null, null);
			_hlListener.hyperlinkUpdate(hle);
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Klik nieobsługiwany - obsługa w mouseReleased
	 */
	@Override
	public void mouseClicked(MouseEvent evt) {
	}

	/**
	 * Mouse wszedł na panel.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		_inside = true;
	}

	/**
	 * Wychodzi mouse poza panel
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		_inside = false;
	}

	/**
	 * Wciżnięty klik
	 */
	@Override
	public void mousePressed(MouseEvent e) {

	}

	/**
	 * Puszczony klik.
	 * Jeżeli ma kontroler, przekazuje zdarzenie kontrolerowi.
	 * W przeciwnym razie wysyła href do listenera.
	 */
	@Override
	public void mouseReleased(MouseEvent evt) {
		// The click counts only if the pointer is still over the button on release, so dragging
		// off the button cancels it.
		if (_inside == false) return;
		if (!isEnabled()) return;
		// A controller takes over the click entirely. The href fires only if the controller calls
		// fireHref.
		if (_controller != null) {
			_controller.updateController(this);
			return;
		}
		if (_hlListener == null) return;
		if (_fireHref == null || _fireHref.length() == 0) return;
		try {
			URL url = new URL(new URL("http://uuu.com.xx"), _fireHref);
			HyperlinkEvent hle = new HTMLFrameHyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url, _fireHref, null, null);
			_hlListener.hyperlinkUpdate(hle);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zwraca nazwe bieżącą
	 */
	@Override
	public String getHtmlName() {
		return _name;
	}

	/**
	 * Ustawia nową nazwę bieżącą
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}
}
