package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gameobj.Farmland;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.types.TerrainType;

import java.nio.ByteBuffer;

/**
 * Server message containing farm data
 *
 */
public class SPFarmData extends ServerBasePacket
{
    private long _serverTime = 0; // Server time
    private long _serverTimeDelta = 0; // Server time delta
    private int _farmId = 0; // ID of farm in this location
    private boolean _special = false; // If true then it's special farm
    private byte[] _binaryFarm = null; // This one contains whole farm data

    // Below datas used when only a farm update is sent
    private boolean _sendFull;
    /**
     * Number of changed squares; the four parallel arrays below hold one entry per square at the
     * same index.
     */
    private int _toUpdateCount;
    private int[] _toUpdate;
    private int[] _idToUpdate;
    private long[] _timeToUpdate;
    private long[] _timeExtraToUpdate;

    private TerrainType _terrainType;
    private int _bType1, _bType2, _bType3, _bType4;
    private int _bLvl1, _bLvl2, _bLvl3, _bLvl4;

    /**
     * Production counts of the four buildings, read only in a partial update that has at least one
     * square.
     */
    private int _bProdC1, _bProdC2, _bProdC3, _bProdC4;

    public SPFarmData( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        // A zero length marks an empty packet: nothing else is read, _serverTime stays 0 and
        // runImpl does nothing.
        int length = readC();
        if( length == 0 )
        {
            return;
        }

        _serverTime = readQ();
        // Offset of the server clock from the local one; for example, a server time of 1,000,500
        // ms against a local 1,000,000 ms gives 500.
        _serverTimeDelta = _serverTime - System.currentTimeMillis();

        _farmId = readD();
        _special = readL();
        // GraphicsData
        _terrainType = TerrainType.fromByte( (byte)readC() );
        _bType1 = readH();
        _bType2 = readH();
        _bType3 = readH();
        _bType4 = readH();
        _bLvl1 = readC();
        _bLvl2 = readC();
        _bLvl3 = readC();
        _bLvl4 = readC();

        _sendFull = readL();
        if( !_sendFull )
        {
            _toUpdateCount = readH();
            // With no squares the packet ends here, before the production counts, so those counts
            // are neither read nor applied.
            if( _toUpdateCount == 0 )
            {
                return;
            }

            _toUpdate = new int[_toUpdateCount];
            _idToUpdate = new int[_toUpdateCount];
            _timeToUpdate = new long[_toUpdateCount];
            _timeExtraToUpdate = new long[_toUpdateCount];

            for( int i = 0; i < _toUpdateCount; i++ )
            {
                _toUpdate[i] = readD();
                _idToUpdate[i] = readD();
                _timeToUpdate[i] = readQ();
                _timeExtraToUpdate[i] = readQ();
            }
            _bProdC1 = readC();
            _bProdC2 = readC();
            _bProdC3 = readC();
            _bProdC4 = readC();

            return;
        }

        // A full farm arrives as a length-prefixed blob read whole into a new array; its layout is
        // left to Farmland.setBinaryNetData.
        int len = readD();
        _binaryFarm = new byte[len];
        readB( _binaryFarm, 0, len );
    }

    @Override
    public void runImpl()
    {
        // This matches the zero-length case in readImpl.
        if( _serverTime == 0 )
        {
            return;
        }

        PlayerStatus ps = PlayerStatus.getInstance();
        ps.setServerTimeDelta( _serverTimeDelta );

        if( !_sendFull )
        {
            // Update existing farm (graphics & crops)
            Farmland farm = ps.getFarmland();
            // A partial update needs a farm already stored with the same map object id; otherwise
            // it is dropped, although the time delta above has already been saved.
            if( farm == null )
            {
                return;
            }
            if( farm.getMapObjId() != _farmId )
            {
                return;
            }

            // Update graphics data
            farm.setTerrainType( _terrainType );
            farm.setBuildingType( 0, _bType1 );
            farm.setBuildingType( 1, _bType2 );
            farm.setBuildingType( 2, _bType3 );
            farm.setBuildingType( 3, _bType4 );
            farm.setBuildingLevel( 0, _bLvl1 );
            farm.setBuildingLevel( 1, _bLvl2 );
            farm.setBuildingLevel( 2, _bLvl3 );
            farm.setBuildingLevel( 3, _bLvl4 );

            // Each entry overwrites one square, picked by its index, with an item id and its two
            // times.
            if( _toUpdateCount > 0 )
            {
                for( int i = 0; i < _toUpdateCount; i++ )
                {
                    farm.setOneItem( _toUpdate[i], _idToUpdate[i], _timeToUpdate[i], _timeExtraToUpdate[i] );
                }

                // production counts are sent only with squares
                farm.setBuildingProdCnt( 0, _bProdC1 );
                farm.setBuildingProdCnt( 1, _bProdC2 );
                farm.setBuildingProdCnt( 2, _bProdC3 );
                farm.setBuildingProdCnt( 3, _bProdC4 );
            }

            // Repaint farm
            GameClient.getGameForm().repaintFarm();
            return;
        }

        // Create new farm object & show
        Farmland farm = new Farmland( _farmId, _special );
        // Graphics data
        farm.setTerrainType( _terrainType );
        farm.setBuildingType( 0, _bType1 );
        farm.setBuildingType( 1, _bType2 );
        farm.setBuildingType( 2, _bType3 );
        farm.setBuildingType( 3, _bType4 );
        farm.setBuildingLevel( 0, _bLvl1 );
        farm.setBuildingLevel( 1, _bLvl2 );
        farm.setBuildingLevel( 2, _bLvl3 );
        farm.setBuildingLevel( 3, _bLvl4 );

        // Game data
        farm.setBinaryNetData( _binaryFarm );

        // Save & Show
        ps.setFarmland( farm );
        GameClient.getGameForm().showFarm();
    }
}
