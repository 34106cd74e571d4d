/*
 * Shows a Swing form for placing a market offer on one item, as a sale or a purchase depending on
 * the direction. The form has a count spinner, a per-piece price spinner, percentage buttons that
 * fill the count, and painted labels for the shop price, the total and market hints. showItem
 * picks the item and positions the spinners, setValue feeds in the player's cash, the offer count
 * and the best market price, and getValue returns the chosen item, count and price as text.
 * Spinner changes, including those made by the percentage buttons, and typed keys repaint the
 * panel and call updateController on the attached HtmlController so it can read getValue. The
 * price spinner holds units such as 2.50, and totals and getValue work in hundredths, so that
 * price becomes 250.
 */
package com.talmetro.gameclient.gui.controls.trades;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.gui.controls.CntButtonSet;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.interfaces.CountChangeListener;
import com.talmetro.gameclient.types.MarketDirection;
import com.talmetro.gameclient.util.MyListeners;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

/**
 * Panel z przyciskami kupna i sprzedazy towaru
 * panel prawy-gorny
 */
public class OfferMarketPanel extends BaseHtmlObject implements ChangeListener, KeyListener, CountChangeListener
{
    private static final String WYBIERZ = "Wybierz jeden towar";
    private static final String UWAGA1 = "Uwaga: Od każdej sprzedaży Spółdzielnia pobiera 10% prowizji.";
    private static final String UWAGA2 = "Uwaga: w koszt całkowity wliczone jest 10% prowizji.";

    private static final String ZA_DROGO = "Twoja cena jest wyższa niż cena w sklepie!";
    private static final String CENA = "Cena";
    private static final String ZASZT = "za 1 szt:"; // 1 item price
    private static final String SKLEPOWA = "Cena w sklepie:";

    private static final String WYSTAW  = "Wystaw";
    private static final String SKUP  = "Skup";

    private static final String SZT  = "szt."; // item counter

    private static final String CENA_CALK =  "Cena całkowita: ";
    private static final String KOSZT_CALK =  "Koszt całkowity: ";
    private static final String IL_OFERT =  "Ilośc ofert: ";
    private static final String NAJNIZSZA_CENA =  "Najniższa cena: ";
    private static final String NAJWYZSZA_CENA =  "Najwyższa cena: ";

    /**
     * Width of the shop-price card drawn at the right edge; its two labels are centred within this
     * width.
     */
    private static final int LABEL_WIDTH = 110;


    /**
     * Top offsets in pixels of the count spinner, the percentage buttons and the price spinner;
     * paint uses the same tops for the labels beside each spinner so the text lines up with them.
     */
    private static final int CSPIN_TOP   = 90;
    private static final int CSPIN_WIDTH   = 70;

    private static final int BTNS_TOP   = 110;
    private static final int BTNS_WIDTH   = 200;

    private static final int PSPIN_TOP   = 140;
    private static final int PSPIN_WIDTH   = 70;

    /**
     * Baseline of the offer-count line; the best-price line goes one text height below it.
     */
    private static final int MARKETINFO_TOP = 230;

    private Color  _color;
    private int _itemId = 0;
    /**
     * Stays -1 until setValue supplies the player's cash, which is compared with the buy total in
     * hundredths.
     */
    private long    _moneyAvail = -1;
    /**
     * -1 means no market data yet, and paint then shows the labels without numbers; 0 makes paint
     * show "b/d" instead of a best price.
     */
    private int     _offerCnt = -1;
    private long    _hintPrice = -1; // ten dla MarketDirection.DIR_SELL jest najnizsza cena a dla BUY najwyzsza

    private BufferedImage _boxImage;
    private BufferedImage _kartaImage;
    private BufferedImage _arrowImage;
    private Font           _fontNormal = null;
    private Font           _fontSmall = null;
    /**
     * Null until the first paint, which fills these metrics and all the cached text widths below
     * in one step.
     */
    private FontMetrics    _metrics = null;
    private int            _normalHei = 0;

    private int            _cenCalkWidth = 0;
    private int            _kosztCalkWidth = 0;
    private int            _wybWidth = 0;
    private int            _cenaWidth = 0;
    private int            _drogoWidth = 0;
    private int            _sklepowaWidth = 0;
    private int            _wystawWidth = 0;
    private int            _skupWidth = 0;
    private SpinnerNumberModel _spinCModel = null;
    private SpinnerNumberModel _spinPModel = null;
    private JSpinner       _spinCount = null; // ilosc
    private JSpinner       _spinPrice;  // cena
    private CntButtonSet   _cntButtons = null; // przyciski procentowej ilosci

    private MarketDirection   _direction = MarketDirection.DIR_SELL;

    private HtmlController    _controller = null;

    /**
     * Null makes paint show the default choose-an-item prompt with the arrow when no item is
     * shown; any other value is painted centred in its place. setValue resets it to null and
     * showItem(0) sets it to an empty string.
     */
    private String            _textForEmptyBox = null;

    public OfferMarketPanel(Color color)
    {
        // With no layout manager, children are placed only by the setBounds calls in showItem.
        setLayout(null);
        // This runs before the spinners and buttons exist, which is why setBackground checks them
        // for null.
        setBackground(color);
        _color = color;

        _boxImage = GameResources.getInstance().G_ELE_SKRZYNKA;
        _kartaImage = GameResources.getInstance().G_ELE_KARTA_TLO;
        _arrowImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO;

        _fontNormal = GameResources.getInstance().FONT_HTML;
        // Smaller 9-point variant of the HTML font, used only for the commission note at the
        // bottom.
        _fontSmall = new Font(_fontNormal.getName(), _fontNormal.getStyle(), 9);

        // spinner ilosci
        _spinCModel = new SpinnerNumberModel(0, 0, 99999, 1);
        _spinCount = new JSpinner(_spinCModel);
        JComponent comp = _spinCount.getEditor();
        JFormattedTextField field = (JFormattedTextField) comp.getComponent(0);
        DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
        // Committing on every valid edit pushes typed digits into the model at once, so
        // stateChanged fires while the user types and not only on focus loss or Enter.
        formatter.setCommitsOnValidEdit(true);
        field.addFocusListener(MyListeners.getSelectAllFocusListener());
        _spinCount.setToolTipText("");
        _spinCount.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
        add(_spinCount);
        _spinCount.setPreferredSize(_spinCount.getSize());
        _spinCount.addChangeListener(this);
        _spinCount.setVisible(false);

        // spinner ceny
        _spinPModel = new SpinnerNumberModel(0.00, 0.00, 9999.00, 0.01);
        // Price range is 0 to 9999 in steps of 0.01; getValue and the totals multiply the value by
        // 100 and round it.
        _spinPrice = new JSpinner(_spinPModel);
        JSpinner.NumberEditor editor = (JSpinner.NumberEditor) _spinPrice.getEditor();
        DecimalFormat format = editor.getFormat();
        format.setMinimumFractionDigits(2);
        comp = _spinPrice.getEditor();
        field = (JFormattedTextField) comp.getComponent(0);
        NumberFormatter formatter2 = (NumberFormatter) field.getFormatter();
        formatter2.setCommitsOnValidEdit(true);
        // Because invalid edits are not allowed, keystrokes that would not parse under the "0.00"
        // format are rejected instead of being kept in the field.
        formatter2.setAllowsInvalid(false);
        field.addFocusListener(MyListeners.getSelectAllFocusListener());
        DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
        decimalFormat.setMinimumFractionDigits(2);
        formatter2.setFormat(decimalFormat);
        field.setText("0,00");
        _spinPrice.setToolTipText("");
        _spinPrice.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
        add(_spinPrice);
        _spinPrice.setPreferredSize(_spinPrice.getSize());
        _spinPrice.addChangeListener(this);
        _spinPrice.setVisible(false);

        // przyciski count
        _cntButtons = new CntButtonSet();
        _cntButtons.setBackground(color);
        // Percentage clicks come back through countChanged.
        _cntButtons.addCountChangeListener(this);
        add(_cntButtons);
    }
    
    /**
     * Recolours the spinners' text fields and the percentage buttons along with the panel, and
     * removes the text-field borders so only each spinner's own line border shows. The null checks
     * matter because the constructor calls this before those children are created, which is also
     * why the constructor sets the buttons' colour again after creating them.
     */
    @Override
    public void setBackground(Color c)
    {
        super.setBackground(c);
        if(_spinCount != null)
        {
            // spinner ilosc
            JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor)_spinCount.getEditor();
            if(ed != null)
            {
                JFormattedTextField ft = ed.getTextField();
                if(ft != null)
                {
                    ft.setBorder(null);
                    ft.setBackground(c);
                }
            }
            // spinner ceny
            ed = (JSpinner.DefaultEditor)_spinPrice.getEditor();
            if(ed != null)
            {
                JFormattedTextField ft = ed.getTextField();
                if(ft != null)
                {
                    ft.setBorder(null);
                    ft.setBackground(c);
                }
            }
        }                
                
        if(_cntButtons != null)
        {
            _cntButtons.setBackground(c);
        }
    }

    /**
     * Sets market direction
     * @param dir 
     */
    public void setDirection(MarketDirection dir)
    {
        // Only stores the direction and repaints; the count maximum and the visibility of the
        // percentage buttons follow the new direction only on the next showItem call.
        _direction = dir;
        repaint();
    }

    /* ChangeListener interface **/
    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Lets the controller read the new count and price through getValue; with no controller
        // set, only the repaint happens.
        if(_controller != null)
        {
            _controller.updateController(this);
        }
        repaint();
    }

    /* CountChangeListener interface */

    @Override
    public void countChanged(int percentCount)
    {
        // The count becomes that percentage of the current maximum, truncated by integer division:
        // a maximum of 40 with 25 gives 10, and a maximum of 10 with 33 gives 3. When the value
        // actually changes, the spinner fires stateChanged, so the controller is notified as well.
        int newcnt = ((Integer) _spinCModel.getMaximum()).intValue() * percentCount / 100;
        _spinCModel.setValue(newcnt);
        repaint();
    }


    /* KeyListener interface **/
    @Override
    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        // Enter is consumed so it goes no further, but the controller is still updated and the
        // panel repainted.
        if(c == '\n')
        {
            // enter nie jest przekazywany dalej
            e.consume();
        }
        if(_controller != null)
        {
            _controller.updateController(this);
        }
        repaint();
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    /* other methods */

    @Override
    public void setController(HtmlController c)
    {
        _controller = c;
    }

    /**
     * Shows the given item in this component, 0 clears it
     * @param itemId
     * @param maxCount
     */
    public void showItem(int itemId, int maxCount)
    {
        // Both spinners go back to zero only when a different item is chosen, so calling again
        // with the same id keeps what the user typed.
        if(_itemId != itemId)
        {
            // reset spin values
            _spinCModel.setValue(0);
            _spinPModel.setValue(0.0);
        }
        _itemId = itemId;
        // Clearing the item also replaces the default prompt with an empty message until setValue
        // sets it back to null.
        if(_itemId == 0) _textForEmptyBox = "";
        // When selling, the count is capped at maxCount; when buying, maxCount is ignored and the
        // cap is 9999. The minimum stays 0 in both cases.
        if(_direction == MarketDirection.DIR_SELL)
        {
            _spinCModel.setMaximum(maxCount);
        }
        else
        {
            _spinCModel.setMaximum(9999);
        }
        // Bounds come from the current width, so the panel must already have its size when this is
        // called; both spinners are centred horizontally.
        _spinCount.setBounds(getWidth() / 2 - CSPIN_WIDTH / 2, CSPIN_TOP, CSPIN_WIDTH, 18);
        _spinCount.setVisible(_itemId > 0);
        _spinPrice.setBounds(getWidth() / 2 - PSPIN_WIDTH / 2, PSPIN_TOP, PSPIN_WIDTH, 18);
        _spinPrice.setVisible(_itemId > 0);
        // Market hints for the previous item are dropped until setValue supplies new ones.
        _offerCnt = -1;
        _hintPrice = -1;
        _cntButtons.setBounds(getWidth() / 2 - BTNS_WIDTH / 2, BTNS_TOP, BTNS_WIDTH, 16);
        // When shown, the buttons scale from the count maximum, which when selling is maxCount.
        _cntButtons.setVisible(_itemId > 0 && _direction == MarketDirection.DIR_SELL);
        repaint();
    }

    /**
     * Zwraca ilosc wybrana w oknie
     */
    public int getItemCount()
    {
        return (Integer) _spinCModel.getValue();
    }

    /**
     * Zwraca cene za 1 sztuke produktu
     */
    public double getItemPrice()
    {
        return (Double) _spinPModel.getValue();
    }

    /**
     * @return true gdy istnieja wystarczajace srodki
     */
    public boolean isHaveMoney()
    {
        // Price in hundredths, rounded to absorb floating-point error: 2.50 gives 250.
        int spinCena = (int)Math.round((Double) _spinPModel.getValue() * 100);
        // The cost includes the 1.1 factor and is truncated: 3 pieces at 250 give 825. Paint uses
        // the same formula to decide when to colour the buy total red.
        long price = (long)((double)getItemCount()* (double)spinCena * 1.1);
        // Cash stays -1 until setValue runs, so before that this returns false even for a zero
        // cost.
        return _moneyAvail >= price;
    }


    /**
     * Id item or 0  if nothing
     */
    public int getItemId()
    {
        return _itemId;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Util.activateAntiAliasing(g);
        super.paintComponent(g);

        g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
        g.drawLine(0, 0, getSize().width, 0);
        g.drawLine(0, 0, 0, getSize().height - 1);
        g.drawLine(0, getSize().height - 1, getSize().width, getSize().height - 1);
        g.drawLine(getSize().width - 1, 0, getSize().width - 1, getSize().height - 1);

        // Metrics need a Graphics, so they are measured once on the first paint and reused
        // afterwards; this relies on the fonts and texts not changing.
        if(_metrics == null)
        {
            _metrics = g.getFontMetrics(_fontNormal);
            _normalHei = _metrics.getHeight();
            _cenaWidth = _metrics.stringWidth(CENA);
            _drogoWidth = _metrics.stringWidth(ZA_DROGO);
            _sklepowaWidth = _metrics.stringWidth(SKLEPOWA);
            _wystawWidth = _metrics.stringWidth(WYSTAW);
            _skupWidth = _metrics.stringWidth(SKUP);
            _cenCalkWidth = _metrics.stringWidth(CENA_CALK);
            _kosztCalkWidth = _metrics.stringWidth(KOSZT_CALK);
            _wybWidth = _metrics.stringWidth(WYBIERZ);
        }
        // With no item, only a message is drawn and the method returns early, skipping the whole
        // form.
        if(_itemId == 0)
        {
            // tylko tekst
            g.setFont(_fontNormal);
            g.setColor(Color.BLACK);
            if(_textForEmptyBox == null)
            {
                // domyslna opcja
                g.drawString(WYBIERZ, getWidth() / 2 - _wybWidth / 2, getHeight() / 2 - _arrowImage.getHeight() / 2);
                g.drawImage(_arrowImage, getWidth() / 2 - _arrowImage.getWidth() / 2, getHeight() / 2 - _arrowImage.getHeight() / 2, null);
            }
            else
            {
                // drukuj wiadomosc
                int wid = _metrics.stringWidth(_textForEmptyBox);
                g.drawString(_textForEmptyBox, getWidth() / 2 - wid / 2, getHeight() / 2 );
            }
            return;
        }
        int tx = 10, ty = 10;

        // rysowanie skrzynki
        int shei = _boxImage.getHeight() - 14;
        // Copies only the top shei rows of the box image, 14 pixels fewer than the source, into an
        // area of the same size, so the bottom strip of the image is cut off.
        g.drawImage(_boxImage, tx, ty, tx + _boxImage.getWidth(), ty + shei, 0, 0, _boxImage.getWidth(), shei, null);
        BufferedImage img =  GameResources.getInstance().getItemImageM(_itemId);
        g.drawImage(img, tx + 10, ty + 9, null);
        g.setFont(_fontNormal);
        g.setColor(Color.BLACK);
        // Places the item name's baseline about halfway down the box and 8 pixels to its right.
        int ny = (shei + 12) / 2 + ty;
        int nx = tx + _boxImage.getWidth() + 8;
        String text = GameClient.getItemTable().getName(_itemId);
        g.drawString(text, nx, ny);

        long onePrice = GameClient.getItemTable().getPrice(_itemId);
        int fields =  GameClient.getItemTable().getFields(_itemId);

        g.drawImage(_kartaImage, getWidth() - LABEL_WIDTH, ty, getWidth() - 3, ty + shei, 0, 0, _kartaImage.getWidth() - 1, _kartaImage.getHeight() - 1, null);
        g.setColor(GameResources.getInstance().COLOR_BROWNLINE);
        g.setFont(_fontNormal);
        g.drawString(SKLEPOWA, getWidth() - LABEL_WIDTH / 2 - _sklepowaWidth / 2, ty + _normalHei);
        // An item with zero or fewer fields shows dashes instead of a shop price and is also
        // excluded from the too-expensive warning below.
        String cena = (fields > 0 ? GameCurrency.asStringSpaces(onePrice) : "-----");
        int cwidth = _metrics.stringWidth(cena);
        g.drawString(cena, getWidth() - LABEL_WIDTH / 2 - cwidth / 2, ty + _normalHei * 2);
        g.setFont(_fontNormal);
        g.setColor(Color.BLACK);

        // Labels on the left end 8 pixels before a spinner's left edge and labels on the right
        // start 8 pixels after its right edge; the baseline is 4 pixels above the text height,
        // which lines it up with the 18-pixel spinner.
        if(_direction == MarketDirection.DIR_SELL)
            g.drawString(WYSTAW, getWidth() / 2 - CSPIN_WIDTH / 2 - _wystawWidth - 8, CSPIN_TOP + _normalHei - 4);
        else
            g.drawString(SKUP, getWidth() / 2 - CSPIN_WIDTH / 2 - _skupWidth - 8, CSPIN_TOP + _normalHei - 4);

        g.drawString(SZT, getWidth() / 2 + CSPIN_WIDTH / 2 + 8, CSPIN_TOP + _normalHei - 4);

        g.drawString(CENA, getWidth() / 2 - PSPIN_WIDTH / 2 - _cenaWidth - 8, PSPIN_TOP + _normalHei - 4);
        g.drawString(ZASZT, getWidth() / 2 + PSPIN_WIDTH / 2 + 8, PSPIN_TOP + _normalHei - 4);

        // Price in hundredths, the same unit GameCurrency formats for the totals and the shop
        // price: 1.99 gives 199.
        int spinCena = (int)Math.round((Double) _spinPModel.getValue() * 100);
        ty = PSPIN_TOP + _normalHei * 3 - 10;

        if(_direction == MarketDirection.DIR_SELL)
        {
            // The sale total has no 1.1 factor: 3 pieces at 199 give 597.
            long price = (long)getItemCount()* spinCena;
            cena = GameCurrency.asStringSpaces(price);
            cwidth = _metrics.stringWidth(cena) + _cenCalkWidth + 8;
            g.drawString(CENA_CALK + cena, getWidth() / 2 - cwidth / 2, ty);
        }
        else
        {
            Color c = g.getColor();
            // The purchase cost uses the same 1.1 factor as isHaveMoney and turns red when it
            // exceeds the cash from setValue; before any data the cash is -1, so any positive cost
            // is red.
            long price = (long)((double)getItemCount()* (double)spinCena * 1.1);
            if(price > _moneyAvail)
                g.setColor(Color.RED);
            cena = GameCurrency.asStringSpaces(price);
            cwidth = _metrics.stringWidth(cena) + _kosztCalkWidth + 8;
            g.drawString(KOSZT_CALK + cena, getWidth() / 2 - cwidth / 2, ty);
            g.setColor(c);
        }

        // The warning goes one line below the total when the per-piece price in hundredths is
        // higher than the item table price.
        if(fields > 0 && spinCena > onePrice)
        {
            ty += _normalHei;
            Color c = g.getColor();
            g.setColor(Color.RED);
            g.drawString(ZA_DROGO, getWidth() / 2 - _drogoWidth / 2, ty);
            g.setColor(c);
        }


        tx = 10;
        ty = MARKETINFO_TOP;
        // An offer count of -1, meaning setValue has not supplied one, prints the bare label.
        if(_offerCnt == -1)
            g.drawString(IL_OFERT, tx, ty);
        else
            g.drawString(IL_OFERT + _offerCnt, tx, ty);

        String prcstr = "";

        // When selling, the hint is labelled as the lowest price; when buying, as the highest.
        if(_direction == MarketDirection.DIR_SELL)
            prcstr = NAJNIZSZA_CENA;
        else
            prcstr = NAJWYZSZA_CENA;

        ty+=_normalHei;
        if(_offerCnt == -1)
            g.drawString(prcstr, tx, ty);
        else
            if(_offerCnt == 0)
                g.drawString(prcstr + "b/d", tx, ty);
            else
                g.drawString(prcstr + GameCurrency.asStringSpaces(_hintPrice), tx, ty);

        g.setFont(_fontSmall);
        g.setColor(GameResources.getInstance().COLOR_BROWNLINE);

        if(_direction == MarketDirection.DIR_SELL)
        {
            // The note is drawn in the small font, with its baseline 10 pixels below the panel
            // height minus one normal text line.
            g.drawString(UWAGA1, 10, getHeight()-_normalHei+10);
        }
        else
        {
            g.drawString(UWAGA2, 10, getHeight()-_normalHei+10);
        }

    }

    /**
     * Example: item 12 with 3 pieces at 2.50 gives "12,3,250"; the item id is 0 when nothing is
     * shown.
     */
    @Override
    public String getValue()
    {
        // id towaru,ilosc,cena w groszach
        return "" + _itemId + "," + getItemCount() + "," + (int)Math.round(getItemPrice() * 100);
    }

    /**
     * Parses "cash,offerCount,bestPrice" with an optional fourth text field, after first resetting
     * the empty-box text so the default prompt returns unless that text is sent. Each field is
     * read only if present, and a shorter value returns early without repainting, leaving the
     * later fields unchanged. StringTokenizer skips empty fields, so "5000,,180" sets the offer
     * count to 180 and leaves the best price unchanged. Non-numeric fields make the parse throw
     * NumberFormatException, and text that contains a comma keeps only its first part.
     */
    @Override
    public void setValue(String val)
    {
        // gotowka,iloscofert,najlepszacena[,tekst]
        _textForEmptyBox = null;
        StringTokenizer dat = new StringTokenizer(val, ",");
        if(!dat.hasMoreElements()) return;
        String txt = dat.nextToken();
        _moneyAvail = Long.parseLong(txt);

        if(!dat.hasMoreElements()) return;
        txt = dat.nextToken();
        _offerCnt = Integer.parseInt(txt);

        if(!dat.hasMoreElements()) return;
        txt = dat.nextToken();
        _hintPrice = Long.parseLong(txt);

        if(dat.hasMoreElements())
            _textForEmptyBox = dat.nextToken();

        repaint();
    }


}
