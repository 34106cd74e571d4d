/*
 * Converts HTML "#rrggbb" text to Color and back, dropping any alpha byte when encoding.
 */
package com.talmetro.gameclient.util;

import java.awt.Color;

/**
 * Kolory w zapisie HTML: #rrggbb
 */
public class HtmlColor
{
	public static Color decode(String color)
	{
		return Color.decode(color);
	}
	
	public static String encodeRGB(int rgb)
	{
		return String.format("#%06x", rgb & 0xFFFFFF);
	}
}
