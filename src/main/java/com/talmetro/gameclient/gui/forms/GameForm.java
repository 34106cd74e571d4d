/*
 * Lays out the in-game window with absolute positions: a status strip across the top, a central
 * tiled area, and a warehouse panel on the right. One content screen at a time is swapped into the
 * central area. The map, farm, pgr, club, chicken and charsheet panels are injected through
 * setters and must be set before their show method runs. Each show method records the active
 * screen, clears the central area and adds its panel, while a repeat call only refreshes. Every
 * removeAll during a swap triggers componentRemoved, which restores the cursor, notifies the
 * server when the farm leaves, and suspends a 3D map.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.Pgr;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.WareHouse;
import com.talmetro.gameclient.gui.controls.BaseMapPanel;
import com.talmetro.gameclient.gui.controls.CharsheetPanel;
import com.talmetro.gameclient.gui.controls.ChickenPanel;
import com.talmetro.gameclient.gui.controls.ClubPanel;
import com.talmetro.gameclient.gui.controls.FarmPanel;
import com.talmetro.gameclient.gui.controls.MapPanel3D;
import com.talmetro.gameclient.gui.controls.PgrPanel;
import com.talmetro.gameclient.gui.controls.StatusPanel;
import com.talmetro.gameclient.gui.controls.TiledPanel;
import com.talmetro.gameclient.gui.controls.WarehousePanel;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.image.BufferedImage;

import javax.swing.GroupLayout;
import javax.swing.JLayeredPane;

public class GameForm extends javax.swing.JPanel implements ContainerListener
{
    /**
     * Screen panels come in through the setters below. Each stays null until set, and its show
     * method dereferences it without a check.
     */
    private BaseMapPanel	_mapPanel = null;
    /**
     * Kept as a plain layered pane. Only when it is actually a FarmPanel does showFarm call init()
     * on it.
     */
    private JLayeredPane			_farmPanel = null;
    private PgrPanel		_pgrPanel = null;
    private CharsheetPanel	_charsheetPanel = null;
    private ClubPanel		_clubPanel = null;
    private ChickenPanel		_chickenPanel = null;

    /**
     * Central area holding at most one screen panel at a time. It is created as a TiledPanel in
     * initComponents.
     */
    private javax.swing.JLayeredPane _mainPanel;
    private WarehousePanel _whPanel;
    private StatusPanel _statusPanel;
    /**
     * Which screen currently sits in _mainPanel. Show methods compare against it to choose between
     * a refresh and a full swap, and the repaint, suspend and resume helpers act only when it
     * matches.
     */
    private ActScreen _actScreen;
    /**
     * Strip that paintComponent draws just below the status panel.
     */
    private BufferedImage _shadowImage;
    
    private enum ActScreen
    {
    	SCREEN_NONE,
    	SCREEN_MAP,
    	SCREEN_FARM,
    	SCREEN_PGR,
    	SCREEN_CLUB,
    	SCREEN_CHICKEN,
    	SCREEN_CHARSHEET
    };
    
    public GameForm()
    {
    	initComponents();
    	_actScreen = ActScreen.SCREEN_NONE;
    	_shadowImage = GameResources.getInstance().G_ELE_SHADOWUNDER;
    	// set transparency
    	Color c = Color.GRAY;
    	// Gray with alpha 0, so the background fill is fully transparent even though the component
    	// declares itself opaque.
    	Color sc = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
    	setBackground(sc);
    	setOpaque(true);
    	
		// Registered after initComponents has created _mainPanel. Every child removed from it then
		// reaches componentRemoved.
		_mainPanel.addContainerListener(this);
    }
    
    // ====================================================================================================================
    // main
    /**
     * Prepare game form for new game
     */
    public void reset()
    {
    	// Only forgets the active screen. The next show call for any screen, even the current one,
    	// then rebuilds it and reruns init instead of just refreshing.
    	_actScreen = ActScreen.SCREEN_NONE;
    }
    /**
     * Set map panel
     * @param map
     */
    public void setMapPanel(BaseMapPanel map)
    {
    	_mapPanel = map;
    }
    /**
     * Set farm panel
     * @param farm
     */
    public void setFarmPanel(JLayeredPane farm)
    {
    	_farmPanel = farm;
    }
    
    
    public void setPgrPanel(PgrPanel panel)
    {
    	_pgrPanel = panel;
    }
    
    public void setCharsheetPanel(CharsheetPanel panel)
    {
    	_charsheetPanel = panel;
    }
    
    public void setClubPanel(ClubPanel panel)
    {
    	_clubPanel = panel;
    }
    
    public void setChickenPanel(ChickenPanel panel)
    {
    	_chickenPanel = panel;
    }
    
    public boolean isOnPgr()
    {
    	if (_actScreen == ActScreen.SCREEN_PGR)
    		return true;
    	return false;
    }
    
    public boolean isOnClub()
    {
    	if (_actScreen == ActScreen.SCREEN_CLUB)
    		return true;
    	return false;
    }
    
    public boolean isOnFarm()
    {
    	if (_actScreen == ActScreen.SCREEN_FARM)
    		return true;
    	return false;
    }
    
    public boolean isOnMap()
    {
    	if (_actScreen == ActScreen.SCREEN_MAP)
    		return true;
    	return false;
    }
    
    /**
     * Has no effect unless the map is the active screen and is a MapPanel3D.
     */
    public void suspendMap()
    {
    	if (_actScreen != ActScreen.SCREEN_MAP)
    		return;
    	
    	if (_mapPanel instanceof MapPanel3D)
    		((MapPanel3D)_mapPanel).suspend();
    }
    
    public void resumeMap()
    {
    	if (_actScreen != ActScreen.SCREEN_MAP)
    		return;
    	
    	// A 3D map is resumed by rerunning init(), the same call showMap uses.
    	if (_mapPanel instanceof MapPanel3D)
    		_mapPanel.init();
    }
    
    /**
     * Show map panel
     */
    public void showMap()
    {
    	// Re-showing the map skips the swap. A 3D map is reinitialised and any other map is left
    	// as is.
    	if (_actScreen == ActScreen.SCREEN_MAP)
    	{
    		if (_mapPanel instanceof MapPanel3D)
    			((MapPanel3D)_mapPanel).init();
    		return;
    	}
    	_actScreen = ActScreen.SCREEN_MAP;
    	
    	WareHouse wh = PlayerStatus.getInstance().getWarehouse();
    	if (wh  != null)
    		wh.setSelectedId(0); // deselect
    	_whPanel.repaint();
    	
    	// removeAll fires componentRemoved for the previous screen before the map is added.
    	// Leaving the farm this way sends its closing command first.
    	_mainPanel.removeAll();
    	_mainPanel.add(_mapPanel);
    	_mapPanel.setLocation(0,0);
    	// The map fills the whole central area, unlike the other screens, which are fixed at
    	// 660x540 and centred.
    	_mapPanel.setSize(_mainPanel.getWidth()-0, _mainPanel.getHeight());
    	
    	// init runs only after the panel has its parent and final size.
    	_mapPanel.init();
    	
    	_mapPanel.repaint();
    	_mapPanel.revalidate();
    }
    /**
     * Show farm panel
     */
    public void showFarm()
    {
    	if (_actScreen == ActScreen.SCREEN_FARM)
    	{
    		_farmPanel.repaint();
    		return;
    	}
    	
    	_actScreen = ActScreen.SCREEN_FARM;
    	
    	WareHouse wh = PlayerStatus.getInstance().getWarehouse();
    	if (wh  != null)
    		wh.setSelectedId(0); // deselect

    	_mainPanel.removeAll();
    	_mainPanel.add(_farmPanel);
    	if (_farmPanel instanceof FarmPanel)
    		((FarmPanel)_farmPanel).init();
    	
    	// The fixed 660x540 screen is centred in the central area. For example, a 784x708 area
    	// places it at (62, 84). An area smaller than the screen gives negative offsets.
    	_farmPanel.setSize(660, 540);
    	_farmPanel.setLocation((_mainPanel.getWidth() - _farmPanel.getWidth())/2,
    					(_mainPanel.getHeight() - _farmPanel.getHeight())/2);
    	_farmPanel.repaint();
    	_farmPanel.revalidate();
    }
    
    public void repaintFarm()
    {
    	// Repaint requests are ignored while the farm is not the active screen.
    	if (_actScreen != ActScreen.SCREEN_FARM)
    		return;
  	
    	_farmPanel.repaint();
    }
 
    public void repaintMap()
    {
    	if (_actScreen != ActScreen.SCREEN_MAP)
    		return;		
    	_mapPanel.repaint();
    }
    
    public void showClub()
    {
    	// Unlike the other switches, this one keeps the warehouse selection, and a repeated call
    	// does not even repaint.
    	if (_actScreen == ActScreen.SCREEN_CLUB)
    		return;
    	_actScreen = ActScreen.SCREEN_CLUB;
    	_mainPanel.removeAll();
    	_clubPanel.init();
    	_mainPanel.add(_clubPanel);
    	_clubPanel.setSize(660, 540);
    	_clubPanel.setLocation((_mainPanel.getWidth() - _clubPanel.getWidth())/2,
    					(_mainPanel.getHeight() - _clubPanel.getHeight())/2);
    	
    	_clubPanel.repaint();
    	_clubPanel.revalidate();
    }
    
    public void showChickenGame()
    {
    	if (_actScreen == ActScreen.SCREEN_CHICKEN)
    		return;
    	_actScreen = ActScreen.SCREEN_CHICKEN;
    	
    	WareHouse wh = PlayerStatus.getInstance().getWarehouse();
    	if (wh  != null)
    		wh.setSelectedId(0); // deselect

    	_mainPanel.removeAll();
    	// Size is set before init, so init already sees the 660x540 dimensions. The charsheet and
    	// pgr switches follow the same order.
    	_chickenPanel.setSize(660, 540);
    	_chickenPanel.init();
    	_mainPanel.add(_chickenPanel);     
    	_chickenPanel.setLocation((_mainPanel.getWidth() - _chickenPanel.getWidth())/2,
				(_mainPanel.getHeight() - _chickenPanel.getHeight())/2);
    	
    	_chickenPanel.repaint();
    	_chickenPanel.revalidate();   	
    }
    
    public void showCharsheet()
    {
    	if (_actScreen == ActScreen.SCREEN_CHARSHEET)
    	{
    		_charsheetPanel.repaint();
    		return;
    	}
    	
    	_actScreen = ActScreen.SCREEN_CHARSHEET;
    	
    	WareHouse wh = PlayerStatus.getInstance().getWarehouse();
    	if (wh  != null)
    		wh.setSelectedId(0); // deselect
    	
    	_mainPanel.removeAll();
    	_charsheetPanel.setSize(660, 540);
    	_charsheetPanel.init();
    	_mainPanel.add(_charsheetPanel);
    	_charsheetPanel.setLocation((_mainPanel.getWidth() - _charsheetPanel.getWidth())/2,
				(_mainPanel.getHeight() - _charsheetPanel.getHeight())/2);
    	
    	_charsheetPanel.repaint();
    	_charsheetPanel.revalidate();
    }
    
    public void showPgr(Pgr pgr)
    {
    	if (_actScreen == ActScreen.SCREEN_PGR)
    	{
    		// Already on the pgr screen: only the displayed pgr changes and repaints, without
    		// rerunning init or the layout.
    		_pgrPanel.setPgr(pgr);
    		_pgrPanel.repaint();
    		return;
    	}
    	
    	_actScreen = ActScreen.SCREEN_PGR;
    	
    	WareHouse wh = PlayerStatus.getInstance().getWarehouse();
    	if (wh  != null)
    		wh.setSelectedId(0); // deselect
    	
    	_mainPanel.removeAll();
    	_pgrPanel.setSize(660, 540);
    	_pgrPanel.init();
    	_mainPanel.add(_pgrPanel);
    	_pgrPanel.setLocation((_mainPanel.getWidth() - _pgrPanel.getWidth())/2,
				(_mainPanel.getHeight() - _pgrPanel.getHeight())/2);
    	// The pgr is assigned only after init has run on the freshly added panel.
    	_pgrPanel.setPgr(pgr);
    	
    	_pgrPanel.repaint();
    	_pgrPanel.revalidate();
    }
    
    public StatusPanel getStatusPanel()
    {
    	return _statusPanel;
    }
    
    public WarehousePanel getWarehousePanel()
    {
    	return _whPanel;
    }
    
    @Override
    protected void paintComponent(Graphics g) 
    {
    	super.paintComponent(g);
    	// Bottom edge of the status panel. At y 10 with height 40 this is 50, the top edge of the
    	// central and warehouse panels.
    	int y1 = _statusPanel.getLocation().y + _statusPanel.getHeight();
    	// Stretches the whole shadow image across the form's width at its own height. Child panels
    	// paint afterwards and cover it wherever they overlap.
    	g.drawImage(_shadowImage, 0, y1, getWidth()-1, y1+_shadowImage.getHeight(),
    		0, 0, _shadowImage.getWidth(), _shadowImage.getHeight(), null);
    }
    // ====================================================================================================================
    // initComponents

    private void initComponents()
    {
        // All sizes derive from the client's preferred window size. For a 1024-wide window, the
        // central area spans x 10 to 794, and the warehouse panel starts at 1024 - 230 = 794,
        // right against it.
        int winWidth = GameClient.getInstance().getPreferredSize().width;
        int winHeight = GameClient.getInstance().getPreferredSize().height;
        
        _mainPanel = new TiledPanel(GameResources.getInstance().G_BCK_GAMEBCKGRND);
        _statusPanel = new StatusPanel();
        _whPanel = new WarehousePanel();

        setRequestFocusEnabled(false);
        setPreferredSize(new Dimension(winWidth, winHeight));
        // Null layout: each child is placed by its setBounds call. The GroupLayout gaps only give
        // each child a preferred size for its own contents.
        setLayout(null);

        _mainPanel.setBackground(new Color(194, 152, 104));
        GroupLayout paMainLayout = new GroupLayout(_mainPanel);
        _mainPanel.setLayout(paMainLayout);
        paMainLayout.setHorizontalGroup(
            paMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 590, Short.MAX_VALUE)
        );
        paMainLayout.setVerticalGroup(
            paMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 440, Short.MAX_VALUE)
        );
        add(_mainPanel);
        // Top 50 leaves room for the status strip (10 + 40). The height is the window height minus
        // 60, for example 708 for a 768-high window.
        _mainPanel.setBounds(0 + 10, 50, winWidth-160 - 80, winHeight - 60);

        // ====================================================================================================================
        
        //top
        
        _statusPanel.setBackground(new Color(145, 103, 53));
        GroupLayout paTopLayout = new GroupLayout(_statusPanel);
        _statusPanel.setLayout(paTopLayout);
        paTopLayout.setHorizontalGroup(
            paTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, winWidth - 20, Short.MAX_VALUE)
        );
        paTopLayout.setVerticalGroup(
            paTopLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 40, Short.MAX_VALUE)
        );
        add(_statusPanel);
        // Its bounds span the full window width, although its layout gap asks for winWidth - 20.
        _statusPanel.setBounds(0, 10, winWidth, 40);
        
        // ====================================================================================================================
        
        // right panel
        _whPanel.setBackground(new Color(178, 131, 38));
        GroupLayout paRightLayout = new GroupLayout(_whPanel);
        _whPanel.setLayout(paRightLayout);
        paRightLayout.setHorizontalGroup(
            paRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 190, Short.MAX_VALUE)
        );
        paRightLayout.setVerticalGroup(
            paRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, winWidth - 160, Short.MAX_VALUE)
        );
        add(_whPanel);
        // Fixed 220x540 column, the same height as the 540 used by the centred screens.
        _whPanel.setBounds(winWidth - 230, 50, 220, 540);
    }
	// ===================================================================================================================
	// event
	
    public void componentAdded(ContainerEvent e)
    {
    	
    }
    
    /**
     * Called for each child removed from _mainPanel. In this form, that happens on every removeAll
     * in a show method.
     */
    public void componentRemoved(ContainerEvent e)
    {
    	// The cursor is restored on every removal, before the per-screen handling and its early
    	// return.
    	restoreCursor();
    	
    	if (e.getChild() == _farmPanel)
    	{
    		Farmland farm = PlayerStatus.getInstance().getFarmland();
    		// With no farmland loaded, no packet is sent.
    		if (farm == null)
    			return;
    		
    		// Sends an HTML command built from the link string with argument 1 and the farm's map
    		// object id.
    		CPHtmlCommand hcmd = new CPHtmlCommand();
    		hcmd.putLink("html farm finfarm", 1);
    		hcmd.putData("farm", farm.getMapObjId());
    		GameClient.getConnectionThread().sendPacket(hcmd);
    	}
    	else if(e.getChild() == _mapPanel)
    	{
    		// A 3D map that is swapped out is suspended. showMap and resumeMap reinitialise it
    		// through init().
    		if (_mapPanel instanceof MapPanel3D)
    			((MapPanel3D)_mapPanel).suspend();
    	}
    }
   
    public void restoreCursor()
    {
		JLayeredPane lp = GameClient.getInstance().getLayeredPane();
		// Compares by reference against the shared blank cursor, so any other cursor is left
		// untouched.
		if (lp.getCursor() == GameResources.getInstance().BLANK_CURSOR)
		{
			Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
			lp.setCursor(cursor);
		}
    }
}
