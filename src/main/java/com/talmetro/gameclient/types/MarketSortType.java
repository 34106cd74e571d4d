/*
 * Maps market sort orders to and from integer codes 0 to 4 that match declaration order. fromInt
 * and toInt round-trip every code in that range.
 */
package com.talmetro.gameclient.types;

public enum MarketSortType {
    NONE,
    PRICE_ASC,
    PRICE_DESC,
    TIME_ASC,
    TIME_DESC;

    /**
     * Codes 1 and 2 sort by price and 3 and 4 by time, with the odd code ascending; anything else
     * gives NONE.
     */
    public static MarketSortType fromInt(int x)
    {
        switch (x)
        {
            case 0:
                return NONE;
            case 1:
                return PRICE_ASC;
            case 2:
                return PRICE_DESC;
            case 3:
                return TIME_ASC;
            case 4:
                return TIME_DESC;
            default:
                return NONE;
        }
    }

    public static int toInt(MarketSortType x)
    {
        switch (x)
        {
            case NONE:
                return 0;
            case PRICE_ASC:
                return 1;
            case PRICE_DESC:
                return 2;
            case TIME_ASC:
                return 3;
            case TIME_DESC:
                return 4;
            default:
                return 0;
        }
    }
}
