package com.talmetro.gameclient.gameobj;

import java.util.ArrayList;

/**
 * WareHouse object contains all info about one warehouse with indexes and
 *         items array<br>
 * @see PlayerStatus
 * 
 */
public class WareHouse {
	/** inner item class */
	public class WHItem {

		private final int _id;
		private int _count;

		public WHItem(int id, int count) {
			_id = id;
			_count = count;
		}

		public int getId() {
			return _id;
		}

		public int getCount() {
			return _count;
		}

	};

	/**
	 * _items keeps every entry, including zero counts; _itemsNoEmpty holds the same objects with
	 * count above 0.
	 */
	private ArrayList<WHItem> _items = null;
	private ArrayList<WHItem> _itemsNoEmpty = null;
	private int _selectedId = 0;
	private int _firstVisible = 0;
	private int _pgrId = 0;

	public WareHouse(int pgrId) {
		_pgrId = pgrId;
		_items = new ArrayList<WHItem>();
		_itemsNoEmpty = new ArrayList<WHItem>();
	}

	/** return id of pgr for which this warehouse has data <br> */
	public int getPgrId() {
		return _pgrId;
	}

	/** return id of selected warehouse item <br> */
	public int getSelectedId() {
		return _selectedId;
	}

	/**
	 * Unknown ids count as 0.
	 */
	public int getCount(int itemId) {
		for (WHItem item : _items) {
			if (item == null)
				continue;
			if (item._id == itemId)
				return item._count;
		}
		return 0;
	}

	/** set id of selected warehouse item <br> */
	public void setSelectedId(int selectedId) {
		_selectedId = selectedId;
	}

	/** return first visible field id for displaying warehouse data <br> */
	public int getFirstVisible() {
		return _firstVisible;
	}

	/** set first visible field id for displaying warehouse data <br> */
	public void setFirstVisible(int firstVisible) {
		_firstVisible = firstVisible;
	}

	/** return array of items with non-zero count */
	public WHItem[] getItems() {
		WHItem[] tab = new WHItem[_itemsNoEmpty.size()];
		return _itemsNoEmpty.toArray(tab);
	}

	/**
	 * No duplicate check; getCount then reports the first match.
	 */
	public void add(int id, int count) {
		WHItem i = new WHItem(id, count);
		_items.add(i);
		if (count == 0)
			return;
		_itemsNoEmpty.add(i);
	}

	public boolean update(int id, int count) {
		for (WHItem item : _items) {
			if (item == null)
				continue;
			if (item._id == id) {
				// The entry stays in _items with count 0 so a later restock can restore its place;
				// a selection pointing at it is cleared.
				if (count == 0) { // remove item
					item._count = count;
					if (item._id == _selectedId)
						_selectedId = 0;
					this._itemsNoEmpty.remove(item);
					return true;
				}
				// Rebuilding from _items puts the restocked item back at its original position
				// instead of at the end.
				if (item._count == 0 && count > 0) {
					item._count = count;
					_itemsNoEmpty.clear();
					for (WHItem xitem : _items) {
						if (xitem == null)
							continue;
						if (xitem._count == 0)
							continue;
						_itemsNoEmpty.add(xitem);
					}
					return true;
				}
				item._count = count;
				return true;
			}
		}
		if (count == 0)
			return true; // exit if need to remove, but doesn't exist
		WHItem i = new WHItem(id, count);
		_items.add(i);
		_itemsNoEmpty.add(i);
		// Returns false only when an unknown id is appended; updates and removal of an unknown id
		// return true.
		return false; // item was not known before
	}

};
