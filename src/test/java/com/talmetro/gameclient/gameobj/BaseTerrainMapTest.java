package com.talmetro.gameclient.gameobj;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BaseTerrainMapTest
{
	/** the block holds squares mapX..mapX+size-1: the square after the last one is off the block, not an index error */
	@Test
	void getMapItemStopsAtTheBlockEdge()
	{
		TerrainMap tm = new TerrainMap(false); // an empty 20×20 block at 0, 0
		// 19 is the last square of a 20-square block; 20 and -1 lie outside it and give null.
		assertNotNull(tm.getMapItem(19, 19));
		assertNull(tm.getMapItem(20, 5));
		assertNull(tm.getMapItem(5, 20));
		assertNull(tm.getMapItem(-1, 5));
	}
}
