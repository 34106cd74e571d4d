package com.talmetro.gameclient.scene3d;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jme3.animation.AnimControl;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.scene.Node;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

class AssetFactoryTest
{
	/** a model or child the map asks for and cannot get makes the 3D scene hang */
	@Test
	void everyModelOfTheMapLoadsAndTheFiguresHaveTheirAnimations() throws Exception
	{
		AssetFactory af = new AssetFactory(new DesktopAssetManager(true));
		
		for (Field f : Models3D.class.getFields())
		{
			int type = f.getInt(null);
			if (type != Models3D.MUnknown && type != Models3D.MTree3_NU)
				assertNotNull(af.get(type), f.getName());
		}
		for (int type = Models3D.MAnimCust1; type <= Models3D.MAnimHTrnr; type++)
		{
			AnimControl c = af.get(type).getControl(AnimControl.class);
			assertTrue(c.getAnimationNames().containsAll(List.of("idle", "machanie", "przedsiebie", "dogory", "przejscieAB", "przejscieBA")));
		}
		assertNotNull(af.getGBaseMat().getTextureParam("ColorMap"));
		af.recycle((Node) null); // the first map: nothing to recycle yet
	}
}
