/*
 * Scene message carrying the target image for a screenshot request; CanvasCopyPanel shows that
 * image once the message is released.
 */
package com.talmetro.gameclient.scene3d;

import java.awt.image.BufferedImage;

public class SceneMsgScreenSh extends BaseSceneMsg
{
    private final BufferedImage _ss;

    public SceneMsgScreenSh(BufferedImage ss)
    {
	super();
	_ss = ss;
    }

    public BufferedImage getScreenShot()
    {
	return _ss;
    }

}
