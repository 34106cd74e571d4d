/*
 * Reads a single flag from the server that turns the arena icon on or off. readImpl decodes the
 * flag, and runImpl stores it on the shared PlayerStatus singleton and repaints the warehouse
 * panel so the change shows at once.
 */
package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPArenaState extends ServerBasePacket
{

    private boolean _arenaIcoState;


    public SPArenaState( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _arenaIcoState = readL();
    }

    @Override
    public void runImpl()
    {
        PlayerStatus.getInstance().setArenaIcoEnabled( _arenaIcoState );
        GameClient.getWarehousePanel().repaint();
        return;
    }
}
