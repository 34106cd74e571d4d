package com.talmetro.gameclient.gui.animations;

import com.talmetro.gameclient.GameResources;

/**
 * Strzalka w prawo wskazujaca ikone mapy; porusza sie az do disableAnimation().
 */
public class AnimatedRArrow extends AnimatedLArrow
{
	public AnimatedRArrow()
	{
		super(GameResources.getInstance().G_ELE_STRZALKA_PRAWO, true);
	}
}
