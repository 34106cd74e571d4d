/*
 * Holds a client-side table of item attributes indexed by item id, kept in parallel arrays that
 * reset sizes together and set fills one row at a time. Getters bounds-check the id and return a
 * fallback value when it is out of range. A few negative ids and ITEM_GOLDCOIN are answered from
 * fixed constants instead of the arrays. Growth-stage images are attached by loadGraphics.
 * getFarmImage and getFarmStagee turn the remaining time, measured against an item's time, into
 * stage 0, 1 or 2 for drawing.
 */
package com.talmetro.gameclient.datatables;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.Farmland;

import java.awt.image.BufferedImage;

public class ItemCTable {

	/**
	 * Lies outside the arrays for any table reset below 10000, so getName and getFarmImage test
	 * for it before any bounds check.
	 */
	public static final int			ITEM_GOLDCOIN = 10000;

	private String []				_names = null;
	private int []					_crops = null;
	private int []					_times = null;
	private int []					_exps = null;
	private byte []					_fields = null;
	/**
	 * Bit flags: value 1 is tested by isPlainItem and value 2 by isForestItem, so a mask of 3
	 * makes both true.
	 */
	private byte []					_terrainMask = null;	
	private byte []					_playerLevels = null;
	private long []					_prices = null;		
	
	/**
	 * Null marker for an unfilled row; isExists compares against it by reference, so a row set
	 * with a null name also counts as absent.
	 */
	private static final String 		DUMMY = null;

	private ItemStageImages []		_stageImages = null;

	/**
	 * Holds three images per item, matching the stage numbers 0, 1 and 2 that getFarmStagee
	 * returns.
	 */
	private class ItemStageImages {
		private BufferedImage		_imageStage1;
		private BufferedImage		_imageStage2;
		private BufferedImage		_imageStage0;
		
		public ItemStageImages(BufferedImage imageStage1, BufferedImage imageStage2, BufferedImage imageStage0) {
			_imageStage1 = imageStage1;
			_imageStage2 = imageStage2;
			_imageStage0 = imageStage0;			
		}
	}
	
	public ItemCTable() {
		// Starts with two empty rows (ids 0 and 1) so getters have arrays to check against before
		// any larger reset.
		this.reset(1);
	}

	/**
	 * Replaces every array with a new one of length maxId+1, discarding all rows and any loaded
	 * images; valid ids afterwards are 0 to maxId. All arrays share one length, so a getter that
	 * bounds-checks one array and reads another stays in range.
	 */
	public void reset(int maxId) {
		_names = new String[maxId+1];
		_crops = new int[maxId+1];
		_times = new int[maxId+1];
		_exps = new int[maxId+1];
		_fields = new byte[maxId+1];
		_terrainMask = new byte[maxId+1];		
		_playerLevels = new byte[maxId+1];	
		_prices = new long[maxId+1];			
		_stageImages = new ItemStageImages[maxId+1];

		// Marks every row as unfilled so isExists reports false until set writes a name.
		for (int i = 0; i < maxId+1; i++)
			_names[i] = DUMMY;
	}

	public void set(int id, String name, int crop, int time,
			int exp, int fields, int terrainMask, int level, int cost) {

		// Ids outside 0..maxId are ignored without notice, so set must follow a reset large enough
		// for the highest id.
		if (id < 0 || id >= _names.length)
			return;

		_names[id] = name;
		_crops[id] = crop;
		_times[id] = time;
		_exps[id] = exp;
		// Narrowed to byte, so values above 127 wrap; for example a level of 200 reads back as -56
		// from getPlayerLevel.
		_fields[id] = (byte) fields;
		_terrainMask[id] = (byte) terrainMask;
		_playerLevels[id] = (byte) level;
		_prices[id] = cost;
	}

	public void loadGraphics() {
		// Any exception while filling the images is swallowed, including an index past the array
		// when the table was reset with maxId below 37. Slots filled before it keep their images,
		// the rest stay null, and getStageImage returns null for those.
		try {
			readStageImagesFromResources();
		} catch (Exception ex) {
		}
	}	
	
	public boolean isExists(int id) {
		if (id < 0 || id >= _names.length)
			return false;
		if (_names[id] == DUMMY)
			return false;
		return true;
	}

	public String getName(int id) {
		if (id == ITEM_GOLDCOIN)
			return "Złote monety";		
		
		// Negative ids map to the three Farmland square constants; any other negative id yields
		// DUMMY.
		if (id < 0) {
			if (id == Farmland.SQUARE_ROCK)
				return "Kamień";
			else if (id == Farmland.SQUARE_STUMP)
				return "Pieniek";
			else
			if (id == Farmland.SQUARE_TRASH)
				return "Śmieci";				
			else
				return DUMMY;
		}
		if (id >= _names.length)
			return DUMMY;
		
		return _names[id];
	}

	/**
	 * Only the three Farmland square ids have a cost; every other id, including all table rows,
	 * returns 0.
	 */
	public int getCost(int id) {
		
		if (id < 0) {
			if (id == Farmland.SQUARE_ROCK)
				return 100;
			else if (id == Farmland.SQUARE_STUMP)
				return 500;
			else
			if (id == Farmland.SQUARE_TRASH)
				return 1500;
			else
				return 0;
		}
		
		return 0;
	}	
	
	public int getCrop(int id) {
		if (id < 0 || id >= _crops.length)
			return 0;
		return _crops[id];
	}
	
	public int getPlayerLevel(int id) {
		// Out-of-range ids get 999.
		if (id < 0 || id >= _crops.length)
			return 999;
		return _playerLevels[id];
	}	

	public int getTime(int id) {
		if (id < 0 || id >= _times.length)
			return 0;
		return _times[id];
	}

	public long getPrice(int id) {
		if (id < 0 || id >= _times.length)
			return 0;
		return _prices[id];
	}	
	
	public int getExp(int id) {
		if (id < 0 || id >= _exps.length)
			return 0;
		return _exps[id];
	}

	public int getFields(int id) {
		if (id < 0 || id >= _exps.length)
			return 0;
		return _fields[id];
	}

	public boolean isPlainItem(int id) {
		if (id < 0 || id >= _exps.length)
			return false;
		return (_terrainMask[id] & 1) > 0;
	}
	
	public boolean isForestItem(int id) {
		if (id < 0 || id >= _exps.length)
			return false;
		return (_terrainMask[id] & 2) > 0;
	}	
	
	public BufferedImage getFarmImage(int id, long timeRemaining) {
		if (id == ITEM_GOLDCOIN) {
			return GameResources.getInstance().G_ELE_MONETA;
		}		
		
		// Ids past the array return null before the negative check runs, and ids 0 and -1 have no
		// image.
		if (id >= _exps.length)
			return null;
		if (id == 0)
			return null;
		if (id < 0) {
			if (id == -1)
				return null;
			else if (id == Farmland.SQUARE_ROCK)
				return GameResources.getInstance().G_ITM_POLE_KAMIEN;
			else if (id == Farmland.SQUARE_STUMP)
				return GameResources.getInstance().G_ITM_PIEN_DRZEWA;
			else
			if (id == Farmland.SQUARE_TRASH)
				return GameResources.getInstance().G_ITM_KUPA_SMIECI;
			else
				return null;
		}
		// Stage 1 is the default, and timeRemaining is compared against half of the item's time
		// multiplied by 1000. For a time of 60 the threshold is 30000: 45000 gives stage 1, 30000
		// or 20000 give stage 2, and 0 gives stage 0.
		int stage = 1;

		if (timeRemaining == 0)
			stage = 0;
		else
		if (timeRemaining <= ((1000 * _times[id]) / 2))
			stage = 2;

		return getStageImage(id, stage);
	}

	/**
	 * Uses the same stage rule as getFarmImage but returns the number; every non-positive id and
	 * any id past the array yield -1.
	 */
	public int getFarmStagee(int id, long timeRemaining) {
	
		if (id >= _exps.length)
			return -1;
		if (id == 0)
			return -1;
		if (id < 0) {
			if (id == -1)
				return -1;
			else if (id == Farmland.SQUARE_ROCK)
				return -1;
			else if (id == Farmland.SQUARE_STUMP)
				return -1;
			else
			if (id == Farmland.SQUARE_TRASH)
				return -1;
			else
				return -1;
		}
		int stage = 1;

		if (timeRemaining == 0)
			stage = 0;
		else
		if (timeRemaining <= ((1000 * _times[id]) / 2))
			stage = 2;

		return stage;
	}	

	/**
	 * A negative stage selects the fixed obstacle images keyed by id. Otherwise the id's stored
	 * image for stage 0, 1 or 2 is returned, or null when no images were loaded for that id or the
	 * stage is above 2.
	 */
	public BufferedImage getStageImage(int id, int stage) {
	
		if (id >= _stageImages.length)
			return null;

		if (stage < 0) {
			if (id == -1)
				return null;
			else if (id == Farmland.SQUARE_ROCK)
				return GameResources.getInstance().G_ITM_POLE_KAMIEN;
			else if (id == Farmland.SQUARE_STUMP)
				return GameResources.getInstance().G_ITM_PIEN_DRZEWA;
			else
			if (id == Farmland.SQUARE_TRASH)
				return GameResources.getInstance().G_ITM_KUPA_SMIECI;
			else
				return null;
		}		
		
		if (_stageImages[id] == null)
			return null;
		
		switch (stage) {
			case 0:
				return _stageImages[id]._imageStage0;
			case 1:
				return _stageImages[id]._imageStage1;
			case 2:
				return _stageImages[id]._imageStage2;
		}

		return null;
	}

	private void readStageImagesFromResources() {

		// Fills ids 1 through 37; any higher id keeps null images.
		GameResources res = GameResources.getInstance();
		
		// Arguments follow the constructor's stage 1, stage 2, stage 0 order.
		_stageImages[ 1] = new ItemStageImages(res.G_ITM_F1_MARCHEW,res.G_ITM_F2_MARCHEW,res.G_ITM_F0_MARCHEW);
		_stageImages[ 2] = new ItemStageImages(res.G_ITM_F1_KURKI,res.G_ITM_F2_KURKI,res.G_ITM_F0_KURKI);
		_stageImages[ 3] = new ItemStageImages(res.G_ITM_F1_ZYTO,res.G_ITM_F2_ZYTO,res.G_ITM_F0_ZYTO);
		_stageImages[ 4] = new ItemStageImages(res.G_ITM_F1_OGOREK,res.G_ITM_F2_OGOREK,res.G_ITM_F0_OGOREK);
		_stageImages[ 5] = new ItemStageImages(res.G_ITM_F1_JAGODY,res.G_ITM_F2_JAGODY,res.G_ITM_F0_JAGODY);
		_stageImages[ 6] = new ItemStageImages(res.G_ITM_F1_TRUSKAWKI,res.G_ITM_F2_TRUSKAWKI,res.G_ITM_F0_TRUSKAWKI);
		_stageImages[ 7] = new ItemStageImages(res.G_ITM_F1_PODGRZYB,res.G_ITM_F2_PODGRZYB,res.G_ITM_F0_PODGRZYB);
		_stageImages[ 8] = new ItemStageImages(res.G_ITM_F1_POMIDOR,res.G_ITM_F2_POMIDOR,res.G_ITM_F0_POMIDOR);
		_stageImages[ 9] = new ItemStageImages(res.G_ITM_F1_WRZOS,res.G_ITM_F2_WRZOS,res.G_ITM_F0_WRZOS);
		_stageImages[10] = new ItemStageImages(res.G_ITM_F1_RZODKIEW,res.G_ITM_F2_RZODKIEW,res.G_ITM_F0_RZODKIEW);
		_stageImages[11] = new ItemStageImages(res.G_ITM_F1_PURCHAWKI,res.G_ITM_F2_PURCHAWKI,res.G_ITM_F0_PURCHAWKI);
		_stageImages[12] = new ItemStageImages(res.G_ITM_F1_PSZENICA,res.G_ITM_F2_PSZENICA,res.G_ITM_F0_PSZENICA);
		_stageImages[13] = new ItemStageImages(res.G_ITM_F1_BEZ,res.G_ITM_F2_BEZ,res.G_ITM_F0_BEZ);
		_stageImages[14] = new ItemStageImages(res.G_ITM_F1_CEBULE,res.G_ITM_F2_CEBULE,res.G_ITM_F0_CEBULE);
		_stageImages[15] = new ItemStageImages(res.G_ITM_F1_JEZYNY,res.G_ITM_F2_JEZYNY,res.G_ITM_F0_JEZYNY);
		_stageImages[16] = new ItemStageImages(res.G_ITM_F1_SZPINAK,res.G_ITM_F2_SZPINAK,res.G_ITM_F0_SZPINAK);
		_stageImages[17] = new ItemStageImages(res.G_ITM_F1_KOZAKI,res.G_ITM_F2_KOZAKI,res.G_ITM_F0_KOZAKI);
		_stageImages[18] = new ItemStageImages(res.G_ITM_F1_KONICZYNA,res.G_ITM_F2_KONICZYNA,res.G_ITM_F0_KONICZYNA);
		_stageImages[19] = new ItemStageImages(res.G_ITM_F1_PAPROC,res.G_ITM_F2_PAPROC,res.G_ITM_F0_PAPROC);
		_stageImages[20] = new ItemStageImages(res.G_ITM_F1_KALAFIOR,res.G_ITM_F2_KALAFIOR,res.G_ITM_F0_KALAFIOR);
		_stageImages[21] = new ItemStageImages(res.G_ITM_F1_MUCHOMOR,res.G_ITM_F2_MUCHOMOR,res.G_ITM_F0_MUCHOMOR);
		_stageImages[22] = new ItemStageImages(res.G_ITM_F1_ZIEMNIAKI,res.G_ITM_F2_ZIEMNIAKI,res.G_ITM_F0_ZIEMNIAKI);
		_stageImages[23] = new ItemStageImages(res.G_ITM_F1_RYDZE,res.G_ITM_F2_RYDZE,res.G_ITM_F0_RYDZE);
		_stageImages[24] = new ItemStageImages(res.G_ITM_F1_BURAKI,res.G_ITM_F2_BURAKI,res.G_ITM_F0_BURAKI);
		_stageImages[25] = new ItemStageImages(res.G_ITM_F1_ZOLEDZIE,res.G_ITM_F2_ZOLEDZIE,res.G_ITM_F0_ZOLEDZIE);		
		_stageImages[26] = new ItemStageImages(res.G_ITM_F1_JABLKA,res.G_ITM_F2_JABLKA,res.G_ITM_F0_JABLKA);
		_stageImages[27] = new ItemStageImages(res.G_ITM_F1_BOROWKA,res.G_ITM_F2_BOROWKA,res.G_ITM_F0_BOROWKA);
		_stageImages[28] = new ItemStageImages(res.G_ITM_F1_DYNIA,res.G_ITM_F2_DYNIA,res.G_ITM_F0_DYNIA);		
		_stageImages[29] = new ItemStageImages(res.G_ITM_F1_GASKA,res.G_ITM_F2_GASKA,res.G_ITM_F0_GASKA);
		_stageImages[30] = new ItemStageImages(res.G_ITM_F1_MALINY,res.G_ITM_F2_MALINY,res.G_ITM_F0_MALINY);
		_stageImages[31] = new ItemStageImages(res.G_ITM_F1_JALOWIEC,res.G_ITM_F2_JALOWIEC,res.G_ITM_F0_JALOWIEC);		
		_stageImages[32] = new ItemStageImages(res.G_ITM_F1_SZCZAW,res.G_ITM_F2_SZCZAW,res.G_ITM_F0_SZCZAW);
		_stageImages[33] = new ItemStageImages(res.G_ITM_F1_OPIENKA,res.G_ITM_F2_OPIENKA,res.G_ITM_F0_OPIENKA);
		_stageImages[34] = new ItemStageImages(res.G_ITM_F1_SLONECZNIK,res.G_ITM_F2_SLONECZNIK,res.G_ITM_F0_SLONECZNIK);		
		_stageImages[35] = new ItemStageImages(res.G_ITM_F1_GLOG,res.G_ITM_F2_GLOG,res.G_ITM_F0_GLOG);
		_stageImages[36] = new ItemStageImages(res.G_ITM_F1_MIRABELKA,res.G_ITM_F2_MIRABELKA,res.G_ITM_F0_MIRABELKA);
		_stageImages[37] = new ItemStageImages(res.G_ITM_F1_OLASKOWY,res.G_ITM_F2_OLASKOWY,res.G_ITM_F0_OLASKOWY);
	}
}
