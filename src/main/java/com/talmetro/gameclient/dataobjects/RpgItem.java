package com.talmetro.gameclient.dataobjects;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.types.RpgItemType;

/**
 * Klasa opisuje obiekt przedmiotu w ekwipunku postaci gracza oraz w magazynie.
 */
public class RpgItem
{
    /**
     * _id identifies this particular item, while grade and type select its description in the item
     * table.
     */
    private final int _id;
    private final int _grade;
    private final RpgItemType _type;
    private boolean _equipped;
    private int _position;

    /**
     * Konstruktor kopiujący obiekt przedmiotu.
     * @param src Obiekt-źródło.
     */
    public RpgItem(RpgItem src)
    {
        _id = src._id;
        _grade = src._grade;
        _type = src._type;
        _equipped = src._equipped;
        _position = src._position;
    }

    /**
     * Konstruktor klasy. Ustala parametry obiektu.
     * @param id Id obiektu.
     * @param grade Stopień przedmiotu.
     * @param type Typ przedmiotu.
     * @param equipped Czy przedmiot jest założony.
     * @param position Pozycja przedmiotu w magazynie.
     */
    public RpgItem(int id, int grade, RpgItemType type, boolean equipped, int position)
    {
        _id = id;
        _grade = grade;
        _type = type;
        _equipped = equipped;
        _position = position;
    }

    /**
     * Metoda zwraca obiekt opisujący szczegóły klasy przedmiotu.
     * @return Obiekt z danymi przedmiotu.
     */
    public RpgItemData getRpgItemData()
    {
        // Looked up in the client's item table on every call; nothing is cached here.
        return GameClient.getRpgItemTable().getRpgItem(_grade, _type);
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
     * Metoda zwraca wartość ID typu przekazanego przedmiotu.
     * @return Liczbowy identyfikator typu.
     */
    public int getTypeInt()
    {
        // Converted from the enum on every call; the numeric codes come from RpgItemType.
        return RpgItemType.toInt(_type);
    }

    /**
     * Metoda zwraca typ RPG przedmiotu.
     * @return Typ przedmiotu.
     */
    public RpgItemType getType()
    {
        return _type;
    }

    public int getId()
    {
        return _id;
    }
}
