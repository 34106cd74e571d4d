package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.network.clientpacket.CPConfirmAES;
import com.talmetro.gameclient.thread.ConnectionThread;

import java.nio.ByteBuffer;

public class SPCryptedAES extends ServerBasePacket
{
    byte[] _keyAES = new byte[16];
    int _len = 0;

    public SPCryptedAES( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        // The stated length is only checked later, in runImpl; the key bytes are read into the
        // fixed 16-byte array either way.
        _len = readD();
        readB( _keyAES );
    }

    @Override
    public void runImpl()
    {
        ConnectionThread ct = GameClient.getConnectionThread();
        // The mode is switched before the length check, so it changes even when runImpl returns
        // without setting a key.
        ct.setIncomingCryptMode( ConnectionThread.CryptMode.CM_AES );

        if( _len != 16 )
        {
            return;
        }

        ct.setAESKey( _keyAES );

        // Four confirmation packets are sent, each a new instance, before the handshake flag is
        // set.
        CPConfirmAES packet = new CPConfirmAES();
        ct.sendPacket( packet );
        packet = new CPConfirmAES();
        ct.sendPacket( packet );
        packet = new CPConfirmAES();
        ct.sendPacket( packet );
        packet = new CPConfirmAES();
        ct.sendPacket( packet );

        ct.setHandshakeDone( true );

        return;
    }

}
