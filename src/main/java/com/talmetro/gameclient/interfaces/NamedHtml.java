package com.talmetro.gameclient.interfaces;

/**
 * Komponenty HTML (np. button) mają nazwę, po której odczytywane
 * są ich wartości.
 */
public interface NamedHtml
{
	/**
	 * Name under which this component's value is read back.
	 */
	public String getHtmlName();
	public void setHtmlName(String name);
}
