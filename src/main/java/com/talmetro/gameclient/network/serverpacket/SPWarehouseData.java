/*
 * Decodes warehouse contents sent by the server and installs them in PlayerStatus. A negative id
 * means there is no warehouse, and the warehouse is cleared. Otherwise a flag picks either one
 * item id and count to update, or a full list that replaces the warehouse. Packets for an id other
 * than the selected one are ignored.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.WareHouse;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.thread.ConnectionThread;

import java.nio.ByteBuffer;
import java.util.logging.Logger;

public class SPWarehouseData extends ServerBasePacket
{
    protected static final Logger _log = Logger
	.getLogger(ConnectionThread.class.getName());
    private int _pgrId = 0;
    WareHouse _wh = null;
    private boolean _sendFull = false;
    private int _idForUpdate = 0;
    private int _countForUpdate = 0;

    public SPWarehouseData(ByteBuffer byteBuffer)
    {
	super(byteBuffer);
    }

    @Override
    public void readImpl()
    {
	_pgrId = readD();
	if (_pgrId < 0)
	    return; // brak warehouse
	_sendFull = readL();
	if (!_sendFull)
	{
	    // aktualizacja pojedynczego
	    _idForUpdate = readD();
	    _countForUpdate = readD();
	}
	else
	{
	    _wh = new WareHouse(_pgrId);
	    // The entry count is read with readC, while each entry takes two readD values.
	    int count = readC();
	    for (int i = 0; i < count; i++)
	    {
		int id = readD();

		int cnt = readD();
		_wh.add(id, cnt);
	    }
	}

    }

    @Override
    public void runImpl()
    {
	PlayerStatus ps = PlayerStatus.getInstance();
	if (_pgrId < 0)
	{
	    // nie mamy pgr
	    ps.setWarehouse(null);
	    GameClient.getWarehousePanel().repaint();
	    return;
	}
	// Both full and single updates apply only to the currently selected id.
	if (ps.getSelectedPgrId() != _pgrId)
	    return;

	if (_sendFull)
	{
	    ps.setWarehouse(_wh);
	    GameClient.getWarehousePanel().repaint();
	    return;
	}

	if (ps.getWarehouse() == null)
	{
	    _log.warning("Polecenie update WH ale brak WH");
	    return;
	}

	// A false result means the item was not in the warehouse; it is logged and the panel still
	// repaints.
	boolean rc = ps.getWarehouse().update(_idForUpdate, _countForUpdate);
	if (!rc)
	{
	    _log.warning("Polecenie update WH ale brak itemu w WH");
	}

	GameClient.getWarehousePanel().repaint();
    }

}
