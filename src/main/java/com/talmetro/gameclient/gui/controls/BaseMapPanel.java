/*
 * Base class for the map front panel, with frame border removed and a lazily created static
 * instance; subclasses supply init, repaint checks and key-state handling.
 */
package com.talmetro.gameclient.gui.controls;

/**
 * Abstrakcyjna baza dla front-panelu mapy.
 * 
 */
public abstract class BaseMapPanel extends FramedPanel {

	private static BaseMapPanel _instance = null;

	public static BaseMapPanel getInstance() {
		if (_instance == null) {
			_instance = new MapPanel();
		}
		return _instance;
	}

	public BaseMapPanel() {
		// Every construction replaces the stored instance, so getInstance returns the most
		// recently built panel.
		_instance = this;
		removeBorder();
	}

	public abstract void init();

	public abstract void checkRepaint();

	public abstract void changeKeyState(int keyCode, boolean pressed);

}
