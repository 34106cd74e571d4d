/*
 * Keeps a square window of the server's terrain grid on the client and answers coordinate queries
 * against it. Static accessors hand out two maps. The main one can be replaced by setMainInstance
 * with a 3D or flat subclass; the second is a separate flat map created lazily. Subclasses fill
 * the window through setMapData, while the shared fields record its origin, size, borders and
 * request flags, and reinitialize puts them back to defaults. getDecorType derives a decoration
 * number for an unowned plain square purely from the bits of its coordinates, so the same inputs
 * always give the same decoration.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.network.clientpacket.CPRequestMap;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public abstract class BaseTerrainMap {
	private static BaseTerrainMap _instance = null;
        private static TerrainMap _instance2 = null;
        
        /**
         * Replaces whatever main instance exists, including one getInstance already created
         * lazily; callers still holding the old reference keep using it.
         */
        public static void setMainInstance(boolean map3d) {
            if(map3d) _instance = new TerrainMap3D();
            else _instance = new TerrainMap(true);
        }
        
	/**
	 * Creates a flat TerrainMap built with true if setMainInstance has not run, so setMainInstance
	 * must come first when the 3D map is wanted.
	 */
	public static BaseTerrainMap getInstance() {
		if (_instance == null)
			_instance = new TerrainMap(true);

		return _instance;
	}
        
        /**
         * Independent of the main instance: builds its own TerrainMap with false on first use and
         * returns that same object afterwards.
         */
        public static TerrainMap getInstanceSecond() {
		if (_instance2 == null)
			_instance2 = new TerrainMap(false);

		return _instance2;
	}
        
        
        public abstract void repaintMap();
        
        public abstract Rectangle getVisibleRectangle();
        
        public abstract void setMapData(int reqX, int reqY, boolean center,
                      int blockSize, boolean rightB,
                      boolean bottomB, int sentX, int sentY, int width, int height,
                      MapItem[][] map, int trainerX, int trainerY);

        
        //-------------------------------------------------------------------------------        
        protected boolean _haveData = false;
        /**
         * Stays -1 until a count is set; reinitialize returns it to -1.
         */
        protected int _minimapObjcnt = -1;
        /**
         * The trainer's square; -1 in both means no position, and isTrainerLoc compares against
         * these exactly.
         */
        protected int _trainerLocX = -1;
        protected int _trainerLocY = -1;
        
        protected int _mapWidth = 100;  //Wielkosc calkowita obszaru
	protected int _mapHeight = 100; //Wielkosc calkowita obszaru
        
	protected int _mapX = 0;        //Koordynaty na serverze
	protected int _mapY = 0;        //Koordynaty na serverze
	/**
	 * Side length of the window; getMapItem indexes _clientMap from 0 to _mapSize - 1 on each
	 * axis, relative to _mapX and _mapY.
	 */
	protected int _mapSize = 20;    //Wielkosc rejonu ktora trzymamy w pamieci
        
        protected boolean _rightBorder = false;
        protected boolean _bottomBorder = false;
        
	/**
	 * Set by sendMapRequestCenterPoint and cleared by reinitialize.
	 */
	protected boolean _mapRequestSent = false;
	protected boolean _centerOnRecieve = true;
        
	protected BufferedImage _minimap = null;
	/**
	 * The window's squares, indexed [x - _mapX][y - _mapY]; reinitialize leaves this array in
	 * place.
	 */
	protected MapItem[][] _clientMap = null;
    
        
        /**
         * Restores every field above except _clientMap to its declared default, so getMapItem
         * still reads the old squares until new data arrives.
         */
        public void reinitialize() {
		_haveData = false;
		_mapX = 0;
		_mapY = 0;
		_mapSize = 20;
                _rightBorder = false;
                _bottomBorder = false;
		_mapWidth = 100;
		_mapHeight = 100;
		_mapRequestSent = false;
		_centerOnRecieve = true;
                _minimap = null;
                _minimapObjcnt = -1;
                _trainerLocX = -1;
                _trainerLocY = -1;
	}

        /**
         * Ignores its arguments and reports every square as visible.
         */
        public synchronized boolean isSquareVisibleNow(int x, int y) {
		return true;
	}
    
        /**
         * Marks a request as pending and asks for the map to be centred on receipt, then sends a
         * CPRequestMap for (x, y) with true.
         */
        public void sendMapRequestCenterPoint(int x, int y) {

		_mapRequestSent = true;
		_centerOnRecieve = true;

		CPRequestMap packet = new CPRequestMap(x, y, true);
		GameClient.sendPacket(packet);
	}

        public boolean isHaveData() {
            return _haveData;
        }
        
        public int getMinimapObjcnt() {
            return _minimapObjcnt;
        }
        
        public void setMinimapObjcnt(int val) {
            _minimapObjcnt = val;
        }

        /**
         * True only when both coordinates match; with no position stored it matches only the
         * square (-1, -1).
         */
        public boolean isTrainerLoc(int x, int y) {
            if(_trainerLocX == x && _trainerLocY == y) return true;
            
            return false;
        }
        
        public BufferedImage getMinimap() {
            return _minimap;
        }
        
        public void setMinimap(BufferedImage map) {
            _minimap = map;
        }
        
        public int getMapWidth() {
            return _mapWidth;
        }
        
        public int getMapHeight() {
            return _mapHeight;
        }
        
        /**
         * Bounds are inclusive at both ends: with _mapX = 0 and _mapSize = 20, x from 0 to 20
         * passes, one column more than getMapItem reads.
         */
        public synchronized boolean isSquareOnActMap(int x, int y) {
		if (x < _mapX)
			return false;
		if (x > _mapX + _mapSize)
			return false;
		if (y < _mapY)
			return false;
		if (y > _mapY + _mapSize)
			return false;

		return true;
	}
    
        /**
         * Returns null outside _mapX to _mapX + _mapSize - 1 on each axis: with _mapX = 40 and
         * _mapSize = 20, x = 45 reads column 5 and x = 60 gives null. Inside the range it reads
         * _clientMap directly, so that array must already be set.
         */
        public synchronized MapItem getMapItem(int x, int y) {
		if (x < _mapX)
			return null;
		if (x >= _mapX + _mapSize)
			return null;
		if (y < _mapY)
			return null;
		if (y >= _mapY + _mapSize)
			return null;

		return _clientMap[x - _mapX][y - _mapY];
	}
    
    
    /**
     * Returns 0 for owned squares and for any terrain other than plain or water.
     */
    protected int getDecorType(TerrainType terrain, int ownerId, int x, int y) {
        if(ownerId != 0) return 0;
        
        if(terrain != TerrainType.TERRAIN_PLAIN && terrain != TerrainType.TERRAIN_WATER) return 0;
        
        // Bit 3 (value 8) of x and y picks one of four pattern functions, each reading only the
        // low three bits of both coordinates, so the choice flips every 8 squares and the whole
        // pattern repeats every 16.
        boolean yy = false;
        if((x & 8) > 0) {
            if((y & 8) > 0) {
                yy = calcFunct1(x,y);
            } else {
                yy = calcFunct2(x,y);
            }
        } else {
            if((y & 8) > 0) {
                yy = calcFunct3(x,y);
            } else {
                yy = calcFunct4(x,y);
            }
        }
        
        // For example, x = 4, y = 0 picks calcFunct4, which is true there, and calcSFunct1 is true
        // when all four low bits are zero, so a plain square gets 1.
        if(!yy) return 0;
        
        // Water can pass the pattern test but still gets 0. Only plain squares get a type from 1
        // to 4: the first matching sub-function wins, and 4 covers whatever none of them match.
        if(terrain == TerrainType.TERRAIN_PLAIN) {
            
            if(calcSFunct1(x,y)) return 1;
            if(calcSFunct2(x,y)) return 2;
            if(calcSFunct3(x,y)) return 3;
            return 4;
            
        }
        return 0;
    }
    
    /**
     * Tests only the two low bits of x and y, 16 combinations; & and | here are non-short-circuit
     * boolean operators and & binds tighter than |.
     */
    private boolean calcSFunct1(int x, int y) {
        boolean a = ((x & 2) > 0);
        boolean b = ((x & 1) > 0);
        boolean c = ((y & 2) > 0);
        boolean d = ((y & 1) > 0);
        
        boolean f1 = (!a & !b & (!c & !d | c & !d));
        if(f1) return true;
        boolean f2 = (a & (!b & !c & d | b & c & !d));
        if(f2) return true;
        
        return false;
    }

    private boolean calcSFunct2(int x, int y) {
        boolean a = ((x & 2) > 0);
        boolean b = ((x & 1) > 0);
        boolean c = ((y & 2) > 0);
        boolean d = ((y & 1) > 0);
        
        boolean f1 = (a & !b & (!c & !d | c & !d));
        if(f1) return true;
        boolean f2 = (!a & d & (!b & !c | b & c));
        if(f2) return true;
        
        return false;
    }

    private boolean calcSFunct3(int x, int y) {
        boolean a = ((x & 2) > 0);
        boolean b = ((x & 1) > 0);
        boolean c = ((y & 2) > 0);
        boolean d = ((y & 1) > 0);
        
        boolean f1 = (a & b & (!c & !d | c & d));
        if(f1) return true;
        boolean f2 = (!d & (!a & b & !c | a & !b & c));
        if(f2) return true;
        
        return false;
    }
    
    
    /**
     * a to c are bits 2 to 0 of x and d to f are bits 2 to 0 of y; the three terms are checked in
     * turn and the first true one decides.
     */
    private boolean calcFunct1(int x, int y) {
        boolean a = ((x & 4) > 0);
        boolean b = ((x & 2) > 0);
        boolean c = ((x & 1) > 0);
        boolean d = ((y & 4) > 0);
        boolean e = ((y & 2) > 0);
        boolean f = ((y & 1) > 0);
                
        boolean f1 = (b &c & (!a & !d & !f | a & (!e & (f|d) | !d & e & !f)));
        if(f1) return true;
        boolean f2 = (d & f & (b & (!a & !c | e & (!a | a & !c)) | a & !b & c));
        if(f2) return true;
        boolean f3 = (!b & (!a & (!d & f | d &!f & (!c&e | c&!e)) | a & !d & (!c&!e&!f | e&f)));
        if(f3) return true;
        
        return false;
    }
    
    /**
     * Same three formulas as calcFunct1 with the letters bound to bits in another order: a, b, c
     * are bits 0, 1, 2 of x and f, d, e are bits 0, 1, 2 of y.
     */
    private boolean calcFunct2(int x, int y) {
        boolean c = ((x & 4) > 0);
        boolean b = ((x & 2) > 0);
        boolean a = ((x & 1) > 0);
        boolean e = ((y & 4) > 0);
        boolean d = ((y & 2) > 0);
        boolean f = ((y & 1) > 0);
        
        boolean f1 = (b & c & (!a & !d & !f | a & (!e & (f|d) | !d & e & !f)));
        if(f1) return true;
        boolean f2 = (d & f & (b & (!a & !c | e & (!a | a & !c)) | a & !b & c));
        if(f2) return true;
        boolean f3 = (!b & (!a & (!d & f | d &!f & (!c&e | c&!e)) | a & !d & (!c&!e&!f | e&f)));
        if(f3) return true;
        
        return false;
    }
    
    /**
     * Same formulas again: c, a, b are bits 2, 1, 0 of x and f, d, e are bits 2, 1, 0 of y.
     */
    private boolean calcFunct3(int x, int y) {
        boolean c = ((x & 4) > 0);
        boolean a = ((x & 2) > 0);
        boolean b = ((x & 1) > 0);
        boolean f = ((y & 4) > 0);
        boolean d = ((y & 2) > 0);
        boolean e = ((y & 1) > 0);
        
        boolean f1 = (b & c & (!a & !d & !f | a & (!e & (f|d) | !d & e & !f)));
        if(f1) return true;
        boolean f2 = (d & f & (b & (!a & !c | e & (!a | a & !c)) | a & !b & c));
        if(f2) return true;
        boolean f3 = (!b & (!a & (!d & f | d &!f & (!c&e | c&!e)) | a & !d & (!c&!e&!f | e&f)));
        if(f3) return true;
        
        return false;
    }
    
    /**
     * Same formulas with letters crossing coordinates: f, a, d come from bits 2, 1, 0 of x and e,
     * c, b from bits 2, 1, 0 of y.
     */
    private boolean calcFunct4(int x, int y) {
        boolean f = ((x & 4) > 0);
        boolean a = ((x & 2) > 0);
        boolean d = ((x & 1) > 0);
        boolean e = ((y & 4) > 0);
        boolean c = ((y & 2) > 0);
        boolean b = ((y & 1) > 0);
        
        boolean f1 = (b & c & (!a & !d & !f | a & (!e & (f|d) | !d & e & !f)));
        if(f1) return true;
        boolean f2 = (d & f & (b & (!a & !c | e & (!a | a & !c)) | a & !b & c));
        if(f2) return true;
        boolean f3 = (!b & (!a & (!d & f | d &!f & (!c&e | c&!e)) | a & !d & (!c&!e&!f | e&f)));
        if(f3) return true;
        
        return false;
    }
    
    
}
