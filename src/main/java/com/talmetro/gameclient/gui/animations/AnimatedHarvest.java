package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Zebrany plon: obrazek przedmiotu unosi sie w gore i znika, po czym element jest usuwany.
 */
public class AnimatedHarvest extends AnimatedElement
{
	/** Liczba klatek animacji. */
	private static final int FRAMES = 20;

	private BufferedImage _itemImage;

	public AnimatedHarvest(int itemId)
	{
		super(true);
		_itemImage = GameResources.getInstance().getItemImageM(itemId);
		setSize(_itemImage.getWidth(), _itemImage.getHeight());
	}

	@Override
	protected void performScenario()
	{
		int frame = _frameCounter;
		// opoznienie (setLatency)
		if (frame < 0)
			return;
		if (frame >= FRAMES)
		{
			_destroy = true;
			return;
		}
		// w gore o 2 piksele na klatke
		if (frame > 0)
			setLocation(getX(), getY() - 2);

		Graphics2D g = _backFrame.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - (float) frame / FRAMES));
		g.drawImage(_itemImage, 0, 0, null);
		g.dispose();

		BufferedImage tmp = _actFrame;
		_actFrame = _backFrame;
		_backFrame = tmp;
	}
}
