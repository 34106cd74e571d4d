package com.talmetro.gameclient.gui.animations;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AnimatedMailTest
{
	@Test
	void newMailStartsTheEnvelopeAnimation() throws Exception
	{
		StandInFixture f = StandInFixture.start();
		AnimatedMail mail = GameClient.getOSD().getAnimatedMail();
		
		SwingUtilities.invokeAndWait(() -> PlayerStatus.getInstance().setNewMail(true));
		assertTrue(mail.isEnabled());
		assertTrue(mail.isAnimEnabled());
		f.close();
	}
}
