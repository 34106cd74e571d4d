package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.util.Rnd;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Control with single customer. Each customer knows its sequence of actions
 * and plays it automatically. <BR>
 * To place it in the queue of <code>CustomerPanel</code> the
 * <code>setActualNumber(int nr)</code> or <code>removeActualNumber()</code>
 * is called. This gives the customer's number in the queue. <BR>
 * 
 */
@SuppressWarnings("serial")
public class Customer extends JPanel implements MouseListener, MouseMotionListener
{
	// variables --------------------------------------------------------------------------------------------------------

	
	/** customer id */
	private final int _customerId;

	/** sprite pattern */
	private final int _pattern;

	// resources
	/** sprite image */
	private final BufferedImage _spriteImage;

	/** shadow image */
	private final BufferedImage _shadowImage;

	/** highlight sprite image */
	private final BufferedImage _shapeImage;

	/** width of each frame */
	private final int _spriteWidth;

	/** height of each frame */
	private final int _spriteHeight;

	// movement
	/** frame sequence in moving */
	private int _moveFrame = 0;

	/** target position */
	private int _targetPos = 0;
	
	/** actual queue number */
	private int _actNumber = -1;

	/** is highlighted */
	private boolean highlight = false;

	// data
	/** first position on start */
	private static int POSITION_FIRST = 56;

	/** all position */
	private static int CUSTOMER_COUNT = 12;

	/** top position on view */
	private static int POSITION_TOP = 0;
	
	// static properties
	
	/** customer width on game screen */
	public static int CUSTOMER_WIDTH = 48;

	/** newcomer position from left */
	public static int NEWCOMER_LEFT = POSITION_FIRST + CUSTOMER_COUNT * CUSTOMER_WIDTH;

	// constants --------------------------------------------------------------------------------------------------------

	/** Frame sequence for walk. */
	private static final int[] WALK_SEQ = { 0, 1, 2, 3, 0, 4, 5, 6 };
	
	/** y offset of each frame during walk */
	private static final int[] WALK_DY = { 0, -1, -2, -2, -2, -1, 0, -1, -2, -2, -2, -1 };
	
	/** Frame sequence for waving. */
	private static final int[] WAVE_SEQ = { 11, 7, 8, 9, 10, 9, 8 };
	
	/** Frame sequence for leaving. */
	private static final int[] LEVE_SEQ = { 11, 12, 13, 12, 11, 14, 15, 14 };
	

	// constructors -----------------------------------------------------------------------------------------------------

	/**
	 * Create single customer.<BR>
	 * 
	 * @param id customer id for talk
	 * @param pattern sprite pattern
	 */
	public Customer(int id, int pattern)
	{
		setOpaque(false);
		setVisible(true);
		// data
		_customerId = id;
		_pattern = pattern;
		// New customers start at NEWCOMER_LEFT: 56 + 12*48 = 632, with y = calcYPos(632) = 23.
		int x = POSITION_FIRST + CUSTOMER_COUNT * CUSTOMER_WIDTH;
		setLocation(x, calcYPos(x));

		// resources
		_spriteImage = GameResources.getInstance().getCustomerSprite(pattern);
		_shadowImage = GameResources.getInstance().getCustomerSpriteSh(pattern);
		_shapeImage = GameResources.getInstance().getCustomerSpriteHL(pattern);
		// The sprite sheet holds a 4x4 grid of frames, numbered 0 to 15 row by row, as drawFrame
		// splits them.
		_spriteWidth = _spriteImage.getWidth() / 4;
		_spriteHeight = _spriteImage.getHeight() / 4;

		// The panel is CUSTOMER_WIDTH wide rather than the frame width, so wider frames are
		// clipped and mouse events cover only these 48 pixels.
		setSize(CUSTOMER_WIDTH, _spriteHeight);
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	// properties -----------------------------------------------------------------------------------------------------

	/**
	 * @return Returns the customerId.
	 */
	public int getId()
	{
		return _customerId;
	}

	// accessors --------------------------------------------------------------------------------------------------------

	/**
	 * Assign customer number in the queue.
	 * 
	 * @param nr actual number in the queue
	 */
	public void setActualNumber(int nr)
	{
		_actNumber = nr;
		if (nr == -1)
		{
			// -1 means no place in the queue, and the customer then leaves downwards instead of
			// walking.
			_targetPos = 0;
		}
		else
		{
			// Place n stands at 56 + n*48, so place 3 is at x = 200.
			_targetPos = POSITION_FIRST+_actNumber*CUSTOMER_WIDTH;
			if (_targetPos < getLocation().x)
			{
				// A random walk frame is chosen only when the target lies to the left, that is,
				// when the customer is about to walk.
				_moveFrame = Rnd.get(6);
			}
		}
	}

	/**
	 * Remove customer number.
	 * 
	 */
	public void removeActualNumber()
	{
		_actNumber = -1;
		_targetPos = 0;
	}

	/**
	 * True if customer has a number.
	 * 
	 * @return <code>true</code> if customer has a number
	 */
	public boolean isHaveActualNumber()
	{
		if (_actNumber == -1)
			return false;
		return true;
	}

	/**
	 * Immediate move customer to target position.
	 */
	public void instantMove()
	{
		setLocation(_targetPos, calcYPos(_targetPos));
	}

	/**
	 * Returns true if customer y position is 120 or more.
	 * 
	 * @return true if customer can be removed
	 */
	public boolean canBeRemoved()
	{
		// 120 is a fixed y limit, independent of the parent's height.
		if (getLocation().y >= 120)
			return true;
		return false;
	}

	/**
	 * Return x-position of customer.
	 * 
	 * @return x-position
	 */
	public int getXPosition()
	{
		return getLocation().x;
	}

	/**
	 * Set X position with auto correct Y set.
	 * 
	 * @param pos x-position
	 */
	public void setXPosition(int pos)
	{
		setLocation(pos, calcYPos(pos));
	}

	/**
	 * Return y-position as correlation of x-position, according to y = 0.00006 * x * x.
	 * 
	 * @param x x position
	 * @return y value
	 */
	public int calcYPos(int x)
	{
		// The cast truncates: x = 56 gives 0.19, so 0; x = 200 gives 2.4, so 2; x = 632 gives
		// 23.96, so 23. Places further right sit lower.
		double y = 0.00006 * x * x;
		return (int) y;
	}

	/**
	 * Remove customer from view. The customer is set on lower position (outside view).
	 */
	public void removeFromView()
	{
		// outside view
		setLocation(getLocation().x, 400);
	}

	/**
	 * Perform next animation step.
	 * 
	 * @return <code>true</code> if customer stays on screen
	 */
	public boolean performAnimation()
	{
		// move down when with no number
		if (_actNumber == -1)
		{
			// A leaving customer drops 3 pixels per step and reports false once below the parent's
			// height, so a parent must be set.
			int newpos = getLocation().y + 3;
			if (newpos > getParent().getSize().height)
				return false;

			setLocation(getLocation().x, newpos);
			// next frame
			_moveFrame++;
			if (_moveFrame >= LEVE_SEQ.length)
				_moveFrame = 0;
			return true;
		}
		
		// standing on target
		if (getLocation().x == _targetPos)
		{
			// first frame
			if (_moveFrame == 0 && Rnd.get(520) < 3)	// small chance to start waving
			{
				// set second frame
				_moveFrame = 1;
				return true;
			}
			else
			{
				// Frame 0 is the idle pose. Frames 1 to 6 of WAVE_SEQ play one per step, then the
				// wave restarts at frame 1 on a 25% chance or returns to 0.
				if (_moveFrame != 0)
				{
					_moveFrame++;
					if (_moveFrame < WAVE_SEQ.length)
					{
						// next frame
						return true;
					}
					// wave end, a chance to repeat
					if (Rnd.get(100) < 25)
					{
						// 25% to repeat, go to second frame
						_moveFrame = 1;
						return true;
					}
					// move to first
					_moveFrame = 0;
					return true;
				}
			}
		}
		
		// moving
		if (getLocation().x > _targetPos)
		{
			int newpos = getLocation().x - 6;
			// The 6-pixel step is clamped to the target so x ends exactly on it, since standing,
			// painting and clicking all test x against the target with equality.
			if (newpos <= _targetPos)
			{
				newpos = _targetPos;
				_moveFrame = 0;
				setXPosition(newpos);
				return true;
			}
			
			setXPosition(newpos);
			// next frame
			_moveFrame++;
			if (_moveFrame >= WALK_SEQ.length)
				_moveFrame = 0;
			return true;
		}
		return true;	
	}


	// methods ----------------------------------------------------------------------------------------------------------

	
	/* -- PAINT CONTENT ----------------------------------------------------- */

	/**
	 * Paint customer.
	 */
	protected void paintComponent(Graphics g)
	{
		// leaving
		if (_actNumber == -1)
		{
			// The frame index may still belong to a sequence of different length, so it is clamped
			// before indexing.
			if (_moveFrame >= LEVE_SEQ.length)
				_moveFrame = 0;
			drawFrame(g, LEVE_SEQ[_moveFrame],0);
			return;
		}
		// moving
		if (getLocation().x > _targetPos)
		{
			if (_moveFrame >= WALK_SEQ.length)
				_moveFrame = 0;
			drawFrame(g, WALK_SEQ[_moveFrame],0);
			return;
		}

		// standing on target
		if (getLocation().x == _targetPos)
		{
			if (_moveFrame >= WAVE_SEQ.length)
				_moveFrame = 0;
			// When x is left of the target, none of the cases apply and nothing is drawn.
			drawFrame(g, WAVE_SEQ[_moveFrame],0);
			return;
		}
		
	}

	/**
	 * Draw single frame at position.
	 * 
	 * @param g graphics
	 * @param frnr frame number (from 0 to 15)
	 * @param dy y offset
	 */
	private void drawFrame(Graphics g, int frnr, int dy)
	{
		int line = frnr / 4;
		int frame = frnr % 4;

		// image
		g.drawImage(_spriteImage, 0, dy, _spriteWidth, _spriteHeight+dy, frame*_spriteWidth, line*_spriteHeight, (frame+1)*_spriteWidth, (line+1)*_spriteHeight, null);

		// highlight
		if (!highlight)
			return;

		g.drawImage(_shapeImage, 0, dy, _spriteWidth, _spriteHeight+dy, frame*_spriteWidth, line*_spriteHeight, (frame+1)*_spriteWidth, (line+1)*_spriteHeight, null);
	}
	
	
	/**
	 * Draw customer shadow at its location in the parent's coordinates.
	 * 
	 * @param g graphics
	 */
	public void drawFrameShadow(Graphics g)
	{
		// leaving
		if (_actNumber == -1)
		{
			if (_moveFrame >= LEVE_SEQ.length)
				_moveFrame = 0;
			drawFrameShadow(g, LEVE_SEQ[_moveFrame],0);
			return;
		}
		// moving
		if (getLocation().x > _targetPos)
		{
			if (_moveFrame >= WALK_SEQ.length)
				_moveFrame = 0;
			drawFrameShadow(g, WALK_SEQ[_moveFrame],0);
			return;
		}

		// standing on target
		if (getLocation().x == _targetPos)
		{
			if (_moveFrame >= WAVE_SEQ.length)
				_moveFrame = 0;
			drawFrameShadow(g, WAVE_SEQ[_moveFrame],0);
			return;
		}		
	}
	
	
	/**
	 * Draw single frame shadow at position.
	 * 
	 * @param g graphics
	 * @param frnr frame number (from 0 to 15)
	 * @param dy y offset
	 */
	private void drawFrameShadow(Graphics g, int frnr, int dy)
	{
		int line = frnr / 4;
		int frame = frnr % 4;

		int x = getLocation().x;
		int y = getLocation().y;
		
		// The shadow is drawn in the parent's coordinates at the customer's location. The top
		// source row is skipped and the destination is one pixel shorter, so both heights match.
		g.drawImage(_shadowImage, x,y+dy, x+_spriteWidth, y+_spriteHeight+dy-1, frame*_spriteWidth, line*_spriteHeight+1, (frame+1)*_spriteWidth, (line+1)*_spriteHeight, null);
	}

	
	/* -- MOUSE HANDLE ------------------------------------------------------ */
	
	/**
	 * Return <code>true</code> if mouse is on active pixel with <x,y> inside image.
	 * 
	 * @param x x
	 * @param y y
	 * @return boolean
	 */
	private boolean isMouseOn(int x, int y)
	{
		// no number, cannot be clicked
		if (_actNumber == -1)
			return false;
		
		// not while walking
		if (getLocation().x != _targetPos)
			return false;

		// This reads the standing pose, since the method has already returned unless the customer
		// is at its target. The event x,y are added to that frame's corner on the sheet.
		int line = WAVE_SEQ[_moveFrame] / 4;
		int frame = WAVE_SEQ[_moveFrame] % 4;
		int color = _spriteImage.getRGB(frame*_spriteWidth+x, line*_spriteHeight+y);
		// get only RGB
		int scolor=color & 0xFFFFFF;
		// Alpha is masked off, so pure black pixels count as outside the sprite.
		if (scolor == 0)	
			return false;
		return true;
	}
	
	@Override
	public void mouseClicked(MouseEvent evt)
	{
	}

	@Override
	public void mouseEntered(MouseEvent evt)
	{
	}

	@Override
	public void mouseExited(MouseEvent evt)
	{
		highlight = false;
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{
	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
		// left button only
		if (evt.getButton() != MouseEvent.BUTTON1)
			return;

		// move?
		if (getLocation().x != _targetPos)
			return;
			
		// dont show if no number
		if (_actNumber == -1)
			return;

		// click only on sprite area
		if (evt.getX() > 45)
			return;
	
		
		CPHtmlCommand hcmd = new CPHtmlCommand();
		hcmd.putLink("html customer show", 1);
		// The customer id goes under "cid" so the request names which customer to show.
		hcmd.putData("cid", _customerId);
		GameClient.getConnectionThread().sendPacket(hcmd);
		return;
	}

	
	
	/* -- MOUSE MOVE ------------------------------------------------------- */

	/**
	 * Mouse dragged.
	 */
	public void mouseDragged(MouseEvent e)
	{
	}

	/**
	 * Mouse moved. Repaint only if mouse position changed status.
	 */
	public void mouseMoved(MouseEvent e)
	{
		boolean st= isMouseOn(e.getX(), e.getY());
		// The panel repaints only when the hover state changes, not on every move.
		if (st == highlight)
			return;
		highlight= st;
		repaint();
	}

}
