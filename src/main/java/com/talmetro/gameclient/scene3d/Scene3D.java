/*
 * Renders the game's 3D map view on a jME canvas and turns mouse and keyboard input on it into
 * camera moves, hover animations, cursor pictures and packets sent to the server. Other threads
 * hand work over through putMessage, and simpleUpdate on the render thread takes at most one
 * queued message per frame and applies it before animating arrows and redrawing the fishing label.
 * Map cells are 2 world units wide and lie on the plane y = -3, so each screen-to-map lookup casts
 * a ray from the cursor to that plane and halves the hit coordinates. Camera moves ask
 * TerrainMap3D whether the map may scroll, then re-cull the map squares and rebuild the ruler data
 * that MapPanel3D paints. simpleInitApp sets _isReady as its last step, and both startScene and
 * setActive block until it has done so.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.animation.AnimChannel;
import com.jme3.animation.AnimControl;
import com.jme3.animation.AnimEventListener;
import com.jme3.animation.LoopMode;
import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.collision.CollisionResult;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapText;
import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.MouseInput;
import com.jme3.input.RawInputListenerAdapter;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.input.controls.Trigger;
import com.jme3.input.event.KeyInputEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.MatParamTexture;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Plane;
import com.jme3.math.Quaternion;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.post.FilterPostProcessor;
import com.jme3.post.filters.BloomFilter;
import com.jme3.renderer.Camera;
import com.jme3.renderer.Renderer;
import com.jme3.renderer.ViewPort;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.debug.Grid;
import com.jme3.shadow.CompareMode;
import com.jme3.shadow.DirectionalLightShadowRenderer;
import com.jme3.shadow.EdgeFilteringMode;
import com.jme3.system.JmeCanvasContext;
import com.jme3.texture.Image;
import com.jme3.texture.Texture2D;
import com.jme3.texture.plugins.AWTLoader;
import com.jme3.ui.Picture;
import com.jme3.util.BufferUtils;
import com.jme3.util.Screenshots;
import com.jme3.water.WaterFilter;
import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.dataobjects.FisheryData;
import com.talmetro.gameclient.dataobjects.TrainerLocHint;
import com.talmetro.gameclient.gameobj.BaseTerrainMap;
import com.talmetro.gameclient.gameobj.GoFishingStatus;
import com.talmetro.gameclient.gameobj.MapItem;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gameobj.TerrainMap3D;
import com.talmetro.gameclient.gameobj.WildPlants;
import com.talmetro.gameclient.gui.controls.MapPanel3D;
import com.talmetro.gameclient.gui.hints.FishingLabel;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPReqBldData;
import com.talmetro.gameclient.network.clientpacket.CPSelectPGR;
import com.talmetro.gameclient.types.TerrainType;
import com.talmetro.gameclient.util.Util;

import java.awt.Canvas;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The constructor stores the instance in a static field. The object is its own listener for jME
 * input mappings and animation cycle callbacks, and it routes left-clicks to the server according
 * to the current game mode.
 */
public class Scene3D extends SimpleApplication implements ActionListener, AnalogListener, AnimEventListener, MouseListener {
    /**
     * Holds the most recently constructed scene and is null until a constructor has run.
     */
    private static Scene3D _instance = null;
    public static Scene3D getInstance() {
        return _instance;
    }
    
    /**
     * These mapping names are registered with the InputManager in simpleInitApp and matched by
     * string in onAction and onAnalog.
     */
    private static final String
        EVT_MOUSE_RIGHT = "RMB",
        EVT_MOUSE_LEFT = "LMB",
        EVT_MOVE_MLEFT = "MLeft",
        EVT_MOVE_MRIGHT = "MRight",
        EVT_MOVE_MUP = "MUp",
        EVT_MOVE_MDOWN = "MDown",
        EVT_MOVE_KLEFT = "KLeft",
        EVT_MOVE_KRIGHT = "KRight",
        EVT_MOVE_KUP = "KUp",
        EVT_MOVE_KDOWN = "KDown",
        EVT_ZOOM_IN = "ZoomIn",
        EVT_ZOOM_OUT = "ZoomOut";
    
    public static final String KEY_LOC_X = "LocX",
            KEY_LOC_Y = "LocY";
    
    /**
     * Size in cells of the visible window, passed to TerrainMap3D.moveMap on every camera move.
     */
    public static final int SCENE_WIDTH = 15, SCENE_HEIGHT = 14;
        
    private static final String
        NODE_MAP_SQUARES = "MapSquares";
        
    /**
     * Every mapping name this object listens to, handed to addListener in one call. A new mapping
     * must be added both here and in the addMapping calls.
     */
    private static final String[] _mappings = new String[] { EVT_MOUSE_RIGHT,
        EVT_MOUSE_LEFT, EVT_MOVE_MLEFT, EVT_MOVE_MRIGHT, EVT_MOVE_MUP, EVT_MOVE_MDOWN,
        EVT_MOVE_KLEFT, EVT_MOVE_KRIGHT, EVT_MOVE_KUP, EVT_MOVE_KDOWN,
        EVT_ZOOM_IN, EVT_ZOOM_OUT
    };
    
    private AssetFactory _assetFactory;
    private Canvas _canvas;
    private FilterPostProcessor _fpp;
    private WaterFilter _water;
    private DirectionalLightShadowRenderer _shadowR;
    private BloomFilter _bloom;
    
    /**
     * Direction handed to the WaterFilter. The sun light gets its own separate direction vector in
     * simpleInitApp.
     */
    private Vector3f _lightDir = new Vector3f(0.0f, -0.05f, 0.04f);
    
    /**
     * Grid size in cells, set by createGrid. doMapClick drops clicks outside 0..width-1 and
     * 0..height-1.
     */
    private int _gridWidth, _gridHeight;
    /**
     * Horizontal plane y = -3 (normal pointing up, constant -3), the ground level where cursor
     * rays are intersected to find a map cell.
     */
    private Plane _collisionPlane;
    private Node
        _mapSquares, // kwadraty mapy
        _fishNode, // statek i łódki wędkarskie
        _gridNode; // siatka
    
    /**
     * Map squares are indexed [x][y] relative to _mapOrigin and span _blockSize in each direction,
     * and null entries are skipped. recalcVisibleMapSquares attaches or detaches each one as the
     * camera moves.
     */
    private Spatial[][] _mapMatrix;
    /**
     * _arrowTab is bobbed and spun by moveArrows. The AnimControls of the _htTab nodes report
     * their cycles to this object.
     */
    private Spatial[] _arrowTab;
    private Node[] _htTab;
    private int _blockSize;
    private Point _mapOrigin;
    
    private BitmapText _bottomText;
    /**
     * Declared volatile because it is written on the render thread at the end of simpleInitApp and
     * polled from other threads in startScene and setActive.
     */
    private volatile boolean _isReady = false;
    /**
     * _canDrag is true while the right mouse button is held. _blockDrag, set by SceneMsgBlockDrag,
     * suppresses both mouse drag and keyboard scrolling. Both flags are reset when a new map
     * arrives.
     */
    private boolean _canDrag = false, _blockDrag = false;
    /**
     * Used only by zoomCamera.
     */
    private float _moveSpeed = 25.0f;
    private long _lastFocusTest = 0;
    private CanvasCopyPanel _ccPanel;
    
    /**
     * Filled by putMessage from any thread and drained by simpleUpdate. Every access locks the
     * queue object itself.
     */
    private Queue<BaseSceneMsg> _msgQueue;
    
    /**
     * Scratch objects reused by the ray-casting methods to avoid allocating on every input event.
     * Each call overwrites them, so no value survives from one call to the next.
     */
    private Vector2f _v2temp1 = new Vector2f(0.0f, 0.0f);
    private Vector2f _v2temp2 = new Vector2f(0.0f, 0.0f);
    private Vector3f _v3temp1 = new Vector3f(0.0f, 0.0f, 0.0f);
    private Ray _rayTemp1 = new Ray();
    private Matrix3f _mtx3f = new Matrix3f();
    private Quaternion _tmpQuat = new Quaternion();
    
    private Node _wykrywacz;
    /**
     * _wykrAct is the picture currently shown in the _wykrywacz layer, or null while that layer is
     * empty. checkWykrywacz chooses among the other three.
     */
    private Picture _wykrAct, _wykrOff, _wykrNear, _wykrOn;
    private AWTLoader _awtLoader;
    private Picture _fishingPic;
    private FishingLabel _fishingLabel;
    /**
     * Seconds accumulated since the last fishing label redraw. maintainFishing subtracts 0.5 for
     * each redraw.
     */
    private float _lastFLUpdate;
    /**
     * Replaced by each SceneMsgFish. It stays null until the first one arrives, which keeps
     * maintainFishing idle.
     */
    private GoFishingStatus _gfStatus;
    
    /**
     * Konstruktor sceny 3d
     */
    public Scene3D(CanvasCopyPanel canvasCopyPanel) {
        super();
                
        // The queue is created before _instance is published, so putMessage works as soon as
        // getInstance returns this object.
        _msgQueue = new LinkedList<BaseSceneMsg>();
        _ccPanel = canvasCopyPanel;
        _instance = this;
        
        // Raises the threshold of the engine's logger so that only SEVERE records from com.jme3
        // are logged.
        Logger.getLogger("com.jme3").setLevel(Level.SEVERE);
    }
    
    /**
     * Startuje biblioteke 3d i tworzy canvas
     * 
     */
    public void startScene() {
        // startCanvas launches the jME context, and simpleInitApp then runs on the render thread.
        // This loop polls every 5 ms until it sets _isReady, and gives up early if Util.sleep
        // returns false.
        startCanvas();
        
        boolean sleepOk = true;
        
        while (!_isReady && sleepOk) sleepOk = Util.sleep(5);
    }
    
    public AssetFactory getAssetFactory() {
        return _assetFactory;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }
    
    /**
     * Only enqueues the message. It is handled later on the render thread, at most one message per
     * frame.
     */
    public void putMessage(BaseSceneMsg msg) {
        synchronized(_msgQueue) {
            _msgQueue.offer(msg);
    }
    }
    
    /**
     * Metoda obowiązkowa na rozpoczęcie grafiki 3d
     */
    @Override
    public void simpleInitApp() {
        
        _awtLoader = new AWTLoader();
        
        // Each cursor picture is built the same way: AWTLoader turns the BufferedImage into a jME
        // Image (the true flag flips it vertically), the image is wrapped in a Texture2D, and the
        // picture is sized to the image's pixel width and height.
        BufferedImage bi = GameResources.getInstance().G_ELE_WYKR_CURSOR;
        
        Image image = _awtLoader.load(bi, true);
        Texture2D texture = new Texture2D();
        texture.setImage(image);
        
        _wykrOff = new Picture("Wykr0");
        _wykrOff.setTexture(assetManager, texture, true);
        _wykrOff.setWidth(bi.getWidth());
        _wykrOff.setHeight(bi.getHeight());
        
        bi = GameResources.getInstance().G_ELE_WYKR_ROZBMALY_CURSOR;
        
        image = _awtLoader.load(bi, true);
        texture = new Texture2D();
        texture.setImage(image);
        
        _wykrNear = new Picture("Wykr1");
        _wykrNear.setTexture(assetManager, texture, true);
        _wykrNear.setWidth(bi.getWidth());
        _wykrNear.setHeight(bi.getHeight());
        
        bi = GameResources.getInstance().G_ELE_WYKR_ROZB_CURSOR;
        
        image = _awtLoader.load(bi, true);
        texture = new Texture2D();
        texture.setImage(image);
        
        _wykrOn = new Picture("Wykr2");
        _wykrOn.setTexture(assetManager, texture, true);
        _wykrOn.setWidth(bi.getWidth());
        _wykrOn.setHeight(bi.getHeight());
        
        // The off picture is the starting choice. The setWykrywacz call later in init attaches it
        // to the _wykrywacz layer.
        _wykrAct = _wykrOff;
        _wykrAct.setPosition(100, 100);
        
        // obrazek dla wędkarstwa
        _fishingLabel = new FishingLabel();
        // The FishingLabel is rendered into a texture once here. maintainFishing later re-renders
        // it into the same texture object.
        image = _awtLoader.load(_fishingLabel, true);
        texture = new Texture2D();
        texture.setImage(image);
        
        _fishingPic = new Picture("FP");
        _fishingPic.setTexture(assetManager, texture, true);
        _fishingPic.setWidth(_fishingLabel.getWidth());
        _fishingPic.setHeight(_fishingLabel.getHeight());
        
        _assetFactory = new AssetFactory(assetManager);
        
        // pobieramy canvas do którego robimy kopię ekranu podczas przerw
        JmeCanvasContext ctx = (JmeCanvasContext) getContext();
        // The canvas is kept for focus checks in onAnalog, visibility switching in setActive, and
        // sizing the screenshot buffer.
        _canvas = ctx.getCanvas();
        
        setDisplayFps(false);
        setDisplayStatView(false);
        
        _collisionPlane = new Plane(new Vector3f(0.0f, 1.0f, 0.0f), -3.0f);
        
        // błysk
        DirectionalLight sun = new DirectionalLight();
        // The sun is added to rootNode so it lights every subtree. It is also the light the shadow
        // renderer follows.
        sun.setDirection(new Vector3f(0.0f, -0.07f, 0.04f));
        sun.setColor(ColorRGBA.White);
        rootNode.addLight(sun);
        
        // woda
        _fpp = new FilterPostProcessor(assetManager);
        _water = new WaterFilter(rootNode, _lightDir);
        // The water surface sits at -3.02, just below the ground plane at -3, while the grid is
        // placed just above that plane.
        _water.setWaterHeight(-3.02f);
        _water.setWaterColor(new ColorRGBA(107.0f / 255.0f, 146.0f / 255.0f, 181.0f / 255.0f, 1));
        _water.setDeepWaterColor(new ColorRGBA(107.0f / 255.0f, 146.0f / 255.0f, 181.0f / 255.0f, 1));
        _water.setMaxAmplitude(0.00001f);
        _water.setWaveScale(0.5f);
        _water.setNormalScale(0.00003f);
        _water.setFoamExistence(new Vector3f(0.45f, 4f, 0.1f));
        _water.setFoamHardness(20f);
        _water.setFoamIntensity(0.05f);
        _water.setColorExtinction(new Vector3f(0.7f, 0.9f, 1.9f));
        _water.setLightColor(ColorRGBA.White);
        _water.setSpeed(0.1f);
        _water.setSunScale(1.1f);
        _water.setUseSpecular(true);
        _water.setUseRefraction(false);
        _water.setUseRipples(true);
        _water.setShininess(0.14f);
        _water.setRefractionConstant(0.5f);
        _water.setRefractionStrength(0.01f);
        _water.setReflectionDisplace(0f);
        // recalcVisibleMapSquares may later remove this filter and add it back, depending on
        // whether any visible square is marked as water.
        _fpp.addFilter(_water);
        
        // cienie
        final int SHADOWMAP_SIZE=2048;
        // Uses 2048-pixel shadow maps with 3 splits. It is always created, but is attached to the
        // viewport only when Config3D enables shadows.
        _shadowR = new DirectionalLightShadowRenderer(assetManager, SHADOWMAP_SIZE, 3);
        _shadowR.setLight(sun);
        _shadowR.setLambda(1f);
        _shadowR.setEdgeFilteringMode(EdgeFilteringMode.Bilinear);
        _shadowR.setShadowIntensity(0.25f);
        _shadowR.setShadowCompareMode(CompareMode.Hardware);
        
        if (Config3D.getInstance().isShadows()) viewPort.addProcessor(_shadowR);
        
        // bloom
        _bloom = new BloomFilter(BloomFilter.GlowMode.Objects);
        _fpp.addFilter(_bloom);
        
        // antyaliasing
        if (Config3D.getInstance().isAA()) _fpp.setNumSamples(2);
        
        // Added after the water and bloom filters (and the optional two-sample antialiasing) are
        // configured. The same AA setting also chooses the grid's queue bucket in createGrid.
        viewPort.addProcessor(_fpp);
        
        // The copy panel is attached as a processor to the last post view, the same view that
        // processSceneMsgScreenSh re-renders and reads back. Without a panel, no copy processor is
        // installed.
        if (_ccPanel != null) {
            List<ViewPort> vps = getRenderManager().getPostViews();
            ViewPort last = vps.get(vps.size()-1);

            last.addProcessor(_ccPanel);
        }
        
        // In jME a light affects the node it is added to and all descendants. Map squares
        // therefore get the 0.7 ambient, fishing boats get that plus their own 0.4, and the grid
        // subtree gets only its 0.4, with the sun on rootNode added to all of them.
        Node lightNode = new Node();
        rootNode.attachChild(lightNode);
        
        AmbientLight al = new AmbientLight();
        al.setColor(ColorRGBA.White.mult(0.7f));
        lightNode.addLight(al);
        
        _mapSquares = new Node(NODE_MAP_SQUARES);
        lightNode.attachChild(_mapSquares);
        
        _fishNode = new Node("FishNode");
        lightNode.attachChild(_fishNode);
        
        al = new AmbientLight();
        al.setColor(ColorRGBA.White.mult(0.4f));
        _fishNode.addLight(al);
        
        Node gridRoot = new Node();
        rootNode.attachChild(gridRoot);
        
        al = new AmbientLight();
        al.setColor(ColorRGBA.White.mult(0.4f));
        gridRoot.addLight(al);
        
        _gridNode = new Node();
        gridRoot.attachChild(_gridNode);
        
        // The fly camera is off because only moveCamera and zoomCamera move the camera. Turning
        // off pause-on-lost-focus keeps the scene updating while the canvas lacks focus.
        flyCam.setEnabled(false);
        setPauseOnLostFocus(false);
        
        // A 10 x 10 placeholder grid stays until the first map message resizes it.
        createGrid(10, 10);

        // guiNode is emptied before the GUI layers are built. _bottomText then receives status and
        // debug strings from several methods.
        guiNode.detachAllChildren();
        guiFont = assetManager.loadFont("Interface/Fonts/Default.fnt");
        _bottomText = new BitmapText( guiFont, false );
        _bottomText.setSize(guiFont.getCharSet().getRenderedSize() );      // font size
        _bottomText.setText("PGR Online"); // the text
        _bottomText.setLocalTranslation(300, _bottomText.getLineHeight(), 0); // position

        // warstwa wykrywacza
        _wykrywacz = new Node();
        guiNode.attachChild(_wykrywacz);
        
        // The fishing picture is parked at x = -200, off screen to the left. maintainFishing
        // treats any negative x as hidden.
        guiNode.attachChild(_fishingPic);
        _fishingPic.setPosition(-200, 0);

        setWykrywacz(_wykrOff);
        
        InputManager im = inputManager;
        
        // The two button mappings reach onAction as press and release. The axis mappings reach
        // onAnalog with a movement amount, and the negative flag splits each axis into opposite
        // directions (left/right, up/down, wheel in/out).
        im.addMapping(EVT_MOUSE_RIGHT, new Trigger[] { new MouseButtonTrigger(MouseInput.BUTTON_RIGHT) });
        im.addMapping(EVT_MOUSE_LEFT, new Trigger[] { new MouseButtonTrigger(MouseInput.BUTTON_LEFT) });
        
        im.addMapping(EVT_MOVE_MLEFT, new Trigger[] { new MouseAxisTrigger(MouseInput.AXIS_X, true) });
        im.addMapping(EVT_MOVE_MRIGHT, new Trigger[] { new MouseAxisTrigger(MouseInput.AXIS_X, false) });
        im.addMapping(EVT_MOVE_MUP, new Trigger[] { new MouseAxisTrigger(MouseInput.AXIS_Y, false) });
        im.addMapping(EVT_MOVE_MDOWN, new Trigger[] { new MouseAxisTrigger(MouseInput.AXIS_Y, true) });
        
        im.addMapping(EVT_MOVE_KLEFT, new Trigger[] { new KeyTrigger(KeyInput.KEY_LEFT) });
        im.addMapping(EVT_MOVE_KRIGHT, new Trigger[] { new KeyTrigger(KeyInput.KEY_RIGHT) });
        im.addMapping(EVT_MOVE_KUP, new Trigger[] { new KeyTrigger(KeyInput.KEY_UP) });
        im.addMapping(EVT_MOVE_KDOWN, new Trigger[] { new KeyTrigger(KeyInput.KEY_DOWN) });
        
        im.addMapping(EVT_ZOOM_IN, new Trigger[] { new MouseAxisTrigger(MouseInput.AXIS_WHEEL, false) });
        im.addMapping(EVT_ZOOM_OUT, new Trigger[] { new MouseAxisTrigger(MouseInput.AXIS_WHEEL, true) });
        
        im.addListener(this, _mappings);
        // jME 3.8: AwtKeyInput daje czas klawisza z KeyEvent.getWhen() (ms), a InputManager liczy w nanoTime
        im.addRawInputListener(new RawInputListenerAdapter()
        {
            @Override
            public void onKeyEvent(KeyInputEvent evt)
            {
                evt.setTime(System.nanoTime());
            }
        });

        // The start position (7, 20, 9) is map cell (3, 4), and its height of 20 lies inside the
        // 0..23 band that zoomCamera enforces.
        Vector3f v = new Vector3f(7.0f, 20.0f, 9.0f);

        cam.setLocation(v);

        // Q2.mult(Q1) applies Q1 first: a tilt about the X axis by the given radians, then a half
        // turn about Y.
        Quaternion Q1 = new Quaternion();
        Quaternion Q2 = new Quaternion();
        Q1.fromAngleAxis(1.4137167f, Vector3f.UNIT_X);
        Q2.fromAngleAxis(FastMath.PI, Vector3f.UNIT_Y );
        cam.setRotation(Q2.mult(Q1));
        
        // This must stay the last statement, because waiting threads continue as soon as it is
        // true and then use _canvas and the scene graph.
        _isReady = true;
    }
    
    /**
     * Rebuilds the wireframe grid that outlines map cells 2 world units apart and records its size
     * for the click bounds check. processSceneMsgMap calls it with each new map's dimensions.
     */
    private void createGrid(int wid, int hei) {
        _gridWidth = wid;
        _gridHeight = hei;

        Geometry g = new Geometry("wireframe grid", new Grid(hei, wid, 2.0f) );
        Material mat = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        
        // The grid is wireframe with alpha blending and depth test on, so terrain can hide it.
        // Depth write is off, so the grid itself never hides what is drawn after it.
        mat.getAdditionalRenderState().setWireframe(true);
        
        // The colour is cloned first because ColorRGBA.DarkGray is a shared constant, and editing
        // it directly would change it everywhere.
        ColorRGBA c = ColorRGBA.DarkGray.clone();
        
        c.a = 0.25f;
        c.b -= 0.1f;
        c.g += 0.2f;
        
        mat.setColor("Color", c );
        
        c = ColorRGBA.Gray.clone();
        
        c.a = 0.35f;
        c.b += 0.25;
        
        mat.getAdditionalRenderState().setFaceCullMode( RenderState.FaceCullMode.Back );
        
        mat.getAdditionalRenderState().setBlendMode( RenderState.BlendMode.Alpha);
        mat.getAdditionalRenderState().setDepthTest(true);
        mat.getAdditionalRenderState().setDepthWrite(false);
        
        g.setMaterial(mat);
        
        // The render bucket for the grid depends on whether antialiasing is enabled in Config3D.
        if (Config3D.getInstance().isAA()) {
            g.setQueueBucket(RenderQueue.Bucket.Transparent);
        } else {
            g.setQueueBucket(RenderQueue.Bucket.Translucent);
        }
        
        g.setShadowMode(RenderQueue.ShadowMode.Off);
        
        // najpierw niżej ustawiamy się domyślnie
        g.setLocalTranslation(0.0f, -3.0f + 0.0021f, 0);
        
        // Only one grid geometry exists at a time, so the old one is dropped before the new one is
        // attached.
        _gridNode.detachAllChildren();
        _gridNode.attachChild(g);
    }
    
    /**
     * Wall-clock time of the current frame, set at the start of each simpleUpdate.
     */
    long time = 0;
    /**
     * Readback buffer for screenshots. It is allocated from the canvas size on first use, at 4
     * bytes per pixel.
     */
    private ByteBuffer _outBuf;
    /**
     * Metoda obowiązkowa wołana przez bibliotekę w każdym cyklu
     * @param tpf 
     */
    @Override
    public void simpleUpdate(float tpf) {
        time = System.currentTimeMillis();
       
        // sprawdzamy czy jest jakaś wiadomość do przetworzenia..
        BaseSceneMsg msg = null;

        // The lock is held only for the poll, so producers are not blocked while the message is
        // processed. With one poll per frame, a burst of messages spreads over consecutive frames.
        synchronized (_msgQueue) {
            msg = _msgQueue.poll();
        }

        if (msg != null) {
            // Dispatch is by concrete type. A type that matches no branch has no effect, but it is
            // still released below.
            if (msg instanceof SceneMsgMap) processSceneMsgMap((SceneMsgMap)msg);
            else if (msg instanceof SceneMsgBlockDrag) processSceneMsgBlockDrag((SceneMsgBlockDrag)msg);
            else if (msg instanceof SceneMsgText) {
                _bottomText.setText(((SceneMsgText)msg).getText());
            }
            else if (msg instanceof SceneMsgScreenSh) processSceneMsgScreenSh((SceneMsgScreenSh)msg);
            else if (msg instanceof SceneMsgOutside) {
                // SceneMsgOutside empties the _wykrywacz cursor layer.
                setWykrywacz(null);                
            }
            else if (msg instanceof SceneMsgFish) processSceneMsgFish((SceneMsgFish) msg);
            
            // release runs after every message, whatever its type.
            msg.release();
        }
        
        // Arrow animation and the fishing label run on every frame, even when no message was
        // waiting.
        moveArrows();
        
        maintainFishing(tpf);
        
        // wołanie metody nadrzędnej
        super.simpleUpdate(tpf);
    }
    
    /**
     * Replaces the content of _fishNode with the message's node (or with nothing when it is null)
     * and records the new fishing status. If the previous first child was a Node, it is handed
     * back through the message. The children are copied to an array first because
     * detachAllChildren empties the live list.
     */
    private void processSceneMsgFish(SceneMsgFish msg) {
        Spatial[] oldChildren = _fishNode.getChildren().toArray(new Spatial[0]);
        
        _fishNode.detachAllChildren();
        _gfStatus = msg.getGoFishingStatus();
        
        Node n = msg.getFishNode();
        
        if (n != null) _fishNode.attachChild(n);
        
        if (oldChildren.length > 0) {
            Spatial s = oldChildren[0];
            if (s instanceof Node) msg.setReturnNode((Node)s);
        }
    }
    
    /**
     * Does nothing until a fishing status exists. While that status is inactive, it moves the
     * label off screen once. While it is active, it redraws the label with the current range flag,
     * stage, remaining time and score at most every 0.5 s.
     */
    private void maintainFishing(float tpf) {
        if (_gfStatus == null) return;
        
        if (!_gfStatus.isActive()) {
            Vector3f v = _fishingPic.getLocalTranslation();
            
            if (v.x >= 0) _fishingPic.setPosition(-200, 0);
            return;
        }
        
        // The remainder carries over between redraws. With tpf = 0.3 the totals run 0.3 (skip),
        // 0.6 (redraw, 0.1 left), 0.4 (skip), 0.7 (redraw, 0.2 left).
        _lastFLUpdate += tpf;
        
        // aktualizacja co 0.5s
        if (_lastFLUpdate < 0.5f) return;
        
        _lastFLUpdate -= 0.5f;
        
        Vector3f v = _fishingPic.getLocalTranslation();
        
        // The label is shown at the left edge with its top 512 pixels above the bottom of the
        // screen, because GUI y grows upward.
        if (v.x < 0.0f) _fishingPic.setPosition(0.0f, 512 - _fishingLabel.getHeight());
        
        boolean inRange = true;
        Vector3f pos = cam.getLocation();
        // The camera cell is (int)(position / 2). For example, x = 9.8 gives cell 4.
        int px = (int)(pos.x / 2.0f);
        int py = (int) (pos.z / 2.0f);
        FisheryData fData = _gfStatus.getFisheryData();
        int dx = fData.getPosX() - px;
        int dy = fData.getPosY() - py;
        
        // The fishery is in range while the squared cell distance is at most 4096 (64 cells). For
        // example, dx = 40, dy = 50 gives 1600 + 2500 = 4100, which is out of range. It is also
        // out of range once no fishing time remains.
        if (dx * dx + dy * dy > 64 * 64) inRange = false;
        if (_gfStatus.getRemainingFishingTime() <= 0) inRange = false;
        
        // The texture already on the picture's material is reused, and only its image is replaced
        // with a fresh render of the label. The picture is then reset and resized in case the
        // label's size changed.
        MatParamTexture mpt = _fishingPic.getMaterial().getTextureParam("Texture");
        Texture2D tex = (Texture2D) mpt.getValue();

        _fishingLabel.update(inRange, _gfStatus.getStage(), _gfStatus.getRemainingFishingTime(), _gfStatus.getScore());

        Image fimg = _awtLoader.load(_fishingLabel, true);
        tex.setImage(fimg);
        _fishingPic.setTexture(assetManager, tex, true);
        _fishingPic.setWidth(_fishingLabel.getWidth());
        _fishingPic.setHeight(_fishingLabel.getHeight());
    }
    
    /**
     * Fills the BufferedImage carried by the message with the current frame. It re-renders the
     * last post view, reads its frame buffer as BGRA8 into _outBuf, and converts that into the
     * image. Any exception leaves the image as it was.
     */
    private void processSceneMsgScreenSh(SceneMsgScreenSh msg) {
        try {
            BufferedImage bi = msg.getScreenShot();
            Camera curCamera = cam;
            Renderer rend = getRenderer();
        
            if (_outBuf == null) _outBuf =
                BufferUtils.createByteBuffer(_canvas.getWidth() * _canvas.getHeight() * 4);

            List<ViewPort> vps = getRenderManager().getPostViews();
            ViewPort last = vps.get(vps.size()-1);

            // clear resets position and limit, so the readback fills the buffer from the start.
            _outBuf.clear();        
            getRenderManager().renderViewPort(last, 0.0f);
            rend.readFrameBufferWithFormat(last.getOutputFrameBuffer(), _outBuf, Image.Format.BGRA8);
            Screenshots.convertScreenShot(_outBuf, bi);        
        }
        catch (Exception e) {
            
        }        
    }
    
    private void processSceneMsgBlockDrag(SceneMsgBlockDrag msg) {
        _blockDrag = msg.isBlockDrag();
    }
    
    /**
     * Installs a new map: it resizes the grid, prepares the previous map node and its animated
     * nodes for return, swaps in the message's node, matrix, origin, arrows and animated nodes,
     * optionally moves the camera, and finally re-culls squares around the camera and refreshes
     * the scales. The old map node goes back through the message.
     */
    private void processSceneMsgMap(SceneMsgMap msg) {
        long t = System.currentTimeMillis();
        // najpierw dostosuj siatkę do rozmiaru mapy
        createGrid(msg.getMapWidth(), msg.getMapHeight());
        
        Node n = null;
        
        // jeśli node (przed zastąpieniem) był dodany do sceny
        if (_mapSquares.getChildren().size() > 0) n = (Node)_mapSquares.getChild(0);
        
        // jeśli node (przed zastąpieniem) był dodany, dodajemy do niego odłączone kwadraty matrycy
        if (n != null) {
            // Squares that recalcVisibleMapSquares detached are re-attached to the old node, so
            // the node handed back is complete.
            for (int x=0; x<_blockSize; x++)
                for (int y=0; y<_blockSize; y++) if ((_mapMatrix[x][y] != null) && (_mapMatrix[x][y].getParent() == null))
                    n.attachChild(_mapMatrix[x][y]);
        }
        
        // usuwamy kanały animacji i listenera z kontrolerów starych węzłów htTab
        if (_htTab != null) {
            // The old animated nodes lose their channels and this listener, so onAnimCycleDone
            // stops firing for nodes that are leaving the scene.
            for (int i=0; i<_htTab.length; i++) {
                AnimControl control = _htTab[i].getControl(AnimControl.class);
                
                if (control != null) {
                    control.clearChannels();
                    control.removeListener(this);
                }
            }
            
            _htTab = null;
        }
        
        // Copied before detachAllChildren, which empties the live list, so the old node can still
        // be returned below.
        Spatial[] l = _mapSquares.getChildren().toArray(new Spatial[0]);
        
        _mapSquares.detachAllChildren();
        _mapSquares.attachChild(msg.getNode());
        
        _mapMatrix = msg.getMapMatrix();        
        _blockSize = msg.getBlockSize();        
        _mapOrigin = msg.getMapOrigin();
        
        List<Spatial> list = msg.getArrowList();
        
        // A null arrow list keeps the previous _arrowTab.
        if (list != null) _arrowTab = list.toArray(new Spatial[0]);
        
        List<Node> lnod = msg.getHtList();
        
        if (lnod != null) {
            _htTab = lnod.toArray(new Node[0]);
            
            for (int i=0; i<_htTab.length; i++) {
                AnimControl control = _htTab[i].getControl(AnimControl.class);
                
                // This object becomes the cycle listener for each new animated node, which drives
                // the state machine in onAnimCycleDone.
                if (control != null) control.addListener(this);
            }
        }
        
        // The message gives the camera position in cells, which are multiplied by 2 for world
        // units. The camera height is kept.
        if (msg.isMoveCam()) {
            Vector3f pos = cam.getLocation().clone();
            
            pos.x = msg.getCamX() * 2;
            pos.z = msg.getCamY() * 2;
            
            cam.setLocation(pos);
        }
        
        // Drag state is reset so that a button still held on the old map does not keep dragging
        // the new one.
        _blockDrag = false;
        _canDrag = false;
        
        if (l.length > 0) {
            Spatial s = l[0];
            if (s instanceof Node) msg.setReturnNode((Node)s);
        }
        
        // t2 measures only the swap above, not the scale and culling work below. It is shown in
        // the bottom text next to getOperTime.
        long t2 = System.currentTimeMillis() - t;
        
        generateScales();
        
        Vector3f pos = cam.getLocation();
        // The cast comes before the division, so x = 7.9 gives 7 / 2 = cell 3.
        int tx = (int)pos.x / 2;
        int ty = (int)pos.z / 2;
        
        recalcVisibleMapSquares(tx, ty);

        _bottomText.setText("T: " + msg.getOperTime() + ", TR: " + t2 + ", Mov: " + (msg.isMoveCam() ? "1" : "0"));
    }
    
    /**
     * Bobs all arrows up and down together and spins them about Y. w = (now % 3141) / 500 runs
     * from 0 to about 6.28, and its sine moves each arrow's height between 1.3 and 3.3 around 2.3.
     * r grows from 0 to about 12.56 before wrapping and is the yaw angle.
     */
    private void moveArrows() {
        if (_arrowTab == null) return;
        if (_arrowTab.length == 0) return;
        
        long now = System.currentTimeMillis();
        
        // animacja strzałki: podskakiwanie i obrót
        
        float w = (now % 3141) / 500.0f;
        
        w = FastMath.sin(w);
    
        float r = (now % 6282) / 500.0f;
        
        // The first arrow's rotation is reset from the matrix built from the cleared _tmpQuat,
        // rotated by r about Y, and then saved back into _tmpQuat. Every later arrow copies it, so
        // index 0 must be handled first.
        _tmpQuat.set(0.0f, 0.0f, 0.0f, 0.0f);
        
        _mtx3f.set(_tmpQuat);
        
        for (int i=0; i<_arrowTab.length; i++) {
            Vector3f v = _arrowTab[i].getLocalTranslation();
            
            _arrowTab[i].setLocalTranslation(v.x, 2.3f + w,  v.z);
            
            if (i == 0) {
                _arrowTab[i].setLocalRotation(_mtx3f);
                _arrowTab[i].rotate(0.0f, r, 0.0f);
                
                _tmpQuat.set(_arrowTab[i].getLocalRotation());
            }
            else {
                _arrowTab[i].setLocalRotation(_tmpQuat);
            }
        }
    }
    
    public void onAction(String name, boolean isPressed, float tpf) {
        // mysz 1 (prawa) klikniecie to raczej przytrzymanie
        if (name.equals(EVT_MOUSE_RIGHT)) {
            if (_blockDrag) return;
            
            // While _blockDrag is set, both press and release are ignored, so _canDrag keeps
            // whatever value it had.
            _canDrag = isPressed;

            return;
        }
        // mysz 0 (lewa) kliknięcie tylko
        if (name.equals(EVT_MOUSE_LEFT)) {
            // Acts on release only, so one press-and-release counts as one click.
            if (isPressed) return;
            
            doMapClick();

            return;
        }
    }

    /**
     * Mouse axis events first update the hover animation, then drag the camera while the right
     * button is held and drag is not blocked, then refresh the cursor picture. Arrow keys scroll
     * at half the analog value without needing the right button, but they still obey _blockDrag.
     */
    public void onAnalog(String name, float value, float tpf) {
        if (name.equals(EVT_MOUSE_RIGHT)) return;
        
        // A positive value raises the camera, so ZoomIn moves it up and ZoomOut, which is negated,
        // moves it down.
        if (name.equals(EVT_ZOOM_IN)) {zoomCamera(value); return;}
        if (name.equals(EVT_ZOOM_OUT)) {zoomCamera(-value); return;}
        
        if (name.equals(EVT_MOVE_MLEFT)) {
            checkAnim();
            
            // Moving the mouse left passes +value to a sideways move, which increases the camera's
            // x.
            if ((_canDrag) && (!_blockDrag)) moveCamera(value, tpf, true);
            
            checkWykrywacz();
        }
        else
        if (name.equals(EVT_MOVE_MRIGHT)) {
            checkAnim();
            
            if ((_canDrag) && (!_blockDrag)) moveCamera(-value, tpf, true);
            
            checkWykrywacz();
        }        
        else
        if (name.equals(EVT_MOVE_MDOWN)) {
            checkAnim();
            
            if ((_canDrag) && (!_blockDrag)) moveCamera(-value, tpf, false);
            
            checkWykrywacz();
        }        
        else
        if (name.equals(EVT_MOVE_MUP)) {
            checkAnim();
            
            if ((_canDrag) && (!_blockDrag)) moveCamera(value, tpf, false);
            
            checkWykrywacz();
        }        
        else
        if (name.equals(EVT_MOVE_KLEFT)) {
            // Left arrow passes -value / 2. For example, a value of 0.02 becomes a sideways step
            // of -0.01 before moveCamera scales it by height.
            if (!_blockDrag) moveCamera(-value / 2.0f, tpf, true);
            checkWykrywacz();
        }
        else
        if (name.equals(EVT_MOVE_KRIGHT)) {
            if (!_blockDrag) moveCamera(value / 2.0f, tpf, true);
            checkWykrywacz();
        }        
        else
        if (name.equals(EVT_MOVE_KDOWN)) {
            if (!_blockDrag) moveCamera(value / 2.0f, tpf, false);
            checkWykrywacz();
        }        
        else
        if (name.equals(EVT_MOVE_KUP)) {
            if (!_blockDrag) moveCamera(-value / 2.0f, tpf, false);
            checkWykrywacz();
        }        
        
        
        // test czy canvas zachował focus
        if (System.currentTimeMillis() > _lastFocusTest + 400) {
            // The check runs at most every 400 ms and only when an analog event arrives. AWT key
            // events go to the focus owner, so the canvas takes focus back.
            _lastFocusTest = System.currentTimeMillis();
            
            if (!_canvas.isFocusOwner()) _canvas.requestFocus();
        }
    }
    
    /**
     * Chooses the cursor picture from the map item under the mouse: _wykrOn on scrap metal,
     * _wykrNear next to it, otherwise _wykrOff. The layer is hidden unless scrap is both available
     * and enabled. When no map item is found, the current picture stays and is not repositioned.
     */
    private void checkWykrywacz() {
        if (!PlayerStatus.getInstance().isScrapAvailable() ||
            !PlayerStatus.getInstance().isScrapEnabled()) {
            setWykrywacz(null); return;
        }
       
        CollisionResults results = new CollisionResults();

        Vector2f click2d = inputManager.getCursorPosition();
        Vector2f v1 = _v2temp1;
        v1.x = click2d.x;
        v1.y = click2d.y;
        
        Vector2f v2 = _v2temp2;
        v2.x = click2d.x;
        v2.y = click2d.y;

        // Unprojecting the cursor at depth 0 and depth 1 gives points on the near and far planes.
        // Their normalized difference is the view ray.
        Vector3f click3d = cam.getWorldCoordinates(v1, 0f);
        Vector3f dir = cam.getWorldCoordinates(v2, 1f).subtractLocal(click3d).normalizeLocal();

        Ray ray = _rayTemp1;
        ray.origin = click3d;
        ray.direction = dir;
        
        Vector3f where = _v3temp1;
        
        ray.intersectsWherePlane(_collisionPlane, where);
        
        // A cell is found by truncating, stepping to an even value, then halving. For example, 7.6
        // → 7 → 6 → cell 3, and -3.4 → -3 → -3 - (-1) = -2 → cell -1. A value between -1 and 0
        // truncates to 0 and lands in cell 0.
        int px = (int) where.x;
        px -= (px % 2);
        px /=2;
        int py = (int) where.z;
        py -= (py % 2);
        py /=2;
        
        // teraz weerę punkt i badamy czy jest coś co odpowiada
        // kliknięciu na wykrywacz
        BaseTerrainMap btm = TerrainMap.getInstance();
        MapItem mi = btm.getMapItem(px, py);
        
        if (mi == null) return;
        
        if (mi.isScrapMetal()) {setWykrywacz(_wykrOn); return;}
        else
        if (mi.isNextToScrapMetal()) {setWykrywacz(_wykrNear); return;}
        else
        setWykrywacz(_wykrOff);
    }
    
    /**
     * Picking the same picture only repositions it, and null empties the layer. A new picture
     * takes over the previous picture's translation so the swap does not jump, or follows the
     * mouse when nothing was shown before.
     */
    private void setWykrywacz(Picture pic) {
        if (_wykrAct == pic) {setWykrywaczPos(); return;}
        
        if (pic == null) {
            _wykrywacz.detachAllChildren();
            _wykrAct = null;
            return;
        }
        
        Vector3f v3f = null;
        
        if (_wykrAct != null) v3f = _wykrAct.getLocalTranslation().clone();
        
        _wykrAct = pic;
        
        if (v3f != null) _wykrAct.setLocalTranslation(v3f);
        else setWykrywaczPos();
        _wykrywacz.detachAllChildren();
        _wykrywacz.attachChild(_wykrAct);
    }
    
    /**
     * A Picture keeps its pixel size in its local scale, so subtracting half the scale centres it
     * on the cursor. For example, 32 x 32 at (100, 80) is placed at (84, 64). If the cursor
     * position cannot be read, it falls back to (100, 100).
     */
    private void setWykrywaczPos() {
        if (_wykrAct == null) return;
        
        try {
            Vector2f mouse2d = inputManager.getCursorPosition();        
            Vector3f sc = _wykrAct.getLocalScale();

            float x = mouse2d.x - (sc.x / 2);
            float y = mouse2d.y - (sc.y / 2);

            _wykrAct.setPosition(x, y);
        }
        catch (Exception e) {
            _wykrAct.setPosition(100, 100);
        }
    }
    
    /**
     * The spatial under the mouse that carries a hover animation, or null. onAnimCycleDone
     * compares against it to decide whether to keep playing or wind down.
     */
    private Spatial _animate = null;
    
    /**
     * Casts the cursor ray against _mapSquares. For each hit it walks up the parents until it
     * finds ANIMONMOUSE user data, stopping at _mapSquares or rootNode. The first node found
     * starts its animation and ends the search. When nothing is found, _animate is cleared, so any
     * running cycle ends with its closing transition.
     */
    private void checkAnim() {
        CollisionResults results = new CollisionResults();

        Vector2f click2d = inputManager.getCursorPosition();
        Vector2f v1 = _v2temp1;
        v1.x = click2d.x;
        v1.y = click2d.y;
        
        Vector2f v2 = _v2temp2;
        v2.x = click2d.x;
        v2.y = click2d.y;

        Vector3f click3d = cam.getWorldCoordinates(v1, 0f);
        Vector3f dir = cam.getWorldCoordinates(v2, 1f).subtractLocal(click3d).normalizeLocal();

        Ray ray = _rayTemp1;
        ray.origin = click3d;
        ray.direction = dir;
        
        _mapSquares.collideWith(ray, results);

        String anim = null;
        
        for (int i=0; i<results.size(); i++) {
            CollisionResult res = results.getCollision(i);
            
            if (res == null) continue;
            
            Spatial s = res.getGeometry();
            
            while (s != null) {
                anim = (String)s.getUserData(TerrainMap3D.ANIMONMOUSE);
                
                if (anim != null) break;
                
                s = s.getParent();
                
                if ((s == _mapSquares) || (s == rootNode)) s = null;
            }

            if (anim != null) {beginAnimation(s, anim); return;}
        }
        
        _animate = null;
    }
    
    /**
     * Uses channel 0 only. If that channel's time is strictly between 0 and its max time, the
     * running animation is left alone and only _animate is updated. Otherwise the channel switches
     * to anim with a 0.5 s blend and plays once. An exception from the switch is swallowed and
     * leaves _animate unchanged.
     */
    private void beginAnimation(Spatial s, String anim) {
        AnimControl c = s.getControl(AnimControl.class);
        
        if (c == null) return;
        
        int nc = c.getNumChannels();
        
        if (nc == 0) return;
        
        AnimChannel ac = c.getChannel(0);
        
        // jesli aktualnie jest odtwarzana animacja najechania myszą
        // to jej nie przerywamy
        if ((ac.getTime() > 0) && (ac.getTime() < ac.getAnimMaxTime())) {
            _animate = s;
            return;
        }
        
        try {
            ac.setAnim(anim, 0.5f);
            ac.setLoopMode(LoopMode.DontLoop);
            ac.setSpeed(1.0f);

            _animate = s;
        }
        catch (Exception e) {};
    }
    
    /**
     * Handles a left-button release. In scrap mode it sends the dig request for the cell under the
     * cursor and stops. Otherwise it finds the SPECIAL tag of the first hit that has one, shows
     * the cell in the bottom text, and passes in-grid clicks to processMapClick.
     */
    private void doMapClick() {
        CollisionResults results = new CollisionResults();

        Vector2f click2d = inputManager.getCursorPosition();
        Vector2f v1 = _v2temp1;
        v1.x = click2d.x;
        v1.y = click2d.y;
        
        Vector2f v2 = _v2temp2;
        v2.x = click2d.x;
        v2.y = click2d.y;

        Vector3f click3d = cam.getWorldCoordinates(v1, 0f);
        Vector3f dir = cam.getWorldCoordinates(v2, 1f).subtractLocal(click3d).normalizeLocal();

        Ray ray = _rayTemp1;
        ray.origin = click3d;
        ray.direction = dir;
        
        Vector3f where = _v3temp1;
        
        ray.intersectsWherePlane(_collisionPlane, where);
        
        int px = (int) where.x;
        px -= (px % 2);
        px /=2;
        int py = (int) where.z;
        py -= (py % 2);
        py /=2;
        
        PlayerStatus ps = PlayerStatus.getInstance();
        
        if (ps.isScrapAvailable() && ps.isScrapEnabled()) {
            // teraz weerę punkt i badamy czy jest coś co odpowiada
            // kliknięciu na wykrywacz
            BaseTerrainMap btm = TerrainMap.getInstance();
            MapItem mi = btm.getMapItem(px, py);

            if (mi == null) return;
            
            CPHtmlCommand hcmd = new CPHtmlCommand();
            
            // The link says ok or !! depending on whether the cell holds scrap metal. The
            // coordinates are sent both inside the link and as x/y data.
            if (mi.isScrapMetal()) hcmd.putLink("html map digscrap ok " + px + " " + py, 2);
            else hcmd.putLink("html map digscrap !! " + px + " " + py, 2);
            
            hcmd.putData("x", px);
            hcmd.putData("y", py);
            
            GameClient.getConnectionThread().sendPacket(hcmd);

            return;
        }
        
        // na razie testowo tylko
        String txt = "pX: " + px + ", pY: " + py;
        
        // Tags are looked up by walking each hit geometry's parents, as in checkAnim. The outer
        // loop stops at the first hit that yields a tag, so special stays null when no hit has
        // one.
        _mapSquares.collideWith(ray, results);

        String special = null;
        
        for (int i=0; i<results.size(); i++) {
            CollisionResult res = results.getCollision(i);
            
            if (res == null) continue;
            
            Spatial s = res.getGeometry();
            
            while (s != null) {
                special = (String)s.getUserData(TerrainMap3D.SPECIAL);
                
                if (special != null) break;
                
                s = s.getParent();
                
                if ((s == _mapSquares) || (s == rootNode)) s = null;
            }
            if (special != null) break;
        }
        
        // The cell text is shown even for clicks that the bounds check below then drops.
        _bottomText.setText(txt);

        if (px < 0) return;
        if (py < 0) return;
        if (px >= _gridWidth) return;
        if (py >= _gridHeight) return;
        
        processMapClick(px, py, special);
    }
    
    /**
     * Works through a fixed priority chain: fishing, scrap, wild plants, trainer, owned map
     * object, then a generic field action. The first case that applies sends at most one packet
     * and returns.
     */
    private void processMapClick(int x, int y, String special) {
        PlayerStatus ps = PlayerStatus.getInstance();
        PlayerStatus.MapObjectData mo = ps.getMapObjectData(x, y);
        GoFishingStatus gfs = _gfStatus;
        
        // steruje łodzią rybacką
        if ((gfs != null) && gfs.isActive() && (!ps.isScrapEnabled())) {
            // Fishing applies only while a fishing status is active and scrap mode is off. A click
            // on water within the fishery's range ends processing even when nothing is sent, which
            // happens when time has run out or fd.getValue is false for the cell.
            FisheryData fd = gfs.getFisheryData();
            BaseTerrainMap btm = TerrainMap.getInstance();
            
            if (!(btm instanceof TerrainMap3D)) return;
            
            TerrainMap3D tm = (TerrainMap3D)btm;
            MapItem mi = tm.getMapItem(x, y);

            if (mi == null) return;
            
            // czy kursor jest w zasięgu wyświetlanego labelka?
            // czy mapa w punkcie jest zbiornikiem wodnym
            if (fd.isInRange(x, y) && mi._terrainType == TerrainType.TERRAIN_WATER) {
                // czy punkt posiada jeszcze zapasy ryb
                if ((gfs.getRemainingFishingTime() > 0) && fd.getValue(x, y)) {
                    CPHtmlCommand hcmd = new CPHtmlCommand();
                
                    hcmd.putLink("html map fishing", 2);

                    hcmd.putData("x", x);
                    hcmd.putData("y", y);

                    GameClient.getConnectionThread().sendPacket(hcmd);
                }
                
                return;
            }
        }
        
        // odkrywamy złom?
        if (ps.isScrapEnabled() && ps.isScrapAvailable()) {
            // Requires the map to be a TerrainMap. Otherwise, or when the cell has no item, the
            // click is consumed without a packet.
            BaseTerrainMap btm = TerrainMap.getInstance();
            
            if (!(btm instanceof TerrainMap)) return;
            
            TerrainMap tm = (TerrainMap)btm;
            MapItem mi = tm.getMapItem(x, y);

            if (mi == null) return;
            
            CPHtmlCommand hcmd = new CPHtmlCommand();
            
            if (mi.isScrapMetal()) hcmd.putLink("html map digscrap ok " + x + " " + y, 2);
            else hcmd.putLink("html map digscrap !! "  + x + " " + y, 2);
            
            hcmd.putData("x", x);
            hcmd.putData("y", y);
            
            GameClient.getConnectionThread().sendPacket(hcmd);

            return;
        }
        
        WildPlants wp = ps.getWildPlants();
        
        // Harvesting needs a hit tagged SPECIAL_WP, active wild plants, and an item id above 0 on
        // the cell. If any of these fails, processing falls through to the trainer case.
        if ((wp != null) && TerrainMap3D.SPECIAL_WP.equals(special) && wp.isActive()) {
            int id = wp.getItemOnSquare(x, y);
            
            if (id > 0) {
                CPHtmlCommand hcmd = new CPHtmlCommand();
                
                hcmd.putLink("html map wildharvest", 2);

                hcmd.putData("x", x);
                hcmd.putData("y", y);

                GameClient.getConnectionThread().sendPacket(hcmd);

                return;
            }
        }
        
        TrainerLocHint[] thin = PlayerStatus.getInstance().getTrainerHints();
        
        // Needs a hit tagged SPECIAL_HT and a non-null hint array. The click is sent when the cell
        // is a trainer location or matches any hint's coordinates, and otherwise falls through.
        if ((thin != null) && TerrainMap3D.SPECIAL_HT.equals(special)) {
            boolean found = false;
            
            BaseTerrainMap btm = TerrainMap.getInstance();

            if (!btm.isTrainerLoc(x, y)) {
                // jeśli punkt nie jest lokacją trenera, to szukamy podpowiedzi
                // i jesli nie znajdziemy, nie wysyłamy
                for (int i=0; i<thin.length; i++) if ((thin[i].getLocX() == x) && (thin[i].getLocY() == y)) {found = true; break;}
            }
            else found = true;
            
            if (found) {
                CPHtmlCommand hcmd = new CPHtmlCommand();

                hcmd.putLink("html htrainer mapclick", 2);

                hcmd.putData("x", x);
                hcmd.putData("y", y);

                GameClient.getConnectionThread().sendPacket(hcmd);
                
                return;
            }
        }
        
        // pgrid is objectId for a PGR and parentId for a farm (the farm wins if both flags are
        // set), otherwise 0. If it differs from the selected id, the click only selects it. A
        // later click requests building data, type 1 for a PGR and 2 for a farm. For example, with
        // 5 selected, a farm with parentId 5 and objectId 12 sends CPReqBldData(2, 12).
        if (mo != null) {
            int pgrid = 0;
            
            if (mo.isPgr()) pgrid = mo.objectId;
            
            if (mo.isFarm()) pgrid = mo.parentId;
            
            if (pgrid != PlayerStatus.getInstance().getSelectedPgrId()) {
                CPSelectPGR pack = new CPSelectPGR(pgrid);
                
                GameClient.sendPacket(pack);
                
                return;
            }
            
            if (mo.isPgr()) {
                CPReqBldData rf = new CPReqBldData(1, mo.objectId);
                GameClient.sendPacket(rf);
                return;
            }
            
            if (mo.isFarm()) {
                CPReqBldData rf = new CPReqBldData(2, mo.objectId);
                GameClient.sendPacket(rf);
                return;
            }
        }
        
        // Reached by every click no earlier case handled, including an object with neither flag
        // while 0 is selected. The same object with another id selected sends CPSelectPGR(0)
        // instead.
        CPHtmlCommand hcmd = new CPHtmlCommand();
                
        hcmd.putLink("html map fieldaction", 2);

        hcmd.putData("x", x);
        hcmd.putData("y", y);

        GameClient.sendPacket(hcmd);
    }
    
    /**
     * Moves the camera vertically by value × 25 × 0.05 = 1.25 × value. A move that would leave the
     * 0..23 band is discarded whole rather than clamped: at y = 22.5, a +1 step (to 23.75) is
     * ignored.
     */
    private void zoomCamera(float value) {
        Vector3f vel = new Vector3f();

        Vector3f pos = cam.getLocation().clone();

        vel = new Vector3f(0, 1, 0);

        vel.multLocal(value * _moveSpeed * 0.05f);

        pos.addLocal(vel);

        if (pos.y > 23.0f) return;
        if (pos.y < 00.0f) return;
        
        cam.setLocation(pos);
        
        generateScales();
    }
    
    /**
     * Scrolls the camera along world x when sideways is true, otherwise along z.
     * TerrainMap3D.moveMap is asked whether the target cell is allowed and returns one flag per
     * axis, and a false flag zeroes that axis. Nothing happens unless the map is a TerrainMap3D.
     */
    private void moveCamera(float value, float tpf, boolean sideways) {
        Vector3f vel = new Vector3f();
        
        Vector3f pos = cam.getLocation().clone();

        float y = pos.y;
        
        if (sideways) vel = new Vector3f(1, 0, 0);
        else vel = new Vector3f(0, 0, 1);
        
        // The step grows with camera height. At y = 20, m = 23.5 and the factor is 0.1905 × 23.5 /
        // 0.116666 ≈ 38.4 world units per unit of value.
        float m = (y + 3.5f);
        
        // przesunięcie zależne od wysokości kamery
        vel.multLocal(value * 0.19050f * m / 0.116666f);
        
        BaseTerrainMap btm = TerrainMap.getInstance();
        
        if (!(btm instanceof TerrainMap3D)) return;
        
        TerrainMap3D tm = (TerrainMap3D)btm;
        
        // The cast applies to the sum before halving. For example, pos.x 7 + vel.x 1.5 = 8.5 → 8 →
        // cell 4.
        int tx = (int) (vel.x + pos.x) / 2;
        int ty = (int) (vel.z + pos.z) / 2;
        
        boolean[] rc = tm.moveMap(tx, ty, SCENE_WIDTH, SCENE_HEIGHT);
        
        if (!rc[0]) vel.x = 0.0f;
        if (!rc[1]) vel.z = 0.0f;

        pos.addLocal(vel);

        cam.setLocation(pos);

        // Culling and scales use the target cell even when an axis was blocked.
        recalcVisibleMapSquares(tx, ty);
        
        generateScales();
    }
    
    /**
     * Fills the scale array of MapPanel3D with the screen positions of cell boundaries, then
     * repaints the panel. The ray goes through screen point (0, height), the top-left corner in
     * jME's bottom-up screen coordinates. Layout: first x cell, screen x + 1 for each even world x
     * from v1 to v1 + 38, MAX_VALUE, first z cell, flipped screen y for each even z from v1 to v1
     * + 40, MAX_VALUE. For a non-negative start that is 20 and 21 samples, 45 ints in total.
     */
    private void generateScales() {
        if (!(GameClient.getMapPanel() instanceof MapPanel3D)) return;

        MapPanel3D panel = (MapPanel3D) GameClient.getMapPanel();
        int[] scaleData = panel.getScaleData();

        int dpos = 0;
        
        Vector2f vc1 = _v2temp1;
        vc1.x = 0.0f;
        vc1.y = cam.getHeight();
        
        Vector2f vc2 = _v2temp2;
        vc2.x = 0.0f;
        vc2.y = cam.getHeight();

        Vector3f click3d = cam.getWorldCoordinates(vc1, 0f);
        Vector3f dir = cam.getWorldCoordinates(vc2, 1f).subtractLocal(click3d).normalizeLocal();

        Ray ray = _rayTemp1;
        ray.origin = click3d;
        ray.direction = dir;
        
        Vector3f where = _v3temp1;
        
        ray.intersectsWherePlane(_collisionPlane, where);

        int v1;

        synchronized(scaleData) {
            v1 = (int) where.x;
            // Stepping to an even value keeps v1 / 2 exact. For example, 13 → 12 → cell 6.
            v1 -= (v1 % 2);

            String out = "Xv1: " + v1;

            scaleData[dpos++] = v1/2;

            Vector3f vect = where.clone();            
            float r = 0.0f;

            // Samples every even world x ahead of the start, which is one per cell boundary.
            for (int i = v1; i < v1 + 40; i++) {
                if (i % 2 > 0) continue;

                vect.x = i;            
                r = cam.getScreenCoordinates(vect).x;
                out += ", " + (int)r;
                scaleData[dpos++] = (int)r + 1;
            }

            scaleData[dpos++] = Integer.MAX_VALUE;

            _bottomText.setText(out);
            _bottomText.setLocalTranslation(2, _bottomText.getLineHeight(), 0); // position

            // The z pass reuses the same hit point and rounds its z the same way as x.
            v1 = (int) where.z;
            v1 -= (v1 % 2);

            scaleData[dpos++] = v1/2;        

            out = "v1: " + (v1/2) + ", v1: " + v1;

            for (int i = v1; i <= v1 + 40; i++) {
                if (i % 2 > 0) continue;

                vect.z = i;
                Vector3f sc = cam.getScreenCoordinates(vect);
                float y = sc.y;
                // jME screen y grows upward from the bottom. Subtracting it from the screen height
                // gives a y that grows downward, as AWT panels use.
                r = cam.getHeight() - y;

                out += ", " + (int)r;

                scaleData[dpos++] = (int)r;
            }

            _bottomText.setText(out);
        }
        
        scaleData[dpos++] = Integer.MAX_VALUE;
        
        panel.repaint();
    }
    
    /**
     * Próba wyliczenia skal
     */
    private void test() {
        // Builds the same scale layout as generateScales, but with fresh vectors. It skips x
        // samples that fall left of the screen and starts the z pass from the truncated hit z
        // minus 1.
        if (!(GameClient.getMapPanel() instanceof MapPanel3D)) return;
        
        MapPanel3D panel = (MapPanel3D) GameClient.getMapPanel();        
        int[] scaleData = panel.getScaleData();
        
        int dpos = 0;
        
        Vector2f vc1 = new Vector2f(0.0f, cam.getHeight());
        Vector2f vc2 = new Vector2f(0.0f, cam.getHeight());

        Vector3f click3d = cam.getWorldCoordinates(vc1, 0f);
        Vector3f dir = cam.getWorldCoordinates(vc2, 1f).subtractLocal(click3d).normalizeLocal();

        Ray ray = new Ray(click3d, dir);
        
        Vector3f where = new Vector3f();
        
        ray.intersectsWherePlane(_collisionPlane, where);
        
        int v1;

        synchronized(scaleData) {
            v1 = (int) where.x;
            v1 -= (v1 % 2);

            String out = "v1: " + v1;

            scaleData[dpos++] = v1/2;

            Vector3f vect = where.clone();
            float r = 0.0f;

            for (int i = v1; i < v1 + 40; i++) {
                vect.x = i;
                r = cam.getScreenCoordinates(vect).x;

                if (r < 0.0f) continue;

                if (i % 2 > 0) continue;

                out += ", " + (int)r;

                scaleData[dpos++] = (int)r + 1;
            }

            scaleData[dpos++] = Integer.MAX_VALUE;

            _bottomText.setText(out);
            _bottomText.setLocalTranslation(2, _bottomText.getLineHeight(), 0); // position

            float tlx = 0.0f;
            float tly = where.z;

            float scz = cam.getScreenCoordinates(vect).z;

            v1 = (int) tly - 1;

            scaleData[dpos++] = v1/2;        

            out = "v1: " + (v1/2) + ", v1: " + v1;

            for (int i = v1; i <= v1 + 40; i++) {
                if (i % 2 > 0) continue;

                vect.z = i;
                Vector3f sc = cam.getScreenCoordinates(vect);
                float y = sc.y;
                r = cam.getHeight() - y;

                out += ", " + (int)r;

                scaleData[dpos++] = (int)r;
            }

            _bottomText.setText(out);
        }
        
        scaleData[dpos++] = Integer.MAX_VALUE;
        
        panel.repaint();
    }
    
    /**
     * Squares within 9 cells of (px, py), measured in absolute coordinates (local index plus
     * origin), are set to never cull and attached to the map node. All others are set to always
     * cull and detached. For example, with origin x 10 and px 20, absolute 11..29 means local x
     * 1..19. The water filter is kept only while some visible square has ISWATER > 0.
     */
    private void recalcVisibleMapSquares(int px, int py) {
        if (_mapMatrix == null) return;
        
        int dx = 9, dy = 9;

        // mapObjects
        Node n = (Node)_mapSquares.getChild(0);
        // czy trzeba rysować wodę
        boolean needWater = false;
        
        for (int x=0; x<_blockSize; x++)
            for (int y=0; y<_blockSize; y++) {

        // Null matrix entries are skipped, so they are never attached or culled.
        if (_mapMatrix[x][y] == null) continue;
        
        if ( (x+_mapOrigin.x >= px-dx) && (x+_mapOrigin.x <= px+dx)
          && (y+_mapOrigin.y >= py-dy) && (y+_mapOrigin.y <= py+dy)) {
            _mapMatrix[x][y].setCullHint(com.jme3.scene.Spatial.CullHint.Never);
            
            if ((_mapMatrix[x][y].getParent() == null) && (n != null)) n.attachChild(_mapMatrix[x][y]);
            
            if (!needWater) {
                Integer w = (Integer)_mapMatrix[x][y].getUserData(TerrainMap3D.ISWATER);
                
                if ((w != null) && (w > 0)) needWater = true;
            }
            
        } else {
            _mapMatrix[x][y].setCullHint(com.jme3.scene.Spatial.CullHint.Always);
            if ((_mapMatrix[x][y].getParent() != null) && (n != null)) n.detachChild(_mapMatrix[x][y]);
        }
       }
        
        // The filter chain changes only when the water need differs from the filter's current
        // presence.
        int i = _fpp.getFilterList().indexOf(_water);
        
        if ((i >= 0) && !needWater) _fpp.removeFilter(_water);
        if ((i < 0) && needWater) _fpp.addFilter(_water);
    }
    
    /**
     * Waits for initialization, and returns without change if Util.sleep reports false. true shows
     * the canvas, gives it focus and resumes frame flushing. false has _ccPanel take a screenshot
     * while the canvas still shows the frame, then hides the canvas, stops flushing and repaints
     * the panel.
     */
    public void setActive(boolean active) {
        boolean sleepOk = true;
        
        while (!_isReady && sleepOk) sleepOk = Util.sleep(5);
        
        if (!sleepOk) return;
        
        if (active) {
            _canvas.setVisible(true);
            _canvas.requestFocus();
            context.setAutoFlushFrames(true);
        }
        else {
            // tutaj zrobimy screenshot canvasu który zaraz zniknie
            _ccPanel.takeScreenshot();

            _canvas.setVisible(false);
            context.setAutoFlushFrames(false);
            
            _ccPanel.repaint();
        }
    }

    /**
     * Receives animation change callbacks without acting on them.
     */
    public void onAnimChange(AnimControl control, AnimChannel channel, String animName) {
        String currentAnim = animName;
    }

    /**
     * Drives the hover cycle as a small state machine. przejscieAB finishing starts the node's
     * ANIMACTION. ANIMACTION finishing repeats it while the node is still _animate, and otherwise
     * plays przejscieBA. przejscieBA finishing restarts przejscieAB only if the mouse is back on
     * that node. Other animation names are ignored, and exceptions are swallowed.
     */
    public void onAnimCycleDone(AnimControl control, AnimChannel channel, String animName) {
       Spatial s = control.getSpatial();
       
       try {
            if (animName.equals("przejscieAB")) {
                channel.setAnim((String)s.getUserData(TerrainMap3D.ANIMACTION), 0.5f);
                channel.setLoopMode(LoopMode.DontLoop);
                channel.setSpeed(1.0f);
                
               return;
            }

            if (animName.equals("przejscieBA")) {
                if (s != _animate) return;
                
                channel.setAnim("przejscieAB", 0.5f);
                channel.setLoopMode(LoopMode.DontLoop);
                channel.setSpeed(1.0f);

               return;
            }

            String aact = (String)s.getUserData(TerrainMap3D.ANIMACTION);

            if (!animName.equals(aact)) return;

            if (control.getSpatial() != _animate) {
                channel.setAnim("przejscieBA", 0.5f);
                channel.setLoopMode(LoopMode.DontLoop);
                channel.setSpeed(1.0f);
            }
            else {
                channel.setAnim(aact, 0.5f);
                channel.setLoopMode(LoopMode.DontLoop);
                channel.setSpeed(1.0f);
            }
       }
       catch (Exception e) {}           
    }

    /**
     * The AWT MouseListener callbacks have empty bodies. Mouse input arrives through the jME
     * mappings instead.
     */
    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

}
