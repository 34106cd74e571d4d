/*
 * Loads the game's 3D models once, in the constructor, through a jME AssetManager and wraps each
 * one in a SpatialFactory keyed by an integer type from Models3D. The rest of the client then asks
 * for copies with get(type) and hands them back with recycle. The constructor's order matters:
 * source models load first, single trees are registered next, then createTreeSets builds combined
 * tree-set nodes by calling get on those tree factories, and only then are the sets and the
 * remaining models registered. Factories collect in _facroryList while registration runs and are
 * frozen into _factoryTab at the end; getFactoryGroup searches whichever of the two is available.
 */
package com.talmetro.gameclient.scene3d;

import com.jme3.asset.AssetManager;
import com.jme3.asset.plugins.ZipLocator;
import com.jme3.bounding.BoundingBox;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;

import java.util.ArrayList;
import java.util.List;

import jme3tools.optimize.GeometryBatchFactory;

public class AssetFactory
{
    /**
     * User-data key set to "1" on the children of each extracted AnimNode and on every tree-set
     * node built here.
     */
    public static final String PARAM_KEEP_NODE = "KeepNode";
    //nazwy assetow
    //drzewa
    public static final String MODEL_TREE1 = "iglak";
    public static final String MODEL_TREE2 = "lisciaste1";
    public static final String MODEL_TREE3_NU = "lisciaste2";
    public static final String MODEL_TREE4 = "lisciaste_smukle";
    //zestawy
    public static final String MODEL_TREESET1 = "TSet1";
    public static final String MODEL_TREESET2 = "TSet2";
    public static final String MODEL_TREESET3 = "TSet3";
    public static final String MODEL_TREESET4 = "TSet4";
    public static final String MODEL_TREESET5 = "TSet5";
    public static final String MODEL_TREESET6 = "TSet6";
    public static final String MODEL_TREESET7 = "TSet7";
    public static final String MODEL_TREESET8 = "TSet8";
    public static final String MODEL_TREESET9 = "TSet9";
    //warianty krawedziowe
    public static final String MODEL_TREESETB1 = "TSetB1";
    public static final String MODEL_TREESETB2 = "TSetB2";
    public static final String MODEL_TREESETB3 = "TSetB3";
    public static final String MODEL_TREESETB4 = "TSetB4";
    
    public static final String MODEL_DECOR1 = "kamien";
    public static final String MODEL_DECOR2 = "konar";
    public static final String MODEL_DECOR3 = "krzaczek1";
    public static final String MODEL_DECOR4 = "krzaczek2";
    //grupy terenowe
    public static final String MODEL_WATERB = "WaterBase";
    public static final String MODEL_WATERGGG = "WaterGGG";
    public static final String MODEL_WATERGGW = "WaterGGW";
    public static final String MODEL_WATERGWG = "WaterGWG";
    public static final String MODEL_WATERGWW = "WaterGWW";
    public static final String MODEL_WATERWGG = "WaterWGG";
    public static final String MODEL_WATERWGW = "WaterWGW";
    public static final String MODEL_WATERWWG = "WaterWWG";

    public static final String MODEL_GROUNDB = "GroundBase";
    public static final String MODEL_GROUNDGGW = "GroundGGW";
    public static final String MODEL_GROUNDGWG = "GroundGWG";
    public static final String MODEL_GROUNDGWW = "GroundGWW";
    public static final String MODEL_GROUNDWGG = "GroundWGG";
    public static final String MODEL_GROUNDWGW = "GroundWGW";
    public static final String MODEL_GROUNDWWG = "GroundWWG";
    public static final String MODEL_GROUNDWWW = "GroundWWW";
    
    //znajdzki
    public static final String MODEL_WP_MACHEW = "marchew";
    public static final String MODEL_WP_KURKI = "kurki";
    public static final String MODEL_WP_ZYTO = "zyto";
    public static final String MODEL_WP_OGOREK = "ogorek";
    public static final String MODEL_WP_JAGODY = "jagody";
    public static final String MODEL_WP_TRUSKAWKI = "truskawka";
    public static final String MODEL_WP_PODGRZYBKI = "podgrzybki";
    //inne
    public static final String MODEL_HINT_ARROW = "strzalka";
    public static final String MODEL_RYBKI = "rybki1";
    public static final String MODEL_PGR = "zagroda_mapa1";
    public static final String MODEL_FARM = "pole_mapa1";
    
    //kupcy
    public static final String MODEL_ANIM_CUSTOMER1 = "mezczyzna1";
    public static final String MODEL_ANIM_CUSTOMER2 = "kobieta1";
    public static final String MODEL_ANIM_HTRAINER = "mezczyzna2";
    //asset manager
    private final AssetManager _manager;
    //modele terenowe
    private Node _terrainModels;
    //drzewa
    private Node _trees;
    private Node _kamien;
    private Node _konar;
    private Node _krzaczek1;
    private Node _krzaczek2;
    /**
     * Tree-set nodes are not loaded from files. createTreeSets builds them from batched copies of
     * single trees, and they then serve as the sources of the TSet factories.
     */
    private Node _treeSet1;
    private Node _treeSet2;
    private Node _treeSet3;
    private Node _treeSet4;
    private Node _treeSet5;
    private Node _treeSet6;
    private Node _treeSet7;
    private Node _treeSet8;
    private Node _treeSet9;
    private Node _treeSetB1;
    private Node _treeSetB2;
    private Node _treeSetB3;
    private Node _treeSetB4;
    //znajdzki
    private Node _wpMarchew;
    private Node _wpKurki;
    private Node _wpZyto;
    private Node _wpOgorek;
    private Node _wpJagody;
    private Node _wpTruskawki;
    private Node _wpPodgrzybki;
    //inne
    private Node _hintArrow;
    private Node _fish;
    private Node _wpPgr;
    private Node _wpFarm;
    //kupcy
    private Node _customer1;
    private Node _customer2;
    private Node _htrainer;
    
    //materialy
    private Material _gBaseMat;
    //inne
    private ArrayList<SpatialFactory> _facroryList;
    /**
     * Array snapshot of _facroryList taken at the end of the constructor. It stays null until
     * then, and getFactoryGroup relies on that to fall back to the list.
     */
    private SpatialFactory[] _factoryTab;
    
    /**
     * A model that loads but is not a Node leaves its field null. Load failures, other than the
     * first terrain attempt, propagate out of the constructor.
     */
    public AssetFactory(AssetManager manager)
    {
        this._manager = manager;
        //ladujemy pliki modelow
        Spatial s = null;
        // If the first terrain load throws, the archive GameData.dat is registered as a ZipLocator
        // and the load is retried once. The locator stays registered, so later loads can also
        // resolve from the archive. A failure on the retry is not caught.
        try
        {
        s = _manager.loadModel("Models/GroundTest/GroundTest.j3o");
        if(s instanceof Node)
        {
            _terrainModels = (Node)s;
        }}
        catch(Exception e)
        {
            _manager.registerLocator("GameData.dat", ZipLocator.class);
            s = _manager.loadModel("Models/GroundTest/GroundTest.j3o");
            if(s instanceof Node)
            {
                _terrainModels = (Node)s;
            }
        }
        //ladujemy modele
        //drzewa
        s = _manager.loadModel("Models/drzewa_razem/drzewa_razem.j3o");
        if(s instanceof Node)
        {
            _trees = (Node)s;
        }
        s = _manager.loadModel("Models/Drzewa_i_ozdoby/kamien.j3o");
        if(s instanceof Node)
        {
            _kamien = (Node)s;
        }
        s = _manager.loadModel("Models/Drzewa_i_ozdoby/konar.j3o");
        if(s instanceof Node)
        {
            _konar = (Node)s;
        }
        s = _manager.loadModel("Models/Drzewa_i_ozdoby/krzaczek1.j3o");
        if(s instanceof Node)
        {
            _krzaczek1 = (Node)s;
        }
        s = _manager.loadModel("Models/Drzewa_i_ozdoby/krzaczek2.j3o");
        if(s instanceof Node)
        {
            _krzaczek2 = (Node)s;
        }
        //znajdzki
        s = _manager.loadModel("Models/znajdzki/marchew.j3o");
        if(s instanceof Node)
        {
            _wpMarchew = (Node)s;
        }
        s = _manager.loadModel("Models/znajdzki/kurki.j3o");
        if(s instanceof Node)
        {
            _wpKurki = (Node)s;
        }
        s = _manager.loadModel("Models/znajdzki/zyto.j3o");
        if(s instanceof Node)
        {
            _wpZyto = (Node)s;
        }
        s = _manager.loadModel("Models/znajdzki/ogorek.j3o");
        if(s instanceof Node)
        {
            _wpOgorek = (Node)s;
        }
        s = _manager.loadModel("Models/znajdzki/jagody.j3o");
        if(s instanceof Node)
        {
            _wpJagody = (Node)s;
        }
        s = _manager.loadModel("Models/znajdzki/truskawka.j3o");
        if(s instanceof Node)
        {
            _wpTruskawki = (Node)s;
        }
        s = _manager.loadModel("Models/znajdzki/podgrzybki.j3o");
        if(s instanceof Node)
        {
            _wpPodgrzybki = (Node)s;
        }
        
        // Each pickup model's first leaf mesh gets a fixed BoundingBox; see setBoundings for how
        // that leaf is found.
        setBoundings(_wpMarchew);
        setBoundings(_wpKurki);
        setBoundings(_wpZyto);
        setBoundings(_wpOgorek);
        setBoundings(_wpJagody);
        setBoundings(_wpTruskawki);
        setBoundings(_wpPodgrzybki);
        
        //inne
        s = _manager.loadModel("Models/zagroda_mapa/zagroda_mapa.j3o");
        if(s instanceof Node)
        {
            _wpPgr = (Node)s;
        }
        s = _manager.loadModel("Models/pole_mapa/pole_mapa.j3o");
        if(s instanceof Node)
        {
            _wpFarm = (Node)s;
        }
        //animacje
        s = _manager.loadModel("Models/postacie/mezczyzna1.j3o");
        // Only the AnimNode child of each character file is stored. The field is null when
        // extractAnimation finds none.
        _customer1 = extractAnimation(s);
        s = _manager.loadModel("Models/postacie/kobieta1.j3o");
        _customer2 = extractAnimation(s);
        s = _manager.loadModel("Models/postacie/mezczyzna2.j3o");
        _htrainer = extractAnimation(s);
        //strzalka
        s = _manager.loadModel("Models/strzalka/strzalka.j3o");
        if(s instanceof Node)
        {
            _hintArrow = (Node)s;
        }
        //rybki
        s = _manager.loadModel("Models/rybki/rybki.j3o");
        if(s instanceof Node)
        {
            _fish = (Node)s;
        }
        
        //materialy
        //base
        Spatial sx = _terrainModels.getChild(MODEL_GROUNDB);
        while(sx instanceof Node)
        {
            sx = ((Node)sx).getChild(0);
        }
        if(sx instanceof Geometry)
        {
            _gBaseMat = ((Geometry)sx).getMaterial().clone();
            Texture tex = _manager.loadTexture("Models/GroundTest/GroundBaseK1100.jpg");
            _gBaseMat.setTexture("ColorMap", tex);
        }
        ///////////////////////////////////////////////////////////////////////////
        //tworzenie fabryk
        _facroryList = new ArrayList<>();
        //reczna edycja fabryk
        //rozne
        registerRecycle(MODEL_TREE1, Models3D.MTree1, this._trees, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREE2, Models3D.MTree2, this._trees, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREE4, Models3D.MTree4, this._trees, true, RenderQueue.ShadowMode.Cast);
        //zestawy
        createTreeSets();
        registerRecycle(MODEL_TREESET1, Models3D.SetTree1, this._treeSet1, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET2, Models3D.SetTree2, this._treeSet2, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET3, Models3D.SetTree3, this._treeSet3, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET4, Models3D.SetTree4, this._treeSet4, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET5, Models3D.SetTree5, this._treeSet5, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET6, Models3D.SetTree6, this._treeSet6, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET7, Models3D.SetTree7, this._treeSet7, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET8, Models3D.SetTree8, this._treeSet8, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESET9, Models3D.SetTree9, this._treeSet9, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESETB1, Models3D.SetTreeB1, this._treeSetB1, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESETB2, Models3D.SetTreeB2, this._treeSetB2, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESETB3, Models3D.SetTreeB3, this._treeSetB3, false, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_TREESETB4, Models3D.SetTreeB4, this._treeSetB4, false, RenderQueue.ShadowMode.Cast);
        //ozdoby
        registerRecycle(MODEL_DECOR1, Models3D.MDecor1, this._kamien, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_DECOR2, Models3D.MDecor2, this._konar, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_DECOR3, Models3D.MDecor3, this._krzaczek1, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_DECOR4, Models3D.MDecor4, this._krzaczek2, true, RenderQueue.ShadowMode.Cast);
        //teren i obiekty na scenie
        registerRecycle(MODEL_WATERB, Models3D.MWaterB, this._terrainModels, true);
        registerRecycle(MODEL_WATERGGG, Models3D.MWaterGGG, this._terrainModels, true);
        registerRecycle(MODEL_WATERGGW, Models3D.MWaterGGW, this._terrainModels, true);
        registerRecycle(MODEL_WATERGWG, Models3D.MWaterGWG, this._terrainModels, true);
        registerRecycle(MODEL_WATERGWW, Models3D.MWaterGWW, this._terrainModels, true);
        registerRecycle(MODEL_WATERWGG, Models3D.MWaterWGG, this._terrainModels, true);
        registerRecycle(MODEL_WATERWGW, Models3D.MWaterWGW, this._terrainModels, true);
        registerRecycle(MODEL_WATERWWG, Models3D.MWaterWWG, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDB, Models3D.MGroundB, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDGGW, Models3D.MGroundGGW, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDGWG, Models3D.MGroundGWG, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDGWW, Models3D.MGroundGWW, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDWGG, Models3D.MGroundWGG, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDWGW, Models3D.MGroundWGW, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDWWG, Models3D.MGroundWWG, this._terrainModels, true);
        registerRecycle(MODEL_GROUNDWWW, Models3D.MGroundWWW, this._terrainModels, true);
        //inne
        registerRecycle(MODEL_HINT_ARROW, Models3D.MHintArrow, this._hintArrow, true);
        
        registerRecycle(MODEL_RYBKI, Models3D.MFish, this._fish, true);
        //animacje
        registerRecycle(MODEL_ANIM_CUSTOMER1, Models3D.MAnimCust1, this._customer1, true);
        registerRecycle(MODEL_ANIM_CUSTOMER2, Models3D.MAnimCust2, this._customer2, true);
        registerRecycle(MODEL_ANIM_HTRAINER, Models3D.MAnimHTrnr, this._htrainer, true);
        //znajdzki
        registerRecycle(MODEL_WP_MACHEW, Models3D.MWpMarchew, this._wpMarchew, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_WP_KURKI, Models3D.MWpKurki, this._wpKurki, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_WP_ZYTO, Models3D.MWpZyto, this._wpZyto, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_WP_OGOREK, Models3D.MWpOgorek, this._wpOgorek, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_WP_JAGODY, Models3D.MWpJagody, this._wpJagody, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_WP_TRUSKAWKI, Models3D.MWpTruskawka, this._wpTruskawki, true, RenderQueue.ShadowMode.Cast);
        registerRecycle(MODEL_WP_PODGRZYBKI, Models3D.MWpPodgrzybki, this._wpPodgrzybki, true, RenderQueue.ShadowMode.Cast);
        //miejsca
        registerRecycle(MODEL_PGR, Models3D.MPgr, this._wpPgr, true, RenderQueue.ShadowMode.CastAndReceive);
        registerRecycle(MODEL_FARM, Models3D.MFarm, this._wpFarm, true, RenderQueue.ShadowMode.CastAndReceive);
        ///////////////////////////////////////////////////////////////////
        this._factoryTab = _facroryList.toArray(new SpatialFactory[0]);
    }
    
    /**
     * Returns the child named AnimNode when it is a Node, and null otherwise; it also returns null
     * for non-Node or childless input. Before returning, each direct child of AnimNode gets the
     * PARAM_KEEP_NODE flag and has mipmaps turned off on every geometry below it. The returned
     * node stays attached to the loaded scene.
     */
    private Node extractAnimation(Spatial s)
    {
        if(!(s instanceof Node))
        {
            return null;
        }
        Node n = (Node)s;
        if(n.getChildren().size() == 0)
        {
            return null;
        }
        Spatial sp = n.getChild("AnimNode");
        if(sp instanceof Node)
        {
            Spatial[] t = ((Node)sp).getChildren().toArray(new Spatial[0]);
            for(int i = 0; i < t.length; i++)
            {
                t[i].setUserData(PARAM_KEEP_NODE, "1");
                disableMipMap(t[i]);
            }
            return (Node)sp;
        }
        return null;
    }
    
    /**
     * Recurses through Nodes and, on each Geometry, switches the ColorMap texture to nearest
     * sampling without mipmaps. Spatials that are neither Node nor Geometry are ignored. Every
     * geometry reached must have a ColorMap texture parameter, since its value is read without a
     * check.
     */
    private void disableMipMap(Spatial s)
    {
        if(s instanceof Node)
        {
            Spatial[] t = ((Node)s).getChildren().toArray(new Spatial[0]);
            for(int i = 0; i < t.length; i++)
            {
                disableMipMap(t[i]);
            }
            return;
        }
        if(s instanceof Geometry)
        {
            Geometry g = (Geometry)s;
            Material m = g.getMaterial();
            Texture tx = m.getTextureParam("ColorMap").getTextureValue();
            tx.setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }
    }
    
    /**
     * Follows only the first child at each level, so just one mesh receives the box even when the
     * model holds several. An empty Node anywhere on that path ends the call with no change.
     */
    private void setBoundings(Node n)
    {
        Spatial sx = n;
        while(sx instanceof Node)
        {
            if(((Node)sx).getChildren().size() == 0)
            {
                return;
            }
            sx = ((Node)sx).getChild(0);
        }
        if(sx instanceof Geometry)
        {
            Mesh m = ((Geometry)sx).getMesh();
            // The box is centred at the origin with half-extents of 0.2 on each axis, a 0.4 cube
            // in mesh space, after which the mesh is asked to update its bound.
            m.setBound(new BoundingBox(new Vector3f(), 0.2f, 0.2f, 0.2f));
            m.updateBound();
        }
    }
    
    
    
    
    /**
     * Returns null when the GroundBase search in the constructor did not end in a Geometry.
     */
    public Material getGBaseMat()
    {
        return this._gBaseMat;
    }
    
    /**
     * Ids 1 to 7 map to the pickup model names; any other id, including 0 and negatives, falls
     * back to MODEL_WP_MACHEW. The cases must stay in step with getWPType so that a name and a
     * type taken from the same id refer to the same model.
     */
    public String getWPName(int itemId)
    {
        switch(itemId)
        {
            case 1:
                return MODEL_WP_MACHEW;
            case 2:
                return MODEL_WP_KURKI;
            case 3:
                return MODEL_WP_ZYTO;
            case 4:
                return MODEL_WP_OGOREK;
            case 5:
                return MODEL_WP_JAGODY;
            case 6:
                return MODEL_WP_TRUSKAWKI;
            case 7:
                return MODEL_WP_PODGRZYBKI;
            default:
                return MODEL_WP_MACHEW;
        }
    }
    
    /**
     * Mirror of getWPName that returns the Models3D type instead of the name; unknown ids fall
     * back to MWpMarchew.
     */
    public int getWPType(int itemId)
    {
        switch(itemId)
        {
            case 1:
                return Models3D.MWpMarchew;
            case 2:
                return Models3D.MWpKurki;
            case 3:
                return Models3D.MWpZyto;
            case 4:
                return Models3D.MWpOgorek;
            case 5:
                return Models3D.MWpJagody;
            case 6:
                return Models3D.MWpTruskawka;
            case 7:
                return Models3D.MWpPodgrzybki;
            default:
                return Models3D.MWpMarchew;
        }
    }

    /**
     * For each five-tree set, the two numbers seed the offsets and yaw of its trees, and the five
     * types choose the tree in each slot. Border sets take one seed and three trees. Changing a
     * seed moves and turns trees inside that set only.
     */
    private void createTreeSets()
    {
        this._treeSet1 = createTreeSet(MODEL_TREESET1, 10, 10, Models3D.MTree1, Models3D.MTree2, Models3D.MTree4, Models3D.MTree1, Models3D.MTree2);
        this._treeSet2 = createTreeSet(MODEL_TREESET2, 25, 90, Models3D.MTree2, Models3D.MTree2, Models3D.MTree4, Models3D.MTree1, Models3D.MTree4);
        this._treeSet3 = createTreeSet(MODEL_TREESET3, 10, 30, Models3D.MTree1, Models3D.MTree2, Models3D.MTree2, Models3D.MTree1, Models3D.MTree4);
        this._treeSet4 = createTreeSet(MODEL_TREESET4, 20, 10, Models3D.MTree2, Models3D.MTree1, Models3D.MTree2, Models3D.MTree4, Models3D.MTree4);
        this._treeSet5 = createTreeSet(MODEL_TREESET5, 25, 15, Models3D.MTree4, Models3D.MTree2, Models3D.MTree1, Models3D.MTree1, Models3D.MTree4);
        this._treeSet6 = createTreeSet(MODEL_TREESET6, 28, 20, Models3D.MTree4, Models3D.MTree1, Models3D.MTree1, Models3D.MTree4, Models3D.MTree1);
        this._treeSet7 = createTreeSet(MODEL_TREESET7, 40, 11, Models3D.MTree4, Models3D.MTree2, Models3D.MTree4, Models3D.MTree2, Models3D.MTree2);
        this._treeSet8 = createTreeSet(MODEL_TREESET8, 48, 22, Models3D.MTree1, Models3D.MTree4, Models3D.MTree1, Models3D.MTree1, Models3D.MTree2);
        this._treeSet9 = createTreeSet(MODEL_TREESET9, 55, 44, Models3D.MTree2, Models3D.MTree2, Models3D.MTree4, Models3D.MTree1, Models3D.MTree4);
        
        // Border seeds are used only through their remainders mod 3, 4, 5 and 15. For example,
        // 4132 gives 1, 0, 2 and 7, and 65432 gives 2, 0, 2 and 2.
        this._treeSetB1 = createTreeSetBorder(MODEL_TREESETB1, 20, Models3D.MTree1, Models3D.MTree2, Models3D.MTree4);
        this._treeSetB2 = createTreeSetBorder(MODEL_TREESETB2, 94, Models3D.MTree2, Models3D.MTree4, Models3D.MTree1);
        this._treeSetB3 = createTreeSetBorder(MODEL_TREESETB3, 4132, Models3D.MTree4, Models3D.MTree1, Models3D.MTree2);
        this._treeSetB4 = createTreeSetBorder(MODEL_TREESETB4, 65432, Models3D.MTree1, Models3D.MTree4, Models3D.MTree2);
    }
    
    /**
     * Builds a node of three trees near (-0.25, 0.75), (0.75, -0.25) and (0.75, 0.75) on the X-Z
     * plane. Each tree is nudged by a few hundredths derived from param and given a fixed yaw,
     * then all three are batched into merged shadow-casting geometries.
     */
    private Node createTreeSetBorder(String name, int param, int t1, int t2, int t3)
    {
        Node n = new Node(name);
        n.setUserData(PARAM_KEEP_NODE, "1");
        //dodaj drzewo
        Spatial doo;
        //przesuniecie x, y
        float dx = 0, dy = 0;
        doo = null;
        doo = get(t1);
        n.attachChild(doo);
        //pozycja
        dx = -3 * (param % 4) / 100f + 0.06f;
        dy = 3 * (param % 4) / 100f - 0.06f;
        doo.setLocalTranslation(-0.25f + dx, 0, 0.75f + dy);
        // Resetting to identity before rotate makes the yaw absolute, whatever rotation the
        // spatial returned by get already had.
        doo.setLocalRotation(new Matrix3f());
        float angle = FastMath.QUARTER_PI;
        doo.rotate(0, angle, 0);
        //dodaj drzewo
        doo = get(t2);
        n.attachChild(doo);
        //macierz
        dx = 3 * (param % 5) / 100f - 0.07f;
        dy = 3 * (param % 3) / 100f - 0.04f;
        doo.setLocalTranslation(0.75f + dx, 0, -0.25f + dy);
        doo.setLocalRotation(new Matrix3f());
        angle = 25.91814f;
        doo.rotate(0, angle, 0);
        //dodaj drzewo
        doo = get(t3);
        n.attachChild(doo);
        //macierz
        dx = param % 15 / 100f - 0.07f;
        dy = -3 * (param % 4) / 100f + 0.06f;
        doo.setLocalTranslation(0.75f + dx, 0, 0.75f + dy);
        doo.setLocalRotation(new Matrix3f());
        angle = 0.5f * FastMath.QUARTER_PI;
        doo.rotate(0, angle, 0);
        //grupowanie drzew do meshow
        List<Spatial> list = n.getChildren();
        if(list.size() > 0)
        {
            Spatial[] tab = list.toArray(new Spatial[0]);
            // optimize merges the attached tree geometries into batched geometries and puts them
            // in place of n's children. That is why the loop below reads the children again
            // instead of using the earlier array.
            GeometryBatchFactory.optimize(n, true);
            //merge
            Spatial gs = null;
            tab = n.getChildren().toArray(new Spatial[0]);
            for(int i = 0; i < tab.length; i++)
            {
                gs = n.getChild(i);
                gs.setShadowMode(RenderQueue.ShadowMode.Cast);
                if(gs instanceof Geometry)
                {
                    Material m = ((Geometry)gs).getMaterial();
                    m.setBoolean("HardwareShadows", true);
                }
            }
        }
        return n;
    }
    
    /**
     * Builds a five-tree node with slots near (0.5, -0.5), (0.5, 0.5), the origin, (-0.5, -0.5)
     * and (-0.5, 0.5) in X-Z, each offset by small amounts derived from fx and fy. Slot k, from 1
     * to 5, is yawed by QUARTER_PI * (fx + fy + 10k) / 10. The trees are then batched into merged
     * shadow-casting geometries, as in createTreeSetBorder.
     */
    private Node createTreeSet(String name, int fx, int fy, int t1, int t2, int t3, int t4, int t5)
    {
        Node n = new Node(name);
        n.setUserData(PARAM_KEEP_NODE, "1");
        //dodaj drzewo
        Spatial doo;
        //przesuniecie x, y
        float dx = 0, dy = 0;
        //modyfikatory zakresów
        int mod5_20 = 20;
        int var_10 = 10;
        doo = getTree(fx, fy, t1);
        n.attachChild(doo);
        //pozycja
        dx = fx % mod5_20 / 100f - 0.10f;
        dy = fy % (mod5_20 - var_10 + 5) / 100f - 0.07f;
        doo.setLocalTranslation(0.5f + dx, 0, -0.5f + dy);
        // Resetting to identity discards the yaw getTree already applied, so the final angle is
        // the one computed next. For set 1 that is QUARTER_PI * 30 / 10, which is 3 * QUARTER_PI.
        doo.setLocalRotation(new Matrix3f());
        float angle = FastMath.QUARTER_PI * (fx + fy + 10) / 10f;
        doo.rotate(0, angle, 0);
        //dodaj drzewo
        doo = getTree(fx, fy, t2);
        n.attachChild(doo);
        //macierz
        dx = -4 * (fx % (var_10 - 7)) / 100f + 0.06f;
        dy = -2 * (fy % (mod5_20 - var_10)) / 100f + 0.1f;
        doo.setLocalTranslation(0.5f + dx, 0, 0.505f + dy);
        doo.setLocalRotation(new Matrix3f());
        angle = FastMath.QUARTER_PI * (fx + fy + 20) / 10f;
        doo.rotate(0, angle, 0);
        //dodaj drzewo
        doo = getTree(fx, fy, t3);
        n.attachChild(doo);
        //macierz
        dx = 4 * ((fx + fy) % (var_10 - 7)) / 100f - 0.06f;
        dy = 5 * (fx % 2) / 100f - 0.05f;
        doo.setLocalTranslation(0 + dx, 0, -0 + dy);
        doo.setLocalRotation(new Matrix3f());
        angle = FastMath.QUARTER_PI * (fx + fy + 30) / 10f;
        doo.rotate(0, angle, 0);
        //dodaj drzewo
        doo = getTree(fx, fy, t4);
        n.attachChild(doo);
        //macierz
        dx = fy % (mod5_20 - var_10 + 5) / 100f - 0.07f;
        dy = fx % mod5_20 / 100f - 0.10f;
        doo.setLocalTranslation(-0.5f + dx, 0, -0.505f + dy);
        doo.setLocalRotation(new Matrix3f());
        angle = FastMath.QUARTER_PI * (fx + fy + 40) / 10f;
        doo.rotate(0, angle, 0);
        //dodaj drzewo
        doo = getTree(fx, fy, t5);
        n.attachChild(doo);
        //macierz
        dx = -3 * (fx % (var_10 - 6)) / 100f + 0.06f;
        dy = fy % mod5_20 / 100f - 0.10f;
        doo.setLocalTranslation(-0.5f + dx, 0, 0.51f + dy);
        doo.setLocalRotation(new Matrix3f());
        angle = FastMath.QUARTER_PI * (fx + fy + 50) / 10f;
        doo.rotate(0, angle, 0);
        //grupowanie drzew do meshow
        List<Spatial> list = n.getChildren();
        if(list.size() > 0)
        {
            Spatial[] tab = list.toArray(new Spatial[0]);
            // The same batching as in createTreeSetBorder: the children are read again after
            // optimize because the merged geometries have taken their place.
            GeometryBatchFactory.optimize(n, true);
            //merge
            Spatial gs = null;
            tab = n.getChildren().toArray(new Spatial[0]);
            for(int i = 0; i < tab.length; i++)
            {
                gs = n.getChild(i);
                gs.setShadowMode(RenderQueue.ShadowMode.Cast);
                if(gs instanceof Geometry)
                {
                    Material m = ((Geometry)gs).getMaterial();
                    m.setBoolean("HardwareShadows", true);
                }
            }
        }
        return n;
    }
    
    /**
     * Fetches a tree of the given type and yaws it about Y by QUARTER_PI * (x + y) / 10. With x =
     * y = 10 that is 2 * QUARTER_PI. The identity reset first makes the angle absolute.
     */
    private Spatial getTree(int x, int y, int type)
    {
        Spatial s = null;
        s = get(type);
        s.setLocalRotation(new Matrix3f());
        //obrot
        float angle = FastMath.QUARTER_PI * (x + y) / 10f;
        s.rotate(0, angle, 0);
        return s;
    }
    
    /**
     * Picks a tree type from (x % 5 + y % 12 + nr) % 9 through a fixed nine-entry table, then yaws
     * it by QUARTER_PI * (x + y + 10 * nr) / 10. For x 7, y 13, nr 2: 2 + 1 + 2 = 5, which selects
     * MTree2, and the angle is 4 * QUARTER_PI.
     */
    private Spatial generateTree(int x, int y, int nr)
    {
        Spatial s = null;
        int tmp = (x % 5 + y % 12 + nr) % 9;
        // Java's % keeps the sign of the left operand, so negative x or y can make tmp negative.
        // That falls to default, and the method returns null, as it also does when get finds no
        // factory.
        switch (tmp)
        {
            case 0:
                s = get(Models3D.MTree1);//iglak
                break;
            case 1:
                s = get(Models3D.MTree2);//lisciasty(duzy)
                break;
            case 2:
                s = get(Models3D.MTree4);//lisciasty(smukly)
                break;
            case 3:
                s = get(Models3D.MTree4);//lisciasty(smukly)
                break;
            case 4:
                s = get(Models3D.MTree1);//iglak
                break;
            case 5:
                s = get(Models3D.MTree2);//lisciasty(duzy)
                break;
            case 6:
                s = get(Models3D.MTree2);//lisciasty(duzy)
                break;
            case 7:
                s = get(Models3D.MTree4);//lisciasty(smukly)
                break;
            case 8:
                s = get(Models3D.MTree1);//iglak
                break;
            default:
                break;
        }
        if (s == null)
        {
            return null;
        }
        s.setLocalRotation(new Matrix3f());
        //obrot
        float angle = FastMath.QUARTER_PI * (x + y + nr * 10) / 10f;
        s.rotate(0, angle, 0);
        return s;
    }
    
    /**
     * Skipping a null source means a model that did not load as a Node gets no factory for its
     * type.
     */
    private void registerRecycle(String name, int type, Node source, boolean byName)
    {
        if (source == null)
        {
            return;
        }
        SpatialFactory group = new SpatialFactory(name, type, source, byName);
        this._facroryList.add(group);
    }
    
    private void registerRecycle(String name, int type, Node source, boolean byName, RenderQueue.ShadowMode sh)
    {
        SpatialFactory group = new SpatialFactory(name, type, source, byName, sh);
        this._facroryList.add(group);
    }
    
    /**
     * Linear search that returns the first factory whose getType equals type, or null. Until the
     * constructor fills _factoryTab, each call builds a fresh array from _facroryList, which is
     * what lets createTreeSets use get while registration is still running.
     */
    private SpatialFactory getFactoryGroup(int type)
    {
        SpatialFactory[] tab = this._factoryTab;
        if(tab == null)
        {
            tab = this._facroryList.toArray(new SpatialFactory[0]);
        }
        for(int i = 0; i < tab.length; i++)
        {
            if(tab[i].getType() == type)
            {
                return tab[i];
            }
        }
        return null;
    }
    
    //z powracaniem
    public void recycle(Spatial[] tab)
    {
        SpatialFactory fg;
        Object t;
        Spatial s;
        for (int i = tab.length - 1; i >= 0; i--)
        {
            s = tab[i];
            t = s.getUserData(SpatialFactory.PARAM_TYPE);
            // The assignment inside the condition runs only when the user data is an Integer, so
            // fg is set just for typed spatials.
            if (t instanceof Integer && (fg = getFactoryGroup((Integer)t)) != null)
            {
                fg.recycle(s);
            }
            else if(s instanceof Node)
            {
                this.recycle(((Node)s));
            }
        }
    }
    
    /**
     * Detaches every child of node, returns the typed ones to their factories and recurses into
     * untyped Nodes. Untyped non-Node children are simply detached. The node itself stays where it
     * is, now empty.
     */
    public void recycle(Node node)
    {
        if (node == null) return; // pierwsza mapa: nie ma czego odzyskac
        Spatial[] tab = node.getChildren().toArray(new Spatial[0]);
        SpatialFactory fg;
        Object t;
        Spatial s;
        // Iterating from the last index down keeps detachChildAt(i) pointing at tab[i], because
        // removing index i only shifts children after it, which are already handled. A forward
        // loop would detach the wrong children.
        for (int i = tab.length - 1; i >= 0; i--)
        {
            s = tab[i];
            node.detachChildAt(i);
            t = s.getUserData(SpatialFactory.PARAM_TYPE);
            if (t instanceof Integer && (fg = getFactoryGroup((Integer)t)) != null)
            {
                fg.recycle(s);
            }
            else if(s instanceof Node)
            {
                this.recycle(((Node)s));
            }
        }
    }
    
    /**
     * Returns a spatial from the factory registered for type, or null when no factory has that
     * type, for example when a four-argument registration was skipped for a null source.
     */
    public Spatial get(int type)
    {
        SpatialFactory fg = getFactoryGroup(type);
        if (fg != null)
        {
            return fg.getSpatial();
        }
        return null;
    }
    
}
