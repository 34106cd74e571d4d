package com.talmetro.gameclient;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;

import org.junit.jupiter.api.Test;

/** The client's init and destroy, as the applet's page and closing call them. */
class GameClientTest
{
	/** the focus manager, with the key dispatchers it calls */
	static class Kfm extends DefaultKeyboardFocusManager
	{
		boolean has(KeyEventDispatcher d)
		{
			return getKeyEventDispatchers() != null && getKeyEventDispatchers().contains(d);
		}
	}
	
	@Test
	void failedInitIsDroppedAndDestroyReleasesTheKeyDispatcher() throws Exception
	{
		GameClient broken = new GameClient(); // an applet without its page: building the GUI fails on the code base
		broken.init();
		broken.destroy();
		// A failed init leaves no instance behind, so the fixture below can create a new client.
		assertNull(GameClient.getInstance());
		
		Kfm kfm = new Kfm();
		// Installed before the client starts, so its key dispatcher is registered with this
		// manager.
		KeyboardFocusManager.setCurrentKeyboardFocusManager(kfm);
		StandInFixture f = StandInFixture.start();
		try
		{
			GameClient c = GameClient.getInstance();
			assertTrue(kfm.has(c));
			c.destroy();
			assertFalse(kfm.has(c));
		}
		finally
		{
			f.close();
		}
	}
}
