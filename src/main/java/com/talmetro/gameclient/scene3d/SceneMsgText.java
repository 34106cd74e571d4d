/*
 * Scene message carrying one string, fixed at construction and read through getText.
 */
package com.talmetro.gameclient.scene3d;

public class SceneMsgText extends BaseSceneMsg
{
    private final String _text;

    public SceneMsgText(String text)
    {
	super();
	_text = text;
    }

    public String getText()
    {
	return _text;
    }

}
