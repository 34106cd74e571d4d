package com.talmetro.gameclient.gameobj;

/**
 * Przedmiot i jego ilość (listy przedmiotów w oknach: targ, sklep, dostawy).
 */
public class ItemAndCount
{
	private final int _id;
	private int _count;
	
	public ItemAndCount(int id, int count)
	{
		_id = id;
		_count = count;
	}
	
	public int getId()
	{
		return _id;
	}
	
	public int getCount()
	{
		return _count;
	}
	
	public void setCount(int count)
	{
		_count = count;
	}
}
