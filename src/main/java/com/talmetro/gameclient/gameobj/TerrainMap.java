/*
 * Paints a client-side grid of map squares into an off-screen image and scrolls a pixel viewport
 * over that image. setMapData takes a block of squares from the server and paints it into a spare
 * image from getBackImage. For the main map it then swaps the data and the image on the Swing
 * thread, adjusts the viewport offset and asks the form to repaint. redrawGraphics copies the
 * viewport part of the image to the screen. moveMap shifts the viewport; near or past the edge of
 * the held block it calls sendMapRequest to ask for a block moved by a third of its size.
 * repaintMap draws the layers: tiled ground, terrain, shores, forest, decor and buildings, and, on
 * the main map only, plants, trainer marks, the dashed grid and ownership frames.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.FisheryData;
import com.talmetro.gameclient.dataobjects.TrainerLocHint;
import com.talmetro.gameclient.gui.controls.MapPanel;
import com.talmetro.gameclient.network.clientpacket.CPRequestMap;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Two kinds of instance exist. The main one paints on its own thread and draws every layer, while
 * a non-main one paints on the caller's thread and stops after the buildings layer.
 */
public class TerrainMap extends BaseTerrainMap
{
	
	private boolean _testSentMapReq = false;
	
	/**
	 * Chooses the threading in setMapData and which layers repaintMap and paintElement draw.
	 */
	private boolean _isMain = false;
	
	/**
	 * Pixel offset of the viewport's top-left corner inside _image, counted from square (_mapX,
	 * _mapY) at pixel 0.
	 */
	private int _drawnX = 0;
	private int _drawnY = 0;
	
	/**
	 * Side of one square in pixels; every conversion between squares and pixels multiplies or
	 * divides by it.
	 */
	private int _squareSize = 50;
	
	/**
	 * Viewport size last passed to redrawGraphics, used for visibility checks and for clamping in
	 * setMapData; it stays zero until the first redraw.
	 */
	private int _lastDisplayWidth = 0;
	private int _lastDisplayHeight = 0;
	
	/**
	 * Painted block currently on screen, _mapSize*_squareSize pixels on each side when created.
	 */
	private BufferedImage _image = null;
	

	/**
	 * Konstruktor obiektu mapki.
	 * @param isMain - czy jest to mapka zasadnicza
	 */
	public TerrainMap(boolean isMain)
	{
		// Every cell is filled with an empty MapItem, so painting before any server data arrives
		// never meets a null cell.
		super();
		_isMain = isMain;
		_clientMap = new MapItem[_mapSize][_mapSize];
		// A dash of 4 px and a gap of 2 px at width 2, used for the grid lines and for the stroke
		// that repaintMap sets before drawing frames.
		float dash[] = { 4.0f, 2.0f };
		_dashStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
	            BasicStroke.JOIN_MITER, 10.0f, dash, 0);
		_stdThinStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
	            BasicStroke.JOIN_MITER, 10.0f, PATTERN_STD, 0);
		_selThinStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
	            BasicStroke.JOIN_MITER, 10.0f, PATTERN_SEL, 0);
		for (int x=0;x<_mapSize;x++)
		{
			for (int y=0;y<_mapSize;y++)
				_clientMap[x][y] = new MapItem();
		}
		// The image size is fixed from _mapSize and _squareSize as they are at this point;
		// loadImages must run before any painting, because paintElement reads the cached pictures.
		createImage();
		loadImages();
	}
	
	
	@Override
	public void reinitialize()
	{
		// Resets the viewport and fills the shown image with the main colour, so the old map is
		// not visible; the image keeps its size.
		super.reinitialize();
		_drawnX = 0;
		_drawnY = 0;
		_squareSize = 50;
		Graphics2D g2d = _image.createGraphics();
		g2d.setColor(GameResources.getInstance().COLOR_MAIN);
		g2d.fillRect(0, 0, _image.getWidth(), _image.getHeight());
		g2d.dispose();
	}
	
	
	/**
	 * Spare buffer for the next painting pass. Each take clears the field, so one buffer is never
	 * handed to two painters at once.
	 */
	private BufferedImage _backMapImage = null;
	
	private synchronized BufferedImage getBackImage(int blockSize)
	{
		// A spare is reused only when its width matches the block: a blockSize of 60 with 50 px
		// squares needs 3000 px. Otherwise a new 16-bit image is allocated and the spare is
		// dropped. Only the width is compared, because these images are square.
		if (_backMapImage == null || _backMapImage.getWidth() != blockSize * _squareSize)
		{
			_backMapImage = null;
			return new BufferedImage(blockSize * _squareSize, 
					blockSize * _squareSize, BufferedImage.TYPE_USHORT_565_RGB);
		}
		else
		{
			BufferedImage i = _backMapImage;
			_backMapImage = null;
			return i;
		}

	}


	private synchronized void setBackImage(BufferedImage img)
	{
		// Receives the image that has just been replaced on screen, so the next getBackImage can
		// reuse it.
		_backMapImage = img;
	}
	
	
	
	/**
	 * Operacja ustawia mapę do wyświetlania komórek na ekranie.
	 */
	@Override
	public synchronized void setMapData(final int reqX, final int reqY, final boolean center, final int blockSize, final boolean rightB, final boolean bottomB, final int sentX, final int sentY, final int width, final int height, final MapItem[][] map, final int trainerX, final int trainerY)
	{
		// For the main map the painting runs on a new "MapPainter" thread, so the caller does not
		// wait for it; only the state swap goes through the Swing thread. For a non-main map the
		// run body is called directly on the caller's thread.
		Thread t = new Thread("MapPainter") {
			public void run() {
				// Taken before painting, so the pass draws into an image that is not on screen.
				BufferedImage image = getBackImage(blockSize);
				_trainerLocX = trainerX;
				_trainerLocY = trainerY;
				long t1 = System.currentTimeMillis();
				// Paints with the origin and cells from the arguments, not from the fields,
				// because the fields are swapped only after painting.
				repaintMap(image, sentX, sentY, blockSize, map);
				long t2 = System.currentTimeMillis() - t1;
				t1 += 1;
				// A non-main map swaps only the image; _clientMap, _mapX and the other data fields
				// keep their previous values.
				if (!_isMain)
				{
					setBackImage(_image);
					_image = image;
					return;
				}
				try {
					// podmiana danych i obrazu mapy w wątku Swinga
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							_haveData = true;
							_mapRequestSent = false;
							_rightBorder = rightB;
							_bottomBorder = bottomB;
							_mapWidth = width;
							_mapHeight = height;
							_mapSize = blockSize;
							_clientMap = map;
							// Shift of the block origin in squares, turned into pixels so the same
							// world squares stay in view. With an old _mapX of 100 and sentX of
							// 90, dx is 10 and _drawnX grows by 500 px at 50 px squares.
							int dx = _mapX - sentX;
							int dy = _mapY - sentY;
							_drawnX += dx * _squareSize;
							_drawnY += dy * _squareSize;
							_mapX = sentX;
							_mapY = sentY;
							setBackImage(_image);
							_image = image;
							if (center)
							{
								// Puts the requested square in the middle of the map panel. With
								// reqX-sentX of 30, a panel 800 px wide and 50 px squares: 1500 -
								// 400 + 25 = 1125.
								int dxx = (reqX - sentX) * _squareSize;
								int dyy = (reqY - sentY) * _squareSize;
								_drawnX = dxx - MapPanel.getInstance().getWidth() / 2 + _squareSize/2;
								_drawnY = dyy - MapPanel.getInstance().getHeight() / 2 + _squareSize/2;
								_centerOnRecieve = false;
							}
							else if ((_centerOnRecieve) || (
									_drawnX < 0 || _drawnY < 0 || 
									_drawnX >= _squareSize*_mapSize ||
									_drawnY >= _squareSize*_mapSize))
							{
								_drawnX = _squareSize*_mapSize/2 - MapPanel.getInstance().getWidth()/2;
								_drawnY = _squareSize*_mapSize/2 - MapPanel.getInstance().getHeight()/2;
								_centerOnRecieve = false;
							}
							// Clamps the offset to the left and top, then pulls it back so the
							// last known viewport ends inside the image.
							if (_drawnX < 0)
								_drawnX = 0;
							if (_drawnY < 0)
								_drawnY = 0;
							if (_drawnX + _lastDisplayWidth > _image.getWidth())
								_drawnX = _image.getWidth() - _lastDisplayWidth;
							if (_drawnY + _lastDisplayHeight > _image.getHeight())
								_drawnY = _image.getHeight() - _lastDisplayHeight;

							// Runs while still on the Swing thread, after all fields have been
							// updated.
							GameClient.getGameForm().repaintMap();

						}
					});
				} catch (InvocationTargetException e) {
				} catch (InterruptedException e) {
				}

			}
		};
		// start for the main map and run for the others; this is the only difference in threading
		// between the two kinds.
		if (_isMain)
			t.start();
		else
			t.run();
		
	}
	
	
	
	/**
	 * Metoda wskazuje na to, czy w danym momencie wskazana współrzędna znajduje
	 * się na widoku w oknie mapki.
	 * @return <code>true</code> jeśli kratka jest w całości widoczna.
	 */
	@Override
	public synchronized boolean isSquareVisibleNow(int x, int y)
	{
		// Only squares wholly inside the view count, so the +1 and -1 drop the partly visible
		// edges. With _drawnX 120, width 800, 50 px squares and _mapX 100, the range is 103 to
		// 117.
		int startX = _drawnX / _squareSize +1 +_mapX;
		int endX = (_drawnX + _lastDisplayWidth) / _squareSize -1 +_mapX;
		if (x < startX || x > endX)
			return false;
		int startY = _drawnY / _squareSize +1 +_mapY;
		int endY = (_drawnY + _lastDisplayHeight) / _squareSize -1 +_mapY;
		if (y < startY || y > endY)
			return false;
		return true;
	}
	
	@Override
	public synchronized Rectangle getVisibleRectangle()
	{
		// Uses the same start as isSquareVisibleNow; the size is the number of whole squares that
		// fit the viewport, so 800 px at 50 px gives 16.
		int startX = _drawnX / _squareSize +1 +_mapX;
		int startY = _drawnY / _squareSize +1 +_mapY;
		return new Rectangle(startX, startY, 
				_lastDisplayWidth/_squareSize, _lastDisplayHeight/_squareSize);
	}
	
	
	/**
	 * @return koordynaty na serwerze lewego gornego rogu trzymanego rejonu
	 */
	public Point getMapPoint()
	{
		return new Point(_mapX, _mapY);
	}
	
	public int getSquareSize()
	{
		return _squareSize;
	}
	
	public synchronized Point redrawGraphics(Graphics g, int x, int y, int width, int height)
	{
		// Stores the size that setMapData, moveMap's callers and the visibility checks rely on.
		_lastDisplayWidth = width;
		_lastDisplayHeight = height;
		
		// Copies the viewport rectangle of the image 1:1 to (x, y); the returned offset lets the
		// caller map screen pixels to squares.
		g.drawImage(_image, x, y, (width)+x, (height)+y, 
				_drawnX, _drawnY, _drawnX+width, _drawnY+height, null);
		
		return new Point(_drawnX, _drawnY);
	}


	public BufferedImage getImage() {
		return _image;
	}

	
	/**
	 * Operacja wykonuje ponowne narysowanie mapy.
	 */
	@Override
	public synchronized void repaintMap()
	{
		// Repaints the current block into the image on screen, using the fields as they are.
		repaintMap(_image, _mapX, _mapY, _mapSize, _clientMap);
	}

	
	/**
	 * Operacja przerysowuje mapę.
	 */
	public synchronized void repaintMap(BufferedImage image, int mapX, int mapY, int mapSize, MapItem[][] clientMap)
	{
		// The per-square layers draw through separate image graphics, while g2d is used only for
		// the grid lines and the frames drawn on the main map.
		Graphics2D g2d = image.createGraphics();
		
		WildPlants.WPInfo[] wptab = null;
		PlayerStatus ps = PlayerStatus.getInstance();
		// Without player status nothing is painted and the image keeps its previous content.
		if (ps == null)
			return;
		WildPlants wp = ps.getWildPlants();
		// Wild plants are queried only for this block; wptab stays null when the player has no
		// plant object.
		if (wp != null)
			wptab = wp.getOnMapItems(mapX, mapY, mapSize);

		GoFishingStatus gfs = ps.getGoFishingStatus();
		FisheryData fdata = null;
		// Fishing data is looked up only for the main map and only while fishing is active.
		if (_isMain && gfs != null)
			if (gfs.isActive())
				fdata = gfs.getFisheryData();
		
		TrainerLocHint[] thint = ps.getOnMapTrainerLocHints(mapX, mapY, mapSize);
		
		// Lays the ground tile at every square whose world coordinates are multiples of 11 and 7,
		// the tile period also used by paintElement. Starting at -7 and -11 catches tiles anchored
		// above or left of the block that still overlap it: with mapX 5, x = -5 draws a tile at px
		// -250.
		for (int y=-7;y<mapSize;y++)
		{
			for (int x=mapSize-1;x>=-11;x--)
			{
				if ((mapX + x) % 11 == 0)
					if ((mapY + y) % 7 == 0)
					{
						int px = x * _squareSize;
						int py = y * _squareSize;
						image.getGraphics().drawImage(_picGroundBaseB, px, py, null);						
					}
			}
		}
		

		// Rows go top-down and columns right-to-left, so pieces that overhang a cell are painted
		// over the neighbours drawn before them: the forest piece shifted 20 px up lands on the
		// row above, and the piece shifted 35 px right lands on the square to the east.
		for (int y=0;y<mapSize;y++)
		{
			for (int x=mapSize-1;x>=0;x--)
			{
				MapItem item = clientMap[x][y];
				paintElement(image, item, mapX, mapY, x, y, wptab, thint, fdata);
			}
		}
		
		// Non-main maps stop here, before the grid and the ownership frames.
		if (!_isMain)
		{
			// jeśli nie jest to mapka główna, nie rysuj siatki ani ramek granic
			g2d.dispose();
			return;
		}

		// The cached dashed lines are reused for every row and column and are placed on the last
		// pixel of each square.
		checkDashLines(mapSize);
		for (int y=0;y<mapSize;y++)
			g2d.drawImage(_dashLineH, 0, y*_squareSize + _squareSize-1, null);
		for (int x=0;x<mapSize;x++)
			g2d.drawImage(_dashLineV, x*_squareSize + _squareSize-1, 0, null);
		
		
		g2d.setColor(new Color(192, 197, 192, 92));
		// The caller's stroke is saved and restored after the frames, which set their own strokes.
		Stroke s = g2d.getStroke();
		g2d.setStroke(_dashStroke);

		PlayerStatus status = PlayerStatus.getInstance();

		for (int y=0;y<mapSize;y++)
		{
			for (int x=mapSize-1;x>=0;x--)
			{
				// Each square owned by the player is framed; other squares are skipped inside
				// paintElementFrame.
				paintElementFrame(status, x, y, g2d, clientMap, mapX, mapY, mapSize);
			}
		}
		
		g2d.setStroke(s);	
		g2d.dispose();
	}
	
	
	
	/**
	 * Horizontal and vertical dashed lines, 2 px thick and as long as the block, built once for
	 * each block size.
	 */
	private BufferedImage _dashLineH = null;
	private BufferedImage _dashLineV = null;
	
	private synchronized void checkDashLines(int mapSize)
	{
		boolean repaint = true;
		// Rebuilds only when there is no cache yet or the block length in pixels has changed.
		if (_dashLineH != null && _dashLineV != null)
		{
			if (_dashLineH.getWidth() == mapSize * _squareSize &&
					_dashLineV.getHeight() == mapSize * _squareSize)
			{
				repaint = false;
			}
		}
		if (!repaint) return;
		
		Color base = Color.WHITE;
	    // Each line image is first cleared to full transparency, so only the dashes cover the map
	    // under them.
	    Color transpColor = new Color(base.getRed(), base.getGreen(), base.getBlue(), 0);
	    
		BufferedImage lineH = new BufferedImage(mapSize * _squareSize, 2, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = lineH.createGraphics();
		g2d.setColor(transpColor);
		g2d.fillRect(0, 0, lineH.getWidth(), lineH.getHeight());
		g2d.setColor(new Color(192, 197, 192, 92));
		g2d.setStroke(_dashStroke);
		g2d.drawLine(0, 1, lineH.getWidth(), 1);
		g2d.dispose();
		
		
		
		BufferedImage lineV = new BufferedImage(2, mapSize * _squareSize, BufferedImage.TYPE_INT_ARGB);
		g2d = lineV.createGraphics();
		g2d.setColor(transpColor);
		g2d.fillRect(0, 0, lineV.getWidth(), lineV.getHeight());
		g2d.setColor(new Color(192, 197, 192, 92));
		g2d.setStroke(_dashStroke);
		g2d.drawLine(1, 0, 1, lineV.getHeight());
		g2d.dispose();
		
		
		
		// Both lines are published only after both are built, so a caller never sees one new line
		// and one old one.
		_dashLineH = lineH;
		_dashLineV = lineV;
	}

	
	/**
	 * Operacja przesuwająca obraz mapy.
	 */
	public synchronized boolean moveMap(int dx, int dy, int width, int height)
	{
		// dx and dy are pixel deltas, and width and height the viewport size. The method returns
		// false when the move is refused and, at most, a block request is sent instead; it returns
		// true after the viewport has moved.
		int dxx = dx;
		int dyy = dy;
		int drawnx = _drawnX + dxx;
		int drawny = _drawnY + dyy;
		// This branch handles a move that would carry the viewport past the block held in memory.
		if (drawnx < 0 || drawny < 0 || 
				drawnx + width > _mapSize * _squareSize || 
				drawny + height > _mapSize * _squareSize)
		{
			// nie wychodź poza mapę, tylko probuj na siłę wysłać aktualizację mapy
			boolean send = true;
			int reqx = _mapX;
			int reqy = _mapY;
			// The new origin moves a third of the block toward the edge: with a block of 60
			// squares it moves by 20.
			int delta = _mapSize / 3;
			if (drawnx < 0)
				reqx -= delta;
			if (drawnx + width > _mapSize * _squareSize)
				reqx += delta;
			if (drawny < 0)
				reqy -= delta;
			if (drawny + height > _mapSize * _squareSize)
				reqy += delta;
			// At world origin 0 there is nothing further to fetch, so motion on that axis is
			// cancelled and no request is made. If _mapX is above 0 but the origin would go
			// negative, it is clamped to 0 and the request still goes out.
			if (reqx < 0)
			{
				reqx = 0;
				if (reqx == _mapX)
				{
					dxx = 0;
					send = false;
				}
			}
			if (reqy < 0)
			{
				reqy = 0;
				if (reqy == _mapY)
				{
					dyy = 0;
					send = false;
				}
			}
			// While _rightBorder or _bottomBorder is set, moving past that edge is cancelled
			// instead of requested.
			if (_rightBorder)
			{
				if (drawnx + width > _mapSize * _squareSize)
				{
					dxx = 0;
					send = false;
				}
			}
			if (_bottomBorder)
			{
				if (drawny + height > _mapSize * _squareSize)
				{
					dyy = 0;
					send = false;
				}
			}
			// When a request is needed the viewport does not move at all, and only one request may
			// be pending at a time.
			if (send)
			{
				if (_mapRequestSent)
					return false;
				sendMapRequest(drawnx, drawny, width, height);
				return false;
			}
		}
		else
		{
			// sprawdź, czy się nie zbliżasz do krawędzi widoku
			boolean send = false;
			// The viewport is inside the block: a request is prefetched when it comes within 5
			// squares of an edge while moving toward it.
			if (drawnx < 5 * _squareSize && dxx < 0)
				send = true;
			else if (drawny < 5 * _squareSize && dyy < 0)
				send = true;
			else if (drawnx + width > (_mapSize - 5) * _squareSize && dxx > 0)
				send = true;
			else if (drawny + height > (_mapSize - 5) * _squareSize && dyy > 0)
				send = true;
			if (send)
			{
				// wyślij do serwera żądanie pobrania kolejnej części mapy
				send = true;
				int reqx = _mapX;
				int reqy = _mapY;
				int delta = _mapSize / 3;
				// The look-ahead extends 5 squares in the direction of motion. With drawnx at 200
				// moving left and 50 px squares it becomes -50, so the origin shifts left by
				// delta.
				if (dxx < 0)
					drawnx -= 5 * _squareSize;
				if (dyy < 0)
					drawny -= 5 * _squareSize;
				if (dxx > 0)
					drawnx += 5 * _squareSize;
				if (dyy > 0)
					drawny += 5 * _squareSize;
				if (drawnx < 0)
					reqx -= delta;
				if (drawnx + width > _mapSize * _squareSize)
					reqx += delta;
				if (drawny < 0)
					reqy -= delta;
				if (drawny + height > _mapSize * _squareSize)
					reqy += delta;
				// Unlike the out-of-block branch, a negative origin here cancels the prefetch
				// rather than clamping it.
				if (reqx < 0)
					send = false;
				if (reqy < 0)
					send = false;
				
				if (_rightBorder)
				{
					if (drawnx + width > _mapSize * _squareSize)
						send = false;
				}
				if (_bottomBorder)
				{
					if (drawny + height > _mapSize * _squareSize)
						send = false;
				}
				// _mapRequestSent is cleared only when setMapData delivers a new block, so at most
				// one request is pending.
				if (send && !_mapRequestSent)
					sendMapRequest(drawnx, drawny, width, height);
			}
		}
		// Applies the deltas, which may have been zeroed above; only the lower bound of zero is
		// enforced here.
		_drawnX += dxx;
		_drawnY += dyy;
		if (_drawnX < 0)
			_drawnX = 0;
		if (_drawnY < 0)
			_drawnY = 0;
		GameClient.getInstance().repaintGUI();
		return true;
	}
	
	
	
	private void sendMapRequest(int drawnx, int drawny, int width, int height)
	{
		// Recomputes the origin with the same third-of-block rule as moveMap and clamps it to 0.
		int reqx = _mapX;
		int reqy = _mapY;
		int delta = _mapSize / 3;
		if (drawnx < 0)
			reqx -= delta;
		if (drawnx + width > _mapSize * _squareSize)
			reqx += delta;
		if (drawny < 0)
			reqy -= delta;
		if (drawny + height > _mapSize * _squareSize)
			reqy += delta;
		if (reqx < 0)
			reqx = 0;
		if (reqy < 0)
			reqy = 0;
		// The flag is set before the thread starts, so moves made while the packet is being sent
		// do not queue a second request.
		_mapRequestSent = true;
		final int reqxf = reqx;
		final int reqyf = reqy;
		// The packet goes out on its own thread, so the thread calling moveMap is not held up by
		// the network.
		Thread t = new Thread("MapRequester")
		{
			public void run() 
			{
				CPRequestMap packet = new CPRequestMap(reqxf, reqyf, false);
				GameClient.sendPacket(packet);
				System.gc();
			}
		};
		t.start();
	}
	
	private Stroke _dashStroke = null;
	private Stroke _stdThinStroke = null;
	private Stroke _selThinStroke = null;
	
	/**
	 * {1, 0} draws an unbroken line, used for the selected group; {2, 3} draws 2 px dashes with 3
	 * px gaps.
	 */
	private static final float[] PATTERN_SEL = {1, 0};
	private static final float[] PATTERN_STD = {2, 3};
	
	
    private static final Color COLOR1 = new Color(0, 170, 220);
    private static final Color COLOR2 = new Color(170, 180, 220);
    private static final Color COLOR3 = new Color(150, 220, 0);
    private static final Color COLOR4 = new Color(220, 180, 220);
    private static final Color COLOR5 = new Color(220, 170, 160);

    /**
     * Indexed by the group's index; an index outside 0 to 4 means its frame is not drawn.
     */
    private static final Color[] COLORS = {
    	COLOR1, COLOR2, COLOR3, COLOR4, COLOR5
    };
    
    
	private void paintElementFrame(PlayerStatus status, int x, int y, Graphics2D g, MapItem[][] map, int mapX, int mapY, int mapSize)
	{
		// Only squares owned by the player get a frame.
		MapItem item = map[x][y];
		int myId = status.getPlayerId();
		if (item._ownerID != myId)
			return;
		
		boolean myNorth = false;
		boolean mySouth = false;
		boolean myWest = false;
		boolean myEast = false;
		// An edge is drawn only where the neighbour is not owned, so a run of owned squares is
		// outlined along its perimeter. A neighbour outside the block counts as not owned, so
		// edges appear at the block border.
		if (x > 0)
			if (map[x-1][y]._ownerID == myId)
				myWest = true;
		if (x < mapSize-1)
			if (map[x+1][y]._ownerID == myId)
				myEast = true;
		if (y > 0)
			if (map[x][y-1]._ownerID == myId)
				myNorth = true;
		if (y < mapSize-1)
			if (map[x][y+1]._ownerID == myId)
				mySouth = true;
		
		int px = x * _squareSize;
		int py = y * _squareSize;

		Color c = null;
		Stroke ramka = _stdThinStroke;
		PlayerStatus.MapObjectData pgr = null;
		PlayerStatus.MapObjectData farm = null;
		
	    // Looks up the object in world coordinates; a building is traced to its group through
	    // parentId, and a square with no object gets no frame.
	    PlayerStatus.MapObjectData obj = status.getMapObjectData(x+mapX, y+mapY);
	    if (obj == null) 
	    	return;
	    if (obj.isPgr())
		{// trafisz właśnie w PGRa
	    	pgr = obj;
		}
		else
		{// trafisz w budynek, znajdź jego PGRa			
			farm = obj;
			pgr = status.getMapObjectData(farm.parentId);
		}
	    // The selected group is outlined with the unbroken stroke.
	    if (pgr.objectId == status.getSelectedPgrId())
			ramka = _selThinStroke;
	    
    	if (pgr.index >= 0 && pgr.index < COLORS.length)
    		c = COLORS[pgr.index];
    	
    	if (c == null) return;
		
		// Each edge is drawn in two 60% alpha lines, one inside and one outside the square edge,
		// then two 25% lines one pixel further out and in, and finally the whole square gets a 12%
		// fill. For the north edge at py that means py and py-1, then py-2 and py+1.
		Composite originalComposite = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.60f));	
		
		g.setColor(c);
		g.setStroke(ramka);
		if (!myNorth)
		{
			g.drawLine(px, py, px + _squareSize, py);
			g.drawLine(px, py -1, px + _squareSize, py -1);			
		}
		if (!mySouth)
		{
			g.drawLine(px + _squareSize, py + _squareSize -1, px, py + _squareSize -1);			
			g.drawLine(px + _squareSize, py + _squareSize, px, py + _squareSize);			
		}
		if (!myWest)
		{
			g.drawLine(px, py + _squareSize -1, px, py);
			g.drawLine(px -1, py + _squareSize -1, px -1, py);
		}
		if (!myEast)
		{
			g.drawLine(px + _squareSize -1, py, px + _squareSize -1, py + _squareSize);
			g.drawLine(px + _squareSize, py, px + _squareSize, py + _squareSize);
		}

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));	
		if (!myNorth)
		{
			g.drawLine(px, py - 2, px + _squareSize, py - 2);
			g.drawLine(px, py +1, px + _squareSize, py +1);			
		}
		if (!mySouth)
		{
			g.drawLine(px + _squareSize, py + _squareSize -1 -1, px, py + _squareSize -1 -1);			
			g.drawLine(px + _squareSize, py + _squareSize + 1, px, py + _squareSize + 1);			
		}
		if (!myWest)
		{
			g.drawLine(px - 2, py + _squareSize -1, px - 2, py);
			g.drawLine(px +1, py + _squareSize -1, px +1, py);
		}
		if (!myEast)
		{
			g.drawLine(px + _squareSize -1 -1, py, px + _squareSize -1 -1, py + _squareSize);
			g.drawLine(px + _squareSize + 1, py, px + _squareSize + 1, py + _squareSize);
		}

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.12f));
		g.fillRect(px, py, _squareSize, _squareSize);
		g.setComposite(originalComposite);

	}
		
	
	
	
	private void paintElement(BufferedImage image,
			MapItem item, int mapX, int mapY, int x, int y, WildPlants.WPInfo[] wptab,
			TrainerLocHint[] thint, FisheryData fData)
	{
		int px = x * _squareSize;
		int py = y * _squareSize;
		BufferedImage baseimg = null;
		BufferedImage shoreimg = null;
		BufferedImage forestimg = null;
		BufferedImage fnorthimg = null;
		BufferedImage feastimg = null;
		BufferedImage decorimg = null;
		
		BufferedImage bldingimg = null;
		
		// A missing neighbour on the north, north-east or east is treated as water. The shore
		// overlay is chosen by a three-letter code for N, NE and E, where G is not water and W is
		// water. A water square with all-water neighbours gets no overlay, and neither does a land
		// square with all-land neighbours.
		TerrainType shoreN = item._shoreNorth;
		TerrainType shoreNE = item._shoreNE;
		TerrainType shoreE = item._shoreEast;
		if (shoreN == TerrainType.TERRAIN_NULL)
			shoreN = TerrainType.TERRAIN_WATER;
		if (shoreNE == TerrainType.TERRAIN_NULL)
			shoreNE = TerrainType.TERRAIN_WATER;
		if (shoreE == TerrainType.TERRAIN_NULL)
			shoreE = TerrainType.TERRAIN_WATER;
		if (item._terrainType == TerrainType.TERRAIN_WATER)
		{
			baseimg = _picWaterBaseB;
			if (shoreN != TerrainType.TERRAIN_NULL ||
					shoreNE != TerrainType.TERRAIN_NULL || 
					shoreE != TerrainType.TERRAIN_NULL)
			{
				if (shoreN != TerrainType.TERRAIN_WATER &&
						shoreNE != TerrainType.TERRAIN_WATER &&
						shoreE != TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterGGG;
				else if (shoreN != TerrainType.TERRAIN_WATER &&
						shoreNE != TerrainType.TERRAIN_WATER &&
						shoreE == TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterGGW;
				else if (shoreN != TerrainType.TERRAIN_WATER &&
						shoreNE == TerrainType.TERRAIN_WATER &&
						shoreE != TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterGWG;
				else if (shoreN != TerrainType.TERRAIN_WATER &&
						shoreNE == TerrainType.TERRAIN_WATER &&
						shoreE == TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterGWW;
				else if (shoreN == TerrainType.TERRAIN_WATER &&
						shoreNE != TerrainType.TERRAIN_WATER &&
						shoreE != TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterWGG;
				else if (shoreN == TerrainType.TERRAIN_WATER &&
						shoreNE != TerrainType.TERRAIN_WATER &&
						shoreE == TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterWGW;
				else if (shoreN == TerrainType.TERRAIN_WATER &&
						shoreNE == TerrainType.TERRAIN_WATER &&
						shoreE != TerrainType.TERRAIN_WATER)
					shoreimg = _picWaterWWG;
			}
		}
		else
		{
			if (shoreN != TerrainType.TERRAIN_WATER &&
					shoreNE != TerrainType.TERRAIN_WATER &&
					shoreE != TerrainType.TERRAIN_WATER)
				shoreimg = null;
			else if (shoreN != TerrainType.TERRAIN_WATER &&
					shoreNE != TerrainType.TERRAIN_WATER &&
					shoreE == TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundGGW;
			else if (shoreN != TerrainType.TERRAIN_WATER &&
					shoreNE == TerrainType.TERRAIN_WATER &&
					shoreE != TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundGWG;
			else if (shoreN != TerrainType.TERRAIN_WATER &&
					shoreNE == TerrainType.TERRAIN_WATER &&
					shoreE == TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundGWW;
			else if (shoreN == TerrainType.TERRAIN_WATER &&
					shoreNE != TerrainType.TERRAIN_WATER &&
					shoreE != TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundWGG;
			else if (shoreN == TerrainType.TERRAIN_WATER &&
					shoreNE != TerrainType.TERRAIN_WATER &&
					shoreE == TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundWGW;
			else if (shoreN == TerrainType.TERRAIN_WATER &&
					shoreNE == TerrainType.TERRAIN_WATER &&
					shoreE != TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundWWG;
			else if (shoreN == TerrainType.TERRAIN_WATER &&
					shoreNE == TerrainType.TERRAIN_WATER &&
					shoreE == TerrainType.TERRAIN_WATER)
				shoreimg = _picGroundWWW;
		}
		// Forest pictures are drawn only on unowned forest squares, and they test the raw
		// neighbour values, not the substituted ones. An east forest neighbour adds an east piece;
		// a north one adds a north piece, which is the wider one when the NE and E neighbours are
		// forest as well.
		if (item._terrainType == TerrainType.TERRAIN_FOREST)
		{
			if (item._ownerID == 0)
			{
				forestimg = _picForestNNN;
				if (item._shoreEast == TerrainType.TERRAIN_FOREST)
					feastimg = _picForestNNT;
				if (item._shoreNorth == TerrainType.TERRAIN_FOREST)
				{
					if (item._shoreNE == TerrainType.TERRAIN_FOREST &&
							item._shoreEast == TerrainType.TERRAIN_FOREST)
						fnorthimg = _picForestTTN;
					else
						fnorthimg = _picForestTNN;
				}
			}
		}
		
		if (baseimg != null)
		{
			// Cuts one square from the 11-by-7-square water texture by world position, so
			// neighbouring water squares continue its pattern. World x 25 gives 25 % 11 = 3, so sx
			// is 150 at 50 px squares.
			int sx = ((mapX + x) % 11) * _squareSize;
			int sy = ((mapY + y) % 7) * _squareSize;
			image.getGraphics().drawImage(baseimg, px, py, 
					px + _squareSize, py + _squareSize, 
					sx, sy, sx + _squareSize, sy + _squareSize, null);
		}
		if (shoreimg != null)
		{
			image.getGraphics().drawImage(shoreimg, px, py, null);
		}

		if (forestimg != null)
		{
			// The neighbour pieces are drawn first, 35 px right or 20 px up, so the main forest
			// picture ends up on top of them.
			if (feastimg != null)
				image.getGraphics().drawImage(feastimg, px + 35, py, null);
			if (fnorthimg != null)
				image.getGraphics().drawImage(fnorthimg, px, py - 20, null);
		
			image.getGraphics().drawImage(forestimg, px, py, null);
		}
		
		decorimg = getDecorImage(item._terrainType, item._ownerID, x + mapX, y + mapY);
		if (decorimg != null)
			image.getGraphics().drawImage(decorimg, px, py, null);
		
		bldingimg = getBuildingImage(item._terrainType, item._ownType);
		if (bldingimg != null)
			image.getGraphics().drawImage(bldingimg, px, 
					py + (_squareSize - bldingimg.getHeight())/2, null);
			
			
		// Non-main maps show no plants and no trainer marks.
		if (!_isMain)
			return;
		
		if (wptab != null)
		{
			// A plant icon sits in the top-right corner, inset 3 px; only the first plant matching
			// the square is drawn.
			for (int i=0;i<wptab.length;i++)
			{
				if (wptab[i]._locX != x + mapX || wptab[i]._locY != y + mapY)
					continue;
				BufferedImage wimg = null;
				wimg = GameResources.getInstance().getItemImageW(wptab[i]._itemId);
				int ww = wimg.getWidth();
				int wh = wimg.getHeight();
				image.getGraphics().drawImage(wimg, px + _squareSize - ww - 3, py + 3, 
						px + _squareSize-3, py+wh+3, 0, 0, ww, wh, null);
				break; // mamy tylko jedno zioełko na kratkę...
			}
		}
		
		
		boolean istl = this.isTrainerLoc(x + mapX, y + mapY);
		
		
		// A trainer location takes the corner instead of any hint.
		if (thint != null && !istl)
		{
			for (int i=0;i<thint.length;i++)
			{
				if (thint[i].getLocX() != x + mapX || thint[i].getLocY() != y + mapY)
					continue;
				// _picMapHeads is a vertical strip of square icons as wide as the strip. Row 0 is
				// the trainer mark and hint pattern p uses row p+1, so a 20 px strip with pattern
				// 2 is read from y 60.
				int wh = _picMapHeads.getWidth();
				int ptrn = thint[i].getPattern();
				int wy = (ptrn + 1) * wh;
				image.getGraphics().drawImage(_picMapHeads, px + _squareSize - wh - 3, py + 3, 
						px + _squareSize-3, py + wh+3, 0, wy, wh, wy + wh, null);
				break; // rysujemy tylko jedną podpowiedź na kratkę
			}
		}
		

		if (istl)
		{
			// rysuj nagłówek punktu lokalizacji trenera
			int wh = _picMapHeads.getWidth();
			int wy = 0;
			image.getGraphics().drawImage(_picMapHeads, px + _squareSize - wh - 3, py + 3, 
					px + _squareSize-3, py + wh+3, 0, wy, wh, wy + wh, null);
		}
		

	}
	

	private BufferedImage getBuildingImage(TerrainType terrain, byte ownType)
	{
		// Own type 1 gives the farm picture, and type 2 gives a field picture that depends on
		// whether the terrain is plain; any other type draws nothing.
		if (ownType == 1)
			// gospodarstwo
			return _picPgr;
		else if (ownType == 2)
			if (terrain == TerrainType.TERRAIN_PLAIN)
				return _picPole;
			else
				return _picPoleF;
		else
			return null;
	}
	


	private BufferedImage getDecorImage(TerrainType terrain, int ownerId, int x, int y)
	{
		// Decor types 1 to 4 have pictures, and any other value means no decor.
		int type = getDecorType(terrain, ownerId, x, y);
		switch (type)
		{
		case 1:
			return _picDecorG1;
		case 2:
			return _picDecorG2;
		case 3:
			return _picDecorG3;
		case 4:
			return _picDecorG4;
		default:
			return null;
		}
		
	}


	/**
	 * Operacja inicjalizuje obiekt przechowujący obraz mapy.
	 */
	private void createImage()
	{
		// Uses 16-bit RGB without alpha, the same format getBackImage allocates.
		_image = new BufferedImage(_mapSize * _squareSize, 
								_mapSize * _squareSize, BufferedImage.TYPE_USHORT_565_RGB);
	}
	
	
	
	
	

	/**
	 * Picture references cached from GameResources by loadImages; the letter suffixes follow the
	 * N, NE, E shore codes used in paintElement.
	 */
	private BufferedImage _picMapHeads = null;

	private BufferedImage _picGroundBase = null;
	private BufferedImage _picGroundBaseB = null;

	private BufferedImage _picGroundGGW = null;
	private BufferedImage _picGroundGWG = null;
	private BufferedImage _picGroundGWW = null;
	private BufferedImage _picGroundWGG = null;
	private BufferedImage _picGroundWGW = null;
	private BufferedImage _picGroundWWG = null;
	private BufferedImage _picGroundWWW = null;

	private BufferedImage _picWaterBase = null;
	private BufferedImage _picWaterBaseB = null;
	

	private BufferedImage _picWaterGGG = null;
	private BufferedImage _picWaterGGW = null;
	private BufferedImage _picWaterGWG = null;
	private BufferedImage _picWaterGWW = null;
	private BufferedImage _picWaterWGG = null;
	private BufferedImage _picWaterWGW = null;
	private BufferedImage _picWaterWWG = null;
	

	private BufferedImage _picForestNNN = null;
	private BufferedImage _picForestTNN = null;
	private BufferedImage _picForestTTN = null;
	private BufferedImage _picForestNNT = null;
	private BufferedImage _picDecorG1 = null;
	private BufferedImage _picDecorG2 = null;
	private BufferedImage _picDecorG3 = null;
	private BufferedImage _picDecorG4 = null;

	private BufferedImage _picPgr = null;
	private BufferedImage _picPole = null;
	private BufferedImage _picPoleF = null;


	private void loadImages()
	{
		// Read once, from the constructor, so later painting uses these cached references rather
		// than looking them up again.
		_picMapHeads = GameResources.getInstance().G_ELE_MAPHEADS;

		_picGroundBase = GameResources.getInstance().G_MAP_GROUNDBASE;
		_picGroundBaseB = GameResources.getInstance().G_MAP_GROUNDBASEB;

		_picGroundGGW = GameResources.getInstance().G_MAP_GROUNDGGW;
		_picGroundGWG = GameResources.getInstance().G_MAP_GROUNDGWG;
		_picGroundGWW = GameResources.getInstance().G_MAP_GROUNDGWW;
		_picGroundWGG = GameResources.getInstance().G_MAP_GROUNDWGG;
		_picGroundWGW = GameResources.getInstance().G_MAP_GROUNDWGW;
		_picGroundWWG = GameResources.getInstance().G_MAP_GROUNDWWG;
		_picGroundWWW = GameResources.getInstance().G_MAP_GROUNDWWW;

		_picWaterBase = GameResources.getInstance().G_MAP_WATERBASE;
		_picWaterBaseB = GameResources.getInstance().G_MAP_WATERBASEB;

		_picWaterGGG = GameResources.getInstance().G_MAP_WATERGGG;
		_picWaterGGW = GameResources.getInstance().G_MAP_WATERGGW;
		_picWaterGWG = GameResources.getInstance().G_MAP_WATERGWG;
		_picWaterGWW = GameResources.getInstance().G_MAP_WATERGWW;
		_picWaterWGG = GameResources.getInstance().G_MAP_WATERWGG;
		_picWaterWGW = GameResources.getInstance().G_MAP_WATERWGW;
		_picWaterWWG = GameResources.getInstance().G_MAP_WATERWWG;
		
		
		_picForestNNN = GameResources.getInstance().G_MAP_FORESTNNN;
		_picForestTNN = GameResources.getInstance().G_MAP_FORESTTNN;
		_picForestTTN = GameResources.getInstance().G_MAP_FORESTTTN;
		_picForestNNT = GameResources.getInstance().G_MAP_FORESTNNT;
		_picDecorG1 = GameResources.getInstance().G_MAP_DECORG1;
		_picDecorG2 = GameResources.getInstance().G_MAP_DECORG2;
		_picDecorG3 = GameResources.getInstance().G_MAP_DECORG3;
		_picDecorG4 = GameResources.getInstance().G_MAP_DECORG4;
		
		_picPgr = GameResources.getInstance().G_ELE_GOSPOD_NRM;
		_picPole = GameResources.getInstance().G_ELE_POLE_FLD;
		_picPoleF = GameResources.getInstance().G_ELE_POLE_FRS;
	}
	
	

}
