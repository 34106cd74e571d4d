package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPLoginResult extends ServerBasePacket
{
    int _result = 0;

    public SPLoginResult( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _result = readC();
    }

    @Override
    public void runImpl()
    {
        // Player status is cleared before the result is handled, whatever the result is.
        PlayerStatus.clear();
        GameClient.getInstance().doLogin( _result );
    }
}
