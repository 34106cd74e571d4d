package com.talmetro.gameclient.gui.controls.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

// przycisk ze strzałką (np. kierunek sortowania list): wygląd z ustawionego UI (MyButtonUI),
// strzałka dla NORTH/SOUTH/EAST/WEST, dla innych kierunków (np. 11) bez strzałki
public class MyArrowButton extends BasicArrowButton
{
	private static final long serialVersionUID = 1L;

	// czy rysować czarną ramkę wokół całego przycisku
	private boolean _fullFrame = false;

	public MyArrowButton(int direction)
	{
		// czarna strzałka, pozostałe kolory jak w BasicArrowButton
		super(direction, UIManager.getColor("control"), UIManager.getColor("controlShadow"),
				Color.BLACK, UIManager.getColor("controlLtHighlight"));
	}

	public void setFullFrame(boolean fullFrame)
	{
		_fullFrame = fullFrame;
		repaint();
	}

	@Override
	public void setDirection(int direction)
	{
		super.setDirection(direction);
		repaint();
	}

	@Override
	public void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		if (ui != null)
			ui.update(g, this);

		int size = Math.max(Math.min(w, h) / 3, 2);
		int dir = getDirection();
		if (dir == NORTH || dir == SOUTH || dir == EAST || dir == WEST)
			paintTriangle(g, (w - size) / 2, (h - size) / 2, size, dir, isEnabled());

		if (_fullFrame)
		{
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, w - 1, h - 1);
		}
	}
}
