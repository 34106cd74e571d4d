package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPMailboxState extends ServerBasePacket
{

    private boolean _isNewMail;


    public SPMailboxState( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        // Only the new-mail flag is stored; nothing is repainted here.
        _isNewMail = readL();
        return;
    }

    @Override
    public void runImpl()
    {
        PlayerStatus ps = PlayerStatus.getInstance();
        ps.setNewMail( _isNewMail );
    }
}
