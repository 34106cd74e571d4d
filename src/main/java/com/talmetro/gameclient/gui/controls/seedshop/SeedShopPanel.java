/*
 * Shows one seed-shop item for purchase: a box with the item picture and name, the required
 * terrain, an optional unit-price card and total cost, plus a quantity spinner and optional
 * percentage buttons. showItem stores the item, count and maximum and places the child controls
 * from the current width, so the panel must already be sized when it is called. Button presses set
 * the spinner to a share of its maximum. Each spinner value change, typed or set in code, goes to
 * the attached HtmlController and repaints the panel. An item id of 0 shows a prompt with an arrow
 * instead of item details.
 */
package com.talmetro.gameclient.gui.controls.seedshop;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.gui.controls.CntButtonSet;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.interfaces.CountChangeListener;
import com.talmetro.gameclient.util.MyListeners;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

public class SeedShopPanel extends JPanel implements ChangeListener, CountChangeListener
{
	private static final String CENA = "Cena za 1 szt.";
	private static final String SZT = "szt.";
	private static final String KOSZT = "Koszt:";
	private static final String WYBIERZ = "Wybierz towar";
	
	private static final int LABEL_WIDTH = 110;
	
	private static final int SPIN_TOP = 90;	
	private static final int SPIN_WIDTH = 70;

	private static final int BTNS_TOP = 110;
	private static final int BTNS_WIDTH = 200;
	
	private Color _color;
	
	/**
	 * 0 means no item is chosen: paintComponent then draws the prompt, and showItem hides the
	 * spinner and buttons.
	 */
	private int _itemId = 0;
	private BufferedImage _boxImage;
	private BufferedImage _kartaImage;
	private BufferedImage _arrowImage;
	
	private Font _fontNormal = null;
	private Font _fontSmall = null;
	
	//dane
	private FontMetrics _metrics = null;
	/**
	 * These measurements are filled once, on the first enabled paint while _metrics is null, and
	 * are reused after that.
	 */
	private int _normalHei = 0;
	private int _cenaWidth = 0;
	private int _kosztWidth = 0;
	private int _wybWidth = 0;
	
	/**
	 * Controls both the unit-price card and the total-cost line; only paintComponent reads it, so
	 * a change shows at the next repaint.
	 */
	private boolean _showPrice = true;
	/**
	 * Only showItem reads this, so it must be set before showItem is called.
	 */
	private boolean _showCntBtns = false;
	private String _spinText = "";
	private int _spinTextWidth = 0;
	
	//spinner
	private SpinnerNumberModel _spinModel = null;
	private JSpinner _spinEdit = null;

	//przyciski
	private CntButtonSet _cntButtons = null;
	
	private HtmlController _controller = null;
	
	public SeedShopPanel( Color color )
	{
		setLayout( null );
		setBackground( color );
		
		_color = color;
		
		_boxImage = GameResources.getInstance().G_ELE_SKRZYNKA;
		_kartaImage = GameResources.getInstance().G_ELE_KARTA_TLO;
		_arrowImage = GameResources.getInstance().G_ELE_STRZALKA_LEWO;
		_fontNormal = GameResources.getInstance().FONT_HTML;
		_fontSmall = new Font( _fontNormal.getName(), _fontNormal.getStyle(), 9 );
		
		// Starts at 0 with range 0..9999 and step 1; showItem later replaces the maximum.
		_spinModel = new SpinnerNumberModel( 0, 0, 9999, 1 );
		
        _spinEdit = new JSpinner( _spinModel );
        _spinEdit.setToolTipText( "" );
        _spinEdit.setBorder( BorderFactory.createLineBorder( GameResources.getInstance().COLOR_BROWNLINE ) );
        add( _spinEdit );
        _spinEdit.setPreferredSize( _spinEdit.getSize() );
        
        JComponent comp = _spinEdit.getEditor();
        JFormattedTextField field = (JFormattedTextField)comp.getComponent( 0 );
        DefaultFormatter formatter = (DefaultFormatter)field.getFormatter();
        // Committing on each valid edit updates the model as digits are typed, so stateChanged
        // fires per keystroke rather than on Enter or focus loss.
        formatter.setCommitsOnValidEdit( true );
        _spinEdit.addChangeListener( this );
        // Stays hidden until showItem gets a nonzero item id.
        _spinEdit.setVisible( false );
        
        field.addFocusListener(MyListeners.getSelectAllFocusListener());
        
        _cntButtons = new CntButtonSet();
        _cntButtons.setBackground( color );
        _cntButtons.addCountChangeListener( this );
        add( _cntButtons );
	}	
	
	@Override
	public void setBackground( Color c )
	{
		// The null checks cover calls made before the spinner and buttons exist, such as the
		// constructor's own setBackground call.
		super.setBackground( c );

		if( _spinEdit != null )
		{
            JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor)_spinEdit.getEditor();
            if( ed != null )
            {
                JFormattedTextField ft = ed.getTextField();
				if( ft != null )
				{
					// Drops the editor field's own border so only the brown line border set on the
					// spinner shows, and gives the field the panel colour.
					ft.setBorder( null);
					ft.setBackground( c );
				}
            }
		}
		
		if( _cntButtons != null )
		{
			_cntButtons.setBackground( c );
		}
	}
	
	public void setShowPrice( boolean show )
	{
		_showPrice = show;
	}
	
	/**
	 * _spinTextWidth is measured from this text only on the first enabled paint, so text set later
	 * is placed using the earlier width.
	 */
	public void setSpinText( String text )
	{
		_spinText = text;
	}
	
	/**
	 * gdy zmieni spinner
	 */
	@Override
	public void stateChanged( ChangeEvent e )
	{
		// Without a controller the change only repaints, which still refreshes the cost line.
		if( _controller != null )
		{
			_controller.updateController( this );
		}		
		repaint();
	}
	
	/**
	 * gdy zmieni przyciski
	 */
	@Override
	public void countChanged( int percentCount )
	{
		// Integer percentage of the current maximum, e.g. max 250 at 40 gives 250*40/100 = 100;
		// max 10 at 33 gives 3. Setting the model value also fires stateChanged, so the controller
		// is notified too.
		int newcnt = (Integer)_spinModel.getMaximum() * percentCount / 100;
		_spinModel.setValue( newcnt ); 		
		repaint();
	}
	
	public void setController( HtmlController c )
	{
		_controller = c;
	}

	/**
	 * wyswietla przedmiot przeznaczony do zakupu
	 * @param itemId
	 * @param count
	 * @param maxCount
	 */
	public void showItem( int itemId, int count, int maxCount )
	{
		_itemId = itemId;
		// If the count differs from the current value this fires stateChanged, so the controller
		// is updated from here as well.
		_spinModel.setValue( count );
		_spinModel.setMaximum( maxCount );		
		// Centres the 70 px spinner at y 90 from the current width; e.g. width 300 gives x 115.
		_spinEdit.setBounds( getWidth() / 2 - SPIN_WIDTH / 2, SPIN_TOP, SPIN_WIDTH, 18 );
	    _spinEdit.setVisible( _itemId > 0 );
	    
	    if( _showCntBtns )
	    {
	    	// Centres the 200 px button row at y 110; e.g. width 300 gives x 50.
	    	_cntButtons.setBounds( getWidth() / 2 - BTNS_WIDTH / 2, BTNS_TOP, BTNS_WIDTH, 16 );
	    	_cntButtons.setVisible( _itemId > 0 );
	    }
	    else
	    {
	    	_cntButtons.setVisible( false );
	    }
	    
		repaint();
	}
	
	public void setCountButtonsVisible( boolean vis )
	{
		_showCntBtns = vis;
	}
	
	/**
	 * zwraca liczbe sztuk 
	 * @return liczba sztuk
	 */
	public int getItemCount()
	{
		return (Integer)_spinModel.getValue();
	}

	public int getItemId()
	{
		return _itemId;
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		Util.activateAntiAliasing( g );
		super.paintComponent( g );
		
		//braz ramki
		g.setColor( GameResources.getInstance().COLOR_BROWNLINE );
		// The frame ends 6 px above the bottom edge, leaving a strip below it unframed.
		g.drawLine( 0, 0, getSize().width, 0 );
		g.drawLine( 0, 0, 0, getSize().height - 6 );
		g.drawLine( 0, getSize().height - 6, getSize().width, getSize().height - 6 );
		g.drawLine( getSize().width - 1, 0, getSize().width - 1, getSize().height - 6 );	
		
		// A disabled panel shows only the frame.
		if( !isEnabled() )
		{
			return;
		}
		if( _metrics == null )
		{
			_metrics = g.getFontMetrics( _fontNormal );
			_normalHei = _metrics.getHeight();
			_cenaWidth = _metrics.stringWidth( CENA );
			_spinTextWidth = _metrics.stringWidth( _spinText );
			_kosztWidth = _metrics.stringWidth( KOSZT );
			_wybWidth = _metrics.stringWidth( WYBIERZ );
		}
		
	    if( _itemId == 0 )
	    {
	    	//wyswietl straszke
		    g.setFont( _fontNormal );
		    g.setColor( Color.BLACK );
		    g.drawString( WYBIERZ, getWidth() / 2 - _wybWidth / 2,
		    		getHeight() / 2 - _arrowImage.getHeight() / 2 );
		    
		    g.drawImage( _arrowImage, getWidth() / 2 - _arrowImage.getWidth() / 2 , 
		    		getHeight() / 2 - _arrowImage.getHeight() / 2, null );
		    
		    return;
	    }
	    
		//wyswietl towar
		int tx = 10;
		int ty = 10;
		// Only the box image's top part is used, cut 14 px short and drawn unscaled.
		int shei = _boxImage.getHeight() - 14;
		//tlo
		g.drawImage( _boxImage, tx, ty, tx + _boxImage.getWidth(), ty + shei, 0, 0, _boxImage.getWidth(), shei, null  );
		
		//towar
		BufferedImage img = GameResources.getInstance().getItemImageM( _itemId );
		g.drawImage( img, tx + 10, ty + 9, null );
				
		//nazwa towaru
	    g.setFont( _fontNormal );
	    g.setColor( Color.BLACK );
	    // Baseline halfway down the cut box plus 6 px; e.g. shei 50 gives (50+12)/2+10 = 41.
	    int ny = ( shei + 12 ) / 2 + ty;
	    int nx = tx + _boxImage.getWidth() + 8;
	    
	    String text = GameClient.getItemTable().getName( _itemId );
	    g.drawString( text, nx, ny );
	    
	    //wymagania terenowe
	    g.setFont( _fontSmall );
	    nx = tx;
	    ny = shei + ty + 12;
	    
	    g.drawString( "Wymagany teren:", nx, ny );
	    ny += 11;
	    // An item may list both terrains; if it matches neither, "Brak" is printed instead.
	    boolean isTerr = false;
	    
	    if( GameClient.getItemTable().isPlainItem( _itemId ) ) 
	    {
	    	g.drawString( "- Równina", nx, ny );
	    	isTerr = true;
	    	ny += 11;
	    }
	    if( GameClient.getItemTable().isForestItem( _itemId ) ) 
	    {
	    	g.drawString( "- Las", nx, ny );
	    	isTerr = true;
		    ny += 11;
	    }
	    
	    if( !isTerr )
	    {
	    	g.drawString( "  Brak", nx, ny );
	    }

	    //cena
	    long onePrice = GameClient.getItemTable().getPrice( _itemId );
	    if( _showPrice )
	    {
			// The card image is scaled into a strip 107 px wide at the right edge with height
			// shei; the source rectangle leaves out the image's last row and column.
			g.drawImage( _kartaImage, 
					getWidth() - LABEL_WIDTH, ty, getWidth() - 3, ty + shei, 
					0, 0, _kartaImage.getWidth() - 1, _kartaImage.getHeight() - 1, null );

			g.setColor( GameResources.getInstance().COLOR_BROWNLINE );
		    g.setFont( _fontNormal );
		    // Both price lines are centred in the card column at x = width - 55 - textWidth/2.
		    g.drawString( CENA, getWidth() - LABEL_WIDTH / 2 - _cenaWidth / 2, ty + _normalHei );
		    
		    String cena = GameCurrency.asStringSpaces( onePrice );
			int cwidth = _metrics.stringWidth( cena );
			g.drawString( cena, getWidth() - LABEL_WIDTH / 2 - cwidth / 2, ty + _normalHei * 2 );
	    }
	    
	    //instrukcja spinnera
	    g.setFont( _fontNormal );
	    g.setColor( Color.BLACK );
	    // Right-aligned so the text ends 8 px left of the spinner.
	    g.drawString( _spinText, getWidth() / 2 - SPIN_WIDTH / 2 - _spinTextWidth - 8, SPIN_TOP +
	    		_normalHei - 4 );
	    
	    //szt.
	    g.drawString( SZT, getWidth() / 2 + SPIN_WIDTH / 2 + 8, SPIN_TOP +
	    		_normalHei - 4 );	    
	    
	    if( _showPrice )
	    {
	    	//koszt
		    g.setFont( _fontNormal );
		    // The int count is widened to long before multiplying, e.g. 12 × 150 = 1800.
		    long price = getItemCount() * onePrice;
			String cena = GameCurrency.asStringSpaces( price );
			// The width adds 8 px for the gap and is used only for centring.
			int cwidth = _metrics.stringWidth( cena ) + _kosztWidth + 8;
			g.drawString( KOSZT + " " + cena, getWidth() / 2 - cwidth / 2, SPIN_TOP + _normalHei * 2 + 4 );
	    }
	}
}
