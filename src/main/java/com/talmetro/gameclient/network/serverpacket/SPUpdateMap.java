/*
 * Applies a server change to one map cell. readImpl decodes x, y and an update kind into fields,
 * and runImpl then edits MapItem entries of the TerrainMap singleton. Kind 1 sets owner data, kind
 * 2 sets terrain plus shore fields on three neighbours, and kind 3 clears scrap flag bits around
 * the cell. Each of these kinds ends by repainting, and any other kind does nothing.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.BaseTerrainMap;
import com.talmetro.gameclient.gameobj.MapItem;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.types.TerrainType;

import java.nio.ByteBuffer;

public class SPUpdateMap extends ServerBasePacket
{
    private int _x, _y, _mapObjType, _ownerId;
    private int _updateType = 0;
    private TerrainType _type = TerrainType.TERRAIN_NULL;

    public SPUpdateMap(ByteBuffer byteBuffer)
    {
	super(byteBuffer);
    }

    @Override
    public void readImpl()
    {
	_x = readD();
	_y = readD();
	// The kind decides which fields follow; kind 3 carries only the coordinates.
	_updateType = readC();
	if (_updateType == 1)
	{
	    _mapObjType = readC();
	    _ownerId = readD();
	}
	else if (_updateType == 2)
	{
	    _type = TerrainType.fromNetByte((byte) readC());
	}
	else if (_updateType == 3)
	{
	    // usunieto scrap metal z tej kratki
	}

    }

    @Override
    public void runImpl()
    {
	if (_updateType == 1)
	{
	    MapItem mi = TerrainMap.getInstance().getMapItem(_x, _y);
	    // An owner update for a cell without a MapItem is dropped without repainting.
	    if (mi == null)
		return;
	    mi._ownerID = _ownerId;
	    mi._ownType = (byte) _mapObjType;
	    TerrainMap.getInstance().repaintMap();
	    GameClient.getMapPanel().repaint();
	}
	else if (_updateType == 2)
	{
	    MapItem mi = TerrainMap.getInstance().getMapItem(_x, _y);
	    if (mi != null)
	    {
		mi._terrainType = _type;
	    }
	    // Neighbours record the new terrain: the cell at x-1 as its east shore, the one at y+1 as
	    // its north shore, and the one at x-1,y+1 as its northeast shore; null (off-map) cells are
	    // skipped.
	    mi = TerrainMap.getInstance().getMapItem(_x - 1, _y);
	    if (mi != null)
	    {
		mi._shoreEast = _type;
	    }
	    mi = TerrainMap.getInstance().getMapItem(_x, _y + 1);
	    if (mi != null)
	    {
		mi._shoreNorth = _type;
	    }
	    mi = TerrainMap.getInstance().getMapItem(_x - 1, _y + 1);
	    if (mi != null)
	    {
		mi._shoreNE = _type;
	    }

	    TerrainMap.getInstance().repaintMap();
	    GameClient.getMapPanel().repaint();
	}
	else if (_updateType == 3)
	{
	    MapItem mi = TerrainMap.getInstance().getMapItem(_x, _y);
	    if (mi != null)
	    {
		// Masking with 0xFE clears only the lowest bit, e.g. 0x03 becomes 0x02; the centre changes
		// first so the neighbour rechecks below see its new state.
		mi._scrapMetal &= 0xFE;
	    }
	    tryClearScrapSurrounding(_x - 1, _y - 1);
	    tryClearScrapSurrounding(_x - 1, _y);
	    tryClearScrapSurrounding(_x - 1, _y + 1);
	    tryClearScrapSurrounding(_x, _y - 1);
	    tryClearScrapSurrounding(_x, _y + 1);
	    tryClearScrapSurrounding(_x + 1, _y - 1);
	    tryClearScrapSurrounding(_x + 1, _y);
	    tryClearScrapSurrounding(_x + 1, _y + 1);
	
	    TerrainMap.getInstance().repaintMap();
	    GameClient.getMapPanel().repaint();
	}

    }
    
    /**
     * Clears bit 1 (mask 0xFD, e.g. 0x03 becomes 0x01) of a cell flagged as next to scrap, and
     * only when no surrounding cell still reports scrap.
     */
    private void tryClearScrapSurrounding(int x, int y)
    {
	MapItem mi = TerrainMap.getInstance().getMapItem(x, y);
	if(mi == null)
	    return;
	if(!mi.isNextToScrapMetal())
	    return;
	
	if(!isScrapAround(x, y))
	    mi._scrapMetal &= 0xFD;	
    }
    
    /**
     * Stops at the first of the eight surrounding cells that reports scrap; off-map (null) cells
     * count as none.
     */
    private boolean isScrapAround(int x, int y)
    {
	BaseTerrainMap tm = TerrainMap.getInstance();
	MapItem mi = tm.getMapItem(x-1, y-1);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x-1, y);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x-1, y+1);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x, y-1);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x, y+1);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x+1, y-1);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x+1, y);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	mi = tm.getMapItem(x+1, y+1);
	if(mi != null)
	{
	    if(mi.isScrapMetal())
		return true;
	}
	return false;
    }
}
