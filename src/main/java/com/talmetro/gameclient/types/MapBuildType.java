/*
 * Converts map build types to and from integer codes 0 to 2, with 0 standing for no build type.
 */
package com.talmetro.gameclient.types;

public enum MapBuildType {
    MAPBUILD_NONE,
    MAPBUILD_PGR,
    MAPBUILD_FARM;

    public static MapBuildType fromInt(int x)
    {
        switch(x)
        {
            case 0:
                return MAPBUILD_NONE;
            case 1:
                return MAPBUILD_PGR;
            case 2:
                return MAPBUILD_FARM;
            // Unrecognised codes collapse to MAPBUILD_NONE, so they encode back as 0.
            default:
                return MAPBUILD_NONE;
        }
    }

    public static int toInt(MapBuildType x)
    {
        switch(x)
        {
            case MAPBUILD_NONE:
                return 0;
            case MAPBUILD_PGR:
                return 1;
            case MAPBUILD_FARM:
                return 2;
            default:
                return 0;
        }
    }
}
