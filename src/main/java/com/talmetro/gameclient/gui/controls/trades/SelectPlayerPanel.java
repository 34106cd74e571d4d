/*
 * Lets the user search for a host player by name, pick one of that player's locations from a combo
 * box, and then report the choice as "playerId,mapObjId" through getValue. Pressing Enter or the
 * search button runs a server transaction, and its reply fills the player fields and the location
 * list. Choosing a location switches the panel into selected mode and notifies the attached
 * controller. The fields _playerId and _selected decide which child components are visible and
 * which of the two paint modes runs. start() can jump straight to selected mode when locations
 * were set beforehand and setSelectOnStart(true) was called.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.gui.controls.ui.MyComboBoxUI;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.network.clientpacket.CPTReqPlayerPgrList;
import com.talmetro.gameclient.network.serverpacket.SPTPlayerPgrList;
import com.talmetro.gameclient.types.PacketType;
import com.talmetro.gameclient.util.TextFieldFilter;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**	Panel pozwalający wybrać gracza oraz jego lokalizację, np. do wysyłki towarów.<br>
 * Zwraca string: playerId,objectMapId lub pustą wartość.<br>
 */
public class SelectPlayerPanel extends BaseHtmlObject implements KeyListener
{
	//-------------------------------------------------------------------------
	//	STALE
	//-------------------------------------------------------------------------
	private final static String NAZWA = 		"1. Podaj imię gospodarza:";
	private final static String LOKACJA = 		"2. Wybierz lokalizację:";
	/**
	 * Drawn in red, centered to the right of the name field, while _playerId is zero; its width is
	 * measured once on first paint.
	 */
	private final static String NOTFOUND = 		"Nie ma gospodarza o takim imieniu!";
	private final static String SEND = 			"Przygotuj towary do wysyłki.";
	private final static String TIME = 			"Czas:";
	
	/**
	 * One parsed location entry; _time is divided by 1000 before Util.toTimeString formats it for
	 * display.
	 */
	private class PlayerLocation
	{
		private String _name;
		private int _mapObjId;
		private int _posX;
		private int _posY;
		private long _time;
		
		public PlayerLocation(String name, int mapObjId, int posX, int posY, long time)
		{
			_name = name;
			_mapObjId = mapObjId;
			_posX = posX;
			_posY = posY;
			_time = time;
		}
	}
	
	//-------------------------------------------------------------------------
	//	ZMIENNE PRYWATNE
	//-------------------------------------------------------------------------
	private boolean _selected = false;
	private String _playerName;
	private int _playerLevel;
	private int _playerId;
	/**
	 * Read only by start(); nothing else changes it after construction.
	 */
	private boolean _selectOnStart=false;
	/**
	 * Entries are kept in the same order as the combo items built from them, so a combo index is
	 * used directly as an index here.
	 */
	private ArrayList<PlayerLocation> _locations;
	private PlayerLocation _selLocation=null;
	private Color _color;
	
	//-------------------------------------------------------------------------
	//	Referencje do komponentow
	//-------------------------------------------------------------------------
	private JTextField 		_ePlayerName;
	private JButton 		_btnSearch;
	private JComboBox<String>		_cbLocation;
	/**
	 * A single shared placeholder model; other methods compare against it by identity (==) to
	 * detect that there are no usable locations.
	 */
	private DefaultComboBoxModel<String> _emptyCBList;
	private JButton			_btnSelect;
	
	//-------------------------------------------------------------------------
	//	Zmienne do rysowania
	//-------------------------------------------------------------------------
	private FontMetrics _metrics=null;
	private int _normalHei=0;
	private int _notFoundWid=0;
	private int _sendWid=0;
	private int _timeWid=0;
	private Font _fontNormal=null;
	private Font _fontSmall=null;
	
	/**	Tworzy nowy panel.
	 */
	public SelectPlayerPanel(Color color)
	{
		super();
		// With no layout manager, every child is placed with explicit setBounds calls.
		setLayout(null);
		
		setBackground(color);
		_color=color;
		_locations = new ArrayList<PlayerLocation>();
		_emptyCBList = new DefaultComboBoxModel<String>(new String[] { "Brak" });
		_fontNormal = GameResources.getInstance().FONT_HTML;
		_fontSmall = new Font(_fontNormal.getName(), _fontNormal.getStyle(),9);
		
		// inicjalizacja
		_ePlayerName = new JTextField();
		_ePlayerName.setBackground(color);
		_ePlayerName.setToolTipText("");
		_ePlayerName.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
		add(_ePlayerName);
		_ePlayerName.setBounds(10, 18, 140, 16);
		// The filter limits the allowed characters; it serves as both the document and a key
		// listener, so it is registered twice.
		TextFieldFilter lfilter = new TextFieldFilter("abcdefghijklmnopqrstuvwxyzęóąśłżźćńABCDEFGHIJKLMNOPQRSTUVWXYZĘÓĄŚŁŻŹĆŃ0123456789 .", 45);
		_ePlayerName.setDocument(lfilter);
		_ePlayerName.addKeyListener(lfilter);
		// This panel's own keyTyped starts a search on Enter.
		_ePlayerName.addKeyListener(this);
		_ePlayerName.setFont(GameResources.getInstance().FONT_STANDARD);
		
		_btnSearch = new JButton();
		_btnSearch.setBackground(new Color(255,153,0));
		_btnSearch.setFont(_fontSmall);
		_btnSearch.setText("Szukaj");
		_btnSearch.setToolTipText("");
		add(_btnSearch);
		_btnSearch.setBounds(10, 38, 140, 16);
		// Replaces the small font set a few lines above, so the button ends up in FONT_STANDARD_B.
		_btnSearch.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnSearch.setUI(MyButtonUI.createUI());
		_btnSearch.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { btnSearchClicked(); }; } );
		
		_cbLocation = new JComboBox<String>();
		_cbLocation.setUI(new MyComboBoxUI(color));
		_cbLocation.setBackground(color);
		_cbLocation.setModel(_emptyCBList);
		add(_cbLocation);
		_cbLocation.setBounds(180, 18, 140, 16);
		_cbLocation.setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
		_cbLocation.setFont(GameResources.getInstance().FONT_STANDARD);
		// Repaint on every selection change so the time label below follows the chosen location.
		_cbLocation.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { repaint(); }; } );
		
		_btnSelect = new JButton();
		_btnSelect.setBackground(new Color(255,153,0));
		_btnSelect.setFont(_fontSmall);
		_btnSelect.setText("Wybierz");
		_btnSelect.setToolTipText("");
		add(_btnSelect);
		_btnSelect.setBounds(180, 38, 140, 16);
		_btnSelect.setFont(GameResources.getInstance().FONT_STANDARD_B);
		_btnSelect.setUI(MyButtonUI.createUI());
		_btnSelect.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { btnSelectClicked(); }; } );
		
		Util.activateCompAntiAliasing(_ePlayerName);
		// Runs updateGUI; with _playerId still zero, only the name field and the search button are
		// visible.
		setSelected(false);
	}
	
	/**	Wywoływane po wczytaniu wszystkich obiektów. W tym miejscu sprawdzamy, czy powinien zostać wybrany domyślnie gospodarz.
	 * <br>Jeśli true - to panel przejdzie od razu do stanu Selected
	 */
	public void start()
	{
		if (!_selectOnStart) return;
		btnSelectClicked();
	}
	
	/**	Ustawia, czy panel ma się samoczynnie znaleźć w stanie Selected przy starcie (wywołaniu start()
	 * Domyślnie false.
	 */
	public void setSelectOnStart(boolean val)
	{
		_selectOnStart = val;
	}
	
	/**	Ustawia nazwę gracza.
	 */
	public void setPlayerName(String name)
	{
		_playerName = name;
		_ePlayerName.setText(name);
		// Refreshes visibility in case a player id was already set.
		updateGUI();
	}
	
	/**	Ustawia id gracza.
	 */
	public void setPlayerId(int id)
	{
		_playerId = id;
		// A non-zero id makes the location combo and the select button visible on the next
		// updateGUI.
		updateGUI();
	}
	
	/**	Ustawia poziom gracza.
	 */
	public void setPlayerLevel(int lvl)
	{
		_playerLevel = lvl;
	}
	
	/**	Zwraca poziom gracza.
	 */
	public int getPlayerLevel()
	{
		return _playerLevel;
	}
	
	/**	Ustawia lokalizacje.
	 */
	public void setLocations(String locStr)
	{
		// Tokens are read in groups of five: name,objectId,posx,posy,time. For example,
		// "Farm,12,3,4,60000" gives one entry shown as "[3,4] Farm". An incomplete trailing group
		// is dropped.
		_locations.clear();
		// string ma format nazwa,objectId,posx,posy,time
		StringTokenizer dat = new StringTokenizer(locStr, ",");
		for(;;)
		{
			String name, id, px, py, tme;
			
			if (!dat.hasMoreElements()) break;
			name = dat.nextToken();
			
			if (!dat.hasMoreElements()) break;
			id = dat.nextToken();
			
			if (!dat.hasMoreElements()) break;
			px = dat.nextToken();
			
			if (!dat.hasMoreElements()) break;
			py = dat.nextToken();
			
			if (!dat.hasMoreElements()) break;
			tme = dat.nextToken();				
			
			try
			{
				PlayerLocation loc = new PlayerLocation(name, Integer.parseInt(id), Integer.parseInt(px), Integer.parseInt(py), Long.parseLong(tme));
				_locations.add(loc);
			}
			catch(Exception e)
			{
				// On the first number that fails to parse, the method returns right away. Entries
				// parsed so far stay in _locations, but the combo model and the GUI are not
				// updated.
				return;
			}
		}
		
		// An empty list, or a first entry with map object id 0, falls back to the placeholder
		// model, which also disables the select button.
		if (_locations.size() == 0 || _locations.get(0)._mapObjId==0)
		{
			_cbLocation.setModel(_emptyCBList);
			updateGUI();
			return;
		}
		
		String[] locations;
		locations= new String[_locations.size()];
		for (int i=0; i<_locations.size(); i++)
		{
			PlayerLocation loc = _locations.get(i);
			if (loc == null)
			{
				locations[i]="";
				continue;
			}
			locations[i]="["+loc._posX+","+loc._posY+"] "+loc._name;
		}
		
		_cbLocation.setModel(new DefaultComboBoxModel<String>(locations));
		updateGUI();
	}
	
	/**	Zwraca value.
	 */
	@Override
	public String getValue()
	{
		// Empty until a location has been chosen; for example, player 7 with map object 12 gives
		// "7,12".
		if (!_selected) return "";
		if (_selLocation == null) return "";
		return ""+_playerId+","+_selLocation._mapObjId;
	}
	
	/**	Ustawia value. Nie używane.
	 */
	@Override
	public void setValue(String val)
	{
	}

	/**	Ustawia stan wyboru i odświeża GUI.
	 */
	private void setSelected(boolean state)
	{
		_selected = state;
		updateGUI();
	}
	
	/**	Uaktualnia wygląd GUI w zależności od stanów.
	 */
	private void updateGUI()
	{
		_ePlayerName.setVisible(!_selected);
		_btnSearch.setVisible(!_selected);
		// The location controls appear only once a player has been found or set.
		_cbLocation.setVisible(!_selected && _playerId != 0);
		_btnSelect.setVisible(!_selected && _playerId != 0);
		// Enabled only when the combo holds a real location list rather than the placeholder.
		_btnSelect.setEnabled(_cbLocation.getModel()!=_emptyCBList);
		repaint();
	}
	
	/**	Wywoływane po naciśnięciu przycisku.
	 */
	private void btnSelectClicked()
	{
		// The combo index maps to _locations; an empty combo returns -1 and is rejected.
		int id = _cbLocation.getSelectedIndex();
		if (id < 0 || id >= _locations.size()) return;
		_selLocation = _locations.get(id);
		if (_selLocation == null) return;
		setSelected(true);
		repaint();
		
		// Lets the controller react to the choice, for example by enabling the other controls it
		// manages.
		if (_controller != null) _controller.updateController(this);
	}
	
	/**	Wyszukiwanie gracza.
	 */
	private void btnSearchClicked()
	{
		CPTReqPlayerPgrList pack = new CPTReqPlayerPgrList(_ePlayerName.getText());
		ServerBasePacket ret = null;
		
		// The reply is cast to SPTPlayerPgrList below.
		ret = GameClient.getConnectionThread().sendPacketTransaction(pack, PacketType.CPT_REQ_PL_PGR_LIST); // transakcja: Send Packet I Receive
		// With no reply from the server, all player state stays as it was.
		if (ret == null) return;	// brak odpowiedzi serwera

		SPTPlayerPgrList pl = (SPTPlayerPgrList)ret;
		_playerId = pl.getPlayerId();
		// An id of zero means no such player; the name and level are cleared, and the edit painter
		// shows NOTFOUND.
		if (_playerId != 0)
		{
			_playerName = pl.getPlayerName();
			_ePlayerName.setText(_playerName);
			_playerLevel = pl.getPlayerLevel();
		}
		else
		{
			_playerName = "";
			_playerLevel = 0;
		}
		
		// The extra updateGUI covers the path where setLocations returns early on a parse error
		// without refreshing.
		setLocations(pl.getList());
		updateGUI();
	}

	//-------------------------------------------------------------------------
	//	Rysowanie
	//-------------------------------------------------------------------------
	@Override
	protected void paintComponent(Graphics g)
	{
		Util.activateAntiAliasing(g);
		super.paintComponent(g);
		
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		g.drawLine(0, 0, getSize().width, 0);
		g.drawLine(0, 0, 0, getSize().height);
		
		// Bottom and right edges use size minus 1 because the last visible pixel sits at width-1
		// and height-1.
		g.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
		g.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height - 1);
		
		if (_metrics == null)
		{
			_metrics = g.getFontMetrics(_fontNormal);
			_normalHei = _metrics.getHeight();
			_notFoundWid = _metrics.stringWidth(NOTFOUND);
			_sendWid = _metrics.stringWidth(SEND);
			_timeWid = _metrics.stringWidth(TIME);
		}
		
		// _selected chooses between the summary view and the edit view.
		if (_selected) paintSelectedMode(g);
		else paintEditingMode(g);
	}
	
	/**	Rysuje zawartość w trybie edycji. Wołane z paintComponent.
	 */
	protected void paintEditingMode(Graphics g)
	{
		//--------------------------------------------------------
		//	Napis 1: Podaj imię
		//--------------------------------------------------------
		g.setFont(_fontSmall);
		g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
		int x=_ePlayerName.getLocation().x;
		int y=_ePlayerName.getLocation().y;
		// Drawn with its baseline 3 pixels above the field's top edge, so the label sits just over
		// it.
		g.drawString(NAZWA, x, y-3);
		
		if (_playerId!=0)
		{
			//	Lista lokalizacji
			x=_cbLocation.getLocation().x;
			y=_cbLocation.getLocation().y;
			g.drawString(LOKACJA, x, y-3);
			
			// Czas
			int id = _cbLocation.getSelectedIndex();
			// Any of these early returns skips drawing the time label.
			if (id < 0 || id >= _locations.size()) return;
			PlayerLocation loc = _locations.get(id);
			if (loc == null) return;
			if (_cbLocation.getModel() == _emptyCBList) return;
			g.setFont(_fontNormal);
			x+=_cbLocation.getWidth();
			// Centers the text in the space to the right of the combo. For example, width 400, x
			// 320 and _timeWid 30 give 320+(400-320-30)/2=345.
			int xx = x+(getWidth()-x-_timeWid)/2;
			// The two-line block is centered vertically; the 4 shifts the first baseline down.
			int yy = 4+(getHeight()-_normalHei)/2;
			g.drawString(TIME, xx, yy);
			String time = Util.toTimeString(loc._time/1000);
			int wid = _metrics.stringWidth(time);
			xx = x+(getWidth()-x-wid)/2;
			// The second line sits one font height plus 1 pixel below the first.
			yy+= _normalHei+1;;
			g.drawString(time, xx, yy);
		}
		else
		{
			g.setFont(_fontNormal);
			g.setColor(Color.RED);
			
			x = _ePlayerName.getLocation().x + _ePlayerName.getWidth();
			y = _cbLocation.getLocation().y;
			
			g.drawString(NOTFOUND, x+(getWidth()-x-_notFoundWid)/2, y+13);
		}
	}
	
	/**	Rysuje zawartość w trybie SELECTED. Wołane z paintComponent.
	 */
	protected void paintSelectedMode(Graphics g)
	{
		g.setFont(_fontNormal);
		g.setColor(Color.BLACK);
		
		int x=(getWidth()-_sendWid)/2;
		int y=4+(getHeight()-_normalHei)/2;
		g.drawString(SEND, x, y);
		
		// _selLocation is non-null here, because _selected only becomes true after
		// btnSelectClicked has checked it.
		String trg = "Cel: ["+_selLocation._posX+","+_selLocation._posY+"] "+_selLocation._name;
		int wid = _metrics.stringWidth(trg);
		x=(getWidth()-wid)/2;
		y+=_normalHei+1;
		g.drawString(trg, x, y);
	}
	
	//-------------------------------------------------------------------------
	//	Obsługa klawiatury
	//-------------------------------------------------------------------------
	/**	Enter uruchamia wyszukiwanie gracza.
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (c == '\n')
		{
			// Consuming the Enter key stops it from being processed further before the search
			// runs.
			e.consume();
			btnSearchClicked();
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e)
	{
	}
	
	@Override
	public void keyReleased(KeyEvent e)
	{
	}
}
