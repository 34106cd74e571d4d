/*
 * Side panel that draws the player's warehouse as a paged grid, a name card for the selected Pgr
 * and a row of action icons, and turns mouse input on those areas into hints, page changes and
 * server commands. Each paint reads its data fresh from the PlayerStatus singleton; the panel
 * itself keeps only images, fonts, cached name metrics, the adventure icon last drawn and a
 * throttle time. Positions come from the constants below, and the hit-test methods repeat the same
 * geometry, so drawing and hit-testing must change together. Commands are sent as CPHtmlCommand
 * links through the connection thread.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.WareHouse;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.types.TerrainType;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;

public class WarehousePanel extends JLayeredPane implements MouseListener, MouseMotionListener {
    /**
     * Vertical layout: the card sits at y=10, the warehouse background at y=85, the item grid 42
     * px below that, and the arrows 3 px above the background's bottom edge.
     */
    private static final int KARTA_POS = 10;
    private static final int WAREHOUSE_POS = 85;
    private static final int ITEMS_WH_POS = 42;
    private static final int ARROWS_WH_POS = -3;
    /**
     * Negative x offsets are added to getWidth(), so these icons start that many pixels left of
     * the right edge; NCHAT, ARENA and ADVENTURE below are plain x positions from the left.
     */
    private static final int LOGOUT_POS = -37;
    private static final int ACCOUNT_POS = -77;
    private static final int NCHAT_POS = 6+1;
    private static final int ARENA_POS = 46+6;
    private static final int ADVENTURE_POS = 91+6;
    private static final int ICONS_YPOS = -5;
    
    private BufferedImage _warehouseImage;
    private BufferedImage _zabiteDechamiImage;
    private BufferedImage _skrzynkaImage;
    private BufferedImage _strzLewoImage;
    private BufferedImage _strzPrawoImage;
    private BufferedImage _strzLewoDisImage;
    private BufferedImage _strzPrawoDisImage;
    private BufferedImage _logoutIcoImage;
    private BufferedImage _accountIcoImage;
    private BufferedImage _nchatIcoImage;
    private BufferedImage _arenaIcoImage;
    private BufferedImage _arenaHlIcoImage;
    private BufferedImage _adventureIcoImage;
    private BufferedImage _adventureHlIcoImage;
    /**
     * Adventure image chosen on the last drawArenaIco pass; checkRepaint compares it with the
     * highlighted image to tell whether the drawn state is stale. Stays null until a paint with a
     * selected Pgr.
     */
    private BufferedImage _adventureActual;
    private BufferedImage _shadowImage;
    private BufferedImage _karta;

    private Font _fName = null;
    private Font _fCount = null;
    /**
     * Created lazily from the first Graphics seen in drawFarmname and reused afterwards.
     */
    private FontMetrics _metricsName = null;
    private long _repaintTaskTime = 0;
    
    public WarehousePanel() {
        setOpaque(false);
        
        _fName = new Font("Dialog", Font.BOLD, 16);
        _fCount = new Font("Arial", Font.PLAIN, 10);
        
        _warehouseImage       = GameResources.getInstance().G_BCK_WAREHOUSE;
        _zabiteDechamiImage   = GameResources.getInstance().G_BCK_ZABITEDECHAMI;
        _skrzynkaImage        = GameResources.getInstance().G_ELE_SKRZYNKA;       
        _shadowImage          = GameResources.getInstance().G_ELE_SHADOWUNDER; 
        _strzLewoImage        = GameResources.getInstance().G_ELE_WH_STRZALKA_LEWO;
        _strzPrawoImage       = GameResources.getInstance().G_ELE_WH_STRZALKA_PRAWO;
        _strzLewoDisImage     = GameResources.getInstance().G_ELE_WH_STRZALKA_LEWO_DIS;
        _strzPrawoDisImage    = GameResources.getInstance().G_ELE_WH_STRZALKA_PRAWO_DIS;
        _logoutIcoImage       = GameResources.getInstance().G_ELE_LOGOUT_ICO;
        _accountIcoImage      = GameResources.getInstance().G_ELE_ACCOUNT_ICO;
        _nchatIcoImage        = GameResources.getInstance().G_ELE_NCHAT_ICO;
        _arenaIcoImage        = GameResources.getInstance().G_ELE_ARENA_ICO;
        _arenaHlIcoImage      = GameResources.getInstance().G_ELE_ARENA_HL_ICO;
        _adventureIcoImage    = GameResources.getInstance().G_ELE_ADVENTURE_ICO;
        _adventureHlIcoImage  = GameResources.getInstance().G_ELE_ADVENTURE_HL_ICO;
        _karta                = GameResources.getInstance().G_ELE_KARTA_TLO;
        
        addMouseMotionListener(this);
        addMouseListener(this);
    }
    
    /**
     * Called from outside to refresh the adventure highlight without repainting every time; it
     * repaints only when PlayerStatus's highlight flag differs from the icon that was last drawn.
     */
    public void checkRepaint() {
        // panel nie jest dodany do formularza
        if (getParent() == null) return;
        
        // Compares whole seconds, so at most one check per wall-clock second: after a check at
        // 12.1 s, a call at 12.9 s returns here while one at 13.0 s goes through.
        if (_repaintTaskTime/1000 >= System.currentTimeMillis()/1000) {
            return;
        }
        
        _repaintTaskTime = System.currentTimeMillis();
        
        boolean hl = _adventureActual == _adventureHlIcoImage;
        
        PlayerStatus ps = PlayerStatus.getInstance();
        
        if (ps.isAdventureHighlighted() != hl) {
            repaint();
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // Order matters: backgrounds first, then the item grid on top, then the icon row.
        Util.activateAntiAliasing(g);
        super.paintComponent(g);

        drawBackground(g);
        drawWHContent(g);
        drawLogoutIco(g);
        drawAccountIco(g);
        drawNChatIco(g);
        drawArenaIco(g);
    }
    
    private void drawLogoutIco(Graphics g) {
        // Icons are bottom-aligned 5 px above the panel's lower edge (ICONS_YPOS), with x measured
        // from the right edge.
        g.drawImage(_logoutIcoImage, getWidth()+LOGOUT_POS, getHeight()-_logoutIcoImage.getHeight()+ICONS_YPOS, this);
    }
    
    private void drawAccountIco(Graphics g) {
        g.drawImage(_accountIcoImage, getWidth()+ACCOUNT_POS, getHeight()-_accountIcoImage.getHeight()+ICONS_YPOS, this);
    }
  
    private void drawNChatIco(Graphics g) {
        g.drawImage(_nchatIcoImage, NCHAT_POS, getHeight()-_nchatIcoImage.getHeight()+ICONS_YPOS, this);
    }    
    
    private void drawArenaIco(Graphics g) {
        PlayerStatus ps = PlayerStatus.getInstance();
        int sPgr = ps.getSelectedPgrId();
        // With no Pgr selected (id 0) neither the arena nor the adventure icon is drawn, and
        // _adventureActual keeps its previous value.
        if (sPgr == 0) return;

        BufferedImage img = _arenaIcoImage;
        if (ps.isArenaIcoEnabled()) img = _arenaHlIcoImage;
        
        g.drawImage(img, ARENA_POS, getHeight()-img.getHeight()+ICONS_YPOS, this);
        
        // Highlighted only when the flag is set and the adventure end time is positive; the choice
        // is stored for checkRepaint.
        _adventureActual = _adventureIcoImage;
        long te = ps.getAdventureTimeEnd();
        if (ps.isAdventureHighlighted() && te > 0) {
            _adventureActual = _adventureHlIcoImage;
        }
        
        // The y position uses the arena image's height, not the adventure image's.
        g.drawImage(_adventureActual, ADVENTURE_POS, getHeight()-img.getHeight()+ICONS_YPOS, this);
    }
    
    private void drawWHContent(Graphics g) {
        WareHouse wh = PlayerStatus.getInstance().getWarehouse();
        if (wh == null) return;
        
        WareHouse.WHItem[] items = wh.getItems();
        if (items == null) return;
        
        int count = items.length;
        if (count == 0) return;
        
        // Index of the first item on the current page; pages hold 15 items and are changed in
        // mouseReleased.
        int first = wh.getFirstVisible();
 
        Color c = new Color(107, 64, 19);
        g.setColor(c);
        
        g.setFont(_fCount);
        
        int x, y;
        // A page is 3 columns by 5 rows with a 63 px horizontal and 65 px vertical pitch; slot i
        // is at column i%3, row i/3. Example: i=7 gives column 1, row 2, so x=80 and
        // y=85+42+130=257.
        for (int i = 0; i < 15; i++) {
            if (i+first >= count) {
                break;
            }
            // Slots follow array indexes, so an item with count 0 leaves an empty slot instead of
            // moving later items up.
            if (items[i+first].getCount() == 0) continue;
            x = 17+(i%3)*63;
            y = WAREHOUSE_POS+ITEMS_WH_POS+(i/3)*65;
            drawItem(g, x, y, items[i + first], wh.getSelectedId());
        }
        
        // Arrows sit just below the warehouse image, left at x=0 and right flush with the right
        // edge. Left is shown disabled on the first page, right when nothing lies past this page:
        // with 20 items and first=15, 15+15 >= 20 disables it.
        int strzY = WAREHOUSE_POS+_warehouseImage.getHeight()+ARROWS_WH_POS;
        if (first == 0) {
            g.drawImage(_strzLewoDisImage, 0, strzY, null);
        } else {
            g.drawImage(_strzLewoImage, 0, strzY, null);
        }
        
        int dsx = getWidth()-_strzPrawoImage.getWidth();
        if (15+first >= count) {
            g.drawImage(_strzPrawoDisImage, dsx, strzY, null);
        } else {
            g.drawImage(_strzPrawoImage, dsx, strzY, null);
        }
    }
    
    /**
     * Draws the box, the item's medium image inset by (10,9), and the count roughly centred across
     * 48 px at about 7 px per digit: for "125", m=(48-21)/2=13, so the text starts at x+19. The
     * frame is added only for the selected item while on the farm.
     */
    private void drawItem(Graphics g, int x, int y, WareHouse.WHItem item, int selectedId) {
        g.drawImage(_skrzynkaImage, x, y, null);
        BufferedImage img = GameResources.getInstance().getItemImageM(item.getId());
        g.drawImage(img, x+10, y+9, null);
        
        String c = ""+item.getCount();
        int m = (48-(c.length()*7))/2;
        g.drawString(c, x+m+6, y+48+6);
        
        if (item.getId() != selectedId) return;
        if (!GameClient.getGameForm().isOnFarm()) return;
        
        // Frame starts green and turns red when the farmland is plain and the item table does not
        // list the item as plain, or forest and not listed as forest; with no farmland or any
        // other terrain it stays green.
        Color gr = GameResources.getInstance().GREEN_FRAME;
        boolean green = true;
        PlayerStatus ps = PlayerStatus.getInstance();
        
        Farmland farm = ps.getFarmland();
        if (farm != null) {
            if ((farm.getTerrainType() == TerrainType.TERRAIN_PLAIN) && 
               (!GameClient.getItemTable().isPlainItem(item.getId()))) {
                 green = false;
            }

            if ((farm.getTerrainType() == TerrainType.TERRAIN_FOREST) && 
               (!GameClient.getItemTable().isForestItem(item.getId()))) {
                 green = false;
            }
            
            if (!green) gr = GameResources.getInstance().RED_FRAME;
        }
        
        // Width and height are both passed the box image's width, so the frame is a square of that
        // side.
        Util.drawTranspFrame(g, x, y, _skrzynkaImage.getWidth(), _skrzynkaImage.getWidth(), gr, true);
    }
    
    /**
     * Without a selected Pgr or without a warehouse, the alternate background is drawn at the same
     * position. The shadow is placed using _warehouseImage's height whichever background was
     * drawn; shadow and card are stretched to the panel width, and the card to 64 px high.
     */
    private void drawBackground(Graphics g) {
        int sPgr = PlayerStatus.getInstance().getSelectedPgrId();
        
        if (sPgr == 0 || PlayerStatus.getInstance().getWarehouse() == null) {
            g.drawImage(_zabiteDechamiImage, 0, WAREHOUSE_POS, null);
        } else {
            g.drawImage(_warehouseImage, 0, WAREHOUSE_POS, null);
        }
        
        g.drawImage(_shadowImage, 0, WAREHOUSE_POS+_warehouseImage.getHeight(), 
                getWidth()-1, WAREHOUSE_POS+_warehouseImage.getHeight()+_shadowImage.getHeight(), 
        0, 0, _shadowImage.getWidth(), _shadowImage.getHeight(), null);
        
        g.drawImage(_karta, 0, KARTA_POS, getWidth()-1, KARTA_POS+64, 
        0, 0, _karta.getWidth()-1, _karta.getHeight()-1, null);
        
        if (sPgr != 0) {
            String text = PlayerStatus.getInstance().getMapObjectData(sPgr).name;  
            drawFarmname(g, text);
        }
    }
    
    /**
     * Puts one space-separated word per line, at most 3, skipping empty pieces left by repeated
     * spaces, and centres each line horizontally on the card.
     */
    private void drawFarmname(Graphics g, String text) {
        g.setFont(_fName);
        Color c = new Color(107, 64, 19);
        g.setColor(c);
        
        if (_metricsName == null) _metricsName = g.getFontMetrics(_fName);
        
        int h = _metricsName.getHeight()-6;
        
        int lines = 0;
        String[] tmp = text.split(" ");
        for (String s : tmp) {
            if (s.length() == 0) continue;
            lines++;
        }
        if (lines > 3) lines = 3;
        
        // Centres the block around y=32 in the 64 px card, with h as the line step. Example: h=13
        // and 2 lines give ty=(32-13)+13=32, so baselines fall at KARTA_POS+32 and KARTA_POS+45.
        int ty = (32-(h*lines)/2)+h;
        
        int line = 0;
        for (String s : tmp) {
            if (s.length() == 0) continue;
            if (++line > 3) break;
            int w = _metricsName.stringWidth(s);
            
            // A word wider than the panel minus 10 px is cut by two characters at a time until it
            // fits.
            while (w > getWidth()-10) {
                s = s.substring(0, s.length()-2);
                w = _metricsName.stringWidth(s);
            }
            g.drawString(s, (getWidth()-w)/2, KARTA_POS+ty);
            ty += h;
        }
    }
    
    @SuppressWarnings("unused")
    private void drawLines(Graphics g) {
        Color c = new Color(107, 64, 19);
        g.setColor(c);
        
        int width = getWidth();
        int height = getHeight();
        
        g.drawLine(width-1, 0, width-1, height-1);
        g.drawLine(width, height-1, 0, height-1);
        g.drawLine(0, height-1, 0, 0);
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        // Clears any hint this panel set once the pointer leaves it.
        GameClient.getOSD().removeHint();
    }

    @Override
    public void mousePressed(MouseEvent evt) {
    }

    /**
     * Reacts to the left button only. Areas are tried in a fixed order (item slot, name card,
     * logout, account, nchat, arena, adventure, then the page arrows); the first match acts and
     * returns.
     */
    @Override
    public void mouseReleased(MouseEvent evt) {
        if (evt.getButton() != MouseEvent.BUTTON1) return;
        
        int id = getIdUnderMouse(evt);
        if (id > -1) {
            WareHouse wh = PlayerStatus.getInstance().getWarehouse();
            // The selection lives in the warehouse object; a repaint is needed only on the farm,
            // since that is the only place drawItem draws the selection frame.
            wh.setSelectedId(id);
            if (GameClient.getGameForm().isOnFarm()) repaint();
            return;
        }
        
        if (isPgrNameUnderMouse(evt)) {
            CPHtmlCommand cmd = new CPHtmlCommand();
            cmd.putLink("html map changepgrname", 0);
            GameClient.getConnectionThread().sendPacket(cmd);            
            return;
        }
        
        if (isLogoutUnderMouse(evt)) {
            CPHtmlCommand cmd = new CPHtmlCommand();
            cmd.putLink("html account logout", 0);
            GameClient.getConnectionThread().sendPacket(cmd);            
            return;
        }
        
        if (isAccountUnderMouse(evt)) {
            CPHtmlCommand cmd = new CPHtmlCommand();
            cmd.putLink("html account panel", 0);
            GameClient.getConnectionThread().sendPacket(cmd);
            return;
        }

        if (isNChatUnderMouse(evt)) {
            CPHtmlCommand cmd = new CPHtmlCommand();
            cmd.putLink("html nchat enter", 0);
            GameClient.getConnectionThread().sendPacket(cmd);            
            return;
        }

        if (isArenaUnderMouse(evt)) {
            CPHtmlCommand cmd = new CPHtmlCommand();
            cmd.putLink("html arena info", 0);
            GameClient.getConnectionThread().sendPacket(cmd);            
            return;
        }

        if (isAdventureUnderMouse(evt)) {
            CPHtmlCommand cmd = new CPHtmlCommand();
            cmd.putLink("html adventure main", 0);
            GameClient.getConnectionThread().sendPacket(cmd);            
            return;
        }
        
        // Arrow hotspots are the arrow image shrunk by 8 px on each side: strzY and x1/x2 add 8 to
        // the drawn corners, and w/h subtract 16 from the image size.
        int strzY = WAREHOUSE_POS+_warehouseImage.getHeight()+ARROWS_WH_POS+8;
        int w = _strzLewoImage.getWidth()-16;
        int h = _strzLewoImage.getHeight()-16;
        
        int x1 = 8;
        int x2 = getWidth()-_strzLewoImage.getWidth()+8;
  
        if (!(evt.getY() > strzY && evt.getY() < strzY+h && 
                (((evt.getX() > x1 && evt.getX() < x1+w) ||
                 (evt.getX() > x2 && evt.getX() < x2+w))))) return;
        
        WareHouse wh = PlayerStatus.getInstance().getWarehouse();
        if (wh == null) return;
        
        WareHouse.WHItem[] items = wh.getItems();
        if (items == null) return;
        
        int count = items.length;
        int first = wh.getFirstVisible();
        
        // Right advances by 15 only if items exist past this page; any other click in the zones
        // left of x2 steps back 15, clamped at 0 (first=15 becomes 0), and does nothing on the
        // first page.
        if (evt.getX() > x2 && first+15 < count) {
            wh.setFirstVisible(first+15);
            repaint();
        } else
        if (evt.getX() < x2) {
            if (first <= 0) return;
            first -= 15;
            if (first <= 0) first = 0;
            wh.setFirstVisible(first);
            repaint();
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent evt) {
        GameClient.getOSD().removeHint();
    }

    /**
     * Uses the same areas and order as a click, except the name card and arrows, which give no
     * hint; hint positions are offsets from the pointer in translated coordinates, and any other
     * spot clears the hint.
     */
    @Override
    public void mouseMoved(MouseEvent evt) {
        int id = getIdUnderMouse(evt);
        if (id > -1) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            GameClient.getOSD().setWHItemHint(p.x+5, p.y+7, id);
            return;
        }
        if (isLogoutUnderMouse(evt)) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            GameClient.getOSD().setStandardHint(p.x-100, p.y+7, "Wyjście z gry");
            return;
        }
        if (isAccountUnderMouse(evt)) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            GameClient.getOSD().setStandardHint(p.x-95, p.y+7, "Twoje konto");
            return;
        }
        if (isNChatUnderMouse(evt)) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            GameClient.getOSD().setStandardHint(p.x+4, p.y+7, "Nocne rozmowy");
            return;
        }
        if (isArenaUnderMouse(evt)) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            GameClient.getOSD().setStandardHint(p.x+4, p.y+7, "Szukaj guza");
            return;
        }  
        if (isAdventureUnderMouse(evt)) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            GameClient.getOSD().setAdventureHint(p.x, p.y-11);
            return;
        }  
        GameClient.getOSD().removeHint();
    }
    
    private boolean isNChatUnderMouse(MouseEvent evt) {
        // Uses the account image's size with a band 6 px inside at top and bottom: y runs from
        // getHeight()-height+1 to getHeight()-11, x from NCHAT_POS across the account image's
        // width.
        if (evt.getY() >= getHeight()-_accountIcoImage.getHeight()-5+6 && 
            evt.getY() < getHeight()-5-6 && 
            evt.getX() >= NCHAT_POS && evt.getX() < NCHAT_POS+_accountIcoImage.getWidth()) {
            return true;
        }
        return false;
    }
    
    private boolean isArenaUnderMouse(MouseEvent evt) {
        int sPgr = PlayerStatus.getInstance().getSelectedPgrId();
        // Like drawArenaIco, answers false with no Pgr selected; the rightmost 4 px of the icon do
        // not count.
        if (sPgr == 0) return false;
        
        if (evt.getY() >= (getHeight()-_arenaIcoImage.getHeight()+ICONS_YPOS) && 
            evt.getY() < getHeight()+ICONS_YPOS && 
            evt.getX() >= ARENA_POS && evt.getX() < ARENA_POS+_arenaIcoImage.getWidth()-4) {
            return true;
        }
        return false;
    }
        
    private boolean isAdventureUnderMouse(MouseEvent evt) {
        int sPgr = PlayerStatus.getInstance().getSelectedPgrId();
        if (sPgr == 0) return false;
        
        if (evt.getY() >= (getHeight()-_adventureIcoImage.getHeight()+ICONS_YPOS) && 
            evt.getY() < getHeight()+ICONS_YPOS && 
            evt.getX() >= ADVENTURE_POS && evt.getX() < ADVENTURE_POS+_adventureIcoImage.getWidth()-4) {
            return true;
        }
        return false;
    }    
        
    private boolean isAccountUnderMouse(MouseEvent evt) {
        // The hot area is the drawn icon with its rightmost 4 px excluded.
        if (evt.getY() >= getHeight()-_accountIcoImage.getHeight()+ICONS_YPOS && 
            evt.getY() < getHeight()+ICONS_YPOS && 
            evt.getX() >= getWidth()+ACCOUNT_POS+0 && evt.getX() < getWidth()+ACCOUNT_POS+_accountIcoImage.getWidth()-4) {
            return true;
        }
        return false;
    }
    
    /**
     * Card area with inclusive bounds and a 1 px side margin; clicks there count only when the
     * selected Pgr id is positive.
     */
    private boolean isPgrNameUnderMouse(MouseEvent evt) {
        if (evt.getY() < KARTA_POS)  return false;
        if (evt.getY() > KARTA_POS+64) return false;
        if (evt.getX() < 1) return false;
        if (evt.getX() > getWidth()-1) return false;
        if (PlayerStatus.getInstance().getSelectedPgrId() <= 0) return false;
        return true;
    }
    
    private boolean isLogoutUnderMouse(MouseEvent evt) {
        // The hot area is the drawn icon trimmed by 7 px on the left and right.
        if (evt.getY() >= getHeight()-_logoutIcoImage.getHeight()+ICONS_YPOS && 
            evt.getY() < getHeight()+ICONS_YPOS && 
            evt.getX() >= getWidth()+LOGOUT_POS+7 && evt.getX() < getWidth()+LOGOUT_POS+_logoutIcoImage.getWidth()-7) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the id of the item under the pointer, not its index, or -1. An outer box covering
     * the whole 3x5 grid is tested first; then integer division by the 63/65 px pitch picks the
     * slot, and offsets past the box width or into its bottom 15 px count as gaps. Example: x=100,
     * y=200 give column 1 (offset 20), row 1 (offset 8), so slot 4.
     */
    private int getIdUnderMouse(MouseEvent evt) {
        if (evt.getX() >= 17 && evt.getX() < 17+2*63+_skrzynkaImage.getWidth() && 
           (evt.getY() >= WAREHOUSE_POS+ITEMS_WH_POS) && (evt.getY() < WAREHOUSE_POS+ITEMS_WH_POS+4*65+_skrzynkaImage.getHeight()-15)) {
            
            WareHouse wh = PlayerStatus.getInstance().getWarehouse();
            if (wh == null) return -1;
            
            WareHouse.WHItem[] items = wh.getItems();
            if (items == null) return -1;
            
            int count = items.length;
            if (count == 0) return -1;
            
            int first = wh.getFirstVisible();
            
            int col = (evt.getX()-17)/63;
            int coff = (evt.getX()-17)%63;
            
            if (coff >= _skrzynkaImage.getWidth()) return -1;
            
            int row = (evt.getY()-WAREHOUSE_POS-ITEMS_WH_POS)/65;
            int roff = (evt.getY()-WAREHOUSE_POS-ITEMS_WH_POS)%65;
            
            // The bottom 15 px of each box are excluded, matching the outer box's lower limit
            // above.
            if (roff >= _skrzynkaImage.getHeight()-15) return -1;
            
            int nr = row*3+col;
            if (nr+first >= count) return -1;
            
            return items[nr+first].getId();
        }
        
        return -1;
    }
    
}
