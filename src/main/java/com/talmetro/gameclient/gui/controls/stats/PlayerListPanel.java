/*
 * Shows one page of a player ranking table and asks for new pages through the inherited
 * _controller. Clicks on the sort arrows, the paging arrows or the search button, and Enter in the
 * name field, each send an "html rank ..." command via _controller.fireHref. The reply arrives as
 * a comma-separated string in setValue, which rebuilds fifteen rows and the paging state. The
 * _haveData flag ties these together: a request that fireHref answers with true clears it, which
 * hides the controls and paints the CZEKAJ text, and setValue sets it again. Painting, hover and
 * click hit-testing all share _normalHei, which stays 0 until the first paint measures the font.
 */
package com.talmetro.gameclient.gui.controls.stats;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.CursorPanel;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyArrowButton;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.gui.forms.RichDialog;
import com.talmetro.gameclient.types.PlayerSortType;
import com.talmetro.gameclient.util.TextFieldFilter;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Also serves as its own mouse listener for row hover and clicks, and as a key listener on the
 * name field.
 */
public class PlayerListPanel extends BaseHtmlObject implements MouseListener, MouseMotionListener, KeyListener {
    /**
     * Painted centred whenever the panel is disabled or has no data; its width is cached in
     * _czekajWidth on the first paint.
     */
    private static final String CZEKAJ = "Czekaj";
    /**
     * Header row for Util.drawTabbedString: cell texts alternate with numbers, the same pattern
     * each row's _line follows.
     */
    private static final String NAGLOWEK = " Lp.\t45\tImi\u0119 gospodarza\t275\tPoziom\t103\tPunkty\t103\tZ\u0142om\t80\tBijatyka";
    private static final String UWAGA1 = "Uwaga: Punkty w rankingu aktualizowane s\u0105 z niewielkim op\u00f3\u017anieniem. ";
    private static final String SZUKAJ = "Szukaj gospodarza:";

    /**
     * Top of the first row for hit-testing and the hover cursor, while text baselines start from
     * TAB_TOP; row n spans ITEMS_TOP + n*_normalHei up to ITEMS_TOP + (n+1)*_normalHei.
     */
    private static final int ITEMS_TOP = 23;
    private static final int ITEMS_LEFT = 15;
    private static final int TAB_TOP = 20;

    /**
     * One ranking row, filled field by field in setValue; _line holds the prebuilt tabbed text
     * that paint draws for it.
     */
    public class PlayerListItem {
        private int _playerId;
        private String _playerName;
        private int _playerLvl;
        private long _points;
        private int _scrapPts;
        private int _pvpPts;
        private String _line;

        public PlayerListItem() {
        }

        public String getPlayerName() {
            return _playerName;
        }

        public int getPlayerLvl() {
            return _playerLvl;
        }

        public long getPoints() {
            return _points;
        }
    }

    private FontMetrics _metrics = null;
    private int _normalHei = 0;
    private int _czekajWidth = 0;
    private int _szukajWidth = 0;
    private Font _fontNormal = null;
    private Font _fontSmall = null;
    private boolean _haveData = false;
    /**
     * Zero-based rank offset of the page shown; it is sent back in every list or search request
     * and drives the row numbers and the page counter.
     */
    private int _first = 0;
    private int _totalCount = 0;
    /**
     * Player id whose row is painted in _highlighColor; taken from setValue and echoed in each
     * list or search request.
     */
    private int _highlightId = 0;
    private Color _highlighColor = null;

    private PlayerSortType _sort = PlayerSortType.NONE;

    private BufferedImage _lewoDisImage = null;
    private BufferedImage _prawoDisImage = null;
    private BufferedImage _lewoImage = null;
    private BufferedImage _prawoImage = null;

    /**
     * Fixed at fifteen slots. Its length is the page size in all paging arithmetic, and a slot
     * that is null or has zero points is not drawn.
     */
    private PlayerListItem[] _items;

    private CursorPanel _cursor = null;

    private MyArrowButton _btnNamSort;
    private MyArrowButton _btnPtsSort;
    private MyArrowButton _btnScrSort;
    private MyArrowButton _btnPvpSort;
    private JTextField _ePlayerName;
    private JButton _btnSearch;

    /**
     * Both paging arrows sit at ARROW_TOP at half size, inset ARROW_LEFT from each side; any
     * release at or below ARROW_TOP is treated as an arrow click.
     */
    private static final int ARROW_LEFT = 15;
    private static final int ARROW_TOP = 300;

    private static final int SEARCH_TOP = 325;

    public PlayerListPanel(Color background_color) {
        super();

        setLayout(null);
        setBackground(background_color);

        _haveData = false;
        _highlighColor = new Color(160, 0, 0);

        _fontNormal = GameResources.getInstance().FONT_HTML;
        _fontSmall = new Font(_fontNormal.getName(), _fontNormal.getStyle(), 9);

        _lewoDisImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO_DLG_DIS;
        _lewoImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO_DLG_EN;

        _prawoDisImage = GameResources.getInstance().G_ELE_STRZALKA_PRAWO_DLG_DIS;
        _prawoImage = GameResources.getInstance().G_ELE_STRZALKA_PRAWO_DLG_EN;

        // Page size: later code reallocates this array only with the same length, so setValue
        // always reads fifteen rows.
        _items = new PlayerListItem[15];

        _btnNamSort = new MyArrowButton(11);
        _btnNamSort.setFullFrame(true);

        _btnNamSort.setBackground(new Color(0xFF, 0x99, 0x00));
        _btnNamSort.setFont(_fontNormal);
        _btnNamSort.setToolTipText(""); // aby sie pokazywalo

        add(_btnNamSort);
        _btnNamSort.setBounds(150, 8, 15, 14);
        _btnNamSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
        _btnNamSort.setUI(MyButtonUI.createUI());
        _btnNamSort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSortClicked(_btnNamSort);
            }
        });

        _btnPtsSort = new MyArrowButton(11);
        _btnPtsSort.setFullFrame(true);

        _btnPtsSort.setBackground(new Color(0xFF, 0x99, 0x00));
        _btnPtsSort.setFont(_fontNormal);
        _btnPtsSort.setToolTipText(""); // aby sie pokazywalo

        add(_btnPtsSort);
        _btnPtsSort.setBounds(475, 8, 15, 15);
        _btnPtsSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
        _btnPtsSort.setUI(MyButtonUI.createUI());
        _btnPtsSort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSortClicked(_btnPtsSort);
            }
        });

        _btnScrSort = new MyArrowButton(11);
        _btnScrSort.setFullFrame(true);

        _btnScrSort.setBackground(new Color(0xFF, 0x99, 0x00));
        _btnScrSort.setFont(_fontNormal);
        _btnScrSort.setToolTipText(""); // aby sie pokazywalo

        add(_btnScrSort);
        _btnScrSort.setBounds(565, 8, 15, 15);
        _btnScrSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
        _btnScrSort.setUI(MyButtonUI.createUI());
        _btnScrSort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSortClicked(_btnScrSort);
            }
        });

        _btnPvpSort = new MyArrowButton(11);
        _btnPvpSort.setFullFrame(true);

        _btnPvpSort.setBackground(new Color(0xFF, 0x99, 0x00));
        _btnPvpSort.setFont(_fontNormal);
        _btnPvpSort.setToolTipText(""); // aby sie pokazywalo

        add(_btnPvpSort);
        _btnPvpSort.setBounds(665, 8, 15, 15);
        _btnPvpSort.setFont(GameResources.getInstance().FONT_STANDARD_B);
        _btnPvpSort.setUI(MyButtonUI.createUI());
        _btnPvpSort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSortClicked(_btnPvpSort);
            }
        });

        _ePlayerName = new JTextField();
        _ePlayerName.setBackground(background_color);
        _ePlayerName.setToolTipText(""); // aby sie pokazywalo
        _ePlayerName.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
        add(_ePlayerName);
        _ePlayerName.setBounds(180, SEARCH_TOP, 140, 16);

        // Document filter that limits the field to the listed letters, digits, space and dot, with
        // 45 passed as a second argument; it is also registered as a key listener, before this
        // panel.
        TextFieldFilter lfilter = new TextFieldFilter("abcdefghijklmnopqrstuvwxyzęóąśłżźćńABCDEFGHIJKLMNOPQRSTUVWXYZĘÓĄŚŁŻŹĆŃ0123456789 .", 45);

        _ePlayerName.setDocument(lfilter);
        _ePlayerName.addKeyListener(lfilter);
        _ePlayerName.addKeyListener(this);

        _ePlayerName.setFont(GameResources.getInstance().FONT_STANDARD);
        _ePlayerName.setText("Ja");

        _btnSearch = new JButton();
        _btnSearch.setBackground(new Color(0xFF, 0x99, 0x00));
        _btnSearch.setFont(_fontSmall);
        _btnSearch.setText("Szukaj");
        _btnSearch.setToolTipText(""); // aby sie pokazywalo

        add(_btnSearch);
        _btnSearch.setBounds(330, SEARCH_TOP, 70, 16);
        _btnSearch.setFont(GameResources.getInstance().FONT_STANDARD_B);
        _btnSearch.setUI(MyButtonUI.createUI());
        _btnSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSearchClicked();
            }
        });

        // Hover highlight placed by mouseMoved; it stays hidden until the mouse is over a row with
        // a nonzero player id.
        _cursor = new CursorPanel();
        add(_cursor);
        _cursor.setVisible(false);

        Util.activateCompAntiAliasing(_ePlayerName);
        setEnabled(true);
        addMouseListener(this);
        addMouseMotionListener(this);

        // _haveData is still false here, so this hides every control until the first setValue.
        updateControls();
    }

    /**
     * Sends the current offset, highlight id, sort code and typed name. When fireHref returns
     * true, _haveData becomes false, so the controls hide and the wait text paints until setValue
     * delivers the page. When it returns false, the panel keeps its data and returns without
     * repainting.
     */
    private void btnSearchClicked() {
        _haveData = ! _controller.fireHref("html rank searchplayer " + _first + " " + _highlightId + " " +
                PlayerSortType.toInt(_sort) + " " + _ePlayerName.getText());
        if (_haveData) {
            return;
        }
        updateControls();
        repaint();
    }

    /**
     * Toggles the clicked column: if it is already ascending it becomes descending, otherwise it
     * becomes ascending. From NAME_ASC, the name arrow gives NAME_DESC and the points arrow gives
     * POINT_ASC; any other state, including the column's own DESC, yields ASC.
     */
    private void btnSortClicked(MyArrowButton btn) {
        PlayerSortType old = _sort;
        PlayerSortType news = _sort;
        if (btn == _btnNamSort) {
            if (_sort == PlayerSortType.NAME_ASC) {
                news = PlayerSortType.NAME_DESC;
            }
            else {
                news = PlayerSortType.NAME_ASC;
            }
        }
        else if (btn == _btnPtsSort) {
            if (_sort == PlayerSortType.POINT_ASC) {
                news = PlayerSortType.POINT_DESC;
            }
            else {
                news = PlayerSortType.POINT_ASC;
            }
        }

        if (btn == _btnScrSort) {
            if (_sort == PlayerSortType.SCRAP_ASC) {
                news = PlayerSortType.SCRAP_DESC;
            }
            else {
                news = PlayerSortType.SCRAP_ASC;
            }
        }

        if (btn == _btnPvpSort) {
            if (_sort == PlayerSortType.PVP_ASC) {
                news = PlayerSortType.PVP_DESC;
            }
            else {
                news = PlayerSortType.PVP_ASC;
            }
        }

        // news equals old only when btn is none of the four buttons, because each branch picks a
        // value different from the current sort.
        if (news == old) {
            return;
        }

        // The request carries the new sort, while _sort keeps the old one until setValue reports
        // the sort from the reply.
        _haveData = ! _controller.fireHref("html rank list " + _first + " " + _highlightId + " " +
                PlayerSortType.toInt(news));
        if (_haveData) {
            return;
        }
        updateControls();
        repaint();
    }

    /**
     * The panel supplies no value of its own; data enters only through setValue.
     */
    public String getValue() {
        return "";
    }

    /**
     * Parses a comma-separated reply: offset, sort code, total count and highlight id, then six
     * tokens per row (id, name, points, level, scrap, pvp) for fifteen rows. Running out of tokens
     * returns early. A non-numeric token in a numeric slot makes parseInt or parseLong throw
     * NumberFormatException, and a name containing a comma shifts every later token.
     */
    public void setValue(String val) {
        StringTokenizer dat = new StringTokenizer(val, ",");

        if (! dat.hasMoreElements()) {
            return;
        }
        String txt = dat.nextToken();
        int first = Integer.parseInt(txt);

        if (! dat.hasMoreElements()) {
            return;
        }
        txt = dat.nextToken();
        int sort = Integer.parseInt(txt);

        if (! dat.hasMoreElements()) {
            return;
        }
        txt = dat.nextToken();
        int total = Integer.parseInt(txt);

        if (! dat.hasMoreElements()) {
            return;
        }
        txt = dat.nextToken();
        int hid = Integer.parseInt(txt);

        // Rows are cleared before parsing. A reply that ends inside the row loop therefore leaves
        // an empty table, while _first, _sort, _totalCount and _highlightId keep their old values
        // and _haveData is not set.
        _items = new PlayerListItem[_items.length];
        PlayerListItem items[] = new PlayerListItem[_items.length];

        PlayerStatus ps = PlayerStatus.getInstance();

        for (int i=0; i<_items.length; ++i) {
            if (! dat.hasMoreElements()) {
                return;
            }
            txt = dat.nextToken();
            int pid = Integer.parseInt(txt);

            if (! dat.hasMoreElements()) {
                return;
            }
            String name = dat.nextToken();

            if (! dat.hasMoreElements()) {
                return;
            }
            txt = dat.nextToken();
            long pts = Long.parseLong(txt);

            if (! dat.hasMoreElements()) {
                return;
            }
            txt = dat.nextToken();
            int lvl = Integer.parseInt(txt);

            if (! dat.hasMoreElements()) {
                return;
            }
            txt = dat.nextToken();
            int scr = Integer.parseInt(txt);

            if (! dat.hasMoreElements()) {
                return;
            }
            txt = dat.nextToken();
            int pvp = Integer.parseInt(txt);

            PlayerListItem item = new PlayerListItem();
            item._playerId = pid;
            item._playerName = name;
            item._playerLvl = lvl;
            item._points = pts;
            item._scrapPts = scr;
            item._pvpPts = pvp;
            // Row text alternates cells with numbers like NAGLOWEK. The rank is first + i + 1, so
            // with first 30 the top row shows 31. Points and scrap are formatted by
            // PlayerStatus.getAsSpacedString.
            item._line = "" + (first + i + 1) +
                    "\t" + 45 +
                    "\t" + name +
                    "\t" + 255 +
                    "\t\b" + lvl +
                    "\t" + 60 +
                    "\t\b" + ps.getAsSpacedString(pts) +
                    "\t" + 100 +
                    "\t\b" + ps.getAsSpacedString(scr) +
                    "\t" + 90 +
                    "\t\b" + pvp +
                    "\t" + 95 +
                    "\t";

            items[i] = item;
        }
        // Reached only after all fifteen rows have parsed, so the rows and the page state below
        // change together.
        _items = items;

        _first = first;
        _sort = PlayerSortType.fromInt(sort);
        _totalCount = total;
        _highlightId = hid;

        // Marks data as present, so updateControls shows the controls and paint draws the table
        // instead of the wait text.
        _haveData = true;
        updateControls();
        repaint();
    }

    /**
     * Shows or hides all six controls according to _haveData, then sets the arrow directions. The
     * active sort column gets 1 when ascending and 5 when descending, and every other column gets
     * 11; NONE and any unlisted value set all four to 11.
     */
    private void updateControls() {
        _btnNamSort.setVisible(_haveData);
        _btnPtsSort.setVisible(_haveData);
        _btnScrSort.setVisible(_haveData);
        _btnPvpSort.setVisible(_haveData);
        _ePlayerName.setVisible(_haveData);
        _btnSearch.setVisible(_haveData);

        switch (_sort) {
        case NAME_ASC:
            _btnNamSort.setDirection(1);
            _btnPtsSort.setDirection(11);
            _btnScrSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;

        case NAME_DESC:
            _btnNamSort.setDirection(5);
            _btnPtsSort.setDirection(11);
            _btnScrSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;

        case POINT_ASC:
            _btnPtsSort.setDirection(1);
            _btnNamSort.setDirection(11);
            _btnScrSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;

        case POINT_DESC:
            _btnPtsSort.setDirection(5);
            _btnNamSort.setDirection(11);
            _btnScrSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;

        case SCRAP_ASC:
            _btnScrSort.setDirection(1);
            _btnPtsSort.setDirection(11);
            _btnNamSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;

        case SCRAP_DESC:
            _btnScrSort.setDirection(5);
            _btnPtsSort.setDirection(11);
            _btnNamSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;

        case PVP_ASC:
            _btnPvpSort.setDirection(1);
            _btnNamSort.setDirection(11);
            _btnPtsSort.setDirection(11);
            _btnScrSort.setDirection(11);
            break;

        case PVP_DESC:
            _btnPvpSort.setDirection(5);
            _btnNamSort.setDirection(11);
            _btnPtsSort.setDirection(11);
            _btnScrSort.setDirection(11);
            break;

        default:
            _btnPtsSort.setDirection(11);
            _btnNamSort.setDirection(11);
            _btnScrSort.setDirection(11);
            _btnPvpSort.setDirection(11);
            break;
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Releases at or below ARROW_TOP go only to the paging arrows; releases higher up open details
     * for the row under the mouse.
     */
    public void mouseReleased(MouseEvent e) {
        if (! isEnabled()) {
            return;
        }

        if (! _haveData) {
            return;
        }

        if (e.getY() >= ARROW_TOP) {
            checkClickArrows(e.getX(), e.getY());
            return;
        }

        int nr = getLineUnderMouse(e.getX(), e.getY());
        if (nr < 0) {
            return;
        }

        if (_controller == null) {
            return;
        }

        RichDialog.setInstanceOnceStackable();
        // Row clicks leave _haveData untouched, so the table stays visible while the details
        // request runs.
        _controller.fireHref("html rank playerdetails " + _items[nr]._playerId);
        repaint();
    }

    /**
     * Hit-tests the two half-size arrow images, where sw and sh are half the image size. A hit
     * needs y up to ARROW_TOP+sh and x within ARROW_LEFT..ARROW_LEFT+sw on the left or
     * w-sw-ARROW_LEFT..w-ARROW_LEFT on the right; which half of the panel was clicked decides the
     * direction.
     */
    private void checkClickArrows(int x, int y) {
        if (_controller == null) {
            return;
        }

        int sw = _prawoImage.getWidth()/2;
        int sh = _prawoImage.getHeight()/2;
        int w = getWidth();

        if (y > ARROW_TOP+sh) {
            return;
        }

        if (x < ARROW_LEFT) {
            return;
        }

        if (x > ARROW_LEFT+sw  &&  x < w-sw-ARROW_LEFT) {
            return;
        }

        if (x > w-ARROW_LEFT) {
            return;
        }

        if (x < w/2) {
            if (_first == 0) {
                return;
            }

            // Previous page, clamped at zero: with _first 10, f is -5 and becomes 0; with _first
            // 30, f is 15.
            int f = _first - _items.length;
            if (f < 0) {
                f = 0;
            }

            _haveData = ! _controller.fireHref("html rank list " + f + " " + _highlightId);
            updateControls();
            repaint();
        }
        else {
            // Moves forward only while rows remain. With _first 30 and _totalCount 47, 45 < 47, so
            // offset 45 is requested; with _totalCount 45 nothing happens.
            if (_first + _items.length >= _totalCount) {
                return;
            }

            _haveData = ! _controller.fireHref("html rank list " + (_first + _items.length) + " " + _highlightId);
            updateControls();
            repaint();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Moves the hover cursor over the row under the mouse. The cursor is 2 pixels wider than the
     * row area on each side and starts one pixel below the row's top, ending at the next row's
     * top.
     */
    public void mouseMoved(MouseEvent e) {
        if (_items == null) {
            return;
        }

        if (! isEnabled()) {
            return;
        }

        if (! _haveData) {
            return;
        }

        int nr = getLineUnderMouse(e.getX(), e.getY());
        if (nr < 0) {
            _cursor.setVisible(false);
            return;
        }

        // Rows with player id 0 get no hover highlight.
        if (_items[nr]._playerId == 0) {
            _cursor.setVisible(false);
            return;
        }

        _cursor.setBounds(ITEMS_LEFT-2, ITEMS_TOP + _normalHei*nr+1, getWidth()-2*ITEMS_LEFT+4, _normalHei-1);
        _cursor.setVisible(true);
    }

    /**
     * Returns the zero-based row index or -1. Before the first paint _normalHei is 0, so the last
     * bound rejects every y and the division is never reached. With _normalHei 14, y 60 gives dy
     * 37 and row 2.
     */
    private int getLineUnderMouse(int x, int y) {
        if (_items == null) {
            return -1;
        }

        int right = getWidth() - ITEMS_LEFT;

        if (x < ITEMS_LEFT) {
            return -1;
        }

        if (x > right) {
            return -1;
        }

        if (y < ITEMS_TOP) {
            return -1;
        }

        if (y >= ITEMS_TOP + _items.length*_normalHei) {
            return -1;
        }

        int dy = y - ITEMS_TOP;

        return dy/_normalHei;
    }

    /**
     * Enter in the name field runs the search, and the event is marked consumed.
     */
    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == '\n') {
            e.consume();
            btnSearchClicked();
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Draws a brown frame whose bottom edge sits 6 pixels above the panel's bottom. It then paints
     * either the full table or, when the panel is disabled or has no data, only the centred CZEKAJ
     * text.
     */
    protected void paintComponent(Graphics g) {
        Util.activateAntiAliasing(g);
        super.paintComponent(g);

        g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
        g.drawLine(0, 0, getSize().width, 0);
        g.drawLine(0, 0, 0, getSize().height-6);
        g.drawLine(0, getSize().height-6, getSize().width, getSize().height-6);
        g.drawLine(getSize().width-1, 0, getSize().width-1, getSize().height-6);

        // Metrics are measured once from the first Graphics; _normalHei then feeds row spacing,
        // hit-testing and the hover cursor.
        if (_metrics == null) {
            _metrics = g.getFontMetrics(_fontNormal);
            _normalHei = _metrics.getHeight();
            _czekajWidth = _metrics.stringWidth(CZEKAJ);
            _szukajWidth = _metrics.stringWidth(SZUKAJ);
        }

        if (isEnabled()  &&  _haveData) {
            int x = 10;
            int y = TAB_TOP;

            g.setFont(_fontNormal);
            g.setColor(Color.BLACK);

            Util.drawTabbedString(g, x, y, getWidth()-20, _metrics, NAGLOWEK);

            g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
            y += 2;
            g.drawLine(x, y, getWidth()-10, y);
            y++;
            g.drawLine(x, y, getWidth()-10, y);

            x = ITEMS_LEFT;
            // Draws a separator under each filled row. Rows that are null or have zero points are
            // skipped but still advance y, so every later row keeps its fixed slot.
            for (int i=0; i<_items.length; ++i) {
                y += _normalHei;

                if (_items[i] == null || _items[i]._points == 0) {
                    continue;
                }

                g.drawLine(x, y, getWidth()-ITEMS_LEFT, y);
            }

            y = TAB_TOP;

            g.setColor(Color.BLACK);
            g.setFont(_fontNormal);

            for (int i=0; i<_items.length; ++i) {
                y += _normalHei;

                if (_items[i] == null || _items[i]._points == 0) {
                    continue;
                }

                // The highlighted player's row is drawn in _highlighColor, and the previous colour
                // is then restored for the remaining rows.
                if (_items[i]._playerId == _highlightId) {
                    Color c = g.getColor();
                    g.setColor(_highlighColor);
                    Util.drawTabbedString(g, x, y, 565, _metrics, _items[i]._line);
                    g.setColor(c);
                }
                else {
                    Util.drawTabbedString(g, x, y, 565, _metrics, _items[i]._line);
                }
            }

            x = ARROW_LEFT;
            y = ARROW_TOP;

            int sw = _prawoImage.getWidth();
            int sh = _prawoImage.getHeight();

            // The left arrow is enabled only past the first page and the right arrow only while
            // rows remain beyond this page, matching the checks in checkClickArrows; both images
            // are drawn at half size.
            if (_first > 0) {
                g.drawImage(_lewoImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
            }
            else {
                g.drawImage(_lewoDisImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
            }

            x = getWidth() - sw/2 - ARROW_LEFT;
            if (_first + _items.length < _totalCount) {
                g.drawImage(_prawoImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
            }
            else {
                g.drawImage(_prawoDisImage, x, y, x + sw/2, y + sh/2, 0, 0, sw, sh, null);
            }

            // Page counter: the current page is _first/15 + 1 and the total is the ceiling of
            // _totalCount/15. With _first 30 and _totalCount 47 it reads 3 / 4.
            String txt = "" + (_first/_items.length + 1)  +  " / "  +  (_totalCount/_items.length + (_totalCount % _items.length == 0 ? 0 : 1));
            int wid = _metrics.stringWidth(txt);
            g.drawString(txt, (getWidth() - wid)/2, y + sh/2 -_normalHei/4 + 3);

            // Recentres the search field and button on every paint; the label goes 10 pixels left
            // of the field.
            x = getWidth()/2 - _ePlayerName.getWidth()/2;

            _ePlayerName.setLocation(x, SEARCH_TOP);
            _btnSearch.setLocation(x + _ePlayerName.getWidth() + 10, SEARCH_TOP);
            x -= 10 + _szukajWidth;

            g.drawString(SZUKAJ, x, SEARCH_TOP + _ePlayerName.getHeight() - 4);

            g.setFont(_fontSmall);
            g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
            g.drawString(UWAGA1, 10, getHeight() - 14);

	        return;
        }

        g.setFont(_fontNormal);
        g.setColor(Color.BLACK);
        g.drawString(CZEKAJ, getWidth()/2 - _czekajWidth/2, getHeight()/2);
    }
}
