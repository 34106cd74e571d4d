/*
 * Paints game buttons flat. createUI returns a new instance for each button. installDefaults turns
 * on rollover tracking and installs a 2-pixel empty border. paint fills the whole button by model
 * state, draws a darker frame, and then lets the basic UI draw the icon and text on top. Text on a
 * disabled button uses the UIManager color whenever one is defined.
 */
package com.talmetro.gameclient.gui.controls.ui;

import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

// wygląd przycisków gry: płaskie tło w kolorze przycisku, ciemniejsza ramka,
// jaśniej pod myszą, ciemniej po wciśnięciu, szarawo gdy wyłączony
public class MyButtonUI extends BasicButtonUI
{
	public static ButtonUI createUI()
	{
		return new MyButtonUI();
	}

	@Override
	protected void installDefaults(AbstractButton b)
	{
		super.installDefaults(b);
		b.setRolloverEnabled(true);
		// Only a border that is missing or comes from the look and feel (UIResource) is replaced,
		// so a border set by the caller is kept.
		if (b.getBorder() == null || b.getBorder() instanceof UIResource)
			b.setBorder(new BorderUIResource.EmptyBorderUIResource(2, 2, 2, 2));
	}

	@Override
	public void update(Graphics g, JComponent c)
	{
		// update goes straight to paint, so the inherited opaque background fill never runs; paint
		// covers the whole area itself.
		paint(g, c);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		Util.activateAntiAliasing(g);
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		Color bg = b.getBackground();
		Color fill = bg;
		// The order decides which state wins: disabled, then pressed, then rollover. For example,
		// a background of (200,100,0) under the mouse becomes (213,138,63) after mixing in a
		// quarter of white.
		if (!model.isEnabled())
			fill = mix(bg, Color.GRAY, 0.5f);
		else if (model.isArmed() && model.isPressed())
			fill = bg.darker();
		else if (model.isRollover())
			fill = mix(bg, Color.WHITE, 0.25f);

		g.setColor(fill);
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		// The frame is always the base background darkened twice, so it stays the same while the
		// fill changes with state.
		g.setColor(bg.darker().darker());
		g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);

		super.paint(g, c);
	}

	@Override
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
	{
		// kolor napisu wyłączonego przycisku z UIManager (RichDialog.setButtonColor go zmienia)
		if (!b.getModel().isEnabled())
		{
			// With no disabled-text color defined, the basic UI draws the text in its own way.
			Color dis = UIManager.getColor("Button.disabledText");
			if (dis != null)
			{
				g.setColor(dis);
				g.setFont(b.getFont());
				// The baseline is the top of textRect plus the font ascent; the text is drawn in
				// one call, with no mnemonic underline.
				int y = textRect.y + g.getFontMetrics().getAscent();
				g.drawString(text, textRect.x, y);
				return;
			}
		}
		super.paintText(g, b, textRect, text);
	}

	private static Color mix(Color a, Color b, float f)
	{
		// Linear blend per channel with weight f on b, truncated to int. The alpha of a is not
		// carried over, so the result is opaque.
		return new Color(
				(int) (a.getRed() * (1 - f) + b.getRed() * f),
				(int) (a.getGreen() * (1 - f) + b.getGreen() * f),
				(int) (a.getBlue() * (1 - f) + b.getBlue() * f));
	}
}
