package com.talmetro.gameclient.dataobjects;

import java.util.Arrays;

/**
 * Klasa zawiera mapę wysp akwenu o rozmiarze 64x64.
 */
public class FisheryData
{
    /**
     * HSIZE is 31, so a map covers _posX-31 to _posX+31: 63 cells per axis inside a 64x64 bit
     * array.
     */
    public static final int SIZE = 64;
    public static final int HSIZE = (SIZE/2) -1;

    private final int _posX;
    private final int _posY;
    private final byte[] _tab;

    /**
     * Konstruktor klasy. Tworzy pustą mapę wysp.
     * @param x Pozycja X.
     * @param y Pozycja Y.
     */
    public FisheryData(final int x, final int y)
    {
        _posX = x;
        _posY = y;
        // 64*64/8 = 512 bytes, 8 bytes per row, one bit per cell.
        _tab = new byte[(SIZE*SIZE)/8];
    }

    /**
     * Konstruktor klasy. Tworzy mapę wysp z podanej tablicy bitowej.
     * @param x Pozycja X.
     * @param y Pozycja Y.
     * @param tab Tablica bitowa mapy.
     */
    public FisheryData(final int x, final int y, final byte[] tab)
    {
        _posX = x;
        _posY = y;
        // The array is kept as given, not copied. getValue and setValue index up to byte 62*8+7 =
        // 503.
        _tab = tab;
    }

    /**
     * Konstruktor obiektu klasy.
     * @param src Źródło danych.
     */
    public FisheryData(final FisheryData src)
    {
        _posX = src._posX;
        _posY = src._posY;
        // A deep copy, so changes to the copy never reach the source map.
        _tab = Arrays.copyOf(src._tab, src._tab.length);
    }

    /**
     * Metoda zwraca pozycję X centralnego punktu mapy.
     * @return Pozycja X centralnego punktu.
     */
    public int getPosX()
    {
        return _posX;
    }

    /**
     * Metoda zwraca pozycję Y centralnego punktu mapy.
     * @return Pozycja Y centralnego punktu.
     */
    public int getPosY()
    {
        return _posY;
    }

    /**
     * Returns the live array, so writes through it change this map.
     */
    public byte[] getBitTab()
    {
        return _tab;
    }

    /**
     * Metoda sprawdza, czy zadana pozycja jest w zasięgu tej mapy.
     * @param x Pozycja X punktu.
     * @param y Pozycja Y punktu.
     * @return True, jeśli punkt jest w zasięgu.
     */
    public boolean isInRange(final int x, final int y)
    {
        if (x > _posX+HSIZE) return false;
        if (x < _posX-HSIZE) return false;
        if (y > _posY+HSIZE) return false;
        if (y < _posY-HSIZE) return false;

        return true;
    }

    /**
     * Metoda zwraca wartość mapy w zadanym punkcie.
     * @param x Pozycja X punktu.
     * @param y Pozycja Y punktu.
     * @return Wartość punktu; false poza zasięgiem mapy.
     */
    public boolean getValue(final int x, final int y)
    {
        if (x > _posX+HSIZE) return false;
        if (x < _posX-HSIZE) return false;
        if (y > _posY+HSIZE) return false;
        if (y < _posY-HSIZE) return false;

        // policz pozycję korzystając z parametrów
        int bit, idx;
        // Example: at the centre rx = ry = 31, which gives bit 7 of byte 31*8 + 3 = 251. Within a
        // byte, bits run from low to high x.
        int rx = x - (_posX-HSIZE);
        int ry = y - (_posY-HSIZE);
        bit = rx % 8;
        rx = rx / 8;
        idx = ry * (SIZE/8) + rx;

        // The byte is sign-extended, but masking with a single bit keeps the result non-negative,
        // so > 0 also works for bit 7.
        return (_tab[idx] & (1 << bit)) > 0;
    }

    /**
     * Metoda ustawia wartość mapy w zadanym punkcie.
     * @param x Pozycja X punktu.
     * @param y Pozycja Y punktu.
     * @param val Nowa wartość punktu.
     */
    public void setValue(final int x, final int y, final boolean val)
    {
        // Points outside the map are ignored without notice.
        if (x > _posX+HSIZE) return;
        if (x < _posX-HSIZE) return;
        if (y > _posY+HSIZE) return;
        if (y < _posY-HSIZE) return;

        // policz pozycję korzystając z parametrów
        int bit, idx;
        int rx = x - (_posX-HSIZE);
        int ry = y - (_posY-HSIZE);
        bit = rx % 8;
        rx = rx / 8;
        idx = ry * (SIZE/8) + rx;

        // ustaw wartość
        if (val) _tab[idx] |= (1 << bit); else _tab[idx] &= ~(1 << bit);
    }
}
