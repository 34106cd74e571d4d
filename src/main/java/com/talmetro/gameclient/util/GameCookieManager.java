/*
 * Keeps the same named settings as browser cookies for the game host, through the default
 * CookieHandler. getParam asks the handler for the Cookie header of the host's root URI and scans
 * its name=value pairs. setParam gives the handler a Set-Cookie header with the URL-encoded value,
 * a one-year expiry and path /. isWorking lets a caller check first whether this store can be
 * used. Errors while reading or writing are logged: a read then gives null, and getLogin or
 * getServer give "".
 */
package com.talmetro.gameclient.util;

import com.talmetro.gameclient.interfaces.LocalSaveManager;

import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Zapis lokalnej konfiguracji w ciasteczkach przeglądarki dla hosta gry
 * (aplet), przez CookieHandler wtyczki Javy.
 */
public class GameCookieManager implements LocalSaveManager
{
	private static final Logger _log = Logger.getLogger(GameCookieManager.class.getName());
	
	private static final String CFG_LOGIN = "Login";
	private static final String CFG_SERVER = "Server";
	
	/**
	 * The US locale keeps day and month names in English whatever the default locale is.
	 */
	private static final DateTimeFormatter EXPIRES = DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
	
	private final URI _uri;
	
	public GameCookieManager(String host)
	{
		_uri = URI.create("http://" + host + "/");
	}
	
	/** @return true, jeśli przeglądarka udostępnia ciasteczka */
	public boolean isWorking()
	{
		CookieHandler handler = CookieHandler.getDefault();
		// A missing handler or one that throws both count as not working. getParam and setParam do
		// not check again, so without a handler they fail inside their try and only log.
		if (handler == null)
			return false;
		
		try
		{
			return handler.get(_uri, Collections.<String, List<String>> emptyMap()) != null;
		}
		catch (Exception e)
		{
			_log.warning("Ciasteczka nie działają: " + e);
			return false;
		}
	}
	
	@Override
	public String getLogin()
	{
		String login = getParam(CFG_LOGIN);
		return login == null ? "" : login;
	}
	
	@Override
	public String getServer()
	{
		String server = getParam(CFG_SERVER);
		return server == null ? "" : server;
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
		try
		{
			// nagłówek Cookie: "a=1; b=2" (jeden lub kilka wpisów)
			List<String> cookies = CookieHandler.getDefault().get(_uri, Collections.<String, List<String>> emptyMap()).get("Cookie");
			// The handler may answer without a "Cookie" key when the host has no cookies.
			if (cookies == null)
				return null;
			
			for (String header : cookies)
			{
				// Example: name "Login" and header "Server=x; Login=abc%40d" give the piece "
				// Login=abc%40d", with eq at 6. Its trimmed name matches, and "abc%40d" decodes to
				// "abc@d".
				for (String cookie : header.split(";"))
				{
					int eq = cookie.indexOf('=');
					// eq > 0 skips pieces with no '=' or an empty name. The first match wins, so a
					// repeated name gives its earliest value.
					if (eq > 0 && cookie.substring(0, eq).trim().equals(name))
						return URLDecoder.decode(cookie.substring(eq + 1).trim(), StandardCharsets.UTF_8);
				}
			}
		}
		catch (Exception e)
		{
			_log.warning("Nie można odczytać ciasteczka " + name + ": " + e);
		}
		return null;
	}
	
	/**
	 * The value is URL-encoded so a ';' or '=' in it cannot split the pair. A null value makes
	 * URLEncoder throw before the try, so that error reaches the caller.
	 */
	@Override
	public void setParam(String name, String value)
	{
		// ciasteczko ważne rok
		String cookie = name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8) + "; expires="
			+ EXPIRES.format(ZonedDateTime.now(ZoneOffset.UTC).plusYears(1)) + "; path=/";
		try
		{
			CookieHandler.getDefault().put(_uri, Collections.singletonMap("Set-Cookie", Collections.singletonList(cookie)));
		}
		catch (Exception e)
		{
			_log.warning("Nie można zapisać ciasteczka " + name + ": " + e);
		}
	}
}
