/*
 * Lets an HTML component expose a string value to set and read.
 */
package com.talmetro.gameclient.interfaces;

public interface ValuedHtml
{
	public void setValue(String value);
	
	public String getValue();
}
