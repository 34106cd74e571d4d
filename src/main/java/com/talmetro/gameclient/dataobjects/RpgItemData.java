package com.talmetro.gameclient.dataobjects;

import com.talmetro.gameclient.types.RpgItemType;

/**
 * Klasa opisuje domyślne dane konkretnego przedmiotu RPG.
 */
public class RpgItemData
{
    /**
     * Read-only description of one kind of item: every field is final and set only by the
     * constructor. RpgItem finds it by grade and type.
     */
    private final int _grade;
    private final RpgItemType _type;
    private final String _name;
    private final int _level;
    /**
     * Minimum attribute values needed to wear the item, checked alongside the minimum level.
     */
    private final int _str;
    private final int _dex;
    private final int _con;
    private final int _wit;
    /**
     * A purchase can cost up to two kinds of special item, each with its own count, in addition to
     * the gold price.
     */
    private final int _priceId1;
    private final int _priceCnt1;
    private final int _priceId2;
    private final int _priceCnt2;
    private final int _priceGold;

    /**
     * Konstruktor obiektu klasy.
     * @param grade Stopień przedmiotu.
     * @param type Typ przedmiotu.
     * @param name Nazwa przedmiotu.
     * @param level Poziom wymagany do noszenia przedmiotu.
     * @param str Wymagana siła do noszenia przedmiotu.
     * @param dex Wymagana zręczność do noszenia przedmiotu.
     * @param con Wymagana kondycja do noszenia przedmiotu.
     * @param wit Wymagana inteligencja do noszenia przedmiotu.
     * @param priceId1 Id przedmiotu specjalnego 1 koniecznego do zakupienia.
     * @param priceCnt1 Liczba przedmiotu specjalnego 1 koniecznego do zakupienia.
     * @param priceId2 Id przedmiotu specjalnego 2 koniecznego do zakupienia.
     * @param priceCnt2 Liczba przedmiotu specjalnego 2 koniecznego do zakupienia.
     * @param priceGold Wartość przedmiotu w złocie.
     */
    public RpgItemData(
            int grade,
            RpgItemType type,
            String name,
            int level,
            int str,
            int dex,
            int con,
            int wit,
            int priceId1,
            int priceCnt1,
            int priceId2,
            int priceCnt2,
            int priceGold)
    {
        _grade = grade;
        _type = type;
        _name = name;
        _level = level;
        _str = str;
        _dex = dex;
        _con = con;
        _wit = wit;
        _priceId1 = priceId1;
        _priceCnt1 = priceCnt1;
        _priceId2 = priceId2;
        _priceCnt2 = priceCnt2;
        _priceGold = priceGold;
    }

    /**
     * Metoda zwraca stopień przedmiotu.
     * @return Stopień przedmiotu.
     */
    public int getGrade()
    {
        return _grade;
    }

    /**
     * Metoda zwraca typ przedmiotu.
     * @return Typ przedmiotu.
     */
    public RpgItemType getType()
    {
        return _type;
    }

    /**
     * Metoda zwraca nazwę przedmiotu.
     * @return Nazwa przedmiotu.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Metoda zwraca wymagany poziom postaci.
     * @return Wymagany poziom.
     */
    public int getLevel()
    {
        return _level;
    }

    /**
     * Metoda zwraca wymagany poziom charakterystyki przedmiotu.
     * @return Wymagany poziom STR.
     */
    public int getStr()
    {
        return _str;
    }

    /**
     * Metoda zwraca wymagany poziom charakterystyki przedmiotu.
     * @return Wymagany poziom DEX.
     */
    public int getDex()
    {
        return _dex;
    }

    /**
     * Metoda zwraca wymagany poziom charakterystyki przedmiotu.
     * @return Wymagany poziom CON.
     */
    public int getCon()
    {
        return _con;
    }

    /**
     * Metoda zwraca wymagany poziom charakterystyki przedmiotu.
     * @return Wymagany poziom WIT.
     */
    public int getWit()
    {
        return _wit;
    }

    /**
     * @return Id przedmiotu specjalnego 1 koniecznego do zakupienia.
     */
    public int getPriceId1()
    {
        return _priceId1;
    }

    /**
     * @return Liczba przedmiotu specjalnego 1 koniecznego do zakupienia.
     */
    public int getPriceCnt1()
    {
        return _priceCnt1;
    }

    /**
     * @return Id przedmiotu specjalnego 2 koniecznego do zakupienia.
     */
    public int getPriceId2()
    {
	return _priceId2;
    }

    /**
     * @return Liczba przedmiotu specjalnego 2 koniecznego do zakupienia.
     */
    public int getPriceCnt2()
    {
	return _priceCnt2;
    }

    /**
     * Metoda zwraca cenę w złocie przedmiotu.
     * @return Cena w złocie.
     */
    public int getPriceGold()
    {
        return _priceGold;
    }
}
