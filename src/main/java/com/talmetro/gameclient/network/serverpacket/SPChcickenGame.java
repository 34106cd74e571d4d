package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPChcickenGame extends ServerBasePacket
{
    /**
     * These codes are compared with the first integer; a value matching none of them reads nothing
     * more and runImpl does nothing.
     */
    public static final int CMD_SHOW_ROOM = 1;
    public static final int CMD_GAME_STATUS = 2;
    public static final int CMD_EGG_DROP = 3;


    private int _command;
    private int _eggId;
    private byte _location;
    private byte _speed;

    public SPChcickenGame( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _command = readD();
        if( _command == CMD_SHOW_ROOM )
        {
            return;
        }
        if( _command == CMD_GAME_STATUS )
        {
            return;
        }
        if( _command == CMD_EGG_DROP )
        {
            _eggId = readD();
            _location = (byte)readC();
            _speed = (byte)readC();
            return;
        }
    }

    @Override
    public void runImpl()
    {
        if( _command == CMD_SHOW_ROOM )
        {
            GameClient.getGameForm().showChickenGame();
            GameClient.getOSD().removeHint();
            return;
        }
        if( _command == CMD_GAME_STATUS )
        {
            return;
        }
        if( _command == CMD_EGG_DROP )
        {
            return;
        }
        return;
    }
}
