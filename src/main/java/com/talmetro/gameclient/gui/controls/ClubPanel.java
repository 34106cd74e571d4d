/*
 * Shows the club screen: it paints a club picture and a closing X inside the panel frame, and
 * places four highlightable shape components (door, sack, board, chest) at fixed offsets over that
 * picture. Each shape reports clicks back through ShapeClicked, which sends an html command packet
 * naming a club action to the server over the connection thread. A left-button release on the X
 * area returns to the map instead. init should run before the panel is shown, so the shapes are
 * reset and the door appears only when the player status grants door access.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * Control renders main view with club in following form: <BR>
 * - door entrance, <BR>
 * - sack with quests, <BR>
 * - board with chat, <BR>
 * - chest with rewards <BR>
 * 
 */
public class ClubPanel extends FramedPanel implements MouseListener, MouseMotionListener, ShapeHighlight.ShapeListener
{
	// components
	/** closing X image */
	private BufferedImage _closingXImage;

	/** club image */
	private BufferedImage _clubImage;
	
	// interactive images
	/** door highlight */
	private ShapeHighlight _shapeDoor;
	/** sack with quests */
	private ShapeHighlight _shapeSack;
	/** board with messages */
	private ShapeHighlight _shapeBoard;
	/** chest with rewards */
	private ShapeHighlight _shapeChest;

	
	// constructors ---------------------------------------------------------------------------------------------------
	/**
	 * Create panel.
	 */
	public ClubPanel()
	{
		removeBorder();
		setBackground(new Color(64,64,64));
		addMouseListener(this);
		// Mouse events are routed to this panel so releases on the X can be caught; motion events
		// are received but ignored.
		addMouseMotionListener(this);
		// components
		_closingXImage = GameResources.getInstance().G_ELE_CLOSING_X;
		_clubImage = GameResources.getInstance().G_BCK_CLUB;
		
		// shapes
		_shapeDoor = new ShapeHighlight(GameResources.getInstance().G_BCK_CLUBDOORSHAPE);
		// Offsets are positions within the club picture shifted by the frame size, so each shape
		// lines up with the image drawn inside the frame; the door, for example, sits 181 px right
		// of the frame edge.
		_shapeDoor.setLocation(181+getFrameWidth(),105+getFrameHeight());
		add(_shapeDoor);
		_shapeDoor.setShapeListener(this);
		
		_shapeSack = new ShapeHighlight(GameResources.getInstance().G_BCK_CLUBSHACKSHAPE);
		_shapeSack.setLocation(478+getFrameWidth(),279+getFrameHeight());
		add(_shapeSack);
		_shapeSack.setShapeListener(this);
		
		_shapeBoard = new ShapeHighlight(GameResources.getInstance().G_BCK_CLUBBOARDSHAPE);
		_shapeBoard.setLocation(41+getFrameWidth(),183+getFrameHeight());
		add(_shapeBoard);
		_shapeBoard.setShapeListener(this);

		_shapeChest = new ShapeHighlight(GameResources.getInstance().G_BCK_CLUBCHESTSHAPE);
		_shapeChest.setLocation(0+getFrameWidth(),359+getFrameHeight());
		add(_shapeChest);
		_shapeChest.setShapeListener(this);
	}


	// methods --------------------------------------------------------------------------------------------------------
	/**
	 * Initialize data. 
	 */
	public void init()
	{
		// All four shapes are reset on every call, not only the door, so no highlight state from a
		// previous showing remains.
		_shapeDoor.clearState();
		_shapeSack.clearState();
		_shapeBoard.clearState();
		_shapeChest.clearState();
		
		// Hiding the door matches the access check in ShapeClicked, where a door click without
		// access sends nothing.
		_shapeDoor.setVisible(PlayerStatus.getInstance().isClubDoorAccess());
	}

	
	/* -- PAINT CONTENT ----------------------------------------------------- */

	@Override
	protected void paintComponent(Graphics g)
	{
		// Order matters: the inherited painting runs first, then the club picture, then the X, so
		// the X stays on top of the picture.
		super.paintComponent(g);

		// draw background
		drawBackground(g);
		// draw x
		drawX(g);
	}


	/**
	 * Draw background.
	 * 
	 * @param g graphics
	 */
	private void drawBackground(Graphics g)
	{
		// background
		int fsize = getFrameWidth();
		g.drawImage(_clubImage, fsize, fsize, null);
	}


	/**
	 * Draw X. 
	 * 
	 * @param g graphics
	 */
	private void drawX(Graphics g)
	{
		int fsize = getFrameWidth();
		// The X is right-aligned inside the frame; with width 800, frame 10 and a 20 px wide X it
		// is drawn from x 770.
		g.drawImage(_closingXImage, getWidth()-fsize-_closingXImage.getWidth(), fsize, null);
	}


	/* -- MOUSE HANDLE ------------------------------------------------------ */

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}


	/**
	 * Empty handlers exist only to satisfy the listener interfaces; clicks on the shapes are
	 * handled through ShapeClicked.
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}


	@Override
	public void mouseExited(MouseEvent e)
	{
	}


	@Override
	public void mousePressed(MouseEvent e)
	{
	}


	@Override
	public void mouseReleased(MouseEvent evt)
	{
		// click on x
		if (evt.getButton() != MouseEvent.BUTTON1)
			return;
		// The hint is removed on every left release, even when the click misses the X.
		GameClient.getOSD().removeHint();

		// check X button
		int fsize = getFrameWidth();
		// Same rectangle as drawX, with the lower bounds excluded; with width 800, frame 10 and a
		// 20×20 X, the hit area is x 771..790 and y 11..30.
		if (evt.getX() > getWidth()-fsize-_closingXImage.getWidth() && evt.getX() <= getWidth()-fsize && evt.getY() > fsize  && evt.getY() <= fsize+_closingXImage.getHeight())
		{
			GameClient.getGameForm().showMap();
			return;
		}
		return;
	}


	/* -- MOUSE MOVE ------------------------------------------------------- */
	@Override
	public void mouseDragged(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
	}

	/* -- SHAPE HANDLING ---------------------------------------------------- */
	
	/**
	 * Shape clicked.
	 * @param shape shape
	 */
	@Override
	public void ShapeClicked(ShapeHighlight shape)
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		
		// Without door access this test fails, and no later test matches the door, so the click
		// sends nothing.
		if (shape == _shapeDoor && ps.isClubDoorAccess())
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html club control", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		if (shape == _shapeSack)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html club actquest", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		if (shape == _shapeChest)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html club rewardlist", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		if (shape == _shapeBoard)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html club chat", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
	}
	
	
}
