/*
 * Shows one ingredient row of a recipe: a half-size box image with the item icon on it, the item
 * name, a spinner for the number of portions, the required amount against the warehouse stock, and
 * the time for the chosen portions. Each spinner change repaints the row and calls the owning
 * RecipeController through updateController, which re-totals every row. setComponentId must run
 * before the first paint, because paintComponent reads the widths of both images. setSlotCnt sets
 * the spinner's upper limit; RecipeController calls it when the panel is registered.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.util.MyListeners;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

public class ComponentPanel extends JPanel implements ChangeListener, NamedHtml, ValuedHtml
{
	protected static final Logger	_log											= Logger.getLogger( ComponentPanel.class.getName() );
	
	/**
	 * Item id used to load the icon and the name and to look up the warehouse count in
	 * setComponentId.
	 */
	private int						_componentId									= 0;				// id należy do recipe c.
	private int						_unitCount										= 0;
	private int						_resultCount									= 0;
	private long					_time											= 0;
	private int						_part											= 0;
	private int						_slotsCnt										= 0;				// ilość porcji na skrzynkę
	/**
	 * Read once in setComponentId and not refreshed afterwards, so both the red marking and
	 * isAvailInWh use that reading.
	 */
	private int						_compCountWh									= 0;				// ile danych elementów ma gracz
	private BufferedImage			_itemImage										= null;
	private BufferedImage			_skrzynkaImage									= null;
	private JSpinner				_spinEdit										= null;
	private SpinnerNumberModel		_spinModel										= null;
	private FontMetrics				_metrics										= null;
	private String					_text											= "";
	private String					_htmlName										= "";
	
	private RecipeController		_controller										= null;			// sterownik ktory obsluguje dany komponent
	
	public ComponentPanel()
	{
		setLayout( null );
		// Starts at 0 with a range of 0 to 1 in steps of 1; setSlotCnt later replaces the maximum
		// with the real slot count.
		_spinModel = new SpinnerNumberModel( 0, 0, 1, 1 );
		_spinEdit = new JSpinner( _spinModel );
		_spinEdit.setToolTipText( "" );
		_spinEdit.setBorder( BorderFactory.createLineBorder( new Color( 0, 0, 0 ) ) );
		add( _spinEdit );
		// The layout is null, so these fixed bounds are the spinner's only placement; x 207 puts
		// it just left of the REC_COL4 column where PartHeader draws the portions title.
		_spinEdit.setBounds( 207, 4, 50, 18 );
		_spinEdit.setPreferredSize( _spinEdit.getSize() );
		// Assumes the default spinner editor, whose first child is a JFormattedTextField with a
		// DefaultFormatter; another editor would make these casts fail.
		JComponent comp = _spinEdit.getEditor();
		JFormattedTextField field = (JFormattedTextField) comp.getComponent( 0 );
		DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
		// Commits every valid keystroke to the model, so stateChanged fires while the user types
		// rather than only on Enter or focus loss.
		formatter.setCommitsOnValidEdit( true );
		_spinEdit.addChangeListener( this );
		field.addFocusListener( MyListeners.getSelectAllFocusListener() );
	}
	
	/**
	 * The null check is needed because the JPanel constructor can call this override before the
	 * _spinEdit field is assigned.
	 */
	@Override
	public void setBackground( Color c )
	{
		super.setBackground( c );
		if( _spinEdit != null )
		{
			JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) _spinEdit.getEditor();
			if( ed != null )
			{
				JFormattedTextField ft = ed.getTextField();
				if( ft != null )
				{
					// Drops the text field border and copies the row colour into it, so only the
					// spinner's black line border stays visible.
					ft.setBorder( null );
					ft.setBackground( c );
				}
			}
		}
	}
	
	public void setController( RecipeController c )
	{
		_controller = c;
	}
	
	/**
	 * Comma-joined part, component id and portions; part 2, id 15 and 3 portions give "2,15,3".
	 */
	public String getValue()
	{
		return "" + _part + "," + _componentId + "," + getSlotsUsed();
	}
	
	public void setValue( String value )
	{
	}
	
	public void setSlotCnt( int cnt )
	{
		_slotsCnt = cnt;
		_spinModel.setMaximum( cnt );
	}
	
	/**
	 * The cast holds because the model was built from int arguments, so its values are Integer.
	 */
	public int getSlotsUsed()
	{
		return ( (Integer) _spinModel.getValue() );
	}
	
	public void setHtmlName( String name )
	{
		_htmlName = name;
	}
	
	public String getHtmlName()
	{
		return _htmlName;
	}
	
	public int getComponentId()
	{
		return _componentId;
	}
	
	public void setComponentId( int id )
	{
		_componentId = id;
		_itemImage = GameResources.getInstance().getItemImageM( id );
		_skrzynkaImage = GameResources.getInstance().G_ELE_SKRZYNKA;
		_text = GameClient.getItemTable().getName( id );
		// ile tych skladnikow posiada gracz
		_compCountWh = PlayerStatus.getInstance().getWarehouse().getCount( id );
	}
	
	/**
	 * Fails only when the required amount exceeds stock: 3 portions of 5 units needs 15, so 12 in
	 * stock gives false and 15 gives true.
	 */
	public boolean isAvailInWh()
	{
		if( getSlotsUsed() * _unitCount > _compCountWh )
			return false;
		return true;
	}
	
	/**
	 * @return the unitCount
	 */
	public int getUnitCount()
	{
		return _unitCount;
	}
	
	/**
	 * @param unitCount
	 *        the unitCount to set
	 */
	public void setUnitCount( int unitCount )
	{
		this._unitCount = unitCount;
	}
	
	/**
	 * @return the resultCount
	 */
	public int getResultCount()
	{
		return _resultCount;
	}
	
	/**
	 * @param resultCount
	 *        the resultCount to set
	 */
	public void setResultCount( int resultCount )
	{
		this._resultCount = resultCount;
	}
	
	/**
	 * @return the time
	 */
	public long getTime()
	{
		return _time;
	}
	
	/**
	 * @param time
	 *        the time to set
	 */
	public void setTime( long time )
	{
		this._time = time;
	}
	
	/**
	 * @return the part
	 */
	public int getPart()
	{
		return _part;
	}
	
	/**
	 * @param part
	 *        the part to set
	 */
	public void setPart( int part )
	{
		this._part = part;
	}
	
	/**
	 * The repaint refreshes the required amount and time for the new portion count, and the
	 * controller then rechecks portion totals across all rows.
	 */
	@Override
	public void stateChanged( ChangeEvent e )
	{
		this.repaint();
		if( _controller != null )
			_controller.updateController( this );
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		Util.activateAntiAliasing( g );
		super.paintComponent( g );
		int x = RecipeController.REC_COL3;
		// The box is drawn at half its width and only its top 42 source rows are used, scaled into
		// the 21 pixel band from y 2 to 23.
		g.drawImage( _skrzynkaImage, x, 2, x + _skrzynkaImage.getWidth() / 2, 23, 0, 0, _skrzynkaImage.getWidth(),
				42, null );
		// A quarter of the width difference centres the half-size icon on the half-size box; a 60
		// px box and 40 px icon give an offset of 5, i.e. a 20 px icon inside a 30 px box.
		x += ( _skrzynkaImage.getWidth() - _itemImage.getWidth() ) / 4;
		int y = 6;
		g.drawImage( _itemImage, x, y, x + _itemImage.getWidth() / 2, y + _itemImage.getHeight() / 2, 0, 0,
				_itemImage.getWidth(), _itemImage.getHeight(), null );
		// Measured once, from the panel font in use at the first paint.
		if( _metrics == null )
			_metrics = g.getFontMetrics( getFont() );
		int h = _metrics.getHeight() - 3;
		x = x + _itemImage.getWidth() / 2 + 10;
		y = h + y;
		g.drawString( _text, x, y );
		// jesli ilosc porcji razy ilosc sztuk w porcji przekroczy dostepna
		// ilosc to na czerwono
		Color c = g.getColor();
		// Same test as isAvailInWh: the required amount turns red when it exceeds the warehouse
		// count.
		if( ( _unitCount * getSlotsUsed() ) > _compCountWh )
			g.setColor( Color.RED );
		x = RecipeController.REC_COL5;
		// rysuj wymagana ilosc
		String ilosc = "" + ( _unitCount * getSlotsUsed() );
		int ws = _metrics.stringWidth( ilosc );
		// Right-aligns the required amount so it ends at REC_COL5 + 30; a 14 px wide number starts
		// at x 286.
		x += 30 - ws;
		g.drawString( ilosc, x, y );
		x += ws;
		g.drawString( "/", x, y );
		int wl = _metrics.stringWidth( "/" );
		x += wl;
		// rysuj ilosc dostepna w magazynie
		if( _compCountWh == 0 )
			g.setColor( Color.RED );
		g.drawString( "" + _compCountWh, x, y );
		// Restores the caller's colour so the time is never drawn red.
		g.setColor( c );
		x = 350;
		// Per-portion time multiplied by the chosen portions.
		g.drawString( Util.toTimeString( _time * getSlotsUsed() ), x, y );
		Color lc = new Color( 180, 160, 144 );
		g.setColor( lc );
		// Separator along the bottom pixel row, from x 55 to the right edge.
		g.drawLine( 55, this.getSize().height - 1, this.getSize().width, this.getSize().height - 1 );
		
	}
}
