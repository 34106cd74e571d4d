/*
 * An HTML image view for a Swing text pane that can swap the page's image for one built from game
 * resources, chosen by element attributes. It can also draw text over the image, gray the image
 * out when disabled, and position a highlight panel over the view. The constructor reads every
 * attribute once. Attributes read later overwrite _customImage, so "specialmap" wins over
 * "emptyline", "darkline", "skill", "rpgitem" and "itemid". When a custom image exists,
 * getImageURL hands the base class a placeholder, while getImage, paint and getPreferredSpan use
 * the custom image instead.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.TerrainMap;
import com.talmetro.gameclient.gui.controls.HighlightPanel;
import com.talmetro.gameclient.types.RpgItemType;
import com.talmetro.gameclient.util.HtmlColor;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

public class MyImageView extends ImageView {

    /**
     * Optional text drawn over the image.
     */
    private String _text = null;


    /**
     * Font to use for text over the image.
     */
    private Font _font = null;


    /**
     * Whether or not text should be centered horizontally in image.
     */
    private boolean _textCenter = false;


    /**
     * Text metrics object to calculate the size of rendered text.
     */
    private FontMetrics _metrics = null;


    /**
     * Attribute set describing this view.
     */
    private AttributeSet _attr = null;


    /**
     * Background highlight panel.
     */
    private HighlightPanel _panel = null;


    private boolean _panelDynamic = false;


    private Color _txtColor = null;
    private boolean _disabled = false;

    private Icon _disabledImage = null;

    private BufferedImage _customImage = null;

    /** Creates a new instance of MyImageView */
    public MyImageView(JTextPane editor, Element elem) {
        // The attributes are cached in _attr because paint later reads "bold", "fontsize" and the
        // CSS font weight from them when it first builds the font.
        super(elem);
        _attr = elem.getAttributes();

        // A null text means paint draws only the image and positions the panel.
        _text = (String)_attr.getAttribute(HTML.Attribute.TEXT);

        String center = (String)_attr.getAttribute("textcenter");
        if (center!=null && center.equals("1")) _textCenter = true;

        String itemid = (String)_attr.getAttribute("itemid");
        if (itemid!=null) {
            // Integer.parseInt throws NumberFormatException on a non-numeric id, which aborts
            // construction of the view.
            _customImage = GameResources.getInstance().getItemImageM(Integer.parseInt(itemid));
        }

        String rpgitem = (String)_attr.getAttribute("rpgitem");
        if (rpgitem!=null) {
            // "rpgitem" is read as "g,t", and a missing token stays 0. For example, "5" gives g=5
            // and t=0.
            StringTokenizer val = new StringTokenizer(rpgitem,",");
            int g = 0, t = 0;
            if (val.hasMoreElements()) g = Integer.parseInt(val.nextToken());
            if (val.hasMoreElements()) t = Integer.parseInt(val.nextToken());
            RpgItemType typ = RpgItemType.fromInt(t);
            _customImage = GameResources.getInstance().getRpgItemImage(g, typ);
        }

        String skill = (String)_attr.getAttribute("skill");
        if (skill!=null) {
            // Only exactly three comma-separated ints are used: tab[0] picks the skill image,
            // tab[1] is the drawn level, and tab[2] > 0 turns the badge on. Any other count leaves
            // _customImage unchanged.
            int[] tab = Util.stringToIntTab(skill,",");
            if (tab!=null && tab.length==3) {
                BufferedImage src = GameResources.getInstance().getRpgSkillImage(tab[0]);
                // The skill image is copied into a new ARGB image so the badge and level are drawn
                // on the copy, not on the shared resource image.
                _customImage = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics g = _customImage.getGraphics();
                g.drawImage( src, 0, 0, null );
                if (tab[2] > 0) {
                    g.drawImage(GameResources.getInstance().G_RPG_SKILLLEVEL, 0, 0, null);
                    Font f = GameResources.getInstance().FONT_HTML;
                    f = f.deriveFont( f.getStyle(), 10.0f );
                    FontMetrics met = g.getFontMetrics(f);
                    g.setFont(f);
                    String lvl = ""+tab[1];
                    int wid = met.stringWidth(lvl);
                    // wysrodkowanie wzgledem "bialego" fragmentu
                    g.setColor( GameResources.getInstance().COLOR_BROWNLINE );
                    // Integer division is used here. For example, wid=9 gives x = 24 + (15-9)/2 =
                    // 27.
                    int x = 24 + (15-wid)/2;
                    g.drawString( lvl, x, 37 );
                }
                g.dispose();
            }
        }

        String darkline = (String)_attr.getAttribute("darkline");
        // "darkline", "emptyline" and "specialmap" only apply for values above 0, and a
        // non-numeric value throws NumberFormatException.
        if (darkline!=null && Integer.parseInt(darkline)>0) {
            _customImage = GameResources.getInstance().G_ELE_DARKLINE;
        }

        String emptyline = (String)_attr.getAttribute("emptyline");
        if (emptyline!=null && Integer.parseInt(emptyline)>0) {
            _customImage = GameResources.getInstance().G_ELE_EMPTYLINE;
        }

        String specmap = (String)_attr.getAttribute("specialmap");
        if (specmap!=null && Integer.parseInt(specmap)>0) {
            _customImage = createSpecialMapImage2();
        }

        String color = (String)_attr.getAttribute(HTML.Attribute.COLOR);
        if (color!=null) _txtColor = HtmlColor.decode(color);

        Color hcolor = null;
        color = (String)_attr.getAttribute("hcolor");
        if (color!=null) hcolor = HtmlColor.decode(color);

        String hl = (String)_attr.getAttribute("highlight");
        // Only "1" or "2" create a panel, added to the editor with constraint 1. "2" makes paint
        // size the panel's fill rectangle to the drawn text; hcolor may be null.
        if (hl!=null && (hl.equals("1") || hl.equals("2"))) {
            _panel = new HighlightPanel();
            editor.add(_panel,new Integer(1));
            _panelDynamic = hl.equals("2");
            _panel.setCustomColor(hcolor);
        }

        String dis = (String)_attr.getAttribute("disabled");
        if (dis!=null && dis.equals("1")) {
            _disabled = true;
        }
    }

    /**
     * The result is the map at quarter scale plus a border on each side, minus cut. For example,
     * an 800x600 map gives 200+80-12 = 268 by 150+80-12 = 218, with a 188x138 inner area. The
     * source rectangle skips the top 12 rows and the right 12 columns.
     */
    private BufferedImage createSpecialMapImage2() {
        int border = 40;
        int cut = 12;
        
        BufferedImage img = TerrainMap.getInstanceSecond().getImage();
        BufferedImage ret = new BufferedImage(img.getWidth()/4+2*border-cut, img.getHeight()/4+2*border-cut, img.getType());
        BufferedImage bck = GameResources.getInstance().G_ELE_MINIMAP_BACKGR;
        Graphics g = ret.getGraphics();

        int width = ret.getWidth()-2*border;
        int height = ret.getHeight()-2*border;

        // tło
        g.drawImage(bck, 0,0, ret.getWidth(), ret.getHeight(), 0,0, bck.getWidth(), bck.getHeight(), null);

        // mapa
        g.drawImage(img, border, border, width+border, height+border, 0, cut, img.getWidth()-cut, img.getHeight(), null);

        // ramka
        g.setColor(Color.GRAY);
        // Width and height are reduced by 1 so the outline falls inside the inner map area.
        g.drawRect(border,border, width-1,height-1);

        g.dispose();
        return ret;
    }

    /**
     * Builds the map at half scale, tiles plank images along all four edges, and finishes with
     * four corner pieces.
     */
    private BufferedImage createSpecialMapImage() {
        BufferedImage img = TerrainMap.getInstanceSecond().getImage();
        BufferedImage ret = new BufferedImage(img.getWidth()/2, img.getHeight()/2, img.getType());
        int width = ret.getWidth();
        int height = ret.getHeight();
        Graphics g = ret.getGraphics();

        g.drawImage(img, 0,0, width, height, 0,0, img.getWidth(), img.getHeight(), null);

        BufferedImage vDeska = GameResources.getInstance().G_ELE_VDESKA;
        BufferedImage hDeska = GameResources.getInstance().G_ELE_HDESKA;
        BufferedImage rogi = GameResources.getInstance().G_ELE_ROGI;
        int himageW = hDeska.getWidth();
        int himageH = hDeska.getHeight();
        int vimageW = vDeska.getWidth();
        int vimageH = vDeska.getHeight();
        // The corner sheet is read as a 2x2 grid of rogSize squares, one quadrant per corner.
        int rogSize = rogi.getHeight()/2;


        // poziome deski
        for (int x=0; x<width; x+=himageW) {
            // górna
            g.drawImage(hDeska, x, 0, null);
            // dolna
            g.drawImage(hDeska, x, height-himageH, null);
        }

        // pionowe deski
        for (int y=0; y<height; y+=vimageH) {
            // lewa
            g.drawImage(vDeska, 0, y, null);
            // prawa
            g.drawImage(vDeska, width-vimageW, y, null);
        }

        // rogi
        g.drawImage(rogi, 0,0, rogSize,rogSize, 0,0, rogSize,rogSize, null);
        // The top-right corner uses the sheet's top-right quadrant; the next two lines take the
        // bottom-left and bottom-right quadrants.
        g.drawImage(rogi, width-rogSize,0, width, rogSize, rogSize,0, 2*rogSize,rogSize, null);
        g.drawImage(rogi, 0,height-rogSize, rogSize,height, 0,rogSize, rogSize,2*rogSize, null);
        g.drawImage(rogi, width-rogSize,height-rogSize, width,height, rogSize,rogSize, 2*rogSize,2*rogSize, null);

        g.dispose();
        return ret;
    }

    /**
     * Paints the image, then the optional text over it, and positions
     * the highlight panel if one is used.
     *
     * @param g the rendering surface to use 
     * @param shape the allocated region to render into 
     */
    @Override
    public void paint(Graphics g, Shape shape) {

        Util.activateAntiAliasing(g);
        // The colour is saved so it can be restored after super.paint or drawImage change it.
        Color back = g.getColor();

        // własny obrazek w rozmiarze widoku (ImageView rysowałby go w rozmiarze zastępczego empty.png)
        if (_customImage!=null) {
            Rectangle r = shape.getBounds();
            // The custom image is scaled to the view's bounds.
            g.drawImage(getImage(), r.x, r.y, r.width, r.height, null);
        }
        else super.paint(g, shape);
        g.setColor(back);

        if(_text == null) {

            // Even with no text, the panel still follows the view's bounds.
            if (_panel!=null) _panel.setBounds(shape.getBounds());

            return;
        }

        // The font is built once and cached. It becomes bold for "bold"=1 or a CSS font-weight of
        // bold, then takes "fontsize" as its point size, parsed as an int.
        if(_font == null) {
            String bold = (String)_attr.getAttribute("bold");

            String fsize = (String)_attr.getAttribute("fontsize");
            Object afw = _attr.getAttribute(CSS.Attribute.FONT_WEIGHT);
            String fw = null;
            if (afw!=null) fw = afw.toString();

            _font = GameResources.getInstance().FONT_HTML;

            if ( (fw!=null && fw.equalsIgnoreCase("bold")) || (bold!=null && bold.equals("1")) ) _font = _font.deriveFont( Font.BOLD );
            if (fsize!=null) _font = _font.deriveFont( (float)Integer.parseInt(fsize) ); 
        }

        // Metrics are taken from the first Graphics painted with and reused after that.
        if(_metrics == null) {
            _metrics = g.getFontMetrics(_font);
        }

        int h = _metrics.getHeight();
        int w = _metrics.stringWidth(_text);


        Rectangle rect = shape.getBounds();

        // For example, with rect.x=10, width 100 and w=40, x = 50-20+10 = 40. With rect.y=0,
        // height 20 and h=14, y = 10+7+0-4 = 13.
        int x = (_textCenter ? (rect.width/2)-(w/2)+rect.x : rect.x);
        int y = (rect.height/2)+(h/2)+rect.y-4;

        Font f = g.getFont();
        g.setFont(_font);

        Color c = null;
        if (_txtColor!=null) {
            c=g.getColor();
            g.setColor(_txtColor);
        }

        // Centered text keeps its measured width. Otherwise w becomes the width returned by
        // drawTabbedString, and the dynamic panel uses it.
        if (_textCenter) g.drawString(_text, x, y);
        else  // uwzględnianie znacznika TAB w tekście przy wyświetlaniu
            w = Util.drawTabbedString( g, x, y, rect.width, _metrics, _text);

        if (_panel!=null) {
            if (!_panelDynamic) _panel.setBounds(rect);
            else {
                _panel.setBounds(rect);
                // A dynamic panel covers the whole view but fills only from the text start x, for
                // width w, over the full height.
                _panel.setFillRectangle(x,0,w,rect.height);
            }
        }

        // The font and colour are restored so later views paint with the caller's settings.
        if (f!=null) g.setFont(f);
        if (c!=null) g.setColor(c);
    }



    /**
     * Returns the custom image if one is set, otherwise the loaded image;
     * grayed out when the view is disabled.
     *
     * @return the image to paint
     */
    @Override
    public Image getImage() {
        // super.getImage() is still called when a custom image replaces its result.
        Image img = super.getImage();
        if (_customImage!=null) img = _customImage;
        if (!_disabled) return img;
        // When disabled, each call creates a new gray image from the chosen image.
        return GrayFilter.createDisabledImage(img);
    }

    @Override
    public Icon getLoadingImageIcon(){
            // The grayed icon is built from the loaded image on the first call and cached in
            // _disabledImage. It is returned whether or not the view is disabled.
            if(_disabledImage != null){
                    return _disabledImage;
            }
            Image img = super.getImage();
            _disabledImage = new ImageIcon(GrayFilter.createDisabledImage(img));
            return _disabledImage;
    }

    /**
     * A custom image takes its own size unless the page gives width/height
     * (since JDK 9 ImageView measures the image of getImageURL, the 1x1 placeholder).
     */
    @Override
    public float getPreferredSpan(int axis) {
        float span = super.getPreferredSpan(axis);
        HTML.Attribute size = axis == X_AXIS ? HTML.Attribute.WIDTH : HTML.Attribute.HEIGHT;
        // The base span stays when the page sets that axis. For example, a 32x32 custom image with
        // width="64" keeps the base X span but reports 32 for Y.
        if (_customImage!=null && !_attr.isDefined(size))
            return axis == X_AXIS ? _customImage.getWidth() : _customImage.getHeight();
        return span;
    }

    // views with a custom image report an empty placeholder image URL
    @Override
    public URL getImageURL() 
    {
        if (_customImage!=null)
        {
            String c = "img/background/empty.png";          
            // The path is resolved from the class loader root, and getResource returns null when
            // the resource is missing.
            return getClass().getClassLoader().getResource(c);
        }
        else 
            return super.getImageURL();
    }
    

}
