package com.talmetro.gameclient.gameobj;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Dzikie rośliny na mapie (do zebrania przez gracza).<br>
 * Dane binarne z serwera: kolejne rekordy {H x; H y; C itemId} (big-endian).
 * @see PlayerStatus
 */
public class WildPlants
{
	public static class WPInfo
	{
		public int _locX;
		public int _locY;
		public int _itemId;
	}
	
	private final ArrayList<WPInfo> _plants = new ArrayList<WPInfo>();
	
	public synchronized void setFromBinaryData(byte[] data)
	{
		_plants.clear();
		if (data == null)
			return;
		
		ByteBuffer bb = ByteBuffer.wrap(data);
		while (bb.remaining() >= 5)
		{
			WPInfo wp = new WPInfo();
			wp._locX = bb.getShort() & 0xFFFF;
			wp._locY = bb.getShort() & 0xFFFF;
			wp._itemId = bb.get() & 0xFF;
			_plants.add(wp);
		}
	}
	
	public synchronized void removeFrom(int x, int y)
	{
		for (Iterator<WPInfo> it = _plants.iterator(); it.hasNext();)
		{
			WPInfo wp = it.next();
			if (wp._locX == x && wp._locY == y)
				it.remove();
		}
	}
	
	/** rośliny w rejonie mapy (jak PlayerStatus.getOnMapTrainerLocHints) */
	public synchronized WPInfo[] getOnMapItems(int mapX, int mapY, int mapSize)
	{
		ArrayList<WPInfo> al = new ArrayList<WPInfo>();
		for (WPInfo wp : _plants)
		{
			if (wp._locX >= mapX && wp._locX <= mapX + mapSize && wp._locY >= mapY && wp._locY <= mapY + mapSize)
				al.add(wp);
		}
		return al.toArray(new WPInfo[al.size()]);
	}
	
	public synchronized boolean isActive()
	{
		return !_plants.isEmpty();
	}
	
	/** @return id rośliny na polu lub 0 */
	public synchronized int getItemOnSquare(int x, int y)
	{
		for (WPInfo wp : _plants)
		{
			if (wp._locX == x && wp._locY == y)
				return wp._itemId;
		}
		return 0;
	}
}
