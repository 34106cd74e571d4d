/*
 * Feeds WildPlants a hand-built binary block of two plant records and checks lookup by square, the
 * filter for one map block, and that removing both records deactivates it.
 */
package com.talmetro.gameclient.gameobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class WildPlantsTest
{
	@Test
	void readsTheServerBlockFiltersByBlockAndRemoves()
	{
		ByteBuffer bb = ByteBuffer.allocate(10);
		// Each record is two shorts for x and y plus one byte, five bytes in all, so ten bytes
		// hold exactly two.
		bb.putShort((short) 5).putShort((short) 7).put((byte) 2);
		bb.putShort((short) 300).putShort((short) 7).put((byte) 4);
		WildPlants wp = new WildPlants();
		wp.setFromBinaryData(bb.array());
		
		assertTrue(wp.isActive());
		assertEquals(2, wp.getItemOnSquare(5, 7));
		assertEquals(0, wp.getItemOnSquare(5, 8));
		// The block starting at 0, 0 with size 20 covers x 0..19, so the plant at x 300 is left
		// out.
		WildPlants.WPInfo[] onMap = wp.getOnMapItems(0, 0, 20);
		assertEquals(1, onMap.length);
		assertEquals(5, onMap[0]._locX);
		
		wp.removeFrom(5, 7);
		wp.removeFrom(300, 7);
		assertFalse(wp.isActive());
	}
}
