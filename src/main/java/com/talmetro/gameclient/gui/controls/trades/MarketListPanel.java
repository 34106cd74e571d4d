/*
 * Shows one page of up to ten market offers for a chosen item, with paging arrows, price and time
 * sort buttons, required terrain and the shop price. setValue parses a comma-separated payload
 * into the rows and page state (_itemId, _first, _sort, _moreElem), then repaints and notifies the
 * controller. Mouse motion moves a coloured cursor panel over the row under the pointer, and a
 * release either selects a row or triggers paging. Sort and paging clicks send an "html market
 * offer" href through the controller instead of reordering locally. Row height comes from font
 * metrics measured on the first paint, so row hit-testing finds nothing until the panel has been
 * painted once.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.gui.controls.CursorPanel;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyArrowButton;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.types.MarketDirection;
import com.talmetro.gameclient.types.MarketSortType;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

public class MarketListPanel extends BaseHtmlObject implements MouseListener, MouseMotionListener {

	private static final String WYBIERZ    = "Wybierz towar";
	private static final String WYB_TRYB   = "Jakie oferty chcesz przegl\u0105da\u0107?";
	private static final String CZEKAJ     = "Czekaj";
	private static final String NAGLOWEK_SPRZ =	" Sprzedawca\t155\tIlo\u015b\u0107\t70\tCena\t60\tCzas dostawy";
	private static final String NAGLOWEK_SKUP =	" Kupuj\u0105cy\t155\tIlo\u015b\u0107\t70\tCena\t60\tCzas dostawy";
	private static final String CENA       = "Cena w sklepie";
	private static final int ITEMS_TOP     = 53;
	private static final int ITEMS_LEFT    = 15;
	private static final int ARROW_LEFT    = 15;
	private static final int ARROW_TOP     = 240;

	private static final int TAB_TOP       = 50;
	private static final int LABEL_WIDTH   = 110;
	
	/**
	 * One offer row; a _marketId of 0 is treated everywhere as an empty slot, and _line holds the
	 * prebuilt tab-separated display text in the same tab pattern as the header so the columns
	 * line up.
	 */
	public class MarketListItem {

		private int     _marketId;
		private long    _price;
		private long    _count;
		private long    _time;
		private String  _line;
		private String  _playerName;
		private boolean _canBuy;
		
		public int getMarketId() {
			return _marketId;
		}
	
		public long getPrice() {
			return _price;
		}
	
		public long getCount() {
			return _count;
		}
	
		public long getTime() {
			return _time;
		}

		public String getPlayerName() {
			return _playerName;
		}
	}

	private FontMetrics       _metrics    = null;
	private FontMetrics       _metricsB   = null;
	private int               _normalHei  = 0;
	private int               _wybWidth   = 0;
	private int               _wofWidth   = 0;
	
	private int               _czekajWidth= 0;
	private int               _cenaWidth  = 0;
	private Font              _fontNormal = null;
	private Font              _fontBold   = null;
	private Font              _fontSmall  = null;
	private MarketDirection   _direction  = MarketDirection.DIR_SELL;
	private BufferedImage     _arrowImage;
	private BufferedImage     _arrUpImage;
	private BufferedImage     _kartaImage;
	
	private Color          _color;
	private int            _itemId = 0;
	/**
	 * Index of the first offer on the shown page; the paging arrows move it in steps of 10.
	 */
	private int            _first = 0;
	private MarketSortType _sort = MarketSortType.NONE;
	/**
	 * Whether a further page exists; it gates both the enabled right-arrow image and the forward
	 * paging request.
	 */
	private boolean        _moreElem = false;
	/**
	 * Row index chosen by the last click, or -1 for none; setValue resets it whenever new data
	 * arrives.
	 */
	private int            _selectedItem = -1;
	
	private BufferedImage  _lewoDisImage    = null;
	private BufferedImage  _prawoDisImage   = null;
	private BufferedImage  _lewoImage       = null;
	private BufferedImage  _prawoImage      = null;
	
	private BufferedImage  _itemImage       = null;
	private String         _itemName        = "";
	
	/**
	 * Always ten slots; setValue allocates replacements with the same length, so the page size
	 * stays fixed.
	 */
	private MarketListItem[] _items;
	
	private CursorPanel   _cursor = null;

	private MyArrowButton _btnPriSort;
	private MyArrowButton _btnTimSort;
	
	/**
	 * Constructor
	 */
	public MarketListPanel(Color color) {
	
		// initialize base class
		super();

		setLayout(null);
		setBackground(color);
		
		_color      = color;
		_fontNormal = GameResources.getInstance().FONT_HTML;
		_fontBold   = GameResources.getInstance().FONT_HTML;
		_fontSmall  = new Font(_fontNormal.getName(), _fontNormal.getStyle(), 9);
		_arrowImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO;
		_arrUpImage = GameResources.getInstance().G_ELE_STRZALKA_GORA;
		_kartaImage = GameResources.getInstance().G_ELE_KARTA_TLO;
		
		_lewoDisImage    = GameResources.getInstance().G_ELE_STRZALKA_LEWO_DLG_DIS;
		_lewoImage       = GameResources.getInstance().G_ELE_STRZALKA_LEWO_DLG_EN;
		_prawoDisImage   = GameResources.getInstance().G_ELE_STRZALKA_PRAWO_DLG_DIS;
		_prawoImage      = GameResources.getInstance().G_ELE_STRZALKA_PRAWO_DLG_EN;
		
		_items = new MarketListItem[10];
		
		_cursor = new CursorPanel();
		add(_cursor);
		_cursor.setVisible(false);

		// sort buttons
		_btnPriSort = new MyArrowButton(11);
		_btnPriSort.setFullFrame(true);
		_btnPriSort.setBackground(new Color(255, 153, 0));
		_btnPriSort.setFont(_fontNormal);
		_btnPriSort.setToolTipText("");
		add(_btnPriSort);
		_btnPriSort.setBounds(ITEMS_LEFT + 252, 38, 15, 14);
		_btnPriSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnPriSort.setUI(MyButtonUI.createUI());
		_btnPriSort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			
				btnSortClicked(_btnPriSort);
			}
		});

		_btnTimSort = new MyArrowButton(11);
		_btnTimSort.setFullFrame(true);
		_btnTimSort.setBackground(new Color(255, 153, 0));
		_btnTimSort.setFont(_fontNormal);
		_btnTimSort.setToolTipText("");
		add(_btnTimSort);
		_btnTimSort.setBounds(ITEMS_LEFT + 365, 38, 15, 15);
		_btnTimSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnTimSort.setUI(MyButtonUI.createUI());
		_btnTimSort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			
				btnSortClicked(_btnTimSort);
			}
		});

		// set enabled
		setEnabled(true);

		addMouseListener(this);
		addMouseMotionListener(this);		
	}
	
	/**
	 * Each button cycles its own column: ascending goes to descending, descending goes back to
	 * ascending, and any other state, including a sort on the other column, starts at ascending.
	 * The new order is only requested from the controller; the rows are not reordered here.
	 */
	private void btnSortClicked(MyArrowButton btn) {
	
		MarketSortType old = _sort;
		
		if (btn == _btnPriSort) {
		
			if (_sort == MarketSortType.PRICE_ASC) {
			
				_sort = MarketSortType.PRICE_DESC;
			}
			else if (_sort == MarketSortType.PRICE_DESC) {
			
				_sort = MarketSortType.PRICE_ASC;
			}
			else {
			
				_sort = MarketSortType.PRICE_ASC;
			}
		}
		else if (btn == _btnTimSort) {
		
			if (_sort == MarketSortType.TIME_ASC) {
			
				_sort = MarketSortType.TIME_DESC;
			}
			else if (_sort == MarketSortType.TIME_DESC) {
			
				_sort = MarketSortType.TIME_ASC;
			}
			else {
			
				_sort = MarketSortType.TIME_ASC;
			}
		}
		
		// Reached with no change only when btn is neither sort button, so in that case no request
		// is sent.
		if (_sort == old)
			return;
		
		updateSortButtons();
		
		// send
		_controller.fireHref("html market offer "+MarketDirection.toInt(_direction)+" "+_itemId+" "+_first+" "+MarketSortType.toInt(_sort));
	}
	
	public void setDirection(MarketDirection dir) {
	
		_direction = dir;
	}

	public int getItemId() {
	
		return _itemId;
	}
	
	public int getFirst() {
	
		return _first;
	}

	// abstract implementation
	public String getValue() {
	
		return "";
	}

	/**
	 * Returns a row only when the index is in range, the slot is not empty and the offer can be
	 * bought, so callers never receive a non-buyable or empty offer.
	 */
	public MarketListItem getSelectedItem() {
	
		if (_selectedItem < 0)
			return null;
			
		if (_selectedItem >= _items.length)
			return null;
		
		if (_items[_selectedItem]._marketId == 0) 
			return null;
			
		if (!_items[_selectedItem]._canBuy)
			return null;
		
		return _items[_selectedItem];
	}

	// abstract implementation
	public void setValue(String val) {
		
		_itemId = 0;
		
		StringTokenizer dat = new StringTokenizer(val, ",");
		if (!dat.hasMoreElements())
			return;
	
		String txt = dat.nextToken();
		int id     = Integer.parseInt(txt);
		
		if (!dat.hasMoreElements())
			return;
	
		txt        = dat.nextToken();
		int first  = Integer.parseInt(txt);
		
		if (!dat.hasMoreElements())
			return;
	
		txt        = dat.nextToken();
		int sort   = Integer.parseInt(txt);
		
		if (!dat.hasMoreElements())
			return;
	
		txt        = dat.nextToken();
		int more   = Integer.parseInt(txt);
		
		// Clears the visible rows before parsing, so a payload that is cut short never shows the
		// previous page's rows.
		_items = new MarketListItem[_items.length];
		
		MarketListItem[] items = new MarketListItem[_items.length];
		for (int i = 0; i < _items.length; i++) {
			
			if (!dat.hasMoreElements())
				return;
	
			txt  = dat.nextToken();
			int  mid  = Integer.parseInt(txt);
			
			if (!dat.hasMoreElements())
				return;
	
			String  name  = dat.nextToken();
			
			if (!dat.hasMoreElements())
				return;
	
			txt  = dat.nextToken();
			long prc = Long.parseLong(txt);
			
			if (!dat.hasMoreElements())
				return;
	
			txt  = dat.nextToken();
			long cnt = Long.parseLong(txt);
			
			if (!dat.hasMoreElements())
				return;
	
			txt  = dat.nextToken();
			long tme = Long.parseLong(txt);
			
			if (!dat.hasMoreElements())
				return;
	
			txt  = dat.nextToken();
			int cnb  = Integer.parseInt(txt);
			
			MarketListItem item = new MarketListItem();
			
			item._marketId = mid;
			item._price    = prc;
			item._count    = cnt;
			item._time     = tme;
			item._canBuy   = (cnb > 0);
			item._playerName = name;
			
			// Time is divided by 1000 before formatting; for example, 90000 is passed on as 90.
			item._line = name+"\t155\t"+cnt+"\t70\t"+GameCurrency.asStringSpaces(prc)+"\t60\t"+Util.toTimeString(tme / 1000);
			
			items[i] = item;
		}
		
		_items = items;
		_itemId = id;
		_first = first;
		// The sort code from the payload overrides whatever the buttons last set, so the arrows
		// always reflect the order the data actually arrived in.
		_sort  = MarketSortType.fromInt(sort);
		_moreElem = (more > 0);
		_selectedItem = -1;
		
		// image
		_itemImage = GameResources.getInstance().getItemImageM(_itemId);
		_itemName  = GameClient.getItemTable().getName(_itemId);
		
		updateSortButtons();
		
		// repaint
		repaint();
		
		// update parent
		if (_controller != null)
			_controller.updateController(this);
	}

	// override
	public void setEnabled(boolean val) {
	
		super.setEnabled(val);

		updateSortButtons();
	}
	
	/**
	 * Buttons show only when an item is chosen and the panel is enabled. The active column's
	 * button gets 1 for ascending and 5 for descending, and the other button gets 11, the value
	 * both were constructed with.
	 */
	private void updateSortButtons() {
	
		_btnPriSort.setVisible(_itemId > 0 && isEnabled());
		_btnTimSort.setVisible(_itemId > 0 && isEnabled());
		
		switch(_sort) {
		
			case PRICE_ASC:
				_btnPriSort.setDirection(1);
				_btnTimSort.setDirection(11);
			break;
			case PRICE_DESC:
				_btnPriSort.setDirection(5);
				_btnTimSort.setDirection(11);
			break;
			case TIME_ASC:
				_btnPriSort.setDirection(11);
				_btnTimSort.setDirection(1);
			break;
			case TIME_DESC:
				_btnPriSort.setDirection(11);
				_btnTimSort.setDirection(5);
			break;
			default:
				_btnPriSort.setDirection(11);
				_btnTimSort.setDirection(11);
		}
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	
		if (!isEnabled())
			return;
			
		if (_itemId <= 0)
			return;
		
		// check arrows
		if (e.getY() >= ARROW_TOP) {
		
			checkClickArrows(e.getX(), e.getY());
			return;
		}
			
		int nr = getLineUnderMouse(e.getX(), e.getY());
		
		if (nr < 0)
			return;
		
		// The row is stored without checking for an empty slot; getSelectedItem does that
		// filtering when asked.
		_selectedItem = nr;
		
		if (_controller != null)
			_controller.updateController(this);
	}
	
	/**
	 * The arrows are drawn at half their image size, so the hit zones are half-width too. Example:
	 * with getWidth() 400 and an image 40 wide, sw is 20, so the left zone is x 15..35, the right
	 * zone is x 365..385, and anything between returns.
	 */
	private void checkClickArrows(int x, int y) {
	
		if (_controller == null)
			return;
		
		// check arrows
		int sw = _prawoImage.getWidth()  / 2;
		int sh = _prawoImage.getHeight() / 2;
		int w  = getWidth();
		
		// Uses half the image height, matching the scaled arrow drawn in paintComponent.
		if (y > ARROW_TOP + sh)
			return;
			
		if (x < ARROW_LEFT)
			return;
		
		if (x > ARROW_LEFT + sw && x < w - sw - ARROW_LEFT)
			return;
			
		if (x > w - ARROW_LEFT)
			return;
		
		// The panel's midline decides which arrow was hit once x is known to lie in one of the two
		// zones.
		if (x < w / 2) {
		
			if (_first == 0)
				return;
				
			// Steps back one page and clamps at zero; for example, _first 5 requests 0 instead of
			// -5.
			int f = _first - 10;
			
			if (f < 0)
				f = 0;
			
			_controller.fireHref("html market offer "+MarketDirection.toInt(_direction)+" "+_itemId+" "+f);
			return;
		}
		
		// check more elements
		if (!_moreElem)
			return;
			
		// Paging requests send no sort code, unlike btnSortClicked.
		_controller.fireHref("html market offer "+MarketDirection.toInt(_direction)+" "+_itemId+" "+(_first+10));
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseDragged(MouseEvent e) {	
	}

	public void mouseMoved(MouseEvent e) {
	
		if (_items == null)
			return;
			
		if (!isEnabled())
			return;
			
		if (_itemId <= 0)
			return;
		
		int nr = getLineUnderMouse(e.getX(), e.getY());
		
		if (nr < 0) {
			_cursor.setVisible(false);
			return;
		}
		
		// Empty slots hide the cursor. A buyable row shows green and a non-buyable row red,
		// matching the null that getSelectedItem returns for the latter.
		if (_items[nr]._marketId == 0) {
			_cursor.setVisible(false);
			return;
		}
		
		if (_items[nr]._canBuy)
			_cursor.makeGreen();
		else
			_cursor.makeRed();
		
		// Matches getLineUnderMouse's bands: with _normalHei 15 and nr 2, the cursor top is
		// 53+30+1 = 84 and its height is 14.
		_cursor.setBounds(ITEMS_LEFT - 2, ITEMS_TOP + _normalHei * nr + 1, getWidth() - ITEMS_LEFT*2 + 4, _normalHei - 1);
		_cursor.setVisible(true);
	}

	/**
	 * Rows are _normalHei-tall bands starting at ITEMS_TOP; for example, with height 15, y 90
	 * gives (90-53)/15 = 2. Before the first paint _normalHei is 0, so the band is empty and the
	 * range check returns -1 before the division is reached.
	 */
	private int getLineUnderMouse(int x, int y) {
	
		if (_items == null)
			return -1;
		
		int top    = ITEMS_TOP;
		int right  = getWidth() - ITEMS_LEFT;
			
		if (x < ITEMS_LEFT)
			return -1;
			
		if (x > right)
			return -1;
			
		if (y < top)
			return -1;
			
		if (y >= top + _items.length * _normalHei)
			return -1;	
		
		y -= top;
		
		return y / _normalHei;
	}
	
	protected void paintComponent(Graphics g) {

		Util.activateAntiAliasing(g);
		
		super.paintComponent(g);

		// borders
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		g.drawLine(0, 0, getSize().width, 0);
		g.drawLine(0, 0, 0, getSize().height - 6);
		g.drawLine(0, getSize().height - 6, getSize().width, getSize().height - 6);
		g.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height - 6);
		
		// Metrics and text widths are measured once, on the first paint, because a Graphics is
		// needed to get them; hit-testing relies on _normalHei set here.
		if (_metrics == null) {
		
			_metrics     = g.getFontMetrics(_fontNormal);
			_metricsB    = g.getFontMetrics(_fontBold);
			_normalHei   = _metrics.getHeight();
			_wybWidth    = _metrics.stringWidth(WYBIERZ);
			_wofWidth    = _metrics.stringWidth(WYB_TRYB);
			_czekajWidth = _metrics.stringWidth(CZEKAJ);
			_cenaWidth   = _metrics.stringWidth(CENA);
		}
		
		// Three display modes: prompt when no item is chosen, a wait message while disabled, and
		// the full list otherwise.
		if (_itemId <= 0 && isEnabled()) {
		
			g.setFont(_fontNormal);
			g.setColor(Color.BLACK);
		
			g.drawString(WYBIERZ, getWidth() / 2 - _wybWidth / 2, 30 + getHeight()/2 - _arrowImage.getHeight() / 2 + 5);
			g.drawImage(_arrowImage, getWidth() / 2 - _arrowImage.getWidth() / 2, 30 + getHeight()/2 - _arrowImage.getHeight() / 2, null);
			
			g.drawImage(_arrUpImage, getWidth() / 2 - _arrUpImage.getWidth() / 2, 5, null);
			g.drawString(WYB_TRYB, getWidth() / 2 - _wofWidth / 2, 5 + _arrUpImage.getHeight() + _normalHei - 5);
			
			return;
		}
		
		if (!isEnabled()) {
		
			g.setFont(_fontNormal);
			g.setColor(Color.BLACK);
		
			g.drawString(CZEKAJ, getWidth() / 2 - _czekajWidth / 2, getHeight()/2);
			
			return;
		}
		
		// nie drukuj listy bez towaru
		if (_itemImage == null)
			return;
		
		g.setFont(_fontNormal);
		g.setColor(Color.BLACK);

		int x = 10, y = 10;
		
		g.drawImage(_itemImage, x, y, null);
		
		x += _itemImage.getWidth() + 10;
		y += _normalHei;
		g.drawString(_itemName, x, y);
		
		x = 10;
		y = TAB_TOP;
		g.setFont(_fontBold);
		
		if (_direction == MarketDirection.DIR_SELL)
			Util.drawTabbedString(g, x, y, getWidth() - 20, _metricsB, NAGLOWEK_SPRZ);
		else
			Util.drawTabbedString(g, x, y, getWidth() - 20, _metricsB, NAGLOWEK_SKUP);
		
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		// After the double line y is TAB_TOP+3, which equals ITEMS_TOP, so each row's separator
		// falls at the bottom edge of the band that getLineUnderMouse and the cursor use for that
		// row.
		y += 2;
		g.drawLine(x, y, getWidth() - 10, y);
		y++;
		g.drawLine(x, y, getWidth() - 10, y);
		
		x = ITEMS_LEFT;
		for (int i = 0; i < _items.length; i++) {
		
			y += _normalHei;
			
			if (_items[i] == null || _items[i]._marketId == 0)
				continue;
			
			g.drawLine(x, y, getWidth() - ITEMS_LEFT, y);
		}
		
		// Text baselines restart from TAB_TOP, so row i's text sits at 50+(i+1)*h, three pixels
		// above its separator line.
		y = TAB_TOP;
		g.setColor(Color.BLACK);
		g.setFont(_fontNormal);
		for (int i = 0; i < _items.length; i++) {
		
			y += _normalHei;
			
			if (_items[i] == null || _items[i]._marketId == 0)
				continue;
			
			// Non-buyable offers are drawn dark gray, and black is restored so the next row starts
			// from the usual color.
			if (!_items[i]._canBuy)
				g.setColor(Color.DARK_GRAY);
			
			Util.drawTabbedString(g, x, y, getWidth() - 30, _metrics, _items[i]._line);
			
			if (!_items[i]._canBuy)
				g.setColor(Color.BLACK);
		}

		x = ARROW_LEFT;
		y = ARROW_TOP;
		
		int sw = _prawoImage.getWidth();
		int sh = _prawoImage.getHeight();
		
		// The enabled left arrow shows only when _first is above 0, the same condition
		// checkClickArrows uses before paging back; both arrows are scaled to half size.
		if (_first > 0)
			g.drawImage(_lewoImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
		else
			g.drawImage(_lewoDisImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
		
		x = getWidth() - sw / 2 - ARROW_LEFT;
		// The enabled right arrow follows _moreElem, the same flag that gates forward paging.
		if (_moreElem)
			g.drawImage(_prawoImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
		else
			g.drawImage(_prawoDisImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
			
		// print required terrain type
		int tx = getWidth() - LABEL_WIDTH - 90, ty = 0;
		g.setFont(_fontSmall);
		int nx = tx, ny = ty + 12;
		g.drawString("Wymagany teren:", nx, ny);
		
		// Terrain lines are 11 pixels apart; when the item is neither plain nor forest, a single
		// "Brak" line is drawn.
		ny += 11;
		boolean isTerr = false;
		if (GameClient.getItemTable().isPlainItem(_itemId)) {
		
			g.drawString("- R\u00f3wnina", nx, ny);
			isTerr = true;
			
			ny += 11;
		}
		
		if (GameClient.getItemTable().isForestItem(_itemId)) {
		
			g.drawString("- Las", nx, ny);
			isTerr = true;
			
			ny += 11;
		}
		
		if (!isTerr) {
		
			g.drawString("  Brak", nx, ny);
		}
		
		g.setFont(_fontNormal);

		// print shop price
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		
		tx = getWidth() - LABEL_WIDTH - 5;
		ty += 2;
		
		// The card background is stretched to LABEL_WIDTH wide and two text rows tall, framing the
		// label and price lines.
		g.drawImage(_kartaImage, tx, ty, tx + LABEL_WIDTH, ty + _normalHei * 2 - 2, 0, 0, _kartaImage.getWidth() - 1, _kartaImage.getHeight() - 1, null);
		
		String cena = "---";
		
		// The price shows "---" unless the item table reports more than zero fields for this item.
		if (GameClient.getItemTable().getFields(_itemId) > 0) {
		
			long onePrice = GameClient.getItemTable().getPrice(_itemId);
			cena = GameCurrency.asStringSpaces(onePrice);
		}
		
		int cwidth = _metrics.stringWidth(cena);
		
		// Both strings are centred on the card, with the label on its first row and the price on
		// its second.
		g.drawString(CENA, tx + LABEL_WIDTH / 2 - _cenaWidth / 2, ty + _normalHei - 5);
		g.drawString(cena, tx + LABEL_WIDTH / 2 - cwidth/2, ty + _normalHei * 2 - 5);
	}
}
