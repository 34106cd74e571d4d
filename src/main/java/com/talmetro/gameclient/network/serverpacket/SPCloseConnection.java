package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gui.forms.RTDDisconnected;
import com.talmetro.gameclient.gui.forms.RichTDialog;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPCloseConnection extends ServerBasePacket
{
    int _result = 0;

    public SPCloseConnection( ByteBuffer dataBuff )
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
        // Zero, which is also the field's default, closes without telling the user anything.
        if( _result > 0 )
        {
            RichTDialog dialog = new RTDDisconnected( _result );
            dialog.show();
        }
        GameClient.getConnectionThread().closeConnection();
    }
}
