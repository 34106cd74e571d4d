/*
 * Runs AnimatedHarvest frame by frame and checks it flags itself for destruction only after its
 * latency and all its frames.
 */
package com.talmetro.gameclient.gui.animations;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnimatedHarvestTest
{
	@Test
	void marksItselfForRemovalAfterItsFrames()
	{
		AnimatedHarvest anim = new AnimatedHarvest(1);
		anim.setLatency(2);
		anim.enableAnimation();
		// 22 calls leave it alive; the 23rd sets the flag.
		for (int i = 0; i < 2 + 20; i++) // latency, then 20 frames
			anim.executeFrame();
		assertFalse(anim.isForDestroy());
		anim.executeFrame();
		assertTrue(anim.isForDestroy());
	}
}
