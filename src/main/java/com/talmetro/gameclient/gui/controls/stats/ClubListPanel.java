/*
 * Shows a paged table of 15 clubs per page, filled from a comma-separated string given to
 * setValue, and drawn with a header, row lines, a recruit icon per row and page arrows. Sort
 * buttons, arrow clicks and row clicks do not change the table themselves: each sends an "html
 * club ..." request through _controller.fireHref, and a true result clears _haveData so the wait
 * text shows until setValue delivers the next page. Mouse motion moves a CursorPanel over the row
 * under the pointer, using the same row geometry as painting and clicks.
 */
package com.talmetro.gameclient.gui.controls.stats;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.CursorPanel;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyArrowButton;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.types.ClubSortType;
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

/**
 * Control do wyświetlania tabelki z listą klubów
 */
public class ClubListPanel extends BaseHtmlObject implements MouseListener, MouseMotionListener {

	/**
	 * One parsed table row; the outer class writes the private fields directly while parsing, and
	 * a club id of 0 marks a row that painting and mouse handling treat as empty.
	 */
	public class ClubListItem {
		private int _clubId;
		private String _clubName;
		private int _clubLvl;
		private int _points;
		private int _members;
		private boolean _recruit;
		/**
		 * Display text for the row, built once in setValue so painting only has to pass it to
		 * Util.drawTabbedString.
		 */
		private String _line;

		public int getClubId() {
			return _clubId;
		}
		public String getClubName() {
			return _clubName;
		}
		public int getClubLvl() {
			return _clubLvl;
		}
		public int getPoints() {
			return _points;
		}
		public int getMembers() {
			return _members;
		}
		public boolean isRecruit() {
			return _recruit;
		}
	}

	private static final String CZEKAJ = "Czekaj";
	/**
	 * Uses the same tab-separated pattern of text and numbers as each row's _line, so header and
	 * rows are laid out by the same Util.drawTabbedString call.
	 */
	private static final String NAGLOWEK = " Lp.\t45\tNazwa klubu\t250\tPoziom\t88\tPunkty\t62\tCzłonkowie\t90\tNabór";

	/**
	 * Equals TAB_TOP + 3, the y of the second header underline, so rows and hit-testing start
	 * right below the header.
	 */
	private static final int ITEMS_TOP		= 23;
	private static final int ITEMS_LEFT		= 15;
	private static final int TAB_TOP		= 20;
	private static final int ARROW_LEFT		= 15;
	private static final int ARROW_TOP		= 300;

	// liczba klubów na stronie
	private static final int _ITEMS			= 15;

	/**
	 * Stays null until the first paint, which caches the metrics, the row height _normalHei and
	 * the wait-text width.
	 */
	private FontMetrics _metrics = null;
	private int _normalHei = 0;
	private int _czekajWidth = 0;
	private Font _fontNormal = null;
	/**
	 * True only after setValue has parsed a full page; while false, painting shows the wait text
	 * and mouse handlers do nothing.
	 */
	private boolean _haveData = false;
	/**
	 * Zero-based index of the first club on the shown page, taken from the server data and sent
	 * back in every request.
	 */
	private int _first = 0;
	private int _totalCount = 0;

	private ClubSortType _sort = ClubSortType.NONE;

	private BufferedImage _lewoDisImage = null;
	private BufferedImage _prawoDisImage = null;
	private BufferedImage _lewoImage = null;
	private BufferedImage _prawoImage = null;
	private BufferedImage _vImage = null;
	private BufferedImage _xImage = null;

	private ClubListItem[] _items;

	private CursorPanel _cursor = null;

	private MyArrowButton _btnNamSort;
	private MyArrowButton _btnLvlSort;
	private MyArrowButton _btnPtsSort;
	private MyArrowButton _btnMemSort;

	/**
	 * The four sort buttons sit above the header columns, and each listener passes its own button
	 * so btnSortClicked can tell the columns apart.
	 */
	public ClubListPanel(Color background) {
		super();
		setLayout(null);

		setBackground(background);
		_haveData = false;

		_fontNormal = GameResources.getInstance().FONT_HTML;

		_lewoDisImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO_DLG_DIS;
		_lewoImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO_DLG_EN;
		_prawoDisImage = GameResources.getInstance().G_ELE_STRZALKA_PRAWO_DLG_DIS;
		_prawoImage = GameResources.getInstance().G_ELE_STRZALKA_PRAWO_DLG_EN;

		_vImage = GameResources.getInstance().G_ELE_OK;
		_xImage = GameResources.getInstance().G_ELE_CANCEL;

		_items = new ClubListItem[_ITEMS];

		_cursor = new CursorPanel();
		add(_cursor);
		_cursor.setVisible(false);

		_btnNamSort = new MyArrowButton(11);
		_btnNamSort.setFullFrame(true);
		_btnNamSort.setBackground(new Color(255, 153, 0));
		_btnNamSort.setFont(_fontNormal);
		_btnNamSort.setToolTipText("");
		add(_btnNamSort);
		_btnNamSort.setBounds(130, 8, 15, 14);
		_btnNamSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnNamSort.setUI(MyButtonUI.createUI());
		_btnNamSort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSortClicked(_btnNamSort);				
			}
		});

		_btnLvlSort = new MyArrowButton(11);
		_btnLvlSort.setFullFrame(true);
		_btnLvlSort.setBackground(new Color(255, 153, 0));
		_btnLvlSort.setFont(_fontNormal);
		_btnLvlSort.setToolTipText("");
		add(_btnLvlSort);
		_btnLvlSort.setBounds(350, 8, 15, 15);
		_btnLvlSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnLvlSort.setUI(MyButtonUI.createUI());
		_btnLvlSort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSortClicked(_btnLvlSort);				
			}
		});

		_btnPtsSort = new MyArrowButton(11);
		_btnPtsSort.setFullFrame(true);
		_btnPtsSort.setBackground(new Color( 255, 153, 0 ) );
		_btnPtsSort.setFont(_fontNormal);
		_btnPtsSort.setToolTipText("");
		add(_btnPtsSort);
		_btnPtsSort.setBounds(435, 8, 15, 15);
		_btnPtsSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnPtsSort.setUI(MyButtonUI.createUI());
		_btnPtsSort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSortClicked(_btnPtsSort);				
			}
		});

		_btnMemSort = new MyArrowButton(11);
		_btnMemSort.setFullFrame(true);
		_btnMemSort.setBackground(new Color( 255, 153, 0 ) );
		_btnMemSort.setFont(_fontNormal);
		_btnMemSort.setToolTipText("");
		add(_btnMemSort);
		_btnMemSort.setBounds(522, 8, 15, 15);
		_btnMemSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnMemSort.setUI(MyButtonUI.createUI());
		_btnMemSort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSortClicked(_btnMemSort);				
			}
		});

		setEnabled(true);

		addMouseListener(this);
		addMouseMotionListener(this);

		// _haveData is still false here, so this call hides the sort buttons until the first
		// setValue.
		updateSortButtons();
	}

	/**
	 * Picks the next sort for the clicked column: ascending, or descending if that column is
	 * already ascending. For example, name descending clicked again gives name ascending. _sort
	 * itself only changes when setValue receives the reply.
	 */
	private void btnSortClicked(MyArrowButton btn) {
		ClubSortType old = _sort;
		ClubSortType news = _sort;

		if( btn == _btnNamSort ) {
			if( _sort == ClubSortType.NAME_ASC ) {
				news = ClubSortType.NAME_DESC;
			}
			else {
				news = ClubSortType.NAME_ASC;
			}
		}
		else if( btn == _btnLvlSort ) {
			if( _sort == ClubSortType.LEVEL_ASC ) {
				news = ClubSortType.LEVEL_DESC;
			}
			else {
				news = ClubSortType.LEVEL_ASC;
			}
		}
		else if( btn == _btnPtsSort ) {
			if( _sort == ClubSortType.POINT_ASC ) {
				news = ClubSortType.POINT_DESC;
			}
			else {
				news = ClubSortType.POINT_ASC;
			}
		}
		else if( btn == _btnMemSort ) {
			if( _sort == ClubSortType.MEMBER_ASC ) {
				news = ClubSortType.MEMBER_DESC;
			}
			else {
				news = ClubSortType.MEMBER_ASC;
			}
		}

		// For the four sort buttons the new sort always differs from the old, so this return is
		// reached only when btn matches none of them.
		if( news == old ) {
			return;
		}

		// Asks for the current page again, keeping the offset _first, with the new sort code.
		_haveData = !_controller.fireHref("html club list "+ _first +" "+ ClubSortType.toInt(news));
		repaint();
	}

	@Override
	public String getValue() {
		return ""; // zawsze pusty
	}

	/**
	 * Ustawia wartosc
	 * Format danych: first,sort,total,id,name,pts,lvl,count,isRecruit,id,name,pts,lvl,count,isRecruit,id,name,pts,lvl,count,isRecruit,...
	 */
	@Override
	public void setValue(String val) {
		// Reads first, sort and total, then six tokens per row for all 15 rows. StringTokenizer
		// skips empty fields, so a club name must not contain a comma or every later field shifts.
		// A non-numeric token makes Integer.parseInt throw NumberFormatException.
		StringTokenizer dat = new StringTokenizer(val,",");

		if( !dat.hasMoreElements() ) {
			return;
		}
		String txt = dat.nextToken(); // first
		int first = Integer.parseInt(txt);

		if( !dat.hasMoreElements() ) {
			return;
		}
		txt = dat.nextToken(); // sort
		int sort = Integer.parseInt(txt);

		if( !dat.hasMoreElements() ) {
			return;
		}
		txt = dat.nextToken(); // total
		int total = Integer.parseInt(txt);

		// The table is emptied before parsing, so a string that runs out of tokens inside the loop
		// leaves all rows null while _first, _sort and _totalCount keep their old values.
		_items = new ClubListItem[_items.length];
		ClubListItem item = null;
		ClubListItem[] items = new ClubListItem[_items.length];
		PlayerStatus ps = PlayerStatus.getInstance();
		int cid, pts, lvl, cnt, rec;
		String name = "";

		for( int i=0; i<_items.length; ++i ) {

			// ClubId
			if( !dat.hasMoreElements() ) {
				return;
			}
			txt = dat.nextToken(); // ClubId
			cid = Integer.parseInt(txt); 

			// Nazwa
			if( !dat.hasMoreElements() ) {
				return;
			}
			name = dat.nextToken(); // nazwa klubu

			// Pts
			if( !dat.hasMoreElements() ) {
				return;
			}
			txt = dat.nextToken(); // pts
			pts = Integer.parseInt(txt);

			// Level
			if( !dat.hasMoreElements() ) {
				return;
			}
			txt = dat.nextToken(); // lvl
			lvl = Integer.parseInt(txt);

			// Members
			if( !dat.hasMoreElements() ) {
				return;
			}
			txt = dat.nextToken(); // count
			cnt = Integer.parseInt(txt);

			// Recruit
			if( !dat.hasMoreElements() ) {
				return;
			}
			txt = dat.nextToken(); // isRecruit
			rec = Integer.parseInt(txt);

			item = new ClubListItem();

			item._clubId = cid;
			item._clubName = name;
			item._clubLvl = lvl;
			item._points = pts;
			item._members = cnt;
			// Any positive value means recruiting; 0 or a negative value shows the cancel icon.
			item._recruit = rec>0;

			// The row number is the offset plus the index plus one; with first = 30, row i = 0
			// shows 31. The recruit column is left empty because its icon is drawn separately in
			// paintComponent.
			item._line =
				"" +
				(	 (first+i+1)+"\t45"+									// numer
					"\t"+
					name+													// nazwa
					"\t225"+												// tabulator
					"\t\b"+	lvl+											// poziom
					"\t63"+													// tabulator
					"\t\b"+	ps.getAsSpacedString(pts)+						// punkty
					"\t85"+													// tabulator
					"\t\b"+	cnt+											// cnt
					"\t87"+													// tabulator
					"\t\b"+"");
			// dodaj
			items[i] = item;

		}

		// These fields change only after all rows have parsed, so a short string never updates the
		// page state.
		_items = items; // przepisz

		_first = first;
		_sort = ClubSortType.fromInt(sort);
		_totalCount = total;
		_haveData = true;

		updateSortButtons();
		repaint();

	}

	/**
	 * The active column gets one arrow direction for ascending and another for descending; every
	 * other column gets 11, the value the buttons were created with.
	 */
	private void updateSortButtons() {
		_btnNamSort.setVisible(_haveData);
		_btnLvlSort.setVisible(_haveData);
		_btnPtsSort.setVisible(_haveData);
		_btnMemSort.setVisible(_haveData);

		switch( _sort ) {
			case NAME_ASC:
				_btnNamSort.setDirection(1);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(11);
				break;
			case NAME_DESC:
				_btnNamSort.setDirection(5);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(11);
				break;
			case LEVEL_ASC:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(1);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(11);
				break;
			case LEVEL_DESC:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(5);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(11);
				break;
			case POINT_ASC:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(1);
				_btnMemSort.setDirection(11);
				break;
			case POINT_DESC:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(5);
				_btnMemSort.setDirection(11);
				break;
			case MEMBER_ASC:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(1);
				break;
			case MEMBER_DESC:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(5);
				break;
			default:
				_btnNamSort.setDirection(11);
				_btnLvlSort.setDirection(11);
				_btnPtsSort.setDirection(11);
				_btnMemSort.setDirection(11);
		}

	}

	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);

		super.paintComponent(g);

		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);

		// The bottom edge is drawn 6 pixels above the panel's height.
		g.drawLine(0, 0, getSize().width, 0);
		g.drawLine(0, 0, 0, getSize().height-6);
		g.drawLine(0, getSize().height-6, getSize().width, getSize().height-6);
		g.drawLine(getSize().width-1, 0, getSize().width-1, getSize().height-6);

		if( _metrics == null ) {
			_metrics = g.getFontMetrics(_fontNormal);
			_normalHei = _metrics.getHeight();
			_czekajWidth = _metrics.stringWidth(CZEKAJ);
		}

		// A disabled panel paints the wait text even when it holds data.
		if( isEnabled() && _haveData ) {
			int x = ITEMS_LEFT - 5;
			int y = TAB_TOP - 10;

			// Nagłówek tabelki
			y = TAB_TOP;
			x = ITEMS_LEFT - 5;

			g.setFont(_fontNormal);
			g.setColor(Color.BLACK);
			Util.drawTabbedString(
				g,x,y,getWidth()-2*x,_metrics,
				NAGLOWEK
				);

			// podwójna linia pod nagłówkiem
			g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
			// Header baseline is TAB_TOP = 20, so the double underline lands at y = 22 and 23; the
			// second line is where ITEMS_TOP starts.
			y += 2; g.drawLine(x,y,getWidth()-x,y);
			++y; g.drawLine(x,y,getWidth()-x,y);

			x += 5;

			// linie w tabelce
			for( int i=0; i<_items.length; ++i ) {
				// Separators start from y = 23, so with a row height of 16 the line under row 0 is
				// at 39 and under row 1 at 55.
				y += _normalHei;

				// Empty rows get neither a separator nor text, so a short last page ends with
				// blank space.
				if( (_items[i] != null) && (_items[i]._clubId != 0) ) {
					g.drawLine(x,y,getWidth()-x,y);
				}
			}

			// Itemy tabelki
			x = ITEMS_LEFT;
			y = TAB_TOP;
			g.setColor(Color.BLACK);
			g.setFont(_fontNormal);

			int iw = _vImage.getWidth();
			int ih = _vImage.getHeight();
			BufferedImage img = null;

			for( int i=0; i<_items.length; ++i ) {
				// Text baselines start from TAB_TOP = 20, so with height 16 row 0 sits at 36, just
				// above its separator at 39.
				y += _normalHei;

				if( (_items[i] != null) && (_items[i]._clubId != 0) ) {

					Util.drawTabbedString(
						g, x, y, 520, _metrics, _items[i]._line);

					if( _items[i]._recruit ) {
						img = _vImage;
					}
					else {
						img = _xImage;
					}

					// The icon is scaled into a box ending 2 * ITEMS_LEFT from the right edge,
					// spanning from baseline - height + 3 to baseline + 5.
					g.drawImage(
						img,getWidth()-x-x-_normalHei,y-_normalHei+3,
						getWidth()-x-x,y+5,0,0,iw,ih,null);

				}
			}

			// Strzałki przerzucania stron
			x = ARROW_LEFT;
			y = ARROW_TOP;
			int sw = _prawoImage.getWidth();
			int sh = _prawoImage.getHeight();

			// The arrows are drawn at half their image size; left is live only when an earlier
			// page exists.
			if( _first > 0 ) {
				g.drawImage(_lewoImage, x, y, x+sw/2, y+sh/2, 0, 0, sw, sh, null);
			}
			else {
				g.drawImage(_lewoDisImage, x, y, x+sw/2, y+sh/2, 0, 0, sw, sh, null);
			}

			x = getWidth() - sw/2 - ARROW_LEFT;

			// With 31 clubs and first = 15, 30 < 31 so the right arrow is live; at first = 30 it
			// is drawn disabled.
			if( _first+_ITEMS < _totalCount ) {
				g.drawImage(_prawoImage, x, y, x+sw/2, y+sh/2, 0, 0, sw, sh, null);
			}
			else {
				g.drawImage(_prawoDisImage, x, y, x+sw/2, y+sh/2, 0, 0, sw, sh, null);
			}

			// Current page is first / 15 + 1 and the total is total / 15 rounded up; with total 31
			// and first 30 this gives "3 / 3".
			String txt = "" + ((_first/_ITEMS)+1) + " / " + ((_totalCount/_ITEMS) + ((_totalCount%_ITEMS)==0?0:1));
			int wid = _metrics.stringWidth(txt);
			g.drawString(txt, (getWidth() - wid)/2, y+sh/2-_normalHei/4+3 );

		}
		else {
			g.setFont(_fontNormal);
			g.setColor(Color.BLACK);
			g.drawString(CZEKAJ, getWidth()/2-_czekajWidth/2, getHeight()/2);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		if( !isEnabled() ) {
			return;
		}

		if( !_haveData ) {
			return;
		}

		// Everything at or below ARROW_TOP is treated as the arrow row, so table rows never reach
		// that far.
		if( e.getY() >= ARROW_TOP ) { // strzałki przerzucenia stron tabeli
			checkClickArrows(e.getX(), e.getY());
			return;
		}

		int nr = getLineUnderMouse(e.getX(), e.getY());

		if( nr >= 0 && _items[nr] != null && _items[nr]._clubId != 0 ) {

			if( _controller == null ) {
				return;
			}

			// Requests details for the clicked club, passing the current offset and sort so they
			// can be sent back for the same page.
			_haveData = !_controller.fireHref("html club details "+ _items[nr]._clubId +" "+ _first +" "+ ClubSortType.toInt(_sort));
			repaint();

			return;
		}

	}

	private void checkClickArrows(int x, int y) {
		if( _controller == null ) {
			return;
		}

		// Hit boxes match the half-size arrows drawn in paintComponent.
		int sw = _prawoImage.getWidth()/2;
		int sh = _prawoImage.getHeight()/2;

		int w = getWidth();

		// mouseReleased has already checked y >= ARROW_TOP, so only the lower bound of the arrow
		// row is left to test.
		if( (y >ARROW_TOP+sh) ) {
			return;
		}

		if( x < ARROW_LEFT ) {
			return;
		}

		// Rejects clicks in the gap between the two arrows; together with the checks around it, x
		// must fall in [15, 15 + sw] or [w - sw - 15, w - 15].
		if( (x > ARROW_LEFT + sw) && (x < w-sw-ARROW_LEFT) ) {
			return;
		}

		if( x > w - ARROW_LEFT ) {
			return;
		}

		if( x < (w/2) ) {
			// lewa strzałka
			if( _first == 0 ) {
				return;
			}

			// Steps back one page and clamps at 0; first = 30 gives 15, first = 10 gives 0.
			int f = _first - _ITEMS;

			if( f < 0 ) {
				f = 0;
			}

			// Page requests send only the offset, without a sort code.
			_haveData = !_controller.fireHref("html club list "+ f);
			repaint();
		}
		else {
			// prawa strzalka
			if( _first + _ITEMS >= _totalCount ) {
				return;
			}

			// Sent only when the next offset is still below the total, so the right arrow never
			// asks for an empty page.
			_haveData = !_controller.fireHref("html club list "+ (_first + _ITEMS));
			repaint();
		}

	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {

		if( _items == null ) {
			return;
		}

		if( !isEnabled() ) {
			return;
		}

		if( !_haveData ) {
			return;
		}

		// Hides the cursor off the table or over an empty row, so it only marks rows that a click
		// would open.
		int nr = getLineUnderMouse(e.getX(), e.getY());

		if( nr < 0 ) {
			_cursor.setVisible(false);
			return;
		}

		if( _items[nr] == null || _items[nr]._clubId == 0 ) {
			_cursor.setVisible(false);
			return;
		}

		// ustaw cursor

		int x = ITEMS_LEFT-2;
		int y = ITEMS_TOP;

		x = ITEMS_LEFT-2;
		// Row nr starts at ITEMS_TOP + height * nr; adding 1 and using height - 1 keeps the cursor
		// between that row's separator lines.
		y += _normalHei * nr + 1;

		_cursor.setBounds(x, y, getWidth()-2*ITEMS_LEFT+4, _normalHei-1);
		_cursor.setVisible(true);

	}

	/**
	 * Returns the row index under the point, or -1 outside the horizontal margins or outside the
	 * 15 rows. For example, with height 16, y = 50 gives (50 - 23) / 16 = 1.
	 */
	private int getLineUnderMouse(int x, int y) {

		if( _items == null ) {
			return -1;
		}

		int x1 = ITEMS_LEFT;
		int x2 = getWidth()-x1;

		if( x < x1 ) {
			return -1;
		}

		if( x > x2 ) {
			return -1;
		}

		if( y < ITEMS_TOP ) {
			return -1;
		}

		// The table always spans 15 rows, empty ones included, so callers must still check the
		// returned row for null or id 0.
		if( y >= ITEMS_TOP+_items.length*_normalHei ) {
			return -1;
		}

		y = y-ITEMS_TOP;
		return y / _normalHei;
	}

}
