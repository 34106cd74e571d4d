/*
 * Coordinates one recipe screen and paints its header with the result icon and name. Rows register
 * through addControlledObject: each ComponentPanel gets the slot count and this controller, and
 * each PartSummary gets the slot count. The RecipeSummary must come after all part summaries,
 * because its arrival sizes the per-part totals array from the summaries present and runs the
 * first check; until then checkRecipe returns early. Every spinner change then calls checkRecipe.
 * That sums portions per part, total time and total output, updates the summaries and message, and
 * enables the forward button only for a valid, non-empty selection.
 */
package com.talmetro.gameclient.gui.controls.recipes;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.HtmlController;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;

public class RecipeController extends HtmlController
{
	/**
	 * Shared x positions used by all the row panels, so that their columns line up.
	 */
	public static final int			REC_COL1		= 10;
	public static final int			REC_COL2		= 40;
	public static final int			REC_COL3		= 60;
	public static final int			REC_COL4		= 210;
	public static final int			REC_COL5		= 270;
	public static final int			REC_COL6		= 360;
	
	private int						_resultId		= 0;
	private int						_slotCnt		= 0;
	private BufferedImage			_itemImage		= null;
	private FontMetrics				_metrics		= null;
	private String					_text			= "";
	private ArrayList<ComponentPanel>	_components		= null;
	private ArrayList<PartSummary>	_summs			= null;
	private RecipeSummary			_rsumm			= null;
	
	private int[]					_partsCnt		= null;
	private long					_totalTime		= 0;
	private int						_totalProd		= 0;
	
	public RecipeController()
	{
		_components = new ArrayList<ComponentPanel>();
		_summs = new ArrayList<PartSummary>();
	}
	
	/**
	 * Copied into panels and summaries when they are added, so it must be set before they are
	 * registered.
	 */
	public void setSlotCnt( int cnt )
	{
		_slotCnt = cnt;
	}
	
	public void setResultId( int id )
	{
		_resultId = id;
		_itemImage = GameResources.getInstance().getItemImageM( id );
		_text = GameClient.getItemTable().getName( id );
	}
	
	@Override
	public void setValue( String val )
	{
		
	}
	
	@Override
	public String getValue()
	{
		// Joins each row's HTML name with commas, e.g. "a" and "b" give "a,b".
		String val = "";
		for( ComponentPanel cp : _components )
		{
			if( cp == null )
				continue;
			if( val.length() > 0 )
				val += ",";
			val += cp.getHtmlName();
		}
		return val;
	}
	
	@Override
	public void addControlledObject( Object c )
	{
		// Each registration disables the forward button until checkRecipe decides otherwise.
		if( _forwardButton != null )
			_forwardButton.setEnabled( false );
		if( c instanceof ComponentPanel )
		{
			ComponentPanel cp = (ComponentPanel) c;
			cp.setSlotCnt( _slotCnt );
			cp.setController( this );
			_components.add( cp );
		}
		else if( c instanceof PartSummary )
		{
			PartSummary ps = (PartSummary) c;
			ps.setSlotsCnt( _slotCnt );
			_summs.add( ps );
		}
		else if( c instanceof RecipeSummary )
		{
			_rsumm = (RecipeSummary) c;
			// One slot per part summary registered so far; part numbers are 1-based indexes into
			// this array.
			_partsCnt = new int[ _summs.size() ];
			checkRecipe();
		}
	}
	
	@Override
	public void updateController( JComponent sender )
	{
		checkRecipe();
	}
	
	private void checkRecipe()
	{
		// ==== sprawdz skladniki ==================
		if( _partsCnt == null )
			return;
		if( _partsCnt.length == 0 )
			return;
		// The array is reused between checks, so the totals restart at zero.
		for( int i = 0; i < _partsCnt.length; i++ )
			_partsCnt[ i ] = 0;
		_totalTime = 0;
		_totalProd = 0;
		boolean whok = true;
		for( ComponentPanel cp : _components )
		{
			if( cp == null )
				continue;
			// Rows whose part number is past the array are skipped and count toward no total.
			if( ( cp.getPart() - 1 ) >= _partsCnt.length )
				continue;
			_partsCnt[ cp.getPart() - 1 ] += cp.getSlotsUsed();
			_totalTime += ( cp.getSlotsUsed() * cp.getTime() );
			_totalProd += ( cp.getSlotsUsed() * cp.getResultCount() );
			if( cp.isAvailInWh() == false )
				whok = false;
		}
		// czy suma porcji wszystkich części równa?
		int cnt = _partsCnt[ 0 ];
		boolean partok = true;
		boolean overflow = false;
		for( int i = 0; i < _partsCnt.length; i++ )
		{
			if( _partsCnt[ i ] > _slotCnt && !overflow )
				overflow = true;
			if( _partsCnt[ i ] != cnt )
			{
				partok = false;
				break;
			}
		}
		// ==== rysuj partsummary ==================
		int nr = -1;
		for( PartSummary ps : _summs )
		{
			nr++;
			if( ps == null )
				continue;
			ps.setUsedRed( ( partok == false || _partsCnt[ nr ] > _slotCnt ) ? true : false );
			// A summary for part 2 shows _partsCnt[1].
			if( ps.getPartNr() <= _partsCnt.length )
				ps.setSlotsUsed( _partsCnt[ ps.getPartNr() - 1 ] );
			ps.repaint();
		}
		if( _rsumm != null )
		{
			_rsumm.setTotalTime( _totalTime );
			_rsumm.setTotalProd( _totalProd );
			_rsumm.setUsedRed( ( partok == false ) ? true : false );
			_rsumm.repaint();
		}
		if( _verifyField != null )
		{
			// Only one message is shown, in this order: warehouse shortage, then unequal parts,
			// then too many portions.
			if( whok == false )
				_verifyField.setText( "Niewystarczające ilości składników w magazynie!" );
			else if( partok == false )
				_verifyField.setText( "Wybierz taką sama ilość dla każdego składnika!" );
			else if( overflow == true )
				_verifyField.setText( "Zbyt duża ilość porcji!" );
			else
				_verifyField.setText( "" );
		}
		if( _forwardButton != null )
			_forwardButton.setEnabled( whok && partok && cnt > 0 && overflow == false );
		// Repaints the parent so every row and summary redraws; the controller must have a parent
		// by this point.
		this.getParent().repaint();
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		// Centres the icon vertically at REC_COL1, with the name 10 px to its right.
		int y = ( this.getSize().height - _itemImage.getHeight() ) / 2;
		int x = REC_COL1;
		g.drawImage( _itemImage, x, y, null );
		if( _metrics == null )
			_metrics = g.getFontMetrics( getFont() );
		int h = _metrics.getHeight() - 6;
		x = x + _itemImage.getWidth() + 10;
		y = h + ( this.getSize().height - h ) / 2;
		g.drawString( _text, x, y );
	}
}
