/*
 * Draws the terrain map inside a 14-pixel inset, adds tick lines and three-digit coordinate labels
 * along the top and left edges, and overlays fishing water tiles and a status label while a
 * fishing session is active. Right-button drags and arrow-key state passed to changeKeyState both
 * scroll the map through TerrainMap.moveMap. A left press and release within 20 pixels is turned
 * into a map square and handed to onClickMapSquare, which sends a single server packet chosen by a
 * fixed priority order. The pixel offset saved on every paint in _drawingPoint is what the mouse
 * handlers use to turn pointer positions into squares.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.FisheryData;
import com.talmetro.gameclient.dataobjects.TrainerLocHint;
import com.talmetro.gameclient.gameobj.BaseTerrainMap;
import com.talmetro.gameclient.gameobj.GoFishingStatus;
import com.talmetro.gameclient.gameobj.MapItem;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gameobj.WildPlants;
import com.talmetro.gameclient.gui.forms.RichDialog;
import com.talmetro.gameclient.gui.hints.FishingLabel;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.network.clientpacket.CPSelectPGR;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JLayeredPane;

/**
 * The constructor registers this panel only for its own mouse events; the KeyListener methods
 * below only log, and keyboard scrolling arrives through changeKeyState instead.
 */
public class MapPanel extends BaseMapPanel implements MouseListener,
		MouseMotionListener, KeyListener {
	private static final String TXT_STAGE = "Etap:";
	private static final String TXT_POINTS = "Punkty:";
	private static final String TXT_RTIME = "Czas:";
	private static final String TXT_GOMARIAN = "Id\u017a do Mariana";
	protected final static Logger _log = Logger.getLogger(MapPanel.class
			.getName());
	private BufferedImage _numbersImage = null;
	/**
	 * Time in milliseconds of the last checkRepaint pass that got past the throttle.
	 */
	private long _repaintTaskTime = 0;
	/**
	 * Pixel offset returned by the last redrawGraphics call; it stays (0,0) until the first paint
	 * with map data.
	 */
	private Point _drawingPoint = new Point(0, 0);
	/**
	 * Last pointer position of a right-button drag; -1 means no drag is in progress.
	 */
	private int _mapDragX = -1;
	private int _mapDragY = -1;
	/**
	 * Position of the last accepted left-button press; -1 means there is no pending click.
	 */
	private int _mapClickX = -1;
	private int _mapClickY = -1;
	// arrowkey handling
	public static final int KEY_UP = 1;
	/**
	 * The key constants are distinct powers of two, so each arrow key owns one bit of
	 * _arrowKeyState and several can be held at once.
	 */
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 8;
	/**
	 * Bitmask of the arrow keys currently held; it is zeroed whenever the map is hidden or a
	 * dialog is open.
	 */
	private int _arrowKeyState = 0;
	// detector
	private DetectorCursorPanel _detCursor;
	/**
	 * Drawn in the top-left corner of the inner area while fishing, and that same rectangle blocks
	 * mouse presses.
	 */
	private FishingLabel _fishLabel;
	// strings
	private BufferedImage _karta;
	private FontMetrics _metrics = null;
	private int _fsTxtWid = 0;
	private int _textHeight = 0;
	private int _gmTxtWid = 0;

	/**
	 * Takes the coordinate digit strip and the background image from the shared GameResources
	 * instance and adds the detector cursor as a child component.
	 */
	public MapPanel() {
		_detCursor = new DetectorCursorPanel();
		_detCursor.setHighlight(false);
		add(_detCursor);
		addMouseListener(this);
		addMouseMotionListener(this);
		_numbersImage = GameResources.getInstance().G_ELE_MAPNUMBERS;
		_karta = GameResources.getInstance().G_ELE_KARTA_TLO;
		_fishLabel = new FishingLabel();
	}

	@Override
	public void init() {
		// Keeps the detector cursor hidden until mouseEntered decides whether detector mode is on.
		_detCursor.setVisible(false);
	}

	@Override
	public void checkRepaint() {
		if (getParent() == null) {
			return;
		}
		// Compares 500 ms buckets by integer division: with a last pass at 1250 and now at 1499,
		// both fall in bucket 2 and the call is skipped, while at 1500 it proceeds, so at most one
		// pass runs per bucket.
		if ((_repaintTaskTime / 500) >= (System.currentTimeMillis() / 500)) {
			return;
		}
		_repaintTaskTime = System.currentTimeMillis();
		boolean rep = false;
		PlayerStatus ps = PlayerStatus.getInstance();
		GoFishingStatus gfs = ps.getGoFishingStatus();
		// Only an active fishing session triggers a repaint here, which keeps the fishing label
		// and tiles redrawn over time.
		if (gfs != null && gfs.isActive()) {
			rep = true;
		}
		if (rep) {
			repaint();
		}
	}

	@Override
	public void changeKeyState(int key, boolean pressed) {
		// check if map is displayed
		if (!GameClient.getGameForm().isOnMap()
				|| RichDialog.getActiveInstance() != null) {
			_arrowKeyState = 0;
			return; // dont handle controls when map is not displayed
		}
		//
		if (pressed) {
			// A press sets the key's bit and a release clears it, so holding UP and LEFT together
			// moves the map diagonally.
			_arrowKeyState |= key;
		} else {
			_arrowKeyState &= ~key;
		}
		if (_arrowKeyState == 0) {
			return; // nothing pressed
		}
		int dx = 0;
		int dy = 0;
		// Each call moves the map 7 pixels per axis; holding opposite keys makes the two steps
		// cancel out.
		int step = 7;
		if ((_arrowKeyState & KEY_UP) > 0) {
			dy -= step;
		}
		if ((_arrowKeyState &KEY_DOWN) > 0) {
			dy += step;
		}
		if ((_arrowKeyState & KEY_LEFT) > 0) {
			dx -= step;
		}
		if ((_arrowKeyState &KEY_RIGHT) > 0) {
			dx += step;
		}
		// For example LEFT|RIGHT gives dx = 0 and dy = 0, so the map is not moved.
		if (dx == 0 && dy == 0) {
			return; // dummy check for some crazy changes to this.
		}
		BaseTerrainMap btm = TerrainMap.getInstance();
		if (btm instanceof TerrainMap) {
			TerrainMap tm = (TerrainMap) btm;
			// The viewport size passed on excludes the 14-pixel inset on each side, matching the
			// area painted in paintComponent.
			tm.moveMap(dx, dy, getWidth() - (14 * 2), getHeight() - (14 * 2));
		}
	}

	/**
	 * Called to update map panel.
	 * 
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// do extra painting only with terrain map
		BaseTerrainMap btm = TerrainMap.getInstance();
		if (!(btm instanceof TerrainMap)) {
			return;
		}
		TerrainMap tm = (TerrainMap) btm;
		if (!tm.isHaveData()) {
			return; // not ready
		}
		// The map is drawn at a fixed 14-pixel inset, while the ticks and labels use the frame
		// width; the returned offset is kept for the mouse handlers.
		int fsize = getFrameWidth();
		// paint map
		_drawingPoint = tm.redrawGraphics(g, 14, 14, getWidth()
				- (14 * 2), getHeight() - (14 * 2));
		// paint numbers
		Point mapPoint = tm.getMapPoint();
		int square = tm.getSquareSize();
		// set color for numbers
		g.setColor(new Color(247, 194, 159));
		// Starts at the first column edge at or left of the visible edge: with square 32 and
		// _drawingPoint.x 70, 70 % 32 = 6, so x starts at -6 and then steps 26, 58 and so on.
		for (int x = (square - (_drawingPoint.x % square)) - square; x <= getWidth()
				- fsize; x += square) {
			// Column number under x: (70 + -6) / 32 = 2, plus the map origin's x.
			int nr = ((_drawingPoint.x + x) / square) + mapPoint.x;
			// calculate nummbers to draw
			int n1 = nr / 100;
			int n2 = (nr % 100) / 10;
			int n3 = (nr % 100) % 10;
			// draw top lines
			int p = fsize + x - 1;
			int d = 0;
			int e = 0;
			// A tick is drawn only when its x lies inside the inner area, so partly scrolled-off
			// columns get no tick on the frame.
			if (p >= fsize && p <= getWidth() - (fsize + 1)) {
				g.drawLine(p, fsize, fsize + x - 1, fsize - 4);
			}
			// draw coord numbers
			p += square / 2;
			p -= 5;
			// d counts the glyph pixels hidden left of the frame and e is zero or minus the pixels
			// past the right edge; e.g. p = fsize - 2 gives d = 2, so only source columns 2 to 4
			// are copied, and a fully hidden glyph is skipped.
			d = (p - fsize) * -1;
			d = d < 0 ? 0 : d;
			e = getWidth() - fsize - p - 4;
			e = e > 0 ? 0 : e;
			if (d < 4 && e > -4) {
				g.drawImage(_numbersImage, p + d, fsize - 11, p + 4 + e,
						fsize - 11 + 7, d, n1 * 6, 4 + e, (n1 * 6) + 6, this);
			}
			p += 4;
			d = (p - fsize) * -1;
			d = d < 0 ? 0 : d;
			e = getWidth() - fsize - p - 4;
			e = e > 0 ? 0 : e;
			if (d < 4 && e > -4) {
				g.drawImage(_numbersImage, p + d, fsize - 11, p + 4 + e,
						fsize - 11 + 7, d, n2 * 6, 4 + e, (n2 * 6) + 6, this);
			}
			p += 4;
			d = (p - fsize) * -1;
			d = d < 0 ? 0 : d;
			e = getWidth() - fsize - p - 4;
			e = e > 0 ? 0 : e;
			if (d < 4 && e > -4) {
				g.drawImage(_numbersImage, p + d, fsize - 11, p + 4 + e,
						fsize - 11 + 7, d, n3 * 6, 4 + e, (n3 * 6) + 6, this);
			}
		}
		//
		for (int y = (square - (_drawingPoint.y % square)) - square; y <= getHeight()
				- fsize; y += square) {
			int nr = ((_drawingPoint.y + y) / square) + mapPoint.y;
			// calculate nummbers to draw
			int n1 = nr / 100;
			int n2 = (nr % 100) / 10;
			int n3 = (nr % 100) % 10;
			// draw left lines
			int p = fsize + y - 1;
			int d = 0;
			int e = 0;
			if (p >= fsize && p <= getHeight() - (fsize + 1)) {
				// Row ticks are 5 pixels long, one more than the 4-pixel column ticks.
				g.drawLine(fsize, fsize + y - 1, fsize - 5, fsize + y - 1);
			}
			// draw coord numbers
			p += square / 2;
			p -= 2;
			// For rows the clipping runs vertically: d trims glyph rows above the frame and e
			// trims rows below the bottom edge, applied to the source rows of the digit strip.
			d = (p - fsize) * -1;
			d = d < 0 ? 0 : d;
			e = getHeight() - fsize - p - 6;
			e = e > 0 ? 0 : e;
			if (d < 6 && e > -6) {
				g.drawImage(_numbersImage, fsize - 13, p + d, fsize - 13 + 4,
						p + 7 + e, 0, (n1 * 6) + d, 4, (n1 * 6) + 6 + e, this);
			}
			// All three digits share one row, so the same d and e clipping applies to each of
			// them.
			if (d < 6 && e > -6) {
				g.drawImage(_numbersImage, fsize - 13 + 4, p + d,
						fsize - 13 + 8, p + 7 + e, 0, (n2 * 6) + d, 4,
						(n2 * 6) + 6 + e, this);
			}
			if (d < 6 && e > -6) {
				g.drawImage(_numbersImage, fsize - 13 + 8, p + d,
						fsize - 13 + 12, p + 7 + e, 0, (n3 * 6) + d, 4,
						(n3 * 6) + 6 + e, this);
			}
		}
		// The fishing overlay is painted last so it sits above the map and the coordinate labels.
		drawFishingStuff(g);
	}

	/**
	 * Draw fishing stuff.
	 * 
	 * @param g
	 */
	private void drawFishingStuff(Graphics g) {
		// Nothing is drawn without a player status or an active fishing session.
		PlayerStatus ps = PlayerStatus.getInstance();
		if (ps == null) {
			return;
		}
		GoFishingStatus gfs = ps.getGoFishingStatus();
		if (gfs == null) {
			return;
		}
		if (!gfs.isActive()) {
			return;
		}
		// The tile routine reports whether the viewport centre is close to the fishery, and that
		// result is passed to the label.
		boolean inRange = drawFishingWatertiles(g, gfs);
		// draw label
		_fishLabel.update(inRange, gfs.getStage(), gfs.getRemainingFishingTime(), gfs.getScore());
		// The label goes at the frame's top-left corner, the same rectangle mousePressed tests
		// against.
		g.drawImage(_fishLabel, getFrameWidth(), getFrameHeight(), getFrameWidth() + _fishLabel.getWidth(), getFrameHeight() + _fishLabel.getHeight(), 0, 0, _fishLabel.getWidth() - 1, _fishLabel.getHeight() - 1, null);
	}

	/**
	 * Displays watertiles.
	 * 
	 * @param g
	 * @param gfs
	 */
	private boolean drawFishingWatertiles(Graphics g, GoFishingStatus gfs) {
		BaseTerrainMap btm = TerrainMap.getInstance();
		if (!(btm instanceof TerrainMap)) {
			return false;
		}
		TerrainMap tm = (TerrainMap) btm;
		Point mapPoint = tm.getMapPoint();
		int square = tm.getSquareSize();
		int fsize = getFrameWidth();
		// draw fishing tiles
		FisheryData fData = gfs.getFisheryData();
		int width = getWidth();
		int height = getHeight();
		// check if fishing water tiles are near by
		int cX = (_drawingPoint.x + width / 2) / square + mapPoint.x;
		int cY = (_drawingPoint.y + height / 2) / square + mapPoint.y;
		// get range
		int dx = fData.getPosX() - cX;
		int dy = fData.getPosY() - cY;
		// Compares squared distance with 64 squares: dx = 40 and dy = 50 give 1600 + 2500 = 4100,
		// which is above 4096, so the panel counts as out of range and no tiles are drawn.
		if (dx * dx + dy * dy > 64 * 64)
			return false;
		// check if time is expired
		if (gfs.getRemainingFishingTime() <= 0)
			return true;
		// tiles
		int bwidth = getFrameWidth();
		int bheight = getFrameHeight();
		BufferedImage actImage = GameResources.getInstance().G_MAP_FISH;
		// Walks the same visible grid as the coordinate loops, so tiles line up with the ticks.
		for (int x = (square - (_drawingPoint.x % square)) - square; x <= getWidth()
				- fsize; x += square) {
			int posx = ((_drawingPoint.x + x) / square) + mapPoint.x;
			// clip values
			int px = x + bwidth;
			int dl = 0;
			int dr = 0;
			// dl and dr trim the tile image where it crosses the left or right frame; e.g. px =
			// bwidth - 5 gives dl = 5, so the first 5 source columns are skipped.
			if (px < bwidth) {
				dl = bwidth - px;
			}
			if (px + actImage.getWidth() > width - bwidth) {
				dr = (px + actImage.getWidth()) - (width - bwidth);
			}
			for (int y = (square - (_drawingPoint.y % square)) - square; y <= getHeight()
					- fsize; y += square) {
				int posy = ((_drawingPoint.y + y) / square) + mapPoint.y;
				// Only squares the fishery data marks as set get a fish tile.
				if (fData.getValue(posx, posy)) {
					// clip values
					int py = y + bheight;
					int dt = 0;
					int db = 0;
					if (py < bheight) {
						dt = bheight - py;
					}
					if (py + actImage.getHeight() > height - bheight) {
						db = (py + actImage.getHeight()) - (height - bheight);
					}
					// The destination and source rectangles shrink by the same dl, dr, dt and db,
					// so a clipped tile is cut rather than scaled.
					g.drawImage(actImage, x + bwidth + dl, y + bheight + dt, x
							+ bwidth + actImage.getWidth() - dr, y + bheight
							+ actImage.getHeight() - db, dl, dt, actImage
							.getWidth()
							- dr, actImage.getHeight() - db, null);
				}
			}
		}
		return true;
	}

	/**
	 * mouse pressed.
	 * 
	 * @param evt
	 */
	public void mousePressed(MouseEvent evt) {
		// While fishing is active, a press over the fishing label starts neither a drag nor a
		// click.
		if (evt.getX() < getFrameWidth() + _fishLabel.getWidth() && evt.getY() < getFrameHeight() + _fishLabel.getHeight()) {
			PlayerStatus ps = PlayerStatus.getInstance();
			if (ps != null) {
				GoFishingStatus gfs = ps.getGoFishingStatus();
				if (gfs != null && gfs.isActive()) {
					return; // disable map interactions
				}
			}
		}
		// The right button begins a drag and the left button records a click origin; releasing
		// decides whether it was a click.
		if (evt.getButton() == MouseEvent.BUTTON3) {
			_mapDragX = evt.getX();
			_mapDragY = evt.getY();
		}
		if (evt.getButton() == MouseEvent.BUTTON1) {
			_mapClickX = evt.getX();
			_mapClickY = evt.getY();
		}
	}

	/**
	 * mouse released.
	 * 
	 * @param evt
	 */
	public void mouseReleased(MouseEvent evt) {
		// Releasing the right button ends the drag, so later mouseDragged events do nothing.
		if (evt.getButton() == MouseEvent.BUTTON3) {
			_mapDragX = -1;
			_mapDragY = -1;
		}
		if (evt.getButton() == MouseEvent.BUTTON1) {
			// check if click was not moved too far
			if (_mapClickX == -1 || _mapClickY == -1) {
				return;
			}
			// A move of more than 20 pixels on either axis is not treated as a click; the stored
			// origin is then left for the next press to overwrite.
			if (Math.abs(_mapClickX - evt.getX()) > 20) {
				return;
			}
			if (Math.abs(_mapClickY - evt.getY()) > 20) {
				return;
			}
			//
			_mapClickX = -1;
			_mapClickY = -1;
			// ignore clicks on the frame
			if (evt.getX() < getFrameWidth()) {
				return;
			}
			if (evt.getX() > this.getWidth() - getFrameWidth()) {
				return;
			}
			if (evt.getY() < getFrameHeight()) {
				return;
			}
			if (evt.getY() > getHeight() - getFrameHeight()) {
				return;
			}
			//
			BaseTerrainMap btm = TerrainMap.getInstance();
			if (!(btm instanceof TerrainMap)) {
				return;
			}
			TerrainMap tm = (TerrainMap) btm;
			Point mapPoint = tm.getMapPoint();
			int square = tm.getSquareSize();
			// Pixel to square: with _drawingPoint.x 70, event x 100, frame 14 and square 32, (70 +
			// 86) / 32 = 4, plus the map origin's x.
			int mapSelectX = ((_drawingPoint.x + evt.getX() - getFrameWidth()) / square)
					+ mapPoint.x;
			int mapSelectY = ((_drawingPoint.y + evt.getY() - getFrameHeight()) / square)
					+ mapPoint.y;
			boolean topright = false;
			// Marks the upper-right quarter of a square: offsets 156 % 32 = 28 > 16 and a y offset
			// of 10 < 16 give true; only the wild-plant and trainer branches use this flag.
			if ((_drawingPoint.y + evt.getY() - getFrameHeight()) % square < square / 2
					&& (_drawingPoint.x + evt.getX() - getFrameWidth()) % square > square / 2) {
				topright = true;
			}
			//
			GameClient.getOSD().removeHint();
			onClickMapSquare(mapSelectX, mapSelectY, topright);
		}
	}

	/**
	 * mouse moved
	 * 
	 * @param evt
	 */
	public void mouseMoved(MouseEvent evt) {
		boolean onBorder = false;
		// check if mouse is inside border
		if (evt.getX() < getFrameWidth()
				|| evt.getX() > this.getWidth() - getFrameWidth()
				|| evt.getY() < getFrameHeight()
				|| evt.getY() > getHeight() - getFrameHeight()) {
			GameClient.getOSD().removeHint();
			onBorder = true;
		}
		PlayerStatus ps = PlayerStatus.getInstance();
		BaseTerrainMap btm = TerrainMap.getInstance();
		if (!(btm instanceof TerrainMap)) {
			return;
		}
		TerrainMap tm = (TerrainMap) btm;
		Point mapPoint = tm.getMapPoint();
		int square = tm.getSquareSize();
		int mapSelectX = ((_drawingPoint.x + evt.getX() - getFrameWidth()) / square)
				+ mapPoint.x;
		int mapSelectY = ((_drawingPoint.y + evt.getY() - getFrameHeight()) / square)
				+ mapPoint.y;
		// check for scrap detector
		if (ps.isScrapAvailable() && ps.isScrapEnabled()) {
			if (onBorder) {
				// do nothing
			} else {
				MapItem mi = tm.getMapItem(mapSelectX, mapSelectY);
				if (mi == null) {
					return;
				}
				if (mi.isScrapMetal()) {
					_detCursor.setHighlight(true);
				} else {
					_detCursor.setHighlightLow(mi.isNextToScrapMetal());
				}
			}
			_detCursor.setCursor(evt.getX(), evt.getY());
			return;
		}
		//
		if (onBorder) {
			return;
		}
		//
		PlayerStatus.MapObjectData mo = ps.getMapObjectData(mapSelectX,
				mapSelectY);
		// Only PGR squares show a hint, placed at screen coordinates offset by 5 and 7 pixels from
		// the pointer.
		if (mo != null && mo.isPgr()) {
			// switch to screen
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt
					.getYOnScreen());
			GameClient.getOSD()
					.setStandardHint(p.x + 5, p.y + 7, mo.name);
		} else {
			GameClient.getOSD().removeHint();
		}
	}

	/**
	 * mouse entered.
	 * 
	 * @param evt
	 */
	public void mouseEntered(MouseEvent evt) {
		PlayerStatus ps = PlayerStatus.getInstance();
		// Detector mode swaps the system cursor for the blank one and shows the custom detector
		// cursor instead.
		if (ps.isScrapAvailable() && ps.isScrapEnabled()) {
			GameClient.getInstance().getLayeredPane().setCursor(
					GameResources.getInstance().BLANK_CURSOR);
			_detCursor.setCursor(evt.getX(), evt.getY());
			_detCursor.setVisible(true);
		} else {
			GameClient.getInstance().getLayeredPane().setCursor(
					new Cursor(Cursor.DEFAULT_CURSOR));
			_detCursor.setVisible(false);
		}
	}

	public void mouseClicked(MouseEvent evt) {

	}

	/**
	 * mouse exited
	 * 
	 * @param evt
	 */
	public void mouseExited(MouseEvent evt) {
		// Leaving the panel cancels any pending drag or click.
		_mapDragX = -1;
		_mapDragY = -1;
		_mapClickX = -1;
		_mapClickY = -1;
		JLayeredPane lp = GameClient.getInstance().getLayeredPane();
		// The default cursor is restored only if the layered pane currently holds the blank cursor
		// instance, found by reference comparison.
		if (lp.getCursor() == GameResources.getInstance().BLANK_CURSOR) {
			lp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		_detCursor.setVisible(false);
	}

	/**
	 * mouse dragged
	 * 
	 * @param evt
	 */
	public void mouseDragged(MouseEvent evt) {
		GameClient.getOSD().removeHint();
		// Left-button drags also reach this method, but they leave the drag fields at -1 and are
		// ignored.
		if (_mapDragX == -1 || _mapDragY == -1) {
			// cancel dragging
			return;
		} else {
			// Uses the previous position minus the current one, then stores the current position,
			// so each event applies only the movement since the last event.
			int dx = _mapDragX - evt.getX();
			int dy = _mapDragY - evt.getY();
			BaseTerrainMap btm = TerrainMap.getInstance();
			if (!(btm instanceof TerrainMap)) {
				return;
			}
			TerrainMap tm = (TerrainMap) btm;
			tm.moveMap(dx, dy, getWidth() - (14 * 2), getHeight() - (14 * 2));
			_mapDragX = evt.getX();
			_mapDragY = evt.getY();
			PlayerStatus ps = PlayerStatus.getInstance();
			if (ps.isScrapAvailable() && ps.isScrapEnabled()) {
				_detCursor.setCursor(evt.getX(), evt.getY());
			}
		}
	}

	/**
	 * user clicked map square. send request to server for the clicked
	 * action.
	 * 
	 * @param x
	 * @param y
	 * @param topright
	 *            true if user clicked on topright tie.
	 */
	private void onClickMapSquare(int x, int y, boolean topright) {
		// Picks one action by priority: fishing, scrap digging, wild plants, trainer, PGR or farm
		// selection, then a generic field action; each branch that sends a packet returns.
		PlayerStatus ps = PlayerStatus.getInstance();
		PlayerStatus.MapObjectData mo = ps.getMapObjectData(x, y);
		// get fishing and detector
		GoFishingStatus gfs = ps.getGoFishingStatus();
		// Fishing clicks are handled only when the detector is switched off.
		if (gfs.isActive() && !ps.isScrapEnabled()) {
			FisheryData fd = gfs.getFisheryData();
			BaseTerrainMap btm = TerrainMap.getInstance();
			if (!(btm instanceof TerrainMap)) {
				return;
			}
			TerrainMap tm = (TerrainMap) btm;
			MapItem mi = tm.getMapItem(x, y);
			if (mi == null) {
				return;
			}
			// A water square within the fishery range is consumed here even when time has expired
			// or the square is not fishable, so such clicks never reach the later branches.
			if (fd.isInRange(x, y)
					&& mi._terrainType == TerrainType.TERRAIN_WATER) {
				if (gfs.getRemainingFishingTime() <= 0) {
					// do nothing
					return;
				}
				if (!fd.getValue(x, y)) {
					// do nothing
					return;
				}
				// send fish action.
				CPHtmlCommand hcmd = new CPHtmlCommand();
				hcmd.putLink("html map fishing", 2);
				hcmd.putData("x", x);
				hcmd.putData("y", y);
				GameClient.getConnectionThread().sendPacket(hcmd);
				return;
			}
		}
		//
		if (ps.isScrapEnabled() && ps.isScrapAvailable()) {
			BaseTerrainMap btm = TerrainMap.getInstance();
			if (!(btm instanceof TerrainMap)) {
				return;
			}
			TerrainMap tm = (TerrainMap) btm;
			MapItem mi = tm.getMapItem(x, y);
			if (mi == null) {
				return;
			}
			CPHtmlCommand hcmd = new CPHtmlCommand();
			if (mi.isScrapMetal()) {
				hcmd.putLink("html map digscrap ok " + x + " " + y, 2);
			} else {
				hcmd.putLink("html map digscrap !! " + x + " " + y, 2);
			}
			hcmd.putData("x", x);
			hcmd.putData("y", y);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		// check for wild plants
		WildPlants wp = ps.getWildPlants();
		// Wild plants react only to clicks in the upper-right quarter of a square with a positive
		// item id.
		if (wp != null && topright && wp.isActive()) {
			int id = wp.getItemOnSquare(x, y);
			if (id > 0) {
				// send action that user click on plant.
				CPHtmlCommand hcmd = new CPHtmlCommand();
				hcmd.putLink("html map wildharvest", 2);
				hcmd.putData("x", x);
				hcmd.putData("y", y);
				GameClient.getConnectionThread().sendPacket(hcmd);
				return;
			}
		}

		// check if user clicked on trainer section
		TrainerLocHint[] thin = PlayerStatus.getInstance().getTrainerHints();
		// A trainer square is one the terrain map marks as a trainer location or one listed in the
		// player's trainer hints, and it is also matched only on upper-right clicks.
		if (thin != null && topright) {
			boolean found = false;
			// check if this is trainer square
			BaseTerrainMap btm = TerrainMap.getInstance();
			if (!(btm instanceof TerrainMap)) {
				return;
			}
			TerrainMap tm = (TerrainMap) btm;
			if (!tm.isTrainerLoc(x, y)) {
				for (int i = 0; i < thin.length; i++) {
					if (thin[i].getLocX() == x && thin[i].getLocY() == y) {
						found = true;
						break;
					}
				}
			} else {
				found = true;
			}
			if (found) {
				// send action that user click on trainer section
				CPHtmlCommand hcmd = new CPHtmlCommand();
				hcmd.putLink("html htrainer mapclick", 2);
				hcmd.putData("x", x);
				hcmd.putData("y", y);
				GameClient.getConnectionThread().sendPacket(hcmd);
				return;
			}
		}
		// send message to select pgr and make request to show pgr details
		if (mo != null) {
			// try to select pgr
			int pgrid = 0;
			if (mo.isPgr()) {
				pgrid = mo.objectId;
			}
			if (mo.isFarm()) {
				pgrid = mo.parentId;
			}
			// check if pgr is already selected
			if (pgrid != PlayerStatus.getInstance().getSelectedPgrId()) {
				// send select request
				CPSelectPGR pack = new CPSelectPGR(pgrid);
				GameClient.sendPacket(pack);
				return;
			}
			// for selected pgr bring html dialog
			if (mo.isPgr()) {
				CPReqBldData rf = new CPReqBldData(1, mo.objectId);
				GameClient.sendPacket(rf);
				return;
			}
			if (mo.isFarm()) {
				CPReqBldData rf = new CPReqBldData(2, mo.objectId);
				GameClient.sendPacket(rf);
				return;
			}
		}

		// send action that user click on map
		CPHtmlCommand hcmd = new CPHtmlCommand();
		hcmd.putLink("html map fieldaction", 2);
		hcmd.putData("x", x);
		hcmd.putData("y", y);
		GameClient.getConnectionThread().sendPacket(hcmd);
	}

	/**
	 * The three KeyListener methods only log the key code at warning level.
	 */
	public void keyPressed(KeyEvent e) {

		_log.warning("Pressed: " + e.getKeyCode());
	}

	public void keyReleased(KeyEvent e) {

		_log.warning("released: " + e.getKeyCode());
	}

	public void keyTyped(KeyEvent e) {

		_log.warning("typed: " + e.getKeyCode());
	}
}
