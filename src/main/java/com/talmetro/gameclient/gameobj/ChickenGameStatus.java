/*
 * Holds the player's chicken-game position, which construction and clear() both set to
 * PosLeftDown.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.types.PlayerPosCG;

public class ChickenGameStatus {
    private PlayerPosCG _playerPos;
    
    public ChickenGameStatus() {
        clear();
    }
    
    public PlayerPosCG getPlayerPos() {
        return _playerPos;
    }
    
    public void clear() {
        _playerPos = PlayerPosCG.PosLeftDown;
    }

}
