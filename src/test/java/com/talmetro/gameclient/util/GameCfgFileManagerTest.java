/*
 * Points user.home at a temporary folder and checks that a new GameCfgFileManager reads back the
 * login, server and parameter set through an earlier one. A fresh folder must give an empty login
 * and null for an unset parameter.
 */
package com.talmetro.gameclient.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameCfgFileManagerTest
{
	@Test
	void settingsSurviveARestart(@TempDir Path home)
	{
		System.setProperty("user.home", home.toString());
		GameCfgFileManager cfg = new GameCfgFileManager();
		assertEquals("", cfg.getLogin());
		assertNull(cfg.getParam("Enable3D"));
		
		cfg.setLogin("rolnik");
		cfg.setServer("Testowy");
		cfg.setParam("Enable3D", "0");
		
		GameCfgFileManager again = new GameCfgFileManager();
		assertEquals("rolnik", again.getLogin());
		assertEquals("Testowy", again.getServer());
		assertEquals("0", again.getParam("Enable3D"));
	}
}
