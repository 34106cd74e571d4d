/*
 * Converts market directions to and from the codes 0 for sell and 1 for buy.
 */
package com.talmetro.gameclient.types;

public enum MarketDirection {
    DIR_SELL,
    DIR_BUY;

    public static MarketDirection fromInt(int x)
    {
        switch(x)
        {
            case 0:
                return DIR_SELL;
            case 1:
                return DIR_BUY;
            // Any other code, such as 2 or -1, is read as a sell.
            default:
                return DIR_SELL;
        }
    }

    public static int toInt(MarketDirection x)
    {
        switch(x)
        {
            case DIR_SELL:
                return 0;
            case DIR_BUY:
                return 1;
            default:
                return 0;
        }
    }
}
