/*
 * Builds the jME3 scene graph for the client's square block of map tiles, and decides when the
 * camera is close enough to the block's edge that a new block must be requested from the server.
 * moveMap is called with the camera centre. It records the shown top-left corner under the object
 * lock and may send one CPRequestMap, guarded by _mapRequestSent until setMapData clears it.
 * setMapData (on a server block) and the public repaintMap (from the cached block) both build a
 * Node through the private repaintMap. That method runs each tile through createElement to pick a
 * shore-aware model and add trees, decor, buildings, ownership borders, wild plants, hidden
 * trainers and hint arrows, then adds a GroundMesh. The node goes to Scene3D in a SceneMsgMap
 * after a SceneMsgBlockDrag, and the caller waits for the replaced node, which it recycles into
 * the AssetFactory. reinitialize must have run first so the factory, asset manager and glow
 * materials exist.
 */
package com.talmetro.gameclient.gameobj;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.LoopMode;
import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.shape.Cylinder;
import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.dataobjects.FisheryData;
import com.talmetro.gameclient.dataobjects.TrainerLocHint;
import com.talmetro.gameclient.network.clientpacket.CPRequestMap;
import com.talmetro.gameclient.scene3d.AssetFactory;
import com.talmetro.gameclient.scene3d.GroundMesh;
import com.talmetro.gameclient.scene3d.Models3D;
import com.talmetro.gameclient.scene3d.Scene3D;
import com.talmetro.gameclient.scene3d.SceneMsgBlockDrag;
import com.talmetro.gameclient.scene3d.SceneMsgMap;
import com.talmetro.gameclient.types.TerrainType;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * terrain map on the page main
 *
 */

public class TerrainMap3D extends BaseTerrainMap
{
    /**
     * Five border colours. createGlowingMaterials turns them, in order, into _glowMaterials[0..4],
     * and addGlowingBorders picks one by the owning pgr's index.
     */
    private static final ColorRGBA COLOR1 = new ColorRGBA(0,0.6666667f,0.8627451f,1);
    private static final ColorRGBA COLOR2 = new ColorRGBA(0.6666667f,0.7058824f,0.8627451f,1);
    private static final ColorRGBA COLOR3 = new ColorRGBA(0.5882353f,0.8627451f,0,1);
    private static final ColorRGBA COLOR4 = new ColorRGBA(0.8627451f,0.7058824f,0.8627451f,1);
    private static final ColorRGBA COLOR5 = new ColorRGBA(0.8627451f,0.6666667f,0.627451f,1);

    /**
     * User-data keys and values set on spatials by this class. ISWATER is 0 on tiles flagged 1 in
     * tmap (land with no water to the N, NE or E) and 1 on every other tile.
     */
    public  static final String ISWATER = "IsWater";
    public  static final String ANIMONMOUSE = "AnimOnMouse";
    public  static final String ANIMIDLE = "AnimIdle";
    public  static final String ANIMACTION = "AnimAction";
    public  static final String SPECIAL = "Special";
    public  static final String SPECIAL_WP = "Wildplant";
    public  static final String SPECIAL_HT = "HiddenTrainer";
    
    /**
     * The same five materials are also reachable by index through _glowMaterials.
     */
    private Material _matGlow1;
    private Material _matGlow2;
    private Material _matGlow3;
    private Material _matGlow4;
    private Material _matGlow5;
    /**
     * Written by moveMap and setMapData inside synchronized blocks and read only by the
     * synchronized getters, so another thread always sees a matching X/Y pair.
     */
    private int _shownTLX; // map top left coordinates, for visible rectangle
    private int _shownTLY;

    /**
     * A 16x16 decor pattern read as DECORS[x%16][y%16] by getRecyclableDecor, so the layout
     * repeats every 16 squares on both axes. Values 1..4 select MDecor1..MDecor4 and 0 means no
     * decor.
     */
    private final byte[][] DECORS = {
            {0,0,0,0,0,0,0,0, 0,3,0,0,0,0,2,0},
            {0,1,0,0,0,4,0,1, 0,0,0,0,0,3,0,0},
            {3,0,0,0,0,0,0,0, 0,2,0,1,0,0,0,0},
            {0,0,3,0,0,0,0,0, 0,4,0,0,0,0,0,0},
            {0,0,0,0,0,1,0,0, 0,0,0,3,0,2,0,0},
            {2,0,0,0,0,0,0,0, 2,0,0,0,0,0,0,4},
            {0,0,0,1,0,0,1,0, 0,0,4,0,1,0,0,0},

            {0,4,0,4,0,0,0,0, 0,0,0,0,0,0,2,0},
            {0,0,0,0,3,0,0,3, 0,0,3,0,0,0,0,0},
            {0,0,2,0,0,0,0,0, 0,0,0,0,4,0,0,0},
            {0,0,0,0,0,2,0,0, 0,1,0,0,0,0,0,0},
            {0,0,1,0,0,0,0,4, 0,0,0,0,0,0,0,3},
            {4,0,0,3,0,1,0,0, 0,0,4,0,2,0,0,0},
            {0,3,0,0,0,0,0,0, 0,0,1,0,0,0,0,4},

            {0,0,2,0,0,0,4,1, 0,2,0,0,0,0,0,0},
            {0,0,0,0,2,0,0,0, 0,0,0,0,0,0,3,0},
    };

    /**
     * Indexed by the pgr index passed to addGlowingBorders; any index outside 0..4 draws no
     * border.
     */
    private Material[] _glowMaterials;
    private AssetFactory _assetFactory;
    private AssetManager _assetManager;
    /**
     * Last accepted camera top-left in map squares. moveMap compares the new position against it
     * to get the direction of movement (dxx/dyy), and updates it only when the move is allowed
     * without a pending request.
     */
    private int _topleftX;
    private int _topleftY;

    // ------------------------------------------------------------------------
    // -- public
    // ------------------------------------------------------------------------

    public synchronized Rectangle getVisibleRectangle()
    {
        // Measured in map squares and covers the whole scene window, margin included.
        return new Rectangle(_shownTLX, _shownTLY, Scene3D.SCENE_WIDTH, Scene3D.SCENE_HEIGHT);
    }

    /**
     * A one-square margin on each side is excluded. For example, with _shownTLX=10 and
     * SCENE_WIDTH=20, only x from 11 to 29 counts as visible.
     */
    public synchronized boolean isSquareVisibleNow(int x, int y)
    {
        int startX = _shownTLX+1;
        int endX = _shownTLX + Scene3D.SCENE_WIDTH - 1;
        if(x<startX || x>endX) return false;
        int startY = _shownTLY+1;
        int endY = _shownTLY + Scene3D.SCENE_HEIGHT - 1;
        if(y<startY || y>endY) return false;
        return true;
    }

    // ------------------------------------------------------------------------
    // -- public
    // ------------------------------------------------------------------------

    public void reinitialize()
    {
        // The base class resets its state first. The 3D resources below are then obtained lazily,
        // once.
        super.reinitialize();

        // If Scene3D has no instance yet, nothing is set, and the next reinitialize call tries
        // again. setMapData ignores data until _assetManager is set.
        if(_assetFactory==null)
        {
            Scene3D sc = Scene3D.getInstance();
            if(sc!=null)
            {
                // The scene is started before its asset factory and manager are taken, and those
                // two are needed to create the materials.
                sc.startScene();
                _assetFactory = sc.getAssetFactory();
                _assetManager = sc.getAssetManager();

                createGlowingMaterials();
            }
        }
    }
    
    /**
     * Each material uses Unshaded with GlowColor equal to Color, so a border line is drawn in one
     * flat colour.
     */
    private void createGlowingMaterials()
    {
        _glowMaterials = new Material[5];
        _matGlow1 = new Material(_assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        _matGlow1.setColor("Color", COLOR1);
        _matGlow1.setColor("GlowColor", COLOR1);
        _glowMaterials[0] = _matGlow1;

        _matGlow2 = new Material(_assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        _matGlow2.setColor("Color", COLOR2);
        _matGlow2.setColor("GlowColor", COLOR2);
        _glowMaterials[1] = _matGlow2;

        _matGlow3 = new Material(_assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        _matGlow3.setColor("Color", COLOR3);
        _matGlow3.setColor("GlowColor", COLOR3);
        _glowMaterials[2] = _matGlow3;

        _matGlow4 = new Material(_assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        _matGlow4.setColor("Color", COLOR4);
        _matGlow4.setColor("GlowColor", COLOR4);
        _glowMaterials[3] = _matGlow4;

        _matGlow5 = new Material(_assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        _matGlow5.setColor("Color", COLOR5);
        _matGlow5.setColor("GlowColor", COLOR5);
        _glowMaterials[4] = _matGlow5;
    }

    // ------------------------------------------------------------------------
    // -- public
    // ------------------------------------------------------------------------    
    
    public boolean[] moveMap(int x, int y, int width, int height)
    {
        // Offset of the requested top-left from the last accepted one. Its sign tells which way
        // the camera is moving on each axis.
        int dxx = x-width/2-_topleftX;
        int dyy = y-height/2-_topleftY;

        // ret[0]/ret[1] tell the caller whether the horizontal/vertical move may go ahead. They
        // are cleared when the view hits the world edge or a block request is made.
        boolean[] ret = new boolean[2];
        ret[0]=true;
        ret[1]=true;

        // Requested top-left corner of the view, in map squares.
        int drawnx=x-width/2;
        int drawny=y-height/2;

        synchronized(this)
        {
            _shownTLX=drawnx;
            _shownTLY=drawny;
        }
        
        // First branch: the view lies strictly inside the current block, with 3 extra rows allowed
        // at the bottom. The else branch handles a view touching or crossing the block's edge.
        if( (drawnx>_mapX) && (drawny>_mapY) &&
            (drawnx+width<_mapSize+_mapX+0) && (drawny+height<_mapSize+_mapY+3))
        {
            // sprawdzam czy ze wzgledu na krawedzie caly czas nie mozna zwiekszac ptrzesuniecia
            // kamery (tylko do momentu, gdy bedzie na krawedzi mapy)
            if(
             ( ((drawnx<=0)&&(dxx<0)) || ((drawny<=0)&&(dyy<0)) ||
               ((drawnx+width>_mapWidth)&&(dxx>0)) || ((drawny+height>_mapHeight)&&(dyy>0)) )
            )
            {
                // Reached when the view touches or crosses a world edge, or the block's right or
                // bottom boundary in world coordinates, while still moving toward it.
                boolean send2 = true;
                int reqx = _mapX;
                int reqy = _mapY;
                int delta = _mapSize/3;
                
                // Looks 5 squares ahead in the direction of motion, so the request is based on
                // where the view is heading, not where it is.
                if(dxx<0) drawnx-=5;
                if(dyy<0) drawny-=5;
                if(dxx>0) drawnx+=5;
                if(dyy>0) drawny+=5;

                // A request shifts the block by a third of its size per axis. For example,
                // _mapSize=60 gives delta=20, so with _mapX=40 a leftward shift asks for reqx=20.
                if(drawnx<0) reqx-=delta;
                if(drawnx+width>_mapWidth) reqx+=delta;
                
                if(drawny<0) reqy-=delta;
                if(drawny+height>_mapHeight) reqy+=delta;

                // jak dajemy -delta to sprawdzam tylko czy jestem przy prawej i dolnej krawedzi
                if(reqx<0) send2=false;
                // A negative origin means the block is already at the top or left of the world, so
                // nothing is sent.
                if(reqy<0) send2=false;
                // The border flags mark a block that already reaches the world's right or bottom
                // edge. Moving past it there needs no new block.
                if(_rightBorder && drawnx+width>_mapSize) send2=false;
                if(_bottomBorder && drawny+height>_mapSize) send2=false;
 
                // wysylam zapytanie jesli istotnie zbliza sie koniec okna klienta
                // wysylam nowa mape (zdjeta przez kamere z mapy klienta)
                if(send2 && !_mapRequestSent)
                {
                    // sendMapRequest computes its own reqx/reqy from the nudged corner. The values
                    // worked out above only decide whether to send.
                    sendMapRequest(drawnx, drawny, width, height);
                }

            }
        }
        else
        {
            // Second branch: the view is at or past the block edge, and the move may be held back
            // until new data arrive.
            boolean sendx = false;
            boolean sendy = false;
            int reqx = _mapX;
            int reqy = _mapY;
            int delta = _mapSize/3;

            boolean dotestx = false;
            boolean dotesty = false;

            // The edges are tested in the order left, right, top, bottom, and only the first match
            // shifts its own axis. dotestx/dotesty then let the other axis also shift when the
            // view is within a third of that axis's edge.
            if(drawnx<=_mapX)
            {
                reqx-=delta;
                // The vertical check is allowed only when the left shift did not run past the
                // world origin.
                if(reqx>=0) dotesty=true;
                sendx=true;
            }
            else if(drawnx+width>=_mapSize+_mapX)
            {
                reqx+=delta;
                dotesty=true;
                if(dxx>0)
                {
                    // Near the world's right edge while moving right, the vertical re-check is
                    // turned off.
                    if(_topleftX>=_mapWidth-Scene3D.SCENE_WIDTH-2)
                    {
                        dotesty=false;
                    }
                }
                sendx=true;
            }
            else if(drawny<=_mapY)
            {
                reqy-=delta;
                // Mirrors the left-edge case for the top edge, allowing a horizontal re-check only
                // while reqy is not negative.
                if(reqy>=0) dotestx=true;
                dotesty = false;
                sendy=true;
            }
            else if(drawny+height>=_mapSize+_mapY+3)
            {
                reqy+=delta;
                dotestx=true;
                if(dyy>0)
                {
                    // Mirrors the right-edge guard for the bottom, with a 3-row margin instead of
                    // 2.
                    if(_topleftY>_mapHeight-Scene3D.SCENE_HEIGHT-3)
                    {
                        dotestx=false;
                    }
                }
                dotesty = false;
                sendy=true;
            }
            
            if(dotestx)
            {
                // Secondary shift on X: left when within delta of the block's left edge, right
                // when within delta of its right edge.
                if(drawnx<=_mapX+delta) reqx-=delta;
                else if(drawnx+width>=_mapX+_mapSize-delta) reqx+=delta;
            }

            if(dotesty)
            {
                // Secondary shift on Y, using the same within-delta rule as for X.
                if(drawny<=_mapY+delta) reqy-=delta;
                else if(drawny+height>=_mapY+_mapSize-delta) reqy+=delta;
            }

            // Clamps a negative origin to 0. If the block already starts at 0, there is nothing
            // new to fetch on X, so that axis is neither moved nor requested.
            if(reqx<0)
            {
                reqx = 0;
                if(reqx==_mapX)
                {
                    ret[0]=false;
                    sendx=false;
                }
            }
            // Same clamp and stop for Y.
            if(reqy<0)
            {
                reqy = 0;
                if(reqy==_mapY)
                {
                    ret[1]=false;
                    sendy=false;
                }
            }

            // Stops at the far world edge. For example, _mapWidth=200, _mapSize=60 and delta=20
            // block X once reqx reaches 159.
            if(reqx>=_mapWidth-_mapSize+delta-1) { ret[0]=false; sendx=false; }
            if(reqy>=_mapHeight-_mapSize+delta-1) { ret[1]=false; sendy=false; }

            // Whenever a request is needed, both axes are held until the new block arrives. A
            // second request is not sent while _mapRequestSent is set, and setMapData resets that
            // flag.
            if(sendx||sendy)
            {
                ret[0]=false;
                ret[1]=false;

                if(_mapRequestSent) return ret;

                _mapRequestSent = true;

                CPRequestMap packet =  new CPRequestMap(reqx, reqy, false);
                GameClient.sendPacket(packet);
                return ret;
            }
        }

        // Reached only when no request returned early. The move is now accepted as the new
        // reference point.
        _topleftX=x-width/2;
        _topleftY=y-height/2;

        return ret;
    }


    private void sendMapRequest(int drawnx, int drawny, int width, int height)
    {
        // Recomputes the request from the block origin, shifting by a third of the block toward
        // every edge the view reaches.
        int reqx=_mapX;
        int reqy=_mapY;
        int delta = _mapSize/3; // tzn w 1/3 swojej szerokosci

        if(drawnx<=_mapX) reqx-=delta;
        if(drawnx+width>=_mapSize+_mapX) reqx+=delta;
        if(drawny<=_mapY) reqy-=delta;
        if(drawny+height>=_mapSize+_mapY) reqy+=delta;

        // puki co nie pytam o mape nizej niz delta i wyzej niz delta
        if(reqx<0) reqx=0;
        // Only the lower bound is clamped here. Limits on the right and bottom are left to the
        // server.
        if(reqy<0) reqy=0;
        // tu natomiast trzeba pozwolic serwerowi, on ma doskoanle dane, ma ograniczyc

        _mapRequestSent=true;

        CPRequestMap packet =  new CPRequestMap(reqx, reqy, false);
        GameClient.sendPacket(packet);
    }
    
    /**
     * Returns null when there is no fishing status or fishery data. Otherwise it scans a 64x64
     * window centred on the fishery position and places a fish model on each square the fishery
     * marks.
     */
    public Node createFishingNode()
    {
        PlayerStatus ps = PlayerStatus.getInstance();
        GoFishingStatus gfs = ps.getGoFishingStatus();
        if(gfs==null) return null;
        FisheryData fd = gfs.getFisheryData();
        if(fd==null) return null;

        Node nod = new Node();

        int size = 64;
        int px = fd.getPosX()-32;
        int py = fd.getPosY()-32;

        for(int x=0;x<size;x++)
        {
            for(int y=0;y<size;y++)
            {
                if(fd.getValue(px+x, py+y))
                {
                    // A square with no model available is skipped, so the node may have fewer fish
                    // than marked squares.
                    Spatial s = _assetFactory.get(Models3D.MFish);
                    if(s!=null)
                    {
                        // Rotation and translation are reset first, since a recycled model keeps
                        // its earlier transform. The Y rotation (x+y)/10 varies fish headings
                        // across the window.
                        s.setLocalRotation(new Matrix3f());
                        s.rotate(0, (x+y)/10f, 0);
                        s.setLocalTranslation(0, 0, 0);
                        // A map square is 2 world units wide and +1 centres the model in it. For
                        // example, square 10 maps to world 21.
                        s.move((px+x)*2f+1, -3.35f, (py+y)*2f+1);
                        s.setLocalScale(0.11f);
                        nod.attachChild(s);
                    }
                }
            }
        }

        return nod;
    }

    /**
     * Rebuilds the current block from the cached _clientMap and origin. Does nothing until a block
     * has been received, and waits for the scene to take the new node.
     */
    public void repaintMap()
    {
        if(_clientMap==null) return;

        // Sent before the new map so the scene blocks dragging while the node is swapped.
        SceneMsgBlockDrag sbd = new SceneMsgBlockDrag(true);
        Scene3D sc = Scene3D.getInstance();
        if(sc!=null) sc.putMessage(sbd);

        // podmiana i odchamanie obecnej sceny jednopoziomowej tak, aby uniknac nadmiaru obiektow

        Spatial[][] mtx = new Spatial[_mapSize][_mapSize];
        // Filled by the private repaintMap with hint arrows and hidden-trainer nodes, and passed
        // to the scene in the message.
        List<Spatial> arrowList = new ArrayList<>(10);
        List<Node> htlist = new ArrayList<>(10);
        // The time spent building the node travels with the message.
        long t = System.currentTimeMillis();
        Node node = repaintMap(_mapX, _mapY, _mapSize, _clientMap, mtx, arrowList, htlist);
        long t2 = System.currentTimeMillis() - t;
        SceneMsgMap smm = new SceneMsgMap(node, 0,0,false, mtx, arrowList, htlist, _mapSize, _mapX, _mapY, _mapWidth, _mapHeight);
        smm.setOperTime(t2);
        if(sc!=null) sc.putMessage(smm);
        
        // acquire waits for the scene thread. If interrupted, the method returns without recycling
        // the old node.
        try { smm.acquire(); }
        catch(InterruptedException e)
        {
            return;
        }

        // The node the scene replaced is handed back, and its models go back to the factory for
        // reuse by later get calls.
        Node n = smm.getReturnNode();
        _assetFactory.recycle(n);
        smm=null;
        n=null;

        System.gc();
    }

    /**
     * Called when a block arrives from the server. The node is built from the arguments before the
     * fields are updated, so the private repaintMap does not depend on the stored block.
     */
    public void setMapData(int reqX, int reqY, boolean center, int blockSize,
                    boolean rightB, boolean bottomB, int sentX, int sentY,
                    int width, int height, MapItem[][] map, int trainerX, int trainerY)
    {
        // Ignored until reinitialize has obtained the asset manager.
        if(_assetManager==null) return;

        SceneMsgBlockDrag sbd = new SceneMsgBlockDrag(true);
        Scene3D sc = Scene3D.getInstance();
        if(sc!=null) sc.putMessage(sbd);

        // TODO: zawsze natychmiast wszystkie z przybyszem renderuj

        _trainerLocX=trainerX;
        _trainerLocY=trainerY;

        // Indexed [x][y] in block-local squares, and filled only for tiles that produced a
        // spatial.
        Spatial[][] mtx = new Spatial[blockSize][blockSize];
        List<Spatial> arrowList = new ArrayList<>(10);
        List<Node> htlist = new ArrayList<>(10);
        long t = System.currentTimeMillis();
        Node node = repaintMap(sentX, sentY, blockSize, map, mtx, arrowList, htlist);
        long t2 = System.currentTimeMillis() - t;

        // Clearing _mapRequestSent lets moveMap request again.
        _haveData = true;
        _mapRequestSent = false;

        _mapWidth = width;
        _mapHeight = height;
        _mapSize = blockSize;
        _clientMap = map;

        _rightBorder = rightB;
        _bottomBorder = bottomB;

        _mapX=sentX;
        _mapY=sentY;

        boolean moveCam = false;

        // Centres the camera on the requested square. For example, reqX=100, sentX=70 and
        // SCENE_WIDTH=20 give dxx=30 and _topleftX=30-10+70=90.
        if(center)
        {
            int dxx = reqX-sentX;
            int dyy = reqY-sentY;
            _topleftX = dxx-(Scene3D.SCENE_WIDTH/2)+sentX;
            _topleftY = dyy-(Scene3D.SCENE_HEIGHT/2)+sentY-1;

            
            // The top-left and the camera target are both moved 4 rows down, keeping them
            // consistent.
            _topleftY+=4;
            reqY+=4;

            // Clamp loops keep the view inside the world, X no lower than 1 and Y no lower than 0.
            // Each step moves reqX/reqY too, so the camera target stays in step with the clamped
            // corner.
            while(_topleftY<0) { _topleftY++; reqY++; }
            while(_topleftX<1) { _topleftX++; reqX++; }

            // Upper clamps leave one square of margin before the world's right and bottom edges.
            while(_topleftY>_mapHeight-Scene3D.SCENE_HEIGHT-1) { _topleftY--; reqY--; }
            while(_topleftX>_mapWidth-Scene3D.SCENE_WIDTH-1) { _topleftX--; reqX--; }

            _centerOnRecieve=false;

            // Only a centred update asks the scene to move the camera to reqX/reqY.
            moveCam=true;
            synchronized(this)
            {
                _shownTLX=_topleftX;
                _shownTLY=_topleftY;
            }
        }

        SceneMsgMap smm = new SceneMsgMap(node, reqX, reqY, moveCam, mtx, arrowList, htlist, blockSize, sentX, sentY, width, height);
        smm.setOperTime(t2);

        if(sc!=null) sc.putMessage(smm);

        // If waitForScene reports failure, the old node is not recycled.
        if(!smm.waitForScene()) return;

        Node n = smm.getReturnNode();
        _assetFactory.recycle(n);
        smm=null;
        n=null;

        System.gc();
    }

    /**
     * Picks a tree model that depends only on position, so repainting the same square gives the
     * same look. nr<5 picks one of nine big trees by (x+y)%9, turned in quarter turns by (x+y)%4.
     * Larger nr picks one of three bushes by ((x%5)+(y%12)+nr)%9.
     */
    private Spatial getRecyclableTree(int x, int y, int nr)
    {
        Spatial s = null;

        if(nr<5) // ladne duze drzewo
        {
            int tmp = (x+y)%9;
            switch(tmp)
            {
                case 0: s= _assetFactory.get(Models3D.SetTree1); break;
                case 1: s= _assetFactory.get(Models3D.SetTree2); break;
                case 2: s= _assetFactory.get(Models3D.SetTree3); break;
                case 3: s= _assetFactory.get(Models3D.SetTree4); break;
                case 4: s= _assetFactory.get(Models3D.SetTree5); break;
                case 5: s= _assetFactory.get(Models3D.SetTree6); break;
                case 6: s= _assetFactory.get(Models3D.SetTree7); break;
                case 7: s= _assetFactory.get(Models3D.SetTree8); break;
                case 8: s= _assetFactory.get(Models3D.SetTree9); break;
            }
            // The factory may have no model to hand out, in which case null is returned.
            if(s==null) return null;

            // Rotation is reset because recycled spatials keep their previous one.
            s.setLocalRotation(new Matrix3f());
            float angle= FastMath.HALF_PI*((x+y)%4);
            s.rotate(0, angle ,0);

            return s;
        }
        // jakieys krzaki
        int tmp = ((x%5)+(y%12)+nr)%9;
        switch(tmp)
        {
            case 0: s= _assetFactory.get(Models3D.MTree1); break;
            case 1: s= _assetFactory.get(Models3D.MTree2); break;
            case 2: s= _assetFactory.get(Models3D.MTree4); break;
            case 3: s= _assetFactory.get(Models3D.MTree4); break;
            case 4: s= _assetFactory.get(Models3D.MTree1); break;
            case 5: s= _assetFactory.get(Models3D.MTree2); break;
            case 6: s= _assetFactory.get(Models3D.MTree2); break;
            case 7: s= _assetFactory.get(Models3D.MTree4); break;
            case 8: s= _assetFactory.get(Models3D.MTree1); break;
        }
        if(s==null) return null;

        s.setLocalRotation(new Matrix3f());
        // Float division gives angles in steps of QUARTER_PI/10. For x=3, y=7 and nr=5 this is
        // QUARTER_PI*60/10, which is 6 quarter turns.
        float angle= FastMath.QUARTER_PI*(x+y+nr*10)/10;

        s.rotate(0,angle,0);
        
        return s;
    }

    private Spatial getRecyclableDecor(int x, int y)
    {
        // Wraps the square into the 16x16 pattern.
        int xx = x%DECORS.length;
        int yy = y%DECORS[xx].length;

        byte nr = DECORS[xx][yy];

        switch(nr)
        {
            case 0: return null;
            case 1: return _assetFactory.get(Models3D.MDecor1);
            case 2: return _assetFactory.get(Models3D.MDecor2);
            case 3: return _assetFactory.get(Models3D.MDecor3);
            case 4: return _assetFactory.get(Models3D.MDecor4);
            default: return null;
        }
    }

    /**
     * Builds one node holding every tile of a block and fills mtx, arrowList and htlist as side
     * outputs. Returns null if there is no PlayerStatus. Rows run in ascending y and columns in
     * descending x, which sets the order children are attached. tmap is filled tile by tile and
     * then shaped into the ground mesh.
     */
    private Node repaintMap(int mapX, int mapY, int mapSize, MapItem[][] clientMap,
            Spatial[][] mtx, List<Spatial> arrowList, List<Node> htlist)
    {
        WildPlants.WPInfo[] wptab = null;
        PlayerStatus ps = PlayerStatus.getInstance();
        if(ps==null) return null;
        WildPlants wp = ps.getWildPlants();

        // Only wild plants and trainer hints inside this block are fetched, so each tile searches
        // a short array.
        if(wp!=null) wptab = wp.getOnMapItems(mapX, mapY, mapSize);
        
        // TODO: podkolorowuj mape (dodaj alpah blending)
        GoFishingStatus gfs = ps.getGoFishingStatus();
        FisheryData fdata = null;
        if(gfs!=null && gfs.isActive()) fdata = gfs.getFisheryData();

        TrainerLocHint[] thint = ps.getOnMapTrainerLocHints(mapX, mapY, mapSize);

        Node node = new Node();
     
        Spatial sp = null;

        Node parent = new Node();

        byte[][] tmap = new byte[mapSize][mapSize];
        
        for(int y=0;y<mapSize;y++)
        {
            // X runs from the block's right side to its left.
            for(int x=mapSize-1;x>=0;x--)
            {
                sp = createElement(clientMap, mapSize, mapX, mapY, x, y, wptab, tmap, thint, htlist, fdata);
                if(sp!=null)
                {
                    node.attachChild(sp);
                    // mtx keeps a reference to each tile by block-local position.
                    mtx[x][y]=sp;
                }
                if(sp instanceof Node)
                {
                    Node n = (Node)sp;
                    Spatial s = null;
                    // tmap, set by createElement, drives the ISWATER value.
                    if(tmap[x][y]==1) n.setUserData(TerrainMap3D.ISWATER,0);
                    else n.setUserData(TerrainMap3D.ISWATER,1);

                    // Hint arrows are found by child name and passed to the scene in arrowList.
                    s = n.getChild(AssetFactory.MODEL_HINT_ARROW);
                    if(s!=null)
                        arrowList.add(s);
                }
                
            }
        }
        
        // The ground mesh sits at the block origin in world units (2 per square), 3 units down,
        // level with the tile wrappers.
        Spatial gr = createGround(tmap, mapSize, mapX, mapY);
        if(gr!=null)
        {
            node.attachChild(gr);
            gr.setLocalTranslation(0, 0, 0);
            gr.move(mapX*2, -3, mapY*2);
        }

        return node;
    }

    private Spatial createGround(byte[][] tmap, int mapSize, int x, int y)
    {
        // GroundMesh gets the same tmap, so it covers the squares that got no tile model.
        Mesh m = new GroundMesh(tmap, mapSize, x, y);
        Geometry geo = new Geometry("GroundM", m);

        geo.setShadowMode(RenderQueue.ShadowMode.Receive);
        // The base material comes from the factory, and the ground only receives shadows.
        Material mat = _assetFactory.getGBaseMat();
        mat.setColor("Color", ColorRGBA.White);
        mat.setBoolean("HardwareShadows", true);
        geo.setMaterial(mat);

        return geo;
    }

    /**
     * Builds one tile. Neighbour terrain to the north, north-east and east picks the shore model,
     * with TERRAIN_NULL counted as water. In the model names, each of the three letters gives N,
     * NE, E in that order, G for ground and W for water. For example, a water tile with land to
     * the north and water NE and E becomes MWaterGWW.
     */
    private Spatial createElement(MapItem[][] clientMap, int mapSize, int mapX, int mapY, int x, int y,
            WildPlants.WPInfo[] wptab, byte[][] tmap, TrainerLocHint[] thint,
            List<Node> htlist, FisheryData fData)
    {
        // The block is indexed [x][y] in block-local squares, while models are placed by absolute
        // position.
        MapItem item = clientMap[x][y];

        TerrainType shoreN = item._shoreNorth;
        TerrainType shoreNE = item._shoreNE;
        TerrainType shoreE = item._shoreEast;
        // Treating missing neighbours as water makes squares past the known map render as
        // shoreline.
        if(shoreN==TerrainType.TERRAIN_NULL) shoreN=TerrainType.TERRAIN_WATER;
        if(shoreNE==TerrainType.TERRAIN_NULL) shoreNE=TerrainType.TERRAIN_WATER;
        if(shoreE==TerrainType.TERRAIN_NULL) shoreE=TerrainType.TERRAIN_WATER;
        
        int type = 0;
        // TODO: dodaj fajne dekory do wody i ekwipuj farmy, mile strasze
        // TODO: dodaj string ID do MapItem?
        if(item._terrainType==TerrainType.TERRAIN_WATER)
        {
            // A water tile with water on all three sides keeps this base model.
            type = Models3D.MWaterB;

            if(shoreN==TerrainType.TERRAIN_NULL && shoreNE==TerrainType.TERRAIN_NULL &&
                    shoreE==TerrainType.TERRAIN_NULL)
            {
                // przypadek X
            }
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MWaterGGG;
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MWaterGGW;
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MWaterGWG;
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MWaterGWW;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MWaterWGG;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MWaterWGW;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MWaterWWG;
        }
        else // suchy brzeg
        {
            // Land with no water on any of the three sides gets no tile model (type 0). It is
            // marked 1 in tmap so the ground mesh covers it.
            if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER)
            {
                type = 0;
                tmap[x][y]=1;
            }
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MGroundGGW;
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MGroundGWG;
            else if(shoreN!=TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MGroundGWW;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MGroundWGG;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE!=TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MGroundWGW;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE!=TerrainType.TERRAIN_WATER) type=Models3D.MGroundWWG;
            else if(shoreN==TerrainType.TERRAIN_WATER && shoreNE==TerrainType.TERRAIN_WATER &&
                    shoreE==TerrainType.TERRAIN_WATER) type=Models3D.MGroundWWW;
        }

        // A failure here drops the whole square from the block.
        Node nsp = getMapElement(type, mapX+x, mapY+y);
        if(nsp==null) return null;

        // dodam drzewka
        if(item._terrainType==TerrainType.TERRAIN_FOREST && item._ownerID==0)
        {
            // Trees and decor are added only to unowned squares.
            placeTrees(nsp, item, mapX+x, mapY+y);
        }

        if(item._terrainType==TerrainType.TERRAIN_PLAIN && item._ownerID==0)
        {
            // Decor is chosen from the repeating DECORS pattern.
            Spatial s = getRecyclableDecor(mapX+x, mapY+y);
            if(s!=null)
            {
                // Offset inside the square is taken from the position. For example, square (13, 5)
                // gives xx=(1+5)/10-0.7=-0.1 and yy=(5-5)/10=0.
                float xx = ((mapX+x)%6f+((mapY+y)%8))/10f - 0.7f;
                float yy = (((mapX+x)%8f-(mapY+y)%8))/10f;
                s.setLocalTranslation(xx, 0, yy);

                nsp.attachChild(s);
            }
        }

        // Owned squares get an ownership frame and a building instead of trees or decor.
        if(item._ownerID!=0)
        {
            // ramka na podloge
            createGlowingFrame(nsp, clientMap, mapSize, mapX, mapY, x, y);
            placeBuilding(nsp, item._ownType, item._terrainType);
        }

        // dzikie rosliny (TODO: caly ekos)
        boolean iswp=false;
        if(wptab!=null)
        {
            // Wild plant placement reports whether a plant model was attached.
            iswp=placeWildPlant(nsp, x+mapX, y+mapY, wptab);
        }

        boolean ishthint=false;
        if(thint!=null)
        {
            // A hidden trainer is shown on the trainer's own square or on a square named by a
            // hint.
            Spatial htHint = getHiddenTrainer(thint, x+mapX, y+mapY);
            if(htHint!=null)
            {
                ishthint=true;
                nsp.attachChild(htHint);
                if(htHint instanceof Node)
                {
                    htlist.add((Node)htHint);
                }
            }
        }

        // One arrow is added when a square has a wild plant, a hidden trainer, or both.
        if(iswp || ishthint) placeHintArrow(nsp, x+mapX, y+mapY, wptab);

        return nsp;
    }

    /**
     * Places and configures the trainer model for a square. The trainer's own square uses
     * different idle and action animation names from the hint squares. AnimOnMouse is the same for
     * both.
     */
    private Spatial getHiddenTrainer(TrainerLocHint[] thint, int x, int y)
    {
        Spatial s = getHiddenTrainerSpatial(thint, x, y);
        if(s==null) return null;
        s.setLocalScale(0.19f, 0.19f, 0.19f);
        s.setLocalTranslation(-1.5f+0.75f, 0, -0.5f+0.25f);
        // Rotation is reset after scale and translation, and before the quarter turn below.
        s.setLocalRotation(new Matrix3f());

        s.setUserData(SPECIAL, SPECIAL_HT);

        s.rotate(0, -FastMath.HALF_PI, 0);

        s.setShadowMode(RenderQueue.ShadowMode.Cast);

        s.setUserData(ANIMONMOUSE, "przejscieAB");

        if(isTrainerLoc(x, y))
        {
            s.setUserData(ANIMIDLE, "przedsiebie");
            s.setUserData(ANIMACTION, "dogory");
        }
        else
        {
            s.setUserData(ANIMIDLE, "idle");
            s.setUserData(ANIMACTION, "machanie");
        }

        AnimControl control = s.getControl(AnimControl.class);
        // Models without an AnimControl are returned with their user data set but no animation
        // channel.
        if(control==null) return s;

        // A new channel plays the idle animation once (DontLoop) at normal speed.
        AnimChannel ch = control.createChannel();
        ch.setAnim((String)s.getUserData(ANIMIDLE));
        ch.setLoopMode(LoopMode.DontLoop);
        ch.setSpeed(1);

        return s;
    }

    /**
     * The trainer's own square wins over any hint. Otherwise the first hint at the square decides:
     * pattern 0 gives MAnimCust1 and any other pattern MAnimCust2.
     */
    private Spatial getHiddenTrainerSpatial(TrainerLocHint[] thint, int x, int y)
    {
        if(isTrainerLoc(x, y))
        {
            return _assetFactory.get(Models3D.MAnimHTrnr);
        }

        int i=0;
        while(i<thint.length)
        {
            if(thint[i].getLocX()==x && thint[i].getLocY()==y)
            {
                if(thint[i].getPattern()==0) return _assetFactory.get(Models3D.MAnimCust1);
                else return _assetFactory.get(Models3D.MAnimCust2);
            }
            i++;
        }

        return null;
    }

    /**
     * ownType 1 places MPgr and ownType 2 places MFarm. A farm on forest also gets two small trees
     * at fixed offsets. Any other ownType places nothing and returns false.
     */
    private boolean placeBuilding(Node nsp, byte ownType, TerrainType tt)
    {
        Spatial doo = null;
        if(ownType==1)
        {
            // gracz
            doo = _assetFactory.get(Models3D.MPgr);
        }
        else if(ownType==2)
        {
            if(tt==TerrainType.TERRAIN_FOREST)
            {
                // farma 
                doo = _assetFactory.get(Models3D.MTree1);
                nsp.attachChild(doo);
                doo.setLocalTranslation(0.85f, 0, -0.25f);
                
                doo = _assetFactory.get(Models3D.MTree2);
                nsp.attachChild(doo);
                doo.setLocalTranslation(0.75f, 0, 0.65f);
            }
            doo = _assetFactory.get(Models3D.MFarm);
        }

        // Also covers the factory returning no model.
        if(doo==null) return false;

        nsp.attachChild(doo);

        // The building is scaled to 0.8 and turned a quarter turn the opposite way from the tile
        // wrapper.
        doo.setLocalScale(0.8f, 0.8f, 0.8f);
        doo.setLocalRotation(new Matrix3f());
        doo.rotate(0, -FastMath.HALF_PI, 0);

        return true;
    }

    /**
     * Only the first plant entry at the square is used. If its model cannot be obtained, the
     * search stops and false is returned.
     */
    private boolean placeWildPlant(Node nsp, int x, int y, WildPlants.WPInfo[] wptab)
    {
        int i=0;
        while(i<wptab.length)
        {
            if(wptab[i]._locX==x && wptab[i]._locY==y)
            {
                int type = _assetFactory.getWPType(wptab[i]._itemId);
                Spatial doo = _assetFactory.get(type);
                if(doo!=null)
                {
                    nsp.attachChild(doo);
                    // The position jitters slightly by square. For example, x=7 gives
                    // dx=-4*1/100+0.06=0.02.
                    float dx = ((-4*(x%3)))/100f + 0.06f;
                    float dy = ((-2*(y%8)))/100f + 0.1f;
                    doo.setLocalTranslation(-1.5f/2 + dx, 0, -0.5f/2 + dy);

                    // Marks the plant as Wildplant under the Special key.
                    doo.setUserData(SPECIAL, SPECIAL_WP);

                    doo.setLocalScale(0.2f);

                    return true;
                }
                break;
            }
            i++;
        }

        return false;
    }

    /**
     * One arrow is attached, turned a quarter turn, and put in the Transparent bucket.
     */
    private void placeHintArrow(Node nsp, int x, int y, WildPlants.WPInfo[] wptab)
    {
        Spatial doo = _assetFactory.get(Models3D.MHintArrow);
        if(doo!=null)
        {
            nsp.attachChild(doo);

            doo.setLocalRotation(new Matrix3f());
            doo.rotate(0, FastMath.HALF_PI, 0);
            doo.setQueueBucket(RenderQueue.Bucket.Transparent);

        }
    }

    /**
     * Only squares owned by the current player get a frame. Neighbour checks stay inside the
     * block, so squares past the block's edge count as not owned and a border is drawn there.
     */
    private void createGlowingFrame(Node nsp, MapItem[][] clientMap, int mapSize, int mapX, int mapY, int x, int y)
    {
        PlayerStatus ps = PlayerStatus.getInstance();
        int myId = ps.getPlayerId();

        MapItem item = clientMap[x][y];
        if(item._ownerID!=myId) return;

        boolean myNorth = false;
        boolean mySouth = false;
        boolean myWest = false;
        boolean myEast = false;

        if(x>0 && clientMap[x-1][y]._ownerID==myId) myWest=true;
        if(x<mapSize-1 && clientMap[x+1][y]._ownerID==myId) myEast=true;
        if(y>0 && clientMap[x][y-1]._ownerID==myId) myNorth=true;
        if(y<mapSize-1 && clientMap[x][y+1]._ownerID==myId) mySouth=true;

        // Returns with no frame when PlayerStatus has no object data for the square.
        PlayerStatus.MapObjectData obj = ps.getMapObjectData(x+mapX, y+mapY);
        if(obj==null) return;

        PlayerStatus.MapObjectData pgr=null;
        PlayerStatus.MapObjectData farm=null;
        // The object is either a pgr or a farm. A farm's border uses its parent pgr, so a pgr and
        // its farms share one colour.
        if(obj.isPgr())
        {
            pgr = obj;
        }
        else
        {
            farm=obj;
            pgr=ps.getMapObjectData(farm.parentId);
        }

        boolean solidLine=false;
        // The selected pgr and its farms get a solid line and the others a dashed one.
        if(pgr.objectId==ps.getSelectedPgrId()) solidLine=true;

        // Borders go on each side whose neighbour is not owned by this player.
        addGlowingBorders(nsp, pgr.index, solidLine, !myNorth, !mySouth, !myWest, !myEast);

    }

    /**
     * Places a big tree in one quarter of the square. If all three neighbours (N, NE, E) are
     * forest, one of four SetTreeB pieces, picked by (x+y)%4, is added and nothing else. Otherwise
     * bushes fill the quarters toward each forested neighbour, with NE needing N or E to be forest
     * too.
     */
    private void placeTrees(Node nsp, MapItem item, int x, int y)
    {
        Spatial doo = getRecyclableTree(x, y, 0);
        if(doo==null) return;
        
        nsp.attachChild(doo);
        doo.setLocalTranslation(-0.25f, 0, -0.25f);

        float dx = 0;
        float dy = 0;

        // badam czy sa obok takze duze drzewa
        if(item._shoreNE==TerrainType.TERRAIN_FOREST &&
                item._shoreEast==TerrainType.TERRAIN_FOREST &&
                item._shoreNorth==TerrainType.TERRAIN_FOREST)
        {
            int tmp = (x+y)%4;
            switch(tmp)
            {
                case 0: doo = _assetFactory.get(Models3D.SetTreeB1); break;
                case 1: doo = _assetFactory.get(Models3D.SetTreeB2); break;
                case 2: doo = _assetFactory.get(Models3D.SetTreeB3); break;
                case 3: doo = _assetFactory.get(Models3D.SetTreeB4); break;
            }
            nsp.attachChild(doo);
            return;
        }

        if(item._shoreEast==TerrainType.TERRAIN_FOREST)
        {
            doo = getRecyclableTree(x, y, 5);
            if(doo==null) return;
            nsp.attachChild(doo);

            // Small position jitter from the coordinates. For example, x=5 and y=2 give
            // dx=-0.03+0.06=0.03 and dy=0.09-0.06=0.03.
            dx = ((-3*(x%4)))/100f + 0.06f;
            dy = ((3*((x+y)%4)))/100f - 0.06f;
            doo.setLocalTranslation(-0.25f+dx, 0, 0.75f+dy);
        }
        if(item._shoreNorth==TerrainType.TERRAIN_FOREST)
        {
            doo = getRecyclableTree(x, y, 6);
            if(doo==null) return;
            nsp.attachChild(doo);

            dx = ((3*(x%5)))/100f - 0.07f;
            dy = ((3*((x+y)%3)))/100f - 0.04f;
            doo.setLocalTranslation(0.75f+dx, 0, -0.25f+dy);
        }
        if(item._shoreNE==TerrainType.TERRAIN_FOREST &&
                (item._shoreEast==TerrainType.TERRAIN_FOREST || item._shoreNorth==TerrainType.TERRAIN_FOREST))
        {
            doo = getRecyclableTree(x, y, 7);
            if(doo==null) return;
            nsp.attachChild(doo);

            dx = (x%15)/100f - 0.07f;
            dy = ((-3*(y%4)))/100f + 0.06f;
            doo.setLocalTranslation(0.75f+dx, 0, 0.75f+dy);
        }
    }

    /**
     * Wraps a tile model in its own Node so decorations can attach to it. The wrapper is turned a
     * quarter turn and placed at world (2x+1, -3, 2y+1). type 0 gives an empty but positioned
     * wrapper. Any exception returns null, so createElement drops the square.
     */
    private Node getMapElement(int type, int mapX, int mapY)
    {
        try
        {
            Node main = new Node();
            // The wrapper culls dynamically and the model inherits that, so culling is decided on
            // the whole tile.
            main.setCullHint(Spatial.CullHint.Dynamic);

            Spatial sp = null;
            if(type!=0) sp = _assetFactory.get(type);
            if(sp!=null)
            {
                sp.setCullHint(Spatial.CullHint.Inherit);

                sp.setShadowMode(RenderQueue.ShadowMode.Receive);
                
                main.attachChild(sp);

                sp.setLocalRotation(new Matrix3f());
                sp.setLocalTranslation(0,0,0);

                // The model carries its absolute square coordinates as user data.
                sp.setUserData(Scene3D.KEY_LOC_X, mapX);
                sp.setUserData(Scene3D.KEY_LOC_Y, mapY);

                // For a Node model only the first child is stretched 3 in Y; a plain model is
                // stretched itself.
                if(sp instanceof Node)
                {
                    Node n1 = (Node)sp;
                    if(n1.getChildren().size()>0)
                    {
                        Spatial sp0 = n1.getChild(0);
                        sp0.setLocalScale(1f, 3f, 1f);
                    }
                }
                else
                    sp.setLocalScale(1f, 3f, 1f);
            }

            main.rotate(0, FastMath.HALF_PI, 0);
            main.setLocalTranslation(0,0,0);

            // The wrapper's transform is reset before moving it, since a stale one would offset
            // the tile.
            main.move(mapX*2f+1, -3f, mapY*2f+1);

            return main;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Draws border lines on the chosen sides of a tile. An out-of-range colour index draws
     * nothing. One template node is built, scaled 3 in Y, and cloned per side: a solid 2-unit
     * cylinder spans a full tile edge, while a dashed border uses three 0.333-unit pieces centred
     * at -0.84, -0.165 and 0.495, each 0.675 apart.
     */
    private void addGlowingBorders(Node parent, int glIndex, boolean solidLine, boolean isN, boolean isS, boolean isW, boolean isE)
    {
        if(parent==null) return;
        if(glIndex>=_glowMaterials.length || glIndex<0) return;
        
        Material mat = _glowMaterials[glIndex];

        Node node = new Node();
        node.scale(1f, 3f, 1f);

        if(solidLine)
        {
            // The cylinder has radius 0.04, length 2 (a full square edge), and closed ends.
            Geometry cyl = new Geometry("Cylinder", new Cylinder(5,5, 0.04f, 2f, true));
            cyl.setMaterial(mat);
            // Border geometry is drawn transparent and casts no shadows.
            cyl.setQueueBucket(RenderQueue.Bucket.Transparent);
            cyl.setShadowMode(RenderQueue.ShadowMode.Off);
            node.attachChild(cyl);
        }
        else
        {
            Geometry cyl = new Geometry("Cylinder", new Cylinder(5,5,0.04f,0.333f,true));
            cyl.setMaterial(mat);
            cyl.setQueueBucket(RenderQueue.Bucket.Transparent);
            cyl.setShadowMode(RenderQueue.ShadowMode.Off);

            // Each clone shares the template's mesh and material setup.
            Geometry cyl2 = cyl.clone();
            Geometry cyl3 = cyl.clone();

            node.attachChild(cyl);
            node.attachChild(cyl2);
            node.attachChild(cyl3);

            cyl.setLocalTranslation(0, 0, -0.84f);
            cyl2.setLocalTranslation(0, 0, -0.165f);
            cyl3.setLocalTranslation(0, 0, 0.495f);
        }

        if(isN)
        {
            Spatial s = node.clone();
            // Placed at +1 on X, the edge of a 2-unit square, and raised 0.02 so it sits just
            // above the tile.
            s.setLocalTranslation(1, 0.02f, 0);
            parent.attachChild(s);
        }

        if(isS)
        {
            Spatial s = node.clone();
            s.setLocalTranslation(-1, 0.02f, 0);

            Quaternion roll = new Quaternion();
            // The opposite edge gets a half turn about Y so the dashes line up with the north
            // copy.
            roll.fromAngleAxis(FastMath.PI, new Vector3f(0,1,0));

            s.setLocalRotation(roll);
            parent.attachChild(s);
        }

        if(isW)
        {
            Spatial s = node.clone();
            s.setLocalTranslation(0, 0.02f, -1);

            Quaternion roll = new Quaternion();
            // The side edges get quarter turns in opposite directions to run along Z = -1 and Z =
            // +1.
            roll.fromAngleAxis(FastMath.HALF_PI, new Vector3f(0,1,0));

            s.setLocalRotation(roll);
            parent.attachChild(s);
        }

        if(isE)
        {
            Spatial s = node.clone();
            s.setLocalTranslation(0, 0.02f, 1);

            Quaternion roll = new Quaternion();
            roll.fromAngleAxis(-FastMath.HALF_PI, new Vector3f(0,1,0));

            s.setLocalRotation(roll);
            parent.attachChild(s);
        }

    }

}
