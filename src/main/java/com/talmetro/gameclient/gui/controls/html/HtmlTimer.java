/*
 * Counts down to `_fireTime` and draws either the remaining time as centred text or, in
 * progress-bar mode, a gradient bar filling from `_startTime` to `_fireTime`. The first paint
 * starts a background thread that ticks every 50 or 500 ms. On each tick it repaints, and once the
 * remaining time reaches zero it notifies the controller and sends one synthetic hyperlink
 * activation for `_fireHref` on the event thread. Remaining time comes from the local clock or
 * from `PlayerStatus`, depending on `_useLocalTime`.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HtmlTimer extends JPanel {

	private long _fireTime = 0;
	private String _fireHref = "";
	/**
	 * -1 marks the start time as unset; the first paint derives it.
	 */
	private long _startTime = -1;
	
	private Thread _thread = null;
	private HyperlinkListener _hlListener = null;
	
	private boolean _started = false;
	private boolean _progBar = false;
	private Color _color = Color.BLUE;
	private FontMetrics _metrics = null;
	
	private HtmlController _controller;
	
	/**
	 * Latches after one hyperlink dispatch; `setFireTime` clears it so a new deadline can fire
	 * again.
	 */
	private boolean _fired = false;
	private boolean _useLocalTime = false;

	public HtmlTimer(HyperlinkListener listener) {
		_hlListener = listener;

		_thread = new Thread("Refresher") {
			@Override
			public void run() {
				// The interval is re-read on every pass, so switching bar mode changes the tick
				// rate; the loop ends when `Util.sleep` returns false.
				while (Util.sleep(_progBar ? 50 : 500)) {
					threadFunct();
					
					// Checked after each tick, so the thread exits once the panel is no longer
					// displayable.
					if (!isDisplayable())
						break;
				}
			}
		};
	}
	
	public void setUseLocalTime(boolean val) {
		_useLocalTime = val;
	}
	
	public void setController(HtmlController c) {
		_controller = c;
	}
	
	public void setFireTime(long fireTime) {
		_fireTime = fireTime;
		_fired = false;
	}

	public void setStartTime(long startTime) {
		_startTime = startTime;
	}
	
	public void setProgressbarMode(boolean val) {
		_progBar = val;
	}

	public void setFireHref(String fireHref) {
		_fireHref = fireHref;
	}
	
	public long getRemainingTime() {
		return PlayerStatus.getInstance().getRemainingTime(_fireTime);
	}

	private void threadFunct() {
		if (_fired)
			return;
		
		repaint();

		long time = 0;
		
		if (_useLocalTime)
			time = _fireTime - System.currentTimeMillis();
		else
			time = PlayerStatus.getInstance().getRemainingTime(_fireTime);
		
		if (time > 0)
			return;
		
		// If there is no listener or no href, `_fired` stays false, so the controller is called
		// again on every later tick.
		if (_controller != null)
			_controller.updateController(this);
		
		if (_hlListener == null)
			return;
		
		if (_fireHref == null || _fireHref.length() == 0) 
			return;
		
		_fired = true;

		// The listener is invoked on the Swing event thread because this code runs on the
		// refresher thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				try {
					// The href is resolved against a fixed base so that relative hrefs still form
					// a URL; an absolute href replaces the base.
					URL url = new URL(new URL("http://uuu.com.xx"), _fireHref);

					HyperlinkEvent evt = new HTMLFrameHyperlinkEvent(HtmlTimer.this, HyperlinkEvent.EventType.ACTIVATED, url, _fireHref, null, null);
					_hlListener.hyperlinkUpdate(evt);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);
		
		// A thread can be started only once, so the flag ensures the first paint alone starts it.
		if (!_started) {
			_started = true;

			_thread.start();

			if (_startTime == -1) {
				if (_useLocalTime)
					_startTime = System.currentTimeMillis();
				else {
					long remainBarTime = PlayerStatus.getInstance().getRemainingTime(_fireTime);
					// Derives the start from the remaining time, e.g. fire 100000 with 30000
					// remaining gives start 70000.
					_startTime = _fireTime - remainBarTime;
				}
			}
		}
		
		// A panel narrower than 2 pixels has no room for the border and bar.
		if(getWidth() < 2)
			return;

		super.paintComponent(g);
		
		long time = 0;
		
		if (_useLocalTime)
			time = _fireTime - System.currentTimeMillis();
		else
			time = PlayerStatus.getInstance().getRemainingTime(_fireTime);

		if (_progBar) {
			Color c = g.getColor();

			int w = getWidth();
			int h = getHeight();

			BufferedImage grad = GameResources.getInstance().G_ELE_PBGRADIENT;

			g.setColor(Color.GRAY);
			g.fillRect(0, 0, w - 1, h - 1);
			g.drawImage(grad, 1, 1, w - 1, h - 1, 0, grad.getHeight() - 1, grad.getWidth() - 1, 13, null);

			g.setColor(Color.BLACK);
			g.drawRect(0, 0, w - 1, h - 1);

			long remainBarTime = _fireTime - _startTime;

			if (remainBarTime == 0)
				return;

			// Turns remaining time into elapsed time since the start.
			time = remainBarTime - time;

			// The two factors of 100 cancel, e.g. span 60000, elapsed 45000 and width 102 give
			// 45000*100*100/6000000 = 75 pixels.
			int v = (int) ((time * 100) * (w - 2) / (remainBarTime * 100));

			g.setColor(_color);
			g.fillRect(1, 1, v, h - 2);

			// The gradient is skipped for a bar one pixel wide or less.
			if (v > 1)
				g.drawImage(grad, 1, 1, v + 1, h - 1, 0, 0, grad.getWidth() - 1, grad.getHeight() - 1, null);

			g.setColor(c);

			return;
		}

		// Remaining milliseconds are converted to whole seconds for display.
		String stime = Util.toTimeString(time / 1000);

		// Font metrics are taken from the first text paint and reused afterwards.
		if (_metrics == null) {
			_metrics = g.getFontMetrics(getFont());
		}

		int h = _metrics.getHeight() - 3;
		int w = _metrics.stringWidth(stime);

		// Centres the text horizontally, with the baseline placed so the text sits vertically
		// centred.
		int x = 1 + (getWidth() - w) / 2;
		int y = (getHeight() - h) / 2 + h + 1;

		g.drawString(stime, x, y);
	}
}
