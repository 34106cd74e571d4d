package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Nowy krok samouczka: z ikony samouczka rozchodza sie na boki gasnace kopie ikony.
 */
public class AnimatedTutorial extends AnimatedElement
{
	/** Dlugosc jednej fali i calej animacji w klatkach. */
	private static final int WAVE = 20;
	private static final int END = 60;
	/** Polozenie ikony samouczka z paska statusu wzgledem elementu (OSDPanel: -140, 5). */
	private static final int ICON_X = 170;
	private static final int ICON_Y = 6;

	private BufferedImage _tutImage;

	public AnimatedTutorial()
	{
		super(true);
		_tutImage = GameResources.getInstance().G_ELE_TUTORIALFOCUS;
	}

	@Override
	protected void performScenario()
	{
		int frame = _frameCounter;
		if (frame >= END)
		{
			setEnabled(false);
			disableAnimation();
			return;
		}
		// trwa animacja (PlayerStatus nie uruchamia jej ponownie)
		setEnabled(true);
		int p = frame % WAVE;
		int off = p * ICON_X / WAVE;

		Graphics2D g = _backFrame.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f - (float) p / WAVE));
		g.drawImage(_tutImage, ICON_X - off, ICON_Y, null);
		g.drawImage(_tutImage, ICON_X + off, ICON_Y, null);
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(_tutImage, ICON_X, ICON_Y, null);
		g.dispose();

		BufferedImage tmp = _actFrame;
		_actFrame = _backFrame;
		_backFrame = tmp;
	}
}
