/*
 * Holds protocol constants: a game version number and single-byte packet type codes, split into
 * incoming codes with the SP prefix and outgoing codes with the CP prefix. Incoming and outgoing
 * codes reuse the same values, so a code only has meaning together with its direction.
 */
package com.talmetro.gameclient.types;

public class PacketType {
    public static final int GAME_VERSION = 57;
    // Przychodzące
    public static final byte SP_REPLY_SERVLIST = (byte)-1;
    public static final byte SP_CLOSE_CONNECTION = 0;
    public static final byte SP_CRYPTED_AES = 1;
    public static final byte SP_LOGIN_RESULT = 2;
    public static final byte SP_MAP_DATA = 3;
    public static final byte SP_HTML_DATA = 4;
    public static final byte SP_TUTORIAL_STATE = 5;
    public static final byte SP_PLAYER_STATE = 6;
    public static final byte SP_UPDATE_MAP = 7;
    public static final byte SP_MINIMAP_DATA = 8;
    public static final byte SP_WAREHOUSE_DATA = 9;
    public static final byte SP_ITEM_TABLE = 10;
    public static final byte SP_FARM_DATA = 11;
    public static final byte SP_MAILBOX_STATE = 12;
    public static final byte SP_PGR_DATA = 13;
    public static final byte SP_HTML_UPDATE = 14;
    public static final byte SP_WILDPL_DATA = 15;
    public static final byte SP_CLUB_DATA = 16;
    public static final byte SP_HIDDENT_DATA = 17;
    public static final byte SP_CHICKEN_GAME = 18;
    public static final byte SP_FISHING_STATUS = 19;
    public static final byte SP_RPG_CHARSHEET = 20;
    public static final byte SP_RPG_ITEM_TABLE = 21;
    public static final byte SP_ARENA_STATE = 22;
    /**
     * (byte)127 is the largest positive byte value and needs no wrap-around; CP_TRANSACTION shares
     * it.
     */
    public static final byte SP_TRANSACTION = (byte)127;
    /**
     * SPT codes take the values 0 to 2, the same range as the SP codes, so they cannot be told
     * apart from SP codes by value alone. They pair with the CPT codes by value, e.g. both
     * HTML_VERIFY codes are 1.
     */
    public static final byte SPT_REP_MAP_INFO = 0;
    public static final byte SPT_HTML_VERIFY = 1;
    public static final byte SPT_PL_PGR_LIST = 2;
    // Wychodzące
    public static final byte CP_REQUEST_SERVLIST = (byte)-1;
    public static final byte CP_PUBLIC_RSA = 0;
    public static final byte CP_CONFIRM_AES = 1;
    public static final byte CP_LOGIN_PLAYER = 2;
    public static final byte CP_REQUEST_MAP = 3;
    public static final byte CP_HTML_COMMAND = 4;
    public static final byte CP_KEEP_ALIVE = 5;
    public static final byte CP_SELECT_PGR = 6;
    public static final byte CP_REQUEST_MINIMAP = 7;
    public static final byte CP_REQUEST_BUILDING = 8;
    public static final byte CP_TRANSACTION = (byte)127;
    public static final byte CPT_REQ_MAP_INFO = 0;
    public static final byte CPT_HTML_VERIFY = 1;
    public static final byte CPT_REQ_PL_PGR_LIST = 2;
}
