package com.talmetro.gameclient.interfaces;

/**
 * Klasy, które dostaną ten implement, dostaną informację o zmianie długości
 * jakiegoś obiektu.
 */
public interface LengthChangeListener
{
	/**
	 * Receives the new length together with the maximum allowed length.
	 */
	public void lengthChanged(int newLength, int maxLength);
}
