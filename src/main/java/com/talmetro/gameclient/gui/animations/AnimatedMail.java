package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Nowa poczta: duza koperta spada z gory na ikone koperty w pasku statusu, kurczac sie, po czym ikona miga.
 */
public class AnimatedMail extends AnimatedElement
{
	/** Klatki spadania i koniec calej animacji. */
	private static final int FALL = 20;
	private static final int END = 40;
	/** Polozenie ikony koperty z paska statusu wzgledem elementu (OSDPanel: szer-235, -120). */
	private static final int ICON_X = 100;
	private static final int ICON_Y = 130;

	private BufferedImage _mailImage;
	private BufferedImage _mailRozbImage;

	public AnimatedMail()
	{
		super(true);
		_mailImage = GameResources.getInstance().G_ELE_KOPERTA_ICO;
		_mailRozbImage = GameResources.getInstance().G_ELE_KOPERTA_ROZB_ICO;
	}

	/**
	 * Uruchamia animacje od klatki frame; gdy poczta juz czekala (waiting), bez spadania koperty - tylko miganie.
	 */
	public void start(int frame, boolean waiting)
	{
		setEnabled(true);
		start(waiting ? Math.max(frame, FALL) : frame);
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
		Graphics2D g = _backFrame.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setComposite(AlphaComposite.SrcOver);
		if (frame < FALL)
		{
			// spada z przyspieszeniem, zmniejszajac sie z 3x do 1x
			double t = (double) frame / FALL;
			double s = 3 - 2 * t;
			int w = (int) (_mailRozbImage.getWidth() * s);
			int h = (int) (_mailRozbImage.getHeight() * s);
			int x = ICON_X + (_mailRozbImage.getWidth() - w) / 2;
			int y = (int) (ICON_Y * t * t);
			g.drawImage(_mailRozbImage, x, y, w, h, null);
		}
		else
		{
			BufferedImage img = ((frame / 5) % 2 == 0) ? _mailRozbImage : _mailImage;
			g.drawImage(img, ICON_X, ICON_Y, null);
		}
		g.dispose();

		BufferedImage tmp = _actFrame;
		_actFrame = _backFrame;
		_backFrame = tmp;
	}
}
