/*
 * Static helpers for a Swing game client cover several jobs: turning seconds and epoch
 * milliseconds into text, building text fields and formatters chosen by a type string, drawing
 * tab-separated columns with ellipsis truncation, escaping a few HTML characters, and painting
 * translucent framed boxes. Anti-aliasing state is shared through two static fields, so
 * setTextAntiAliasing must run before activateCompAntiAliasing or activateAntiAliasing for them to
 * apply a text hint. getTextFieldWithFormat passes each field it builds through
 * activateCompAntiAliasing. Several methods catch exceptions and return a partial result, an empty
 * string or null instead of throwing.
 */
package com.talmetro.gameclient.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;


public class Util
{

	/**
	 * Hint chosen by setTextAntiAliasing; activateAntiAliasing applies it to any Graphics2D, but
	 * components get it only when _forceAA is set.
	 */
	private static Object _textRenderingHint = null;
	/**
	 * Becomes true only when GASP is requested, and nothing here resets it.
	 */
	private static boolean _forceAA          = false;

	/**
	 * Pattern is 24-hour with seconds; epochTimeToString formats through this shared instance.
	 */
	public static SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns true after the full sleep, false if interrupted before it ends.
	 */
	public static boolean sleep(int duration)
	{
		try
		{
			Thread.sleep(duration);
			return true;
		}
		catch (InterruptedException e)
		{
			return false;
		}
	}

	/**********************
	 * Convert seconds to time string
	 **********************/

	public static String toTimeString(long duration)
	{
		// Example: 3725 gives sec 5, min 62 % 60 = 2, hours 1, so "01:02:05"; hours are not
		// wrapped, so 100 hours or more print three digits.
		long insec = duration;
		int sec = (int) (insec % 60);
		int min = (int) (insec / 60 % 60);
		int hor = (int) (insec / 60 / 60);
		return String.format("%02d:%02d:%02d", hor, min, sec);
	}

	public static String toTimeStringMMSS(long duration)
	{
		long insec = duration;
		int sec = (int) (insec % 60);
		// Minutes are not wrapped into hours: 3725 gives "62:05".
		int min = (int) (insec / 60);
		return String.format("%02d:%02d", min, sec);
	}

	public static String epochTimeToString(long time)
	{
		try
		{

			// The formatter's own time zone decides the printed time; any exception yields an
			// empty string.
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			c.setTimeInMillis(time);
			return _dateFormat.format(c.getTime());
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**********************
	 * Create TextArea with filter/reformat options
	 **********************/
	public static JTextArea getTextAreaWithFormat(String type)
	{
		// Only "text" is recognised; any other type returns null, and a null type throws.
		if (type.equals("text"))
		{
			return new JTextArea();
		}
		return null;
	}

	/**********************
	 * Create TextField with filter/reformat options
	 **********************/
	public static JTextField getTextFieldWithFormat(String type)
	{
		JTextField tf = null;

		if (type.equals("money"))
		{
			// Decimal separator is forced to '.' whatever the default locale, and "#.##" shows at
			// most two fraction digits.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			DecimalFormat myFormatter = new DecimalFormat("#.##", dfs);
			NumberFormatter nf = new NumberFormatter();
			nf.setFormat(myFormatter);
			tf = new JFormattedTextField(nf);
		}
		else if (type.equals("number"))
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			// Pattern "#" shows no fraction digits, so values display as whole numbers.
			DecimalFormat myFormatter = new DecimalFormat("#", dfs);
			NumberFormatter nf = new NumberFormatter();
			nf.setFormat(myFormatter);
			tf = new JFormattedTextField(nf);
		}
		else if (type.equals("name"))
		{
			// "name", "text" and "alphanum" all produce a plain JTextField with no filtering.
			tf = new JTextField();
		}
		else if (type.equals("text"))
		{
			tf = new JTextField();
		}
		else if (type.equals("alphanum"))
		{
			tf = new JTextField();
		}
		else if (type.equals("password"))
		{
			tf = new JPasswordField();
		}
		// Unknown types return null and skip the anti-aliasing step.
		if (tf != null)
			activateCompAntiAliasing(tf);
		return tf;
	}

	/**********************
	 * Create Text Formatter with filter/reformat options
	 **********************/
	public static DefaultFormatter createFormatter(String type)
	{

		if (type.equals("money"))
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator('.');
			DecimalFormat myFormatter = new DecimalFormat("#.##", dfs);
			NumberFormatter nf = new NumberFormatter();
			nf.setFormat(myFormatter);
			return nf;
		}
		else
		{
			try
			{
				// Every type other than "money" is taken as a MaskFormatter mask; an invalid mask
				// returns null.
				return new MaskFormatter(type);
			}
			catch (ParseException exc)
			{
				return null;
			}
		}
	}

	/**********************
	 * Support for Tabbed Strings
	 *
	 * Tabbed String have format: text1\twidth1\ttext2\twidth2\ttext3 Example of use:
	 * drawTabbedString(g, x, y, width, metr, toDraw); where: g - graphics width - max.
	 * width (in pixels) of output metr - metrics
	 *
	 * It is possible to align the text to right side. Before right-aligned text there should
	 * be a backspace character (\b)
	 **********************/

	public static int drawTabbedString(Graphics g, int x, int y, int maxwidth, FontMetrics metr, String text)
	{
		// Even-indexed tokens are texts and odd-indexed tokens are column widths in pixels;
		// example "Name\t100\t\bScore" with maxwidth 300 draws "Name" at x, then right-aligns
		// "Score" in the remaining 200 px ending at x + 300, and returns 300.
		String[] tab = text.split("\t");
		int actpos = 0;
		int idx = 0;
		int awidth = 0;
		boolean toRight = false;

		try
		{
			while (idx < tab.length)
			{
				String txt = tab[idx];
				toRight = false;
				// A leading backspace marks right alignment and is stripped before measuring.
				if (txt.length() > 0 && txt.charAt(0) == '\b')
				{
					toRight = true;
					txt = txt.substring(1);
				}
				idx++;
				int w = metr.stringWidth(txt);
				// The width comes from the next token; the last text takes the rest of maxwidth if
				// right-aligned, otherwise its own width capped at maxwidth.
				if (idx < tab.length)
					awidth = Integer.parseInt(tab[idx]);
				else if (toRight)
					awidth = maxwidth - actpos;
				else
					awidth = Math.min(w, maxwidth);
				boolean cut = false;
				// Drops one character per pass (from the left when right-aligned, from the right
				// otherwise) and re-measures with the ellipsis until it fits or the text is empty,
				// so w already includes the ellipsis.
				while (w > awidth && txt.length() > 0)
				{
					if (toRight)
					{
						txt = txt.substring(1);
						w = metr.stringWidth("..." + txt);
					}
					else
					{
						txt = txt.substring(0, txt.length() - 1);
						w = metr.stringWidth(txt + "...");
					}
					cut = true;
				}
				if (cut)
				{
					if (toRight)
						txt = "..." + txt;
					else
						txt = txt + "...";
				}
				// A null Graphics lets callers measure total width without drawing.
				if (g != null)
				{
					if (toRight)
						g.drawString(txt, x + actpos + awidth - w, y);
					else
						g.drawString(txt, x + actpos, y);
				}
				// Advances by the column width, not the drawn text width.
				actpos = actpos + awidth;
				idx++;
			}
		}
		catch (Exception e)
		{
		}
		// A non-numeric width token ends the loop early; the width reached so far is returned.
		return actpos;
	}

	/********************
	 * Convert string to valid html form with escaped HTML chars
	 ********************/
	public static String convertStringToHtml(String src)
	{
		// Only double quote, apostrophe, < and > are escaped; ampersands pass through unchanged.
		int len = src.length();
		// Buffer is pre-sized 10% above the input length to absorb the longer entities.
		StringBuffer sb = new StringBuffer((int) (len * 1.1));

		for (int i = 0; i < len; i++)
		{
			char c = src.charAt(i);
			if (c == '"')
			{
				sb.append("&quot;");
			}
			else if (c == '\'')
			{
				sb.append("&#39;");
			}
			else if (c == '<')
			{
				sb.append("&lt;");
			}
			else if (c == '>')
			{
				sb.append("&gt;");
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/********************
	 * Convert html string to visible string by replacing html entities
	 ********************/
	public static String convertHtmlToString(String src)
	{
		// Reverses the four entities produced by convertStringToHtml; any other entity stays as
		// written.
		String res = src.replace("&quot;", "\"");
		res = res.replace("&#39;", "'");
		res = res.replace("&lt;", "<");
		res = res.replace("&gt;", ">");
		return res;
	}

	public static void setTextAntiAliasing(Object rHint)
	{
		_textRenderingHint = rHint;
		// GASP is stored as plain ON and turns on _forceAA, so components get the hint too; other
		// hints affect only activateAntiAliasing.
		if (rHint == RenderingHints.VALUE_TEXT_ANTIALIAS_GASP)
		{
			_textRenderingHint = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
			_forceAA = true;
		}
	}

	public static Object getAATextInfo()
	{
		// Returns null unless GASP was requested through setTextAntiAliasing.
		if (!_forceAA)
			return null;
		return _textRenderingHint;
	}

	/*****************
	 * Activate Anti Aliasing for swing components( JLabel, JTextField etc. )
	 **************************/

	public static void activateCompAntiAliasing(JComponent c)
	{
		try
		{
			// With no forced hint the component is left unchanged.
			Object aa = getAATextInfo();
			if (aa != null)
				c.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, aa);
		}
		catch (Exception ex)
		{
		}
	}

	/****************
	 * Set rendering options for antialiasing etc
	 *******************/
	public static void activateAntiAliasing(Graphics g)
	{
		try
		{
			// A Graphics that is not a Graphics2D is left unchanged without error.
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (_textRenderingHint != null)
			{
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, _textRenderingHint);
			}
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}
		catch (ClassCastException ignored)
		{
		}
	}

	/**
	 * Draw transparent frame with shadow
	 */
	public static void drawTranspFrame(Graphics g, int x, int y, int width, int height,
			Color color, boolean fill)
	{
		// The cast throws for a non-Graphics2D context; the border is two pixels thick at alpha
		// 0.6, spanning x-1 to x+width and y-1 to y+height.
		Graphics2D g2d = (Graphics2D) g;
		Composite originalComposite = g2d.getComposite();
		Color orgColor = g2d.getColor();
		g2d.setColor(color);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2d.drawLine(x, y, x + width - 1, y);
		g2d.drawLine(x, y - 1, x + width - 1, y - 1);
		g2d.drawLine(x + width - 1, y + height - 1, x, y + height - 1);
		g2d.drawLine(x + width - 1, y + height, x, y + height);
		g2d.drawLine(x, y + height - 1, x, y);
		g2d.drawLine(x - 1, y + height - 1, x - 1, y);
		g2d.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
		g2d.drawLine(x + width, y, x + width, y + height - 1);

		// Draw shade
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		// Shade lines at alpha 0.25 run one pixel outside and one pixel inside the border.
		g2d.drawLine(x, y - 2, x + width - 1, y - 2);
		g2d.drawLine(x, y + 1, x + width - 1, y + 1);
		g2d.drawLine(x + width - 1, y + height - 1 - 1, x, y + height - 1 - 1);
		g2d.drawLine(x + width - 1, y + height + 1, x, y + height + 1);
		g2d.drawLine(x - 2, y + height - 1, x - 2, y + 1);
		g2d.drawLine(x + 1, y + height - 1, x + 1, y + 1);
		g2d.drawLine(x + width - 1 - 1, y, x + width - 1 - 1, y + height - 1);
		g2d.drawLine(x + width + 1, y, x + width + 1, y + height - 1);
		if (fill)
		{
			// The optional fill covers the inner rectangle at alpha 0.12.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.12f));
			g2d.fillRect(x, y, width, height);
		}
		// Restores the caller's composite and colour so later drawing is unaffected.
		g2d.setComposite(originalComposite);
		g2d.setColor(orgColor);
	}

	public static int[] stringToIntTab(String src, String delim)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Each character of delim is a separator, and empty tokens are skipped.
		StringTokenizer tkn = new StringTokenizer(src, delim);
		try
		{
			while (tkn.hasMoreElements())
			{
				String t = tkn.nextToken();
				// The first non-integer token stops parsing but keeps earlier values: "1,2,x,4"
				// with "," gives [1, 2].
				int val = Integer.parseInt(t);
				list.add(val);
			}
		}
		catch (Exception e)
		{

		}
		// Copies the boxed list into a primitive array of the same length.
		int[] ret = new int[list.size()];
		int idx = 0;
		for (Integer i : list)
		{
			ret[idx] = i.intValue();
			idx++;
		}
		return ret;
	}

}
