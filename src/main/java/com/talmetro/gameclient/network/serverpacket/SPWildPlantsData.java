/*
 * Carries either a full binary wild-plants board, which replaces the one in PlayerStatus, or the
 * coordinates of one cell to remove from the current board; both cases repaint the map.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gameobj.WildPlants;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPWildPlantsData extends ServerBasePacket
{
    private byte[] _binaryData = null;
    private int _removeFromX = -1, _removeFromY = -1; // usuwanie pola
    private boolean _fullData;
    /**
     * Kept so readImpl can check how many bytes remain before reading the blob.
     */
    private final ByteBuffer _packetBuffer;

    public SPWildPlantsData(ByteBuffer byteBuffer)
    {
	super(byteBuffer);
	_packetBuffer = byteBuffer;
    }

    @Override
    public void readImpl()
    {
	_fullData = readL();

	if (!_fullData)
	{
	    _removeFromX = readD();
	    _removeFromY = readD();
	    return;
	}

	int len = readD();
	// A length that is not positive or exceeds the bytes left, e.g. 500 with 120 remaining, is
	// skipped, leaving _binaryData null.
	if (len > 0 && len <= _packetBuffer.remaining())
	{
	    _binaryData = new byte[len];
	    readB(_binaryData, 0, len);
	}
    }

    @Override
    public void runImpl()
    {
	PlayerStatus ps = PlayerStatus.getInstance();
	if (_fullData)
	{
	    // ustawiamy nowa plansze
	    WildPlants wp = new WildPlants();
	    wp.setFromBinaryData(_binaryData);
	    ps.setWildPlants(wp);
	}
	else
	{
	    // usuwamy jedno pole
	    WildPlants wp = ps.getWildPlants();
	    // A removal that arrives before any full board is dropped without repainting.
	    if (wp == null)
		return;
	    wp.removeFrom(_removeFromX, _removeFromY);
	}

	TerrainMap.getInstance().repaintMap();
	GameClient.getGameForm().repaintMap();
    }
}
