package com.talmetro.gameclient.gui.animations;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AnimatedMailTest
{
	@Test
	void startTrueEnablesAndStartFalseDisables() throws Exception
	{
		GameClient c = new GameClient();
		c.setPreferredSize(new Dimension(900, 600));
		c.setIsFrame();
		c.init();
		AnimatedMail mail = GameClient.getOSD().getAnimatedMail();

		SwingUtilities.invokeAndWait(() -> mail.start(0, true));
		assertTrue(mail.isEnabled());
		assertTrue(mail.isAnimEnabled());

		SwingUtilities.invokeAndWait(() -> mail.start(0, false));
		assertFalse(mail.isEnabled());
		assertFalse(mail.isAnimEnabled());
	}
}
