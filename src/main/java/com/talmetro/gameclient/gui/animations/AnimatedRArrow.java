package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Strzalka w prawo wskazujaca ikone mapy; porusza sie az do disableAnimation().
 */
public class AnimatedRArrow extends AnimatedElement
{
	private BufferedImage _arrowImage;

	public AnimatedRArrow()
	{
		super(true);
		_arrowImage = GameResources.getInstance().G_ELE_STRZALKA_PRAWO;
	}

	@Override
	protected void performScenario()
	{
		// odsuniecie od ikony 0..40 px tam i z powrotem
		int off = Math.abs(_frameCounter % 20 - 10) * 4;

		Graphics2D g = _backFrame.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(_arrowImage, getWidth() - _arrowImage.getWidth() - off, (getHeight() - _arrowImage.getHeight()) / 2, null);
		g.dispose();

		BufferedImage tmp = _actFrame;
		_actFrame = _backFrame;
		_backFrame = tmp;
	}
}
