package com.talmetro.gameclient.gui.controls.seedshop;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.ItemAndCount;
import com.talmetro.gameclient.gui.controls.HtmlController;

import javax.swing.JComponent;

/**
 * Links a read-only list of offered items, the editable buy list, the item panel and the cost
 * summary.
 */
public class SeedShopController 
extends HtmlController {

	//-------------------
	// MEMBERS
	//-------------------
	/** Money to be wasted on shop */
	private long _money=0;
	
	/** List of items on the left */
	private ItemScrollList _leftList=null;
	/** List of items to be bought */
	private ItemScrollList _buyList =null;
	
	/** Seed shop summary - costs */
	private SeedShopSummary _summary=null;
	
	/** Panel on right side */
	private SeedShopPanel _shopPanel =null;
	
	//-------------------
	// METHODS
	//-------------------
	/** 
	 * Constructor<br><br>
	 * 
	 * Create controller
	 */
	public  SeedShopController() {
		super("Sklep z nasionami");
	}
	
	
	/** 
	 * Add object controlled by this object<br><br> 
	 * 
	 * We will try to find here all controlled object and read 
	 * their information
	 * 
	 * @param c: object to be controlled
	 */
	public void addControlledObject(Object c) {
		if (c instanceof ItemScrollList) {
			ItemScrollList il=(ItemScrollList)c;
			il.setController(this);
			
			// The role is taken from isEditable when the list is added, so setEditable must be
			// called first. If more lists of one kind are added, the last one wins.
			if (il.isEditable()) {
				_buyList=il;
			}
			else {
				_leftList=il;
			}
			return;
		}
		
		if (c instanceof SeedShopPanel) {
			_shopPanel=(SeedShopPanel)c;
			_shopPanel.setController(this);
			return;
		}
		
		// The summary must be added after both lists. Otherwise the buy list is not filled from
		// the left list.
		if (c instanceof SeedShopSummary) {
			_summary=(SeedShopSummary)c;
			// initialize buy list
			if (_leftList!=null && _buyList!=null) {
				ItemAndCount[] items=_leftList.getItems();
				_buyList.setItems(items,true);
			}
			
			checkShop();
			return;
		}
	}
	
	/** 
	 * Get all data from controller 
	 * 
	 * @return value with information
	 */
	public String getValue() {
		return null;
	}
  
	/** 
	 * Set controller value from external object<br><br>
	 * 
	 * @param val : value to be set
	 */
	public void setValue(String val) {
	}
  
	/** 
	 * Update controller by overlying HTML document<br><br>
	 * 
	 * @param sender : sender of informations
	 */
	@Override
	public void updateController(JComponent sender) {
		// if list
		if (sender instanceof ItemScrollList) {
			ItemScrollList il=(ItemScrollList)sender;
			int id=il.getSelectedId();
			int actCnt=0;
			
			// second list must be updated
			if (_leftList!=null && _leftList!=il) {
				// setSelectedId only repaints and does not call back here, so syncing the two
				// lists cannot loop.
				_leftList.setSelectedId(id);
			}
			
			// same ID set on second list
			if (_buyList!=null) {
				if (_buyList!=il) {
					_buyList.setSelectedId(id);
				}
				actCnt=_buyList.getItemCount(id);
			}
			
			if (_shopPanel!=null) {
				// Shows the item with its current buy count and a maximum of 9999.
				_shopPanel.showItem(id,actCnt,9999); // max
			}
			return;
		}
		
		// if panel
		if (sender instanceof SeedShopPanel) {
			SeedShopPanel panel=(SeedShopPanel)sender;
			int id=panel.getItemId();
			// Id 0 means the panel shows no item.
			if (id==0) {
				return;
			}
			
			// update item on second list
			if (_buyList!=null) {
				_buyList.setItemCount(id, panel.getItemCount());
			}
			checkShop();
			return;
		}
	}
	
	/** 
	 * Set max number of money to be wasted<br><br>
	 * 
	 * @param money: money
	 */
	public void setMoney(long money) {
		// The buttons are not rechecked here. A new amount takes effect on the next checkShop.
		_money=money;
	}
	
	//-------------------
	// PRIVATE METHODS
	//-------------------
	 /** 
	  * Check items and set menu buttons<br><br>
	  */
	 private void checkShop() {
		 if (_buyList==null) {
			 return;
		 }
		 
		 long cost=0;
		 ItemAndCount[] items=_buyList.getItems();
		 if (items==null) {
			 return;
		 }
		 
		 for (ItemAndCount item:items) {
			 if (item==null || item.getCount()==0) {
				 continue;
			 }
			 
			 // Sums price times count over the items being bought.
			 cost+=GameClient.getItemTable().getPrice(item.getId())*item.getCount();
		 } // for
		 
		 if (_forwardButton!=null) {
			 // Forward is enabled only when 0 < cost <= money. For example, with 100 money, a cost
			 // of 100 is allowed and a cost of 0 is not.
			 _forwardButton.setEnabled(cost<=_money && cost>0);
		 }
		 
		 if (_summary!=null) {
			 // The total is shown red only when it is over budget.
			 _summary.setMakeRed(cost>_money);
			 _summary.setTotalCost(cost);
		 }
	 }
}
