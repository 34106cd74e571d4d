/*
 * Scene message carrying one blockDrag flag, fixed at construction.
 */
package com.talmetro.gameclient.scene3d;

public class SceneMsgBlockDrag extends BaseSceneMsg
{
    private final boolean _blockDrag;

    public SceneMsgBlockDrag(boolean blockDrag)
    {
	_blockDrag = blockDrag;
    }

    public boolean isBlockDrag()
    {
	return _blockDrag;
    }
}
