/*
 * Decodes a square block of terrain tiles for either the main or the second terrain map. readImpl
 * only parses: it builds the MapItem grid and reads any extra neighbour bytes sent for edge tiles.
 * runImpl needs that grid: it fills each tile's still-empty shore fields from its neighbours,
 * optionally brings the map view forward, and hands the block to the chosen map. Shore fields
 * start as TERRAIN_NULL so runImpl can tell a value read from the wire from one it still has to
 * derive.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.BaseTerrainMap;
import com.talmetro.gameclient.gameobj.MapItem;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.types.TerrainType;

import java.nio.ByteBuffer;

public class SPMapData extends ServerBasePacket
{
	private int _reqX;
	private int _reqY;
	private boolean _center;
	private int _blockSize;
	private boolean _rightB;
	private boolean _bottomB;
	private int _sentX;
	private int _sentY;
	private int _width;
	private int _height;
	private MapItem[][] _map;
	private boolean _main;
	private boolean _hiddenTrainer;
	private int _trainerX;
	private int _trainerY;
	private boolean _forceShowMap;
	
	public SPMapData(ByteBuffer input)
	{
		super(input);
	}
	
	@Override
	public void readImpl()
	{
		_main = readL();
		_forceShowMap = readL();
		_reqX = readD();
		_reqY = readD();
		_center = readL();
		_blockSize = readC();
		_rightB = readL();
		_bottomB = readL();
		_sentX = readD();
		_sentY = readD();
		_width = readD();
		_height = readD();
		// The grid is indexed [x][y] and the outer loop walks x, so tiles arrive column by column
		// and the wire must use the same order.
		_map = new MapItem[_blockSize][_blockSize];
		
		for(int x=0; x<_blockSize; x++)
			for(int y=0; y<_blockSize; y++)
			{
				MapItem m = new MapItem();
				m._shoreNorth = TerrainType.TERRAIN_NULL;
				m._shoreNE = TerrainType.TERRAIN_NULL;
				m._shoreEast = TerrainType.TERRAIN_NULL;
				
				// Bit layout of the tile byte: bits 0-2 hold the terrain type, bits 3-4 the scrap
				// metal (0..3), and bits 5 and up the owner type; for example 0x2B (0b101011)
				// gives terrain 3, scrap 1 and owner type 1.
				int ti = readC(); //terrain data includes terrain type, scrap metal and owner ID type
				byte terrInfo = (byte) ti;
				m._terrainType = TerrainType.fromNetByte((byte) (terrInfo & 7));
				m._scrapMetal = (byte) ((terrInfo & 0x18) >> 3);
				
				// Only edge tiles carry extra bytes: the top row gets a north byte, the last
				// column a NE byte, and the top-right tile an east byte as well, read in exactly
				// this order.
				if(y == 0) //north side
					m._shoreNorth = TerrainType.fromNetByte((byte) readC());
				if(x == _blockSize-1) //east side
					m._shoreNE = TerrainType.fromNetByte((byte) readC());
				if(y == 0 && x == _blockSize-1) //north-east corner
					m._shoreEast = TerrainType.fromNetByte((byte) readC());
				
				// A nonzero owner type means an owner id follows this tile's shore bytes; type 0
				// sends no id.
				m._ownType = (byte) (ti >> 5);
				if(m._ownType != 0)
					m._ownerID = readD();
				else
					m._ownerID = 0;
				
				_map[x][y] = m;
			}
		_hiddenTrainer = readL();
		// When the flag is false, -1,-1 marks that no trainer position was sent.
		if(_hiddenTrainer)
		{
			_trainerX = readD();
			_trainerY = readD();
		}
		else
		{
			_trainerX = -1;
			_trainerY = -1;
		}
	}
	
	@Override
	public void runImpl()
	{
		//additional data preparation
		for(int x=0; x<_blockSize; x++)
			for(int y=0; y<_blockSize; y++)
			{
				MapItem m = _map[x][y];
				
				// Inner tiles take their north shore from the tile above, their NE shore from the
				// tile at x+1,y-1 and their east shore from the tile at x+1,y; for example in a
				// 4-block, tile (2,3) uses (2,2), (3,2) and (3,3). On the top row NE borrows the
				// right neighbour's north shore, which readImpl already set from the wire. In the
				// last column, NE stays as read and east stays TERRAIN_NULL except on the
				// top-right tile.
				if(m._shoreNorth == TerrainType.TERRAIN_NULL && y > 0)
					m._shoreNorth = _map[x][y-1]._terrainType;
				if(m._shoreNE == TerrainType.TERRAIN_NULL)
				{
					if(y > 0 && x < _blockSize-1)
						m._shoreNE = _map[x+1][y-1]._terrainType;
					else if(y == 0 && x < _blockSize-1)
						m._shoreNE = _map[x+1][y]._shoreNorth;
				}
				if(m._shoreEast == TerrainType.TERRAIN_NULL && x < _blockSize-1)
					m._shoreEast = _map[x+1][y]._terrainType;
			}
		if(_forceShowMap)
			GameClient.getGameForm().showMap();
		
		BaseTerrainMap tm = null;
		// _main picks which map receives the block: the first instance or the second one.
		if(_main)
			tm = TerrainMap.getInstance();
		else
			tm = TerrainMap.getInstanceSecond();
		tm.setMapData(_reqX, _reqY, _center, _blockSize, _rightB, _bottomB, _sentX, _sentY, _width, _height, _map, _trainerX, _trainerY);
	}
}
