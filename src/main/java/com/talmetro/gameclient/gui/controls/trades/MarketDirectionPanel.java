/*
 * Two checkboxes act as a mutually exclusive pair that selects the market direction, with sell
 * ticked at start. A user click goes through checkChange, which keeps one box ticked and then
 * notifies the controller, while setDirection changes the pair without notifying anyone. setValue
 * relabels both boxes with counts and resizes them. setEnabled positions them on its first call
 * and then only shows or hides them.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.types.MarketDirection;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;

/*
Klasa ta zawiera dwie opcje do wyboru: Sprzedaż i Skup.
Obsługuje wybór i zaznaczenie odpowiedniej opcji.
 */

public class MarketDirectionPanel extends BaseHtmlObject
{
	private JCheckBox _cbSell = null;
	private JCheckBox _cbBuy = null;
	private static final String	TXT_SELL = "Sprzedaż ";
	private static final String	TXT_BUY = "Skup ";
	/**
	 * Once set, later setEnabled calls keep the first positions even if setValue has resized the
	 * boxes since.
	 */
	private boolean _isCbLocated;
	private FontMetrics _metrics = null;

	public MarketDirectionPanel(Color color)
	{
		super();
		setLayout(null);
		setBackground(color);

		_isCbLocated = false;

		_cbSell = new JCheckBox();
		_cbSell.setBounds(0,0,80,19);
		_cbSell.setBackground(color);
		_cbSell.setText(TXT_SELL);
		_cbSell.setVisible(false);
		this.add(_cbSell);
 		_cbSell.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_cbSell.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					checkChange(_cbSell,evt);
				}
			});

		_cbBuy = new JCheckBox();
		_cbBuy.setBounds(0,0,60,19);
		_cbBuy.setBackground(color);
		_cbBuy.setText(TXT_BUY);
		_cbBuy.setVisible(false);
		this.add(_cbBuy);
 		_cbBuy.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_cbBuy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					checkChange(_cbBuy,evt);
				}
			});

		_cbSell.setSelected(true);
	}

	public void setDirection(MarketDirection dir)
	{
		if (dir == MarketDirection.DIR_SELL) {
			_cbSell.setSelected(true);
			_cbBuy.setSelected(false);
		} else {
			_cbSell.setSelected(false);
			_cbBuy.setSelected(true);
		}
	}

	private void checkChange(JCheckBox cb,ActionEvent evt)
	{
		if (cb == _cbBuy) {
			// Clicking the ticked box unticks it; it is ticked again and the method returns before
			// the controller call, so only a real switch reaches updateController.
			if (!_cbBuy.isSelected()) {
				_cbBuy.setSelected(true);
				return;
			}
			_cbSell.setSelected(!_cbBuy.isSelected());
		}
		else {
			if (!_cbSell.isSelected()) {
				_cbSell.setSelected(true);
				return;
			}
			_cbBuy.setSelected(!_cbSell.isSelected());
		}
		if (_controller != null)
			_controller.updateController(this);
	}

	public MarketDirection getDirection()
	{
		if (_cbSell.isSelected())
			return MarketDirection.DIR_SELL;
		else
			return MarketDirection.DIR_BUY;
	}

	public void setEnabled(boolean enabled)
	{
		if (!_isCbLocated) {
			// Centres Sell on one third and Buy on two thirds of the current width, both
			// vertically by the Sell box height and 3 px higher; at width 0 the Sell box lands at
			// x = -40.
			_cbSell.setLocation(getWidth() / 3 - _cbSell.getWidth() / 2, getHeight() / 2 - _cbSell.getHeight() / 2 - 3);
			_cbBuy.setLocation(2 * getWidth() / 3 - _cbBuy.getWidth() / 2, getHeight() / 2 - _cbSell.getHeight() / 2 - 3);
			_isCbLocated = true;
		}
		_cbSell.setVisible(enabled);
		_cbBuy.setVisible(enabled);
		_cbBuy.getFont();
		super.setEnabled(enabled);
	}

	public String getValue()
	{
		return ""+MarketDirection.toInt(getDirection());
	}

	public void setValue(String val)
	{
		boolean ok = true;
		String txt = null;
		int sell = 0;
		int buy = 0;
		// Expects "sellCount,buyCount", so "3,5" gives labels ending in (3) and (5); with fewer
		// than two tokens the plain labels stay, a non-numeric token throws NumberFormatException
		// and null throws from StringTokenizer.
		StringTokenizer dat = new StringTokenizer(val,",");
		if (dat.hasMoreElements()) {
			txt = dat.nextToken();
			sell = Integer.parseInt(txt);
		}
		else
			ok = false;
		if (dat.hasMoreElements()) {
			txt = dat.nextToken();
			buy = Integer.parseInt(txt);
		}
		else
			ok = false;
		String txtSell = TXT_SELL;
		String txtBuy = TXT_BUY;
		if (ok) {
			txtSell += "("+sell+")";
			txtBuy += "("+buy+")";
		}
		_cbSell.setText(txtSell);
		_cbBuy.setText(txtBuy);
		if (_metrics == null)
			_metrics = getFontMetrics(_cbBuy.getFont());
		if (_metrics!=null) {
			// Each box is sized to its text width plus 28 px, height 19.
			_cbSell.setSize(_metrics.stringWidth(txtSell)+28,19);
			_cbBuy.setSize(_metrics.stringWidth(txtBuy)+28,19);
		}
	}

	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		super.paintComponent(g);

		if (_metrics == null)
			_metrics = g.getFontMetrics(_cbBuy.getFont());

		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		g.drawLine(0, 0, getSize().width, 0);
		// The frame's bottom edge is drawn 6 px above the panel bottom.
		g.drawLine(0, 0, 0, getSize().height - 6);
		g.drawLine(0, getSize().height - 6, getSize().width, getSize().height - 6);
		g.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height - 6);
	}
}
