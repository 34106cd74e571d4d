/*
 * Draws the character sheet (equipment slots, a 6 by 5 warehouse grid, a six-slot shop row for one
 * grade, stat values and two buttons) and turns left clicks into server commands or view changes.
 * The square geometry is built once in the constructor, and calcPositions derives the shop and
 * warehouse anchors that every drawing and hit-test method reuses, so painting and clicking line
 * up only while they share the same formulas. Font measurements are cached on the first paint.
 * Shop arrows change only the locally viewed grade and repaint, while the X, the buttons and
 * occupied squares send packets or switch view.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.CharsheetSquare;
import com.talmetro.gameclient.dataobjects.RpgItem;
import com.talmetro.gameclient.dataobjects.RpgItemData;
import com.talmetro.gameclient.dataobjects.RpgStats;
import com.talmetro.gameclient.datatables.RpgItemCTable;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.types.RpgItemType;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Panel istotny dla obslugi elementow charsheet.
 * 
 */
public class CharsheetPanel extends FramedPanel implements MouseListener, MouseMotionListener {

    private static final String WAREHOUSE = "Twoja szafa";
    private static final String BUY_ITEM = "Kup co\u015b nowego";
    private static final String STAT_STR = "Si\u0142a:";
    private static final String STAT_DEX = "Zr\u0119czno\u015b\u0107:";
    private static final String STAT_CON = "Odporno\u015b\u0107:";
    private static final String STAT_WIT = "\u017bywotno\u015b\u0107:";
    private static final String STAT_HP = "Punkty zdrowia:";
    private static final String STAT_AP = "Punkty akcji:";
    /**
     * Vertical gap in px between a caption's baseline and the row of squares it labels.
     */
    private static final int TEXT_SPACE = 15;
    /**
     * Fixed pixel anchors: baseline of the first stat row, its left edge, the top of the shop
     * arrows and the top of the info and skill buttons.
     */
    private static final int STATS_TOP = 406;
    private static final int STATS_LEFT = 60;
    private static final int ARROWS_TOP = 445;
    private static final int BUTTON_TOP = 477;
    private BufferedImage _sheetImage;
    private BufferedImage _closingXImage;
    private BufferedImage _strzLewoImage;
    private BufferedImage _strzPrawoImage;
    private BufferedImage _strzLewoDisImage;
    private BufferedImage _strzPrawoDisImage;
    private BufferedImage _btnInfo;
    private BufferedImage _btnSkill;
    /**
     * Every clickable slot, in order: 6 equipment squares, 30 warehouse squares and 6 shop
     * squares.
     */
    private CharsheetSquare[] _squares;
    /**
     * Grade of the shop set being viewed; 0 until init runs, and the arrows keep it between 1 and
     * the player's maximum grade.
     */
    private int _actShopGrade = 0;
    private CursorPanel _cursor = null;
    private Font _fontNormal = null;
    /**
     * Left edge of shop position 0 and right edge of shop position 5; their midpoint centres the
     * captions and buttons.
     */
    private int _shopX1 = 0;
    private int _shopX2 = 0;
    private int _shopY = 0;
    /**
     * Top of the first warehouse square, used to place the warehouse caption.
     */
    private int _whY = 0;
    /**
     * Null until the first paint; once set, all the widths below have been measured.
     */
    private FontMetrics _metrics = null;
    private int _normalHei = 0;
    // rozmiary w px
    private int _whWidth = 0;
    private int _buyWidth = 0;
    private int _strWidth = 0;
    private int _dexWidth = 0;
    private int _conWidth = 0;
    private int _witWidth = 0;
    private int _hpWidth = 0;
    private int _apWidth = 0;
    private int _statWidth = 0;
    private int _ptsWidth = 0;

    public CharsheetPanel() {
        removeBorder();
        setBackground(new Color(64, 64, 64));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        // assety
        GameResources gr = GameResources.getInstance();
        _fontNormal = gr.FONT_HTML;
        _sheetImage = gr.G_BCK_CHARSHEET;
        _closingXImage = gr.G_ELE_CLOSING_X;
        _strzLewoImage = gr.G_ELE_STRZALKA_LEWO_RPG_2;
        _strzPrawoImage = gr.G_ELE_STRZALKA_PRAWO_RPG_2;
        _strzLewoDisImage = gr.G_ELE_STRZALKA_LEWO_RPG_1;
        _strzPrawoDisImage = gr.G_ELE_STRZALKA_PRAWO_RPG_1;
        _btnInfo = gr.G_ELE_INFOBTN_RPG;
        _btnSkill = gr.G_ELE_SKILBTN_RPG;
        // pozostale dane
        _squares = createSquares();
        // Must follow createSquares because it scans _squares to fill _shopX1, _shopX2, _shopY and
        // _whY.
        calcPositions();
        // kursor
        _cursor = new CursorPanel();
        this.add(_cursor);
    }

    public void init() {
        // Should run before the panel is shown; it starts the viewer on the player's highest
        // grade, which is also the right arrow's upper bound.
        _actShopGrade = PlayerStatus.getInstance().getMaxGrade();
    }

    /**
     * Obecnie ogladany poziom sklepu.
     */
    public int getActShopGrade() {
        return _actShopGrade;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Order sets the layering: sheet image first, then the close X, item images, text, arrows
        // and buttons.
        super.paintComponent(g);
        drawBackground(g);
        drawX(g);
        drawSquares(g);
        drawStringsStats(g);
        drawArrows(g);
        drawButtons(g);
    }

    private void drawButtons(Graphics g) {
        int x = 0;
        // Info starts 5 px right of the shop row's centre and skill ends 5 px left of it;
        // findButtonImage and findButtonImageRect repeat these formulas and must change with them.
        x = _shopX1 + (_shopX2 - _shopX1) / 2 + 5;
        g.drawImage(_btnInfo, x, BUTTON_TOP, null);
        x = _shopX1 + (_shopX2 - _shopX1) / 2 - 5 - _btnSkill.getWidth();
        g.drawImage(_btnSkill, x, BUTTON_TOP, null);
    }

    private void drawArrows(Graphics g) {
        BufferedImage img = null;
        // The left arrow is enabled only above grade 1, the lowest grade mouseReleased allows.
        if (_actShopGrade > 1) {
            img = _strzLewoImage;
        } else {
            img = _strzLewoDisImage;
        }
        g.drawImage(img, _shopX1, ARROWS_TOP, null);
        // The right arrow is right-aligned to the shop row's end and enabled only below the
        // player's current maximum grade.
        int max = PlayerStatus.getInstance().getMaxGrade();
        if (_actShopGrade < max) {
            img = _strzPrawoImage;
        } else {
            img = _strzPrawoDisImage;
        }
        g.drawImage(img, _shopX2 - img.getWidth(), ARROWS_TOP, null);
    }

    private void drawStringsStats(Graphics g) {
        // Measured once with the first Graphics seen; later paints reuse these cached values, so a
        // later change of _fontNormal would not be reflected.
        if (_metrics == null) {
            _metrics = g.getFontMetrics(_fontNormal);
            _normalHei = _metrics.getHeight();
            // pomiar szerokosci
            _whWidth = _metrics.stringWidth(WAREHOUSE);
            _buyWidth = _metrics.stringWidth(BUY_ITEM);
            _strWidth = _metrics.stringWidth(STAT_STR);
            _dexWidth = _metrics.stringWidth(STAT_DEX);
            _conWidth = _metrics.stringWidth(STAT_CON);
            _witWidth = _metrics.stringWidth(STAT_WIT);
            _hpWidth = _metrics.stringWidth(STAT_HP);
            _apWidth = _metrics.stringWidth(STAT_AP);
            // liczenie szerokosci dla kolumny
            _statWidth = Math.max(Math.max(_strWidth, _dexWidth), Math.max(_conWidth, _witWidth)) + 10;
            _ptsWidth = Math.max(_hpWidth, _apWidth) + 10;
        }
        // drawing
        g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
        // szafa w pionie
        int x = _shopX1 + (_shopX2 - _shopX1) / 2 - _whWidth / 2;
        int y = _whY - TEXT_SPACE;
        g.drawString(WAREHOUSE, x, y);
        // shop
        x = _shopX1 + (_shopX2 - _shopX1) / 2 - _buyWidth / 2;
        y = _shopY - TEXT_SPACE;
        g.drawString(BUY_ITEM, x, y);
        // podpis setu z tabeli
        RpgItemCTable tab = GameClient.getRpgItemTable();
        // The set name for the viewed grade is centred below the shop row, TEXT_SPACE under its
        // bottom edge.
        String setname = tab.getSetName(_actShopGrade);
        int nwid = _metrics.stringWidth(setname);
        x = _shopX1 + (_shopX2 - _shopX1) / 2 - nwid / 2;
        y = _shopY + CharsheetSquare.WIDTH + TEXT_SPACE;
        g.drawString(setname, x, y);
        // statystyka
        PlayerStatus ps = PlayerStatus.getInstance();
        RpgStats stats = ps.getRpgStats();
        // The captions above are still drawn when stats are missing; only the stat block is
        // skipped.
        if (stats == null) {
            return; // brak statystyk
        }
        // Action points show as current/maximum, the current value from PlayerStatus and the
        // maximum from the stats.
        int ap = ps.getActAp();
        // statystyki z osobna
        x = STATS_LEFT;
        y = STATS_TOP;
        g.drawString(STAT_STR, x, y);
        g.drawString("" + stats.getStr(), x + _statWidth, y);
        // Stat rows step by the font height minus 1 px.
        y += _normalHei - 1;
        g.drawString(STAT_DEX, x, y);
        g.drawString("" + stats.getDex(), x + _statWidth, y);
        y += _normalHei - 1;
        g.drawString(STAT_CON, x, y);
        g.drawString("" + stats.getCon(), x + _statWidth, y);
        y += _normalHei - 1;
        g.drawString(STAT_WIT, x, y);
        g.drawString("" + stats.getWit(), x + _statWidth, y);
        // oddzielna linia
        g.setColor(GameResources.getInstance().COLOR_BROWNLINE.brighter());
        // The separator spans x 50 to 225, about half a line below the last stat baseline (5 px
        // for a 16 px line); the points block then starts a line plus 3 px lower.
        g.drawLine(50, y + (_normalHei - 6) / 2, 225, y + (_normalHei - 6) / 2);
        g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
        // punkty na dole
        y += _normalHei + 3;
        g.drawString(STAT_HP, x, y);
        g.drawString("" + stats.getHp(), x + _ptsWidth, y);
        y += _normalHei - 1;
        g.drawString(STAT_AP, x, y);
        g.drawString("" + ap + "/" + stats.getAp(), x + _ptsWidth, y);
    }

    private void drawSquares(Graphics g) {
        GameResources gs = GameResources.getInstance();
        // kwadraty
        for (int i = 0; i < _squares.length; i++) {
            RpgItem item = _squares[i].getItem();
            if (item == null) {
                continue;
            }
            BufferedImage img = gs.getRpgItemImage(item);
            if (img == null) {
                continue;
            }
            g.drawImage(img, _squares[i].getX(), _squares[i].getY(), null);
        }
    }

    private void drawX(Graphics g) {
        // The X sits in the top-right corner inside the frame; mouseReleased hit-tests the same
        // rectangle.
        int fsize = this.getFrameWidth();
        g.drawImage(_closingXImage, this.getWidth() - fsize - _closingXImage.getWidth(), fsize, null);
    }

    private void drawBackground(Graphics g) {
        int fsize = this.getFrameWidth();
        g.drawImage(_sheetImage, fsize, fsize, null);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // do nothing by design
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Entering or leaving the panel clears the highlight left from an earlier hover.
        _cursor.removeCursor();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        _cursor.removeCursor();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // do nothing by design
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        // Only the left button acts; releases of any other button are ignored.
        if (evt.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        // Any left release hides the item hint first, whatever it lands on.
        GameClient.getOSD().removeHint();
        // czy X ?
        int fsize = this.getFrameWidth();
        // The rectangle drawX paints, open on its left and top edges and closed on its right and
        // bottom.
        if ((evt.getX() > this.getWidth() - fsize - _closingXImage.getWidth()) && (evt.getX() <= this.getWidth() - fsize)) {
            if ((evt.getY() > fsize) && (evt.getY() <= fsize + _closingXImage.getHeight())) {
                // wyjscie z panelu RPG
                PlayerStatus ps = PlayerStatus.getInstance();
                PlayerStatus.MapObjectData pgr = ps.getPgr();
                // With a pgr record present, leaving requests that building's data, passing 1 and
                // its object id; otherwise the client returns straight to the map.
                if (pgr != null) {
                    // zadanie danych budynku
                    CPReqBldData rf = new CPReqBldData(1, pgr.objectId);
                    GameClient.sendPacket(rf);
                } else {
                    // powrot do mapy
                    GameClient.getGameForm().showMap();
                }
                return;
            }
        }

        // lewo prawo strzalki
        if (evt.getY() > ARROWS_TOP) {
            if ((evt.getX() > _shopX1) && (evt.getX() < _shopX2)) {
                if (evt.getY() <= ARROWS_TOP + _strzLewoImage.getHeight()) {
                    if (evt.getX() < _shopX1 + _strzLewoImage.getWidth()) {
                        // <- kliknieta
                        if (_actShopGrade == 1) {
                            return;
                        }
                        _actShopGrade--;
                        repaint();
                        return;
                    } else {
                        if (evt.getX() > _shopX2 - _strzPrawoImage.getWidth()) {
                            // -> kliknieta
                            if (_actShopGrade == PlayerStatus.getInstance().getMaxGrade()) {
                                return;
                            }
                            _actShopGrade++;
                            repaint();
                            return;
                        }
                    }
                }
            }
        }
        // przyciski info, skile
        BufferedImage btn = findButtonImage(evt.getX(), evt.getY());
        if (btn != null) {
            if (btn == _btnInfo) {
                // uruchomic od razu rozpiske
                CPHtmlCommand hcmd = new CPHtmlCommand();
                // The info and skill buttons each send a fixed HTML link with no data entries.
                hcmd.putLink("html charsheet infomain", 0);
                GameClient.getConnectionThread().sendPacket(hcmd);
                _cursor.removeCursor();
                return;
            } else {
                if (btn == _btnSkill) {
                    // skile
                    CPHtmlCommand hcmd = new CPHtmlCommand();
                    hcmd.putLink("html charsheet skills", 0);
                    GameClient.getConnectionThread().sendPacket(hcmd);
                    _cursor.removeCursor();
                    return;
                }
            }
        }
        // square
        CharsheetSquare square = findSquare(evt.getX(), evt.getY());
        if (square != null) {
            RpgItem item = square.getItem();
            if (item == null) {
                return;
            }
            if (square.isShop()) {
                // ze sklepu
                CPHtmlCommand hcmd = new CPHtmlCommand();
                // A shop click sends the viewed grade and the item's type rather than an item id.
                hcmd.putLink("html charsheet shop", 2);
                hcmd.putData("grade", _actShopGrade);
                hcmd.putData("type", item.getTypeInt());
                GameClient.getConnectionThread().sendPacket(hcmd);
                _cursor.removeCursor();
                return;
            } else {
                // A non-shop square with no equipment type sends its item id as whclick; an
                // equipment square sends it as eqclick.
                if (square.getEqType() == RpgItemType.NONE) {
                    // z warehouse do eq
                    CPHtmlCommand hcmd = new CPHtmlCommand();
                    hcmd.putLink("html charsheet whclick", 1);
                    hcmd.putData("id", item.getId());
                    GameClient.getConnectionThread().sendPacket(hcmd);
                    _cursor.removeCursor();
                    return;
                } else {
                    // z eq do warehouse
                    CPHtmlCommand hcmd = new CPHtmlCommand();
                    hcmd.putLink("html charsheet eqclick", 1);
                    hcmd.putData("id", item.getId());
                    GameClient.getConnectionThread().sendPacket(hcmd);
                    _cursor.removeCursor();
                    return;
                }
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // do nothing by design
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        // kursor przycisków
        Rectangle rect = findButtonImageRect(evt.getX(), evt.getY());
        if (rect != null) {
            _cursor.setCursor(rect.x, rect.y, rect.width, rect.height, true);
            return;
        }
        // Kursor squarów
        CharsheetSquare square = findSquare(evt.getX(), evt.getY());
        if (square != null) {
            RpgItem item = square.getItem();
            // Occupied squares get the true flag, and a hint appears only when the item has data,
            // placed 5 px right and 7 px below the pointer in translated coordinates.
            boolean green = false;
            String hint = null;
            if (item != null) {
                green = true;
                RpgItemData dat = item.getRpgItemData();
                if (dat != null) {
                    hint = dat.getName();
                }
            }
            if (hint != null) {
                Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
                GameClient.getOSD().setStandardHint(p.x + 5, p.y + 7, hint);
            } else {
                GameClient.getOSD().removeHint();
            }
            _cursor.setCursor(square.getX(), square.getY(), CharsheetSquare.WIDTH, CharsheetSquare.WIDTH, green);
            return;
        }
        // jesli nie bylo na zadnym kwadracie to wylaczyc kursor
        _cursor.removeCursor();
        GameClient.getOSD().removeHint();
    }

    private Rectangle findButtonImageRect(int x, int y) {
        // The vertical band uses the info button's height for both buttons; x ranges are half-open
        // and match the positions drawButtons uses.
        if (y < BUTTON_TOP) {
            return null;
        }
        if (y >= BUTTON_TOP + _btnInfo.getHeight()) {
            return null;
        }
        int q = 0;
        Rectangle rect = null;
        q = _shopX1 + (_shopX2 - _shopX1) / 2 + 5;
        if ((x >= q) && (x < q + _btnInfo.getWidth())) {
            rect = new Rectangle(q, BUTTON_TOP, _btnInfo.getWidth(), _btnInfo.getHeight());
            return rect;
        }
        q = _shopX1 + (_shopX2 - _shopX1) / 2 - 5 - _btnSkill.getWidth();
        if ((x >= q) && (x < q + _btnSkill.getWidth())) {
            rect = new Rectangle(q, BUTTON_TOP, _btnSkill.getWidth(), _btnSkill.getHeight());
            return rect;
        }
        return null;
    }

    /**
     * Same hit test as findButtonImageRect, but it returns the image itself, which mouseReleased
     * compares by identity.
     */
    private BufferedImage findButtonImage(int x, int y) {
        if (y < BUTTON_TOP) {
            return null;
        }
        if (y >= BUTTON_TOP + _btnInfo.getHeight()) {
            return null;
        }
        int q = 0;
        q = _shopX1 + (_shopX2 - _shopX1) / 2 + 5;
        if ((x >= q) && (x < q + _btnInfo.getWidth())) {
            return _btnInfo;
        }
        q = _shopX1 + (_shopX2 - _shopX1) / 2 - 5 - _btnSkill.getWidth();
        if ((x >= q) && (x < q + _btnSkill.getWidth())) {
            return _btnSkill;
        }
        return null;
    }

    private CharsheetSquare findSquare(int x, int y) {
        // Returns the first matching square in array order; null entries are skipped.
        for (int i = 0; i < _squares.length; i++) {
            if (_squares[i] == null) {
                continue;
            }
            if (_squares[i].isOnPosition(x, y)) {
                return _squares[i];
            }
        }
        return null;
    }

    private CharsheetSquare[] createSquares() {
        ArrayList<CharsheetSquare> list = new ArrayList<CharsheetSquare>();
        // ----- EQ -----
        list.add(new CharsheetSquare(this, 111, 24, RpgItemType.HEAD));
        list.add(new CharsheetSquare(this, 101, 122, RpgItemType.BODY));
        list.add(new CharsheetSquare(this, 87, 223, RpgItemType.LEGS));
        list.add(new CharsheetSquare(this, 171, 312, RpgItemType.FEET));
        list.add(new CharsheetSquare(this, 176, 153, RpgItemType.HANDS));
        list.add(new CharsheetSquare(this, 23, 147, RpgItemType.WEAPON));
        // ----- WAREHOUSE ------
        int pos = 0;
        // Warehouse: 5 rows of 6 on a 55 px pitch from (260, 60), numbered 0 to 29 row by row,
        // e.g. position 8 is row 1, column 2 at (370, 115).
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 6; x++) {
                list.add(new CharsheetSquare(this, 260 + 55 * x, 60 + 55 * y, false, pos));
                pos++;
            }
        }
        // ----- SHOP ------
        for (int x = 0; x < 6; x++) {
            list.add(new CharsheetSquare(this, 260 + 55 * x, 370, true, x));
        }
        // tworzenie tablicy
        CharsheetSquare[] tab = new CharsheetSquare[list.size()];
        tab = list.toArray(tab);
        return tab;
    }

    /**
     * One scan sets the anchors: the non-shop square with no equipment type at position 0 gives
     * _whY = 60, shop position 0 gives _shopX1 = 260 and _shopY = 370, and shop position 5 gives
     * _shopX2 = 535 + CharsheetSquare.WIDTH.
     */
    private void calcPositions() {
        CharsheetSquare sq = null;
        for (int i = 0; i < _squares.length; i++) {
            sq = _squares[i];
            if (!sq.isShop()) {
                if ((sq.getEqType() == RpgItemType.NONE) && (sq.getPosition() == 0)) {
                    _whY = sq.getY();
                }
            } else {
                if (sq.getPosition() == 0) {
                    _shopX1 = sq.getX();
                    _shopY = sq.getY();
                } else {
                    if (sq.getPosition() == 5) {
                        _shopX2 = sq.getX() + CharsheetSquare.WIDTH;
                    }
                }
            }
        }
    }
}
