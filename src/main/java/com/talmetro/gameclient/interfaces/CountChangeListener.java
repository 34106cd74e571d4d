package com.talmetro.gameclient.interfaces;

import java.util.EventListener;

/**
 * Interfejs dla klas które będą słuchały zmian licznika.
 */
public interface CountChangeListener extends EventListener
{
	/**
	 * Receives the new value of the counter being observed.
	 */
	public void countChanged(int newCount);
}
