/*
 * Maps club sort orders to and from integer codes 0 to 8. The codes follow declaration order, so
 * each code equals the constant's ordinal, and fromInt and toInt round-trip every value in that
 * range.
 */
package com.talmetro.gameclient.types;

public enum ClubSortType {
    NONE,
    NAME_ASC,
    NAME_DESC,
    POINT_ASC,
    POINT_DESC,
    MEMBER_ASC,
    MEMBER_DESC,
    LEVEL_ASC,
    LEVEL_DESC;

    /**
     * Codes come in pairs per field: an odd code is ascending and the next even code is the
     * descending order of the same field, e.g. 5 is MEMBER_ASC and 6 is MEMBER_DESC.
     */
    public static ClubSortType fromInt(int x)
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
                return MEMBER_ASC;
            case 6:
                return MEMBER_DESC;
            case 7:
                return LEVEL_ASC;
            case 8:
                return LEVEL_DESC;
            // Out-of-range codes such as -1 or 9 yield NONE.
            default:
                return NONE;
        }
    }

    public static int toInt(ClubSortType x)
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
            case MEMBER_ASC:
                return 5;
            case MEMBER_DESC:
                return 6;
            case LEVEL_ASC:
                return 7;
            case LEVEL_DESC:
                return 8;
            default:
                return 0;
        }
    }
}
