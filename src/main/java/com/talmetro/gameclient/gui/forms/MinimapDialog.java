/*
 * Shows a minimap dialog. The terrain minimap is drawn at half scale inside a 30-pixel frame, with
 * map objects marked in yellow and the player's current view outlined in blue. The user picks a
 * new map center either by left-clicking the picture or by typing X and Y into spinners and
 * pressing the button. The constructor renders everything once into one image. Both input paths
 * turn the choice into map coordinates, send a center-point request through TerrainMap, close the
 * dialog and switch the game form to the map view. Components use absolute positions, and
 * paintComponent places its captions relative to the map label and the X spinner.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.util.MyListeners;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * The dialog registers itself as mouse listener on the map label only, and of the listener methods
 * only mouseReleased does anything.
 */
public class MinimapDialog extends RichDialog implements MouseListener {

	private static final String IDZ_DO = "Kliknij na mapie lub podaj lokalizację:";
	private static final String UWAGA1 = "Użyj prawego przycisku myszy lub klawiszy kursora żeby ";
	private static final String UWAGA2 = "poruszać się po mapie w głównym oknie gry.";
	
    private ImageIcon _image = null;
    private JLabel _map=null;
    /**
     * Pixel size of the minimap, kept for the click bounds check in mouseReleased.
     */
    private int _width,_height;
    private SpinnerNumberModel _modelX=null, _modelY=null;
    private JSpinner _spinX=null, _spinY=null;
    private JButton _btnSelect=null;
  
	/**
	 * _spinTop is the y of the spinner row. _left is the inset that the spinners, button and
	 * captions are offset from.
	 */
	private int _spinTop=0,_left=20;
	private Font _fontNormal=null, _fontSmall=null;
	
	/** Creates a new instance of MinimapDialog */
	public MinimapDialog() {
		super(GameClient.getInstance().getGamePanel(), 
                RichDialog.RDBtnMode.BTN_SINGLE,
                "Mapa",
                "","",false);
		
		_fontNormal = GameResources.getInstance().FONT_HTML;
		// Same face and style as the normal font at 9 points, used for the two hint lines.
		_fontSmall = new Font(_fontNormal.getName(),_fontNormal.getStyle(), 9);
		
		BufferedImage minimap = TerrainMap.getInstance().getMinimap();
		_width = minimap.getWidth();
		_height = minimap.getHeight();
		// Margines 30 px wokol minimapy
		BufferedImage background = GameResources.getInstance().G_ELE_MINIMAP_BACKGR;
		
		// The canvas is the minimap plus 30 px on every side. The background is stretched over the
		// whole canvas through the source and destination rectangle form of drawImage.
		BufferedImage mapImage=new BufferedImage(_width+60,_height+60,BufferedImage.TYPE_INT_ARGB);		
		Graphics2D g = mapImage.createGraphics();
		g.drawImage(background,
                0,
                0,
                mapImage.getWidth(),
                mapImage.getHeight(),
                0,
                0,
                background.getWidth(),
                background.getHeight(),
                null);
		
		g.drawImage(minimap, 30, 30, null);
		
        PlayerStatus.MapObjectData[] objects = PlayerStatus.getInstance().getMapObjects();
		if(objects!=null) {
			g.setColor(Color.YELLOW);
			for(int i=0;i<objects.length;i++) {
				// Map coordinates are halved into minimap pixels and shifted by the margin, so an
				// object at (101,57) lands at (80,58). A drawRect of size 1 outlines a 2x2 pixel
				// dot.
				g.drawRect(30+objects[i].positionX/2, 30+objects[i].positionY/2, 1,1);
			}
		}
		
		g.setColor(Color.BLUE);
		

        // Pole widocznosci gracza
        Rectangle visibleRectangle = TerrainMap.getInstance().getVisibleRectangle();
        // The view rectangle uses the same scaling, with its width and height halved too.
        g.drawRect(30+visibleRectangle.x/2, 30+visibleRectangle.y/2, visibleRectangle.width/2, visibleRectangle.height/2);
		
		// The image is built only here, so objects and the view frame show the state at the time
		// the dialog was created.
		_image = new ImageIcon(mapImage);
		
		_map = new JLabel(_image);		
		_map.setBounds(0,0,mapImage.getWidth(),mapImage.getHeight());		
		_map.addMouseListener(this);		
        setBackground(GameResources.getInstance().COLOR_DIALOG);
        setLayout(null);		
        add(_map);
        
        // The 50 px below the image hold the spinner row and the hint lines painted in
        // paintComponent.
        setPreferredSize(new Dimension(
                mapImage.getWidth(),
                mapImage.getHeight()+50
        ));   
        
        setButtonText(RichDialog.RDButton.BTN_MIDDLE,"Powrót");
		setButtonEnabled(RDButton.BTN_MIDDLE,true);
		setButtonsWidth(100);
		
		_spinTop = mapImage.getHeight()+20;
		
		int mapWidth = TerrainMap.getInstance().getMapWidth();
		int mapHeight = TerrainMap.getInstance().getMapHeight();
        
		// The range runs from 0 to the map width inclusive, in steps of 1. An int-built model
		// yields Integer values, which btnSelectClicked casts to.
		_modelX = new SpinnerNumberModel(0,0,mapWidth,1);
		
        _spinX = new JSpinner(_modelX);
        
		_spinX.setToolTipText("");
		_spinX.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
		add(_spinX);
		_spinX.setPreferredSize(_spinX.getSize());
		
		// Zmusza JSpinnera do wpisywania wartosci po kazdym naduzynaciu 
		JComponent comp = _spinX.getEditor();
		// The cast assumes the spinner's editor keeps its formatted text field as first child.
		JFormattedTextField field = (JFormattedTextField)comp.getComponent(0);
		DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
		formatter.setCommitsOnValidEdit(true);
		// Koniec zmuszenia Spinnera do wpisywania wartosci po kazdym naduzynaciu
		
		_spinX.setBounds(_left+20,_spinTop,50,18);
		field.setBorder(null);
		field.setBackground(GameResources.getInstance().COLOR_DIALOG);
		field.addFocusListener(MyListeners.getSelectAllFocusListener());
		
		_modelY = new SpinnerNumberModel(0,0,mapHeight,1);		
        _spinY = new JSpinner(_modelY);
        
		_spinY.setToolTipText("");
		_spinY.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
		add(_spinY);
		_spinY.setPreferredSize(_spinY.getSize());
		
		// Zmusza JSpinnera do wpisywania wartosci po kazdym naduzynaciu 
		comp = _spinY.getEditor();
		field = (JFormattedTextField)comp.getComponent(0);
		formatter = (DefaultFormatter) field.getFormatter();
		formatter.setCommitsOnValidEdit(true);
		// Koniec zmuszenia Spinnera do wpisywania wartosci po kazdym naduzynaciu
		
		_spinY.setBounds(_left+95,_spinTop,50,18);
		field.setBorder(null);
		field.setBackground(GameResources.getInstance().COLOR_DIALOG);
		field.addFocusListener(MyListeners.getSelectAllFocusListener());
		
		
		_btnSelect = new JButton();        
        _btnSelect.setFont(_fontSmall);
        _btnSelect.setText("Przejdź");
        _btnSelect.setToolTipText("");
		add(_btnSelect);
        // With _left at 20 the X spinner sits at x 40, the Y spinner at 115 and the button at 190.
        // Its font is set again below, and the later setFont is the one in effect.
        _btnSelect.setBounds(_left+170,_spinTop, 100, 18);
        _btnSelect.setFont(GameResources.getInstance().FONT_STANDARD_B);
        _btnSelect.setUI(MyButtonUI.createUI());
        _btnSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSelectClicked();
            }
        });
        
        // The spinners start at the center of the current view, with Y one less, the same offset
        // the mouse path applies. For a view of (100,50,40,30) this gives X 120 and Y 64.
        _spinX.setValue(visibleRectangle.x + (visibleRectangle.width/2));
        _spinY.setValue(visibleRectangle.y - 1 + (visibleRectangle.height/2));
    }
    
	public void show() {
		super.show();
	}
    
    private void btnSelectClicked() {
    	int x = (Integer)_spinX.getValue();
    	int y = (Integer)_spinY.getValue();
        
        // The request is sent before the dialog closes and the map is shown, the same order as in
        // mouseReleased.
        TerrainMap.getInstance().sendMapRequestCenterPoint(x, y);
    	
    	closeDialog();
    	GameClient.getGameForm().showMap();
    }  

	/**
	 * Every button is accepted without checks.
	 */
	protected boolean finishDialog(RDButton pressedButton) {
		return true;
	}

	protected boolean verifyDialog(RDButton pressedButton) {
		return true;
	}
	/**
	 * Captions are painted instead of added as components. Their positions come from the map label
	 * and the X spinner, so moving those moves the text with them.
	 */
	protected void paintComponent(Graphics g) {
    	Util.activateAntiAliasing(g);
		super.paintComponent(g);
		g.setFont(_fontNormal);
		int x = _map.getLocation().x + _left;
		// The prompt sits 5 px above the spinner top. The X and Y labels drawn 19 px lower line up
		// with the spinners.
		int y = _spinX.getLocation().y-5;

		g.setColor(Color.BLACK);
		g.drawString(IDZ_DO,x,y);
		y+=19;
		
		g.drawString("X :",x,y);
		// Labels land at x 20 and 95, each 20 px left of its spinner.
		x+=75;
		g.drawString("Y :",x,y);
		
		
		g.setFont(_fontSmall);
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);		
		
		// This returns to the first column for the two hint lines, drawn 18 and 28 px below the
		// labels.
		x-=75;
		y+=18;		
		g.drawString(UWAGA1,x,y);
		y+=10;
		g.drawString(UWAGA2,x,y);
    }	
        protected java.lang.String getButtonHref(RDButton pressedButton) {
            return null;
}

    public void mouseClicked(MouseEvent arg0) {
    	
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void mousePressed(MouseEvent arg0) {
    }

    public void mouseReleased(MouseEvent evt) {
    	// Only a left-button release acts.
    	if(evt.getButton()!=MouseEvent.BUTTON1) return;
    	
    	// Clicks in the 30 px frame are ignored, and the bounds are inclusive at 30 plus the
    	// minimap size.
    	if(evt.getX()<30 || evt.getX()>(30+_width) || evt.getY()<30 || evt.getY()>(30+_height)) return;
    	
    	// This undoes the halving: a click at (80,55) becomes (100,50), and the request is sent
    	// for (100,49). Clicking reaches only even coordinates, while the spinners allow any
    	// value.
    	int x = evt.getX()-30;
    	x*=2;
    	int y = evt.getY()-30;
    	y*=2;
    	
    	TerrainMap.getInstance().sendMapRequestCenterPoint(x,y-1);
    	closeDialog();
    	GameClient.getGameForm().showMap();
    }
}
