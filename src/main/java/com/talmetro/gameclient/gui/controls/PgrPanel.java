/*
 * Shows a farm scene inside a frame: a background image, a close mark at the top right, a farm
 * count label, clickable highlight shapes and a strip of customer components along the bottom.
 * setPgr binds the Pgr data, rebuilds the customers and sets which shapes are visible. It must run
 * before checkRepaint, which reads _pgr without a null check. checkRepaint is a throttled tick: it
 * advances the sprite animation and the glow counter, and removes customers whose animation has
 * finished. init resets the highlights and, for players at level 2 or below, builds a glow overlay
 * that paintComponent pulses for a few ticks. Shape clicks reach ShapeClicked, which sends a
 * server packet, and a left click on the close mark returns to the map.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.Pgr;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

public class PgrPanel extends FramedPanel implements MouseListener,MouseMotionListener, ShapeHighlight.ShapeListener {
	private static final String FARM_COUNT = "Pola uprawne: ";
	/**
	 * Multiplies the frame width so that both the left and right borders are subtracted when the
	 * customer strip is sized.
	 */
	private static final int FRAMES_COUNT = 2;
	/**
	 * The coffer hit shape and the coffer image both use this offset, so they line up.
	 */
	private static final int KUFER_X = 415;
	private static final int KUFER_Y = 355;
	private BufferedImage _pgrImage;
	private BufferedImage _closingXImage;
	private BufferedImage _glowingItems;
	private BufferedImage _marianS1Image;
	private BufferedImage _marianS2Image;
	private BufferedImage _marianS3Image;
	private BufferedImage _kuferKryImage;
	private CustomerPanel _customerPanel;
	private Pgr _pgr;
	/**
	 * Time of the last accepted checkRepaint call, compared in 100 ms buckets.
	 */
	private long _repaintTaskTime = 0;
	/**
	 * Number of ticks the glow overlay has been shown; once it passes 6 the overlay is dropped.
	 */
	private int _glowCounter;
	/**
	 * A value of 0 hides the sprite; values 1 to 8 pick its frame in drawBackground.
	 */
	private int _marianAnim = 0;
	
	private ShapeHighlight _shapeSeedShop;
	private ShapeHighlight _shapeTransport;
	private ShapeHighlight _shapeMarket;
	private ShapeHighlight _shapeGateway;
	private ShapeHighlight _shapePaper;
	private ShapeHighlight _shapeChicken;
	private ShapeHighlight _shapeCoffer;
	private ShapeHighlight _shapeHouseDoor;
	private BufferedImage _karta;
	/**
	 * The metrics and text height are cached on the first paint; the text width is measured again
	 * on each paint because the counts change.
	 */
	private FontMetrics _metrics = null;
	private int _farmCntWidth = 0;
	private int _textHeight = 0;
	
	public PgrPanel() {
		// remove frame border
		removeBorder();

		setBackground(new Color(64,64,64));
		addMouseListener(this);
		addMouseMotionListener(this);
		// now add a new panel which will hold every single customer
		_customerPanel = new CustomerPanel();
		_customerPanel.setLayout(null);
		_customerPanel.setOpaque(false);
		_customerPanel.setVisible(true);
		add(_customerPanel);
		GameResources gr = GameResources.getInstance();
		_pgrImage = gr.G_BCK_PGR;
		_closingXImage = gr.G_ELE_CLOSING_X;
		_marianS1Image = gr.G_BCK_MARIAN_S1;
		_marianS2Image = gr.G_BCK_MARIAN_S2;
		_marianS3Image = gr.G_BCK_MARIAN_S3;
		_kuferKryImage = gr.G_BCK_KUFER_KRYSTYNY;
		// setup image areas
		_shapeSeedShop = new ShapeHighlight(gr.G_BCK_SEEDSHAPE);
		// Each shape position is in scene coordinates, shifted by the frame size so it lines up
		// with the background drawn inside the frame.
		_shapeSeedShop.setLocation(286+getFrameWidth(),289+getFrameHeight());
		add(_shapeSeedShop);
		_shapeSeedShop.setShapeListener(this);
		
		_shapeTransport = new ShapeHighlight(gr.G_BCK_HORSESHAPE);
		_shapeTransport.setLocation(363+getFrameWidth(),189+getFrameHeight());
		add(_shapeTransport);
		_shapeTransport.setShapeListener(this);
		
		_shapeMarket = new ShapeHighlight(gr.G_BCK_MARKETSHAPE);
		_shapeMarket.setLocation(424+getFrameWidth(),289+getFrameHeight());
		add(_shapeMarket);
		_shapeMarket.setShapeListener(this);
		
		_shapeGateway = new ShapeHighlight(gr.G_BCK_GATESHAPE);
		_shapeGateway.setLocation(272+getFrameWidth(),100+getFrameHeight());
		add(_shapeGateway);
		_shapeGateway.setShapeListener(this);

		_shapePaper = new ShapeHighlight(gr.G_BCK_PAPERSHAPE);
		_shapePaper.setLocation(92+getFrameWidth(),221+getFrameHeight());
		add(_shapePaper);
		_shapePaper.setShapeListener(this);
		
		_shapeChicken = new ShapeHighlight(gr.G_BCK_CHICKENSHAPE);
		_shapeChicken.setLocation(174+getFrameWidth(),127+getFrameHeight());
		add(_shapeChicken);
		_shapeChicken.setShapeListener(this);
		
		_shapeCoffer = new ShapeHighlight(gr.G_BCK_KUFERKRYSTSHAPE);
		_shapeCoffer.setLocation(KUFER_X+getFrameWidth(),KUFER_Y+getFrameHeight());
		// Index 1 puts the coffer right after the customer panel and ahead of the shapes added
		// before it. In Swing's z-order this paints it above them and lets it receive mouse events
		// first where they overlap.
		add(_shapeCoffer, 1);
		_shapeCoffer.setShapeListener(this);
		
		_shapeHouseDoor = new ShapeHighlight(gr.G_BCK_HOUSEDOORSHAPE);
		_shapeHouseDoor.setLocation(9+getFrameWidth(),181+getFrameHeight());
		add(_shapeHouseDoor);
		_shapeHouseDoor.setShapeListener(this);
		_karta = gr.G_ELE_KARTA_TLO;
	}
	
	/**
	 * Clears every highlight. Above level 2 the glow overlay is discarded. Otherwise the glow
	 * counter restarts, and the overlay is built only if none exists yet. The overlay takes the
	 * panel's current size, so the panel must be sized before this is called.
	 */
	public void init()
	{
		_shapeSeedShop.clearState();
		_shapeTransport.clearState();
		_shapeMarket.clearState();
		_shapeGateway.clearState();
		_shapePaper.clearState();
		_shapeChicken.clearState();
		_shapeCoffer.clearState();
		_shapeHouseDoor.clearState();
		PlayerStatus ps = PlayerStatus.getInstance();
		if(ps.getLevel() > 2)
		{
			_glowingItems = null;
			return;
		}
		_glowCounter = 0;
		if(_glowingItems == null)
		{
			_glowingItems = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = _glowingItems.createGraphics();
			// combine all visible shapes except the gateway into one image
			Component[] tab = getComponents();
			for(Component comp : tab)
			{
				// getComponents also returns the customer panel, which this check skips.
				if(!(comp instanceof ShapeHighlight)) continue;
				if(!comp.isVisible()) continue;
				if(comp == _shapeGateway) continue;
				ShapeHighlight s = (ShapeHighlight)comp;
				// Shape locations are in panel coordinates, so drawing the overlay at 0,0 in
				// paintComponent puts each shape over its scene area.
				g.drawImage(s.getShapeImage(), s.getLocation().x, s.getLocation().y, null);
			}	
			g.dispose();
		}
	}

	public void checkRepaint() {
		// only repaint while this panel is attached to a parent
		if(getParent() == null) return;
		// do not allow to repaint for 100ms
		if(_repaintTaskTime / 100 >= System.currentTimeMillis() / 100) return;
		// The test above compares 100 ms buckets, not elapsed time. A last run at 1050 and a call
		// at 1099 are both in bucket 10, so the call is skipped. A call at 1100 falls in bucket 11
		// and runs, only 50 ms later.
		_repaintTaskTime = System.currentTimeMillis();
		boolean rep = false;
		PlayerStatus ps = PlayerStatus.getInstance();
		long time = ps.getRemainingTime(_pgr.getSoonTransp());
		// The sprite animates only while the Pgr has a nonzero soonTransp whose remaining time has
		// run out.
		if(time <= 0 && _pgr.getSoonTransp() != 0)
		{
			_marianAnim++;
			// After 8 the frame wraps to 1, not 0, so the sprite stays visible while the condition
			// holds.
			if(_marianAnim > 8) _marianAnim = 1;
			rep = true;
		}
		else
		{
			// One more repaint is requested so the last sprite frame is erased.
			if(_marianAnim > 0) rep = true;
			_marianAnim = 0;
		}
		if(_glowingItems != null)
		{
			_glowCounter++;
			// On the 7th tick the overlay is dropped and paintComponent stops drawing it; only
			// init can create it again.
			if(_glowCounter > 6) _glowingItems = null;
			rep = true;
		}
		
		// The loop runs over a cloned array, so removing customers inside it does not disturb the
		// iteration.
		Component[] comp = _customerPanel.getComponents().clone();
		if(comp.length == 0)
		{
			if(rep) repaint();
			return;
		}
		// always repaint when there is at least one customer to display
		repaint();
		// perform animation for every child
		boolean keep = false;
		for(Component c : comp)
		{
			if(c == null) continue;
			if(!(c instanceof Customer)) continue;
			// A customer whose performAnimation returns false is removed from the strip.
			keep = ((Customer)c).performAnimation();
			if(!keep)
				_customerPanel.remove(c);
		}
	}
	
	public Pgr getPgr() {
		return _pgr;
	}

	/**
	 * Replaces the customers with those of the new Pgr, skipping null entries. It places the strip
	 * 130 px tall at y 396, spanning the width between the frame borders, and applies the Pgr's
	 * visibility flags to three shapes.
	 */
	public void setPgr(Pgr pgr) {
		_pgr = pgr;
		// remove previous customers
		Component[] comp = _customerPanel.getComponents();
		for(Component c : comp)
		{
			if(c == null) continue;
			if(!(c instanceof Customer)) continue;
			_customerPanel.remove(c);
		}
		// add new customer components
		Customer[] cust = pgr.getCustomers();
		for(Customer c : cust)
		{
			if(c == null) continue;
			_customerPanel.add(c);
			_customerPanel.revalidate();
		}
		// setup customer panel
		_customerPanel.setSize(getSize().width - getFrameWidth() * FRAMES_COUNT, 130);
		_customerPanel.setLocation(getFrameWidth(), 396);
		_customerPanel.revalidate();
		// A hidden shape is also left out of the glow overlay built by init. A hidden coffer also
		// hides its image in drawBackground.
		_shapeGateway.setVisible(pgr.isShowGate());
		_shapeChicken.setVisible(pgr.isShowChicken());
		_shapeCoffer.setVisible(pgr.isShowCoffer());
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing order matters: the background comes first, then the close mark and the label,
		// and the glow overlay last so it tints everything beneath it.
		super.paintComponent(g);
		drawBackground(g);
		drawX(g);
		drawFarmCountInfo(g);
		if(_glowingItems == null) return;
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// The alpha follows a sine wave with a period of 4 ticks. Counter 0 gives 0.5, scaled to
		// 0.3; 1 gives 1.0, scaled to 0.6; 2 gives 0.3; 3 gives 0.
		float currAlph = (float)((1+Math.sin(_glowCounter*Math.PI/2))/2);
		currAlph *= 0.6;
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,currAlph);
		// The previous composite is restored so later drawing with this Graphics is not faded.
		Composite tmp = g2d.getComposite();
		g2d.setComposite(ac);
		g2d.drawImage(_glowingItems, null, 0, 0);
		g2d.setComposite(tmp);
	}

	/**
	 * Draws the text with its count/max suffix over the card image. The image is stretched to the
	 * text width plus 20 and the text height plus 16, and the text is inset 10 px.
	 */
	private void drawFarmCountInfo(Graphics g) {
		if(_pgr == null) return;
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		String txt = FARM_COUNT+"("+_pgr.getFarmCount()+"/"+_pgr.getFarmMax()+")";
		if(_metrics == null)
		{
			_metrics = g.getFontMetrics(g.getFont());
			_textHeight = _metrics.getHeight();
		}
		_farmCntWidth = _metrics.stringWidth(txt);
		g.drawImage(_karta, getFrameWidth(), getFrameHeight(), getFrameWidth()+_farmCntWidth+20, getFrameHeight()+_textHeight+16,0,0,_karta.getWidth()-1,_karta.getHeight()-1,null);
		g.drawString(txt, getFrameWidth()+10, (getFrameHeight()+_textHeight)+5);
	}

	/**
	 * The background is offset by the frame width on both axes. The sprite is drawn at a fixed
	 * position that is not shifted by the frame.
	 */
	private void drawBackground(Graphics g) {
		int fsize = getFrameWidth();
		g.drawImage(_pgrImage, fsize, fsize, null);
		if(_shapeCoffer.isVisible())
			g.drawImage(_kuferKryImage, KUFER_X+getFrameWidth(), KUFER_Y+getFrameHeight(), null);
		if(_marianAnim == 0) return;
		BufferedImage img = null;
		// Each frame is held for two ticks, and the sequence S1, S2, S3, S2 cycles back and forth.
		switch(_marianAnim)
		{
		case 1:
		case 2: img = _marianS1Image; break;
		case 3: 
		case 4: img = _marianS2Image; break;
		case 5:
		case 6: img = _marianS3Image; break;
		case 7:
		case 8: img = _marianS2Image; break;
		
		}
		if(img != null)
			g.drawImage(img, 456, 168, null);
	}

	private void drawX(Graphics g) {
		int fsize = getFrameWidth();
		// The close mark is right-aligned inside the frame; mouseReleased tests the same
		// rectangle.
		g.drawImage(_closingXImage, getWidth() - fsize - _closingXImage.getWidth(), fsize, null);
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void ShapeClicked(ShapeHighlight shape) {
		if(shape == _shapeGateway && _pgr.isShowGate())
		{
			CPReqBldData rf = new CPReqBldData(2, _pgr.getMapObjId());
			GameClient.sendPacket(rf);
			return;
		}
		else if(shape == _shapeHouseDoor)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html charsheet showsheet", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		else if(shape == _shapeChicken && _pgr.isShowChicken())
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html chicken enter", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		else if(shape == _shapeCoffer && _pgr.isShowCoffer())
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html coffer main", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		else if(shape == _shapePaper)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html rank main", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		else if(shape == _shapeSeedShop)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html seeds show", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		else if(shape == _shapeTransport)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html transp main", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
		else if(shape == _shapeMarket)
		{
			CPHtmlCommand hcmd = new CPHtmlCommand();
			hcmd.putLink("html market main", 0);
			GameClient.getConnectionThread().sendPacket(hcmd);
			return;
		}
	}
	
	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent evt) {
		// Only the left button counts, and any open hint is cleared first.
		if(evt.getButton() != MouseEvent.BUTTON1) return;
		GameClient.getOSD().removeHint();
		// close x position
		int fsize = getFrameWidth();
		// The hit box matches drawX: x must be above width - frame - markWidth and at most width -
		// frame, and y must be above frame and at most frame + markHeight.
		if(evt.getX() > getWidth() - fsize - _closingXImage.getWidth() && evt.getX() <= getWidth() - fsize
				&& evt.getY() > fsize && evt.getY() <= fsize+_closingXImage.getHeight())
		{
			// hide this dialog and go back to map
			GameClient.getGameForm().showMap();
			return;
		}

	}

	public void mouseDragged(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {
		
	}

}
