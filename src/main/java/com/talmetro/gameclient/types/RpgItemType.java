/*
 * Converts RPG item slot types between integer codes 0 to 6, where 0 is NONE, and equipment
 * positions 0 to 5, in both directions. Position equals code minus one for every type except NONE,
 * which has position -1.
 */
package com.talmetro.gameclient.types;

public enum RpgItemType {
    NONE,
    WEAPON,
    HEAD,
    BODY,
    LEGS,
    FEET,
    HANDS;

    /**
     * Number of equipment positions, matching the six non-NONE types and the positions 0 to 5 from
     * getItemPosition.
     */
    public static final int EQ_SIZE = 6;

    public static int getItemPosition(RpgItemType x)
    {
    	switch(x)
    	{
    		case WEAPON:
    			return 0;
    		case HEAD:
    			return 1;
    		case BODY:
    			return 2;
    		case LEGS:
    			return 3;
    		case FEET:
    			return 4;
    		case HANDS:
    			return 5;
    		case NONE:
    		default:
    			// -1 is not a valid array index, so a NONE result must be checked before indexing
    			// an array of EQ_SIZE.
    			return -1;
    	}
    }
    
    public static RpgItemType fromInt(int x)
    {
        switch (x)
        {
            case 0:
                return NONE;
            case 1:
                return WEAPON;
            case 2:
                return HEAD;
            case 3:
                return BODY;
            case 4:
                return LEGS;
            case 5:
                return FEET;
            case 6:
                return HANDS;
            default:
                return NONE;
        }
    }

    public static RpgItemType fromPosition(int x)
    {
    	switch(x)
    	{
			case 0:
				return WEAPON;
			case 1:
				return HEAD;
			case 2:
				return BODY;
			case 3:
				return LEGS;
			case 4:
				return FEET;
			case 5:
				return HANDS;
			default:
				// Positions outside 0 to 5, e.g. 6, read as NONE.
				return NONE;
    	}
    }
    
    public static int toInt(RpgItemType x)
    {
        switch (x)
        {
            case NONE:
                return 0;
            case WEAPON:
                return 1;
            case HEAD:
                return 2;
            case BODY:
                return 3;
            case LEGS:
                return 4;
            case FEET:
                return 5;
            case HANDS:
                return 6;
            default:
                return 0;
        }
    }
}
