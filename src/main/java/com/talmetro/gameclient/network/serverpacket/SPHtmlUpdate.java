package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.gui.forms.HTMLDialog;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPHtmlUpdate extends ServerBasePacket
{
    private int _rcount = 0;
    private String[] _names = null;
    private String[] _values = null;

    public SPHtmlUpdate( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        // A count of zero gives empty arrays, and updateActualInstance is still called with them.
        _rcount = readC();
        _names = new String[_rcount];
        _values = new String[_rcount];
        for( int i = 0; i < _rcount; i++ )
        {
            _names[i] = readS();
            _values[i] = readS();
        }
        return;
    }

    @Override
    public void runImpl()
    {
        HTMLDialog.updateActualInstance( _names, _values );
        return;
    }
}
