/*
 * Coordinates a market-offer form: an ItemScrollList and an OfferMarketPanel register through
 * addControlledObject and then report back through updateController. Picking an item in the list
 * pushes its available count into the offer panel and requests info for the current direction.
 * Edits in the offer panel re-check whether the inherited forward button may be enabled. The
 * direction reaches the offer panel only when the panel registers, so setValue must run before
 * that for the panel to get it.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.seedshop.ItemScrollList;
import com.talmetro.gameclient.types.MarketDirection;

import javax.swing.JComponent;

public class AddMarketController extends HtmlController
{
	private ItemScrollList _leftList = null;
	private OfferMarketPanel _offerPanel = null;
	private MarketDirection _direction = MarketDirection.DIR_SELL;

	public AddMarketController()
	{
		super("");
	}

	public void addControlledObject(Object c)
	{
		if (_forwardButton!=null)
			_forwardButton.setEnabled(false);
		if (c instanceof ItemScrollList) {
			ItemScrollList il = (ItemScrollList)c;
			il.setController(this);
			_leftList = il;
			return;
		}
		if (c instanceof OfferMarketPanel) {
			OfferMarketPanel op = (OfferMarketPanel)c;
			op.setController(this);
			op.setDirection(_direction);
			_offerPanel = op;
			return;
		}
	}

	public String getValue()
	{
		return "" + MarketDirection.toInt(_direction);
	}

	public void setValue(String val)
	{
		_direction = MarketDirection.fromInt(Integer.parseInt(val));
		if (_direction==MarketDirection.DIR_SELL)
			_text = "Oferta sprzedaży";
		else
			_text = "Oferta kupna";
	}

	public void updateController(JComponent sender)
	{
		if (sender instanceof ItemScrollList) {
			ItemScrollList il = (ItemScrollList)sender;
			int id = il.getSelectedId();
			int maxCnt = 0;
			if (_leftList!=null)
				maxCnt = _leftList.getItemCount(id);
			if (_offerPanel!=null)
				_offerPanel.showItem(id, maxCnt);
			fireHref("html market info "+MarketDirection.toInt(_direction)+" "+id);
			return;
		}
		if (sender instanceof OfferMarketPanel) {
			checkShop();
			return;
		}
	}

	private void checkShop()
	{
		if (_leftList==null)
			return;
		if (_offerPanel==null)
			return;
		if (_forwardButton==null)
			return;

		int cnt = _offerPanel.getItemCount();
		int id = _offerPanel.getItemId();
		double pr = _offerPanel.getItemPrice();
		boolean hm = true;
		if (_direction==MarketDirection.DIR_BUY)
			hm = _offerPanel.isHaveMoney();
		// Count, id and price must all be positive; the money check applies only to DIR_BUY, and
		// other directions pass it.
		_forwardButton.setEnabled( cnt > 0 && id > 0 && pr > 0 && hm );
	}

	public void onHyperLinkSent(Object source)
	{
		// Links fired by this controller itself are ignored; any other link clears the list
		// selection, empties the offer panel and disables forward.
		if (source == this)
			return;
		if (_leftList != null)
			_leftList.setSelectedId(0);
		if (_offerPanel != null)
			_offerPanel.showItem(0, 0);
		if (_forwardButton!=null)
			_forwardButton.setEnabled(false);
	}


}
