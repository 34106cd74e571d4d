/*
 * Hosts the 3D map scene. The constructor sets up jME rendering and places a CanvasCopyPanel
 * inside this panel, inset by the frame size. It then builds a Scene3D whose jME canvas stays
 * hidden on the GameClient OSD layer. init moves that canvas to the matching screen spot and
 * activates the scene. suspend, windowDeactivated and windowActivated pause and resume it, and
 * _restoreOnFocus records a pause caused by losing focus. The border around the 3D area is painted
 * with coordinate scales read from _scaleData, with paintComponent locking that array while
 * painting; shutdown removes the canvas and stops the scene.
 */
package com.talmetro.gameclient.gui.controls;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeCanvasContext;
import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.scene3d.CanvasCopyPanel;
import com.talmetro.gameclient.scene3d.Scene3D;
import com.talmetro.gameclient.scene3d.SceneMsgOutside;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

public class MapPanel3D extends BaseMapPanel implements MouseListener, MouseMotionListener
{
	private Scene3D				_scene;	
	private Canvas				_canvas;
	private CanvasCopyPanel		_ccPanel;

	/**
	 * Set only when windowDeactivated pauses a visible scene, so windowActivated resumes just the
	 * pauses it caused, not those made by suspend.
	 */
	boolean						_restoreOnFocus	= false;

	// x scale, then y scale: first block number, then positions, each list ended by Integer.MAX_VALUE
	private int[]				_scaleData		= new int[150];
	/**
	 * Digit glyph strip read by drawNumberX and drawNumberY: digit k sits in rows k*6 to k*6+6, 4
	 * pixels wide from column 0.
	 */
	private BufferedImage		_numbersImage	= GameResources.getInstance().G_ELE_MAPNUMBERS;

	public MapPanel3D()
	{
		setBackground(GameResources.getInstance().COLOR_MAIN);
		AppSettings settings = new AppSettings(true);

		// //////////////////////////////////////////////////////////// SETTINGS 3d /////////////////////////////////

		settings.setUseInput(true);
		// 632x512 matches the sizes given to the CanvasCopyPanel and to the canvas bounds below.
		settings.setWidth(632);
		settings.setHeight(512);

		settings.setFrameRate(50);

		if (Config3D.getInstance().isAA())
			settings.setSamples(2);
		settings.setRenderer("LWJGL-OpenGL3");
		settings.setGammaCorrection(false); // jME 3.8: domyślnie włączona, a canvas AWT nie ma bufora sRGB

		// //////////////////////////////////////////////////////////// SETTINGS 3d /////////////////////////////////
		_ccPanel = new CanvasCopyPanel(632, 512);
		// Inset by the frame width and height, leaving the border free for the scales drawn in
		// paintScales.
		_ccPanel.setLocation(getFrameWidth(), getFrameHeight());
		_ccPanel.setBackground(GameResources.getInstance().COLOR_MAIN);
		add(_ccPanel);

		_scene = new Scene3D(_ccPanel);
		_scene.setSettings(settings);
		_scene.createCanvas();	// create canvas!

		// The cast to JmeCanvasContext relies on createCanvas having been called just before.
		JmeCanvasContext ctx = (JmeCanvasContext) _scene.getContext();
		ctx.setSystemListener(_scene);
		_canvas = ctx.getCanvas();
		_canvas.setBounds(new Rectangle(632, 512));
		_canvas.setBackground(GameResources.getInstance().COLOR_MAIN);

		// The canvas starts hidden on the OSD layer, not inside this panel; init gives it its
		// screen position.
		_canvas.setVisible(false);
		GameClient.getOSD().add(_canvas);

		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void shutdown()
	{
		GameClient.getOSD().remove(_canvas);
		_scene.stop();
	}

	public int[] getScaleData()
	{
		return _scaleData;
	}

	@Override
	public void init()
	{
		try
		{
			// getLocationOnScreen throws while the panel is not showing, which lands in the catch
			// below.
			Point p = getLocationOnScreen();
			Point p2 = GameClient.translateLocation(p.x + getFrameWidth(),p.y + getFrameHeight()); // trzeba przetlumaczyc
			_canvas.setLocation(p2);
		}
		catch (Exception e)
		{
			return;
		}
		finally
		{
			// finally runs even after the catch returns, so the scene is activated even when the
			// canvas could not be moved.
			_scene.setActive(true);
		}
	}

	public CanvasCopyPanel getBackPanel()
	{
		return _ccPanel;
	}

	public BufferedImage doScreenShot()
	{
		// Returns null while the canvas is hidden; otherwise the image comes from the copy panel,
		// not the canvas.
		if (!_canvas.isVisible())
			return null;
		return _ccPanel.takeScreenshot();
	}

	public void suspend()
	{
		if (_canvas.isVisible())
			_scene.setActive(false);
	}

	@Override
	public void changeKeyState(int key,boolean pressed)
	{
		// Key and state are ignored; any key event just gives the canvas keyboard focus.
		_canvas.requestFocus();
	}

	@Override
	public void checkRepaint()
	{
		// nothing, bo na 3D nie ma repaintu
	}

	public void windowDeactivated()
	{
		if (!isVisible())
			return;
		if (_canvas.isVisible())
		{
			_restoreOnFocus = true;
			_scene.setActive(false);
		}
	}

	public void windowActivated()
	{
		if (_restoreOnFocus)
		{
			_scene.setActive(true);
			_restoreOnFocus = false;
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		synchronized (_scaleData)
		{
			paintScales(g);
		}
	}

	/**
	 * Draws up to three digits (hundreds, tens, units) side by side, clipped to the inner area. d
	 * is the number of glyph rows above the frame edge fsize, and -e is the number of rows past
	 * getHeight()-fsize. For example, with fsize 20 and y 20, p becomes 18 and d is 2, so drawing
	 * starts at row 20 and source row n*6+2. The digits are skipped once all six rows would be
	 * cut.
	 */
	private void drawNumberY(Graphics g,int y,int nr)
	{
		int fsize = getFrameWidth();
		int n1 = nr / 100;
		int n2 = (nr % 100) / 10;
		int n3 = (nr % 100) % 10;

		int p = y;
		int d = 0;
		int e = 0;

		p -= 2;

		d = (p - fsize) * -1;
		d = (d < 0) ? 0 : d;
		e = getHeight() - fsize - p - 6;
		e = (e > 0) ? 0 : e;

		if (d < 6 && e > -6)
			g.drawImage(_numbersImage,fsize - 13,p + d,fsize - 13 + 4,p + 7 + e,0,n1 * 6 + d,4,n1 * 6 + 6 + e,this);

		if (d < 6 && e > -6)
			g.drawImage(_numbersImage,fsize - 13 + 4,p + d,fsize - 13 + 8,p + 7 + e,0,n2 * 6 + d,4,n2 * 6 + 6 + e,this);

		if (d < 6 && e > -6)
			g.drawImage(_numbersImage,fsize - 13 + 8,p + d,fsize - 13 + 12,p + 7 + e,0,n3 * 6 + d,4,n3 * 6 + 6 + e,this);
	}

	private void drawNumberX(Graphics g,int x,int nr)
	{
		// maly fontek w gore
		int fsize = getFrameWidth();

		int n1 = nr / 100;
		int n2 = (nr % 100) / 10;
		int n3 = (nr % 100) % 10;

		int p = x;
		int d = 0;
		int e = 0;

		p -= 5;

		// 1
		d = (p - fsize) * -1;
		d = (d < 0) ? 0 : d;
		e = getWidth() - fsize - p - 4;
		e = (e > 0) ? 0 : e;

		// Each digit is clipped on its own: d counts columns left of fsize, and -e counts columns
		// past getWidth()-fsize. The digit is drawn only if some of its 4 columns remain.
		if (d < 4 && e > -4)
			g.drawImage(_numbersImage,p + d,fsize - 11,p + 4 + e,fsize - 11 + 7,d,n1 * 6,4 + e,n1 * 6 + 6,this);

		p += 4;

		// 2
		d = (p - fsize) * -1;
		d = (d < 0) ? 0 : d;
		e = getWidth() - fsize - p - 4;
		e = (e > 0) ? 0 : e;

		if (d < 4 && e > -4)
			g.drawImage(_numbersImage,p + d,fsize - 11,p + 4 + e,fsize - 11 + 7,d,n2 * 6,4 + e,n2 * 6 + 6,this);

		p += 4;

		// 3
		d = (p - fsize) * -1;
		d = (d < 0) ? 0 : d;
		e = getWidth() - fsize - p - 4;
		e = (e > 0) ? 0 : e;

		if (d < 4 && e > -4)
			g.drawImage(_numbersImage,p + d,fsize - 11,p + 4 + e,fsize - 11 + 7,d,n3 * 6,4 + e,n3 * 6 + 6,this);
	}

	private void paintScales(Graphics g)
	{
		int pos = 0;
		// Each tick at offset v is drawn at fsize+v-1, and each label is centred between this tick
		// and the previous one. For example, with block 5, fsize 20 and offsets 0 and 40, ticks
		// fall at 19 and 59. The first label, number 4, is centred near -490 and clipped away. The
		// second, number 5, lands at 59-(59-19)/2 = 39.
		int block = _scaleData[pos++];
		int p, px, py;
		int fsize = getFrameWidth();

		g.setColor(new Color(247, 194, 159));// rgb(247,194,159)

		px = -1000;
		block--;
		while (pos < _scaleData.length && _scaleData[pos] != Integer.MAX_VALUE)
		{
			p = fsize + _scaleData[pos] - 1;
			drawNumberX(g,p - ((p - px) / 2),block);
			// Ticks outside the inner width are skipped, while labels still go through
			// drawNumberX's clipping.
			if (p >= fsize && p <= getWidth() - (fsize + 1))
				g.drawLine(p,fsize,p,fsize - 4);
			px = p;
			block++;
			pos++;
		}

		py = -1000;
		// Steps past the Integer.MAX_VALUE ending the x list, and returns if no y list follows.
		pos++;
		if (pos >= _scaleData.length)
			return;

		block = _scaleData[pos++];
		block--;
		while (pos < _scaleData.length && _scaleData[pos] != Integer.MAX_VALUE)
		{
			p = fsize + _scaleData[pos] - 1;
			drawNumberY(g,p - ((p - py) / 2),block);
			if (p >= fsize && p <= getHeight() - (fsize + 1))
				g.drawLine(fsize,p,fsize - 5,p);
			py = p;
			block++;
			pos++;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void mouseClicked(MouseEvent e)
	{}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Uses the Scene3D singleton, not _scene; nothing is sent when getInstance returns null.
		Scene3D sc = Scene3D.getInstance();
		if (sc == null)
			return;
		sc.putMessage(new SceneMsgOutside());
	}

	@Override
	public void mouseExited(MouseEvent e)
	{}

	@Override
	public void mousePressed(MouseEvent e)
	{}

	@Override
	public void mouseReleased(MouseEvent e)
	{}

	@Override
	public void mouseDragged(MouseEvent e)
	{}

	@Override
	public void mouseMoved(MouseEvent e)
	{}
}
