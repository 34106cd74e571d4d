package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.dataobjects.TrainerLocHint;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPHiddenTrainerData extends ServerBasePacket
{

    private boolean _available;
    private TrainerLocHint[] _tab;


    public SPHiddenTrainerData( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _available = readL();
        // When hints are unavailable, no list is read and _tab stays null.
        if( !_available )
        {
            return;
        }

        int size = readD();
        _tab = new TrainerLocHint[size];
        for( int i = 0; i < size; i++ )
        {
            int locx = readH();
            int locy = readH();
            int ptrn = readC();
            _tab[i] = new TrainerLocHint( locx, locy, ptrn );
        }
        return;
    }

    @Override
    public void runImpl()
    {
        TrainerLocHint[] hint = PlayerStatus.getInstance().getTrainerHints();
        // If no hints are stored and none are available, nothing changes. Otherwise the stored
        // hints are replaced, with null clearing them, and the map repaints.
        if( hint==null && !_available )
        {
            return;
        }
        PlayerStatus.getInstance().setTrainerHints( _tab );
        TerrainMap.getInstance().repaintMap();
        return;
    }
}
