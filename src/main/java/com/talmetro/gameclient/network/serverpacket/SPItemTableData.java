package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.datatables.ItemCTable;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPItemTableData extends ServerBasePacket
{

    public SPItemTableData( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        ItemCTable it = GameClient.getItemTable();
        int maxId = readD();
        // A maximum of zero resets the table to size 1, reads no entries and loads no graphics.
        if( maxId == 0 )
        {
            it.reset( 1 );
            return;
        }
        it.reset( maxId );
        int cnt = readD();
        for( int i = 0; i < cnt; i++ )
        {
            int id = readD();
            String name = readS();
            int crop = readC();
            int time = readD();
            int exp = readD();
            int fld = readC();
            int ter = readC();
            int lvl = readC();
            int cost = readD();
            it.set( id, name, crop, time, exp, fld, ter, lvl, cost );
        }
        it.loadGraphics();
        return;
    }

    @Override
    public void runImpl()
    {
    }
}
