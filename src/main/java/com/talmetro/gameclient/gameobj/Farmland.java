/*
 * Client copy of one farm: 96 crop squares and 4 building slots, each a FarmData with item id,
 * crop times, paint stage and a short client-side lock. Slots are filled either all at once from a
 * big-endian network buffer or one at a time through setOneItem, which can start a harvest
 * animation first. checkPaintStage compares each slot's stored paint stage with the stage its crop
 * time implies. needRepaint turns that into a polling answer that stays true for 8 further calls.
 * getFirstItemTime finds the next moment a crop or building changes stage.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.types.TerrainType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Farmland {
    /**
     * getOneItem and setOneItem number slots 0 to 95 as squares and 96 to 99 as buildings, e.g. nr
     * = 97 is _buildings[1].
     */
    public static final int FARM_SIZE = 96;
    public static final int FARM_BCOUNT = 4;
    
    /**
     * 0 marks an empty square and the negative values mark non-crop contents; timing checks skip
     * any id of 0 or below.
     */
    public static final int SQUARE_FREE = 0;
    public static final int SQUARE_BLOCKED = -1;
    public static final int SQUARE_ROCK = -100;
    public static final int SQUARE_STUMP = -101;
    public static final int SQUARE_TRASH = -102;
    
    private int _farmId;
    private boolean _special;
    /**
     * Counts down the extra polls for which needRepaint keeps answering true.
     */
    private int _repaintLoop;
    
    public class FarmData {
        private long _cropTime = 0;
        private long _extraCropTime = 0;
        private int _itemId = 0;
        /**
         * Set to -1 by every data update, which never equals an expected stage of 0, 1 or 2, so
         * the slot is reported for repaint.
         */
        private byte _paintStage = 0;
        private long _lockTime = 0;
        
        public long getTime() {
            return _cropTime;
        }
        
        public long getExtraTime() {
            return _extraCropTime;
        }
        
        public int getId() {
            return _itemId;
        }
        
        public int getPaintStage() {
            return _paintStage;
        }
        
        public void setPaintStage(int st) {
            _paintStage = (byte)st;
        }
        
        public void setClientSideLock(boolean lock) {
            if(!lock) {
                _lockTime = 0;
                
            } else {
                _lockTime = System.currentTimeMillis();
            }
        }
        
        /**
         * True for 5000 ms after setClientSideLock(true): a lock taken at 10000 holds at 14999 and
         * is free from 15000 on.
         */
        public boolean isLocked() {
            if(_lockTime == 0) return false;
            if(_lockTime + 5000 > System.currentTimeMillis()) return true;
            
            return false;
        }
    }
    private FarmData[] _squares = null;
    private FarmData[] _buildings = null;
    
    
    /**
     * Per-building type, level and production count, indexed 0 to 3; of these only the production
     * counts come from setBinaryNetData.
     */
    private int[] _buildTypes = null;
    private int[] _buildLevels = null;
    private int[] _bldProdCount = null;

    
    private TerrainType _terrainType = TerrainType.TERRAIN_NULL;
    
    public Farmland(int farmId, boolean special) {
        _farmId = farmId;
        _special = special;
        
        _squares = new FarmData[FARM_SIZE];
        _buildings = new FarmData[FARM_BCOUNT];
        _buildTypes = new int[FARM_BCOUNT];
        _buildLevels = new int[FARM_BCOUNT];
        _bldProdCount = new int[FARM_BCOUNT];
        
        _repaintLoop = 0;
        setStartupFarmData();
    }
    
    public boolean isSpecial() {
        return _special;
    }
    
    /**
     * Meant to be polled. A mismatch sets the counter to 8 and answers true, and each later poll
     * without a mismatch uses up one step, so the answer stays true for 8 more calls after the
     * stages settle. It never updates paint stages itself; that happens through setPaintStage.
     */
    public boolean needRepaint() {
        final boolean result = checkPaintStage();
        if(result) {
            _repaintLoop = 8;
            return true;
        } else {
            if(_repaintLoop > 0) {
                _repaintLoop--;
                return true;
            }
        }
        return false;
    }
    
    private boolean checkPaintStage() {
        // Server time minus 150 gives a small margin before a crop counts as ripe; times are in
        // milliseconds, and the item table time is multiplied by 1000 to match.
        final long now = PlayerStatus.getInstance().getServerTime() - 150;
        
        for(FarmData dat : _squares) {
            if(dat == null || dat.getId() <= 0) continue;
            // Expected stage is 0 once the crop is ripe (t before now), 1 during the first half of
            // its growth and 2 during the second; squares with t = 0 are skipped.
            final long t = dat.getTime();
            
            if(t == 0) continue;
            
            if(t < now) {
                if(dat._paintStage != 0) return true;
            } else {
                // Half the growth time, halved before scaling so odd values truncate: 601 gives
                // 300000 ms. With growth 600, t = now + 400000 is stage 1 because t - 300000 is
                // not before now, and t = now + 200000 is stage 2. The comparison uses whole
                // seconds.
                final long htime = GameClient.getItemTable().getTime(dat.getId()) / 2 * 1000;
                if((t - htime) / 1000 >= now / 1000) {
                    if(dat._paintStage != 1) return true;
                } else {
                    if(dat._paintStage != 2) return true;
                }
            }
        }
        
        // Buildings have only two stages, 0 once their time has passed and 1 before; a time of 0
        // is not skipped here, so it counts as passed.
        for(FarmData dat : _buildings) {
            if(dat == null || dat.getId() <= 0) continue;
            final long t = dat.getTime();
            if(t < now) {
                if(dat._paintStage != 0) return true;
            } else {
                if(dat._paintStage != 1) return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the remaining time, via PlayerStatus, until the earliest upcoming change, or 0 when
     * nothing is pending. A crop still in its first half counts its halfway moment (t minus half
     * its growth time) instead of its ripening, matching the stage 1 to 2 switch in
     * checkPaintStage.
     */
    public long getFirstItemTime() {
        long time = Long.MAX_VALUE;
        final long now = PlayerStatus.getInstance().getServerTime();
        
        for(FarmData dat : _squares) {
            if(dat == null || dat.getId() <= 0) continue;
            
            long t = dat.getTime();
            
            if(t == 0 || t < now) continue;
            
            final long htime = GameClient.getItemTable().getTime(dat.getId()) / 2 * 1000;
            if((t - htime) / 1000 >= now / 1000) t -= htime;
            
            // Crops compare in whole seconds with <=, so a later square in the same second
            // replaces the earlier pick; buildings below compare exact milliseconds.
            if(t / 1000 <= time/1000) time = t;
        }
        
        for(FarmData dat : _buildings) {
            if(dat == null || dat.getId() <= 0) continue;
            
            final long t = dat.getTime();
            if(t == 0 || t < now) continue;
            if(t <= time) time = t;
        }
        
        // Long.MAX_VALUE left here means no crop or building had a future time.
        if(time == Long.MAX_VALUE) return 0;
        return PlayerStatus.getInstance().getRemainingTime(time);
    }
    
    /**
     * Fills a fixed starting pattern in which each later test overrides the one before. So index
     * 36 (36 % 3 = 0, 36 % 5 = 1, 36 % 11 = 3) ends up as trash, index 21 as stump and index 9 as
     * rock.
     */
    private void setStartupFarmData() {
        for(int i=0; i<FARM_SIZE; i++) {
            FarmData fd = new FarmData();
            fd._cropTime = 0;
            fd._itemId = SQUARE_FREE;
            fd._paintStage = 0;
           
            if(i % 3 == 0) fd._itemId = SQUARE_ROCK;
            if(i % 5 == 1) fd._itemId = SQUARE_STUMP;
            if(i % 11 == 3) fd._itemId = SQUARE_TRASH;
            _squares[i] = fd;
        }
        
        for(int i=0; i<FARM_BCOUNT; i++) {
            FarmData fd = new FarmData();
            fd._cropTime = 0;
            fd._itemId = SQUARE_FREE;
            fd._paintStage = 0;
            _buildings[i] = fd;
        }
    }
    
    public TerrainType getTerrainType() {
        return _terrainType;
    }
    
    public void setTerrainType(TerrainType farmType) {
        _terrainType = farmType;
    }
        
    /**
     * Expects, big-endian, 96 records of int id, long crop time and long extra time (20 bytes
     * each), then 4 of int id and long crop time (12 bytes), then 4 single-byte production counts:
     * 1920 + 48 + 4 = 1972 bytes. A shorter buffer makes ByteBuffer throw BufferUnderflowException
     * after the slots read so far have been replaced.
     */
    public void setBinaryNetData(byte[] buff) {
        ByteBuffer bb = ByteBuffer.wrap(buff).order(ByteOrder.BIG_ENDIAN);
        
        long et = 0;
        synchronized(_squares) {
            for(int i=0; i<FARM_SIZE; i++) {
                // Fresh FarmData objects replace the old ones, so a reference obtained earlier
                // through getOneItem stops tracking the farm, and all locks are cleared.
                FarmData fd = new FarmData();
                fd._itemId = bb.getInt();
                fd._cropTime = bb.getLong();

                et = bb.getLong();
                
                // A positive extra time is pushed 1000 ms later, as in setOneItem; 0 or negative
                // is stored unchanged.
                if(et > 0) et += 1000;
                fd._extraCropTime = et;
                
                fd._paintStage = -1;
                _squares[i] = fd;
            }
            
            for(int i=0; i<FARM_BCOUNT; i++) {
                FarmData fd = new FarmData();
                fd._itemId = bb.getInt();
                fd._cropTime = bb.getLong();
                fd._extraCropTime = 0;
                fd._paintStage = -1;
                _buildings[i] = fd;
            }

            for(int i=0; i<FARM_BCOUNT; i++) {
                // bb.get() reads a signed byte, so counts range from -128 to 127.
                _bldProdCount[i] = bb.get();
            }
        }
    }
    
    /**
     * Out-of-range building numbers give -1 from the getters and are ignored by the setters.
     */
    public int getBuildingType(int nr) {
        if(nr < 0 || nr >= FARM_BCOUNT) return -1;
        return _buildTypes[nr];
    }
    
    public void setBuildingType(int nr, int type) {
        if(nr < 0 || nr >= FARM_BCOUNT) return;
        _buildTypes[nr] = type;
    }
    
    public int getBuildingLevel(int nr) {
        if(nr < 0 || nr >= FARM_BCOUNT) return -1;
        return _buildLevels[nr];
    }
    
    public void setBuildingLevel(int nr, int level) {
        if(nr < 0 || nr >= FARM_BCOUNT) return;
        _buildLevels[nr] = level;
    }
    
    public int getBuildingProdCnt(int nr) {
        if(nr < 0 || nr >= FARM_BCOUNT) return -1;
        return _bldProdCount[nr];
    }
    
    public void setBuildingProdCnt(int nr, int cnt) {
        if(nr < 0 || nr >= FARM_BCOUNT) return;
        _bldProdCount[nr] = cnt;
    }
    
    public int getMapObjId() {
        return _farmId;
    }

    public FarmData getOneItem(int nr) {
        if(nr < 0) return null;
        
        if(nr >= FARM_SIZE + FARM_BCOUNT) return null;
        
        if(nr < FARM_SIZE) return _squares[nr];
        return _buildings[nr-FARM_SIZE];
    }
    
    public void setOneItem(int nr, FarmData dat) {
        // Passes the stored extra time back through the full overload, which adds 1000 to any
        // positive value.
        setOneItem(nr, dat._itemId, dat._cropTime, dat._extraCropTime);
    }
    
    /**
     * Unlike setBinaryNetData this changes the existing FarmData in place, so held references see
     * the update; an out-of-range nr is ignored.
     */
    public void setOneItem(int nr, int itemId, long cropTime, long extraCTime) {
        if(nr < 0) return;
        if(nr >= FARM_SIZE + FARM_BCOUNT) return;
        
        long et = 0;
        if(extraCTime > 0) et = extraCTime + 1000;
        
        if(nr < FARM_SIZE) {
            // The animation check must run before _itemId is overwritten, because it reads the old
            // id to know which crop was removed.
            if(GameClient.getGameForm().isOnFarm()) {
                checkHarvestAnimation(nr, itemId, false);
            }
            
            _squares[nr]._itemId = itemId;
            _squares[nr]._cropTime = cropTime;
            _squares[nr]._extraCropTime = et;
            _squares[nr]._paintStage = -1;
            _squares[nr]._lockTime = 0;
            
        } else {
            _buildings[nr-FARM_SIZE]._itemId = itemId;
            _buildings[nr-FARM_SIZE]._cropTime = cropTime;
            _buildings[nr-FARM_SIZE]._extraCropTime = et;
            _buildings[nr-FARM_SIZE]._paintStage = -1;
            _buildings[nr-FARM_SIZE]._lockTime = 0;
        }
    }
    
    public void checkHarvestAnimation(Farmland newFarm) { }
    
    /**
     * Starts an animation only when a square holding a positive item id is set to 0 (SQUARE_FREE);
     * nr must be a square index below FARM_SIZE.
     */
    public void checkHarvestAnimation(int nr, int itemId, boolean latency) {
        if(itemId == 0 && _squares[nr]._itemId > 0) {
            GameClient.getFarmPanel().beginHarvestAnimation(nr, _squares[nr]._itemId, latency);
        }
    }
}
