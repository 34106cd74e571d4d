/*
 * Maps access levels to and from integer codes, from -1 for banned up to 2 for admin. fromInt and
 * toInt are inverses over -1 to 2.
 */
package com.talmetro.gameclient.types;

public enum AccessLevel {
    ACCESS_BANNED,
    ACCESS_NORMAL,
    ACCESS_GM,
    ACCESS_ADMIN;

    public static AccessLevel fromInt(int x)
    {
        switch (x)
        {
            case -1:
                return ACCESS_BANNED;
            case 0:
                return ACCESS_NORMAL;
            case 1:
                return ACCESS_GM;
            case 2:
                return ACCESS_ADMIN;
            // Any other code, such as 3 or -2, is read as normal access instead of being rejected.
            default:
                return ACCESS_NORMAL;
        }
    }

    public static int toInt(AccessLevel x)
    {
        switch (x)
        {
            case ACCESS_BANNED:
                return -1;
            case ACCESS_NORMAL:
                return 0;
            case ACCESS_GM:
                return 1;
            case ACCESS_ADMIN:
                return 2;
            default:
                return 0;
        }
    }
}
