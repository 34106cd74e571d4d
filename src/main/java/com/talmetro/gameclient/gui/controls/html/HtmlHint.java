package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.util.Util;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The Class HtmlHint.
 */
public class HtmlHint extends BaseHtmlObject implements MouseListener, MouseMotionListener {
	
	/** The hint text. */
	private String _hintText = "";
	
	/** The hint img. */
	private BufferedImage _hintImg = GameResources.getInstance().G_ELE_HINT;

	/**
	 * Instantiates a new html hint.
	 */
	public HtmlHint() {
		// Listens to itself so hovering shows _hintText through the OSD.
		addMouseListener(this);
		addMouseMotionListener(this);	
	}

	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.gui.controls.html.BaseHtmlObject#getValue()
	 */
	@Override
	public String getValue() {
		return _hintText;
	}

	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.gui.controls.html.BaseHtmlObject#setValue(java.lang.String)
	 */
	@Override
	public void setValue(String val) {
		_hintText = val;
	}
	
	/**
	 * Sets the image.
	 * 
	 * @param fname
	 *            the new image
	 */
	public void setImage(String fname) {
		if(fname == null)
			return;
		
		BufferedImage img = null;
		
		try {
			//try to find a correct filename
			String c = "img/background/empty.png";
			
			URL x = getClass().getClassLoader().getResource(c);
			String loc = x.toString();
			String path = loc.replace(c, "");
			String resr = fname.replace(path, "");
			
			URL file = getClass().getClassLoader().getResource(resr);
			// An unknown resource keeps the current image.
			if (file == null)
				return;
			
			img = ImageIO.read(file);
			
			_hintImg = img;
		} catch(IOException e) {
			//do nothing, image just doesnt load :p
		}
	}

	/* (non-Javadoc)
	 * @see com.talmetro.gameclient.gui.controls.html.BaseHtmlObject#paintComponent(Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);
		
		super.paintComponent(g);
		
		// Drawn at natural size from the top-left corner, without scaling.
		g.drawImage(_hintImg, 0, 0, null);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// Screen coordinates are translated, then offset 5 right and 7 down so the hint sits
		// beside the cursor.
		Point p = GameClient.translateLocation(e.getXOnScreen(), e.getYOnScreen());
		
		GameClient.getOSD().setMultilineHint(p.x+5, p.y+7, _hintText);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		// The hint is removed when the cursor leaves.
		GameClient.getOSD().removeHint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = GameClient.translateLocation(e.getXOnScreen(), e.getYOnScreen());
		
		// Repositioned on every move so the hint follows the cursor.
		GameClient.getOSD().setMultilineHint(p.x+5, p.y+7, _hintText);
	}
	
}
