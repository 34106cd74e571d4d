/*
 * Keeps an array of item records supplied by setData and an array of set names indexed by grade,
 * and looks up a record by grade and type.
 */
package com.talmetro.gameclient.datatables;

import com.talmetro.gameclient.dataobjects.RpgItemData;
import com.talmetro.gameclient.types.RpgItemType;

public class RpgItemCTable {

	private RpgItemData []		_itemTab = null;
	private String [] 			_setNamesTab = null;
	private	int []				_gradeTab = null;
	private int					_maxGrade = 1;
	
	public RpgItemCTable() {
	}
	
	public void setData(RpgItemData [] tab) {
		_itemTab = tab;
	}
	
	public void setSetNamestab(String [] tab) {
		_setNamesTab = tab;
	}
	
	public String getSetName(int grade) {
		
		if (_setNamesTab == null)
			return "";
		
		if (grade < 0 || grade >= _setNamesTab.length)
			return "";

		return _setNamesTab[grade];
	}
	
	/**
	 * Valid grades for getSetName run from 0 to this value minus one.
	 */
	public int getMaxGradeDefined() {

		if (_setNamesTab == null)
			return 0;

		return _setNamesTab.length;
	}	
	
	public RpgItemData [] getRpgItemTable() {
		return _itemTab;
	}
	
	/**
	 * Linear scan returning the first non-null entry whose grade and type both match, or null;
	 * setData must be called first because a null table is not checked.
	 */
	public RpgItemData getRpgItem(int grade, RpgItemType type) {
		
		for (int i = 0; i < _itemTab.length; i++) {
			RpgItemData idat = _itemTab[i];
			if (idat != null)
				if (idat.getGrade() == grade)
					if (idat.getType() == type) 
						return idat;	
		}
		return null;	
	}
}
