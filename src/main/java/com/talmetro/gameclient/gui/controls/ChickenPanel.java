/*
 * Draws the chicken mini-game room: the room background inset by the frame, the player's current
 * pose image, and a close X in the top-right corner. The pose is read from the player's chicken
 * game status on every paint, so a repaint is enough to show a new position. Mouse listeners are
 * registered, but every handler and init have empty bodies, so the panel only paints.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.ChickenGameStatus;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.types.PlayerPosCG;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * Panel pokoju mini-gry z kurczakiem.
 * 
 */
public class ChickenPanel extends FramedPanel implements MouseListener, MouseMotionListener {

    /**
     * Fixed offset of the pose image; being negative, it starts above and left of the panel
     * origin, past the frame inset.
     */
    private static final int PLAYER_POS_X = -8;
    private static final int PLAYER_POS_Y = -50;
    private BufferedImage _background;
    private BufferedImage _closingXImage;

    public ChickenPanel() {
        removeBorder();
        setBackground(new Color(64, 64, 64));
        // assety
        _background = GameResources.getInstance().G_BCK_CHICKEN_ROOM;
        _closingXImage = GameResources.getInstance().G_ELE_CLOSING_X;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    public void init() {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The player is drawn over the background, and the X last so it stays on top.
        drawBackground(g);
        drawPlayer(g);
        drawX(g);
    }

    private void drawPlayer(Graphics g) {
        // The image comes from PlayerPosCG for the position held in the chicken game status.
        ChickenGameStatus cs = PlayerStatus.getInstance().getChickenGame();
        BufferedImage img =  PlayerPosCG.getPosImage(cs.getPlayerPos());
        g.drawImage(img, PLAYER_POS_X, PLAYER_POS_Y, null);
    }

    private void drawBackground(Graphics g) {
        int fsize = this.getFrameWidth();
        g.drawImage(_background, fsize, fsize, null);
    }

    private void drawX(Graphics g) {
        int fsize = this.getFrameWidth();
        g.drawImage(_closingXImage, this.getWidth() - fsize - _closingXImage.getWidth(), fsize, null);
    }

}
