/*
 * Converts terrain types between two byte encodings and Polish display names. fromByte and toByte
 * use one set of byte values, while fromNetByte and toNetByte use the codes 1 to 3. The two sets
 * differ, so a byte must be decoded with the method for the encoding it came from.
 */
package com.talmetro.gameclient.types;

public enum TerrainType {
    TERRAIN_NULL,
    TERRAIN_WATER,
    TERRAIN_FOREST,
    TERRAIN_PLAIN;

    /**
     * Only the three listed bytes are recognised; 0 and any other value give TERRAIN_NULL, which
     * toByte writes back as 0.
     */
    public static TerrainType fromByte(byte x)
    {
        switch(x)
        {
            case (byte)0xFA:
                return TERRAIN_PLAIN;
            case (byte)0xFC:
                return TERRAIN_WATER;
            case 2:
                return TERRAIN_FOREST;
            default:
                return TERRAIN_NULL;
        }
    }

    public static byte toByte(TerrainType x)
    {
        switch(x)
        {
            case TERRAIN_WATER:
                return (byte)0xFC;
            case TERRAIN_FOREST:
                return 2;
            case TERRAIN_PLAIN:
                return (byte)0xFA;
            default:
                return 0;
        }
    }
    
    public static String toString(TerrainType x)
    {
    	switch(x)
    	{
    		case TERRAIN_WATER:
    			return "Woda";
    		case TERRAIN_FOREST:
    			return "Las";
    		case TERRAIN_PLAIN:
    			return "R\u00f3wnina";
    		default:
    			return "";
    	}
    }
    
    /**
     * Here plain is 1, forest 2 and water 3; forest is the only type with the same byte, 2, in
     * both encodings.
     */
    public static byte toNetByte(TerrainType x)
    {
    	switch(x)
    	{
    		case TERRAIN_PLAIN:
    			return 1;
    		case TERRAIN_FOREST:
    			return 2;
    		case TERRAIN_WATER:
    			return 3;
    		default:
    			return 0;
    	}
    }
    
    public static TerrainType fromNetByte(byte x)
    {
    	switch(x)
    	{
    		case 1:
    			return TERRAIN_PLAIN;
    		case 2:
    			return TERRAIN_FOREST;
    		case 3:
    			return TERRAIN_WATER;
    		default:
    			return TERRAIN_NULL;
    	}
    }
}
