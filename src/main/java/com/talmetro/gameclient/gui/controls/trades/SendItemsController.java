package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.gameobj.ItemAndCount;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.seedshop.ItemScrollList;
import com.talmetro.gameclient.gui.controls.seedshop.SeedShopPanel;

import javax.swing.JComponent;

/**	Kontroler pozwalający wysyłać towary do gospodarza. Obsługuje dwie listy
 * ItemScrollList (edytowalną i nie-edytowalną), jeden SeedShopPanel i jeden
 * SelectPlayerPanel.
 * <br>Auto reakcje:
 * <br>- gdy zostanie wybrany gospodarz (SelectPlayerPanel) -> odblokowanie
 * wszystkich kontrolek.
 * <br>- gdy zostanie wybrany obiekt w ItemScrollList -> wyświetlenie
 * w SeedShopPanel i zaznaczenie na drugiej liście
 * <br>- gdy zmieniona zostanie liczba w SeedShopPanel -> uaktualnienie
 * listy wysyłki
 */
public class SendItemsController extends HtmlController
{
	//-------------------------------------------------------------------------
	//	ZMIENNE PRYWATNE
	//-------------------------------------------------------------------------
	private ItemScrollList _leftList=null;
	private ItemScrollList _sendList=null;
	
	private SeedShopPanel _shopPanel=null;
	private SelectPlayerPanel _playerPanel=null;
	
	//-------------------------------------------------------------------------
	//	KONSTRUKTORY
	//-------------------------------------------------------------------------
	/**	Tworzy nowy kontroler
	 */
	public SendItemsController()
	{
		super("Wysyłka towarów");
	}
	
	//-------------------------------------------------------------------------
	//	IMPLEMENTACJA PO CZESCIACH
	//-------------------------------------------------------------------------
	/**	Dodaje obiekt do kontrolera - tylko jeden obiekt. Akceptowane: ItemScrollList,
	 * SeedShopPanel, SelectPlayerPanel.
	 */
	@Override
	public void addControlledObject(Object c)
	{
		// Every added object disables the 'Przygotuj' button again; only checkShop turns it back
		// on.
		if (_forwardButton != null) _forwardButton.setEnabled(false);		// na wstepie wylaczamy buttona 'przygotuj'
		
		if (c instanceof ItemScrollList)	// ItemScrollList
		{
			ItemScrollList il = (ItemScrollList)c;
			il.setController(this);
			// The editable list is the send list and the other is the source; a later list of the
			// same kind replaces the earlier one.
			if (il.isEditable()) _sendList = il;
			else _leftList = il;
			il.setEnabled(false);	// wylaczamy wszystko, wlaczone zostanie po wybraniu gospodarza
			
			// Preselection fires only if the player panel was added before the editable list. The
			// lists must be registered before selection, or they stay disabled.
			if (il.isEditable() && _playerPanel != null) _playerPanel.start(); // jesli wybrany, to ustawiamy na SELECTED
			return;
		}
		if (c instanceof SeedShopPanel)		// Seed Shop Panel
		{
			_shopPanel = (SeedShopPanel)c;
			_shopPanel.setController(this);
			_shopPanel.setCountButtonsVisible(true);
			((SeedShopPanel)c).setEnabled(false);	// wlaczone zostanie po wybraniu gospodarza
			return;
		}
		if (c instanceof SelectPlayerPanel)
		{
			_playerPanel = (SelectPlayerPanel)c;
			_playerPanel.setController(this);
			return;
		}
	}
	
	/**	Zwraca null.
	 */
	@Override
	public String getValue()
	{
		return null;
	}
	
	/**	Nie używane.
	 */
	@Override
	public void setValue(String val)
	{
	}
	
	//-------------------------------------------------------------------------
	//	IMPLEMENTACJA
	//-------------------------------------------------------------------------
	@Override
	public void updateController(JComponent sender)
	{
		if (sender instanceof SelectPlayerPanel)
		{
			// Panels registered with another controller are ignored.
			if (sender != _playerPanel) return;	// panel nie nalezy do tego kontrolera
			int lvl = _playerPanel.getPlayerLevel();	// poziom potrzebny dla listy
			
			// wlacz listy
			if (_leftList != null)
			{
				// Items are limited by the chosen player's level, read from the panel after the
				// search.
				_leftList.setItemMaxLevel(lvl);
				_leftList.setEnabled(true);
			}
			if (_sendList != null)
			{
				_sendList.setItemMaxLevel(lvl);
				_sendList.setEnabled(true);
			}
			
			// dorob liste zawartosci (pelna)
			if (_leftList != null && _sendList != null)
			{
				// The send list is rebuilt from the full contents of the source list once a player
				// is chosen.
				ItemAndCount[] items = _leftList.getItems();
				_sendList.setItems(items, true);
			}
			
			// wlacz sklep
			if (_shopPanel != null)
			{
				_shopPanel.setEnabled(true);
			}
			
			return;
		}
		
		// czesc od ItemScrollList
		if (sender instanceof ItemScrollList)
		{
			ItemScrollList il = (ItemScrollList)sender;
			int id = il.getSelectedId();
			int actCnt=0;
			int maxCnt=0;

			//	synchronizacja zaznaczenia i odczyt liczby sztuk z obu list
			if (_leftList != null && _leftList != il) _leftList.setSelectedId(id);
			if (_sendList != null && _leftList != null)
			{
				if (_sendList != il) _sendList.setSelectedId(id);
				actCnt = _sendList.getItemCount(id);
				maxCnt = _leftList.getItemCount(id);
			}

			// uaktualniamy sklep
			if (_shopPanel != null)
			{
				_shopPanel.showItem(id, actCnt, maxCnt);
			}
			return;
		}
		
		// czesc od SeedShopPanel
		if (sender instanceof SeedShopPanel)
		{
			SeedShopPanel panel = (SeedShopPanel)sender;
			int id = panel.getItemId();
			// Id 0 means the shop shows no item, so the send list is left unchanged.
			if (id == 0) return;
			
			if (_sendList != null) _sendList.setItemCount(id, panel.getItemCount());
			
			// uaktualnij stan buttona 'Przygotuj'
			checkShop();
			return;
		}
	}
	
	/**	Włącza przycisk 'Przygotuj', gdy na liście wysyłki są towary.
	 */
	private void checkShop()
	{
		if (_sendList == null) return;
		long count = 0;
		ItemAndCount[] items = _sendList.getItems();
		if (items == null) return;
		
		for(ItemAndCount item : items)
		{
			if (item == null) continue;
			if (item.getCount() == 0) continue;
			count+= item.getCount();
		}
		
		// Enabled only when the send list holds a positive total count.
		if (_forwardButton != null) _forwardButton.setEnabled(count>0);
	}

}
