package com.talmetro.gameclient.dataobjects;

import com.jme3.math.Vector3f;
import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.interfaces.LocalSaveManager;

import java.net.URL;

/**
 * Klasa obsługi właściwości konfiguracyjnych modułu 3D.
 */
public class Config3D
{
    private static final String CFG_ENABLE3D = "Enable3D";
    private static final String CFG_ENABLEAA = "EnableAA";
    private static final String CFG_ENABLESH = "EnableShadows";

    /**
     * Created lazily on first use. The availability test result is cached on this single instance.
     */
    private static Config3D _instance;

    private boolean _isTested;
    private boolean _isAvailable;

    /**
     * Metoda zwraca unikalny obiekt klasy Config3D.
     * @return Obiekt klasy.
     */
    public static Config3D getInstance()
    {
        if (_instance == null) _instance = new Config3D();

        return _instance;
    }

    /**
     * Metoda sprawdza, czy moduł JMonkey jest dostępny.
     * @return Stan dostępności.
     */
    public boolean isAvailable()
    {
        // The test runs only once, and a negative result is cached too, so resources that appear
        // later are not picked up.
        if (!_isTested)
        {
            _isTested = true;

            try
            {
                // Creating a jME Vector3f throws NoClassDefFoundError when the jME library is not
                // on the classpath; that error is caught below.
                Vector3f vec = new Vector3f();
                ClassLoader cl = getClass().getClassLoader();
                URL u1 = cl.getResource("GameData.dat");
                URL u2 = cl.getResource("Models/GroundTest/GroundTest.j3o");

                // Either one of the two data resources is enough to treat the 3D module as
                // available.
                if ((u1 != null) || (u2 != null)) _isAvailable = true;
            }
            catch ( NoClassDefFoundError e)
            {
                _isAvailable = false;
            }
        }

        return _isAvailable;
    }

    /**
     * Metoda zwraca informację o tym, czy dostępny moduł 3D ma działać.
     * @return True, jeśli moduł 3D ma działać.
     */
    public boolean isMap3D()
    {
        LocalSaveManager lsm = GameClient.getSaveManager();
        String e3d = lsm.getParam(CFG_ENABLE3D);
        // A missing or empty setting counts as enabled, so 3D is on by default. Any stored value
        // other than "1" turns it off.
        if (e3d == null) return true;
        if (e3d.length() == 0) return true;
        if (e3d.equals("1")) return true;

        return false;
    }

    /**
     * Metoda umożliwia ustawienie dostępności modułu 3D.
     * @param val Nowy stan.
     */
    public void setMap3D(boolean val)
    {
        LocalSaveManager lsm = GameClient.getSaveManager();
        // The setting is stored as "1" or "0", the values the getters test for.
        if (val) lsm.setParam(CFG_ENABLE3D, "1");
        else lsm.setParam(CFG_ENABLE3D, "0");
    }

    /**
     * Metoda zwraca informację o tym, czy ma zostać użyte wygładzanie grafiki.
     * @return True, jeśli wygładzanie jest włączone.
     */
    public boolean isAA()
    {
        LocalSaveManager lsm = GameClient.getSaveManager();
        // Same default as isMap3D: on unless a value other than "1" is stored.
        String e3d = lsm.getParam(CFG_ENABLEAA);
        if (e3d == null) return true;
        if (e3d.length() == 0) return true;
        if (e3d.equals("1")) return true;

        return false;
    }

    /**
     * Metoda umożliwia ustawienie dostępności filtra graficznego.
     * @param val Nowy stan.
     */
    public void setMapAA(boolean val)
    {
        LocalSaveManager lsm = GameClient.getSaveManager();
        if (val) lsm.setParam(CFG_ENABLEAA, "1");
        else lsm.setParam(CFG_ENABLEAA, "0");
    }

    /**
     * Metoda zwraca informację o tym, czy postaci mają mieć cienie.
     * @return True, jeśli cienie są włączone.
     */
    public boolean isShadows()
    {
        LocalSaveManager lsm = GameClient.getSaveManager();
        // Same default as isMap3D: on unless a value other than "1" is stored.
        String e3d = lsm.getParam(CFG_ENABLESH);
        if (e3d == null) return true;
        if (e3d.length() == 0) return true;
        if (e3d.equals("1")) return true;

        return false;
    }

    /**
     * Metoda umożliwia ustawienie użycia cieni.
     * @param val Nowy stan.
     */
    public void setShadows(boolean val)
    {
        LocalSaveManager lsm = GameClient.getSaveManager();
        if (val) lsm.setParam(CFG_ENABLESH, "1");
        else lsm.setParam(CFG_ENABLESH, "0");
    }
}
