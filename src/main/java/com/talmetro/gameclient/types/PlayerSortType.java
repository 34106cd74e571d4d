/*
 * Maps player sort orders to and from integer codes 0 to 8. fromInt and toInt are inverses over
 * that range.
 */
package com.talmetro.gameclient.types;

public enum PlayerSortType {
    NONE,
    POINT_ASC,
    POINT_DESC,
    NAME_ASC,
    NAME_DESC,
    SCRAP_ASC,
    SCRAP_DESC,
    PVP_ASC,
    PVP_DESC;

    /**
     * Codes do not follow declaration order: POINT_ASC is declared second but has code 3, while
     * NAME_ASC has code 1. Because of this, ordinal() must not be used in place of toInt.
     */
    public static PlayerSortType fromInt(int x)
    {
        switch (x)
        {
            case 0:
                return NONE;
            case 1:
                return NAME_ASC;
            case 2:
                return NAME_DESC;
            case 3:
                return POINT_ASC;
            case 4:
                return POINT_DESC;
            case 5:
                return SCRAP_ASC;
            case 6:
                return SCRAP_DESC;
            case 7:
                return PVP_ASC;
            case 8:
                return PVP_DESC;
            // Codes outside 0 to 8, e.g. 9, give NONE.
            default:
                return NONE;
        }
    }

    public static int toInt(PlayerSortType x)
    {
        switch (x)
        {
            case NONE:
                return 0;
            case NAME_ASC:
                return 1;
            case NAME_DESC:
                return 2;
            case POINT_ASC:
                return 3;
            case POINT_DESC:
                return 4;
            case SCRAP_ASC:
                return 5;
            case SCRAP_DESC:
                return 6;
            case PVP_ASC:
                return 7;
            case PVP_DESC:
                return 8;
            default:
                return 0;
        }
    }
}
