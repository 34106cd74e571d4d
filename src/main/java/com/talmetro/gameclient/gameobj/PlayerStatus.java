/*
 * Keeps the logged-in player's client-side state as one shared instance that getInstance creates
 * on first use, and clear() resets it to defaults. The state includes money, experience, tutorial
 * and bonus flags, club data and the buildings placed on the map. Buildings sit in two fixed-size
 * slot arrays, with up to PGRS_MAX pgrs and 25 farms. An empty slot holds a shared placeholder
 * whose objectId is 0, and each coordinate or id lookup scans the pgr slots before the farm slots.
 * The slot arrays and chat caches only exist after clear() has run, so clear() must come before
 * setBuildings, addPgr(int, ...) or any slot lookup. Times are kept as server timestamps and
 * compared against the local clock shifted by _serverTimeDelta.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.RpgItem;
import com.talmetro.gameclient.dataobjects.RpgStats;
import com.talmetro.gameclient.dataobjects.TrainerLocHint;
import com.talmetro.gameclient.gui.animations.AnimatedMail;
import com.talmetro.gameclient.gui.animations.AnimatedTutorial;
import com.talmetro.gameclient.types.AccessLevel;
import com.talmetro.gameclient.types.ChatRoomType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Player status class, holds different data about the logged player<br>
 *         with methods for calculations<br>
 */
public class PlayerStatus {

	/**
	 * One building on the map; type 1 is a pgr and type 2 a farm, and a farm's parentId holds the
	 * objectId of the pgr it belongs to.
	 */
	public class MapObjectData
	{
		public final int objectId;
		public final int parentId;
		public final int positionX;
		public final int positionY;
		/**
		 * Slot position in the pgr array for pgrs; farms are always created with 0 here.
		 */
		public final int index;
		public final int type;
		public final String name;
		public MapObjectData(int id, int x, int y, int idx, int otype, int parent, String objName)
		{
			objectId = id;
			positionX = x;
			positionY = y;
			index = idx;
			type = otype;
			parentId = parent;
			name = objName;
		}

		public boolean isPgr()
		{
			return type == 1;
		}

		public boolean isFarm()
		{
			return type == 2;
		}
	}

	/**
	 * Number of pgr slots scanned by every pgr lookup loop; the farm array has its own size of 25,
	 * set in clearData and setBuildings.
	 */
	public static final int PGRS_MAX = 5;
	public static final int FARMS_MAX = 5;

	// singleton
	private static PlayerStatus _instance = null;

	// basic data
	private boolean _haveData = false;
	private String _name = "";
	private GameCurrency _money = new GameCurrency(0);
	private int _level;
	private String _levelName = null;
	private long _exp = 0; // player exp
	private long _expToThisLvl = 0; // exp from player lvl
	private long _expNextLvl = 0; // exp needed to next lvl
	private boolean _clubAvailable;
	private boolean _scrapAvailable;
	private boolean _scrapEnabled;

	private boolean _arenaIcoHighlight;
	private int _playerId = 0;
	private AccessLevel _accessLevel = AccessLevel.ACCESS_NORMAL;
	private long _premiumExpires = 0;

	private int _scrapPts;

	private long _adventureTimeEnd = 0;

	// player buildings
	private int _selectedPgrId = 0;
	private MapObjectData[] _pgrs;
	private MapObjectData[] _farms;
	/**
	 * Shared placeholder with objectId 0 that marks a slot as free; every empty slot points at
	 * this same instance.
	 */
	private MapObjectData _dummyObj;

	// tutorial status
	private int _tutorialProgress;
	private boolean _isNewTutorial;
	private boolean _isTutorialFinished;

	private WareHouse _warehouse = null;
	private Farmland _farmland = null;
	private WildPlants _wildPlantsQ = null;
	/**
	 * Loaded pgr details keyed by map object id through getPgr(int)/addPgr(Pgr), separate from the
	 * position slots in _pgrs.
	 */
	private ArrayList<Pgr> _pgr = new ArrayList<Pgr>(); // pgr list with data
	private boolean _newMail = false;

	private long _plainBonus = 0;
	private long _forestBonus = 0;
	private double _prodBonusMul = 1.0; // production bonus multiplier
	private int[] _itemIdBonus = null; // ids of items with bonus

	/**
	 * Offset added to System.currentTimeMillis() to get server time; it is 0 until the server sets
	 * it.
	 */
	private long _serverTimeDelta = 0; // time is in [ms]

	private String _clubName = "";
	private int _clubLevel = 0;
	private int _clubPoints = 0;
	private boolean _clubDoorAccess = false;

	private TrainerLocHint[] _trainerLoc = null;

	// values only for format
	private static DecimalFormatSymbols _symbolsSp = null;
	/**
	 * Static but rebuilt by each constructor call; it groups digits by three with a space, e.g.
	 * 1234567 becomes "1 234 567" and 0 becomes "0".
	 */
	private static DecimalFormat _formatSp = null; // with space separator

	private ChatCache _ChatCacheClub = null;
	private ChatCache _ChatCacheNight = null;
	private ChickenGameStatus _chickenGame;
	private GoFishingStatus _goFishing;
	private RpgItem[] _rpgEq;
	private RpgItem[] _rpgWh;
	private RpgStats _rpgStats;
	private int _maxGrade = 0;
	private int _actAp;
	
	
	// create and init object
	public PlayerStatus() {
		// Used to fill free slots so lookups can compare objectId without null checks.
		_dummyObj = new MapObjectData(0, 0, 0, 0, 0, 0, null);
		_formatSp = new DecimalFormat("###,##0");
		_symbolsSp = new DecimalFormatSymbols();
		_symbolsSp.setDecimalSeparator('.');
		_symbolsSp.setGroupingSeparator(' ');
		_formatSp.setDecimalFormatSymbols(_symbolsSp);
	}

	
	
	/**
	 * return singleton object
	 */
	public static PlayerStatus getInstance()
	{
		// Lazy creation without locking; callers should reach this from one thread.
		if (_instance == null)
			_instance = new PlayerStatus();
		return _instance;
	}

	public static boolean hasInstance()
	{
		if (_instance == null)
			return false;
		return true;
	}

	public static void clear()
	{
		getInstance().clearData();
	}

	public TrainerLocHint[] getTrainerHints()
	{
		return _trainerLoc;
	}

	public TrainerLocHint[] getOnMapTrainerLocHints(int x, int y, int size)
	{
		if (_trainerLoc == null)
			return null;

		ArrayList<TrainerLocHint> al = new ArrayList<TrainerLocHint>();
		for (int i = 0; i < _trainerLoc.length; i++) {
			// Both edges are inclusive, so with x = 10 and size = 5 the hints at columns 10
			// through 15 pass, which is a square of size + 1 cells.
			if (_trainerLoc[i].getLocX() >= x && _trainerLoc[i].getLocX() <= x + size)
			{
				if (_trainerLoc[i].getLocY() >= y && _trainerLoc[i].getLocY() <= y + size)
				{
					al.add(_trainerLoc[i]);
				}
			}
		}
		// Returns an empty array when no hint falls in the square, but null when no hints were
		// ever set.
		TrainerLocHint rv[] = new TrainerLocHint[al.size()];
		return al.toArray(rv);
	}

	public void setTrainerHints(TrainerLocHint[] tab)
	{
		_trainerLoc = tab;
	}

	// have any player data
	public boolean isHaveData()
	{
		return _haveData;
	}

	public long getServerTimeDelta()
	{
		return _serverTimeDelta;
	}

	public long getServerTime()
	{
		// Example: local clock 10000 and delta 2000 give server time 12000.
		return System.currentTimeMillis() + _serverTimeDelta;
	}

	public void setServerTimeDelta(long serverTimeDelta)
	{
		_serverTimeDelta = serverTimeDelta;
	}

	public void setPremiumExpirationTime(long time)
	{
		_premiumExpires = time;
	}

	/**
	 * A zero expiry means no premium was ever set; otherwise premium stays active while server
	 * time is still before the expiry.
	 */
	public boolean isPremiumActive()
	{
		if (_premiumExpires == 0)
			return false;
		if (getRemainingTime(_premiumExpires) > 0)
		{
			return true;
		}
		return false;
	}

	public long getRemainingTime(long timeStamp)
	{
		long now = System.currentTimeMillis();
		// Past or current timestamps give 0, never a negative value; e.g. delta 2000, local 10000
		// and timestamp 15000 give 15000 - 12000 = 3000.
		if (now + _serverTimeDelta > timeStamp)
			return 0;
		return timeStamp - (now + _serverTimeDelta);
	}

	public long serverTimeToLocal(long timeStamp)
	{
		// Inverse of getServerTime: subtracts the delta so a server timestamp can be compared with
		// the local clock.
		return timeStamp - _serverTimeDelta;
	}


	public String getClubName()
	{
		return _clubName;
	}

	public void setClubName(String clubName)
	{
		_clubName = clubName;
	}

	public int getClubLevel()
	{
		return _clubLevel;
	}

	public void setClubLevel(int clubLevel)
	{
		_clubLevel = clubLevel;
	}

	public int getClubPoints()
	{
		return _clubPoints;
	}

	public int getScrapPts()
	{
		return _scrapPts;
	}

	public void setScrapPts(int scrapPts)
	{
		_scrapPts = scrapPts;
	}

	public void setClubPoints(int clubPoints)
	{
		_clubPoints = clubPoints;
	}

	public boolean isClubDoorAccess()
	{
		return _clubDoorAccess;
	}

	public void setClubDoorAccess(boolean clubDoorAccess)
	{
		_clubDoorAccess = clubDoorAccess;
	}

	
	/**
	 * return selected player building id <br>
	 */
	public int getSelectedPgrId()
	{
		return _selectedPgrId;
	}

	public void setSelectedPgrId(int selectedPgrId)
	{
		_selectedPgrId = selectedPgrId;
	}

	/** return player warehouse data <br> */
	public WareHouse getWarehouse()
	{
		return _warehouse;
	}

	public void setWarehouse(WareHouse warehouse)
	{
		// When the new data is for the same pgr, the old selection and scroll position carry over
		// so the view does not jump after a refresh.
		if (_warehouse != null && warehouse != null)
		{
			if (_warehouse.getPgrId() == warehouse.getPgrId())
			{
				warehouse.setSelectedId(_warehouse.getSelectedId());
				warehouse.setFirstVisible(_warehouse.getFirstVisible());
			}
		}
		_warehouse = warehouse;
	}

	/** return player info about his farmland <br> */
	public Farmland getFarmland()
	{
		return _farmland;
	}

	/** return player info about his wild plants quests <br> */
	public WildPlants getWildPlants()
	{
		return _wildPlantsQ;
	}

	public ChickenGameStatus getChickenGame()
	{
		return _chickenGame;
	}
	
	public GoFishingStatus getGoFishingStatus()
	{
		return _goFishing;
	}
	
	public Pgr getPgr(int pgrId)
	{
		for (Pgr p : _pgr)
		{
			if (p == null) continue;
			if (p.getMapObjId() == pgrId)
				return p;
		}
		return null;
	}

	public void addPgr(Pgr pgr)
	{
		// Replaces any entry with the same map object id; the new one is appended, so list order
		// follows update order.
		Pgr oldPgr = getPgr(pgr.getMapObjId());
		if (oldPgr != null)
			_pgr.remove(oldPgr);
		_pgr.add(pgr);
	}

	public void setFarmland(Farmland farmland)
	{
		// play harvest animation
		if (_farmland != null && GameClient.getGameForm().isOnFarm())
		{
			_farmland.checkHarvestAnimation(farmland);
		}

		_farmland = farmland;
	}

	public void setWildPlants(WildPlants wp)
	{
		_wildPlantsQ = wp;
	}

	public void setSelectedPgr(int x, int y)
	{
		for (int i = 0; i < PGRS_MAX; i++)
		{
			// Skips free slots so the placeholder's 0,0 position never matches a click.
			if (_pgrs[i].objectId != 0)
			{
				if (_pgrs[i].positionX == x && _pgrs[i].positionY == y)
				{
					_selectedPgrId = _pgrs[i].objectId;
					// Stops at the first match; if no slot matches, the previous selection is
					// kept.
					break;
				}
			}
		}
	}

	public void setSelectedPgrById(int pgrId)
	{
		// Free slots also have objectId 0, so passing 0 leaves the selection unchanged at whatever
		// it held.
		for (int i = 0; i < PGRS_MAX; i++)
			if (_pgrs[i].objectId == pgrId)
			{
				_selectedPgrId = pgrId;
				break;
			}
	}

	public int getPgrIndex(int x, int y)
	{
		for (int i = 0; i < PGRS_MAX; i++)
			if (_pgrs[i].objectId != 0)
				if (_pgrs[i].positionX == x && _pgrs[i].positionY == y)
				{
					return i;
				}
		return -1;
	}

	public int getPgrId(int x, int y)
	{
		for (int i = 0; i < PGRS_MAX; i++)
			if (_pgrs[i].objectId != 0)
				if (_pgrs[i].positionX == x && _pgrs[i].positionY == y)
				{
					return _pgrs[i].objectId;
				}
		// On a farm tile the owning pgr's id is returned, so clicking a farm resolves to its pgr;
		// -1 means nothing is built there.
		for (int i = 0; i < _farms.length; i++) {
			if (_farms[i].objectId != 0)
				if (_farms[i].positionX == x && _farms[i].positionY == y)
				{
					return _farms[i].parentId;
				}
		}
		return -1;
	}

	public int getObjectType(int x, int y)
	{
		for (int i = 0; i < PGRS_MAX; i++)
			if (_pgrs[i].objectId != 0)
				if (_pgrs[i].positionX == x && _pgrs[i].positionY == y)
				{
					// Codes 1 and 2 match the type values checked by MapObjectData.isPgr and
					// isFarm; 0 means an empty tile.
					return 1;
				}
		for (int i = 0; i < _farms.length; i++) {
			if (_farms[i].objectId != 0)
				if (_farms[i].positionX == x && _farms[i].positionY == y)
				{
					return 2;
				}
		}
		return 0;

	}

	public boolean isFarmOfSelectedPgr(int x, int y)
	{
		// With no pgr selected, no farm can count as belonging to it.
		if (_selectedPgrId <= 0)
			return false;
		for (int i = 0; i < _farms.length; i++) {
			if (_farms[i].objectId != 0)
				if (_farms[i].positionX == x && _farms[i].positionY == y)
					if (_farms[i].parentId == _selectedPgrId)
						return true;
		}
		return false;
	}

	/** return true if success, false if we have no free pgr slots */
	public boolean addPgr(int objId, int x, int y, String name)
	{
		for (int i = 0; i < PGRS_MAX; i++)
			if (_pgrs[i].objectId == 0)
			{
				// Takes the first free slot and records that slot number as the object's index.
				_pgrs[i] = new MapObjectData(objId, x, y, i, 1, 0, name);
				return true;
			}

		return false;
	}

	public boolean addFarm(int objId, int pgrId, int x, int y, String name)
	{
		for (int i = 0; i < _farms.length; i++)
			if (_farms[i].objectId == 0)
			{
				// Farms get index 0 and type 2, and are linked to their pgr only through parentId.
				_farms[i] = new MapObjectData(objId, x, y, 0, 2, pgrId, name);
				return true;
			}

		return false;
	}

	public MapObjectData getPgr()
	{
		// Returns null when nothing is selected or when the selected id is no longer in any slot.
		if (_selectedPgrId <= 0)
			return null;

		for (int i = 0; i < PGRS_MAX; i++)
			if (_pgrs[i].objectId == _selectedPgrId)
				return _pgrs[i];
		return null;
	}

	public MapObjectData getMapObjectData(int id)
	{
		// Free slots are not skipped here, so an id of 0 returns the placeholder of the first free
		// slot.
		for (int i = 0; i < PGRS_MAX; i++)
		{
			if (_pgrs[i].objectId == id)
				return _pgrs[i];
		}
		for (int i = 0; i < _farms.length; i++)
		{
			if (_farms[i].objectId == id)
				return _farms[i];
		}
		return null;
	}

	public MapObjectData getPgrByIndex(int idx)
	{
		if (idx >= PGRS_MAX || idx < 0)
			return null;
		// A free slot reads as null, the same as an index out of range.
		if (_pgrs[idx].objectId == 0)
			return null;
		return _pgrs[idx];
	}

	public MapObjectData[] getMapObjects()
	{
		ArrayList<MapObjectData> list = new ArrayList<MapObjectData>();
		for (int i = 0; i < PGRS_MAX; i++)
		{
			// Pgrs come first, then farms, each in slot order, with placeholders left out.
			if (_pgrs[i] != null && _pgrs[i].objectId != 0)
				list.add(_pgrs[i]);
		}
		for (int i = 0; i < _farms.length; i++) {
			if (_farms[i] != null && _farms[i].objectId != 0)
				list.add(_farms[i]);
		}
		MapObjectData[] tab = new MapObjectData[list.size()];
		tab = list.toArray(tab);
		return tab;
	}

	public MapObjectData getMapObjectData(int x, int y)
	{
		for (int i = 0; i < PGRS_MAX; i++)
		{
			if (_pgrs[i].objectId != 0)
			{
				if (_pgrs[i].positionX == x && _pgrs[i].positionY == y)
					return _pgrs[i];
			}
		}
		for (int i = 0; i < _farms.length; i++) {
			if (_farms[i].objectId != 0)
			{
				if (_farms[i].positionX == x && _farms[i].positionY == y)
					return _farms[i];
			}
		}
		return null;
	}

	/**
	 * return tutorial progress <br>
	 */
	public int getTutorialProgress()
	{
		return _tutorialProgress;
	}

	/**
	 * is new tutorial ?
	 */
	public boolean isNewTutorial()
	{
		return _isNewTutorial;
	}

	/**
	 * is tutorial finished ?
	 */
	public boolean isTutorialFinished()
	{
		return _isTutorialFinished;
	}

	public void setTutorialState(int tutorialProgress, boolean isNewTutorial, boolean isTutorialFinished)
	{
		_tutorialProgress = tutorialProgress;
		_isNewTutorial = isNewTutorial;
		_isTutorialFinished = isTutorialFinished;

		// Starts the tutorial animation from its first step only for an unfinished new tutorial
		// that is not already running.
		if (_isNewTutorial == true && _isTutorialFinished == false) {
			// start tutorial if new tutorial is not finished
			AnimatedTutorial at = GameClient.getOSD().getAnimatedTutorial();

			if (at.isEnabled() == false)
				at.start(0);
		}
	}

	/**
	 * set player name <br>
	 */
	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * return player name <br>
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * set player id <br>
	 */
	public void setPlayerId(int id)
	{
		_playerId = id;
		// Setting the id is what marks the status as loaded; clearData sets the flag back to
		// false.
		_haveData = true;
	}

	/**
	 * return player id <br>
	 */
	public int getPlayerId()
	{
		return _playerId;
	}

	/**
	 * set player money <br>
	 */
	public void setMoney(long value)
	{
		_money.set(value);
	}

	/**
	 * return money of player <br>
	 */
	public GameCurrency getMoney()
	{
		return _money;
	}

	/**
	 * set player level <br>
	 */
	public void setLevel(int lvl, String lvlName)
	{
		_level = lvl;
		_levelName = lvlName;
	}

	/**
	 * return level of player <br>
	 */
	public int getLevel()
	{
		return _level;
	}

	public String getLevelName()
	{
		return _levelName;
	}

	/**
	 * set player experience <br>
	 */
	public void setExp(long exp)
	{
		_exp = exp;
	}

	/**
	 * return experience of player <br>
	 */
	public long getExp()
	{
		return _exp;
	}

	public String getFishScoreAsSpaceString()
	{
		if (_goFishing == null)
			return "0";
		// Shows "0" before any fishing status exists, i.e. before clear() has run.
		return _formatSp.format(_goFishing.getScore());
	}

	public void setRpgData(RpgItem[] eq, RpgItem[] wh, int maxGrade, RpgStats stats, int actAp)
	{
		_rpgEq = eq;
		_rpgWh = wh;
		_maxGrade = maxGrade;
		_rpgStats = stats;
		_actAp = actAp;
	}

	public RpgItem[] getRpgEq()
	{
		return _rpgEq;
	}

	public RpgItem[] getRpgWh()
	{
		return _rpgWh;
	}

	public RpgStats getRpgStats()
	{
		return _rpgStats;
	}

	public int getActAp()
	{
		return _actAp;
	}

	public int getMaxGrade()
	{
		return _maxGrade;
	}

	/**
	 * return experience value as space separated values string <br>
	 */
	public String getExtAsSpacedString()
	{
		return _formatSp.format(_exp);
	}

	/**
	 * return player scrap points as space separated values string <br>
	 */
	public String getScrapPtsAsSpacedString()
	{
		return _formatSp.format(_scrapPts);
	}

	/**
	 * return value as space separated value string <br>
	 */
	public String getAsSpacedString(long val)
	{
		return _formatSp.format(val);
	}

	/**
	 * set experience from player lvl <br>
	 */
	public void setExpStartLvl(long exp)
	{
		_expToThisLvl = exp;
	}

	/**
	 * return experience from player lvl <br>
	 */
	public long getExpStartLvl()
	{
		return _expToThisLvl;
	}

	/**
	 * set experience needed to next lvl <br>
	 */
	public void setExpNextLvl(long exp)
	{
		_expNextLvl = exp;
	}

	/**
	 * return experience needed to next lvl <br>
	 */
	public long getExpNextLvl()
	{
		return _expNextLvl;
	}

	public void setClubAvailable(boolean avail)
	{
		_clubAvailable = avail;
	}

	public void setScrapAvailable(boolean avail)
	{
		_scrapAvailable = avail;
	}

	public void setScrapEnabled(boolean enable)
	{
		_scrapEnabled = enable;
	}

	public boolean isClubAvailable()
	{
		return _clubAvailable;
	}

	public boolean isScrapAvailable()
	{
		return _scrapAvailable;
	}

	public boolean isScrapEnabled()
	{
		return _scrapEnabled;
	}

	/**
	 * is adventure ico highlighted ?
	 */
	public boolean isAdventureHighlighted()
	{
		if (_adventureTimeEnd == 0)
			return false;
		// The icon lights up once the adventure end time has been reached on the server clock, and
		// stays lit until a new end time is set.
		if (getRemainingTime(_adventureTimeEnd) == 0)
			return true;
		return false;
	}

	public long getAdventureTimeEnd()
	{
		return _adventureTimeEnd;
	}

	public void setAdventureTimeEnd(long time)
	{
		_adventureTimeEnd = time;
	}

	/**
	 * 
	 * @return true if Arena button has enabled highlight ImageIcon
	 */
	public boolean isArenaIcoEnabled()
	{
		return _arenaIcoHighlight;
	}

	/**
	 * 
	 * @param val
	 *            set true to enable highlighted Arena ImageIcon
	 */
	public void setArenaIcoEnabled(boolean val)
	{
		_arenaIcoHighlight = val;
	}

	public void setAccessLevel(AccessLevel al)
	{
		_accessLevel = al;
	}

	public AccessLevel getAccessLevel()
	{
		return _accessLevel;
	}

	public boolean isNewMail()
	{
		return _newMail;
	}

	/**
	 * The plain and forest values are server end times for each bonus, checked against the server
	 * clock by isPlainBonusActive and isForestBonusActive.
	 */
	public void setBonusData(double mul, long plainBTime, long forestBTime, int[] ids)
	{
		_prodBonusMul = mul;
		_plainBonus = plainBTime;
		_forestBonus = forestBTime;
		_itemIdBonus = ids;
	}

	public double getProdBonusMul()
	{
		return _prodBonusMul;
	}

	public boolean isPlainBonusActive()
	{
		// Zero means the bonus was never granted, so no time check is needed.
		if (_plainBonus == 0)
			return false;
		if (getRemainingTime(_plainBonus) > 0)
		{
			return true;
		}
		return false;

	}

	public boolean isForestBonusActive()
	{
		if (_forestBonus == 0)
			return false;

		if (getRemainingTime(_forestBonus) > 0)
		{
			return true;
		}
		return false;
	}

	public boolean isBonusForId(int id)
	{
		// No bonus list means no item has a bonus; otherwise this is a linear scan for the id.
		if (_itemIdBonus == null)
			return false;
		for (int i = 0; i < _itemIdBonus.length; i++) {
			if (_itemIdBonus[i] == id)
				return true;
		}
		return false;
	}

	public void setNewMail(boolean newState)
	{
		// Only a change to true triggers the animation, and it is skipped while one is already
		// playing.
		if (newState) // start new mail notify animation
		{
			AnimatedMail at = GameClient.getOSD().getAnimatedMail();
			if (at.isEnabled() == false)
				at.start(0, _newMail);
		}
		// Setting false clears the flag without touching any running animation.
		_newMail = newState;
	}

	public ChatCache getChatCache(ChatRoomType type)
	{
		// Only the club and night rooms have caches; any other type, and every type before
		// clear(), yields null.
		if (type == ChatRoomType.ChatClub)
			return _ChatCacheClub;
		else if (type == ChatRoomType.ChatNight)
			return _ChatCacheNight;
		else
			return null;
	}

	/**
	 * clear all data and set to defaults <br>
	 */
	private void clearData()
	{
		// New chat caches and mini-game statuses are created here, so any reference taken before a
		// clear keeps pointing at the old objects.
		_ChatCacheClub = new ChatCache(ChatRoomType.ChatClub);
		_ChatCacheNight = new ChatCache(ChatRoomType.ChatNight);
		_chickenGame = new ChickenGameStatus();
		_goFishing = new GoFishingStatus();
		_rpgEq = null;
		_rpgWh = null;
		_rpgStats = null;
		_maxGrade = 0;

		_haveData = false;
		_name = "";
		_money.set(0);
		_scrapPts = 0;
		_playerId = 0;
		_selectedPgrId = 0;
		_accessLevel = AccessLevel.ACCESS_NORMAL;

		_warehouse = null;
		_farmland = null;
		_wildPlantsQ = null;
		_serverTimeDelta = 0;

		_premiumExpires = 0;

		_exp = 0;
		_expToThisLvl = 0;
		_expNextLvl = 0;
		_newMail = false;
		_plainBonus = 0;
		_forestBonus = 0;
		_prodBonusMul = 1.0d;
		_itemIdBonus = null;
		_clubAvailable = false;
		_scrapAvailable = false;
		_scrapEnabled = false;
		_arenaIcoHighlight = false;
		_clubDoorAccess = false;
		_clubLevel = 0;
		_clubName = "";
		_clubPoints = 0;
		// A new list rather than clearing the old one, so anyone holding the previous list keeps
		// its contents.
		_pgr = new ArrayList<Pgr>();

		// The slot arrays are rebuilt and refilled with the placeholder, which frees every
		// building slot.
		_pgrs = new MapObjectData[PGRS_MAX];
		// Farm capacity is 25 slots, matching the loop bound in setBuildings.
		_farms = new MapObjectData[25];

		for (int i = 0; i < PGRS_MAX; i++)
			_pgrs[i] = _dummyObj;
		for (int i = 0; i < _farms.length; i++)
			_farms[i] = _dummyObj;

		_trainerLoc = null;
	}


	public void setBuildings(ArrayList<MapObjectData> pgrs, ArrayList<MapObjectData> farms)
	{
		// Overwrites every slot. Entries past PGRS_MAX are ignored and missing ones become free,
		// e.g. 2 pgrs fill slots 0 and 1 and leave slots 2 to 4 free.
		for (int i = 0; i < PGRS_MAX; i++)
		{
			// Entries are stored as given, so their index field keeps whatever value the caller
			// set rather than the slot number.
			if (i < pgrs.size())
				_pgrs[i] = pgrs.get(i);
			else
				_pgrs[i] = _dummyObj;
		}
		// Same refill for farm slots, with up to 25 kept; this writes into the arrays that
		// clearData built, so it must follow a clear.
		for (int i = 0; i < 25; i++)
		{
			if (i < farms.size())
				_farms[i] = farms.get(i);
			else
				_farms[i] = _dummyObj;
		}
	}

	
}
