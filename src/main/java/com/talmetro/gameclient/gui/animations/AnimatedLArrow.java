package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Strzalka w lewo wskazujaca ikone samouczka; porusza sie az do disableAnimation().
 */
public class AnimatedLArrow extends AnimatedElement
{
	private BufferedImage _arrowImage;
	private boolean _right;

	public AnimatedLArrow()
	{
		this(GameResources.getInstance().G_ELE_STRZALKA_LEWO, false);
	}

	/** strzalka z obrazka, odsuwana od lewej albo od prawej krawedzi (AnimatedRArrow) */
	protected AnimatedLArrow(BufferedImage arrowImage, boolean right)
	{
		super(true);
		_arrowImage = arrowImage;
		_right = right;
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
		int x = _right ? getWidth() - _arrowImage.getWidth() - off : off;
		g.drawImage(_arrowImage, x, (getHeight() - _arrowImage.getHeight()) / 2, null);
		g.dispose();

		BufferedImage tmp = _actFrame;
		_actFrame = _backFrame;
		_backFrame = tmp;
	}
}
