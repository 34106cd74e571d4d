/*
 * Checks that recycling a null node, with no earlier map to recycle, completes without throwing.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.asset.DesktopAssetManager;
import com.jme3.scene.Node;

import org.junit.jupiter.api.Test;

class AssetFactoryTest
{
	@Test
	void firstMapHasNothingToRecycle()
	{
		new AssetFactory(new DesktopAssetManager(true)).recycle((Node) null);
	}
}
