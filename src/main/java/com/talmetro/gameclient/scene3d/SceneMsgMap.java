/*
 * Scene message bundling a map update: a root node, a camera position with a move flag, a matrix
 * of spatials, arrow and node lists, block size, origin and map dimensions, all fixed at
 * construction. It also carries a return node set by the receiver.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import java.awt.Point;
import java.util.List;

public class SceneMsgMap extends BaseSceneMsg
{
    private final Node _node;
    private final int _camX, _camY;
    private final boolean _moveCam;
    /**
     * The matrix and lists are stored by reference, so the sender and the scene share the same
     * objects.
     */
    private final Spatial[][] _matrix;
    private final List<Spatial> _arrowList;
    private final List<Node> _htList;
    private final int _blockSize;
    private final Point _origin;
    private final int _mapWidth, _mapHeight;
    /**
     * The only mutable field; it is set through setReturnNode and stays null until then.
     */
    private Node _returnNode;

    public SceneMsgMap(Node node, int camX, int camY, boolean moveCam,
	    Spatial[][] mtx, List<Spatial> arrowList, List<Node> htlist,
	    int blockSize, int orX, int orY, int mapWidth, int mapHeight)
    {
	super();
	_node = node;
	_camX = camX;
	_camY = camY;
	_moveCam = moveCam;
	_matrix = mtx;
	_arrowList = arrowList;
	_htList = htlist;
	_blockSize = blockSize;
	// orX and orY become the x and y of a new Point; getMapOrigin returns that same mutable
	// object.
	_origin = new Point(orX, orY);
	_mapWidth = mapWidth;
	_mapHeight = mapHeight;
    }

    public int getMapWidth()
    {
	return _mapWidth;
    }

    public int getMapHeight()
    {
	return _mapHeight;
    }

    public List<Spatial> getArrowList()
    {
	return _arrowList;
    }

    public List<Node> getHtList()
    {
	return _htList;
    }

    public Spatial[][] getMapMatrix()
    {
	return _matrix;
    }

    public Point getMapOrigin()
    {
	return _origin;
    }

    public int getBlockSize()
    {
	return _blockSize;
    }

    public Node getNode()
    {
	return _node;
    }

    public int getCamX()
    {
	return _camX;
    }

    public int getCamY()
    {
	return _camY;
    }

    public boolean isMoveCam()
    {
	return _moveCam;
    }

    public Node getReturnNode()
    {
	return _returnNode;
    }

    public void setReturnNode(Node returnNode)
    {
	this._returnNode = returnNode;
    }
}
