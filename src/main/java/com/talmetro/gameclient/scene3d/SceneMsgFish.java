/*
 * Scene message holding a model node and a fishing status for the scene side. It also has a return
 * node that the scene side can set for the sender to read after waiting.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.scene.Node;
import com.talmetro.gameclient.gameobj.GoFishingStatus;

public class SceneMsgFish extends BaseSceneMsg
{
    private final Node _node;
    private final GoFishingStatus _gfStatus;
    private Node _returnNode;

    public SceneMsgFish(Node node, GoFishingStatus gfStatus)
    {
	super();
	_node = node;
	_gfStatus = gfStatus;
    }

    public Node getReturnNode()
    {
	return _returnNode;
    }

    public void setReturnNode(Node returnNode)
    {
	this._returnNode = returnNode;
    }

    public Node getFishNode()
    {
	return _node;
    }

    public GoFishingStatus getGoFishingStatus()
    {
	return _gfStatus;
    }
}
