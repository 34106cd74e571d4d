package com.talmetro.gameclient.dataobjects;

/**
 * Klasa reprezentuje obiekt podpowiedzi lokalizacji trenera.
 */
public class TrainerLocHint
{
    /**
     * Immutable: position and outfit pattern id are fixed at construction.
     */
    private final int _locX;
    private final int _locY;
    private final int _pattern;

    /**
     * Konstruktor obiektu podpowiedzi.
     * @param x Pozycja X podpowiedzi.
     * @param y Pozycja Y podpowiedzi.
     * @param pattern Id wzorca ubioru trenera.
     */
    public TrainerLocHint(final int x, final int y, final int pattern)
    {
        _locX = x;
        _locY = y;
        _pattern = pattern;
    }

    /**
     * @return Pozycja X podpowiedzi.
     */
    public int getLocX()
    {
        return _locX;
    }

    /**
     * @return Pozycja Y podpowiedzi.
     */
    public int getLocY()
    {
        return _locY;
    }

    /**
     * @return Id wzorca ubioru trenera.
     */
    public int getPattern()
    {
        return _pattern;
    }
}
