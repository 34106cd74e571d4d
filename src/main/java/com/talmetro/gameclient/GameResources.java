/*
 * Loads and holds every color, font, cursor and image the client draws with, as one lazily built
 * object that callers reach through getInstance(). The private constructor fills all the public
 * final fields in a single pass, reading each image from the classpath with ImageIO and deriving
 * two highlighted customer sprites from their plain ones through createYellowShape. The lookup
 * methods turn numeric ids, grades or enum values into one of those already loaded images, and
 * fall back to a fixed image (or null for NONE equipment) when the input matches no case. Nothing
 * is loaded until the first getInstance() call, and remove() drops the cached object so the next
 * call reads every file again.
 */
package com.talmetro.gameclient;

import com.talmetro.gameclient.dataobjects.RpgItem;
import com.talmetro.gameclient.types.PvpParticipType;
import com.talmetro.gameclient.types.RpgItemType;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Every asset is a public final field, so callers read them directly from the object getInstance()
 * returns; none can be swapped after construction, and a changed file on the classpath is only
 * picked up by building a new instance.
 */
public class GameResources
{
	/**
	 * Only getInstance() writes to this logger, once, when the constructor fails with an
	 * IOException.
	 */
	protected static final Logger _log = Logger.getLogger(GameResources.class.getName());
	
	/**
	 * Cached object shared by all callers; stays null until the first successful getInstance()
	 * call and goes back to null after remove() or after a failed load.
	 */
	private static GameResources _instance = null;

	/**
	 * These colors are built by field initializers, which Java runs before the constructor body,
	 * so they exist even while the images are still being read.
	 */
	public final Color COLOR_MAIN = new Color(172, 132, 73);
	public final Color COLOR_DIALOG = new Color(200, 183, 153);
	public final Color COLOR_BROWNLINE = new Color(107, 64, 19);
	/**
	 * Assigned in the constructor rather than inline because it is derived from another color with
	 * a custom alpha.
	 */
	public final Color COLOR_DISABLED;
	/**
	 * Opaque pure colors (alpha defaults to 255 with the three-argument Color constructor).
	 */
	public final Color GREEN_FRAME = new Color(100, 240, 100);
	public final Color RED_FRAME = new Color(255, 0, 0);
	/**
	 * A fully transparent 16x16 cursor built in the constructor; setting it on a component makes
	 * the pointer invisible there.
	 */
	public final Cursor BLANK_CURSOR;
	
	/***** FONTS ********************/
	public final Font FONT_STANDARD;
	/**
	 * All seven fonts are blank finals, so both branches of the constructor's font block must
	 * assign every one of them or the class will not compile.
	 */
	public final Font FONT_STANDARD_B;
	public final Font FONT_STPANEL;
	public final Font FONT_HTML;
	public final Font FONT_HTML_B;
	public final Font FONT_HINT;
	public final Font FONT_HINT_B;
	
	/***** MIXED ELEMENTS ***********/
	public final BufferedImage G_ELE_MAINICO;
	
	/***** MAP ELEMENTS *************/
	public final BufferedImage G_MAP_GROUNDBASE;
	/**
	 * Map tiles; all are PNG files except the two B variants, which are JPEG and so carry no alpha
	 * channel and draw fully opaque.
	 */
	public final BufferedImage G_MAP_GROUNDBASEB;
	public final BufferedImage G_MAP_GROUNDGGW;
	public final BufferedImage G_MAP_GROUNDGWG;
	public final BufferedImage G_MAP_GROUNDGWW;
	public final BufferedImage G_MAP_GROUNDWGG;
	public final BufferedImage G_MAP_GROUNDWGW;
	public final BufferedImage G_MAP_GROUNDWWG;
	public final BufferedImage G_MAP_GROUNDWWW;
	public final BufferedImage G_MAP_WATERBASE;
	public final BufferedImage G_MAP_WATERBASEB;
	public final BufferedImage G_MAP_WATERGGG;
	public final BufferedImage G_MAP_WATERGGW;
	public final BufferedImage G_MAP_WATERGWG;
	public final BufferedImage G_MAP_WATERGWW;
	public final BufferedImage G_MAP_WATERWGG;
	public final BufferedImage G_MAP_WATERWGW;
	public final BufferedImage G_MAP_WATERWWG;
	public final BufferedImage G_MAP_FORESTNNN;
	public final BufferedImage G_MAP_FORESTTNN;
	public final BufferedImage G_MAP_FORESTTTN;
	public final BufferedImage G_MAP_FORESTNNT;
	public final BufferedImage G_MAP_DECORG1;
	public final BufferedImage G_MAP_DECORG2;
	public final BufferedImage G_MAP_DECORG3;
	public final BufferedImage G_MAP_DECORG4;
	public final BufferedImage G_MAP_FISH;
	
	/***** BACKGROUND ELEMENTS ******/
	public final BufferedImage G_BCK_GAMEBCKGRND; 
	/**
	 * Background images come from img/background; several use an uppercase .JPG extension that
	 * must match the packaged file name exactly.
	 */
	public final BufferedImage G_BCK_MAINBCKGRND; 
	public final BufferedImage G_BCK_MAINBCKGRNDST;
	public final BufferedImage G_BCK_DESKATOP2;
	public final BufferedImage G_BCK_WAREHOUSE;
	public final BufferedImage G_BCK_ZABITEDECHAMI;
	public final BufferedImage G_BCK_MARIAN_S1;
	public final BufferedImage G_BCK_MARIAN_S2;
	public final BufferedImage G_BCK_MARIAN_S3;
	public final BufferedImage G_BCK_KUFER_KRYSTYNY;
	public final BufferedImage G_BCK_PGR;
	public final BufferedImage G_BCK_CLUB;
	
	/**
	 * Shape overlays loaded from the files whose names end in Shadow.png in img/background.
	 */
	public final BufferedImage G_BCK_SEEDSHAPE;
	public final BufferedImage G_BCK_HORSESHAPE;
	public final BufferedImage G_BCK_MARKETSHAPE;
	public final BufferedImage G_BCK_GATESHAPE;
	public final BufferedImage G_BCK_PAPERSHAPE;
	public final BufferedImage G_BCK_CHICKENSHAPE;
	public final BufferedImage G_BCK_KUFERKRYSTSHAPE;
	public final BufferedImage G_BCK_HOUSEDOORSHAPE;
	public final BufferedImage G_BCK_CLUBDOORSHAPE;
	public final BufferedImage G_BCK_CLUBSHACKSHAPE;
	public final BufferedImage G_BCK_CLUBBOARDSHAPE;
	public final BufferedImage G_BCK_CLUBCHESTSHAPE;
	
	/**
	 * Three field backgrounds, all JPEG.
	 */
	public final BufferedImage G_BCK_POLE_ROWNINA;
	public final BufferedImage G_BCK_POLE_LAS;
	public final BufferedImage G_BCK_POLE_SPEC;
	
	public final BufferedImage G_BCK_CHICKEN_ROOM;
	
	public final BufferedImage G_BCK_CHARSHEET;
	
	/***** ELEMENTS *****************/
	public final BufferedImage G_ELE_CPLAYER_LU;
	/**
	 * Four player markers read from the zjaj*.png files, one per pair of letters in the file name.
	 */
	public final BufferedImage G_ELE_CPLAYER_LD;
	public final BufferedImage G_ELE_CPLAYER_RU;
	public final BufferedImage G_ELE_CPLAYER_RD;
	public final BufferedImage G_ELE_VDESKA;
	public final BufferedImage G_ELE_HDESKA;
	public final BufferedImage G_ELE_ROGI;
	public final BufferedImage G_ELE_PBGRADIENT;
	public final BufferedImage G_ELE_QUEST;
	public final BufferedImage G_ELE_QUEST_RND;
	public final BufferedImage G_ELE_TUTORIALNORM;
	public final BufferedImage G_ELE_TUTORIALFOCUS;
	public final BufferedImage G_ELE_ROZBLYSK;
	public final BufferedImage G_ELE_ROZBLYSK_RECT;
	public final BufferedImage G_ELE_MAPNUMBERS;
	public final BufferedImage G_ELE_DARKLINE;
	public final BufferedImage G_ELE_EMPTYLINE;
	public final BufferedImage G_ELE_GOSPOD_NRM;
	public final BufferedImage G_ELE_GOSPOD_DIS;
	public final BufferedImage G_ELE_GOSPOD_SEL;
	public final BufferedImage G_ELE_POLE_FLD;
	public final BufferedImage G_ELE_POLE_FRS;
	public final BufferedImage G_ELE_ADMIN_ICO;
	public final BufferedImage G_ELE_MAPA_ICO;
	public final BufferedImage G_ELE_KOPERTA_ICO;
	public final BufferedImage G_ELE_KOPERTA_ROZB_ICO;
	public final BufferedImage G_ELE_MINIMAP_BACKGR;
	public final BufferedImage G_ELE_KARTA_TLO;
	public final BufferedImage G_ELE_SKRZYNKA;
	public final BufferedImage G_ELE_MONETA;
	public final BufferedImage G_ELE_KLUB_ICO;
	public final BufferedImage G_ELE_WYKR_ICO;
	public final BufferedImage G_ELE_WYKR_ROZB_ICO;
	public final BufferedImage G_ELE_WYKR_CURSOR;
	public final BufferedImage G_ELE_WYKR_ROZB_CURSOR;
	public final BufferedImage G_ELE_WYKR_ROZBMALY_CURSOR;
	public final BufferedImage G_ELE_CLOSING_X;
	public final BufferedImage G_ELE_LOGOUT_ICO;
	public final BufferedImage G_ELE_ACCOUNT_ICO;
	public final BufferedImage G_ELE_NCHAT_ICO;
	public final BufferedImage G_ELE_ARENA_ICO;
	public final BufferedImage G_ELE_ARENA_HL_ICO;
	public final BufferedImage G_ELE_ADVENTURE_ICO;
	public final BufferedImage G_ELE_ADVENTURE_HL_ICO;
	public final BufferedImage G_ELE_OK;
	public final BufferedImage G_ELE_CANCEL;
	public final BufferedImage G_ELE_SHADOWUNDER;
	public final BufferedImage G_ELE_WH_STRZALKA_LEWO;
	public final BufferedImage G_ELE_WH_STRZALKA_PRAWO;
	public final BufferedImage G_ELE_WH_STRZALKA_LEWO_DIS;
	public final BufferedImage G_ELE_WH_STRZALKA_PRAWO_DIS;
	public final BufferedImage G_ELE_STRZALKA_LEWO_DLG_EN;
	public final BufferedImage G_ELE_STRZALKA_LEWO_DLG_DIS;
	public final BufferedImage G_ELE_STRZALKA_PRAWO_DLG_EN;
	public final BufferedImage G_ELE_STRZALKA_PRAWO_DLG_DIS;
	public final BufferedImage G_ELE_STRZALKA_LEWO_RPG_1;
	public final BufferedImage G_ELE_STRZALKA_LEWO_RPG_2;
	public final BufferedImage G_ELE_STRZALKA_PRAWO_RPG_1;
	public final BufferedImage G_ELE_STRZALKA_PRAWO_RPG_2;
	public final BufferedImage G_ELE_INFOBTN_RPG;
	public final BufferedImage G_ELE_SKILBTN_RPG;
	public final BufferedImage G_ELE_STRZALKA_LEWO;
	public final BufferedImage G_ELE_STRZALKA_PRAWO;
	public final BufferedImage G_ELE_STRZALKA_GORA;
	public final BufferedImage G_ELE_FI_PUSTY;
	public final BufferedImage G_ELE_FI_LOPATA;
	public final BufferedImage G_ELE_FI_BUDUJ;
	public final BufferedImage G_ELE_FI_ZBIERAJP;
	public final BufferedImage G_ELE_FI_ZBIERAJ;
	public final BufferedImage G_ELE_FI_ZASIEJP;
	public final BufferedImage G_ELE_FI_ZASIEJ;
	public final BufferedImage G_ELE_WORKING;
	
	/**
	 * Two customer variants, each with a plain, a shadow (_SH) and a highlight (_HL) image; the
	 * accessors getCustomerSprite, getCustomerSpriteSh and getCustomerSpriteHL select among them
	 * by number 0 or 1.
	 */
	public final BufferedImage G_ELE_CUSTOMER0;
	public final BufferedImage G_ELE_CUSTOMER1;
	public final BufferedImage G_ELE_CUSTOMER0_SH;
	public final BufferedImage G_ELE_CUSTOMER1_SH;
	public final BufferedImage G_ELE_CUSTOMER0_HL;
	public final BufferedImage G_ELE_CUSTOMER1_HL;

	public final BufferedImage G_ELE_KONTRANSPORT;
	public final BufferedImage G_ELE_SMALLCHARSHEET;
	public final BufferedImage G_ELE_HINT;
	public final BufferedImage G_ELE_MAPHEADS;
	
	/***** RPG FILES ****************/
	public final BufferedImage G_RPG_WEAPON_1;
	/**
	 * Equipment images in three grades; getRpgItemImage(int, RpgItemType) picks the field by grade
	 * 1..3 and slot type.
	 */
	public final BufferedImage G_RPG_HEAD_1;
	public final BufferedImage G_RPG_BODY_1;
	public final BufferedImage G_RPG_LEGS_1;
	public final BufferedImage G_RPG_FEET_1;
	public final BufferedImage G_RPG_HANDS_1;
	public final BufferedImage G_RPG_WEAPON_2;
	public final BufferedImage G_RPG_HEAD_2;
	public final BufferedImage G_RPG_BODY_2;
	public final BufferedImage G_RPG_LEGS_2;
	public final BufferedImage G_RPG_FEET_2;
	public final BufferedImage G_RPG_HANDS_2;
	public final BufferedImage G_RPG_WEAPON_3;
	public final BufferedImage G_RPG_HEAD_3;
	public final BufferedImage G_RPG_BODY_3;
	public final BufferedImage G_RPG_LEGS_3;
	public final BufferedImage G_RPG_FEET_3;
	public final BufferedImage G_RPG_HANDS_3;
	public final BufferedImage G_RPG_DISABLED_CROSS;
	
	/**
	 * Splash and character portraits; getRpgCharPicture maps PvpParticipType values onto the four
	 * G_RPG_I_ images.
	 */
	public final BufferedImage G_RPG_PVPSPLASH_1;
	public final BufferedImage G_RPG_PVPSPLASH_2;
	public final BufferedImage G_RPG_PVPSPLASH_3;
	public final BufferedImage G_RPG_I_ROLNIK;
	public final BufferedImage G_RPG_I_TURYSTA;
	public final BufferedImage G_RPG_I_URZEDNIK;
	public final BufferedImage G_RPG_I_KLIENT;
	
	/**
	 * Skill icons; getRpgSkillImage maps skill ids 1 and 101..104 onto the five G_RPG_S_ images.
	 */
	public final BufferedImage G_RPG_SKILLLEVEL;
	public final BufferedImage G_RPG_S_SOCIAL;
	public final BufferedImage G_RPG_S_PATAK;
	public final BufferedImage G_RPG_S_PDEF;
	public final BufferedImage G_RPG_S_PCRATE;
	public final BufferedImage G_RPG_S_PCDEF;
	
	/***** ITEMS DATABASE ***********/
	public final BufferedImage G_ITM_W_MARCHEW;
    /**
     * The W images answer getItemImageW for ids 1..7 only.
     */
    public final BufferedImage G_ITM_W_KURKI;
    public final BufferedImage G_ITM_W_ZBOZE;
    public final BufferedImage G_ITM_W_OGORKI;
    public final BufferedImage G_ITM_W_JAGODY;
    public final BufferedImage G_ITM_W_TRUSKAWKI;
    public final BufferedImage G_ITM_W_PODGRZYBKI;
	/**
	 * The M images answer getItemImageM for ids 1..37, 100..104 and 10000.
	 */
	public final BufferedImage G_ITM_M_MARCHEW;
    public final BufferedImage G_ITM_M_KURKI;
	public final BufferedImage G_ITM_M_ZBOZE;
	public final BufferedImage G_ITM_M_OGORKI;
	public final BufferedImage G_ITM_M_JAGODY;
	public final BufferedImage G_ITM_M_TRUSKAWKI;
	public final BufferedImage G_ITM_M_PODGRZYBKI;
	public final BufferedImage G_ITM_M_POMIDORY;
	public final BufferedImage G_ITM_M_WRZOS;
	public final BufferedImage G_ITM_M_RZODKIEW;
	public final BufferedImage G_ITM_M_PURCHAWKA;
	public final BufferedImage G_ITM_M_PRZENICA;
	public final BufferedImage G_ITM_M_CZARNYBEZ;
	public final BufferedImage G_ITM_M_CEBULE;
	public final BufferedImage G_ITM_M_JEZYNY;
	public final BufferedImage G_ITM_M_SZPINAK;
	public final BufferedImage G_ITM_M_KOZAKI;
	public final BufferedImage G_ITM_M_KONICZYNA;
	public final BufferedImage G_ITM_M_PAPROC;
	public final BufferedImage G_ITM_M_KALAFIOR;
	public final BufferedImage G_ITM_M_MUCHOMOR;
	public final BufferedImage G_ITM_M_ZIEMNIAKI;
	public final BufferedImage G_ITM_M_RYDZE;
	public final BufferedImage G_ITM_M_BURAKI;
	public final BufferedImage G_ITM_M_ZOLEDZIE;
	public final BufferedImage G_ITM_M_JABLKA;
	public final BufferedImage G_ITM_M_BOROWKA;
	public final BufferedImage G_ITM_M_DYNIA;
	public final BufferedImage G_ITM_M_GASKA;
	public final BufferedImage G_ITM_M_MALINA;
	public final BufferedImage G_ITM_M_JALOWIEC;
	public final BufferedImage G_ITM_M_SZCZAW;
	public final BufferedImage G_ITM_M_OPIENKA;
	public final BufferedImage G_ITM_M_SLONECZNIK;
	public final BufferedImage G_ITM_M_GLOG;
	public final BufferedImage G_ITM_M_MIRABELKA;
	public final BufferedImage G_ITM_M_OLASKOWY;
	public final BufferedImage G_ITM_M_MAKA;
	public final BufferedImage G_ITM_M_SUSZOWOCE;
	public final BufferedImage G_ITM_M_SUSZGRZYBY;
	public final BufferedImage G_ITM_M_PRZYSMAK;
	public final BufferedImage G_ITM_M_DESTYLAT;
	public final BufferedImage G_ITM_M_EXP;
	public final BufferedImage G_ITM_M_ZLOTO;
	
	/***** ITEMS ********************/
	public final BufferedImage G_ITM_PODL_PLAIN;
	/**
	 * Field-state images read from img/items; no accessor in this class selects them, so callers
	 * use the fields directly.
	 */
	public final BufferedImage G_ITM_PODL_FOREST;
	public final BufferedImage G_ITM_POLE_KAMIEN;
	public final BufferedImage G_ITM_PIEN_DRZEWA;
	public final BufferedImage G_ITM_KUPA_SMIECI;
	
	/**
	 * Each crop has three images read from files with the suffixes F1, F2 and F0; the groups below
	 * follow the same pattern for every crop name.
	 */
	public final BufferedImage G_ITM_F1_MARCHEW;
    public final BufferedImage G_ITM_F2_MARCHEW;
    public final BufferedImage G_ITM_F0_MARCHEW;
    
    public final BufferedImage G_ITM_F1_ZYTO;
    public final BufferedImage G_ITM_F2_ZYTO;
    public final BufferedImage G_ITM_F0_ZYTO;
    
    public final BufferedImage G_ITM_F1_KURKI;
    public final BufferedImage G_ITM_F2_KURKI;
    public final BufferedImage G_ITM_F0_KURKI;
    
    public final BufferedImage G_ITM_F1_OGOREK;
    public final BufferedImage G_ITM_F2_OGOREK;
    public final BufferedImage G_ITM_F0_OGOREK;
    
    public final BufferedImage G_ITM_F1_JAGODY;
    public final BufferedImage G_ITM_F2_JAGODY;
    public final BufferedImage G_ITM_F0_JAGODY;
    
    public final BufferedImage G_ITM_F1_TRUSKAWKI;
    public final BufferedImage G_ITM_F2_TRUSKAWKI;
    public final BufferedImage G_ITM_F0_TRUSKAWKI;
    
    public final BufferedImage G_ITM_F1_PODGRZYB;
    public final BufferedImage G_ITM_F2_PODGRZYB;
    public final BufferedImage G_ITM_F0_PODGRZYB;
    
    public final BufferedImage G_ITM_F1_POMIDOR;
    public final BufferedImage G_ITM_F2_POMIDOR;
    public final BufferedImage G_ITM_F0_POMIDOR;

    public final BufferedImage G_ITM_F1_WRZOS;
    public final BufferedImage G_ITM_F2_WRZOS;
    public final BufferedImage G_ITM_F0_WRZOS;

    public final BufferedImage G_ITM_F1_RZODKIEW;
    public final BufferedImage G_ITM_F2_RZODKIEW;
    public final BufferedImage G_ITM_F0_RZODKIEW;

    public final BufferedImage G_ITM_F1_PURCHAWKI;
    public final BufferedImage G_ITM_F2_PURCHAWKI;
    public final BufferedImage G_ITM_F0_PURCHAWKI;

    public final BufferedImage G_ITM_F1_PSZENICA;
    public final BufferedImage G_ITM_F2_PSZENICA;
    public final BufferedImage G_ITM_F0_PSZENICA;

    public final BufferedImage G_ITM_F1_BEZ;
    public final BufferedImage G_ITM_F2_BEZ;
    public final BufferedImage G_ITM_F0_BEZ;

    public final BufferedImage G_ITM_F1_CEBULE;
    public final BufferedImage G_ITM_F2_CEBULE;
    public final BufferedImage G_ITM_F0_CEBULE;

    public final BufferedImage G_ITM_F1_JEZYNY;
    public final BufferedImage G_ITM_F2_JEZYNY;
    public final BufferedImage G_ITM_F0_JEZYNY;

    public final BufferedImage G_ITM_F1_SZPINAK;
    public final BufferedImage G_ITM_F2_SZPINAK;
    public final BufferedImage G_ITM_F0_SZPINAK;

    public final BufferedImage G_ITM_F1_KOZAKI;
    public final BufferedImage G_ITM_F2_KOZAKI;
    public final BufferedImage G_ITM_F0_KOZAKI;

    public final BufferedImage G_ITM_F1_KONICZYNA;
    public final BufferedImage G_ITM_F2_KONICZYNA;
    public final BufferedImage G_ITM_F0_KONICZYNA;

    public final BufferedImage G_ITM_F1_PAPROC;
    public final BufferedImage G_ITM_F2_PAPROC;
    public final BufferedImage G_ITM_F0_PAPROC;

    public final BufferedImage G_ITM_F1_KALAFIOR;
    public final BufferedImage G_ITM_F2_KALAFIOR;
    public final BufferedImage G_ITM_F0_KALAFIOR;

    public final BufferedImage G_ITM_F1_MUCHOMOR;
    public final BufferedImage G_ITM_F2_MUCHOMOR;
    public final BufferedImage G_ITM_F0_MUCHOMOR;

    public final BufferedImage G_ITM_F1_ZIEMNIAKI;
    public final BufferedImage G_ITM_F2_ZIEMNIAKI;
    public final BufferedImage G_ITM_F0_ZIEMNIAKI;

    public final BufferedImage G_ITM_F1_RYDZE;
    public final BufferedImage G_ITM_F2_RYDZE;
    public final BufferedImage G_ITM_F0_RYDZE;

    public final BufferedImage G_ITM_F1_BURAKI;
    public final BufferedImage G_ITM_F2_BURAKI;
    public final BufferedImage G_ITM_F0_BURAKI;

    public final BufferedImage G_ITM_F1_ZOLEDZIE;
    public final BufferedImage G_ITM_F2_ZOLEDZIE;
    public final BufferedImage G_ITM_F0_ZOLEDZIE;

    public final BufferedImage G_ITM_F1_JABLKA;
    public final BufferedImage G_ITM_F2_JABLKA;
    public final BufferedImage G_ITM_F0_JABLKA;

    public final BufferedImage G_ITM_F1_BOROWKA;
    public final BufferedImage G_ITM_F2_BOROWKA;
    public final BufferedImage G_ITM_F0_BOROWKA;

    public final BufferedImage G_ITM_F1_DYNIA;
    public final BufferedImage G_ITM_F2_DYNIA;
    public final BufferedImage G_ITM_F0_DYNIA;

    public final BufferedImage G_ITM_F1_GASKA;
    public final BufferedImage G_ITM_F2_GASKA;
    public final BufferedImage G_ITM_F0_GASKA;

    public final BufferedImage G_ITM_F1_MALINY;
    public final BufferedImage G_ITM_F2_MALINY;
    public final BufferedImage G_ITM_F0_MALINY;

    public final BufferedImage G_ITM_F1_JALOWIEC;
    public final BufferedImage G_ITM_F2_JALOWIEC;
    public final BufferedImage G_ITM_F0_JALOWIEC;

    public final BufferedImage G_ITM_F1_SZCZAW;
    public final BufferedImage G_ITM_F2_SZCZAW;
    public final BufferedImage G_ITM_F0_SZCZAW;

    public final BufferedImage G_ITM_F1_OPIENKA;
    public final BufferedImage G_ITM_F2_OPIENKA;
    public final BufferedImage G_ITM_F0_OPIENKA;

    public final BufferedImage G_ITM_F1_SLONECZNIK;
    public final BufferedImage G_ITM_F2_SLONECZNIK;
    public final BufferedImage G_ITM_F0_SLONECZNIK;

    public final BufferedImage G_ITM_F1_GLOG;
    public final BufferedImage G_ITM_F2_GLOG;
    public final BufferedImage G_ITM_F0_GLOG;

    public final BufferedImage G_ITM_F1_MIRABELKA;
    public final BufferedImage G_ITM_F2_MIRABELKA;
    public final BufferedImage G_ITM_F0_MIRABELKA;

    public final BufferedImage G_ITM_F1_OLASKOWY;
    public final BufferedImage G_ITM_F2_OLASKOWY;
    public final BufferedImage G_ITM_F0_OLASKOWY;
	
    /***** BUILDINGS ****************/
    public final BufferedImage G_BLD_MLYN;
    /**
     * Building images chosen by getBuildingImage for ids 1..4.
     */
    public final BufferedImage G_BLD_SUSZARNIA;
    public final BufferedImage G_BLD_PRZETWORNIA;
    public final BufferedImage G_BLD_DESTYLARNIA;
    
	/**
	 * Reads everything in one pass; any IOException from a single file aborts the whole
	 * construction and is handled by getInstance(). A file missing from the classpath makes
	 * getResource return null, and ImageIO.read then throws IllegalArgumentException, which is not
	 * an IOException and so is not caught by getInstance(). A file no registered reader can decode
	 * yields a null field without any exception.
	 */
	private GameResources() throws IOException
	{
		// A new TYPE_INT_ARGB image starts with every pixel zero, which is fully transparent, so
		// no drawing is needed to get an invisible cursor.
		BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		// Hotspot (0, 0) is the top-left pixel. Toolkit.createCustomCursor throws
		// HeadlessException when there is no display, so this constructor cannot run in a headless
		// JVM.
		BLANK_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "blank cursor");
		
		Color base = Color.DARK_GRAY;
	    // Copies the RGB of DARK_GRAY (64, 64, 64) and sets alpha 128, so drawing with it over a
	    // component roughly halves its visibility in gray.
	    COLOR_DISABLED = new Color(base.getRed(), base.getGreen(), base.getBlue(), 128);
		
		// ClassLoader.getResource resolves names from the classpath root, so every path below has
		// no leading slash; adding one would make the lookups fail.
		ClassLoader classLoader = this.getClass().getClassLoader();
		Font baseFont = null;
	 
		// When a base font is present, all seven fonts are derived from it at 11, 12 or 13 points
		// and the font is registered with the local graphics environment so Swing can find it by
		// name.
		if (baseFont != null)
		{
			FONT_STANDARD = baseFont.deriveFont(Font.PLAIN, 11f);
			FONT_STANDARD_B = baseFont.deriveFont(Font.BOLD, 11f);
			
			FONT_STPANEL = baseFont.deriveFont(Font.PLAIN, 11f);
			FONT_HTML = baseFont.deriveFont(Font.PLAIN, 13f);
			FONT_HTML_B = baseFont.deriveFont(Font.PLAIN, 13f);
			FONT_HINT = baseFont.deriveFont(Font.PLAIN, 12f);
			FONT_HINT_B = baseFont.deriveFont(Font.PLAIN, 12f);
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.registerFont(baseFont);
		}
		else
		{
			// Otherwise each font is created by family name at the same sizes, pairing a plain and
			// a bold style for the standard, HTML and hint fonts.
			FONT_STANDARD = new Font("Tahoma", Font.PLAIN, 11);
			FONT_STANDARD_B = new Font("Tahoma", Font.BOLD, 11);
			
			FONT_STPANEL = new Font("Arial", Font.PLAIN, 11);
			
			FONT_HTML = new Font("Dialog", Font.PLAIN, 13);
			FONT_HTML_B = new Font("Dialog", Font.BOLD, 13);
			FONT_HINT = new Font("Arial", Font.PLAIN, 12);
			FONT_HINT_B = new Font("Arial", Font.BOLD, 12);
		}
		
		// Images are read synchronously here, so the first getInstance() call blocks until every
		// file below has been decoded.
		G_ELE_MAINICO = ImageIO.read(classLoader.getResource("img/elements/ikona.png"));

		// Each map tile is looked up by exact path; renaming a file in img/map requires changing
		// the matching string here.
		G_MAP_GROUNDBASE = ImageIO.read(classLoader.getResource("img/map/GroundBase.png"));
		G_MAP_GROUNDBASEB = ImageIO.read(classLoader.getResource("img/map/GroundBaseB.jpg"));
		G_MAP_GROUNDGGW = ImageIO.read(classLoader.getResource("img/map/GroundGGW.png"));
		G_MAP_GROUNDGWG = ImageIO.read(classLoader.getResource("img/map/GroundGWG.png"));
		G_MAP_GROUNDGWW = ImageIO.read(classLoader.getResource("img/map/GroundGWW.png"));
		G_MAP_GROUNDWGG = ImageIO.read(classLoader.getResource("img/map/GroundWGG.png"));
		G_MAP_GROUNDWGW = ImageIO.read(classLoader.getResource("img/map/GroundWGW.png"));
		G_MAP_GROUNDWWG = ImageIO.read(classLoader.getResource("img/map/GroundWWG.png"));
		G_MAP_GROUNDWWW = ImageIO.read(classLoader.getResource("img/map/GroundWWW.png"));
		G_MAP_WATERBASE = ImageIO.read(classLoader.getResource("img/map/WaterBase.png"));
		G_MAP_WATERBASEB = ImageIO.read(classLoader.getResource("img/map/WaterBaseB.jpg"));
		G_MAP_WATERGGG = ImageIO.read(classLoader.getResource("img/map/WaterGGG.png"));
		G_MAP_WATERGGW = ImageIO.read(classLoader.getResource("img/map/WaterGGW.png"));
		G_MAP_WATERGWG = ImageIO.read(classLoader.getResource("img/map/WaterGWG.png"));
		G_MAP_WATERGWW = ImageIO.read(classLoader.getResource("img/map/WaterGWW.png"));
		G_MAP_WATERWGG = ImageIO.read(classLoader.getResource("img/map/WaterWGG.png"));
		G_MAP_WATERWGW = ImageIO.read(classLoader.getResource("img/map/WaterWGW.png"));
		G_MAP_WATERWWG = ImageIO.read(classLoader.getResource("img/map/WaterWWG.png"));
		// The forest fields read files whose names end in 2.png, so the field name and the file
		// name differ by that suffix.
		G_MAP_FORESTNNN = ImageIO.read(classLoader.getResource("img/map/ForestNNN2.png"));
		G_MAP_FORESTTNN = ImageIO.read(classLoader.getResource("img/map/ForestTNN2.png"));
		G_MAP_FORESTTTN = ImageIO.read(classLoader.getResource("img/map/ForestTTN2.png"));
		G_MAP_FORESTNNT = ImageIO.read(classLoader.getResource("img/map/ForestNNT2.png"));
		G_MAP_DECORG1 = ImageIO.read(classLoader.getResource("img/map/DecorG1.png"));
		G_MAP_DECORG2 = ImageIO.read(classLoader.getResource("img/map/DecorG2.png"));
		G_MAP_DECORG3 = ImageIO.read(classLoader.getResource("img/map/DecorG3.png"));
		G_MAP_DECORG4 = ImageIO.read(classLoader.getResource("img/map/DecorG4.png"));
		G_MAP_FISH = ImageIO.read(classLoader.getResource("img/map/fish.png"));
		
		// From here the backgrounds are read in declaration order; the order has no effect on the
		// result because no image below depends on another, except the customer highlights further
		// down.
		G_BCK_GAMEBCKGRND = ImageIO.read(classLoader.getResource("img/background/gameBackground.jpg"));
		// Classpath lookups inside a jar are case-sensitive, so the uppercase .JPG here must match
		// the packaged file exactly even if a development file system ignores case.
		G_BCK_MAINBCKGRND = ImageIO.read(classLoader.getResource("img/background/deski12s.JPG"));
		G_BCK_MAINBCKGRNDST = ImageIO.read(classLoader.getResource("img/background/deski12sStare.JPG"));
		G_BCK_DESKATOP2 = ImageIO.read(classLoader.getResource("img/background/deskaTop2.JPG"));
		G_BCK_WAREHOUSE = ImageIO.read(classLoader.getResource("img/background/warehouse.jpg"));
		G_BCK_ZABITEDECHAMI = ImageIO.read(classLoader.getResource("img/background/zabiteDechami.jpg"));
		G_BCK_MARIAN_S1 = ImageIO.read(classLoader.getResource("img/background/marianSC1.png"));
		G_BCK_MARIAN_S2 = ImageIO.read(classLoader.getResource("img/background/marianSC2.png"));
		G_BCK_MARIAN_S3 = ImageIO.read(classLoader.getResource("img/background/marianSC3.png"));
		G_BCK_KUFER_KRYSTYNY = ImageIO.read(classLoader.getResource("img/background/kuferKryst.png"));
		G_BCK_PGR = ImageIO.read(classLoader.getResource("img/background/gospodarstwo2.jpg"));
		G_BCK_CLUB = ImageIO.read(classLoader.getResource("img/background/klub.jpg"));
		
		// Shape overlays are PNG so their transparent regions survive; a JPEG here would lose the
		// alpha channel.
		G_BCK_SEEDSHAPE = ImageIO.read(classLoader.getResource("img/background/sklepShadow.png"));
		G_BCK_HORSESHAPE = ImageIO.read(classLoader.getResource("img/background/konShadow.png"));
		G_BCK_MARKETSHAPE = ImageIO.read(classLoader.getResource("img/background/targShadow.png"));
		G_BCK_GATESHAPE = ImageIO.read(classLoader.getResource("img/background/furtkaShadow.png"));
		G_BCK_PAPERSHAPE = ImageIO.read(classLoader.getResource("img/background/gazetaShadow.png"));
		G_BCK_CHICKENSHAPE = ImageIO.read(classLoader.getResource("img/background/kurnikShadow.png"));
		G_BCK_KUFERKRYSTSHAPE = ImageIO.read(classLoader.getResource("img/background/kuferKrystShadow.png"));
		G_BCK_HOUSEDOORSHAPE = ImageIO.read(classLoader.getResource("img/background/drzwiDomShadow.png"));
		G_BCK_CLUBDOORSHAPE = ImageIO.read(classLoader.getResource("img/background/klubDrzwiShadow.png"));
		G_BCK_CLUBSHACKSHAPE = ImageIO.read(classLoader.getResource("img/background/klubWorekShadow.png"));
		G_BCK_CLUBBOARDSHAPE = ImageIO.read(classLoader.getResource("img/background/klubTablShadow.png"));
		G_BCK_CLUBCHESTSHAPE = ImageIO.read(classLoader.getResource("img/background/klubKuferShadow.png"));
		
		G_BCK_POLE_ROWNINA = ImageIO.read(classLoader.getResource("img/background/poleRownina.jpg"));
		G_BCK_POLE_LAS = ImageIO.read(classLoader.getResource("img/background/poleLas.jpg"));
		G_BCK_POLE_SPEC = ImageIO.read(classLoader.getResource("img/background/poleSpec.jpg"));
		
		G_BCK_CHICKEN_ROOM = ImageIO.read(classLoader.getResource("img/background/kurnik.jpg"));
		
		G_BCK_CHARSHEET = ImageIO.read(classLoader.getResource("img/background/charsheet.jpg"));
		
		// Player marker images; the letter pairs in the field names and in the file names differ,
		// so the mapping is fixed only by these four lines.
		G_ELE_CPLAYER_LU = ImageIO.read(classLoader.getResource("img/elements/zjajLG.png"));
		G_ELE_CPLAYER_LD = ImageIO.read(classLoader.getResource("img/elements/zjajLD.png"));
		G_ELE_CPLAYER_RU = ImageIO.read(classLoader.getResource("img/elements/zjajPG.png"));
		G_ELE_CPLAYER_RD = ImageIO.read(classLoader.getResource("img/elements/zjajPD.png"));
		G_ELE_VDESKA = ImageIO.read(classLoader.getResource("img/elements/deska_vmx.JPG"));
		G_ELE_HDESKA = ImageIO.read(classLoader.getResource("img/elements/deska_hmx.JPG"));
		G_ELE_ROGI = ImageIO.read(classLoader.getResource("img/elements/rogi.png"));
		G_ELE_PBGRADIENT = ImageIO.read(classLoader.getResource("img/elements/pb_gradient.png"));
		G_ELE_QUEST = ImageIO.read(classLoader.getResource("img/elements/quest.png"));
		G_ELE_QUEST_RND = ImageIO.read(classLoader.getResource("img/elements/questrnd.png"));
		G_ELE_TUTORIALNORM = ImageIO.read(classLoader.getResource("img/elements/tutorialNormal.png"));
		G_ELE_TUTORIALFOCUS = ImageIO.read(classLoader.getResource("img/elements/tutorialFocused.png"));
		G_ELE_ROZBLYSK = ImageIO.read(classLoader.getResource("img/elements/rozblysk.png"));
		G_ELE_ROZBLYSK_RECT = ImageIO.read(classLoader.getResource("img/elements/rozblyskKwadrat.png"));
		G_ELE_MAPNUMBERS = ImageIO.read(classLoader.getResource("img/elements/Numbers.png"));
		G_ELE_DARKLINE = ImageIO.read(classLoader.getResource("img/elements/line200dark.jpg"));
		// Unlike the other elements, this one is read from img/background rather than
		// img/elements.
		G_ELE_EMPTYLINE = ImageIO.read(classLoader.getResource("img/background/empty.png"));
		G_ELE_GOSPOD_NRM = ImageIO.read(classLoader.getResource("img/elements/gospodarstwoNorm.png"));
		G_ELE_GOSPOD_DIS = ImageIO.read(classLoader.getResource("img/elements/gospodarstwoDisabled.png"));
		G_ELE_GOSPOD_SEL = ImageIO.read(classLoader.getResource("img/elements/gospodarstwoSelected.png"));
		G_ELE_POLE_FLD = ImageIO.read(classLoader.getResource("img/elements/poleUpr.png"));
		G_ELE_POLE_FRS = ImageIO.read(classLoader.getResource("img/elements/poleUprF.png"));
		G_ELE_ADMIN_ICO = ImageIO.read(classLoader.getResource("img/elements/oko.png"));
		G_ELE_MAPA_ICO = ImageIO.read(classLoader.getResource("img/elements/mapaico.png"));
		G_ELE_KOPERTA_ICO = ImageIO.read(classLoader.getResource("img/elements/kopertaico.png"));
		G_ELE_KOPERTA_ROZB_ICO = ImageIO.read(classLoader.getResource("img/elements/kopertarozblysk.png"));
		G_ELE_MINIMAP_BACKGR = ImageIO.read(classLoader.getResource("img/elements/mapBackgr.jpg"));
		G_ELE_KARTA_TLO = ImageIO.read(classLoader.getResource("img/elements/kartaTloM.png"));
		G_ELE_SKRZYNKA = ImageIO.read(classLoader.getResource("img/elements/skrzynka.png"));
		G_ELE_MONETA = ImageIO.read(classLoader.getResource("img/elements/moneta.png"));
		G_ELE_KLUB_ICO = ImageIO.read(classLoader.getResource("img/elements/klubico.png"));
		G_ELE_WYKR_ICO = ImageIO.read(classLoader.getResource("img/elements/wykrywNorm.png"));
		G_ELE_WYKR_ROZB_ICO = ImageIO.read(classLoader.getResource("img/elements/wykrywPodsw.png"));
		// These three images are only loaded here; turning them into actual Cursor objects, as
		// done for BLANK_CURSOR, is left to their users.
		G_ELE_WYKR_CURSOR = ImageIO.read(classLoader.getResource("img/elements/wykrywNormCursor.png"));
		G_ELE_WYKR_ROZB_CURSOR = ImageIO.read(classLoader.getResource("img/elements/wykrywPodswCursor.png"));
		G_ELE_WYKR_ROZBMALY_CURSOR = ImageIO.read(classLoader.getResource("img/elements/wykrywPodswLowCursor.png"));
		G_ELE_CLOSING_X = ImageIO.read(classLoader.getResource("img/elements/closingX.jpg"));
		G_ELE_LOGOUT_ICO = ImageIO.read(classLoader.getResource("img/elements/logout.png"));
		G_ELE_ACCOUNT_ICO = ImageIO.read(classLoader.getResource("img/elements/account.png"));
		G_ELE_NCHAT_ICO = ImageIO.read(classLoader.getResource("img/elements/nightchat.png"));
		G_ELE_ARENA_ICO = ImageIO.read(classLoader.getResource("img/elements/szukg_ico.png"));
		G_ELE_ARENA_HL_ICO = ImageIO.read(classLoader.getResource("img/elements/szukg_hl_ico.png"));
		G_ELE_ADVENTURE_ICO = ImageIO.read(classLoader.getResource("img/elements/adventure_ico.png"));
		G_ELE_ADVENTURE_HL_ICO = ImageIO.read(classLoader.getResource("img/elements/adventure_hl_ico.png"));
		G_ELE_OK = ImageIO.read(classLoader.getResource("img/elements/jestok.png"));
		G_ELE_CANCEL = ImageIO.read(classLoader.getResource("img/elements/zakaz.png"));
		G_ELE_SHADOWUNDER = ImageIO.read(classLoader.getResource("img/elements/shadowUnder.png"));
		G_ELE_WH_STRZALKA_LEWO = ImageIO.read(classLoader.getResource("img/elements/StrzalkaWHLewo.png"));
		G_ELE_WH_STRZALKA_PRAWO = ImageIO.read(classLoader.getResource("img/elements/StrzalkaWHPrawo.png"));
		G_ELE_WH_STRZALKA_LEWO_DIS = ImageIO.read(classLoader.getResource("img/elements/StrzalkaWHLewoDis.png"));
		G_ELE_WH_STRZALKA_PRAWO_DIS = ImageIO.read(classLoader.getResource("img/elements/StrzalkaWHPrawoDis.png"));
		G_ELE_STRZALKA_LEWO = ImageIO.read(classLoader.getResource("img/elements/strzalkaLewo.png"));
		G_ELE_STRZALKA_PRAWO = ImageIO.read(classLoader.getResource("img/elements/strzalkaPrawo.png"));
		G_ELE_STRZALKA_GORA = ImageIO.read(classLoader.getResource("img/elements/strzalkaGora.png"));
		G_ELE_STRZALKA_LEWO_DLG_EN = ImageIO.read(classLoader.getResource("img/elements/strzDialogLewo.jpg"));
		G_ELE_STRZALKA_LEWO_DLG_DIS = ImageIO.read(classLoader.getResource("img/elements/strzDialogLewoN.jpg"));
		G_ELE_STRZALKA_PRAWO_DLG_EN = ImageIO.read(classLoader.getResource("img/elements/strzDialogPrawo.jpg"));
		G_ELE_STRZALKA_PRAWO_DLG_DIS = ImageIO.read(classLoader.getResource("img/elements/strzDialogPrawoN.jpg"));
		G_ELE_STRZALKA_LEWO_RPG_1 = ImageIO.read(classLoader.getResource("img/elements/leftsh1.png"));
		G_ELE_STRZALKA_LEWO_RPG_2 = ImageIO.read(classLoader.getResource("img/elements/leftsh2.png"));
		G_ELE_STRZALKA_PRAWO_RPG_1 = ImageIO.read(classLoader.getResource("img/elements/rightsh1.png"));
		G_ELE_STRZALKA_PRAWO_RPG_2 = ImageIO.read(classLoader.getResource("img/elements/rightsh2.png"));
		G_ELE_INFOBTN_RPG = ImageIO.read(classLoader.getResource("img/elements/infoSheetBtn.png"));
		G_ELE_SKILBTN_RPG = ImageIO.read(classLoader.getResource("img/elements/skillSheetBtn.png"));
		G_ELE_FI_PUSTY = ImageIO.read(classLoader.getResource("img/elements/FIPusty.png"));
		G_ELE_FI_LOPATA = ImageIO.read(classLoader.getResource("img/elements/FILopata.png"));
		G_ELE_FI_BUDUJ = ImageIO.read(classLoader.getResource("img/elements/FIBuduj.png"));
		G_ELE_FI_ZBIERAJP = ImageIO.read(classLoader.getResource("img/elements/FIZbierajP.png"));
		G_ELE_FI_ZBIERAJ = ImageIO.read(classLoader.getResource("img/elements/FIZbieraj.png"));
		G_ELE_FI_ZASIEJP = ImageIO.read(classLoader.getResource("img/elements/FIZasiejP.png"));
		G_ELE_FI_ZASIEJ = ImageIO.read(classLoader.getResource("img/elements/FIZasiej.png"));
		G_ELE_WORKING = ImageIO.read(classLoader.getResource("img/elements/working.png"));
		// The plain and shadow customer images are read before the highlights because the
		// highlights are computed from the plain ones.
		G_ELE_CUSTOMER0 = ImageIO.read(classLoader.getResource("img/elements/customer0.png"));
		G_ELE_CUSTOMER1 = ImageIO.read(classLoader.getResource("img/elements/customer1.png"));
		G_ELE_CUSTOMER0_SH = ImageIO.read(classLoader.getResource("img/elements/customer0s.png"));
		G_ELE_CUSTOMER1_SH = ImageIO.read(classLoader.getResource("img/elements/customer1s.png"));
		
		// Must stay after the reads of G_ELE_CUSTOMER0 and G_ELE_CUSTOMER1: Java forbids reading a
		// blank final field before it is assigned, and if ImageIO returned null for the source,
		// createYellowShape would throw NullPointerException on getWidth().
		G_ELE_CUSTOMER0_HL = createYellowShape(G_ELE_CUSTOMER0);
		G_ELE_CUSTOMER1_HL = createYellowShape(G_ELE_CUSTOMER1);

		// Remaining UI elements; MapHeadsTr.png and hint.png are PNG, the small character sheet is
		// JPEG.
		G_ELE_KONTRANSPORT = ImageIO.read(classLoader.getResource("img/elements/kon_transport.png"));
		G_ELE_SMALLCHARSHEET = ImageIO.read(classLoader.getResource("img/elements/smallcharsheet.jpg"));
		G_ELE_HINT = ImageIO.read(classLoader.getResource("img/elements/hint.png"));
		G_ELE_MAPHEADS = ImageIO.read(classLoader.getResource("img/elements/MapHeadsTr.png"));
		
		// Equipment files follow the pattern <slot><grade>.png, with hat, body, pants, boots and
		// gloves standing for the HEAD, BODY, LEGS, FEET and HANDS fields.
		G_RPG_WEAPON_1 = ImageIO.read(classLoader.getResource("img/rpg/weapon1.png"));
		G_RPG_HEAD_1 = ImageIO.read(classLoader.getResource("img/rpg/hat1.png"));
		G_RPG_BODY_1 = ImageIO.read(classLoader.getResource("img/rpg/body1.png"));
		G_RPG_LEGS_1 = ImageIO.read(classLoader.getResource("img/rpg/pants1.png"));
		G_RPG_FEET_1 = ImageIO.read(classLoader.getResource("img/rpg/boots1.png"));
		G_RPG_HANDS_1 = ImageIO.read(classLoader.getResource("img/rpg/gloves1.png"));
		G_RPG_WEAPON_2 = ImageIO.read(classLoader.getResource("img/rpg/weapon2.png"));
		G_RPG_HEAD_2 = ImageIO.read(classLoader.getResource("img/rpg/hat2.png"));
		G_RPG_BODY_2 = ImageIO.read(classLoader.getResource("img/rpg/body2.png"));
		G_RPG_LEGS_2 = ImageIO.read(classLoader.getResource("img/rpg/pants2.png"));
		G_RPG_FEET_2 = ImageIO.read(classLoader.getResource("img/rpg/boots2.png"));
		G_RPG_HANDS_2 = ImageIO.read(classLoader.getResource("img/rpg/gloves2.png"));
		G_RPG_WEAPON_3 = ImageIO.read(classLoader.getResource("img/rpg/weapon3.png"));
		G_RPG_HEAD_3 = ImageIO.read(classLoader.getResource("img/rpg/hat3.png"));
		G_RPG_BODY_3 = ImageIO.read(classLoader.getResource("img/rpg/body3.png"));
		G_RPG_LEGS_3 = ImageIO.read(classLoader.getResource("img/rpg/pants3.png"));
		G_RPG_FEET_3 = ImageIO.read(classLoader.getResource("img/rpg/boots3.png"));
		G_RPG_HANDS_3 = ImageIO.read(classLoader.getResource("img/rpg/gloves3.png"));
		// Marker, splash and portrait images for the PvP screens, all PNG.
		G_RPG_DISABLED_CROSS = ImageIO.read(classLoader.getResource("img/rpg/disabledPlayerMark.png"));
		G_RPG_PVPSPLASH_1 = ImageIO.read(classLoader.getResource("img/rpg/pvpsplash1.png"));
		G_RPG_PVPSPLASH_2 = ImageIO.read(classLoader.getResource("img/rpg/pvpsplash2.png"));
		G_RPG_PVPSPLASH_3 = ImageIO.read(classLoader.getResource("img/rpg/pvpsplash3.png"));
		G_RPG_I_ROLNIK = ImageIO.read(classLoader.getResource("img/rpg/pvprolnik.png"));
		G_RPG_I_TURYSTA = ImageIO.read(classLoader.getResource("img/rpg/pvpturysta.png"));
		G_RPG_I_URZEDNIK = ImageIO.read(classLoader.getResource("img/rpg/pvpurzednik.png"));
		G_RPG_I_KLIENT = ImageIO.read(classLoader.getResource("img/rpg/pvpklient.png"));
		
		// Skill level indicator and the five skill icons returned by getRpgSkillImage.
		G_RPG_SKILLLEVEL = ImageIO.read(classLoader.getResource("img/rpg/slevel.png"));
		G_RPG_S_SOCIAL = ImageIO.read(classLoader.getResource("img/rpg/skillCSocial.png"));
		G_RPG_S_PATAK = ImageIO.read(classLoader.getResource("img/rpg/skillPAtak.png"));
		G_RPG_S_PDEF = ImageIO.read(classLoader.getResource("img/rpg/skillPDef.png"));
		G_RPG_S_PCRATE = ImageIO.read(classLoader.getResource("img/rpg/skillPCRate.png"));
		G_RPG_S_PCDEF = ImageIO.read(classLoader.getResource("img/rpg/skillPCDef.png"));
		
		// W item images, one per id 1..7 in getItemImageW.
		G_ITM_W_MARCHEW = ImageIO.read(classLoader.getResource("img/items/marchewkiW.png"));
		G_ITM_W_KURKI = ImageIO.read(classLoader.getResource("img/items/kurkiW.png"));
		G_ITM_W_ZBOZE = ImageIO.read(classLoader.getResource("img/items/zbozeW.png"));
		G_ITM_W_OGORKI = ImageIO.read(classLoader.getResource("img/items/ogorkiW.png"));
		G_ITM_W_JAGODY = ImageIO.read(classLoader.getResource("img/items/jagodyW.png"));
		G_ITM_W_TRUSKAWKI = ImageIO.read(classLoader.getResource("img/items/truskawkiW.png"));
		G_ITM_W_PODGRZYBKI = ImageIO.read(classLoader.getResource("img/items/podgrzybkiW.png"));

		// M item images in the same order as their ids in getItemImageM, 1 through 37.
		G_ITM_M_MARCHEW = ImageIO.read(classLoader.getResource("img/items/marchewkiM.png"));
		G_ITM_M_KURKI = ImageIO.read(classLoader.getResource("img/items/kurkiM.png"));
		G_ITM_M_ZBOZE = ImageIO.read(classLoader.getResource("img/items/zbozeM.png"));
		G_ITM_M_OGORKI = ImageIO.read(classLoader.getResource("img/items/ogorkiM.png"));
		G_ITM_M_JAGODY = ImageIO.read(classLoader.getResource("img/items/jagodyM.png"));
		G_ITM_M_TRUSKAWKI = ImageIO.read(classLoader.getResource("img/items/truskawkiM.png"));
		G_ITM_M_PODGRZYBKI = ImageIO.read(classLoader.getResource("img/items/podgrzybkiM.png"));
		G_ITM_M_POMIDORY = ImageIO.read(classLoader.getResource("img/items/pomidoryM.png"));
		G_ITM_M_WRZOS = ImageIO.read(classLoader.getResource("img/items/wrzosM.png"));
		G_ITM_M_RZODKIEW = ImageIO.read(classLoader.getResource("img/items/rzodkiewkaM.png"));
		G_ITM_M_PURCHAWKA = ImageIO.read(classLoader.getResource("img/items/purchawkaM.png"));
		G_ITM_M_PRZENICA = ImageIO.read(classLoader.getResource("img/items/przenicaM.png"));
		G_ITM_M_CZARNYBEZ = ImageIO.read(classLoader.getResource("img/items/czarnybezM.png"));
		G_ITM_M_CEBULE = ImageIO.read(classLoader.getResource("img/items/cebuleM.png"));
		G_ITM_M_JEZYNY = ImageIO.read(classLoader.getResource("img/items/jezynyM.png"));
		G_ITM_M_SZPINAK = ImageIO.read(classLoader.getResource("img/items/szpinakM.png"));
		G_ITM_M_KOZAKI = ImageIO.read(classLoader.getResource("img/items/kozakiM.png"));
		G_ITM_M_KONICZYNA = ImageIO.read(classLoader.getResource("img/items/koniczynaM.png"));
		G_ITM_M_PAPROC = ImageIO.read(classLoader.getResource("img/items/paprocM.png"));
		G_ITM_M_KALAFIOR = ImageIO.read(classLoader.getResource("img/items/kalafiorM.png"));
		G_ITM_M_MUCHOMOR = ImageIO.read(classLoader.getResource("img/items/muchomorM.png"));
		G_ITM_M_ZIEMNIAKI = ImageIO.read(classLoader.getResource("img/items/ziemniakiM.png"));
		G_ITM_M_RYDZE = ImageIO.read(classLoader.getResource("img/items/rydzeM.png"));
		G_ITM_M_BURAKI = ImageIO.read(classLoader.getResource("img/items/burakiM.png"));
		G_ITM_M_ZOLEDZIE = ImageIO.read(classLoader.getResource("img/items/zoledzieM.png"));
		G_ITM_M_JABLKA = ImageIO.read(classLoader.getResource("img/items/jablkaM.png"));
		G_ITM_M_BOROWKA = ImageIO.read(classLoader.getResource("img/items/borowkaM.png"));
		G_ITM_M_DYNIA = ImageIO.read(classLoader.getResource("img/items/dyniaM.png"));
		G_ITM_M_GASKA = ImageIO.read(classLoader.getResource("img/items/gaskaM.png"));
		G_ITM_M_MALINA = ImageIO.read(classLoader.getResource("img/items/malinaM.png"));
		G_ITM_M_JALOWIEC = ImageIO.read(classLoader.getResource("img/items/jalowiecM.png"));
		G_ITM_M_SZCZAW = ImageIO.read(classLoader.getResource("img/items/szczawM.png"));
		G_ITM_M_OPIENKA = ImageIO.read(classLoader.getResource("img/items/opienkaM.png"));
		G_ITM_M_SLONECZNIK = ImageIO.read(classLoader.getResource("img/items/slonecznikM.png"));
		G_ITM_M_GLOG = ImageIO.read(classLoader.getResource("img/items/glogM.png"));
		G_ITM_M_MIRABELKA = ImageIO.read(classLoader.getResource("img/items/mirabelkaM.png"));
		G_ITM_M_OLASKOWY = ImageIO.read(classLoader.getResource("img/items/olaskowyM.png"));
		
		// These seven use ids 100..104 and 10000 in getItemImageM; G_ITM_M_EXP has no id there.
		G_ITM_M_MAKA = ImageIO.read(classLoader.getResource("img/items/makaM.png"));
		G_ITM_M_SUSZOWOCE = ImageIO.read(classLoader.getResource("img/items/suszowoceM.png"));
		G_ITM_M_SUSZGRZYBY = ImageIO.read(classLoader.getResource("img/items/suszgrzybyM.png"));
		G_ITM_M_PRZYSMAK = ImageIO.read(classLoader.getResource("img/items/przysmakM.png"));
		G_ITM_M_DESTYLAT = ImageIO.read(classLoader.getResource("img/items/destylatM.png"));
		G_ITM_M_EXP = ImageIO.read(classLoader.getResource("img/items/expM.png"));
		G_ITM_M_ZLOTO = ImageIO.read(classLoader.getResource("img/items/zlotoM.png"));
		
		// Field obstacle and ground images used as plain fields.
		G_ITM_PODL_PLAIN = ImageIO.read(classLoader.getResource("img/items/podlPlain.png"));
		G_ITM_PODL_FOREST = ImageIO.read(classLoader.getResource("img/items/podlForest.png"));
		G_ITM_POLE_KAMIEN = ImageIO.read(classLoader.getResource("img/items/poleKamien.png"));
		G_ITM_PIEN_DRZEWA = ImageIO.read(classLoader.getResource("img/items/pienDrzewa.png"));
		G_ITM_KUPA_SMIECI = ImageIO.read(classLoader.getResource("img/items/stertaGruzu.png"));
		
		// Every crop's triplet is read in the order F1, F2, F0, though the order of reads does not
		// matter since none depends on another.
		G_ITM_F1_MARCHEW = ImageIO.read(classLoader.getResource("img/items/marchewkiF1.png"));
		G_ITM_F2_MARCHEW = ImageIO.read(classLoader.getResource("img/items/marchewkiF2.png"));
		G_ITM_F0_MARCHEW = ImageIO.read(classLoader.getResource("img/items/marchewkiF0.png"));
		
		G_ITM_F1_ZYTO = ImageIO.read(classLoader.getResource("img/items/zytoF1.png"));
		G_ITM_F2_ZYTO = ImageIO.read(classLoader.getResource("img/items/zytoF2.png"));
		G_ITM_F0_ZYTO = ImageIO.read(classLoader.getResource("img/items/zytoF0.png"));
		
		G_ITM_F1_KURKI = ImageIO.read(classLoader.getResource("img/items/kurkiF1.png"));
		G_ITM_F2_KURKI = ImageIO.read(classLoader.getResource("img/items/kurkiF2.png"));
		G_ITM_F0_KURKI = ImageIO.read(classLoader.getResource("img/items/kurkiF0.png"));
		
		G_ITM_F1_OGOREK = ImageIO.read(classLoader.getResource("img/items/ogorekF1.png"));
		G_ITM_F2_OGOREK = ImageIO.read(classLoader.getResource("img/items/ogorekF2.png"));
		G_ITM_F0_OGOREK = ImageIO.read(classLoader.getResource("img/items/ogorekF0.png"));
		
		G_ITM_F1_JAGODY = ImageIO.read(classLoader.getResource("img/items/jagodyF1.png"));
		G_ITM_F2_JAGODY = ImageIO.read(classLoader.getResource("img/items/jagodyF2.png"));
		G_ITM_F0_JAGODY = ImageIO.read(classLoader.getResource("img/items/jagodyF0.png"));
		
		G_ITM_F1_TRUSKAWKI = ImageIO.read(classLoader.getResource("img/items/truskawkiF1.png"));
		G_ITM_F2_TRUSKAWKI = ImageIO.read(classLoader.getResource("img/items/truskawkiF2.png"));
		G_ITM_F0_TRUSKAWKI = ImageIO.read(classLoader.getResource("img/items/truskawkiF0.png"));
		
		G_ITM_F1_PODGRZYB = ImageIO.read(classLoader.getResource("img/items/podgrzybkiF1.png"));
		G_ITM_F2_PODGRZYB = ImageIO.read(classLoader.getResource("img/items/podgrzybkiF2.png"));
		G_ITM_F0_PODGRZYB = ImageIO.read(classLoader.getResource("img/items/podgrzybkiF0.png"));
		
		G_ITM_F1_POMIDOR = ImageIO.read(classLoader.getResource("img/items/pomidoryF1.png"));
		G_ITM_F2_POMIDOR = ImageIO.read(classLoader.getResource("img/items/pomidoryF2.png"));
		G_ITM_F0_POMIDOR = ImageIO.read(classLoader.getResource("img/items/pomidoryF0.png"));
		
		G_ITM_F1_WRZOS = ImageIO.read(classLoader.getResource("img/items/wrzosF1.png"));
		G_ITM_F2_WRZOS = ImageIO.read(classLoader.getResource("img/items/wrzosF2.png"));
		G_ITM_F0_WRZOS = ImageIO.read(classLoader.getResource("img/items/wrzosF0.png"));
		
		G_ITM_F1_RZODKIEW = ImageIO.read(classLoader.getResource("img/items/rzodkiewF1.png"));
		G_ITM_F2_RZODKIEW = ImageIO.read(classLoader.getResource("img/items/rzodkiewF2.png"));
		G_ITM_F0_RZODKIEW = ImageIO.read(classLoader.getResource("img/items/rzodkiewF0.png"));
		
		G_ITM_F1_PURCHAWKI = ImageIO.read(classLoader.getResource("img/items/purchawkiF1.png"));
		G_ITM_F2_PURCHAWKI = ImageIO.read(classLoader.getResource("img/items/purchawkiF2.png"));
		G_ITM_F0_PURCHAWKI = ImageIO.read(classLoader.getResource("img/items/purchawkiF0.png"));
		
		G_ITM_F1_PSZENICA = ImageIO.read(classLoader.getResource("img/items/pszenicaF1.png"));
		G_ITM_F2_PSZENICA = ImageIO.read(classLoader.getResource("img/items/pszenicaF2.png"));
		G_ITM_F0_PSZENICA = ImageIO.read(classLoader.getResource("img/items/pszenicaF0.png"));
		
		G_ITM_F1_BEZ = ImageIO.read(classLoader.getResource("img/items/bezF1.png"));
		G_ITM_F2_BEZ = ImageIO.read(classLoader.getResource("img/items/bezF2.png"));
		G_ITM_F0_BEZ = ImageIO.read(classLoader.getResource("img/items/bezF0.png"));
		
		G_ITM_F1_CEBULE = ImageIO.read(classLoader.getResource("img/items/cebuleF1.png"));
		G_ITM_F2_CEBULE = ImageIO.read(classLoader.getResource("img/items/cebuleF2.png"));
		G_ITM_F0_CEBULE = ImageIO.read(classLoader.getResource("img/items/cebuleF0.png"));
		
		G_ITM_F1_JEZYNY = ImageIO.read(classLoader.getResource("img/items/jezynyF1.png"));
		G_ITM_F2_JEZYNY = ImageIO.read(classLoader.getResource("img/items/jezynyF2.png"));
		G_ITM_F0_JEZYNY = ImageIO.read(classLoader.getResource("img/items/jezynyF0.png"));
		
		G_ITM_F1_SZPINAK = ImageIO.read(classLoader.getResource("img/items/szpinakF1.png"));
		G_ITM_F2_SZPINAK = ImageIO.read(classLoader.getResource("img/items/szpinakF2.png"));
		G_ITM_F0_SZPINAK = ImageIO.read(classLoader.getResource("img/items/szpinakF0.png"));

		G_ITM_F1_KOZAKI = ImageIO.read(classLoader.getResource("img/items/kozakiF1.png"));
		G_ITM_F2_KOZAKI = ImageIO.read(classLoader.getResource("img/items/kozakiF2.png"));
		G_ITM_F0_KOZAKI = ImageIO.read(classLoader.getResource("img/items/kozakiF0.png"));

		G_ITM_F1_KONICZYNA = ImageIO.read(classLoader.getResource("img/items/koniczynaF1.png"));
		G_ITM_F2_KONICZYNA = ImageIO.read(classLoader.getResource("img/items/koniczynaF2.png"));
		G_ITM_F0_KONICZYNA = ImageIO.read(classLoader.getResource("img/items/koniczynaF0.png"));

		G_ITM_F1_PAPROC = ImageIO.read(classLoader.getResource("img/items/paprocF1.png"));
		G_ITM_F2_PAPROC = ImageIO.read(classLoader.getResource("img/items/paprocF2.png"));
		G_ITM_F0_PAPROC = ImageIO.read(classLoader.getResource("img/items/paprocF0.png"));

		G_ITM_F1_KALAFIOR = ImageIO.read(classLoader.getResource("img/items/kalafiorF1.png"));
		G_ITM_F2_KALAFIOR = ImageIO.read(classLoader.getResource("img/items/kalafiorF2.png"));
		G_ITM_F0_KALAFIOR = ImageIO.read(classLoader.getResource("img/items/kalafiorF0.png"));

		G_ITM_F1_MUCHOMOR = ImageIO.read(classLoader.getResource("img/items/muchomorF1.png"));
		G_ITM_F2_MUCHOMOR = ImageIO.read(classLoader.getResource("img/items/muchomorF2.png"));
		G_ITM_F0_MUCHOMOR = ImageIO.read(classLoader.getResource("img/items/muchomorF0.png"));

		G_ITM_F1_ZIEMNIAKI = ImageIO.read(classLoader.getResource("img/items/ziemniakiF1.png"));
		G_ITM_F2_ZIEMNIAKI = ImageIO.read(classLoader.getResource("img/items/ziemniakiF2.png"));
		G_ITM_F0_ZIEMNIAKI = ImageIO.read(classLoader.getResource("img/items/ziemniakiF0.png"));

		G_ITM_F1_RYDZE = ImageIO.read(classLoader.getResource("img/items/rydzeF1.png"));
		G_ITM_F2_RYDZE = ImageIO.read(classLoader.getResource("img/items/rydzeF2.png"));
		G_ITM_F0_RYDZE = ImageIO.read(classLoader.getResource("img/items/rydzeF0.png"));

		G_ITM_F1_BURAKI = ImageIO.read(classLoader.getResource("img/items/burakiF1.png"));
		G_ITM_F2_BURAKI = ImageIO.read(classLoader.getResource("img/items/burakiF2.png"));
		G_ITM_F0_BURAKI = ImageIO.read(classLoader.getResource("img/items/burakiF0.png"));

		G_ITM_F1_ZOLEDZIE = ImageIO.read(classLoader.getResource("img/items/zoledzieF1.png"));
		G_ITM_F2_ZOLEDZIE = ImageIO.read(classLoader.getResource("img/items/zoledzieF2.png"));
		G_ITM_F0_ZOLEDZIE = ImageIO.read(classLoader.getResource("img/items/zoledzieF0.png"));

		G_ITM_F1_JABLKA = ImageIO.read(classLoader.getResource("img/items/jablkaF1.png"));
		G_ITM_F2_JABLKA = ImageIO.read(classLoader.getResource("img/items/jablkaF2.png"));
		G_ITM_F0_JABLKA = ImageIO.read(classLoader.getResource("img/items/jablkaF0.png"));

		G_ITM_F1_BOROWKA = ImageIO.read(classLoader.getResource("img/items/borowkaF1.png"));
		G_ITM_F2_BOROWKA = ImageIO.read(classLoader.getResource("img/items/borowkaF2.png"));
		G_ITM_F0_BOROWKA = ImageIO.read(classLoader.getResource("img/items/borowkaF0.png"));

		G_ITM_F1_DYNIA = ImageIO.read(classLoader.getResource("img/items/dyniaF1.png"));
		G_ITM_F2_DYNIA = ImageIO.read(classLoader.getResource("img/items/dyniaF2.png"));
		G_ITM_F0_DYNIA = ImageIO.read(classLoader.getResource("img/items/dyniaF0.png"));

		G_ITM_F1_GASKA = ImageIO.read(classLoader.getResource("img/items/gaskaF1.png"));
		G_ITM_F2_GASKA = ImageIO.read(classLoader.getResource("img/items/gaskaF2.png"));
		G_ITM_F0_GASKA = ImageIO.read(classLoader.getResource("img/items/gaskaF0.png"));

		G_ITM_F1_MALINY = ImageIO.read(classLoader.getResource("img/items/malinyF1.png"));
		G_ITM_F2_MALINY = ImageIO.read(classLoader.getResource("img/items/malinyF2.png"));
		G_ITM_F0_MALINY = ImageIO.read(classLoader.getResource("img/items/malinyF0.png"));

		G_ITM_F1_JALOWIEC = ImageIO.read(classLoader.getResource("img/items/jalowiecF1.png"));
		G_ITM_F2_JALOWIEC = ImageIO.read(classLoader.getResource("img/items/jalowiecF2.png"));
		G_ITM_F0_JALOWIEC = ImageIO.read(classLoader.getResource("img/items/jalowiecF0.png"));

		G_ITM_F1_SZCZAW = ImageIO.read(classLoader.getResource("img/items/szczawF1.png"));
		G_ITM_F2_SZCZAW = ImageIO.read(classLoader.getResource("img/items/szczawF2.png"));
		G_ITM_F0_SZCZAW = ImageIO.read(classLoader.getResource("img/items/szczawF0.png"));

		G_ITM_F1_OPIENKA = ImageIO.read(classLoader.getResource("img/items/opienkaF1.png"));
		G_ITM_F2_OPIENKA = ImageIO.read(classLoader.getResource("img/items/opienkaF2.png"));
		G_ITM_F0_OPIENKA = ImageIO.read(classLoader.getResource("img/items/opienkaF0.png"));

		G_ITM_F1_SLONECZNIK = ImageIO.read(classLoader.getResource("img/items/slonecznikF1.png"));
		G_ITM_F2_SLONECZNIK = ImageIO.read(classLoader.getResource("img/items/slonecznikF2.png"));
		G_ITM_F0_SLONECZNIK = ImageIO.read(classLoader.getResource("img/items/slonecznikF0.png"));

		G_ITM_F1_GLOG = ImageIO.read(classLoader.getResource("img/items/glogF1.png"));
		G_ITM_F2_GLOG = ImageIO.read(classLoader.getResource("img/items/glogF2.png"));
		G_ITM_F0_GLOG = ImageIO.read(classLoader.getResource("img/items/glogF0.png"));

		G_ITM_F1_MIRABELKA = ImageIO.read(classLoader.getResource("img/items/mirabelkaF1.png"));
		G_ITM_F2_MIRABELKA = ImageIO.read(classLoader.getResource("img/items/mirabelkaF2.png"));
		G_ITM_F0_MIRABELKA = ImageIO.read(classLoader.getResource("img/items/mirabelkaF0.png"));

		G_ITM_F1_OLASKOWY = ImageIO.read(classLoader.getResource("img/items/olaskowyF1.png"));
		G_ITM_F2_OLASKOWY = ImageIO.read(classLoader.getResource("img/items/olaskowyF2.png"));
		G_ITM_F0_OLASKOWY = ImageIO.read(classLoader.getResource("img/items/olaskowyF0.png"));
		
		// Buildings are read last; their order matches ids 1..4 in getBuildingImage.
		G_BLD_MLYN = ImageIO.read(classLoader.getResource("img/buildings/mlyn.png"));
		G_BLD_SUSZARNIA = ImageIO.read(classLoader.getResource("img/buildings/suszarnia.png"));
		G_BLD_PRZETWORNIA = ImageIO.read(classLoader.getResource("img/buildings/przetwornia.png"));
		G_BLD_DESTYLARNIA = ImageIO.read(classLoader.getResource("img/buildings/destylarnia.png"));
	}
	
	/**
	 * Builds a same-sized silhouette of src: every pixel with any opacity becomes yellow (255,
	 * 255, 70) at half of its original alpha, and every fully transparent pixel stays transparent.
	 * The result is a new image; src is only read.
	 */
	private static BufferedImage createYellowShape(BufferedImage src)
	{
		// TYPE_INT_ARGB starts all zero, so pixels the loop skips remain fully transparent without
		// an explicit write.
		BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		// Visits every pixel, column by column; cost is width times height getRGB calls plus one
		// setRGB per opaque pixel.
		for(int x = 0; x < src.getWidth(); x++)
		{
			for(int y= 0; y < src.getHeight(); y++)
			{
				// getRGB returns the pixel in default sRGB ARGB form regardless of the source
				// image type, so alpha is always in the top byte even for images with other
				// layouts.
				int color = src.getRGB(x, y);
				// The shift is arithmetic and copies the sign bit, so the mask is needed: for
				// 0xFF336699, color >> 24 is 0xFFFFFFFF and & 0xFF gives 255.
				int alpha = (color >> 24) & 0xFF;
				
				// Zero-alpha pixels are skipped so the outline follows only the visible shape of
				// src.
				if (alpha != 0)
				{
					// Integer division halves the alpha: 255 becomes 127, 100 becomes 50 and 1
					// becomes 0, so barely visible edge pixels end up fully transparent in the
					// result.
					Color c = new Color(255, 255, 70, alpha / 2);
					img.setRGB(x, y, c.getRGB());
				}
			}
		}
		
		// For an image of width or height zero the loops do nothing and an equally sized empty
		// image is returned.
		return img;
	}
	
	/**
	 * Builds the object on the first call and returns the cached one afterwards. Returns null when
	 * loading fails with an IOException, so callers must check the result; because _instance stays
	 * null in that case, the next call tries the whole load again.
	 */
	public static GameResources getInstance()
	{
		// The null check and assignment are not synchronized, so two threads arriving here
		// together may each run the constructor.
		if (_instance == null)
		{
			try
			{
				_instance = new GameResources();
			}
			catch (IOException e)
			{
				// Logs a fixed message at SEVERE and prints the stack trace to standard error; the
				// exception itself is not rethrown.
				_log.severe("Failed to read resources!!");
				e.printStackTrace();
				// A partially built object is never stored, because the assignment above happens
				// only after the constructor returns.
				return null;
			}
		}
		
		// The same object is returned until remove() clears it.
		return _instance;
	}
	
	/**
	 * Maps building ids 1..4 to their images; any other id, including 0 and negatives, gets
	 * G_ELE_CLOSING_X so callers always receive a loaded image.
	 */
	public BufferedImage getBuildingImage(int id)
	{
		switch(id)
		{
			case 1:
				return G_BLD_MLYN;
			case 2:
				return G_BLD_SUSZARNIA;
			case 3:
				return G_BLD_PRZETWORNIA;
			case 4:
				return G_BLD_DESTYLARNIA;
		}
		
		// Reached for every id outside 1..4, e.g. getBuildingImage(5) returns G_ELE_CLOSING_X.
		return G_ELE_CLOSING_X;
	}

	/**
	 * Returns the plain sprite for customer 0 or 1; any other number falls back to customer 0, so
	 * getCustomerSprite(7) equals getCustomerSprite(0).
	 */
	public BufferedImage getCustomerSprite(int nr)
	{
		switch(nr)
		{
			case 0:
				return G_ELE_CUSTOMER0;
			case 1:
				return G_ELE_CUSTOMER1;
		}
		
		// Fallback for numbers other than 0 and 1.
		return G_ELE_CUSTOMER0;
	}
	
	/**
	 * Same selection as getCustomerSprite but returns the yellow silhouettes made by
	 * createYellowShape in the constructor, so both share the dimensions of the plain sprites.
	 */
	public BufferedImage getCustomerSpriteHL(int nr)
	{
		switch(nr)
		{
			case 0:
				return G_ELE_CUSTOMER0_HL;
			case 1:
				return G_ELE_CUSTOMER1_HL;
		}
		
		// Numbers other than 0 and 1 fall back to the highlight of customer 0.
		return G_ELE_CUSTOMER0_HL;
	}
	
	/**
	 * Same selection rule for the shadow images; unknown numbers get the shadow of customer 0.
	 */
	public BufferedImage getCustomerSpriteSh(int nr)
	{
		switch(nr)
		{
			case 0:
				return G_ELE_CUSTOMER0_SH;
			case 1:
				return G_ELE_CUSTOMER1_SH;
		}
		
		return G_ELE_CUSTOMER0_SH;
	}
	
	/**
	 * Maps W item ids 1..7 to their images; any other id returns the id 1 image, so an unknown id
	 * still draws as a valid item rather than failing.
	 */
	public BufferedImage getItemImageW(int id)
	{
		switch(id)
		{
			case 1:
				return G_ITM_W_MARCHEW;
			case 2:
				return G_ITM_W_KURKI;
			case 3:
				return G_ITM_W_ZBOZE;
			case 4:
				return G_ITM_W_OGORKI;
			case 5:
				return G_ITM_W_JAGODY;
			case 6:
				return G_ITM_W_TRUSKAWKI;
			case 7:
				return G_ITM_W_PODGRZYBKI;
		}
		
		// Fallback for ids outside 1..7, e.g. 8 or 0.
		return G_ITM_W_MARCHEW;
	}
	
	/**
	 * Delegates to the grade/type overload; a null item throws NullPointerException on getGrade().
	 */
	public BufferedImage getRpgItemImage(RpgItem item)
	{
		return getRpgItemImage(item.getGrade(), item.getType());
	}

	/**
	 * Chooses a portrait for a PvP participant type; any enum value not listed below gets the
	 * Player portrait.
	 */
	public BufferedImage getRpgCharPicture(PvpParticipType type)
	{
		// Switching on an enum reference throws NullPointerException when type is null, so callers
		// must pass a value.
		switch(type)
		{
			case Player:
				return G_RPG_I_ROLNIK;
			case NpcCustomer:
				return G_RPG_I_KLIENT;
			case NpcOfficial:
				return G_RPG_I_URZEDNIK;
			case NpcTourist:
				return G_RPG_I_TURYSTA;
		}

		// Reached only for enum values not handled by the cases above, since each listed case
		// returns.
		return G_RPG_I_ROLNIK;
	}
	
	/**
	 * Maps skill ids 1 and 101..104 to icons; every other id, including 0 and 100, gets the id 1
	 * icon through the default branch.
	 */
	public BufferedImage getRpgSkillImage(int skillId)
	{
		// The initial null is always overwritten because the switch has a default branch.
		BufferedImage src = null;
		
		switch (skillId)
		{
			case 1:
				src = G_RPG_S_SOCIAL;
				break;
			case 101:
				src = G_RPG_S_PATAK;
				break;
			case 102:
				src = G_RPG_S_PDEF;
				break;
			case 103:
				src = G_RPG_S_PCRATE;
				break;
			case 104:
				src = G_RPG_S_PCDEF;
				break;
			// Unknown skill ids are shown with the social icon rather than null.
			default:
				src = G_RPG_S_SOCIAL;
				break;
		}
		
		return src;
	}
	
	/**
	 * Picks equipment art by grade and slot. Grades 1, 2 and 3 each use their own set; a NONE type
	 * returns null in any of those grades; a grade outside 1..3, or a type value not listed in a
	 * grade's switch, returns G_ELE_CANCEL. Example: (2, HEAD) gives G_RPG_HEAD_2, (4, HEAD) gives
	 * G_ELE_CANCEL, (1, NONE) gives null.
	 */
	public BufferedImage getRpgItemImage(int grade, RpgItemType type)
	{
		// The grade is tested before the type is inspected, so a null type only throws
		// NullPointerException when grade is 1, 2 or 3.
		if (grade == 1)
		{
			switch(type)
			{
				// Null here means "nothing to draw"; callers drawing the result must handle it,
				// unlike the fallback images elsewhere in this class.
				case NONE: return null;
				case WEAPON: return G_RPG_WEAPON_1;
				case HEAD: return G_RPG_HEAD_1;
				case BODY: return G_RPG_BODY_1;
				case LEGS: return G_RPG_LEGS_1;
				case FEET: return G_RPG_FEET_1;
				case HANDS: return G_RPG_HANDS_1;
			}
		}
		else if (grade == 2)
		{
			switch(type)
			{
				case NONE: return null;
				case WEAPON: return G_RPG_WEAPON_2;
				case HEAD: return G_RPG_HEAD_2;
				case BODY: return G_RPG_BODY_2;
				case LEGS: return G_RPG_LEGS_2;
				case FEET: return G_RPG_FEET_2;
				case HANDS: return G_RPG_HANDS_2;
			}
		}
		else if (grade == 3)
		{
			switch(type)
			{
				case NONE: return null;
				case WEAPON: return G_RPG_WEAPON_3;
				case HEAD: return G_RPG_HEAD_3;
				case BODY: return G_RPG_BODY_3;
				case LEGS: return G_RPG_LEGS_3;
				case FEET: return G_RPG_FEET_3;
				case HANDS: return G_RPG_HANDS_3;
			}
		}
		
		// Shared fallback for grades outside 1..3 and for any type value without a case in the
		// chosen grade.
		return G_ELE_CANCEL;
	}
	
	/**
	 * Maps M item ids to images in three ranges: 1..37 for the crops, 100..104 for the processed
	 * goods and 10000 for G_ITM_M_ZLOTO. Ids between the ranges, such as 38..99 or 105, fall back
	 * to the id 1 image.
	 */
	public BufferedImage getItemImageM(int id)
	{
		switch(id)
		{
			case 1:
				return G_ITM_M_MARCHEW;
			case 2:
				return G_ITM_M_KURKI;
			case 3:
				return G_ITM_M_ZBOZE;
			case 4:
				return G_ITM_M_OGORKI;
			case 5:
				return G_ITM_M_JAGODY;
			case 6:
				return G_ITM_M_TRUSKAWKI;
			case 7:
				return G_ITM_M_PODGRZYBKI;
			case 8:
				return G_ITM_M_POMIDORY;
			case 9:
				return G_ITM_M_WRZOS;
			case 10:
				return G_ITM_M_RZODKIEW;
			case 11:
				return G_ITM_M_PURCHAWKA;
			case 12:
				return G_ITM_M_PRZENICA;
			case 13:
				return G_ITM_M_CZARNYBEZ;
			case 14:
				return G_ITM_M_CEBULE;
			case 15:
				return G_ITM_M_JEZYNY;
			case 16:
				return G_ITM_M_SZPINAK;
			case 17:
				return G_ITM_M_KOZAKI;
			case 18:
				return G_ITM_M_KONICZYNA;
			case 19:
				return G_ITM_M_PAPROC;
			case 20:
				return G_ITM_M_KALAFIOR;
			case 21:
				return G_ITM_M_MUCHOMOR;
			case 22:
				return G_ITM_M_ZIEMNIAKI;
			case 23:
				return G_ITM_M_RYDZE;
			case 24:
				return G_ITM_M_BURAKI;
			case 25:
				return G_ITM_M_ZOLEDZIE;
			case 26:
				return G_ITM_M_JABLKA;
			case 27:
				return G_ITM_M_BOROWKA;
			case 28:
				return G_ITM_M_DYNIA;
			case 29:
				return G_ITM_M_GASKA;
			case 30:
				return G_ITM_M_MALINA;
			case 31:
				return G_ITM_M_JALOWIEC;
			case 32:
				return G_ITM_M_SZCZAW;
			case 33:
				return G_ITM_M_OPIENKA;
			case 34:
				return G_ITM_M_SLONECZNIK;
			case 35:
				return G_ITM_M_GLOG;
			case 36:
				return G_ITM_M_MIRABELKA;
			case 37:
				return G_ITM_M_OLASKOWY;
			// The processed-goods range starts at 100, leaving 38..99 unassigned.
			case 100:
				return G_ITM_M_MAKA;
			case 101:
				return G_ITM_M_SUSZOWOCE;
			case 102:
				return G_ITM_M_SUSZGRZYBY;
			case 103:
				return G_ITM_M_PRZYSMAK;
			case 104:
				return G_ITM_M_DESTYLAT;
			// A single id far outside the other ranges; no other value reaches G_ITM_M_ZLOTO.
			case 10000:
				return G_ITM_M_ZLOTO;
		}
		
		// Fallback for every id not listed, e.g. getItemImageM(50) returns G_ITM_M_MARCHEW.
		return G_ITM_M_MARCHEW;
	}
	
	/**
	 * Clears the cached object so the next getInstance() call reads every file again; references
	 * already held by callers keep pointing to the old object and its images.
	 */
	public static void remove()
	{
		// No resources are released explicitly; the old images become collectable once no caller
		// holds the previous object.
		_instance = null;
	}
}
