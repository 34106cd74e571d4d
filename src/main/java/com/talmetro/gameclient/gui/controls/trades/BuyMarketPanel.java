/*
 * Form for answering one market offer: setData loads the price, offered count, player's money and
 * warehouse stock, then shows a quantity spinner, a percentage button set and an action button. In
 * DIR_SELL the quantity is limited by money, in DIR_BUY by warehouse stock. Spinner edits go
 * through stateChanged and percentage clicks through countChanged, and those edits decide whether
 * the button is enabled. A click sends a buysell href to the controller, and a non-empty setValue
 * message replaces the form when painted.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.gui.controls.CntButtonSet;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.interfaces.CountChangeListener;
import com.talmetro.gameclient.types.MarketDirection;
import com.talmetro.gameclient.util.MyListeners;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

public class BuyMarketPanel extends BaseHtmlObject implements ChangeListener,CountChangeListener
{
	private static final String CENA = "Cena za 1 szt.";
	private static final String KUP = "Kup";
	private static final String SPRZ = "Sprzedaj";
	private static final String SZT = "szt.";
	private static final String KOSZT = "Koszt:";
	private static final String ZYSK = "Zysk:";
	private static final String NOWH = "Nie masz tyle w magazynie";

	/**
	 * Shared y for the spinner, button and the words drawn beside them; the percentage buttons sit
	 * 24 px lower.
	 */
	private static final int SPIN_TOP = 44;
	private static final int SPIN_WIDTH = 70;
	private static final int BTNS_WIDTH = 200;
	
	private Color _color;
	private Font _fontNormal = null;
	private int _marketId = 0;
	private String _playerName = "";
	/**
	 * Price, offered count, money and stock are assigned only in setData and feed every limit
	 * check and red highlight.
	 */
	private long _itemPrice;
	private long _transportTime;
	private long _itemCount;
	private long _money;
	private long _whCnt;
	private int _itemId;
	private int _first;
	private MarketDirection _direction = MarketDirection.DIR_SELL;
	/**
	 * Measured on first paint and cached; _normalHei is 0 until then.
	 */
	private FontMetrics _metrics = null;
	private int _normalHei = 0;
	private int _cenaWidth = 0;
	private int _kosztWidth = 0;
	private int _zyskWidth = 0;
	private int _nowhWidth = 0;
	private int _kupWidth = 0;
	private int _sprzWidth = 0;
	private SpinnerNumberModel _spinModel = null;
	private JSpinner _spinEdit = null;
	private JButton _btnBuy = null;
	private CntButtonSet _cntButtons = null;
	private String _message;
	
	public BuyMarketPanel(Color color)
	{
		super();
		setLayout(null);
		setBackground(color);
		_color = color;
		_message = "";

		_fontNormal = GameResources.getInstance().FONT_HTML;
		_spinModel = new SpinnerNumberModel(0,0,9999,1);
		_spinEdit = new JSpinner(_spinModel);
		_spinEdit.setToolTipText("");
		_spinEdit.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));		
		this.add(_spinEdit);
		_spinEdit.setPreferredSize(_spinEdit.getSize());
		JComponent comp = _spinEdit.getEditor();
		JFormattedTextField field = (JFormattedTextField) comp.getComponent(0);
		DefaultFormatter formatter = (DefaultFormatter)field.getFormatter();
		// Committing on each valid edit makes typed quantities fire stateChanged at once, not only
		// on Enter or focus loss.
		formatter.setCommitsOnValidEdit(true);
		_spinEdit.addChangeListener(this);
		_spinEdit.setVisible(false);
		field.addFocusListener(MyListeners.getSelectAllFocusListener());

		_btnBuy = new JButton();
		_btnBuy.setBackground(new Color(255,153,0));
		_btnBuy.setFont(_fontNormal);
		_btnBuy.setToolTipText("");
		_btnBuy.setVisible(false);
		_btnBuy.setEnabled(false);
		this.add(_btnBuy);
		_btnBuy.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnBuy.setUI(MyButtonUI.createUI());
		_btnBuy.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnBuyClicked(evt);
				}
			});
		setButtonText();

		_cntButtons = new CntButtonSet();
		_cntButtons.setBackground(color);
		_cntButtons.addCountChangeListener(this);
		this.add(_cntButtons);
	}

	public void setBackground(Color c)
	{
		super.setBackground(c);
		// The constructor calls setBackground before _spinEdit exists, hence the null check;
		// afterwards the spinner's text field drops its border and takes the panel colour.
		if (_spinEdit != null) {
			JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor)_spinEdit.getEditor();
			if (ed != null) {
				JFormattedTextField ft = ed.getTextField();
				if (ft != null) {
					ft.setBorder(null);
					ft.setBackground(c);
				}
			}
		}
	}

	private void setButtonText()
	{
		if (_direction==MarketDirection.DIR_SELL)
			_btnBuy.setText(KUP);
		else
			_btnBuy.setText(SPRZ);
	}

	public void setDirection(MarketDirection dir)
	{
		_direction = dir;
		setButtonText();
		repaint();
	}

	/**
	 * Bounds are re-applied on every call because the button's x depends on the current width;
	 * false hides spinner, button and percentage buttons.
	 */
	public void setEnabled(boolean enabled)
	{
		_spinEdit.setBounds(75,SPIN_TOP,SPIN_WIDTH,18);
		_spinEdit.setVisible(enabled);
		_btnBuy.setBounds(getWidth()-SPIN_WIDTH-20,SPIN_TOP,SPIN_WIDTH,40);
		_btnBuy.setVisible(enabled);
		_cntButtons.setBounds(10,SPIN_TOP+24,BTNS_WIDTH,16);
		_cntButtons.setVisible(enabled);
		super.setEnabled(enabled);
	}

	public void stateChanged(ChangeEvent e)
	{
		int cnt = ((Integer)_spinModel.getValue()).intValue();
		if (_direction==MarketDirection.DIR_SELL) {
			// Enabled only for a non-zero count within the limit: DIR_SELL needs cnt*_itemPrice <=
			// _money (price 10, money 230: 23 enables, 24 disables); the other direction needs cnt
			// <= _whCnt.
			if (cnt*_itemPrice>_money || cnt==0)
				_btnBuy.setEnabled(false);
			else
				_btnBuy.setEnabled(true);
		}
		else {
			if (cnt>_whCnt || cnt==0)
				_btnBuy.setEnabled(false);
			else
				_btnBuy.setEnabled(true);
		}
		repaint();
	}

	public void countChanged(int percentCount)
	{
		if (_direction==MarketDirection.DIR_SELL) {
			// Percentage of the offered count: 50 items at 50% give 25; at price 10 and money 230
			// the cost 250 is too high, so it falls to 230/10 = 23.
			int newcnt = (int)(_itemCount * percentCount / 100);
			int fcnt = newcnt;
			if ((newcnt*_itemPrice)>_money) {
				if (_itemPrice>0)
					fcnt = (int)(_money / _itemPrice);
				else
					fcnt = 0;
			}
			_spinModel.setValue(new Integer(fcnt));
			repaint();
		}
		else {
			int newcnt = (int)(_itemCount * percentCount / 100);
			// Clamped to the spinner maximum from setData, the smaller of offered and stocked
			// count: 100% of 40 with 15 in stock gives 15.
			if (newcnt>((Integer)_spinModel.getMaximum()).intValue())
				newcnt = ((Integer)_spinModel.getMaximum()).intValue();
			_spinModel.setValue(new Integer(newcnt));
			repaint();
		}
	}

	public void btnBuyClicked(ActionEvent evt)
	{
		setEnabled(false); // unieważnij guzik do czasu uaktualnienia danych
		if (_controller==null)
			return;
		int cnt = ((Integer)_spinModel.getValue()).intValue();
		// Href fields in order: direction as int, market id, quantity, item id and _first, which
		// is passed through unchanged from setData.
		_controller.fireHref("html market buysell "+MarketDirection.toInt(_direction)+" "+_marketId+" "+cnt+" "+_itemId+" "+_first);
	}

	public void setData(int marketId,String playerName,long itemPrice,long transportTime,long itemCount,long money,long whCnt,int itemId,int first)
	{
		_marketId = marketId;
		_playerName = playerName;
		_itemPrice = itemPrice;
		_transportTime = transportTime;
		_itemCount = itemCount;
		_money = money;
		_whCnt = whCnt;
		_itemId = itemId;
		_first = first;

		setEnabled(true);
		if (_direction==MarketDirection.DIR_SELL) {
			int cnt = (int)itemCount;
			if ((cnt*itemPrice)>money) {
				// ilość, na jaką starczy pieniędzy
				cnt = (int)(money / itemPrice);
				// The percentage buttons are capped one above the affordable share: 50 items at 10
				// with 230 money give 23 and a cap of 1+46 = 47.
				int prc = 1+(int)(cnt*100/itemCount);
				_cntButtons.setMaxPercent(prc);
			}
			else
				_cntButtons.setMaxPercent(100);
			_spinModel.setValue(new Integer(cnt));
			_spinModel.setMaximum(new Integer((int)itemCount));
		}
		else {
			_spinModel.setValue(new Integer(0));
			// nie więcej niż skupowana ilość i stan magazynu
			long min = Math.min(itemCount,whCnt);
			_spinModel.setMaximum(new Integer((int)min));
			// When stock limits the order, the cap is one above stock's share: 40 offered and 15
			// in stock give 1+37 = 38; an empty offer gives 0.
			if (min==_itemCount)
				_cntButtons.setMaxPercent(100);
			else {
				if (_itemCount > 0) {
					int prc = 1+(int)(_whCnt * 100 / _itemCount);
					_cntButtons.setMaxPercent(prc);
				}
				else
					_cntButtons.setMaxPercent(0);
			}
		}
		_message = "";

		repaint();
	}

	public void setValue(String val)
	{
		// A non-empty message hides spinner and button and is drawn instead of the form; an empty
		// one only clears the text.
		if (val!=null && val.length()>0) {
			_btnBuy.setVisible(false);
			_spinEdit.setVisible(false);
		}
		_message = val;
	}

	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		super.paintComponent(g);

		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		g.drawLine(0,0,getSize().width,0);
		g.drawLine(0,0,0,getSize().height-1);
		g.drawLine(0,getSize().height-1,getSize().width,getSize().height-1);
		g.drawLine(getSize().width-1,0,getSize().width-1,getSize().height-1);

		if (_metrics == null) {
			_metrics = g.getFontMetrics(_fontNormal);
			_normalHei = _metrics.getHeight();
			_cenaWidth = _metrics.stringWidth(CENA);
			_kosztWidth = _metrics.stringWidth(KOSZT);
			_zyskWidth = _metrics.stringWidth(ZYSK);
			_nowhWidth = _metrics.stringWidth(NOWH);
			_kupWidth = _metrics.stringWidth(KUP);
			_sprzWidth = _metrics.stringWidth(SPRZ);
		}

		if (_message != null && _message.length()>0) {
			StringTokenizer st = new StringTokenizer(_message,"\n");
			int cnt = st.countTokens();
			g.setFont(_fontNormal);
			g.setColor(Color.BLACK);
			int y = 4 + ((getHeight() - _normalHei) / cnt);
			while (st.hasMoreTokens()) {
				String txt = st.nextToken();
				int cwidth = _metrics.stringWidth(txt);
				int x = (getWidth()-cwidth)/2;
				g.drawString(txt,x,y);
				y = y + _normalHei;
			}
			return;
		}

		if (!isEnabled())
			return;

		g.drawLine(8,39,getWidth()-8,39);

		if (_metrics == null) {
			_metrics = g.getFontMetrics(_fontNormal);
			_normalHei = _metrics.getHeight();
			_cenaWidth = _metrics.stringWidth(CENA);
			_kosztWidth = _metrics.stringWidth(KOSZT);
			_zyskWidth = _metrics.stringWidth(ZYSK);
			_nowhWidth = _metrics.stringWidth(NOWH);
			_kupWidth = _metrics.stringWidth(KUP);
		}

		g.setFont(_fontNormal);
		g.setColor(Color.BLACK);
		int x = 10;
		int y = 15;
		String dstr = "";
		if (_direction==MarketDirection.DIR_SELL)
			dstr = "Sprzedający";
		else
			dstr = "Kupujący";
		String txt = dstr+":\t100\t"+_playerName+"\t130\t"+CENA+":\t110\t"+GameCurrency.asStringSpaces(_itemPrice);
		Util.drawTabbedString(g,x,y,getWidth()-20,_metrics,txt);
		y = y+_normalHei;
		// DIR_SELL shows transport time and amount for sale, the other direction shows stock and
		// amount bought; _transportTime is divided by 1000 before formatting.
		if (_direction==MarketDirection.DIR_SELL)
			txt = "Czas transportu:\t100\t"+Util.toTimeString(_transportTime/1000)+"\t130\tIlość na sprzedaż:\t110\t"+_itemCount;
		else
			txt = "W magazynie:\t100\t"+_whCnt+"\t130\tIlość skupowana:\t110\t"+_itemCount;
		Util.drawTabbedString(g,x,y,getWidth()-20,_metrics,txt);

		g.setFont(_fontNormal);
		g.setColor(Color.BLACK);
		int sl = _spinEdit.getLocation().x;
		int sr = _spinEdit.getLocation().x + _spinEdit.getSize().width;
		// teksty w okolicach spinów
		if (_direction==MarketDirection.DIR_SELL)
			g.drawString(KUP,sl-_kupWidth-8,SPIN_TOP+_normalHei-4);
		else
			g.drawString(SPRZ,sl-_sprzWidth-8,SPIN_TOP+_normalHei-4);
		g.drawString(SZT,sr+8,SPIN_TOP+_normalHei-4);

		int cnt = ((Integer)_spinModel.getValue()).intValue();
		g.setFont(_fontNormal);
		// The total for the spinner amount is computed in long because _itemPrice is long.
		long price = cnt*_itemPrice;
		String cena = GameCurrency.asStringSpaces(price);
		int cwidth = 0;
		String ltxt = "";
		if (_direction==MarketDirection.DIR_SELL) {
			// In DIR_SELL the total turns red above _money; otherwise a count above stock shows
			// the red NOWH warning instead of a total and ends painting.
			if (price>_money)
				g.setColor(Color.RED);
			ltxt = KOSZT;
			cwidth = _metrics.stringWidth(cena)+_kosztWidth+8;
		}
		else {
			if (cnt>_whCnt) {
				g.setColor(Color.RED);
				g.drawString(NOWH,getWidth()/2-_nowhWidth/2,SPIN_TOP+_normalHei*2+4);
				return;
			}
			ltxt = ZYSK;
			cwidth = _metrics.stringWidth(cena)+_zyskWidth+8;
		}
		g.drawString(ltxt+" "+cena,220,SPIN_TOP+_normalHei-4);
	}

	public String getValue()
	{
		// Always null; the chosen quantity leaves this panel only through the buysell href.
		return null;
	}
}
