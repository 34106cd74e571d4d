/*
 * Reads the player's status and copies it into the PlayerStatus singleton. Every packet carries
 * identity, money, experience, flags, access level, times and the active pgr id. When the
 * full-status flag is set it also carries the player's pgr and farm positions and the bonus data.
 * runImpl chooses how much to repaint, and if the active pgr changed it leaves a farm view for the
 * map or asks the server for the new pgr's building data.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.types.AccessLevel;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SPPlayerState extends ServerBasePacket
{
	private int _id;
	private String _name = null;
	private long _money;
	private int _scrapPts;
	private int _level;
	private String _levelName = null;
	private long _exp;
	private long _expToActLvl;
	private long _expNextLvl;
	private boolean _clubAvailable;
	private boolean _scrapAvailable;
	private boolean _arenaIcoState;
	private int _actPgrId;
	private boolean _fullStatus;
	private AccessLevel _accessLevel;
	private long _serverTime = 0;
	/**
	 * The delta is server time minus local time in milliseconds, so it is positive when the server
	 * is ahead; for example 10000 against 9000 gives 1000.
	 */
	private long _serverTimeDelta = 0; //delta between server time and client time
	private long _premiumExpires = 0;
	private long _adventureEnd = 0;
	
	//pgr list
	private ArrayList<PlayerStatus.MapObjectData> _pgrs = new ArrayList<PlayerStatus.MapObjectData>();
	//farm list
	private ArrayList<PlayerStatus.MapObjectData> _farms = new ArrayList<PlayerStatus.MapObjectData>();
	//bonus data and RPG
	private long _plainBonus = 0;
	private long _forestBonus = 0;
	private double _prodBonusMul = 1.0D;
	private int[] _itemIdBonus = null;

	public SPPlayerState(ByteBuffer input)
	{
		super(input);
	}

	@Override
	public void readImpl()
	{
		_id = readD();
		_name = readS();
		_money = readQ();
		_scrapPts = readD();
		_level = readD();
		_levelName = readS();
		_exp = readQ();
		_expToActLvl = readQ();
		_expNextLvl = readQ();
		_clubAvailable = readL();
		_scrapAvailable = readL();
		_arenaIcoState = readL();
		_accessLevel = AccessLevel.fromInt(readD());
		_premiumExpires = readQ();
		_adventureEnd = readQ();
		_serverTime = readQ();
		// The delta is taken when the packet is read, so any wait before runImpl does not change
		// it.
		_serverTimeDelta = _serverTime - System.currentTimeMillis();
		_actPgrId = readD();
		_fullStatus = readL();
		
		// A brief status ends here: both lists stay empty and the bonus fields keep their
		// defaults.
		if (!_fullStatus)
			return;

		int objId = 0;
		int parentId = 0;
		int posX = 0;
		int posY = 0;
		String name = null;
		PlayerStatus.MapObjectData obj = null;
		
		// Each pgr entry is id, x, y and name; unlike farms, it is built with the loop index, the
		// constant 1 and parent 0.
		int objCnt = readC();
		
		for (int i = 0; i < objCnt; i++)
		{
			objId = readD();
			posX = readD();
			posY = readD();
			name = readS();
			obj = PlayerStatus.getInstance().new MapObjectData(objId, posX, posY, i, 1, 0, name);
			_pgrs.add(obj);
		}
		
		objCnt = readC();
		
		// Farm entries also carry a parent id, read right after the object id, and use the
		// constant 2 where pgr entries use 1.
		for (int i = 0; i < objCnt; i++)
		{
			objId = readD();
			parentId = readD();
			posX = readD();
			posY = readD();
			name = readS();
			obj = PlayerStatus.getInstance().new MapObjectData(objId, posX, posY, 0, 2, parentId, name);
			_farms.add(obj);
		}
		_prodBonusMul = readF();
		_plainBonus = readQ();
		_forestBonus = readQ();
		int cnt = readC();
		_itemIdBonus = new int[cnt];
		for(int i=0; i<cnt; i++)
			_itemIdBonus[i] = readC();
	}

	@Override
	public void runImpl()
	{
		PlayerStatus ps = PlayerStatus.getInstance();
		
		ps.setPlayerId(_id);
		ps.setName(_name);
		ps.setMoney(_money);
		ps.setScrapPts(_scrapPts);
		ps.setLevel(_level, _levelName);
		ps.setExp(_exp);
		ps.setExpStartLvl(_expToActLvl);
		ps.setExpNextLvl(_expNextLvl);
		ps.setClubAvailable(_clubAvailable);
		ps.setScrapAvailable(_scrapAvailable);
		ps.setArenaIcoEnabled(_arenaIcoState);
		ps.setAccessLevel(_accessLevel);
		ps.setPremiumExpirationTime(_premiumExpires);
		ps.setAdventureTimeEnd(_adventureEnd);
		ps.setServerTimeDelta(_serverTimeDelta);
		
		// The previous selection is kept before any change, so the navigation check at the end
		// compares the old and new ids.
		int pgr = ps.getSelectedPgrId();
		
		if (_fullStatus)
		{
			//server sent complete player status, update everything including buildings and bonus data
			ps.setBuildings(_pgrs, _farms);
			ps.setSelectedPgrId(_actPgrId);
			TerrainMap.getInstance().repaintMap();
			GameClient.getInstance().repaintGUI();
			_pgrs.clear();
			_farms.clear();
			ps.setBonusData(_prodBonusMul, _plainBonus, _forestBonus, _itemIdBonus);
		}
		else
		{
			// This branch has not changed the selection yet, so getSelectedPgrId still returns the
			// old id.
			if (ps.getSelectedPgrId() != _actPgrId)
			{
				//selected player pgr has changed
				ps.setSelectedPgrId(_actPgrId);
				TerrainMap.getInstance().repaintMap();
				GameClient.getInstance().repaintGUI();
			}
			else
			{ //"light" player status - repaint status panel and warehouse only
				GameClient.getStatusPanel().repaint();
				GameClient.getWarehousePanel().repaint();
			}
		}
		
		// Only a change of the active pgr moves the view: a farm view goes back to the map, a pgr
		// view asks for the new pgr's data, and any other view stays as it is.
		if(pgr != _actPgrId)
		{
			if(GameClient.getGameForm().isOnFarm())
			{
				GameClient.getGameForm().showMap();
				return;
			}
			if(GameClient.getGameForm().isOnPgr())
			{
				CPReqBldData rf = new CPReqBldData(1, _actPgrId);
				GameClient.sendPacket(rf);
				return;
			}
		}
	}
}
