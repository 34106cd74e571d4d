package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.nio.ByteBuffer;

public class SPClubData extends ServerBasePacket
{

    private boolean _openWnd;
    private String _name;
    private int _level;
    private int _points;
    private boolean _doorAccess;
    private boolean _forceCloseClub;


    public SPClubData( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _openWnd = readL();
        _name = readS();
        _level = readD();
        _points = readD();
        _doorAccess = readL();
        _forceCloseClub = readL();
        return;
    }

    @Override
    public void runImpl()
    {
        // A forced close only matters while the club view is showing; then the map is shown and
        // none of the packet's data is stored.
        if( _forceCloseClub && GameClient.getGameForm().isOnClub() )
        {
            GameClient.getGameForm().showMap();
            return;
        }

        // Data that arrives with no open request while the club is not showing is dropped; if the
        // club is showing, it is refreshed even without the request.
        if( !_openWnd && !GameClient.getGameForm().isOnClub() )
        {
            return;
        }

        PlayerStatus ps = PlayerStatus.getInstance();
        ps.setClubDoorAccess( _doorAccess );
        ps.setClubLevel( _level );
        ps.setClubName( _name );
        ps.setClubPoints( _points );

        GameClient.getGameForm().showClub();
        GameClient.getOSD().removeHint();
    }
}
