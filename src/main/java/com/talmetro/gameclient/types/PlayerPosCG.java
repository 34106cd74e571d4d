/*
 * Picks the image for each of four player positions, one per combination of left or right and up
 * or down, from the shared GameResources instance.
 */
package com.talmetro.gameclient.types;

import com.talmetro.gameclient.GameResources;

import java.awt.image.BufferedImage;

public enum PlayerPosCG {
    PosLeftUp,
    PosLeftDown,
    PosRightUp,
    PosRightDown;

    public static BufferedImage getPosImage(PlayerPosCG pos)
    {
        switch (pos)
        {
            case PosLeftUp:
                return GameResources.getInstance().G_ELE_CPLAYER_LU;
            case PosLeftDown:
                return GameResources.getInstance().G_ELE_CPLAYER_LD;
            case PosRightUp:
                return GameResources.getInstance().G_ELE_CPLAYER_RU;
            case PosRightDown:
                return GameResources.getInstance().G_ELE_CPLAYER_RD;
            // A null pos throws NullPointerException at the switch and never reaches this null
            // return.
            default:
                return null;
        }
    }
}
