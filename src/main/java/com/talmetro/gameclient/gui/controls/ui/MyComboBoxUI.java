package com.talmetro.gameclient.gui.controls.ui;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboBoxUI;

// wygląd list rozwijanych gry: tło i przycisk ze strzałką w podanym kolorze
public class MyComboBoxUI extends BasicComboBoxUI
{
	private Color _color;

	public MyComboBoxUI(Color color)
	{
		_color = color;
	}

	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);
		// zaznaczenie na liście i w polu listy w kolorze gry zamiast domyślnego
		listBox.setSelectionBackground(_color.darker());
		listBox.setSelectionForeground(Color.BLACK);
	}

	@Override
	protected void installDefaults()
	{
		super.installDefaults();
		if (comboBox.getBackground() == null || comboBox.getBackground() instanceof UIResource)
			comboBox.setBackground(_color);
	}

	@Override
	protected JButton createArrowButton()
	{
		MyArrowButton btn = new MyArrowButton(SwingConstants.SOUTH);
		btn.setUI(MyButtonUI.createUI());
		btn.setBackground(_color);
		btn.setName("ComboBox.arrowButton");
		return btn;
	}
}
