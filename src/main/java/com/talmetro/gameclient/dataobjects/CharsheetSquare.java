package com.talmetro.gameclient.dataobjects;

import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.CharsheetPanel;
import com.talmetro.gameclient.gui.controls.FramedPanel;
import com.talmetro.gameclient.gui.controls.html.HtmlCharsheet;
import com.talmetro.gameclient.types.RpgItemType;

import javax.swing.JPanel;

/**
 * Klasa opisuje pole na panelu postaci.
 */
public class CharsheetSquare
{
    /**
     * When _eqType is a slot, the square shows that equipment slot. When it is NONE, _pos indexes
     * the warehouse, or the shop list when _isShop is set.
     */
    private int _x;
    private int _y;
    private RpgItemType _eqType;
    private int _pos;
    private boolean _isShop;
    private Object _parent;

    /**
     * Used as both width and height, so every square is 50x50 pixels.
     */
    public static final int WIDTH = 50;

    /**
     * Konstruktor opisywanego typu.
     * @param parent Obiekt rodzica.
     * @param x Pozycja X.
     * @param y Pozycja Y.
     * @param eqType Pozycja na liście ekwipunku postaci.
     */
    public CharsheetSquare(final JPanel parent, final int x, final int y, final RpgItemType eqType)
    {
        this._parent = parent;
        this._x = x;
        this._y = y;
        this._eqType = eqType;
        this._pos = 0;
        this._isShop = false;
    }

    /**
     * Konstruktor opisywanego typu.
     * @param parent Obiekt rodzica.
     * @param x Pozycja X.
     * @param y Pozycja Y.
     * @param eqType Pozycja na liście ekwipunku postaci.
     */
    public CharsheetSquare(final FramedPanel parent, final int x, final int y, final RpgItemType eqType)
    {
        this._parent = parent;
        // Shifted by the frame border, so hit tests compare against coordinates of the whole
        // parent rather than of its inner area.
        this._x = x + parent.getFrameWidth();
        this._y = y + parent.getFrameHeight();
        this._eqType = eqType;
        this._pos = 0;
        this._isShop = false;
    }

    /**
     * Konstruktor opisywanego typu.
     * @param parent Obiekt rodzica.
     * @param x Pozycja X.
     * @param y Pozycja Y.
     * @param isShop Czy wywołane z poziomu okna targowego.
     * @param pos Pozycja na liście ekwipunku targowego okna lub pozycja magazynu.
     */
    public CharsheetSquare(final CharsheetPanel parent, final int x, final int y, final boolean isShop, final int pos)
    {
        this._parent = parent;
        this._x = x + parent.getFrameWidth();
        this._y = y + parent.getFrameHeight();
        this._eqType = RpgItemType.NONE;
        this._pos = pos;
        this._isShop = isShop;
    }

    /**
     * Metoda sprawdza, czy zadana pozycja (np. kursora myszy) jest w obrębie pola.
     * @param x Pozycja X.
     * @param y Pozycja Y.
     * @return True, jeśli kursor jest w obrębie pola.
     */
    public boolean isOnPosition(final int x, final int y)
    {
        // Half-open range: a square at x=100 covers 100..149, so a neighbour starting at 150 never
        // overlaps it.
        if (x < this._x) return false;
        if (y < this._y) return false;
        if (x >= this._x + CharsheetSquare.WIDTH) return false;
        if (y >= this._y + CharsheetSquare.WIDTH) return false;

        return true;
    }

    /**
     * @return Pozycja X pola.
     */
    public int getX()
    {
        return _x;
    }

    /**
     * @return Pozycja Y pola.
     */
    public int getY()
    {
        return _y;
    }

    /**
     * @return Czy wywołane z poziomu okna targowego.
     */
    public boolean isShop()
    {
        return _isShop;
    }

    /**
     * @return Typ pola na liście ekwipunku postaci.
     */
    public RpgItemType getEqType()
    {
        return _eqType;
    }

    /**
     * @return Pozycja na liście sklepu lub magazynu.
     */
    public int getPosition()
    {
        return _pos;
    }

    /**
     * Metoda zwraca przedmiot przypisany do pola.
     * @return Przedmiot lub null, jeśli pole jest puste.
     */
    public RpgItem getItem()
    {
        // obsługa listy na okienku postaci
        if (_parent instanceof HtmlCharsheet)
        {
            // The HTML charsheet takes items from its own array rather than from PlayerStatus, and
            // only by equipment slot. _pos and _isShop are ignored here.
            final HtmlCharsheet ch = (HtmlCharsheet) _parent;
            final RpgItem[] tab = ch.getRpgItems();
            if (tab == null) return null;

            // A type with no list position gives a negative index, and the square stays empty.
            final int idx = RpgItemType.getItemPosition(_eqType);
            if (idx < 0) return null;
            if (idx >= tab.length) return null;

            return tab[idx];
        }

        // All other parents read from the player's status. Until a status exists, every square is
        // empty.
        final PlayerStatus ps = PlayerStatus.getInstance();
        if (ps == null) return null;

        // przedmioty ekwipunku
        if (_eqType != RpgItemType.NONE)
        {
            final int idx = RpgItemType.getItemPosition(_eqType);
            if (idx < 0) return null;
            final RpgItem[] tab = ps.getRpgEq();
            if (tab == null) return null;
            if (idx >= tab.length) return null;

            return tab[idx];
        }

        // przedmioty magazynu
        if (!_isShop)
        {
            if (_pos < 0) return null;
            final RpgItem[] tab = ps.getRpgWh();
            if (tab == null) return null;
            if (_pos >= tab.length) return null;

            return tab[_pos];
        }

        // przedmioty ze sklepu
        else
        {
            if (_parent instanceof CharsheetPanel)
            {
                // Shop items are not stored anywhere. A new item is built on each call from the
                // panel's current shop grade and the type mapped from _pos, unequipped and at
                // position 0.
                final CharsheetPanel chr = (CharsheetPanel) _parent;
                final int grade = chr.getActShopGrade();
                final RpgItem item = new RpgItem(
                0x0000,
		grade,
		RpgItemType.fromPosition(_pos),
		false,
		0);
                return item;
            }
        }
        return null;
    }
}
