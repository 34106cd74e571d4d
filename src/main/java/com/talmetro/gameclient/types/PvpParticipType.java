/*
 * Converts PvP participant kinds to integer codes 1 to 4 and to Polish display names, and reads
 * codes back into kinds.
 */
package com.talmetro.gameclient.types;

public enum PvpParticipType {
    Player,
    NpcCustomer,
    NpcTourist,
    NpcOfficial;

    /**
     * Returns the display label; the empty-string default is not reached for any of the four
     * constants.
     */
    public static String toStringName(PvpParticipType type)
    {
        switch (type)
        {
            case Player:
                return "Gospodarz";
            case NpcCustomer:
                return "Klient";
            case NpcTourist:
                return "Turysta";
            case NpcOfficial:
                return "Urz\u0119dnik";
            default:
                return "";
        }
    }

    /**
     * Codes start at 1, so 0 is never produced for a real constant.
     */
    public static int toInt(PvpParticipType type)
    {
        switch (type)
        {
            case Player:
                return 1;
            case NpcCustomer:
                return 2;
            case NpcTourist:
                return 3;
            case NpcOfficial:
                return 4;
            default:
                return 0;
        }
    }

    public static PvpParticipType fromInt(int type)
    {
        switch (type)
        {
            case 1:
                return Player;
            case 2:
                return NpcCustomer;
            case 3:
                return NpcTourist;
            case 4:
                return NpcOfficial;
            // An unknown code, including 0, becomes NpcCustomer rather than Player, so
            // toInt(fromInt(0)) gives 2.
            default:
                return NpcCustomer;
        }
    }
}
