/*
 * Makes this panel look see-through over the 3D map by painting, beneath its own content, the part
 * of the map's back panel that lies under it. On each paint it puts both components' screen
 * positions into the client's coordinate space, intersects their rectangles, takes a fresh
 * screenshot from the 3D map and asks the map to repaint. It then copies the overlapping region
 * into its own graphics at the matching offset. Nothing is copied unless the map panel is a
 * MapPanel3D and the game form reports being on the map.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.scene3d.CanvasCopyPanel;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class TransparentOSD extends JPanel {
    /**
     * Millisecond time at which the most recent screenshot copy began; updated on each paint that
     * finds an overlap.
     */
    private long _lastSSTaken = 0;
        
    public TransparentOSD() {
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // Runs first so the normal panel background is in place before the screenshot region is
        // drawn over it.
        super.paintComponent(g);
        
        BaseMapPanel mp = GameClient.getMapPanel();
        
        if (mp instanceof MapPanel3D && GameClient.getGameForm().isOnMap()) {
            MapPanel3D mp3 = (MapPanel3D)mp;
            CanvasCopyPanel bp = mp3.getBackPanel();
            long t1 = System.currentTimeMillis();
            
            Point pm1 = bp.getLocationOnScreen();
            // Both points pass through the same translateLocation, so the two rectangles share one
            // coordinate space and can be intersected directly.
            pm1 = GameClient.translateLocation(pm1.x, pm1.y);
            
            Point ph1 = getLocationOnScreen();
            ph1 = GameClient.translateLocation(ph1.x, ph1.y);
            
            Rectangle rect1 = new Rectangle(pm1.x, pm1.y, bp.getWidth(), bp.getHeight());
            Rectangle rect2 = new Rectangle(ph1.x, ph1.y, getWidth(), getHeight());
                        
            Rectangle intr = rect1.intersection(rect2);
                 
            // Rectangle.intersection of rectangles that do not overlap horizontally yields a width
            // of zero or less, so no screenshot is taken in that case.
            if (intr.getWidth() > 0) {
                
                BufferedImage img = mp3.doScreenShot();
                mp3.repaint();
                _lastSSTaken = t1;

                if (img != null) {
                    // Offsets of the overlap inside the screenshot (ss) and inside this panel
                    // (th), clamped at 0. Example: map at x=100 and this panel at x=250 give
                    // intr.x=250, so ssx=150 and thx=0.
                    int ssx = intr.x-pm1.x;
                    if (ssx < 0) ssx = 0;
                    int ssy = intr.y-pm1.y;
                    if (ssy < 0) ssy = 0;
                    
                    int thx = (intr.x-ph1.x);
                    if (thx < 0) thx = 0;
                    int thy = (intr.y-ph1.y);
                    if (thy < 0) thy = 0;

                    // Source and destination rectangles have the same size, so the region is
                    // copied without scaling.
                    g.drawImage(img, thx, thy, thx+intr.width, thy+intr.height, ssx, ssy, ssx+intr.width, ssy+intr.height, null);                    
                }
            }
        }               
    }
    
    private Rectangle getCrossing(Point a1, Point a2, Point b1, Point b2) {
        if (b1.x < a1.x) {
            return getCrossing(b1, b2, a1, a2);
        }
        // b1.x >= a1.x && a1.x <= b1.x
        if ((a2.x < b1.x) || (b2.y < a1.y) || (a2.y < b1.y)) return null;
        
        if ((a2.x == b1.x && b2.y == a1.y) || (a2.x == b1.x && a2.y == b1.y)) return null;
        
        return new Rectangle(b1.x, a1.y, a2.x-b1.x, b2.y-a1.y);
    }
    
}
