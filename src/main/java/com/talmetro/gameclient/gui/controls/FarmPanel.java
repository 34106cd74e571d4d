/*
 * Draws the player's farm as a 12×8 grid of 40-pixel squares split into four 6×4 building
 * quadrants, with a tool bar and a close button, and turns mouse moves and left-button releases
 * into a hover cursor, hints and CPHtmlCommand packets. Every paint and event reads the current
 * Farmland and WareHouse from the PlayerStatus singleton; the panel itself keeps only the tool
 * mode in _actAction, a CursorPanel and two timestamps. Squares are numbered row*12+col (0–95),
 * and FARM_SIZE+0..3 (96–99) address the quadrants; getSquareUnderMouse, the setupCursor rules,
 * mouseReleased and the Farmland lookups all share this index space. Clicks on squares depend on
 * the cursor colour set during the preceding mouseMoved, because mouseReleased refuses the click
 * while the cursor is red. A special farm limits drawing and input to the upper four rows and to
 * the ACTION_BUDOWANIE tool.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.WareHouse;
import com.talmetro.gameclient.gui.animations.AnimatedHarvest;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * Registers itself as both its mouse and its motion listener in the constructor.
 */
public class FarmPanel extends FramedPanel implements MouseListener, MouseMotionListener {

    /**
     * Pixel origin of the square grid inside the panel; with SQUARE_SIZE 40, FARM_WIDTH 12 and
     * FARM_HEIGHT 8 the grid covers x 90–569 and y 110–429, exactly the range getSquareUnderMouse
     * accepts.
     */
    private static final int SQUARES_X = 90;
    private static final int SQUARES_Y = 110;
    private static final int SQUARE_SIZE = 40;
    private static final int FARM_WIDTH = 12;
    private static final int FARM_HEIGHT = 8;
    /**
     * Equals FARM_WIDTH × FARM_HEIGHT; indices 0–95 are squares, and FARM_SIZE + 0..3 address the
     * quadrants, numbered 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, both for
     * hit-testing and for the Farmland item slots that hold building production.
     */
    private static final int FARM_SIZE = 96;
    /**
     * The bar is centred horizontally; its six 40-pixel icons with 22-pixel gaps end at offset
     * 372, inside this width.
     */
    private static final int TOOLBAR_WIDTH = 400;
    private static final int TOOLICO_SIZE = 40;
    private static final int TOOLICO_TOP = 5;
    private BufferedImage _closingXImage;
    private BufferedImage _deskaImage;
    private BufferedImage _lopataIcoImage;
    private BufferedImage _budujIcoImage;
    private BufferedImage _zbierajIcoImage;
    private BufferedImage _zbierajPIcoImage;
    private BufferedImage _zasiejIcoImage;
    private BufferedImage _zasiejPIcoImage;
    private BufferedImage _expImage;
    private BufferedImage _workingImage;
    private BufferedImage _basePlainBck;
    private BufferedImage _baseForestBck;
    private BufferedImage _baseSpecBck;

    /**
     * Kept in _actAction, this selects the cursor rule in setupCursor, the command word in
     * mouseReleased and which icon gets the highlight. It starts as ACTION_NONE; init and
     * mouseReleased only ever store ACTION_SIANIE, ACTION_ZBIOR, ACTION_USUWANIE or
     * ACTION_BUDOWANIE, because the two TURBO tools send their command at once instead of becoming
     * the mode.
     */
    private enum FarmAction {

        ACTION_NONE,
        ACTION_SIANIE,
        ACTION_TURBOSIANIE,
        ACTION_ZBIOR,
        ACTION_TURBOZBIOR,
        ACTION_USUWANIE,
        ACTION_BUDOWANIE
    }
    /**
     * Hover rectangle over the grid; setupCursor sizes it and colours it green or red, and
     * mouseReleased ignores square clicks while it is red.
     */
    private CursorPanel _cursor = null;
    /**
     * Time of the last checkRepaint call that got past the throttle; it is compared at
     * whole-second resolution.
     */
    private long _repaintTaskTime = 0;
    /**
     * Set on each whole-field tool click that passes the 500 ms check, even when the premium check
     * then rejects it, so repeated clicks within half a second are dropped.
     */
    private long _lockTimeTool = 0;  //czas blokowania przyciskow w pasku narzedzi
    //tryb pracy
    private FarmAction _actAction = FarmAction.ACTION_NONE;

    /**
     * Loads the images once from the shared GameResources instance for use by the paint and
     * hit-test code; for example the height of _deskaImage fixes where the tool bar sits, both in
     * drawToolPanel and in getIcoUnderMouse.
     */
    public FarmPanel() {
        super();
        this.removeBorder();
        this.setBackground(new Color(64, 64, 64));

        _cursor = new CursorPanel();
        add(_cursor);

        _closingXImage = GameResources.getInstance().G_ELE_CLOSING_X;
        _deskaImage = GameResources.getInstance().G_BCK_DESKATOP2;
        _lopataIcoImage = GameResources.getInstance().G_ELE_FI_LOPATA;
        _budujIcoImage = GameResources.getInstance().G_ELE_FI_BUDUJ;
        _zbierajIcoImage = GameResources.getInstance().G_ELE_FI_ZBIERAJ;
        _zbierajPIcoImage = GameResources.getInstance().G_ELE_FI_ZBIERAJP;
        _zasiejIcoImage = GameResources.getInstance().G_ELE_FI_ZASIEJ;
        _zasiejPIcoImage = GameResources.getInstance().G_ELE_FI_ZASIEJP;
        _expImage = GameResources.getInstance().G_ITM_M_EXP;
        _workingImage = GameResources.getInstance().G_ELE_WORKING;
        _basePlainBck = GameResources.getInstance().G_BCK_POLE_ROWNINA;
        _baseForestBck = GameResources.getInstance().G_BCK_POLE_LAS;
        _baseSpecBck = GameResources.getInstance().G_BCK_POLE_SPEC;

        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * Picks the starting tool: a special farm gets ACTION_BUDOWANIE, matching drawToolPanel
     * greying icons 1–5 and getIcoUnderMouse reporting only icon 6; any other farm, or no farm,
     * gets ACTION_SIANIE. Until this runs the mode is ACTION_NONE, under which setupCursor shows
     * no cursor and square clicks are ignored.
     */
    public void init() {
        //ustawi zakladke w zaleznosci co jest dostepne
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (farm != null && farm.isSpecial() == true) {
            _actAction = FarmAction.ACTION_BUDOWANIE;
            return;
        }
        _actAction = FarmAction.ACTION_SIANIE;
    }

    public void repaint() {
        super.repaint();
    }

    /**
     * Polled throttle: returns false while the panel has no parent, or when an earlier call
     * already got through in the same wall-clock second, since both times are cut to whole seconds
     * (calls at 12.100 s and 12.900 s share second 12). The timestamp is stored before needRepaint
     * is asked, so a call that finds nothing to redraw still uses up that second; only a farm
     * reporting needRepaint gets validate, repaint and a true result.
     */
    public boolean checkRepaint() {
        if (getParent() == null) {
            return false;
        }
        if (_repaintTaskTime / 1000 >= System.currentTimeMillis() / 1000) {
            return false;
        }
        _repaintTaskTime = System.currentTimeMillis();

        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (farm != null && farm.needRepaint() == true) {
            validate();
            repaint();
            return true;
        }
        return false;
    }

    /**
     * Starts a harvest animation of the given item over a square, but only while _actAction is
     * ACTION_ZBIOR or ACTION_TURBOZBIOR. The animation lives in the OSD layer, so the square's
     * position in this panel is shifted by the difference between the two components' screen
     * origins. With latency the delay grows with the column: column 5 gives (int) 12.5 = 12.
     */
    public void beginHarvestAnimation(int square, int itemId, boolean latency) {
        if (_actAction != FarmAction.ACTION_ZBIOR
                && _actAction != FarmAction.ACTION_TURBOZBIOR) {
            return;
        }
        AnimatedHarvest anim = new AnimatedHarvest(itemId);
        GameClient.getOSD().add(anim);
        int x, y;
        x = (square) % FARM_WIDTH;
        y = (square) / FARM_WIDTH;
        Point p = getLocationOnScreen();
        Point q = GameClient.getOSD().getLocationOnScreen();
        // Sits 10 pixels inside the square; square 14 (column 2, row 1) lands at panel point
        // (90+80+10, 110+40+10) = (180, 160) before the screen-origin shift.
        anim.setLocation(SQUARES_X + x * SQUARE_SIZE + 10 + p.x - q.x, SQUARES_Y + y * SQUARE_SIZE + 10 + p.y - q.y);
        if (latency == true) {
            anim.setLatency((int) (x * 2.5));
        }

        anim.enableAnimation();
        GameClient.getAnimatorThread().addElement(anim);
    }

    /**
     * The order sets the layering: background, square contents, buildings over their quadrants,
     * the dashed grid on top of both, then the close button and tool bar last so nothing covers
     * them.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        drawBackground(g);
        drawSquareElements(g);
        drawBuildings(g);
        drawSquares(g);
        drawX(g);
        drawToolPanel(g);
    }

    /**
     * Draws one image at the frame inset: the special image for a special farm, the plain image
     * for TERRAIN_PLAIN and the forest image for every other terrain type; with no status or no
     * farm nothing is drawn.
     */
    private void drawBackground(Graphics g) {
        PlayerStatus ps = PlayerStatus.getInstance();
        if (ps == null) {
            return;
        }
        Farmland farm = ps.getFarmland();
        if (farm == null) {
            return;
        }

        int fsize = getFrameWidth();
        if (farm.isSpecial() == true) {
            g.drawImage(_baseSpecBck, fsize, fsize, null);
            return;
        }
        if (farm.getTerrainType() == TerrainType.TERRAIN_PLAIN) {
            g.drawImage(_basePlainBck, fsize, fsize, null);
        } else {
            g.drawImage(_baseForestBck, fsize, fsize, null);
        }

    }

    /**
     * The bar sits on the bottom frame edge, its height the _deskaImage height plus 4;
     * getIcoUnderMouse repeats this geometry, so both must change together.
     */
    private void drawToolPanel(Graphics g) {
        Color c = new Color(107, 64, 19);
        g.setColor(c);
        int fsize = getFrameWidth();
        int imageW = _deskaImage.getWidth();
        int imageH = _deskaImage.getHeight();
        int imageHT = _deskaImage.getHeight() + 4;
        int left = (getWidth() - TOOLBAR_WIDTH) / 2;
        int top = getHeight() - fsize - imageHT;
        // Tiles _deskaImage across TOOLBAR_WIDTH: e is 0 for whole tiles and negative by the
        // overhang of the last one, which is cropped. With a 150-pixel tile, x=0 and x=150 draw
        // whole, x=300 gives e=-50 and draws 100 pixels, and x=450 gives e=-200, which fails the e
        // > -150 test and is skipped.
        for (int x = 0; x < TOOLBAR_WIDTH + imageW; x += imageW) {
            int p = x;
            int e = TOOLBAR_WIDTH - p - imageW;
            e = (e > 0) ? 0 : e;
            if (e > -1 * imageW) {
                g.drawImage(_deskaImage, p + left, top, p + left + imageW + e, top + imageHT, 0, 0, imageW + e, imageH, this);
            }
        }

        // Outlines the top, left and right edges of the bar in the brown set above; no bottom line
        // is drawn.
        g.drawLine(left, top, left + TOOLBAR_WIDTH - 1, top);
        g.drawLine(left, top, left, top + imageHT - 1);
        g.drawLine(left + TOOLBAR_WIDTH, top, left + TOOLBAR_WIDTH, top + imageHT - 1);

        //ikony
        int d = 22;
        // Icon n starts at left + n·62 − 40, giving offsets 22, 84, 146, 208, 270 and 332, each
        // icon 40 pixels wide with 22-pixel gaps.
        int pos1 = left + 1 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        int pos2 = left + 2 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        int pos3 = left + 3 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        int pos4 = left + 4 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        int pos5 = left + 5 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        int pos6 = left + 6 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        //rozblysk
        if (_actAction != FarmAction.ACTION_NONE) {
        }
        // Picks the highlight position from the current mode, one branch per mode that has an
        // icon.
        int rpos = 0;
        if (_actAction == FarmAction.ACTION_SIANIE) {
            rpos = pos1;
        }
        if (_actAction == FarmAction.ACTION_TURBOSIANIE) {
            rpos = pos2;
        }
        if (_actAction == FarmAction.ACTION_ZBIOR) {
            rpos = pos3;
        }
        if (_actAction == FarmAction.ACTION_TURBOZBIOR) {
            rpos = pos4;
        }
        if (_actAction == FarmAction.ACTION_USUWANIE) {
            rpos = pos5;
        }
        if (_actAction == FarmAction.ACTION_BUDOWANIE) {
            rpos = pos6;
        }
        BufferedImage _rozblysk = GameResources.getInstance().G_ELE_ROZBLYSK_RECT;

        // Scales the highlight image to the icon plus 12 pixels on every side, a 64×64 box centred
        // on the icon.
        g.drawImage(_rozblysk, rpos - 12, TOOLICO_TOP + top - 12, rpos + TOOLICO_SIZE + 12, TOOLICO_TOP + TOOLICO_SIZE + top + 12, 1, 1, _rozblysk.getWidth() + 1, _rozblysk.getHeight() + 1, null);
        //ikony
        g.drawImage(_zasiejIcoImage, pos1, TOOLICO_TOP + top, null);
        g.drawImage(_zasiejPIcoImage, pos2, TOOLICO_TOP + top, null);
        g.drawImage(_zbierajIcoImage, pos3, TOOLICO_TOP + top, null);
        g.drawImage(_zbierajPIcoImage, pos4, TOOLICO_TOP + top, null);
        g.drawImage(_lopataIcoImage, pos5, TOOLICO_TOP + top, null);
        g.drawImage(_budujIcoImage, pos6, TOOLICO_TOP + top, null);

        // Greys icons by filling COLOR_DISABLED over them after they are drawn; this is only
        // visual, and mouseReleased repeats the premium and special-farm checks on its own.
        g.setColor(GameResources.getInstance().COLOR_DISABLED);
        //wylaczanie
        PlayerStatus ps = PlayerStatus.getInstance();
        // Without premium, icons 2 and 4, the two whole-field tools, are covered.
        if (ps.isPremiumActive() == false) {
            g.fillRect(pos2, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
            g.fillRect(pos4, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
        }
        //jesli farma jest zablokowana
        Farmland farm = ps.getFarmland();
        // A special farm covers icons 1–5, leaving only icon 6, in line with getIcoUnderMouse.
        if (farm != null && farm.isSpecial() == true) {
            g.fillRect(pos1, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
            g.fillRect(pos2, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
            g.fillRect(pos3, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
            g.fillRect(pos4, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
            g.fillRect(pos5, TOOLICO_TOP + top, TOOLICO_SIZE, TOOLICO_SIZE);
        }
    }

    /**
     * Draws the close image in the top-right corner inside the frame; mouseReleased hit-tests the
     * same rectangle.
     */
    private void drawX(Graphics g) {
        int fsize = getFrameWidth();
        g.drawImage(_closingXImage, getWidth() - fsize - _closingXImage.getWidth(), fsize, null);
    }

    /**
     * For each quadrant with a nonzero building type, draws the building at the quadrant's
     * top-left corner, offset by (i%2)·240 and (i/2)·160 pixels; quadrant 3, for example, starts
     * at (330, 270).
     */
    private void drawBuildings(Graphics g) {
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (farm == null) {
            return;
        }

        int rw = _expImage.getWidth();
        int rh = _expImage.getHeight();
        int w = _expImage.getWidth() / 2;
        int h = _expImage.getHeight() / 2;
        for (int i = 0; i < 4; i++) {
            int type = farm.getBuildingType(i);
            if (type != 0) {
                int x, y;
                x = SQUARES_X + ((i % 2) * 6 * SQUARE_SIZE);
                y = SQUARES_Y + ((i / 2) * 4 * SQUARE_SIZE);
                BufferedImage img = GameResources.getInstance().getBuildingImage(type);
                g.drawImage(img, x, y, null);
                // Production for building i is kept in the farm item slot FARM_SIZE + i (96–99). A
                // finished job (remaining time 0) shows the item's icon in the building's
                // top-right corner and records stage 0; otherwise the working image is shown and
                // stage 1 recorded.
                Farmland.FarmData dat = farm.getOneItem(i + FARM_SIZE);
                if (dat != null && dat.getId() != 0) {
                    long time = PlayerStatus.getInstance().getRemainingTime(dat.getTime());
                    if (time == 0) {
                        BufferedImage img2 = GameResources.getInstance().getItemImageM(dat.getId());
                        g.drawImage(img2, x + img.getWidth() - img2.getWidth() - 5, y + 5, null);
                        dat.setPaintStage(0);
                    } else {
                        g.drawImage(_workingImage, x + img.getWidth() - _workingImage.getWidth() - 5, y + 5, null);
                        dat.setPaintStage(1);
                    }
                }
                // Level marks: the exp image is drawn at half size, starting a quarter of its size
                // in from the building corner and moving right by half its width per level, so
                // level 0 draws none.
                int lvl = farm.getBuildingLevel(i);
                x += w / 2;
                y += h / 2;
                for (int j = 0; j < lvl; j++) {
                    g.drawImage(_expImage, x, y, x + w, y + h, 0, 2, rw, rh - 1, null);
                    x += w;
                }
            }
        }
    }

    /**
     * Draws each square's item except in quadrants holding a building, whose image covers them.
     * The quadrant of square (x, y) is 2 for rows 4 and up plus 1 for columns 6 and up, so (7, 5)
     * is quadrant 3; a special farm only draws rows 0–3.
     */
    private void drawSquareElements(Graphics g) {
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (farm == null) {
            return;
        }
        int hei = FARM_HEIGHT;
        if (farm.isSpecial() == true) {
            hei = 4;
        }

        for (int x = 0; x < FARM_WIDTH; x++) {
            for (int y = 0; y < hei; y++) {
                int big = 0;
                if (y >= 4) {
                    big = 2;
                }
                if (x >= 6) {
                    big++;
                }
                if (farm.getBuildingType(big) > 0) {
                    continue;
                }
                int sqNumber = y * FARM_WIDTH + x;
                this.drawElement(g, farm, sqNumber, SQUARES_X + x * SQUARE_SIZE, SQUARES_Y + y * SQUARE_SIZE);
            }
        }
    }

    /**
     * Only a positive stored time is turned into remaining time; zero or negative goes to the
     * stage lookup unchanged. The chosen stage is stored in the FarmData through setPaintStage,
     * and a stage with no image leaves the square blank.
     */
    private void drawElement(Graphics g, Farmland farm, int nr, int x, int y) {
        Farmland.FarmData fd = farm.getOneItem(nr);
        long time = fd.getTime();
        if (time > 0) {
            time = PlayerStatus.getInstance().getRemainingTime(time);
        }
        int stage = GameClient.getItemTable().getFarmStagee(fd.getId(), time);
        fd.setPaintStage(stage);
        BufferedImage img = GameClient.getItemTable().getStageImage(fd.getId(), stage);
        if (img == null) {
            return;
        }

        g.drawImage(img, x, y, null);

    }

    /**
     * Draws the dashed grid but leaves out lines inside building quadrants and inside items
     * spanning 2 or 4 squares, so each such area reads as one cell. The dashed stroke needs
     * Graphics2D, and the previous stroke is put back at the end so later drawing is not dashed.
     */
    private void drawSquares(Graphics g) {

        if ((g instanceof Graphics2D) == false) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;

        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (farm == null) {
            return;
        }
        boolean special = farm.isSpecial();
        boolean b1 = farm.getBuildingType(0) != 0;
        boolean b2 = farm.getBuildingType(1) != 0;
        boolean b3 = farm.getBuildingType(2) != 0;
        boolean b4 = farm.getBuildingType(3) != 0;

        g.setColor(new Color(142, 167, 142, 92));
        float[] dashPattern = {4, 2};
        Stroke s = g2d.getStroke();
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f));
        int left = 0;
        int right = 0;
        // Horizontal pass: y is the boundary index 0–8, and boundary y lies between rows y−1 and
        // y.
        for (int y = 0; y < 9; y++) {
            left = 0;
            right = FARM_WIDTH;
            // Boundary 0, and boundary 8 on a normal farm, span the full grid width.
            if (y == 0 || y == FARM_HEIGHT) {
                //zawsze rysuj
                g2d.drawLine(SQUARES_X, SQUARES_Y + y * SQUARE_SIZE, SQUARES_X + FARM_WIDTH * SQUARE_SIZE, SQUARES_Y + y * SQUARE_SIZE);
                continue;
            }
            // A special farm gets only boundaries 0 and 4, framing its four rows; the loop stops
            // at 4.
            if (special == true) {
                if (y == 4) {
                    g2d.drawLine(SQUARES_X, SQUARES_Y + y * SQUARE_SIZE, SQUARES_X + FARM_WIDTH * SQUARE_SIZE, SQUARES_Y + y * SQUARE_SIZE);
                    break;
                }
                continue;
            }
            // Boundaries 1–3 cross quadrants 0 and 1, and 5–7 cross 2 and 3. With buildings in
            // both quadrants the boundary is skipped; with one, only the other half (columns 6–11
            // or 0–5) is drawn. Boundary 4, between the halves, always spans the full width.
            if (y > 0 && y < 4) {
                if (b1 == true && b2 == true) {
                    continue;
                }
                if (b1 == true) {
                    left = 6;
                } else if (b2 == true) {
                    right = 6;
                }
            } else if (y > 4 && y < 8) {
                if (b3 == true && b4 == true) {
                    continue;
                }
                if (b3 == true) {
                    left = 6;
                } else if (b4 == true) {
                    right = 6;
                }
            }
            //ciag dalszy rysuj
            for (int i = left; i < right; i++) {
                int nr = ((y - 1) * FARM_WIDTH) + i;
                Farmland.FarmData fd = farm.getOneItem(nr);
                int fields;
                if (fd.getId() > 0 && (fields = GameClient.getItemTable().getFields(fd.getId())) == 4) {
                    i++;
                    continue;
                }
                g2d.drawLine(SQUARES_X + i * SQUARE_SIZE, SQUARES_Y + y * SQUARE_SIZE, SQUARES_X + (i + 1) * SQUARE_SIZE, SQUARES_Y + y * SQUARE_SIZE);
            }
        }
        //x
        int top = 0;
        int bottom = 0;
        for (int x = 0; x < FARM_WIDTH + 1; x++) {
            top = 0;
            bottom = FARM_HEIGHT;
            if (special == true) {
                //zawsze rysuj
                if (x == 0 || x == 6 || x == FARM_WIDTH) {
                    g2d.drawLine(SQUARES_X + x * SQUARE_SIZE, SQUARES_Y, SQUARES_X + x * SQUARE_SIZE, SQUARES_Y + 4 * SQUARE_SIZE);
                }
                continue;
            }
            if (x == 0 || x == FARM_WIDTH) {
                //zawsze rysuj
                g2d.drawLine(SQUARES_X + x * SQUARE_SIZE, SQUARES_Y, SQUARES_X + x * SQUARE_SIZE, SQUARES_Y + FARM_HEIGHT * SQUARE_SIZE);
                continue;
            }
            if (x > 0 && x < 6) {
                if (b1 == true && b3 == true) {
                    continue;
                }
                if (b1 == true) {
                    top = 4;
                } else if (b3 == true) {
                    bottom = 4;
                }
            } else if (x > 6 && x < 12) {
                if (b2 == true && b4 == true) {
                    continue;
                }
                if (b2 == true) {
                    top = 4;
                } else if (b4 == true) {
                    bottom = 4;
                }
            }
            //rysuj
            for (int i = top; i < bottom; i++) {
                int nr = (i * FARM_WIDTH) + (x - 1);
                Farmland.FarmData fd = farm.getOneItem(nr);
                int fields;
                if (fd.getId() > 0) {
                    fields = GameClient.getItemTable().getFields(fd.getId());
                    if (fields == 2) {
                        continue;
                    }
                    if (fields == 4) {
                        i++;
                        continue;
                    }
                }
                g2d.drawLine(SQUARES_X + x * SQUARE_SIZE, SQUARES_Y + i * SQUARE_SIZE, SQUARES_X + x * SQUARE_SIZE, SQUARES_Y + (i + 1) * SQUARE_SIZE);
            }
        }
        g2d.setStroke(s);
    }

    /**
     * Draws all 9 horizontal and 13 vertical dashed lines, with no gaps for buildings or
     * multi-square items.
     */
    private void drawSquaresOld(Graphics g) {
        if (!(g instanceof Graphics2D)) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g.setColor(new Color(142, 167, 142, 92));
        float[] dashPattern = {4, 2};
        Stroke s = g2d.getStroke();
        g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f));
        for (int y = 0; y < 9; y++) {
            g2d.drawLine(SQUARES_X, SQUARES_Y + y * SQUARE_SIZE, SQUARES_X + FARM_WIDTH * SQUARE_SIZE, SQUARES_Y + y * SQUARE_SIZE);
        }
        for (int x = 0; x < 13; x++) {
            g2d.drawLine(SQUARES_X + x * SQUARE_SIZE, SQUARES_Y, SQUARES_X + x * SQUARE_SIZE, SQUARES_Y + FARM_HEIGHT * SQUARE_SIZE);
        }
        g2d.setStroke(s);
    }

    /**
     * Only mouseReleased and mouseMoved act; the other listener methods do nothing.
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void mousePressed(MouseEvent evt) {
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
    }

    /**
     * Handles left-button releases in priority order: close button, tool bar, then grid squares,
     * with each branch that acts returning. Any open hint is removed first, and with no farm
     * nothing else happens.
     */
    @Override
    public void mouseReleased(MouseEvent evt) {
        if (evt.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        GameClient.getOSD().removeHint();

        int fsize = getFrameWidth();
        Farmland farm = PlayerStatus.getInstance().getFarmland();
        if (farm == null) {
            return;
        }
        // Same rectangle drawX paints: the close image's size, inset by the frame width from the
        // top-right corner, with the left and top edges excluded.
        if (evt.getX() > getWidth() - fsize - _closingXImage.getWidth()
                && evt.getX() <= getWidth() - fsize
                && evt.getY() > fsize
                && evt.getY() <= fsize + _closingXImage.getHeight()) {

            // On a special farm the close button asks for the building data of the farm's map
            // object instead of returning to the map.
            if (farm.isSpecial() == true) {
                CPReqBldData rf = new CPReqBldData(1, farm.getMapObjId());
                GameClient.sendPacket(rf);
                return;

            }
            GameClient.getGameForm().showMap();
            return;
        }
        //przyciski narzedzi
        int nr = getIcoUnderMouse(evt);
        // Icon 1–6 maps to the modes in icon order; a special farm accepts only ACTION_BUDOWANIE,
        // matching the greyed icons.
        if (nr != -1) {
            FarmAction action = FarmAction.ACTION_NONE;
            //co sie dzieje
            switch (nr) {
                case 1:
                    action = FarmAction.ACTION_SIANIE;
                    break;
                case 2:
                    action = FarmAction.ACTION_TURBOSIANIE;
                    break;
                case 3:
                    action = FarmAction.ACTION_ZBIOR;
                    break;
                case 4:
                    action = FarmAction.ACTION_TURBOZBIOR;
                    break;
                case 5:
                    action = FarmAction.ACTION_USUWANIE;
                    break;
                case 6:
                    action = FarmAction.ACTION_BUDOWANIE;
                    break;
            }
            if (farm.isSpecial() == true && action != FarmAction.ACTION_BUDOWANIE) {
                return;
            }

            // The whole-field tools never change the mode: after the 500 ms throttle and the
            // premium check they send one command for the whole farm. The multiseed command also
            // needs a warehouse with a selected item; a selected id of 0 sends nothing.
            if (action == FarmAction.ACTION_TURBOSIANIE) {
                if (_lockTimeTool + 500 > System.currentTimeMillis()) {
                    return;
                }
                _lockTimeTool = System.currentTimeMillis();
                if (PlayerStatus.getInstance().isPremiumActive() == false) {
                    return;
                }
                WareHouse wh = PlayerStatus.getInstance().getWarehouse();
                if (wh == null) {
                    return;
                }
                if (wh.getSelectedId() == 0) {
                    return;
                }
                CPHtmlCommand hcmd = new CPHtmlCommand();
                // Throughout this method the number passed to putLink equals the number of putData
                // calls that follow it: 2 here, 1 for multiharvest, 2 for the building page, and 6
                // or 3 for square actions.
                hcmd.putLink("html farm multiseed", 2);
                hcmd.putData("obj", wh.getSelectedId());
                hcmd.putData("farm", farm.getMapObjId());

                GameClient.getConnectionThread().sendPacket(hcmd);
                return;
            } else if (action == FarmAction.ACTION_TURBOZBIOR) {
                if (_lockTimeTool + 500 > System.currentTimeMillis()) {
                    return;
                }
                _lockTimeTool = System.currentTimeMillis();
                if (PlayerStatus.getInstance().isPremiumActive() == false) {
                    return;
                }
                CPHtmlCommand hcmd = new CPHtmlCommand();
                hcmd.putLink("html farm multiharvest", 1);
                hcmd.putData("farm", farm.getMapObjId());
                GameClient.getConnectionThread().sendPacket(hcmd);
                return;
            }
            // Choosing a different tool switches the mode and repaints so the highlight moves;
            // clicking the tool that is already active falls through to the square handling below.
            if (action == FarmAction.ACTION_NONE || action == _actAction) {
                //nic nie rob
            } else {
                _actAction = action;
                repaint();
                return;
            }
        }
        //wybrane pole
        nr = getSquareUnderMouse(evt);
        // A quadrant index (96–99) whose quadrant holds a building opens that building's page,
        // sending its index 0–3, whatever the tool.
        if (nr != -1) {
            if (nr >= FARM_SIZE && farm.getBuildingType(nr - FARM_SIZE) > 0) {
                //wyslij komende
                CPHtmlCommand hcmd = new CPHtmlCommand();
                hcmd.putLink("html build main", 2);
                hcmd.putData("farm", farm.getMapObjId());
                hcmd.putData("bld", nr - FARM_SIZE);
                GameClient.getConnectionThread().sendPacket(hcmd);
                return;
            }
            // A red hover cursor, set by setupCursor during mouseMoved, blocks the click.
            if (_cursor.isRed() == true) {
                return;
            }
            String f = "qq";
            // Maps the mode to the command word; the TURBO modes and ACTION_NONE send nothing.
            switch (_actAction) {
                case ACTION_SIANIE:
                    f = "seed";
                    break;
                case ACTION_ZBIOR:
                    f = "harvest";
                    break;
                case ACTION_USUWANIE:
                    f = "delete";
                    break;
                case ACTION_BUDOWANIE:
                    f = "build";
                    break;
                default:
                    return;
            }
            //blokada innych akcji na tym terenie
            Farmland.FarmData fd = farm.getOneItem(nr);
            // A locked square ignores clicks. Every action except ACTION_USUWANIE locks the square
            // on the client side before sending, so a repeated click is refused here, and
            // setupCursor shows no cursor on it while the lock holds.
            if (fd.isLocked() == true) {
                return;
            }
            if (_actAction != FarmAction.ACTION_USUWANIE) {
                fd.setClientSideLock(true);
            }
            WareHouse wh = PlayerStatus.getInstance().getWarehouse();
            if (wh == null) {
                return;
            }
            CPHtmlCommand hcmd = new CPHtmlCommand();
            // The seed command also carries the click position in panel pixels and the client
            // clock in milliseconds.
            if (_actAction == FarmAction.ACTION_SIANIE) {
                hcmd.putLink("html farm " + f + " " + evt.getX() + " " + evt.getY(), 6);
                hcmd.putData("mousex", evt.getX());
                hcmd.putData("mousey", evt.getY());
                hcmd.putData("cltime", System.currentTimeMillis());
            } else {
                hcmd.putLink("html farm " + f, 3);
            }
            hcmd.putData("farm", farm.getMapObjId());
            hcmd.putData("obj", wh.getSelectedId());
            hcmd.putData("sqr", nr);

            GameClient.getConnectionThread().sendPacket(hcmd);
            // The cursor is cleared after sending; the next mouse move builds it again.
            _cursor.removeCursor();
        }
    }

    /**
     * Over a square: rebuilds the cursor, then shows a building hint for a quadrant with a
     * building, removes the hint for an empty quadrant or empty square, and shows an item hint for
     * an occupied square. Over a tool icon: clears the cursor and shows the tool's name, or the
     * premium notice for icons 2 and 4 without premium. Elsewhere the hint is removed. Hints sit 5
     * and 7 pixels right of and below the pointer, in the coordinates returned by
     * GameClient.translateLocation.
     */
    @Override
    public void mouseMoved(MouseEvent evt) {
        PlayerStatus ps = PlayerStatus.getInstance();
        int nr = getSquareUnderMouse(evt);
        if (nr != -1) {
            setupCursor(nr);
            //pokaz info o roslinie
            Farmland farm = ps.getFarmland();
            Farmland.FarmData dat = farm.getOneItem(nr);
            if (nr >= FARM_SIZE) {
                if (farm.getBuildingType(nr - FARM_SIZE) > 0) {
                    //pokaz info o budynku
                    Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
                    GameClient.getOSD().setBuildingHint(p.x + 5, p.y + 7, nr - FARM_SIZE);
                } else {
                    GameClient.getOSD().removeHint();
                }
            } else {
                if (dat.getId() == 0) {
                    GameClient.getOSD().removeHint();
                } else {
                    Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
                    GameClient.getOSD().setFarmSquareHint(p.x + 5, p.y + 7, nr);
                }
            }
            return;
        }
        _cursor.removeCursor();
        nr = getIcoUnderMouse(evt);
        if (nr != -1) {
            Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
            String hint = "";
            switch (nr) {
                case 1:
                    hint = "Sianie";
                    break;
                case 2:
                    if (ps.isPremiumActive() == true) {
                        hint = "Zasianie ca\u0142ego pola";
                    } else {
                        hint = "Wymaga konta premium";
                    }
                    break;
                case 3:
                    hint = "Zbieranie";
                    break;
                case 4:
                    if (ps.isPremiumActive() == true) {
                        hint = "Zbieranie z ca\u0142ego pola";
                    } else {
                        hint = "Wymaga konta premium";
                    }
                    break;
                case 5:
                    hint = "Usuwanie";
                    break;
                case 6:
                    hint = "Budowanie";
                    break;
            }
            GameClient.getOSD().setStandardHint(p.x + 5, p.y + 7, hint);
            return;
        }
        GameClient.getOSD().removeHint();
    }

    /**
     * Removes the cursor on a locked square, otherwise delegates to the rule for the current mode;
     * a rule that returns false, or a mode without a rule (the TURBO modes and ACTION_NONE), also
     * removes it.
     */
    private void setupCursor(int nr) {
        boolean isOk = false;
        Farmland farm = PlayerStatus.getInstance().getFarmland();
        if (farm == null) {
            return;
        }
        Farmland.FarmData fd = farm.getOneItem(nr);
        if (fd.isLocked() == true) {
            _cursor.removeCursor();
            return;
        }
        switch (_actAction) {
            case ACTION_SIANIE:
                isOk = setupCursorSianie(nr, fd);
                break;
            case ACTION_ZBIOR:
                isOk = setupCursorZbior(nr);
                break;
            case ACTION_USUWANIE:
                isOk = setupCursorUsuwanie(nr);
                break;
            case ACTION_BUDOWANIE:
                isOk = setupCursorBudowanie(nr);
                break;
            default:
                break;
        }
        if (isOk == false) {
            _cursor.removeCursor();
        }
    }

    /**
     * Cursor for ACTION_ZBIOR: false for quadrant indices and empty squares. A positive id is
     * sized by its field count and is green once its remaining time is 0 or less; rocks, stumps
     * and trash give a red single square. A field count of 2 doubles the width and 4 doubles both
     * sides, so a 4-square item gets an 80×80 box; any other negative id keeps size 0 and gives a
     * red 40×40 box.
     */
    private boolean setupCursorZbior(int nr) {
        if (nr >= FARM_SIZE) //za granica dolna
        {
            return false;
        }
        int col = nr % FARM_WIDTH;
        int row = nr / FARM_WIDTH;
        int x = SQUARES_X + col * SQUARE_SIZE;
        int y = SQUARES_Y + row * SQUARE_SIZE;
        int width = SQUARE_SIZE, height = SQUARE_SIZE;

        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        Farmland.FarmData dat = farm.getOneItem(nr);
        int size = 0;
        int id = dat.getId();
        if (id == 0) {
            return false;
        }
        boolean green = false;
        if (id > 0) {
            size = GameClient.getItemTable().getFields(id);
            green = ps.getRemainingTime(dat.getTime()) <= 0;
        } else if (id == Farmland.SQUARE_ROCK) {
            size = 1;
            green = false;
        } else if (id == Farmland.SQUARE_STUMP) {
            size = 1;
            green = false;
        } else if (id == Farmland.SQUARE_TRASH) {
            size = 1;
            green = false;
        }

        if (size == 2) {
            width *= 2;
        }
        if (size == 4) {
            width *= 2;
            height *= 2;
        }
        _cursor.setCursor(x, y, width, height, green);
        return true;
    }

    /**
     * Cursor for ACTION_USUWANIE: sized like the ACTION_ZBIOR one, but green for anything present,
     * since the only requirement here is that the square is not empty.
     */
    private boolean setupCursorUsuwanie(int nr) {
        if (nr >= FARM_SIZE) //za granica dolna
        {
            return false;
        }
        int col = nr % FARM_WIDTH;
        int row = nr / FARM_WIDTH;
        int x = SQUARES_X + col * SQUARE_SIZE;
        int y = SQUARES_Y + row * SQUARE_SIZE;
        int width = SQUARE_SIZE, height = SQUARE_SIZE;

        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        Farmland.FarmData dat = farm.getOneItem(nr);
        int size = 0;
        int id = dat.getId();
        if (id == 0) {
            return false;
        }
        if (id > 0) {
            size = GameClient.getItemTable().getFields(id);
        } else if (id == Farmland.SQUARE_ROCK) {
            size = 1;
        } else if (id == Farmland.SQUARE_STUMP) {
            size = 1;
        } else if (id == Farmland.SQUARE_TRASH) {
            size = 1;
        }
        boolean green = true;

        if (size == 2) {
            width *= 2;
        }
        if (size == 4) {
            width *= 2;
            height *= 2;
        }
        _cursor.setCursor(x, y, width, height, green);
        return true;
    }

    /**
     * Cursor for ACTION_BUDOWANIE covers a whole quadrant, 240×160 pixels. From cw = nr − 96,
     * quadrants 1 and 3 shift 6 columns right and 2 and 3 shift 4 rows down, so cw 2 starts at
     * square (0, 4), pixel (90, 270). A quadrant that already has a building gives false and no
     * cursor; otherwise the box is green only if all 24 squares beneath it are empty.
     */
    private boolean setupCursorBudowanie(int nr) {
        //szukaj
        int cw = nr - FARM_SIZE;
        if (cw < 0) {
            return false;
        }

        int dx = 0;
        int dy = 0;
        if (cw == 1 || cw == 3) {
            dx += 6;
        }
        if (cw >= 2) {
            dy += 4;
        }

        int width = FARM_WIDTH * SQUARE_SIZE / 2;
        int height = FARM_HEIGHT * SQUARE_SIZE / 2;
        int x = SQUARES_X + dx * SQUARE_SIZE;
        int y = SQUARES_Y + dy * SQUARE_SIZE;
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        boolean green = true;
        //sprawdz czy juz jest cos
        if (farm.getBuildingType(cw) > 0) {
            _cursor.setCursor(0, 0, 0, 0, false);
            return false;
        }
        //sprawdz czy pod spodem jest pusto 
        for (int col = 0; col < FARM_WIDTH / 2; col++) {
            for (int row = 0; row < FARM_HEIGHT / 2; row++) {
                int n = (row + dy) * FARM_WIDTH + col + dx;
                if (farm.getOneItem(n).getId() != 0) {
                    green = false;
                    break;
                }
            }
            if (green == false) {
                break;
            }
        }
        _cursor.setCursor(x, y, width, height, green);
        return true;
    }

    /**
     * Cursor for ACTION_SIANIE: the footprint comes from the item already on the square, or, on an
     * empty square, from the selected warehouse item, with any negative id counting as one square.
     * The box is red when the footprint overlaps anything, runs past the grid edge, needs a higher
     * player level, or does not suit the farm's terrain.
     */
    private boolean setupCursorSianie(int nr, Farmland.FarmData fd) {
        if (nr >= FARM_SIZE) //za granica dolna
        {
            return false;
        }
        int col = nr % FARM_WIDTH;
        int row = nr / FARM_WIDTH;
        int x = SQUARES_X + col * SQUARE_SIZE;
        int y = SQUARES_Y + row * SQUARE_SIZE;
        int width = SQUARE_SIZE, height = SQUARE_SIZE;
        boolean green = true;
        WareHouse wh = PlayerStatus.getInstance().getWarehouse();
        if (wh == null) {
            return false;
        }
        int size = 1;
        int id = wh.getSelectedId();
        if (fd.getId() < 0) {
            size = 1;
        } else if (fd.getId() == 0) {
            if (id != 0) {
                size = GameClient.getItemTable().getFields(id);
            }
        } else {
            size = GameClient.getItemTable().getFields(fd.getId());
        }
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (size == 1) {
            Farmland.FarmData dat = farm.getOneItem(nr);
            if (dat.getId() != 0) {
                green = false;
            }
        }

        // A 2-square footprint extends right, so column 11 cannot hold one: the box stays 40 wide
        // and turns red.
        if (size == 2) {
            if (col < 11) {
                width *= 2;
                Farmland.FarmData dat1 = farm.getOneItem(nr);
                Farmland.FarmData dat2 = farm.getOneItem(nr + 1);
                if (dat1.getId() != 0 || dat2.getId() != 0) {
                    green = false;
                }
            } else {
                green = false;
            }
        }
        // A 4-square footprint extends right and down and needs col < 11 and row < 7; at an edge
        // the box still grows wherever it can but is red, so column 11, row 3 gives a 40×80 box.
        if (size == 4) {
            if (col < 11 && row < 7) {
                width *= 2;
                height *= 2;
                Farmland.FarmData dat1 = farm.getOneItem(nr);
                Farmland.FarmData dat2 = farm.getOneItem(nr + 1);
                Farmland.FarmData dat3 = farm.getOneItem(nr + FARM_WIDTH);
                Farmland.FarmData dat4 = farm.getOneItem((nr + FARM_WIDTH) + 1);
                if (dat1.getId() != 0 || dat2.getId() != 0 || dat3.getId() != 0 || dat4.getId() != 0) {
                    green = false;
                }

            } else {
                green = false;
                if (col < 11) {
                    width *= 2;
                }
                if (row < 7) {
                    height *= 2;
                }
            }
        }
        // With nothing selected and a free area there is nothing to show, so no cursor; an
        // occupied square with nothing selected stays red, since the later checks can only clear
        // green.
        if (id == 0 && green == true) {
            return false;
        }
        //wymagany poziom dla rosliny
        if (GameClient.getItemTable().getPlayerLevel(id) > ps.getLevel()) {
            // Level and terrain checks use the selected item id; any terrain other than plain or
            // forest is red.
            green = false;
        } else if (farm.getTerrainType() == TerrainType.TERRAIN_PLAIN) {
            if (GameClient.getItemTable().isPlainItem(id) == false) {
                green = false;
            }
        } else if (farm.getTerrainType() == TerrainType.TERRAIN_FOREST) {
            if (GameClient.getItemTable().isForestItem(id) == false) {
                green = false;
            }
        } else {
            green = false;
        }
        _cursor.setCursor(x, y, width, height, green);
        return true;
    }

    /**
     * Returns the icon 1–6 under the pointer, or −1 outside the bar's icon row or in the 22-pixel
     * gaps, using the same bounds as drawToolPanel. On a special farm only icon 6 can be returned.
     * The tests run left to right, so each x < posN check also catches the gap just before icon N.
     */
    private int getIcoUnderMouse(MouseEvent evt) {
        int fsize = getFrameWidth();
        int imageH = _deskaImage.getHeight() + 4;
        int left = (getWidth() - TOOLBAR_WIDTH) / 2;
        int top = getHeight() - fsize - imageH;
        int x = evt.getX();
        int y = evt.getY();
        //lewa za bardzo
        if (x < left) {
            return -1;
        }
        //prawa za bardzo
        if (x >= left + TOOLBAR_WIDTH) {
            return -1;
        }
        //gora za bardzo
        if (y < top + TOOLICO_TOP) {
            return -1;
        }
        //dol za bardzo
        if (y >= top + TOOLICO_TOP + TOOLICO_SIZE) {
            return -1;
        }
        int d = 22;
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        if (farm != null && farm.isSpecial() == true) {
            int pos6 = left + 6 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
            if (x < pos6) {
                return -1;
            } else if (x < pos6 + TOOLICO_SIZE) {
                return 6;
            }
            return -1;
        }
        int pos1 = left + 1 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        if (x < pos1) {
            return -1;
        } else if (x < pos1 + TOOLICO_SIZE) {
            return 1;
        }

        int pos2 = left + 2 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        if (x < pos2) {
            return -1;
        } else if (x < pos2 + TOOLICO_SIZE) {
            return 2;
        }

        int pos3 = left + 3 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        if (x < pos3) {
            return -1;
        } else if (x < pos3 + TOOLICO_SIZE) {
            return 3;
        }

        int pos4 = left + 4 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        if (x < pos4) {
            return -1;
        } else if (x < pos4 + TOOLICO_SIZE) {
            return 4;
        }

        int pos5 = left + 5 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        if (x < pos5) {
            return -1;
        } else if (x < pos5 + TOOLICO_SIZE) {
            return 5;
        }

        int pos6 = left + 6 * (d + TOOLICO_SIZE) - TOOLICO_SIZE;
        if (x < pos6) {
            return -1;
        } else if (x < pos6 + TOOLICO_SIZE) {
            return 6;
        }
        return -1;

    }

    /**
     * Maps the pointer to a square index 0–95, a quadrant index 96–99, or −1 off the grid.
     */
    private int getSquareUnderMouse(MouseEvent evt) {
        if (evt.getX() < SQUARES_X) {
            return -1;
        }
        if (evt.getX() >= SQUARES_X + FARM_WIDTH * SQUARE_SIZE) {
            return -1;
        }
        if (evt.getY() < SQUARES_Y) {
            return -1;
        }
        if (evt.getY() >= SQUARES_Y + FARM_HEIGHT * SQUARE_SIZE) {
            return -1;
        }

        // Row and column come from integer division by 40, and the quadrant is found as in
        // drawSquareElements; pixel (375, 315) gives column 7, row 5, quadrant 3 and square 67.
        int row = (evt.getY() - SQUARES_Y) / SQUARE_SIZE;
        int col = (evt.getX() - SQUARES_X) / SQUARE_SIZE;
        int big = 0;
        if (row >= 4) {
            big = 2;
        }
        if (col >= 6) {
            big++;
        }
        PlayerStatus ps = PlayerStatus.getInstance();
        Farmland farm = ps.getFarmland();
        // A special farm has no squares in rows 4–7.
        if (farm.isSpecial() == true) {
            if (row >= 4) {
                return -1;
            }
        }
        // In ACTION_BUDOWANIE mode, and over any quadrant with a building, the whole quadrant is
        // the target instead of a single square.
        if (_actAction == FarmAction.ACTION_BUDOWANIE) {
            return FARM_SIZE + big;
        }
        if (farm.getBuildingType(big) > 0) {
            return FARM_SIZE + big;
        }
        int nr = row * FARM_WIDTH + col;
        Farmland.FarmData dat = farm.getOneItem(nr);
        if (dat == null) {
            return -1;
        }
        // A square whose id is −1 is treated as covered by an item anchored on another square;
        // only ACTION_ZBIOR, ACTION_USUWANIE and ACTION_SIANIE look for that anchor, and every
        // other mode gets −1.
        if (dat.getId() != -1) {
            return nr;
        }
        if (_actAction != FarmAction.ACTION_ZBIOR
                && _actAction != FarmAction.ACTION_USUWANIE
                && _actAction != FarmAction.ACTION_SIANIE) {
            return -1;
        }
        // The anchor search tries the left neighbour when its field count is 2 or 4, then the
        // square above when 4, then the up-left square when 4. With a 2-square item at 40 and
        // square 41 holding −1, hovering 41 (row 3, column 5) finds 40 with field count 2 and
        // returns 40.
        int x, y, f;
        x = nr % FARM_WIDTH;
        y = nr / FARM_WIDTH;
        // The top-left square has no neighbour to check; row 0 can only look left, and column 0
        // can only look up.
        if (x == 0 && y == 0) {
            return -1;
        }
        if (y == 0) {
            Farmland.FarmData dat2 = farm.getOneItem(nr - 1);
            if ((f = GameClient.getItemTable().getFields(dat2.getId())) == 2 || f == 4) {
                return nr - 1;
            }
            return -1;
        }
        if (x == 0) {
            Farmland.FarmData dat2 = farm.getOneItem(nr - FARM_WIDTH);
            if ((f = GameClient.getItemTable().getFields(dat2.getId())) == 4) {
                return nr - FARM_WIDTH;
            }
            return -1;
        }
        Farmland.FarmData dat2 = farm.getOneItem(nr - 1);
        if ((f = GameClient.getItemTable().getFields(dat2.getId())) == 2 || f == 4) {
            return nr - 1;
        }
        dat2 = farm.getOneItem(nr - FARM_WIDTH);   //upper
        if ((f = GameClient.getItemTable().getFields(dat2.getId())) == 4) {
            return nr - FARM_WIDTH;
        }
        dat2 = farm.getOneItem(nr - FARM_WIDTH - 1);
        if ((f = GameClient.getItemTable().getFields(dat2.getId())) == 4) {
            return nr - FARM_WIDTH - 1;
        }
        return -1;
    }
}
