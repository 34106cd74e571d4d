package com.talmetro.gameclient.dataobjects;

/**
 * Klasa opisuje statystyki postaci RPG.
 */
public class RpgStats
{
    public static final int CLUB_LEVEL_FACTOR = 15;
    /**
     * Setters store any value without range checks. The no-argument constructor leaves all six
     * values at 0.
     */
    private int _str;
    private int _dex;
    private int _con;
    private int _wit;
    private int _hp;
    private int _ap;

    /**
     * Konstruktor pustego obiektu postaci.
     */
    public RpgStats()
    {
    }

    /**
     * Konstruktor obiektu postaci.
     * @param str Wartość parametru SIŁA.
     * @param dex Wartość parametru ZRĘCZNOŚĆ.
     * @param con Wartość parametru KONDYCJA.
     * @param wit Wartość parametru INTELIGENCJA.
     * @param hp HP max.
     * @param ap AP max.
     */
    public RpgStats(int str, int dex, int con, int wit, int hp, int ap)
    {
        _str = str;
        _dex = dex;
        _con = con;
        _wit = wit;
        _hp = hp;
        _ap = ap;
    }

    /**
     * Konstruktor kopiujący obiekt postaci.
     * @param src Obiekt-źródło.
     */
    public RpgStats(RpgStats src)
    {
        // The copy is independent, so changing it leaves the source untouched.
        _str = src._str;
        _dex = src._dex;
        _con = src._con;
        _wit = src._wit;
        _hp = src._hp;
        _ap = src._ap;
    }
    
    public int getStr()
    {
        return _str;
    }

    public void setStr(int str)
    {
        this._str = str;
    }

    public int getDex()
    {
        return _dex;
    }

    public void setDex(int dex)
    {
        this._dex = dex;
    }

    public int getCon()
    {
        return _con;
    }

    public void setCon(int con)
    {
        this._con = con;
    }

    public int getWit()
    {
        return _wit;
    }

    public void setWit(int wit)
    {
        this._wit = wit;
    }

    public int getHp()
    {
        return _hp;
    }

    public void setHp(int hp)
    {
        this._hp = hp;
    }

    public int getAp()
    {
        return _ap;
    }

    public void setAp(int ap)
    {
        this._ap = ap;
    }
}
