package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Miganie ikony samouczka w lewym gornym rogu (80x40 od (0,0)); sam dopisuje sie do AnimatorThread.
 */
public class AnimatedTutorialNew extends AnimatedElement
{
	/** Polozenie ikony samouczka z paska statusu (StatusPanel: 30, pasek od y=10). */
	private static final int ICON_X = 30;
	private static final int ICON_Y = 11;

	private BufferedImage _normImage;
	private BufferedImage _focusImage;

	public AnimatedTutorialNew()
	{
		super(true);
		_normImage = GameResources.getInstance().G_ELE_TUTORIALNORM;
		_focusImage = GameResources.getInstance().G_ELE_TUTORIALFOCUS;
		setSize(80, 40);
	}

	/**
	 * Wlacza miganie ikony samouczka.
	 */
	public void setTutorialActive()
	{
		enableAnimation();
		GameClient.getAnimatorThread().addElement(this);
	}

	@Override
	protected void performScenario()
	{
		BufferedImage img = ((_frameCounter / 10) % 2 == 0) ? _focusImage : _normImage;

		Graphics2D g = _backFrame.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(img, ICON_X, ICON_Y, null);
		g.dispose();

		BufferedImage tmp = _actFrame;
		_actFrame = _backFrame;
		_backFrame = tmp;
	}
}
