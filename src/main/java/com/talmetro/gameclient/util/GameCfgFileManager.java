/*
 * Keeps the login, the server and other named settings in a properties file in the user's home
 * directory. The file is read once in the constructor and rewritten whole on every change. Getters
 * read only the in-memory Properties, and both setters go through setParam, which updates memory
 * and then calls save. Read and write errors are only logged, so the object keeps working from
 * memory.
 */
package com.talmetro.gameclient.util;

import com.talmetro.gameclient.interfaces.LocalSaveManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Zapis lokalnej konfiguracji w pliku ustawień w katalogu domowym użytkownika
 * (aplikacja, lub gdy ciasteczka przeglądarki nie działają).
 */
public class GameCfgFileManager implements LocalSaveManager
{
	private static final Logger _log = Logger.getLogger(GameCfgFileManager.class.getName());
	
	private static final String CFG_LOGIN = "Login";
	private static final String CFG_SERVER = "Server";
	
	private final File _file;
	private final Properties _cfg = new Properties();
	
	public GameCfgFileManager()
	{
		// When the file does not exist the Properties stay empty, so getLogin and getServer return
		// "" and the file is first created by a setParam.
		_file = new File(System.getProperty("user.home"), ".pgronline.cfg");
		if (!_file.exists())
			return;
		
		try (InputStream in = new FileInputStream(_file))
		{
			_cfg.load(in);
		}
		catch (IOException e)
		{
			_log.warning("Nie można odczytać " + _file + ": " + e);
		}
	}
	
	private void save()
	{
		// FileOutputStream truncates the file, so each save writes every key held in memory, not
		// just the changed one.
		try (OutputStream out = new FileOutputStream(_file))
		{
			_cfg.store(out, "PGR Online");
		}
		catch (IOException e)
		{
			_log.warning("Nie można zapisać " + _file + ": " + e);
		}
	}
	
	@Override
	public String getLogin()
	{
		return _cfg.getProperty(CFG_LOGIN, "");
	}
	
	@Override
	public String getServer()
	{
		return _cfg.getProperty(CFG_SERVER, "");
	}
	
	@Override
	public void setLogin(String login)
	{
		setParam(CFG_LOGIN, login);
	}
	
	@Override
	public void setServer(String server)
	{
		setParam(CFG_SERVER, server);
	}
	
	@Override
	public String getParam(String name)
	{
		// There is no default here: an unknown name gives null, while getLogin and getServer turn
		// a missing key into "".
		return _cfg.getProperty(name);
	}
	
	@Override
	public void setParam(String name, String value)
	{
		// Properties rejects a null value with a NullPointerException, so nothing is saved in that
		// case.
		_cfg.setProperty(name, value);
		save();
	}
}
