/*
 * Shows one incoming delivery as a clickable row. A horse image on the left track sits at a
 * distance proportional to the remaining travel time, and a board on the right lists sender,
 * sender position and remaining time. Data arrives through the setters and setValue, which takes a
 * comma-separated list of id,count pairs. A panel whose transport id is 0 paints nothing beyond
 * its background, and its controller ignores it. Mouse enter and exit toggle a translucent green
 * overlay. A left-button release hands the panel to its controller, which marks it selected
 * through setSelected.
 */
package com.talmetro.gameclient.gui.controls.inclist;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.ItemAndCount;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.StringTokenizer;

// Panel transportu na liście dostaw
public class TransportPanel extends BaseHtmlObject implements MouseListener {
	/**
	 * Pixel width of the right-hand info board. The track gets the width left after this and the
	 * horse image.
	 */
	private static final int INFO_WIDTH = 200;
	private ArrayList<ItemAndCount> _items;
	private int _transportId;
	private long _timeStart;
	private long _timeArrival;
	private String _senderName;
	/**
	 * Stays 0,0 until setSenderXY parses a value.
	 */
	private Point _senderXY = new Point(0,0);
	private long _money;
	private boolean _isActive = false;
	private boolean _isMouseOver = false;
	private BufferedImage _kon = null;
	private BufferedImage _deska;
	private Font _font;
	private FontMetrics _metrics;
	private Color _colorBacgr = null;
	private Color _colorRUp = null;
	private Color _colorRDown = null;
	private Color _colorMOver = null;
	public TransportPanel(Color color) {
		setLayout(null);
		setBackground(color);
		_items = new ArrayList<ItemAndCount>();
		_kon = GameResources.getInstance().G_ELE_KONTRANSPORT;
		_deska = GameResources.getInstance().G_BCK_DESKATOP2;
		_colorRUp = new Color(124, 95, 39);
		_colorRDown = new Color(80, 55, 19);
		_font = GameResources.getInstance().FONT_STPANEL;
		Color x = Color.WHITE;
		// White at alpha 128 gives a half-transparent backing for the text.
		_colorBacgr = new Color(x.getRed(), x.getGreen(), x.getBlue(), 128);
		Color gr = new Color(100,240, 100);
		// Light green at alpha 68 keeps the content visible under the hover overlay.
		_colorMOver = new Color(gr.getRed(), gr.getGreen(), gr.getBlue(), 68);

		invalidate();
		addMouseListener(this);
	}
	@Override
	public void setController(HtmlController controller)
	{
		_controller = controller;
	}
	
	public long getMoney() {
		return _money;
	}
	public void setSelected(boolean sel) {
		_isActive = sel;
		repaint();
	}
	public void setMoney(long money) {
		_money = money;
	}
	public int getTransportId() {
		return _transportId;
	}

	public void setTransportId(int transportId) {
		_transportId = transportId;
	}

	public void setTimeStart(long timeStart) {
		_timeStart = timeStart;
	}

	public long getTimeArrival() {
		return _timeArrival;
	}

	public void setTimeArrival(long timeArrival) {
		_timeArrival = timeArrival;
	}
	public void setSenderName(String senderName) {
		_senderName = senderName;
	}
	/**
	 * Expects "x,y". A missing token leaves that coordinate unchanged, and a non-numeric token,
	 * spaces included, throws NumberFormatException.
	 */
	public void setSenderXY(String senderXY) {
		if(senderXY == null) return;
		StringTokenizer dat = new StringTokenizer(senderXY, ",");
		if(dat.hasMoreElements())
			_senderXY.x = Integer.parseInt(dat.nextToken());
		if(dat.hasMoreElements())
			_senderXY.y = Integer.parseInt(dat.nextToken());
	}
	
	@Override
	public String getValue()
	{
		return "";
	}

	@Override
	public void setValue(String val)
	{
		// Tokens are read in id,count pairs, and a trailing odd token is dropped. For example,
		// "3,10,7" adds item 3 with count 10. Items are only appended, so repeated calls
		// accumulate. A null value throws.
		StringTokenizer dat = new StringTokenizer(val, ",");
		while(dat.hasMoreElements()) {
			String id = dat.nextToken();
			if(!dat.hasMoreElements()) break;
			String cnt = dat.nextToken();
			ItemAndCount item = new ItemAndCount(
					Integer.parseInt(id), Integer.parseInt(cnt));
			_items.add(item);
		}
	}
	public ItemAndCount[] getItems() {
		// The items are returned as a new array, so callers cannot alter the list through it.
		ItemAndCount[] tab = new ItemAndCount[_items.size()];
		return _items.toArray(tab);
	}
	@Override
	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		super.paintComponent(g);

		if(_transportId == 0) return;
		int x, y, w, h;
		Color gr;
		
		w = getWidth();
		h = getHeight();
		x = 0; y = 0;
		
		int konw = _kon.getWidth();
		// Example: width 600 and horse width 80 give a track of 320, with the board starting at x
		// 399.
		int fldw = w - konw - INFO_WIDTH;
		int infx = w - INFO_WIDTH - 1;
		long time = PlayerStatus.getInstance().getRemainingTime(_timeArrival);
		
		// The first INFO_WIDTH columns of the board image are stretched to the row height.
		g.drawImage(_deska, infx, y + 1, getWidth(), y  + h - 1,
					 0, 0, INFO_WIDTH, _deska.getHeight(), null);
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		g.drawLine(infx, y + 1, w - INFO_WIDTH - 1, y + h - 1);
		g.drawLine(x + w - 1, y + 1,x + w - 1, y + h - 1);
		
		g.drawLine(infx, y + 1,   x + w - 1, y + 1);
		g.drawLine(infx, y + h - 1, x + w - 1, y + h - 1);
		
		if(_metrics == null) _metrics = g.getFontMetrics(_font);
		g.setColor(_colorBacgr);
		// 180 is INFO_WIDTH less a 10-pixel inset on each side. The lighter top and left lines
		// with the darker bottom and right lines give a sunken frame.
		g.fillRect(infx + 10, y + 5, 180, h - 10);
		g.setColor(_colorRUp);
		g.drawLine(infx + 10, y + 5, getWidth() - 10, y + 5 );
		g.drawLine(infx + 10, y + 5, infx + 10, h - 5);
		g.setColor(_colorRDown);
		g.drawLine(infx + 10, h - 5, getWidth() - 10, h - 5);
		g.drawLine(getWidth() - 10, y + 5, getWidth() - 10, h - 5);
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE.darker());
		String od = "Od: " + _senderName;
		g.drawString(od, infx + 15, y + 18);
		String ko = "Położenie: " + _senderXY.x + " : " + _senderXY.y;
		g.drawString(ko, infx + 15, y + 30);
		// The remaining time is divided by 1000 before formatting.
		String cz = "Czas: " + Util.toTimeString(time / 1000);
		g.drawString(cz, infx + 15, y + 42);
		int konpos;
		
		konpos = 0;
		// Example: a track of 320, a total of 60000 and 15000 remaining give x 80. The horse moves
		// left as arrival nears and stays at 0 once the time has run out.
		if(time > 0)
		{
			long total = _timeArrival - _timeStart;
			konpos = (int)((fldw * time) / total);
		}
		g.drawImage(_kon, konpos, y - 1, null);
		
		if(_isMouseOver)
		{
			g.setColor(_colorMOver);
			g.fillRect(x, y, w, h);
		}
		// An active panel gets a green frame. Otherwise brown left, top and bottom lines run to
		// the track's end and meet the board's own border.
		if(_isActive) {
			gr = GameResources.getInstance().GREEN_FRAME;
			Util.drawTranspFrame(g, x, y, w, h, gr, true);
		} else {
			g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
			g.drawLine(x, y + h - 1, x + fldw + konw - 2, y + h - 1);
			
			g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
			g.drawLine(x,     y + 1, x    , y + h - 1);
			g.drawLine(x,   y + 1, x + w - 1, y + 1);
		}
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The guards skip repaints when the hover state has not changed.
		if(_isMouseOver) return;
		_isMouseOver = true;
		repaint();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if(!_isMouseOver) return;
		_isMouseOver = false;
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Only a left-button release selects the panel. The controller then calls setSelected on
		// every panel.
		if(e.getButton() != MouseEvent.BUTTON1) return;
		if(_controller != null)
			_controller.updateController(this);
	}
}
