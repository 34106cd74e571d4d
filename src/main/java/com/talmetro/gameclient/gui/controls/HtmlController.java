/*
 * Abstract panel that turns href strings into hyperlink activation events for a registered
 * HyperlinkListener, and paints a centred title over a framed board image. fireHref resolves each
 * href against a fixed base URL. It drops a repeat of the same link, compared case-insensitively,
 * that comes within 500 ms, keeping the last link and time as debounce state. Subclasses supply
 * the value, controlled-object and update methods, and the verification field and forward button
 * are only stored here. The title's metrics are measured on the first paint and cached.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.util.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public abstract class HtmlController extends JPanel implements ValuedHtml  {
	/**
	 * Set on the first paint with non-empty text. The title width and height worked out from it
	 * are then reused on every later paint.
	 */
	private FontMetrics _metrics=null;
	private int _titleWidth=0;
	private int _titleHeight=0;
	private Font _fontMain;
	private Font _fontBck;
	private BufferedImage _deska;
	private long _lastTimeUsed=0;
	private String _lastLinkUsed="";
	
	private HyperlinkListener _hlListener;
	
	
	protected String _text;
	
	protected JTextField _verifyField;
	protected JButton _forwardButton;
	
	public HtmlController() {
		super();
		_verifyField=null;
		_hlListener = null;
		_forwardButton = null;
		_fontBck = this.getFont();
		// A bold 18-point form of the panel's default font family. _fontBck is put back after the
		// title is drawn.
		_fontMain = new Font(_fontBck.getName(),Font.BOLD,18);
		_deska = GameResources.getInstance().G_BCK_DESKATOP2;
		_text = "";
	}
	public void setHyperLinkListener(HyperlinkListener listener) {
		_hlListener = listener;
	}
	
	
	public HtmlController(String text) {
		this();
		_text=text;
	}
	
	/**
	 * 
	 * @param href
	 * @return Success
	 */
	public boolean fireHref(String href) {
		// Without a listener, or while the panel is disabled, nothing is recorded and false is
		// returned.
		if (_hlListener == null) return false;
		if (!isEnabled()) return false;
		try {
			// A null href resets the time to 0 and returns true without notifying the listener, so
			// the next click on the last link passes the 500 ms check.
			if (href==null) {
				_lastTimeUsed=0;
				return true;
			}
			
			if (!checkClickTime(href)) return false;
			
			
			// A relative href is resolved against the fixed base, and an absolute one replaces it.
			// A malformed href ends in the catch below and returns false.
			URL url = new URL(new URL("http://uuu.com.xx"),href);
		// The event carries the resolved URL, with the raw href as its description and no source
		// element or target frame.
		HyperlinkEvent hle = new HTMLFrameHyperlinkEvent (
				this,HyperlinkEvent.EventType.ACTIVATED,
				url,href,null,null
				);
		_hlListener.hyperlinkUpdate(hle);
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private boolean checkClickTime(String href) {
		long t = System.currentTimeMillis();
		// A different link always passes and becomes the last link. The same link is rejected
		// within 500 ms of the last accepted click. If the last click was accepted at 1000, a
		// click at 1400 is rejected and one at 1500 passes. Rejected clicks do not move the timer.
		if (!href.equalsIgnoreCase(_lastLinkUsed)) {
			_lastTimeUsed = t;
			_lastLinkUsed = href;
			return true;
		}
		
		if (t<(_lastTimeUsed+500)) return false;
		_lastTimeUsed = t;
		_lastLinkUsed = href;
		return true;
	}
	
	public void onHyperLinkSent(Object source) {
		
	}
	
	public void onHtmlUpdated() {
		
	}
	
	public abstract void setValue(String value);
	public abstract String getValue();
	
	public abstract void addControlledObject(Object obj);
	
	public abstract void updateController(JComponent source);
	
	
	public void setVerificationFied(JTextField tfield) {
		_verifyField = tfield;
	}
	
	public void setForwardButton(JButton btn) {
		_forwardButton = btn;
	}
	
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);
		super.paintComponent(g);
		
		// With empty text, only the normal panel background is painted.
		if (this._text.length()==0) return;
		
		if (_metrics == null) {
		_metrics =
            g.getFontMetrics(_fontMain);
		_titleWidth = _metrics.stringWidth(_text);
		_titleHeight = _metrics.getHeight()-13;
			
		}
		
		// The board is stretched over the middle half of the width and stops 4 pixels above the
		// bottom. Width 400 gives x 100 to 300.
		g.drawImage(_deska,getWidth()/4,0,3*getWidth()/4,getHeight()-4,0,0,_deska.getWidth()-1,_deska.getHeight()-1,null);
		 g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		// The outline traces the same area as the board. With width 400 it runs from x 100 to 299.
		int w = getWidth()/2;
		int h = getHeight()-4;
		int x = getWidth()/4;
		int y = 0;
		g.drawLine(x,y,x,y+h-1);
		g.drawLine(x,y,x+w-1,y);
		g.drawLine(x,y+h-1,x+w-1,y+h-1);
		g.drawLine(x+w-1,y,x+w-1,y+h-1);
		
		
		g.setColor(g.getColor().darker());
		
		
		// Centres the text horizontally. The baseline is the title height plus half the remaining
		// height: with height 60 and a title height of 10, ny is 35.
		int nx = (getWidth()-_titleWidth)/2;
		int ny = _titleHeight + (getHeight()-_titleHeight)/2;
		
		g.setFont(_fontMain);
		
		g.drawString(_text, nx, ny);
		
		g.setFont(_fontBck);

	}
}
