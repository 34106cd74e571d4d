/*
 * Draws a status bar with a tiled board background, player name and level, money or scrap and
 * experience boxes, five farm slots, and icons for tutorial or quests, map, mail, club, scrap
 * detector, premium coin and a staff eye. Every value is read from the PlayerStatus singleton on
 * each paint. Icon x positions are fixed constants, and negative ones are measured back from the
 * right edge by adding getWidth(). Mouse motion runs a chain of hit tests to pick an OSD hint. A
 * left-button release runs a similar chain that sends a server packet, toggles scrap mode, or
 * selects or recentres a farm.
 */
package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.network.clientpacket.CPRequestMinimap;
import com.talmetro.gameclient.network.clientpacket.CPSelectPGR;
import com.talmetro.gameclient.types.AccessLevel;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel z statusowymi elementami<br>
 * Odpowiada też za menu poszczególnych PGR
 */
public class StatusPanel extends JPanel implements MouseListener, MouseMotionListener
{
	/** Obraz deski*/
	private BufferedImage _deskaImage;
	/** Obraz gospodarstwa NORM*/
	private BufferedImage _gospodarstwoNrmImage;
	/** Obraz gospodarstwa DIS*/
	private BufferedImage _gospodarstwoDisImage;
	/** Obraz gospodarstwa SEL*/
	private BufferedImage _gospodarstwoSelImage;
	/** Obraz tutoriala NORM*/
	private BufferedImage _tutorialNormImage;
	/** Obraz tutoriala FOCUS*/
	private BufferedImage _tutorialFocusImage;
	/** Obraz zadan i quest*/
	private BufferedImage _questImage;
	/**
	 * Second quest icon, drawn at RANDOMQ_POS only once the tutorial is finished; its hover hint
	 * reads "Handlarz Heniek".
	 */
	private BufferedImage _questrndImage;
	/** Obraz mapy*/
	private BufferedImage _mapIcoImage;
	/** Koperta normalna*/
	private BufferedImage _kopertaIcoImage;
	/** Koperta rozblysk*/
	private BufferedImage _kopertaRozblyskImage;
	/** Oko admina*/
	private BufferedImage _adminEyeImage;
	/** Moneta*/
	private BufferedImage _goldIcoImage;
	/** Klub rolnika*/
	private BufferedImage _klubIcoImage;
	/** wykrywacz*/
	private BufferedImage _scrapIcoImage;
	/**
	 * Highlighted variant of the scrap icon, drawn instead of _scrapIcoImage while scrap mode is
	 * enabled.
	 */
	private BufferedImage _scrapRozblyskImage;
	/** Czcionka pasków*/
	private Font _fontStd;
	/** Kolory*/
	private Color _colorBacgr;
	/**
	 * Text colour for all four status lines.
	 */
	private Color _colorTxt;
	/**
	 * Paints the right and bottom edges of both text boxes, while _colorRDown paints the top and
	 * left edges.
	 */
	private Color _colorRUp;
	private Color _colorRDown;
	/** Metryki czcionki*/
	private FontMetrics _metrics;
	/** Pozycje (x) elementów panelu; ujemne liczone od prawej krawędzi*/
	private static final int MONEY_POS = 520;
	private static final int PGR_POS = 260;
	private static final int TUTORIAL_POS = 30;
	private static final int QUEST_POS = 40;
	private static final int RANDOMQ_POS = 10;
	private static final int PLAYER_POS = 80;
	/**
	 * Right-side icons start at getWidth() plus these offsets; for a 900 px wide panel the scrap
	 * icon starts at x 675, club at 720, mail at 765, map at 810 and the coin at 850.
	 */
	public static final int SCRAP_POS	= -225;
	public static final int KLUBICO_POS	= -180;
	public static final int MAILICO_POS	= -135;
	public static final int MAPICO_POS	= -90;
	public static final int GOLD_POS	= -50;
	private static final int ADMIN_POS = -15;
	/** Y gornego boxa*/
	private static final int BOX_TOP = 3;
	/** Y dolnego boxa*/
	private static final int BOX_BOTTOM = 37;
	/** Szerokość PGR*/
	private int _pgrWidth = 0;
	/** Szerokość tutoriala*/
	private int _tutorialWidth = 0;
	/**
	 * Width of the money and experience box, recomputed by drawPlayerData on every paint; it stays
	 * 0 until the first paint, so the experience hint has no hit area before then.
	 */
	private int _moneyBoxWidth = 0;

	
	/**
	 * Takes the font and every image from the GameResources singleton, so those resources must
	 * already be loaded when the panel is built.
	 */
	public StatusPanel()
	{
		_colorTxt = new Color(60, 55, 19);
		_colorRUp = new Color(80, 55, 19);
		_colorRDown = new Color(124, 95, 39);
		Color x = Color.WHITE;
		// White at alpha 128, so the board texture shows through the text boxes at half strength.
		_colorBacgr = new Color(x.getRed(), x.getGreen(), x.getBlue(), 128);
		// CZCIONKA
		_fontStd = GameResources.getInstance().FONT_STPANEL;
		// OBRAZY
		_deskaImage = GameResources.getInstance().G_BCK_DESKATOP2;
		_gospodarstwoNrmImage = GameResources.getInstance().G_ELE_GOSPOD_NRM;
		_gospodarstwoDisImage = GameResources.getInstance().G_ELE_GOSPOD_DIS;
		_gospodarstwoSelImage = GameResources.getInstance().G_ELE_GOSPOD_SEL;
		_tutorialNormImage = GameResources.getInstance().G_ELE_TUTORIALNORM;
		_tutorialFocusImage = GameResources.getInstance().G_ELE_TUTORIALFOCUS;
		_questImage	= GameResources.getInstance().G_ELE_QUEST;
		_questrndImage = GameResources.getInstance().G_ELE_QUEST_RND;
		_mapIcoImage = GameResources.getInstance().G_ELE_MAPA_ICO;
		_kopertaIcoImage = GameResources.getInstance().G_ELE_KOPERTA_ICO;
		_kopertaRozblyskImage = GameResources.getInstance().G_ELE_KOPERTA_ROZB_ICO;
		_adminEyeImage = GameResources.getInstance().G_ELE_ADMIN_ICO;
		_goldIcoImage = GameResources.getInstance().G_ELE_MONETA;
		_klubIcoImage = GameResources.getInstance().G_ELE_KLUB_ICO;
		_scrapIcoImage = GameResources.getInstance().G_ELE_WYKR_ICO;
		_scrapRozblyskImage = GameResources.getInstance().G_ELE_WYKR_ROZB_ICO;
		// SZEROKOSCI
		_pgrWidth = _gospodarstwoNrmImage.getWidth();
		// These cached widths place the farm slots and tutorial icon and size their hit zones;
		// _pgrWidth is also the divisor in getPgrUnderMouse.
		_tutorialWidth = _tutorialNormImage.getWidth();
		this.setLayout(null);
		// The panel handles its own mouse events, so hovering and clicking are resolved against
		// the same constants used for drawing.
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		drawBackground(g);
		// Until PlayerStatus reports data, only the board background is painted; everything after
		// it reads player fields.
		if(PlayerStatus.getInstance().isHaveData() == false)return;
		drawTutorial(g);
		drawMinimap(g);
		drawMail(g);
		drawGoldCoin(g);
		drawClubIco(g);
		drawScrapIco(g);
		drawAdminEye(g);
		drawPgrs(g);
		drawPlayerData(g);
	}
	
	/**
	 * Builds four lines (name, level, money or scrap, experience) and sizes each of the two boxes
	 * to the wider of its pair. It then fills the boxes, frames them in two tones and writes the
	 * text.
	 */
	private void drawPlayerData(Graphics g)
	{
		/** Imie gracza*/
		PlayerStatus ps = PlayerStatus.getInstance();
		String s1 = ps.getName();
		/** Poziom gracza*/
		String s2 = "Poziom " + ps.getLevel() + ", " + ps.getLevelName();
		/** Pieniadze*/
		String s3 = "Pieniądze: " + ps.getMoney().asStringSpaces();
		// When scrap is both available and enabled, the money line is replaced by collected scrap
		// points, and the box width follows that string instead.
		if(ps.isScrapAvailable() && ps.isScrapEnabled()) s3 = "Zebrany złom: " + ps.getScrapPtsAsSpacedString();
		/** Doświadczenie gracza*/
		String s4 = "Doświadczenie: " + ps.getExtAsSpacedString();
		/** Ustawiamy czcionkę i metryki*/
		g.setFont(_fontStd);
		// Metrics are fetched once for _fontStd and reused, since the font set just above never
		// changes.
		if(_metrics == null) _metrics = g.getFontMetrics(_fontStd);
		int w1		= _metrics.stringWidth(s1);
		int w2		= _metrics.stringWidth(s2);
		int w3		= _metrics.stringWidth(s3);
		int w4		= _metrics.stringWidth(s4);
		int w12		= Math.max(w1, w2)+8; // kilka px odstępu, 4 z lewej, 4 z prawej
		int w34		= Math.max(w3, w4)+8; // kilka px odstępu, 4 z lewej, 4 z prawej
		// Kept so mouseMoved can hit-test the money box between paints.
		_moneyBoxWidth = w34;
		// tło
		g.setColor(_colorBacgr);
		// Box height is BOX_BOTTOM-BOX_TOP+1 = 35 px, covering y 3 through 37 inclusive.
		g.fillRect(PLAYER_POS-4, BOX_TOP, w12, BOX_BOTTOM-BOX_TOP+1);
		g.fillRect(MONEY_POS-4, BOX_TOP, w34, BOX_BOTTOM-BOX_TOP+1);
		// obramowanie
		g.setColor(_colorRDown);
		// The right edge sits at x+w-4-1, the last column inside the filled rectangle, so the
		// frame never spills past the fill.
		g.drawLine(PLAYER_POS-4, BOX_TOP, PLAYER_POS+w12-4-1, BOX_TOP);
		g.drawLine(PLAYER_POS-4, BOX_TOP, PLAYER_POS-4, BOX_BOTTOM);
		g.drawLine(MONEY_POS-4, BOX_TOP, MONEY_POS+w34-4-1, BOX_TOP);
		g.drawLine(MONEY_POS-4, BOX_TOP, MONEY_POS-4, BOX_BOTTOM);
		g.setColor(_colorRUp);
		g.drawLine(PLAYER_POS+w12-4-1, BOX_TOP, PLAYER_POS+w12-4-1, BOX_BOTTOM);
		g.drawLine(PLAYER_POS+w12-4-1, BOX_BOTTOM, PLAYER_POS-4, BOX_BOTTOM);
		g.drawLine(MONEY_POS+w34-4-1, BOX_TOP, MONEY_POS+w34-4-1, BOX_BOTTOM);
		g.drawLine(MONEY_POS+w34-4-1, BOX_BOTTOM, MONEY_POS-4 ,BOX_BOTTOM);
		// rysowanie
		g.setColor(_colorTxt);
		// Baselines 16 and 34 stack the two lines inside the 3..37 box.
		g.drawString(s1, PLAYER_POS, 16);
		g.drawString(s2, PLAYER_POS, 34);
		g.drawString(s3, MONEY_POS, 16);
		g.drawString(s4, MONEY_POS, 34);

	}
	
	/**
	 * Repeats the board image across the width, stretched to full panel height, then frames the
	 * top, right and left edges; no bottom line is drawn.
	 */
	private void drawBackground(Graphics g)
	{
		// kolor obramowania
		Color c = new Color(107, 64, 19);
		g.setColor(c);
		int width = this.getWidth();
		int height = this.getHeight();
		// rysowanie
		int imgw = _deskaImage.getWidth();
		int imgh = _deskaImage.getHeight();
		for(int x=0; x<width; x+=imgw)
		{
			// Source rectangle is the whole image and destination is imgw by panel height, so each
			// copy is stretched vertically, and the last copy may run past the width and be
			// clipped.
			g.drawImage(_deskaImage, x, 0, x+imgw, height, 0, 0, imgw, imgh, this);
		}
		// obramowanie
		g.drawLine(0, 0, width-1, 0);
		g.drawLine(width-1, 0, width-1, height-1);
		g.drawLine(0, height-1, 0, 0);
	}

	/**
	 * While the OSD tutorial animation runs, the plain icon is always shown. Otherwise an
	 * unfinished tutorial shows the focus icon when a new one is flagged. Once the tutorial is
	 * finished, both quest icons replace it.
	 */
	private void drawTutorial(Graphics g)
	{
		if(GameClient.getOSD().getAnimatedTutorial().isAnimEnabled())
		{
			g.drawImage(_tutorialNormImage, TUTORIAL_POS, 1, this);
			return;
		}
		if(!PlayerStatus.getInstance().isTutorialFinished())
		{
			if(PlayerStatus.getInstance().isNewTutorial())
			{
				g.drawImage(_tutorialFocusImage, TUTORIAL_POS, 1, this);
			}
			else g.drawImage(_tutorialNormImage, TUTORIAL_POS, 1, this);

		}
		else
		{
			// The random-quest icon is drawn second, so wherever the two icons overlap it appears
			// on top.
			g.drawImage(_questImage, QUEST_POS, 1, this);
            g.drawImage(_questrndImage, RANDOMQ_POS, 1, this);
		}

	}

	private void drawMinimap(Graphics g)
	{
		g.drawImage(_mapIcoImage, this.getWidth() + StatusPanel.MAPICO_POS, 0, this);
	}

	private void drawGoldCoin(Graphics g)
	{
		g.drawImage(_goldIcoImage, this.getWidth() + StatusPanel.GOLD_POS, 0, this);
	}
	
	private void drawClubIco(Graphics g)
	{
		boolean allow = PlayerStatus.getInstance().isClubAvailable();
		// The club icon is drawn only when the club is available, matching the availability checks
		// in the mouse handlers.
		if(allow)g.drawImage(_klubIcoImage, this.getWidth() + StatusPanel.KLUBICO_POS, 0, this);
	}
	
	private void drawScrapIco(Graphics g)
	{
		boolean allow = PlayerStatus.getInstance().isScrapAvailable();
		if(allow)
		{
			if(PlayerStatus.getInstance().isScrapEnabled())
			{
				// Eksponowane z rozblyskiem
				g.drawImage(_scrapRozblyskImage, this.getWidth() + SCRAP_POS, 0, this);
			} 
			else
			{
				// Zwykle, ikonka
				g.drawImage(_scrapIcoImage, this.getWidth() + SCRAP_POS, 0, this);
			}
		}
	}
	
	/**
	 * During the mail animation the plain envelope is always drawn; otherwise the highlighted
	 * envelope marks new mail.
	 */
	private void drawMail(Graphics g)
	{
		if(GameClient.getOSD().getAnimatedMail().isAnimEnabled())
		{
			g.drawImage(_kopertaIcoImage, this.getWidth() + StatusPanel.MAILICO_POS, 0, this);
			return;
		}
		if(PlayerStatus.getInstance().isNewMail())
		{
			g.drawImage(_kopertaRozblyskImage, this.getWidth() + StatusPanel.MAILICO_POS, 0, this);
		}
		else g.drawImage(_kopertaIcoImage, this.getWidth() + StatusPanel.MAILICO_POS, 0, this);
	}

	private void drawAdminEye(Graphics g)
	{
		AccessLevel al = PlayerStatus.getInstance().getAccessLevel();
		// Only admin and GM access levels get the eye, drawn 14 px down from the top.
		if(al != AccessLevel.ACCESS_ADMIN && al != AccessLevel.ACCESS_GM) return;
		g.drawImage(_adminEyeImage, this.getWidth() + StatusPanel.ADMIN_POS, 14, this);
	}
	
	/**
	 * Rysuje ustawienie gospodarstw
	 */
	private void drawPgrs(Graphics g)
	{
		// Five slots sit side by side from PGR_POS, each _pgrWidth wide. A missing farm gets the
		// disabled image, and the farm whose objectId equals the selected id gets the selected
		// image.
		int selected = PlayerStatus.getInstance().getSelectedPgrId();
		// The count of 5 must match the 5 used in getPgrUnderMouse, or drawn slots and clickable
		// slots drift apart.
		for(int i=0; i<5; i++)
		{
			PlayerStatus.MapObjectData vd	= PlayerStatus.getInstance().getPgrByIndex(i);
			if(vd == null)
			{
				g.drawImage(_gospodarstwoDisImage, StatusPanel.PGR_POS+i*_pgrWidth, 3, this);
			}
			else
			{
				if(vd.objectId == selected)
				{
					g.drawImage(_gospodarstwoSelImage, StatusPanel.PGR_POS+i*_pgrWidth, 3, this);
				}
				else g.drawImage(_gospodarstwoNrmImage, StatusPanel.PGR_POS+i*_pgrWidth, 3, this);
			}
		}
	}

	/***************************************************************************\
	 * 
	 *                           OBSŁUGA MYSZY
	 * 
	\***************************************************************************/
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
		// mouseMoved fires only inside the panel, so the hint must be cleared here when the cursor
		// leaves.
		GameClient.getOSD().removeHint();
	}
	
	/**
	 * Przeciąganie myszy nad paskiem statusów<br>
	 * usuwa podpowiedź
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	{
		GameClient.getOSD().removeHint();
	}

	/**
	 * Tests run in a fixed order and the first match wins: farm slot, money box, tutorial or
	 * quests, map, mail, premium, club, scrap. If none match, the hint is cleared. Hints go 5 px
	 * right and 7 px below the cursor, after GameClient translates screen coordinates.
	 */
	@Override
	public void mouseMoved(MouseEvent evt)
	{
		int nr = getPgrUnderMouse(evt);
		/** Dane o gracza*/
		PlayerStatus ps = PlayerStatus.getInstance();
		if(nr > -1)
		{
			PlayerStatus.MapObjectData mo = ps.getPgrByIndex(nr);
			// An empty slot clears the hint and stops, rather than falling through to the other
			// icon tests.
			if(mo == null)
			{
				GameClient.getOSD().removeHint();
				return;
			}
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, mo.name);
			return;
		}
		// The money box zone uses the width from the last paint and spans y 3 to 36.
		if(evt.getX() >= MONEY_POS-4 && evt.getX() < MONEY_POS-4+_moneyBoxWidth
			&& evt.getY() >= BOX_TOP && evt.getY() < BOX_BOTTOM)
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setExpHint(p.x+5, p.y+7, ps.getExpStartLvl(), ps.getExpNextLvl(), ps.getExp());
			return;
		}
		// samouczek/quest
		if(!ps.isTutorialFinished() && isTutorialUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Samouczek");
			return;
		}
		if(ps.isTutorialFinished() && isQuestUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Zadania");
			return;
		}
		if(ps.isTutorialFinished() && isRndQuestUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Handlarz Heniek");
			return;
		}
		if(isMinimapUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Mapa");
			return;
		}
		if(isMailUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Poczta");
			return;
		}
		if(isPremiumUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			// This hint starts 78 px left of the cursor (5-83), unlike the others, which start 5
			// px to its right.
			GameClient.getOSD().setStandardHint(p.x+5-83, p.y+7, "Premium");
			return;
		}
		if(ps.isClubAvailable() && isClubUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Klub Rolnika");
			return;			
		}
		if(ps.isScrapAvailable() && isScrapUnderMouse(evt))
		{
			Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
			GameClient.getOSD().setStandardHint(p.x+5, p.y+7, "Wykrywacz metali");
			return;			
		}
		GameClient.getOSD().removeHint();
	}

	@Override
	public void mousePressed(MouseEvent evt)
	{

	}

	@Override
	public void mouseReleased(MouseEvent evt)
	{
		// Only the left button acts; the order below mirrors mouseMoved without the money box,
		// with the admin zone and farm slots added at the end.
		if(evt.getButton() != MouseEvent.BUTTON1) return;
		/** Dane o gracza*/
		PlayerStatus ps = PlayerStatus.getInstance();
		if(!ps.isTutorialFinished() && isTutorialUnderMouse(evt))
		{
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html tutorial show", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(ps.isTutorialFinished() && isQuestUnderMouse(evt))
		{
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html quest show", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(ps.isTutorialFinished() && isRndQuestUnderMouse(evt))
		{
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html quest randomshow", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(isMinimapUnderMouse(evt))
		{
			// The minimap request carries the object count the TerrainMap currently holds.
			int objCnt = TerrainMap.getInstance().getMinimapObjcnt();
			CPRequestMinimap cmd	= new CPRequestMinimap(objCnt);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(isMailUnderMouse(evt))
		{
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html mail getbox inc 0", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(isPremiumUnderMouse(evt))
		{
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html gold main", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(ps.isClubAvailable() && isClubUnderMouse(evt))
		{
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html club show", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		if(ps.isScrapAvailable() && isScrapUnderMouse(evt))
		{
			// Scrap mode is toggled locally with no packet; the repaint swaps both the icon and
			// the money line.
			ps.setScrapEnabled(!ps.isScrapEnabled());
			repaint();
			return;
		}
		
		// odpal menu admina
		if(evt.getX() >= (this.getWidth() + StatusPanel.ADMIN_POS) && evt.getX() < (this.getWidth() + StatusPanel.ADMIN_POS + 40))
		{
			AccessLevel al = PlayerStatus.getInstance().getAccessLevel();
			if(al != AccessLevel.ACCESS_ADMIN && al != AccessLevel.ACCESS_GM) return;
			CPHtmlCommand cmd = new CPHtmlCommand();
			cmd.putLink("html admin getmenu", 0);
			GameClient.getConnectionThread().sendPacket(cmd);
			return;
		}
		// numer PGR jako int
		int nr = getPgrUnderMouse(evt);
		if(nr > -1)
		{
			clickOnPgr(nr);
			return;
		}
	}
	
	/**
	 * Czy mysz jest nad samouczkiem?
	 */
	private boolean isTutorialUnderMouse(MouseEvent evt)
	{
		return	evt.getX() >= (StatusPanel.TUTORIAL_POS) && evt.getX() < (StatusPanel.TUTORIAL_POS + _tutorialWidth);
	}

    private boolean isQuestUnderMouse(MouseEvent evt)
    {
        // Trimmed 10 px on each side, so the quest zone runs from x 50 to x 30+_tutorialWidth.
        return evt.getX() >= (StatusPanel.QUEST_POS+10) && evt.getX() < (StatusPanel.QUEST_POS + _tutorialWidth-10);
    }

    private boolean isRndQuestUnderMouse(MouseEvent evt)
    {
        // Runs from x 17 to x _tutorialWidth, since RANDOMQ_POS+_tutorialWidth-10 cancels to
        // _tutorialWidth.
        return  evt.getX() >= (StatusPanel.RANDOMQ_POS+7) && evt.getX() < StatusPanel.RANDOMQ_POS + _tutorialWidth-10;
    }
	/**
	 * Czy kursor myszki jest nad mapą?
	 */
	private boolean isMinimapUnderMouse(MouseEvent evt)
	{
		// Tested by x only; for a 900 px panel the map zone is x 810 to 849 at any height.
		return	evt.getX() >= (this.getWidth() + StatusPanel.MAPICO_POS) && evt.getX() < (this.getWidth() + StatusPanel.MAPICO_POS + 40);
	}
	
	/**
	 * Czy kursor myszki jest nad kopertą?
	 */
	private boolean isMailUnderMouse(MouseEvent evt)
	{
		// Inset 5 px on each side, giving a 30 px wide zone on y 10 to 29.
		return (evt.getX() >= (this.getWidth() + StatusPanel.MAILICO_POS + 5) && evt.getX() < (this.getWidth() + StatusPanel.MAILICO_POS + 40-5)
				&& evt.getY() >= 10 && evt.getY() < 30);
	}

	private boolean isScrapUnderMouse(MouseEvent evt)
	{
		// Same 30 px inset as mail, but with a taller zone on y 5 to 34.
		return (evt.getX() >= (this.getWidth() + StatusPanel.SCRAP_POS + 5) && evt.getX() < (this.getWidth() + StatusPanel.SCRAP_POS + 40-5)
				&& evt.getY() >= 5 && evt.getY() < 35);
	}
	
	/**
	 * Czy kursor myszki jest nad monetą premium?
	 */
	private boolean isPremiumUnderMouse(MouseEvent evt)
	{
		return (evt.getX() >= (this.getWidth() + StatusPanel.GOLD_POS + 5) && evt.getX() < (this.getWidth() + StatusPanel.GOLD_POS + 40-5)
				&& evt.getY() >= 5 && evt.getY() < 35);
	}

	private boolean isClubUnderMouse(MouseEvent evt)
	{
		return (evt.getX() >= (this.getWidth() + StatusPanel.KLUBICO_POS + 5) && evt.getX() < (this.getWidth() + StatusPanel.KLUBICO_POS + 40-5)
				&& evt.getY() >= 5 && evt.getY() < 35);
	}

	/**
	 * Ustala nr PGR kliknięty przez usera<br>
	 * Jeśli user kliknął 'poza' list - zwraca -1
	 */
	private int getPgrUnderMouse(MouseEvent evt)
	{
		// Rejects points outside the five-slot strip or outside y 10 to 34. The slot is then x
		// offset divided by _pgrWidth, and the remainder must fall in 5..46 to count.
		if(evt.getX() < StatusPanel.PGR_POS || evt.getX() >= StatusPanel.PGR_POS + _pgrWidth * 5) return -1;
		if(evt.getY() <= 9) return -1;
		if(evt.getY() >= 35) return -1;
		// Example with a 60 px image: x 385 gives 125/60 = slot 2 with remainder 5, which counts;
		// x 380 has remainder 0 and returns -1.
		int nr = (evt.getX() - StatusPanel.PGR_POS) / _pgrWidth;
		int offs = (evt.getX() - StatusPanel.PGR_POS) % _pgrWidth;
		if(offs <= 4) return -1;
		if(offs >= 47) return -1;
		return nr;
	}

	/**
	 * Kliknięcie w PGR<br>
	 * Generuje info do serwera o kliknięciu myszki
	 */
	private void clickOnPgr(int nr)
	{
		// generate packet
		PlayerStatus.MapObjectData mo = PlayerStatus.getInstance().getPgrByIndex(nr);
		// An empty slot makes the click do nothing.
		if(mo == null) return;
		// Visibility is computed once and decides both branches below.
		boolean visNow = TerrainMap.getInstance().isSquareVisibleNow(mo.positionX, mo.positionY);
		// For the already selected farm, if its square is out of view while the game form shows
		// the map, the map is only recentred. Otherwise CPReqBldData(1, id) asks for its building
		// data.
		if(mo.objectId == PlayerStatus.getInstance().getSelectedPgrId())
		{
			if(!visNow && GameClient.getGameForm().isOnMap())
			{
				// Wysyłaj komendę 'idź tu'
				TerrainMap.getInstance().sendMapRequestCenterPoint(mo.positionX, mo.positionY);
				return;
			}
			CPReqBldData rf = new CPReqBldData(1, mo.objectId);
			GameClient.sendPacket(rf);
			return;
		}
		// jeśli można - wyślij żądanie przesunięcia mapy 'do tutaj'
		if(!visNow && GameClient.getGameForm().isOnMap())
		{
			// Wysyłaj komendę 'idź tu'
			TerrainMap.getInstance().sendMapRequestCenterPoint(mo.positionX, mo.positionY);
		}
		// Jako że nie ten sel - wysyłam selekcję
		CPSelectPGR pack = new CPSelectPGR(mo.objectId);
		// Any other farm is always selected, after recentring the map first if its square is out
		// of view on the map screen.
		GameClient.sendPacket(pack);
	}

}
