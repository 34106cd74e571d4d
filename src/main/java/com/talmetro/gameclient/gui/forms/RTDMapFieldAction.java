/*
 * A deprecated three-button dialog describing a terrain field, titled with the terrain's name. Its
 * buttons are labeled OK, build city and build farm, but every hook accepts any button without
 * acting on it.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.types.TerrainType;

@Deprecated
public class RTDMapFieldAction extends RichTDialog {

        public RTDMapFieldAction(TerrainType terrain) {
            super(GameClient.getInstance().getGamePanel(),
                    RichDialog.RDBtnMode.BTN_THREE, TerrainType.toString(terrain),
                    getFieldDescribtion(terrain), 250, 120, 
                    getFieldImageResource(terrain));
            setButtonText(RichDialog.RDButton.BTN_LEFT,"OK");
            setButtonText(RichDialog.RDButton.BTN_MIDDLE,"Buduj miasto");
            setButtonText(RichDialog.RDButton.BTN_RIGHT,"Buduj farmę");
            setButtonsWidth(80);
        }

        /**
         * The terrain argument is ignored and the same background image path is returned every
         * time.
         */
        private static String getFieldImageResource(TerrainType terrain) {
            return "img/background/deski12s.JPG";
    }

        /**
         * Both helpers are static because they are called within the super call. Only water gets a
         * description, and every other terrain gets an empty text.
         */
        private static String getFieldDescribtion(TerrainType terrain) {
            if(terrain == TerrainType.TERRAIN_WATER) {
                return "<HTML>Na wodzie nie można budować miast ani farm."+
                        "Miasta wybudowane w pobliżu rzeki lub oceanu są traktowane jako miasta portowe i posiadają niewielki bonus do szybkości handlu z innymi miastami portowymi.";
            }
            return "";
        }

    /**
     * The chosen button is never inspected, so the build buttons have no effect here.
     */
    protected boolean finishDialog(RichDialog.RDButton pressedButton) {
        return true;
    }

    protected boolean verifyDialog(RichDialog.RDButton pressedButton) {
        return true;
    }
        protected java.lang.String getButtonHref(RichDialog.RDButton pressedButton) {
            return null;
    }
}
