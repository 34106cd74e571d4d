/*
 * Coordinates the market offer-list screen made of a direction panel, an item list on the left,
 * the list of market offers and a panel for buying one offer. Each registers through
 * addControlledObject and reports user actions back through updateController. Direction changes
 * and item picks become "html market offer <direction> <itemId> 0" requests sent by fireHref, and
 * a selected offer is copied into the buy panel together with the cash or piece count held here.
 * After a link is sent all components are locked, and onHtmlUpdated unlocks all of them except the
 * buy panel. getValue and setValue exchange a single number whose meaning depends on the current
 * direction.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.seedshop.ItemScrollList;
import com.talmetro.gameclient.types.MarketDirection;

import javax.swing.JComponent;

/**
 * Kontroler listy ofert, getValue zwraca:
 * <ul>
 * <li>MarketDirection.DIR_SELL - gotowka gracza</li>
 * <li>MarketDirection.DIR_BUY - dostepne do sprzedania sztuki</li>
 * </ul>
 */
public class QueryMarketController extends HtmlController
{

    private ItemScrollList _leftList = null;
    private MarketListPanel _marketList = null;
    private BuyMarketPanel _buyPanel = null;
    private MarketDirectionPanel _dirPanel = null;

    /**
     * After setValue, only the field that matches the current direction is nonzero; both are
     * passed to the buy panel with the selected offer.
     */
    private long    _money; // dla MarketDirection.DIR_SELL
    private long    _itemCnt; // dla MarketDirection.DIR_BUY

    private MarketDirection   _direction = MarketDirection.DIR_SELL;

    public QueryMarketController()
    {
        super("Lista ofert");
        _money = 0;
        _itemCnt = 0;
    }

    /**
     * obsluguje nastepujace komponenty musi miec wywolana funkcje setController
     */
    @Override
    public void addControlledObject(Object c)
    {
        // Each recognised component gets this controller and, where it accepts one, the current
        // direction; a later instance of the same type replaces the earlier one, and unrecognised
        // objects are ignored. The buy panel starts disabled until an offer is selected.
        if(c instanceof MarketDirectionPanel)
        {
            MarketDirectionPanel dir = (MarketDirectionPanel)c;
            dir.setController(this);
            dir.setDirection(_direction);
            dir.setEnabled(true);
            _dirPanel = dir;
            return;
        }
        
        if(c instanceof ItemScrollList)
        {
            ItemScrollList il = (ItemScrollList)c;
            il.setController(this);
            _leftList = il;
            return;
        }
        if(c instanceof MarketListPanel)
        {
            MarketListPanel ml = (MarketListPanel)c;
            ml.setController(this);
            ml.setDirection(_direction);
            _marketList = ml;
            return;
        }
        if(c instanceof BuyMarketPanel)
        {
            BuyMarketPanel bp = (BuyMarketPanel)c;
            bp.setController(this);
            bp.setDirection(_direction);
            _buyPanel = bp;
            bp.setEnabled(false);
            return;
        }
    }

    @Override
    public String getValue()
    {
        // Returns cash when selling and pieces on hand when buying, as text; either is 0 before
        // setValue.
        if(_direction == MarketDirection.DIR_SELL)
            return "" + _money;
        return "" + _itemCnt;
    }

    @Override
    public void setValue(String val)
    {
        // The value is interpreted for the direction current at the time of the call and the other
        // field is zeroed, so a later direction change does not reinterpret it. Long.parseLong
        // throws on non-numeric text.
        if(_direction == MarketDirection.DIR_SELL)
        {
            // kontroler ustawia wartosc liczby gotowki (tylko tyle)
            _money = Long.parseLong(val);
            _itemCnt = 0;
        }
        else
        {
            _money = 0;
            _itemCnt = Long.parseLong(val);
        }
    }

    /**
     * Wykonuje hiperlink pod postacia:
     * <ul>
     * <li>Kierunek, id towaru, skokid oferta </li>
     * </ul>
     * w zaleznosci od kontrolowanego obiektu
     *
     * @param sender MarketDirectionPanel, ItemScrollList lub MarketListPanel
     */
    @Override
    public void updateController(JComponent sender)
    {
        if(sender instanceof MarketDirectionPanel)
        {
            MarketDirectionPanel md = (MarketDirectionPanel)sender;
            // The new direction is passed to the offer list and the buy panel before any request,
            // so they follow it even when nothing is requested.
            _direction = md.getDirection();
            int dir = MarketDirection.toInt(_direction);
            int id = 0;

            if(_marketList != null)
            {
                _marketList.setDirection(_direction);
            }
            if(_buyPanel != null)
            {
                _buyPanel.setDirection(_direction);
            }

            // If there is a left list but no positive selection, nothing is requested; with no
            // left list, the request is sent for item 0.
            if(_leftList != null)
            {
                id = _leftList.getSelectedId();
                if(id <= 0)
                    return;
            }

            fireHref("html market offer " + dir + " " + id + " 0");
            return;
        }        
        if(sender instanceof ItemScrollList)
        {
            ItemScrollList il = (ItemScrollList)sender;
            int id = il.getSelectedId();
            int actId = -1;
            // Without an offer list, nothing is sent. A request goes out only when the picked item
            // differs from the item the offer list shows or the list shows none, so picking the
            // same item again does not reload it. With no direction panel, the direction sent is
            // 0.
            if(_marketList != null)
            {
                // musimy ustawic pierwszy skok do oswierzenia
                actId = _marketList.getItemId();
                if(id != actId || actId <= 0)
                {
                    int dir = 0;
                    if(_dirPanel != null)
                    {
                        dir = MarketDirection.toInt(_dirPanel.getDirection());
                    }
                    fireHref("html market offer " + dir + " " + id + " 0");
                }
            }
            return;
        }
        if(sender instanceof MarketListPanel)
        {
            MarketListPanel ml = (MarketListPanel)sender;
            // Moves the left list's selection to the item whose offers are listed.
            if(_leftList != null)
            {
                // pokrywamy status lewej listy
                _leftList.setSelectedId(ml.getItemId());
            }
            if(_buyPanel != null)
            {
                // A selected offer fills the buy panel with its details, the cash and piece count
                // held here, the listed item id and the list's getFirst value, and enables the
                // panel; with no selection the panel is disabled.
                MarketListPanel.MarketListItem item = ml.getSelectedItem();
                if(item != null)
                {
                    _buyPanel.setData(item.getMarketId(), item.getPlayerName(), item.getPrice(), item.getTime(), item.getCount(), _money, _itemCnt, ml.getItemId(), ml.getFirst());
                    _buyPanel.setEnabled(true);
                }
                else
                    _buyPanel.setEnabled(false);
            }
            return;
        }
    }

    @Override
    public void onHyperLinkSent(Object source)
    {
        // The left list is made unselectable rather than disabled.
        if(_marketList != null) _marketList.setEnabled(false);
        if(_leftList != null) _leftList.setSelectable(false);
        if(_buyPanel != null) _buyPanel.setEnabled(false);
        if(_dirPanel != null) _dirPanel.setEnabled(false);
    }

    @Override
    public void onHtmlUpdated()
    {
        // The buy panel is not re-enabled here; it stays disabled until an offer is selected again
        // in the offer list.
        if(_marketList != null) _marketList.setEnabled(true);
        if(_leftList != null) _leftList.setSelectable(true);
        if(_dirPanel != null) _dirPanel.setEnabled(true);
    }

}
