/*
 * Runs the game client either as an applet or, through main, as a standalone window, and keeps one
 * static instance that other code reaches through static getters for panels, item tables, the save
 * manager and the connection thread. init builds everything on the event dispatch thread:
 * createGUI chooses where settings are saved, builds the fixed 900x600 content pane with its forms
 * and panels, and registers a global key dispatcher, then createThreads starts the server
 * connection and a keep-alive sender. The screen-switching methods call themselves again on the
 * EDT when needed, then call hideAllGUI before adding one screen to the shared content pane.
 * doLogin decides whether to swap between the 2D and 3D map panels before the game screen is
 * shown. destroy stops the threads and clears the static instance.
 */
package com.talmetro.gameclient;

import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.datatables.ItemCTable;
import com.talmetro.gameclient.datatables.RpgItemCTable;
import com.talmetro.gameclient.dialogfunc.DialogFunctions;
import com.talmetro.gameclient.gameobj.BaseTerrainMap;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gameobj.TerrainMap3D;
import com.talmetro.gameclient.gui.animations.AnimatedTutorialNew;
import com.talmetro.gameclient.gui.controls.BaseMapPanel;
import com.talmetro.gameclient.gui.controls.CharsheetPanel;
import com.talmetro.gameclient.gui.controls.ChickenPanel;
import com.talmetro.gameclient.gui.controls.ClubPanel;
import com.talmetro.gameclient.gui.controls.DisabledPanel;
import com.talmetro.gameclient.gui.controls.FarmPanel;
import com.talmetro.gameclient.gui.controls.MapPanel;
import com.talmetro.gameclient.gui.controls.MapPanel3D;
import com.talmetro.gameclient.gui.controls.OSDPanel;
import com.talmetro.gameclient.gui.controls.PgrPanel;
import com.talmetro.gameclient.gui.controls.StatusPanel;
import com.talmetro.gameclient.gui.controls.TiledPanel;
import com.talmetro.gameclient.gui.controls.WarehousePanel;
import com.talmetro.gameclient.gui.forms.CantConnectForm;
import com.talmetro.gameclient.gui.forms.DialogForm;
import com.talmetro.gameclient.gui.forms.GameForm;
import com.talmetro.gameclient.gui.forms.LoginForm;
import com.talmetro.gameclient.gui.forms.RTDDisconnected;
import com.talmetro.gameclient.gui.forms.RichDialog;
import com.talmetro.gameclient.gui.forms.SetupForm;
import com.talmetro.gameclient.interfaces.LocalSaveManager;
import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.network.clientpacket.CPLoginPlayer;
import com.talmetro.gameclient.thread.AnimatorThread;
import com.talmetro.gameclient.thread.ConnectionThread;
import com.talmetro.gameclient.util.GameCfgFileManager;
import com.talmetro.gameclient.util.GameCookieManager;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Serves as both the applet container and the frame's window listener, and observes every key
 * event in the application through the global focus manager.
 */
public class GameClient extends JApplet implements KeyEventDispatcher, WindowListener
{
	protected static final Logger _log = Logger.getLogger(GameClient.class.getName());
	
	/**
	 * Set at the start of init and reset to null on failed loading or destroy; the static getters
	 * below dereference it without a check, so they may only be called between a successful init
	 * and destroy.
	 */
	private static GameClient _instance = null;
	
	/**
	 * True when init refused to run or failed; destroy then returns at once, because the threads
	 * and tables were never created.
	 */
	private boolean _loadError = false;
	
	/**
	 * Only created in frame mode; applet mode uses the applet's own content pane and layered pane.
	 */
	private JFrame _frame = null;
	
	/**
	 * Tiled background pane with null layout; every screen is added to and removed from this one
	 * container, so hideAllGUI can clear it.
	 */
	private JLayeredPane _newContentPane = null;
	
	private DisabledPanel _loginPanel = null;
	private LoginForm _loginForm = null;
	private SetupForm _setupForm = null;
	
	private DisabledPanel _gamePanel = null;
	private GameForm _gameForm = null;
	
	private CantConnectForm _ccForm = null;
	private DialogForm _dialog = null;
	
	/**
	 * Not placed in the content pane but in the layered pane at layer 1, so it draws above the
	 * game screen.
	 */
	private OSDPanel _osdPanel = null;
	
	/**
	 * Replaced by doLogin when switching between 2D and 3D maps; arrow-key state is forwarded to
	 * whichever panel is current.
	 */
	private BaseMapPanel _mapPanel = null;
	private FarmPanel _farmPanel = null;
	private PgrPanel _pgrPanel = null;
	private ClubPanel _clubPanel = null;
	private ChickenPanel _chickenPanel = null;
	private CharsheetPanel _charsheetPanel = null;
	
	private ConnectionThread _connectionThread = null;
	private Thread _keepAliveThread = null;
	private AnimatorThread _animatorThread = null;
	
	private ItemCTable _itemTable = null;
	private RpgItemCTable _rpgItemTable = null;
	
	/**
	 * Cookie-based in applet mode when cookies work, otherwise file-based; frame mode always uses
	 * the file.
	 */
	private LocalSaveManager _localSaveManager = null;
	
	/**
	 * Must be set before init, because createGUI, createThreads, getLayeredPane and
	 * translateLocation all branch on it.
	 */
	private boolean _isFrame = false;
	
	/**
	 * To test application as aplication
	 * @param args
	 */
	public static void main(String[] args)
	{
		// The preferred size and setIsFrame must come before init, so that init builds its own
		// JFrame instead of relying on a browser-hosted applet.
		GameClient c = new GameClient();
		c.setPreferredSize(new Dimension(900, 600));
		
		GameFrame.checkClipboardPermissionFile();
		
		c.setIsFrame();
		c.init();
	}
	
	/**
	 * Call this method on client application
	 */
	public void setIsFrame()
	{
		_isFrame = true;
	}
	
	public boolean isFrame()
	{
		return _isFrame;
	}
	
	public static GameClient getInstance()
	{
		return _instance;
	}
	
	@Override
	public JLayeredPane getLayeredPane()
	{
		// In frame mode the applet itself is never displayed, so overlay layers must go to the
		// frame's layered pane; hideAllGUI and hideGamePanel rely on this override when they call
		// this.getLayeredPane().
		if (_isFrame && _frame != null)
			return _frame.getLayeredPane();
		
		return super.getLayeredPane();
	}

	/**
	 * Like the other static getters, this throws a NullPointerException if no instance exists, and
	 * returns null for fields not yet built by createGUI.
	 */
	public static ConnectionThread getConnectionThread()
	{
		return _instance._connectionThread;
	}
	
	public static LocalSaveManager getSaveManager()
	{
		return _instance._localSaveManager;
	}
	
	public static AnimatorThread getAnimatorThread()
	{
		return _instance._animatorThread;
	}
	
	public static ItemCTable getItemTable()
	{
		return _instance._itemTable;
	}
	
	public static RpgItemCTable getRpgItemTable()
	{
		return _instance._rpgItemTable;
	}
	
	public static StatusPanel getStatusPanel()
	{
		// Returns null until createGUI has built the game form, so callers may ask before the GUI
		// exists.
		if (_instance._gameForm == null)
			return null;
		
		return _instance._gameForm.getStatusPanel();
	}
	
	public static WarehousePanel getWarehousePanel()
	{
		if (_instance._gameForm == null)
			return null;
		
		return _instance._gameForm.getWarehousePanel();
	}
	
	public static GameForm getGameForm()
	{
		return _instance._gameForm;
	}
	
	public static OSDPanel getOSD()
	{
		return _instance._osdPanel;
	}
	
	public static FarmPanel getFarmPanel()
	{
		return _instance._farmPanel;
	}
	
	public static PgrPanel getPgrPanel()
	{
		return _instance._pgrPanel;
	}
	
	public static ClubPanel getClubPanel()
	{
		return _instance._clubPanel;
	}
	
	public static ChickenPanel getChickenPanel()
	{
		return _instance._chickenPanel;
	}
	
	public static CharsheetPanel getCharsheetPanel()
	{
		return _instance._charsheetPanel;
	}
	
	public static BaseMapPanel getMapPanel()
	{
		return _instance._mapPanel;
	}
	
	/**
	 * Converts a screen position to one relative to the content area. In frame mode the origin is
	 * the frame's corner plus its insets; for example, a frame at (100,50) with top inset 30 and
	 * left inset 8 turns screen point (300,200) into (300-108, 200-80) = (192,120).
	 */
	public static Point translateLocation(int onScreenX, int onScreenY)
	{
		Point os = null;
		if (_instance._isFrame)
		{
			os = _instance._frame.getLocationOnScreen();
			os.y += _instance._frame.getInsets().top;
			os.x += _instance._frame.getInsets().left;
		}
		else
			os = _instance.getLocationOnScreen();
		
		return new Point(onScreenX - os.x, onScreenY - os.y);
	}
	
	/**
	 * Returns false instead of throwing when there is no client or no connection yet; otherwise it
	 * returns the connection thread's own result.
	 */
	public static boolean sendPacket(ClientBasePacket packet)
	{
		if (_instance == null)
			return false;
		
		if (_instance._connectionThread == null)
			return false;
		
		return _instance._connectionThread.sendPacket(packet);
	}
	
	@Override
	public void init()
	{
		// A second init while another instance is live only sets the load-error flag and warns, so
		// the later destroy of this object leaves the running instance alone.
		if (_instance != null)
		{
			_log.info("_instance != null");
			
			_loadError = true;
			JOptionPane.showMessageDialog(null, "Odśwież stronę lub zamknij i otwórz ponownie kartę przeglądarki.", "Problem podczas uruchamiania.!", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (PlayerStatus.hasInstance())
			_log.info("PlayerStatus.hasInstance()");
		
		try
		{
			_log.info("Initializing");
			// Assigned before the EDT work and cleared again if resources are missing or anything
			// throws, so a later init can try again.
			_instance = this;
			
			setFocusable(true);
			
			// invokeAndWait builds all Swing state on the EDT and blocks init until it is done, so
			// the GUI and threads exist by the time init returns.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					// Without loaded resources nothing is built; the error flag makes destroy skip
					// teardown.
					if (GameResources.getInstance() == null)
					{
						_loadError = true;
						_instance = null;
						return;
					}
					
					// The item tables are created before createGUI, so forms built there can
					// already reach them through the static getters.
					_itemTable = new ItemCTable();
					_rpgItemTable = new RpgItemCTable();
					
					createGUI();
					createThreads();
				}
			});
		}
		catch (Exception e)
		{
			// Catches exceptions thrown inside the runnable, which invokeAndWait wraps, as well as
			// interruption of the wait.
			System.err.println("createGUI didn't complete successfully");
			e.printStackTrace();
			System.err.println(e.toString());
			_loadError = true;
			_instance = null;
		}
	}
	
	@Override
	public void start()
	{
		requestFocus();
	}
	
	@Override
	public void stop()
	{
		// unused
	}
	
	@Override
	public void destroy()
	{
		_log.info("Destroy");
		if (_loadError)
			return;
		
		// Removing the dispatcher first stops key events from reaching a map panel that is being
		// torn down.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
		_keepAliveThread.interrupt();
		_connectionThread.interrupt();
		// Clearing the field also ends the keep-alive loop, which reads this field again on each
		// pass.
		_connectionThread = null;
		_animatorThread.interrupt();
		_animatorThread = null;
		_itemTable = null;
		_rpgItemTable = null;
		GameResources.remove();
		
		// A cleared instance lets a fresh init pass its guard.
		_instance = null;
	}
	
	private void createGUI()
	{
		if (!_isFrame)
		{
			_log.info("GameCookieManager");
			// Cookies are keyed on the host the applet was loaded from; when they don't work,
			// settings fall back to the config file.
			GameCookieManager gcm = new GameCookieManager(this.getCodeBase().getHost());
			if (gcm.isWorking())
			{
				_localSaveManager = gcm;
			}
			else
			{
				_localSaveManager = new GameCfgFileManager();
			}
		}
		else
		{
			_log.info("GameCfgFileManager");
			_localSaveManager = new GameCfgFileManager();
		}
		
		// Reads the default text anti-aliasing hint from a plain label's font metrics and hands it
		// to Util, so custom-drawn text matches standard Swing text.
		JLabel label = new JLabel();
		FontMetrics fm = label.getFontMetrics(label.getFont());
		Object aaHintValue = fm.getFontRenderContext().getAntiAliasingHint();
		Util.setTextAntiAliasing(aaHintValue);
		
		// UIManager defaults are read when components are created, so this must run before any
		// form with a combo box is built.
		UIManager.getDefaults().put("ComboBox.background", new Color(200, 183, 153));
		
		_animatorThread = new AnimatorThread();
		
		_newContentPane = new TiledPanel(GameResources.getInstance().G_BCK_GAMEBCKGRND);
		_newContentPane.setOpaque(true); //content panes must be opaque
		_newContentPane.setLayout(null);
		_newContentPane.setPreferredSize(new Dimension(900, 600));
		_newContentPane.setSize(900, 600);
		
		if (_isFrame)
		{
			_frame = new JFrame();
			_frame.setLayout(null);
			// The explicit size only feeds the centering below; pack then resizes the frame from
			// the content pane's preferred size plus the window decorations. On a 1920x1080 screen
			// the origin is ((1920-900)/2, (1080-620)/2) = (510,230).
			_frame.setPreferredSize(new Dimension(900, 620));
			_frame.setSize(900, 620);
			
			_frame.setTitle("PGR Online");
			_frame.setResizable(false);
			Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (int) ((dimension.getWidth() - _frame.getWidth()) / 2);
			int y = (int) ((dimension.getHeight() - _frame.getHeight()) / 2);
			_frame.setLocation(x, y);
			_frame.setIconImage(GameResources.getInstance().G_ELE_MAINICO);
			// JFrame runs window listeners before its default close action, so windowClosing calls
			// destroy before the JVM exits.
			_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			_frame.setContentPane(_newContentPane);
			_frame.pack();
			_frame.setVisible(true);
			_frame.addWindowListener(this);
			_frame.pack();
		}
		else
		{
			_log.info("newContentPane");
			setContentPane(_newContentPane);
		}
		
		Config3D.getInstance(); // initialize "global static" variable
		
		_loginForm = new LoginForm(); // sizes from editor, cannot be modified
		_setupForm = new SetupForm(); // sizes from editor, cannot be modified
		_loginPanel = new DisabledPanel(_loginForm);
		
		_osdPanel = new OSDPanel();
		// NOTE: Initialize MapPanel for Singleton support via BaseTerrainMap
		BaseTerrainMap.setMainInstance(false);
		_mapPanel = new MapPanel(); // sizes from editor, cannot be modified
		_farmPanel = new FarmPanel(); // sizes from editor, cannot be modified
		_pgrPanel = new PgrPanel(); // sizes from editor, cannot be modified
		_clubPanel = new ClubPanel();
		_chickenPanel = new ChickenPanel();
		_charsheetPanel = new CharsheetPanel();
		
		// Only the map, farm, PGR and club panels get the upper shadow; the chicken and charsheet
		// panels keep the default.
		_mapPanel.setUpperShadow(true);
		_farmPanel.setUpperShadow(true);
		_pgrPanel.setUpperShadow(true);
		_clubPanel.setUpperShadow(true);
		
		// The game form is given each content panel here; doLogin later replaces only its map
		// panel through setMapPanel and reset.
		_gameForm = new GameForm(); // sizes from editor, cannot be modified
		_gamePanel = new DisabledPanel(_gameForm);
		_gameForm.setMapPanel(_mapPanel);
		_gameForm.setFarmPanel(_farmPanel);
		_gameForm.setPgrPanel(_pgrPanel);
		_gameForm.setClubPanel(_clubPanel);
		_gameForm.setChickenPanel(_chickenPanel);
		_gameForm.setCharsheetPanel(_charsheetPanel);
		
		_ccForm = new CantConnectForm(); // sizes from editor, cannot be modified
		_dialog = new DialogForm(); // sizes from editor, cannot be modified
		
		_log.info("Forms");
		
		// A global dispatcher sees key events whatever component has focus, so arrow keys reach
		// the map panel even while another control is focused.
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.addKeyEventDispatcher(this);
	}
	
	/**
	 * "test" button only
	 */
	public void showtestButton()
	{
		try
		{
			// Same pattern as the other screen methods: Swing work happens directly on the EDT,
			// and from any other thread the method reruns itself there with invokeAndWait.
			if (SwingUtilities.isEventDispatchThread())
			{
				AnimatedTutorialNew atn = new AnimatedTutorialNew();
				atn.setTutorialActive();
				_newContentPane.add(atn);
				atn.setBounds(0, 0, 80, 40);
				
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						// run the same method again, on the EDT
						showtestButton();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void createThreads()
	{
		_log.info("connectionThread");
		_connectionThread = new ConnectionThread();
		// The host comes from the pgr.host system property with a built-in default, but in applet
		// mode the applet's code base host always replaces it.
		String host = System.getProperty("pgr.host", "game-server.example");
		if (!_isFrame)
		{
			host = this.getCodeBase().getHost();
		}
		_connectionThread.setServer(host);
		
		_log.info("Starting");
		_connectionThread.start();
		
		// keep sending alive packet, even when panel are not visible/resumed/etc.
		createKeepAliveSendingThread();
		
		_log.log(Level.WARNING, "createThreads finished");
	}
	
	public void createKeepAliveSendingThread()
	{
		// Each pass reads _connectionThread into a local variable and stops once the field is null
		// or that thread is interrupted, then sleeps 200 ms; exceptions from sleep are swallowed
		// and the loop continues.
		_keepAliveThread = new Thread()
		{
			@Override
			public void run()
			{
				ConnectionThread ct;
				while (!interrupted() && (ct = _connectionThread) != null && !ct.isInterrupted())
				{
					ct.sendKeepAlivePacket();
					try
					{
						Thread.sleep(200);
					}
					catch (Exception e)
					{
					}
				}
				
			}
		};
		_keepAliveThread.start();
	}
	
	/**
	 * show setup window
	 */
	public void showSetupWindow()
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{	
				// hideAllGUI runs first so that only the setup form sits in the content pane;
				// reloadSetup refreshes its fields from the current settings before it is shown.
				hideAllGUI();
				_setupForm.reloadSetup();
				_setupForm.setVisible(true);
				_newContentPane.add(_setupForm);
				_setupForm.palceOnCenter(_newContentPane);	
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						showSetupWindow();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * login window in few conditions
	 */
	public void showLoginWindow()
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				hideAllGUI();
				_loginForm.clearLogin();
				// While a disconnect dialog is active, the login form stays disabled and hidden
				// and the dialog is repainted over it; otherwise the panel and form are enabled
				// for a new attempt.
				if (RTDDisconnected.getActiveInstance() == null)
				{
					_loginPanel.setEnabled(true); // a login cut off by a dropped connection left it disabled
					_loginForm.enableAll();
					_loginForm.setVisible(true);
				}
				else
				{
					_loginForm.disableAll();
					_loginForm.setVisible(false);
					RTDDisconnected.getActiveInstance().repaint();
				}
				_newContentPane.add(_loginPanel);
				_loginPanel.palceOnCenter(_newContentPane);
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						showLoginWindow();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void enableLoginIfPossible()
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				// Only acts when the login panel is the screen currently in the content pane, so a
				// late call cannot bring login controls up over another screen.
				if (_loginPanel.getParent() == _newContentPane)
				{
					_loginForm.enableAll();
					_loginForm.setVisible(true);
				}
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						enableLoginIfPossible();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public DisabledPanel getGamePanel()
	{
		return _gamePanel;
	}
	
	public void repaintGUI()
	{
		_newContentPane.repaint();
	}
	
	public void showGameWindow()
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				hideAllGUI();
				_newContentPane.add(_gamePanel);
				_gamePanel.palceOnCenter(_newContentPane);
				
				// showMap runs after the game panel is added, so the map shows within the panel
				// already placed on the content pane.
				_gameForm.showMap();
				
				JLayeredPane lp = null;
				if (_isFrame)
				{
					lp = _frame.getLayeredPane();
				}
				else
				{
					lp = this.getLayeredPane();
				}
				
				if (lp != null)
				{
					// Layer 1 sits above the default layer 0 that holds the content pane, so the
					// OSD covers the whole 900x600 game area set by the bounds below.
					lp.add(_osdPanel, new Integer(1));
				}
				
				_osdPanel.setBounds(0, 0, _newContentPane.getPreferredSize().width, _newContentPane.getPreferredSize().height);
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						showGameWindow();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * show/hide dialog with specific text
	 * @param show
	 * @param ingame
	 * @param msg
	 */
	public void dialogShowHide(boolean show, boolean ingame, String msg, DialogForm.DialogBtns btns, DialogFunctions funct)
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				if (show)
				{
					// The dialog is shown on the content pane with a null DisabledPanel; hiding
					// only removes it from the content pane without a repaint.
					DisabledPanel p = null;
					
					_dialog.show(_newContentPane, p, msg, btns, funct);
				}
				else
				{
					_newContentPane.remove(_dialog);
				}
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						dialogShowHide(show, ingame, msg, btns, funct);
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void showConnectingWindow()
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				hideAllGUI();
				_newContentPane.add(_ccForm);
				_ccForm.palceOnCenter(_newContentPane);
				// Any open rich dialog is force-closed except the disconnect dialog, which stays
				// up while reconnecting.
				RichDialog instance = RichDialog.getActiveInstance();
				if (instance != null && !(instance instanceof RTDDisconnected))
					instance.forceClose();
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						showConnectingWindow();
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void doLogin(int type)
	{
		_loginPanel.setEnabled(true);
		_loginForm.enableAll();
		
		// disable all panels
		hideAllGUI();
		
		// A type above zero only hides every screen and leaves the map untouched; zero or below
		// goes on to choose the map and show the game.
		if (type > 0)
			return;
		
		Config3D c3d = Config3D.getInstance();
		// Tests the current terrain-map singleton, not the panel. Current 3D with 2D configured
		// gives a new 2D panel; current 2D with 3D configured and available gives a new 3D panel;
		// 3D in both gives a fresh 3D panel. Any other case keeps the current panel.
		boolean is3dnow = (BaseTerrainMap.getInstance() instanceof TerrainMap3D);
		if (is3dnow && !c3d.isMap3D())
		{
			if (_mapPanel instanceof MapPanel3D)
			{
				((MapPanel3D) _mapPanel).shutdown();
			}
			
			// set main instance boolean status
			BaseTerrainMap.setMainInstance(false);
			_mapPanel = new MapPanel();
			_gameForm.setMapPanel(_mapPanel);
			_gameForm.reset();
		}
		else if (!is3dnow && c3d.isMap3D() && c3d.isAvailable())
		{
			// The main-instance flag is set before the new panel is built, matching the singleton
			// note in createGUI.
			BaseTerrainMap.setMainInstance(true);
			_mapPanel = new MapPanel3D();
			_gameForm.setMapPanel(_mapPanel);
			_gameForm.reset();
		}
		else if (is3dnow && c3d.isMap3D())
		{
			if (_mapPanel instanceof MapPanel3D)
			{
				((MapPanel3D) _mapPanel).shutdown();
			}
			BaseTerrainMap.setMainInstance(true);
			_mapPanel = new MapPanel3D();
			_gameForm.setMapPanel(_mapPanel);
			_gameForm.reset();
		}
		
		// Runs in every case, even when the panel was kept, so the map state starts fresh for the
		// new login.
		TerrainMap.getInstance().reinitialize();
		
		// enable game panel
		showGameWindow();
	}
	
	public void hideAllGUI()
	{
		if (_mapPanel instanceof MapPanel3D)
		{
			((MapPanel3D) _mapPanel).suspend();
		}
		
		// Container.remove does nothing for a component that isn't a child, so every screen can be
		// removed without checking which one is shown.
		_newContentPane.remove(_ccForm);
		_newContentPane.remove(_loginPanel);
		_newContentPane.remove(_setupForm);
		_newContentPane.remove(_gamePanel);
		_newContentPane.remove(_osdPanel);
		RichDialog.clearStack();
		
		JLayeredPane lp = this.getLayeredPane();
		if (lp != null)
		{
			// Restores the normal pointer if the game had swapped in the blank cursor; any other
			// custom cursor is left as it is.
			if (lp.getCursor() == GameResources.getInstance().BLANK_CURSOR)
			{
				lp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			
			lp.remove(_osdPanel);
		}
		
		_newContentPane.repaint();
	}
	
	/**
	 * hide gamepanel - use when showing forms
	 */
	public void hideGamePanel()
	{
		// Unlike hideAllGUI, this leaves the login, setup and connecting forms and the rich-dialog
		// stack as they are, and only takes the game panel and OSD away.
		if (_mapPanel instanceof MapPanel3D)
		{
			((MapPanel3D) _mapPanel).suspend();
		}
		
		_newContentPane.remove(_gamePanel);
		_newContentPane.remove(_osdPanel);
		
		JLayeredPane lp = this.getLayeredPane();
		if (lp != null)
		{
			if (lp.getCursor() == GameResources.getInstance().BLANK_CURSOR)
			{
				lp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			
			lp.remove(_osdPanel);
		}
		
		_newContentPane.repaint();
	}
	
	public void setServers(String[] names, int[] ports)
	{
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				// The server list is set before showLoginWindow, which only clears the login
				// fields, so the list reaches the form shown next.
				_loginForm.setServerList(names, ports);
				showLoginWindow();
			}
			else
			{
				SwingUtilities.invokeAndWait(new Runnable()
				{
					@Override
					public void run()
					{
						setServers(names, ports);
					}
				});
			}
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendLoginPassword(final String login, final String password, final int port)
	{
		// Runs on its own thread because reconnecting and waiting for the handshake would
		// otherwise block the caller. It polls every 100 ms and gives up on a lost connection or
		// interruption; the boolean result of sendPacket is not checked.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				boolean rc = _connectionThread.reconnect(port);
				if (!rc)
					return;
				
				if (!_connectionThread.isHandshakeDone())
				{
					_connectionThread.sendHandshake();
				}
				while (!_connectionThread.isHandshakeDone())
				{
					// connection dropped before the handshake: the login window comes back with the server list
					if (!_connectionThread.isConnected(port))
						return;
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						return;
					}
				}
				
				CPLoginPlayer pack = new CPLoginPlayer(login, password);
				sendPacket(pack);
			}
		};
		t.start();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		if (e.getID() == KeyEvent.KEY_PRESSED)
			keyPressed(e);
		else if (e.getID() == KeyEvent.KEY_RELEASED)
			keyReleased(e);
		else if (e.getID() == KeyEvent.KEY_TYPED)
			keyTyped(e);
		// Returning false lets each event carry on to the focused component, so this dispatcher
		// only watches keys and never consumes them.
		return false;
	}
	
	// key state bits: 1 = up, 2 = down, 4 = left, 8 = right
	public void keyPressed(KeyEvent e)
	{
		if (_mapPanel == null)
			return;
		
		// Each arrow key sets its own flag independently, so holding two keys, such as up and
		// left, leaves both set until each is released.
		if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_LEFT, true);
		}
		if (e.getKeyCode() == KeyEvent.VK_UP)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_UP, true);
		}
		if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_RIGHT, true);
		}
		if (e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_DOWN, true);
		}
	}
	
	public void keyReleased(KeyEvent e)
	{
		if (_mapPanel == null)
			return;
		
		if (e.getKeyCode() == KeyEvent.VK_LEFT)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_LEFT, false);
		}
		if (e.getKeyCode() == KeyEvent.VK_UP)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_UP, false);
		}
		if (e.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_RIGHT, false);
		}
		if (e.getKeyCode() == KeyEvent.VK_DOWN)
		{
			_mapPanel.changeKeyState(MapPanel.KEY_DOWN, false);
		}
	}
	
	public void keyTyped(KeyEvent e)
	{
	}
	
	@Override
	public void windowClosing(WindowEvent e)
	{
		// Runs the same teardown as the applet lifecycle before the frame's exit-on-close ends the
		// JVM.
		destroy();
	}

	@Override
	public void windowActivated(WindowEvent e)
	{
		if (_mapPanel instanceof MapPanel3D)
		{
		}
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		// silently ignored		
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
		if (_mapPanel instanceof MapPanel3D)
		{
		}
	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
		// silently ignored
	}

	@Override
	public void windowIconified(WindowEvent e)
	{
		// silently ignored
	}

	@Override
	public void windowOpened(WindowEvent e)
	{
		// Moves keyboard focus to the map panel once the frame first opens.
		_mapPanel.requestFocus();
	}
}
