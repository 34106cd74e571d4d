package com.talmetro.gameclient.interfaces;

/**
 * Interfejs dla odpowiedzialnych klas za wykonywanie zapisu lokalnej konfiguracji
 */
public interface LocalSaveManager
{
	/**
	 * Login and server are kept separately from the generic named parameters.
	 */
	public String getLogin();
	
	public String getServer();
	
	public void setLogin(String login);
	
	public void setServer(String server);
	
	public String getParam(String name);
	
	public void setParam(String name, String value);
}
