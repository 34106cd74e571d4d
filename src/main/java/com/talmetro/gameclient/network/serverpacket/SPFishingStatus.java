package com.talmetro.gameclient.network.serverpacket;

import com.jme3.scene.Node;
import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.FisheryData;
import com.talmetro.gameclient.gameobj.BaseTerrainMap;
import com.talmetro.gameclient.gameobj.GoFishingStatus;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gameobj.TerrainMap3D;
import com.talmetro.gameclient.gui.controls.BaseMapPanel;
import com.talmetro.gameclient.gui.controls.MapPanel;
import com.talmetro.gameclient.gui.controls.MapPanel3D;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.scene3d.Scene3D;
import com.talmetro.gameclient.scene3d.SceneMsgFish;

import java.nio.ByteBuffer;

public class SPFishingStatus extends ServerBasePacket
{

    private boolean _scoreSent;
    /**
     * Stays -1 unless the packet includes a score.
     */
    private int _score = -1;
    private boolean _loc = false;
    private int _locX = -1;
    private int _locY = -1;
    private boolean _locState = false;
    private FisheryData _fData;
    private boolean _active = false;
    private int _stage = 0;
    private long _timeFishingEnd = 0;


    public SPFishingStatus( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _active = readL();
        _stage = readD();
        _timeFishingEnd = readQ();
        
        _scoreSent = readL();
        if( _scoreSent )
        {
            _score = readD();
        }

        // A nonzero length means a new fishery table follows, with its position; zero leaves
        // _fData null and keeps the current table.
        int tablen = readH();
        if( tablen > 0 )
        {
            byte[] tab = new byte[tablen];
            readB( tab );
            int posx = readD();
            int posy =  readD();
            _fData = new FisheryData( posx, posy, tab );
        }

        _loc = readL();
        if( _loc )
        {
            _locX = readD();
            _locY = readD();
            _locState = readL();
        }
        return;
    }

    @Override
    public void runImpl()
    {
        boolean repaint = false;

        GoFishingStatus gf = PlayerStatus.getInstance().getGoFishingStatus();
        if( gf == null )
        {
            return;
        }
        // This comparison runs before the setters below, so it detects a change from the stored
        // state to the packet's state.
        if( gf.isActive() != _active || gf.getStage() != _stage )
        {
            repaint = true;
        }
        gf.setActive( _active );
        gf.setStage( _stage );
        gf.setFishingEndTime( _timeFishingEnd );

        if( _scoreSent )
        {
            gf.setScore( _score );
        }

        if( _fData != null )
        {
            gf.setFisheryData( _fData );
            repaint = true;
        }

        // Stages 0 and 4 always repaint, even when nothing changed.
        if( _stage == 0 || _stage == 4 )
        {
            repaint = true;
        }

        // The square update goes to whatever table gf now holds, which is the new one if this
        // packet carried it. It only forces a repaint when that square lies on the active map.
        if( _loc )
        {
            FisheryData fd = gf.getFisheryData();
            if( fd != null )
            {
                fd.setValue( _locX, _locY, _locState );
                BaseTerrainMap tm = TerrainMap.getInstance();
                if( tm.isSquareOnActMap( _locX, _locY ) )
                {
                    repaint = true;
                }
            }
        }

        if( repaint )
        {
            BaseMapPanel bmp = GameClient.getMapPanel();
            // The 2D panel repaints directly; the 3D panel hands the work to the scene through a
            // message.
            if( bmp instanceof MapPanel )
            {
                ( (MapPanel)bmp ).repaint();
            }
            if( bmp instanceof MapPanel3D )
            {
                // The scene receives a new GoFishingStatus built from gf rather than gf itself.
                GoFishingStatus copy = new GoFishingStatus( gf );
                BaseTerrainMap btm = BaseTerrainMap.getInstance();
                if( btm instanceof TerrainMap3D )
                {
                    TerrainMap3D tm = (TerrainMap3D)btm;
                    Node fnode = null;
                    // A fishing node is built only while fishing is active; otherwise the message
                    // carries null.
                    if( gf.isActive() )
                    {
                        fnode = tm.createFishingNode();
                    }
                    SceneMsgFish smf = new SceneMsgFish( fnode, copy );
                    Scene3D.getInstance().putMessage( smf );
                    // Waits for the scene to handle the message; if that fails, the returned node
                    // is not recycled.
                    if( !smf.waitForScene() )
                    {
                        return;
                    }
                    Node n = smf.getReturnNode();
                    // The node the scene hands back is given to the asset factory for reuse.
                    Scene3D.getInstance().getAssetFactory().recycle( n );
                }
            }
        }
        return;
    }
}
