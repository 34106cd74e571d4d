/*
 * Describes one map cell: its terrain, the terrains of its north, east and north-east shores,
 * scrap-metal flags and ownership.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.types.TerrainType;

public class MapItem {

    public TerrainType _terrainType  = TerrainType.TERRAIN_NULL;
    public TerrainType _shoreNorth   = TerrainType.TERRAIN_NULL;
    public TerrainType _shoreEast    = TerrainType.TERRAIN_NULL;
    public TerrainType _shoreNE      = TerrainType.TERRAIN_NULL;
    
    /**
     * Bit 0 marks scrap metal on this cell and bit 1 marks scrap metal next to it; the two bits
     * are tested independently.
     */
    public byte _scrapMetal = 0;      
    
    /**
     * Ownership kind: 0 is unowned, 1 pgr and 2 farm; the static checks apply the same codes to a
     * raw int.
     */
    public byte _ownType = 0;
    public int _ownerID = 0;
    
    public MapItem() {}
    
    
    public boolean isScrapMetal() { return (_scrapMetal & 1) > 0; }
    public boolean isNextToScrapMetal() { return (_scrapMetal & 2) > 0;};
    
    public boolean isOwned() { return _ownType != 0; }
    public boolean isPgr() { return _ownType == 1; }
    public boolean isFarm() { return _ownType == 2; }
        
    public static boolean isOwned(int ownType) { return ownType != 0; }
    public static boolean isPgr(int ownType) { return ownType == 1; }
    public static boolean isFarm(int ownType) { return ownType == 2; }
}
