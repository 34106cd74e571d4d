package com.talmetro.gameclient.scene3d;

/**
 * 
 * Klasa bazowa dla wiadomości do Scene z innego wątku
 * 
 */
public class SceneMsgOutside extends BaseSceneMsg
{
}
