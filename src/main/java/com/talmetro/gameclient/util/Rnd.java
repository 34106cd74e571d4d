package com.talmetro.gameclient.util;

import java.util.Random;

/**
 * Liczby losowe.
 */
public class Rnd
{
	private static final Random _rnd = new Random();
	
	/** @return liczba z zakresu 0..n-1 */
	public static int get(int n)
	{
		return _rnd.nextInt(n);
	}
}
