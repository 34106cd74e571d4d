/*
 * Checks that GameCookieManager keeps the login, server and parameters in cookies for the given
 * host, so a new instance for the same host reads them back. It must report not working when no
 * default CookieHandler is set or when the handler's get throws. The default handler is cleared
 * after each test, so cookies do not carry over.
 */
package com.talmetro.gameclient.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GameCookieManagerTest
{
	@AfterEach
	void removeCookieHandler()
	{
		CookieHandler.setDefault(null);
	}
	
	@Test
	void loginServerAndParamsAreKeptInCookiesOfTheHost()
	{
		CookieHandler.setDefault(new CookieManager());
		GameCookieManager gcm = new GameCookieManager("127.0.0.1");
		assertTrue(gcm.isWorking());
		assertEquals("", gcm.getLogin());
		assertNull(gcm.getParam("Enable3D"));
		
		gcm.setLogin("Żbik");
		// The second setLogin replaces the first, so only the later value is read back.
		gcm.setLogin("Łąka7");
		gcm.setServer("Testowy serwer");
		gcm.setParam("Enable3D", "0");
		gcm.setParam("EnableAA", "1");
		gcm.setParam("EnableShadows", "0");
		
		GameCookieManager again = new GameCookieManager("127.0.0.1");
		assertEquals("Łąka7", again.getLogin());
		assertEquals("Testowy serwer", again.getServer());
		assertEquals("0", again.getParam("Enable3D"));
		assertEquals("1", again.getParam("EnableAA"));
		assertEquals("0", again.getParam("EnableShadows"));
		// A different host sees none of these cookies, so its login is the empty default.
		assertEquals("", new GameCookieManager("127.0.0.2").getLogin());
	}
	
	@Test
	void notWorkingWithoutACookieHandlerThatAnswers()
	{
		assertFalse(new GameCookieManager("127.0.0.1").isWorking());
		
		// A handler whose get always throws IOException must count as not working, just like
		// having no handler.
		CookieHandler.setDefault(new CookieHandler()
		{
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException
			{
				throw new IOException("cookies disabled");
			}
			
			@Override
			public void put(URI uri, Map<String, List<String>> responseHeaders)
			{
			}
		});
		assertFalse(new GameCookieManager("127.0.0.1").isWorking());
	}
}
