/*
 * Converts chat room types to and from the integer codes 0 to 2, where 0 is Unknown.
 */
package com.talmetro.gameclient.types;

public enum ChatRoomType {
    Unknown,
    ChatClub,
    ChatNight;

    public static int toInt(ChatRoomType type)
    {
        switch (type)
        {
            case Unknown:
                return 0;
            case ChatClub:
                return 1;
            case ChatNight:
                return 2;
            default:
                return 0;
        }
    }

    public static ChatRoomType fromInt(int x)
    {
        switch (x)
        {
            case 0:
                return Unknown;
            case 1:
                return ChatClub;
            case 2:
                return ChatNight;
            // Any code outside 0 to 2 reads as Unknown, so toInt(fromInt(7)) gives 0, not 7.
            default:
                return Unknown;
        }
    }
}
