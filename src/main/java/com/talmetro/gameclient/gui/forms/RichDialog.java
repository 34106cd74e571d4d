/*
 * Shows one framed dialog at a time on the client's layered pane, with an optional icon, a title,
 * a content area filled by subclasses and up to three buttons placed by absolute coordinates.
 * Opening a dialog through show() closes whichever dialog is current, disables the given panel,
 * suspends the map and starts the listed OSD animations; closeDialog() undoes each of these. A
 * shared static stack lets the current dialog be set aside and later reopened with its child
 * components intact. Subclasses decide through verifyDialog and finishDialog whether a button
 * click is accepted and whether it closes the dialog.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.AnimatedElement;
import com.talmetro.gameclient.gui.controls.DisabledPanel;
import com.talmetro.gameclient.gui.controls.FramedPanel;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.EmptyStackException;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

// klasa bazowa, która umożliwia wyświetlanie kompleksowych
// okienek - takich z ikoną, przyciskami 
public abstract class RichDialog extends FramedPanel
{
	// przyciski w oknie tego typu
	// BTN_THREE      -  3 przyciski
	// BTN_TWO        -  2 przyciski
	// BTN_SINGLE     -  pojedyńczy przycisk (opisany "OK")
	// BTN_NONE       -  bez przycisków, okno zamykane tylko kodem
	public static enum RDBtnMode   { BTN_THREE, BTN_TWO, BTN_SINGLE, BTN_NONE };
	// definicja przycisku (sprawdzanie czy to ten sam) i obsługa kliknięcia
	public static enum RDButton    { BTN_LEFT, BTN_RIGHT, BTN_MIDDLE, BTN_NONE };
	
	// aktualnie wyświetlane okno
	protected static RichDialog _instance = null;
	/**
	 * Dialogs set aside by stackActual and reopened last-in first-out by showFromStack; because it
	 * is static, every subclass shares this one stack.
	 */
	protected static Stack<RichDialog> _stack = new Stack<>();
	
	// zwraca aktualną instancję
	public static RichDialog getActiveInstance() { return _instance; }

	/**
	 * Drops every set-aside dialog without showing or closing any of them.
	 */
	public static void clearStack()
	{
		_stack.clear();
	}
	
	/**
	 * Marks the current dialog so the next stackActual pushes it even if it was built as
	 * non-stackable; the mark is cleared when the dialog is pushed.
	 */
	public static void setInstanceOnceStackable()
	{
		if( _instance != null )
			_instance._stackableOnce = true;
	}
	
	/**
	 * Pushes the current dialog when it is stackable or once-marked and returns true; returns
	 * false, leaving the stack unchanged, when there is no current dialog or it qualifies neither
	 * way. It does not close the dialog: the usual order is stackActual and then show() of a new
	 * dialog, which closes the pushed one while closeDialog keeps its children because it is on
	 * top of the stack.
	 */
	public static boolean stackActual()
	{
		if( _instance != null && ( _instance.isStackable() || _instance._stackableOnce ) )
		{
			_instance._stackableOnce = false;
			_stack.push( _instance );
			return true;
		}
		return false;
	}

	/**
	 * Pops the most recently pushed dialog and shows it again, and show() first closes whatever
	 * dialog is current. Returns false when the stack is empty, which Stack.pop signals with
	 * EmptyStackException.
	 */
	public static boolean showFromStack()
	{
		try
		{
			RichDialog rd = _stack.pop();
			rd.show();
			rd.repaint();
			return true;
		}
		catch( EmptyStackException e )
		{
			return false;
		}
	}
	
	/**
	 * True only when the given dialog is the very same object as the top of the stack; a dialog
	 * lower down reports false.
	 */
	public static boolean isStacked( RichDialog dialog )
	{
		try
		{
			RichDialog rd = _stack.peek();
			if( dialog != rd )
				return false; // nie jest ostatnim zrzuconym
			return true; // jest
		}
		catch( EmptyStackException e )
		{
			return false; // nie jest
		}
	}
	
    // stała przerwa między różnymi elementami (ikonka, po lewej i prawej stronie itp)
	private static final int SPACE = 20;
	// rodzaj wyświetlanych przycisków
    private RDBtnMode _btns = RDBtnMode.BTN_SINGLE;
    // komponent blokowany na czas wyświetlania okna
    private DisabledPanel _gui = null;
    // LayeredPanel do którego podpinane są panele
    private JLayeredPane _panel = null;
    // czy komponenty zostały już przesunięte o marginesy okna
    private boolean isPositionCalculated = false;
    // komponenty które wyświetlane mają być wraz z oknem,
    // a kończyć swoje działanie wraz z zamykaniem okna,
    // np. obrazki typu Loading...
    private String _osd = null;
    // czas poprzedniego dostępu oraz link poprzednik
    private long _lastTimeUsed = 0;
    private String _lastLinkUsed = "";
    
    /**
     * _stackable is fixed per dialog at construction; _stackableOnce allows a single push and is
     * reset by stackActual.
     */
    private boolean _stackable;
    private boolean _stackableOnce;
    
    /**
     * Stays null when no icon resource is given or the cropped image cannot be read, and
     * recalcPositions then reserves no icon width or height.
     */
    protected ImageIcon _icon = null;

    
    /**
     * Button.disabledText value saved by setButtonColor and put back in closeDialog, since
     * UIManager defaults are shared by the whole application.
     */
    private Color _disabledTextColor;
    private Color _flashColor;
    /**
     * Alpha of the outermost flash ring: set to 1.0 by setFlash, lowered by checkRepaint, and no
     * flash is drawn at 0 or below.
     */
    private float _flashState;
    /**
     * Time of the last checkRepaint run, used to throttle it.
     */
    private long _repaintTaskTime;
    /**
     * Set on a dialog that show() is replacing, so its closeDialog leaves the map suspended for
     * the dialog that takes its place.
     */
    private boolean _dontRestoreMap;
    
    /**
     * Subclass hooks for a button click, called in this order by btnActionPerformed: getButtonHref
     * gives the key for double-click filtering, verifyDialog can reject the click, and
     * finishDialog returns whether the dialog should close.
     */
    protected abstract boolean verifyDialog( RDButton btn );
    protected abstract String getButtonHref( RDButton btn );
    protected abstract boolean finishDialog( RDButton btn );

    /**
     * osd is a comma-separated list of OSD element names, and stackable sets whether stackActual
     * may push this dialog. The base components are built first because the icon is put into
     * lbIcon; the button mode only toggles visibility here and leaves positions to
     * recalcPositions.
     */
    public RichDialog( DisabledPanel gui, RDBtnMode btns, String title, String iconResource, String osd, boolean stackable )
    {
		_stackable = stackable;
		removeBorder();
    	
        initBaseComponents();
        _osd = osd;

        if( iconResource != null && iconResource.length() != 0 )
        {
        	// Resources whose path contains "customer" are not shown whole: a fixed 45x100 region
        	// at (210,200) is cut out. If reading fails the exception is swallowed and the dialog
        	// has no icon.
        	if( iconResource.contains( "customer" ) )
        	{
        		try
        		{
		        	BufferedImage img = ImageIO.read( getClass().getClassLoader().getResource( iconResource ) );
					Image i = img.getSubimage( 210, 200, 45, 100 );
		        	_icon = new ImageIcon( i );
        		}
        		catch( IOException e )
        		{
        		}
        	}
        	else
	    	{
				_icon = new ImageIcon( getClass().getClassLoader().getResource( iconResource ) );
	    	}
        	if( _icon != null )
	    	{
				lbIcon.setIcon( _icon );    	
				lbIcon.setSize( _icon.getIconWidth(), _icon.getIconHeight() );    	        
	    	}
        }
        lbTitle.setText( title );
        
        _gui = gui;
        // The dialog is added to this layered pane and centred in it when shown.
        _panel = GameClient.getInstance().getLayeredPane();
        _btns = btns;
        
        if( _btns == RDBtnMode.BTN_THREE )
        {
            btnMiddle.setVisible( true );
            btnLeft.setVisible( true );            
            btnRight.setVisible( true );            
        }
        else if( _btns == RDBtnMode.BTN_TWO )
        {
            btnMiddle.setVisible( false );
            btnLeft.setVisible( true );            
            btnRight.setVisible( true );            
        }
        else if( _btns == RDBtnMode.BTN_SINGLE )
        {
            btnMiddle.setVisible( true );
            btnLeft.setVisible( false );            
            btnRight.setVisible( false );            
        }
        else if( _btns == RDBtnMode.BTN_NONE )
        {
            btnMiddle.setVisible( false );
            btnLeft.setVisible( false );            
            btnRight.setVisible( false );            
        }
    }
    
    
    /**
     * Starts the border flash at full strength. It fades only while checkRepaint keeps being
     * called, dropping 0.1 per accepted call, so about ten calls at least 100 ms apart bring it to
     * zero.
     */
    public void setFlash( Color c )
    {
    	_flashColor = c;
    	_flashState = 1.0f;
    }
    
    /**
     * Does nothing while the dialog is detached. Times are compared in 100 ms buckets, so at most
     * one step runs per bucket: after a run at 12345 ms, calls up to 12399 ms are ignored and a
     * call at 12400 ms proceeds. The timestamp is updated even when no flash is active.
     */
    public void checkRepaint()
    {
		if( getParent() == null )
			return;
    	if( ( _repaintTaskTime / 100 ) >= ( System.currentTimeMillis() / 100 ) )
    		return;
    	_repaintTaskTime = System.currentTimeMillis();
    	if( _flashState <= 0.0f )
    		return;
    	_flashState -= 0.1;
    	repaint();
    }
    
    public boolean isStackable()
    {
    	return _stackable;
    }
    
    // efekt podwójnego kliknięcia jest niedozwolony, po kliknięciu musi upłynąć
    // przynajmniej 500 ms aby obsłużyć następne - sprawdza parametr href przy kontrolce reprezentującej przycisk
    protected boolean checkClickTime( String link )
    {
        long t = System.currentTimeMillis();
        if( link != null && !link.equalsIgnoreCase( _lastLinkUsed ) )
        {
            _lastTimeUsed = t;
            _lastLinkUsed = link;
            return true;
        }

        if( t < _lastTimeUsed + 500 )
            return false;
        else
        {
            _lastTimeUsed = t;
            _lastLinkUsed = link;
        }

        return true;
    }
    
    protected void resetClickTime()
    {
    	// Zeroing the timestamp lets the next click on the same link pass the 500 ms check at
    	// once.
    	_lastTimeUsed = 0;
    }

    protected void setButtonEnabled( RDButton btn, boolean enabled )
    {
        if( btn == RDButton.BTN_LEFT )
        {
            btnLeft.setEnabled( enabled );
        }
        else if( btn == RDButton.BTN_RIGHT )
        {
            btnRight.setEnabled( enabled );
        }
        else if( btn == RDButton.BTN_MIDDLE )
        {
            btnMiddle.setEnabled( enabled );
        }
    }
    
    /**
     * Maps 1, 2 and 3 to the left, middle and right buttons; any other number gives null.
     */
    protected JButton getButtonByNr( int nr )
    {
        if( nr == 1 )
            return btnLeft;
        else if( nr == 2 )
            return btnMiddle;
        else if( nr == 3 )
            return btnRight;
        return null;
    }
    
    protected void setButtonText( RDButton btn, String txt )
    {
        if( btn == RDButton.BTN_LEFT )
        {
            btnLeft.setText( txt );
        }
        else if( btn == RDButton.BTN_RIGHT )
        {
            btnRight.setText( txt );
        }
        else if( btn == RDButton.BTN_MIDDLE )
        {
            btnMiddle.setText( txt );
        }
    }

    /**
     * Brightness is the plain average of the three channels. Above 128, the global disabled-text
     * colour becomes the button colour lightened by 40 per channel and capped at 255: for
     * (200,150,100) the average is 150 and disabled text becomes (240,190,140). The previous
     * global value is saved first so closeDialog can put it back.
     */
    protected void setButtonColor( Color color )
    {
    	_disabledTextColor = ( Color )UIManager.getDefaults().get( "Button.disabledText" );
    	int br = ( color.getBlue() + color.getRed() + color.getGreen() ) / 3;
    	if( br > 128 )
    	{
    		Color disabledText = new Color( Math.min( 255, color.getRed() + 40 ), Math.min( 255, color.getGreen() + 40 ), Math.min( 255, color.getBlue() + 40 ) );
    		UIManager.getDefaults().put( "Button.disabledText", disabledText );
    	}
    	btnLeft.setBackground( color );
    	btnRight.setBackground( color );
    	btnMiddle.setBackground( color );
    }
    
    public Color getButtonColor()
    {
    	return btnLeft.getBackground();
    }
    
    /**
     * All three buttons take the given width and keep the left button's current height;
     * recalcPositions spaces every button using btnLeft's width, so the next layout follows the
     * new width.
     */
    protected void setButtonsWidth( int width )
    {
    	int height = btnLeft.getHeight();
    	btnLeft.setSize( width, height );
    	btnRight.setSize( width, height );
    	btnMiddle.setSize( width, height );
    }
    
    /**
     * Closes the dialog directly, without going through the button hooks.
     */
    public void forceClose()
    {
    	closeDialog();
    	_instance = null;
    }
    
    /**
     * If another dialog is open it is closed first and flagged so it leaves the map suspended, and
     * this dialog then skips suspending it again, so the map stays suspended across the switch.
     * Layout runs before the dialog is added, so its size and centred position are already set
     * when it appears, and getParent() is non-null afterwards because of the add.
     */
    @Override
	public void show()
    {
    	boolean doSuspMap = true;
    	if( _instance != null )
    	{
    		_instance._dontRestoreMap = true;
    		_instance.closeDialog();
    		doSuspMap = false;
    	}
    	_instance = this;
    	_dontRestoreMap = false;
    	if( _gui != null )
    		_gui.setEnabled( false );
        recalcPositions();
        if( doSuspMap )
        	GameClient.getGameForm().suspendMap();
        _panel.add( this, 2 );
        getParent().repaint();
        processOSD( true );
    }    
    
    /**
     * Lays the dialog out around a content area whose size comes from getPreferredSize. dw is the
     * content's left offset (frame, icon width plus SPACE if any, then SPACE) and dh its top
     * offset (frame, 10, 15 for a non-empty title, 10). Example with no icon, a title, a frame of
     * 10 and the default 320x146 content: dw = 30, dh = 45, buttons at y = 45 + 146 + 20 + 10 =
     * 221, width 320 + 30 + 20 + 10 = 380, height 221 + 23 + 20 + 10 = 274.
     */
    public void recalcPositions()
    {
        int dw = 0; // rozmiar po obrzeżach wyliczenia szerokości
        dw += getFrameWidth(); // lewe obrzeże
        dw += _icon == null ? 0 : _icon.getIconWidth() + SPACE; // szerokość ikony (jeśli brak ikony to 0) + SPACE
        dw += SPACE; // jeszcze jeden SPACE dla rozdzielenia ikony z innymi z prawej
        int titleh = lbTitle.getText().length() != 0 ? 15 : 0;
        int dh = getFrameHeight() + 10+ titleh + 10; // górny margines: obrzeże, odstęp, wysokość tytułu i odstęp
        int dhb = 0; // to samo jak wyżej ale do innych komponentów
        int h1 = _icon == null ? 0 : _icon.getIconHeight(); // wylicz wysokość ikony
        int h2 = getPreferredSize().height; // preferowana wysokość zawartości
        // The shorter of icon and content is centred against the taller: the icon moves down by
        // half the difference, or the content does through dhb.
        if( h1 == h2 )
        {
            lbIcon.setLocation( getFrameWidth() + SPACE, dh ); // gdy ikona dokładnie dopasowana
        }
        else if( h1 < h2 )
        {
            int diff = ( h2 - h1 ) / 2; // wynoszenie środka ikony (1/2 różnicy wysokości) jeśli ikona jest dużo mniejsza
            lbIcon.setLocation( getFrameWidth() + SPACE, dh + diff );
        }
        else
        {
            lbIcon.setLocation( getFrameWidth() + SPACE, dh );
            dhb = ( h1 - h2 ) / 2; // wyśrodkowanie zawartości niższej niż ikona
        }
        
        // Content is moved by adding offsets to its current positions, so the shift is applied
        // only on the first layout; otherwise each later show() would push it further.
        if( !isPositionCalculated )
        {
            recalcPosition( dw, dh + dhb );
        }
        
        int btnTopPos = dh + Math.max( h1, h2 ) + SPACE + 10;
        
        int w = getPreferredSize().width;
        w += dw + SPACE + getFrameWidth();
        
        // Single mode uses the same three-slot spacing, so the lone middle button sits in the
        // centre. The free width is split into four gaps: with w = 380, a frame of 10 and 60-wide
        // buttons, (380 - 20 - 180) / 4 = 45, which puts the buttons at x = 55, 160 and 265.
        if( _btns == RDBtnMode.BTN_SINGLE || _btns == RDBtnMode.BTN_THREE )
        {
	        int space = ( w - getFrameWidth() * 2 - ( btnLeft.getWidth() * 3 ) ) / 4;
	        btnLeft.setLocation( getFrameWidth() + space, btnTopPos );
	        btnMiddle.setLocation( getFrameWidth() + space + btnLeft.getWidth() + space, btnTopPos );
	        btnRight.setLocation( getFrameWidth() + space + btnLeft.getWidth() + space + btnLeft.getWidth() + space, btnTopPos );
        }
        if( _btns == RDBtnMode.BTN_TWO )
        {
	        // Two buttons share the free width in three equal gaps.
	        int space = ( w - getFrameWidth() * 2 - ( btnLeft.getWidth() * 2 ) ) / 3;
	        btnLeft.setLocation( getFrameWidth() + space, btnTopPos );
	        btnRight.setLocation( getFrameWidth() + space + btnLeft.getWidth() + space, btnTopPos );
        }    
        int btnAreaH = 0;
        // With no buttons no row height is added, though btnTopPos still includes the gap above
        // where the row would be.
        if( _btns != RDBtnMode.BTN_NONE )
        	btnAreaH = btnMiddle.getHeight() + SPACE;
        lbTitle.setSize( w - 2 * getFrameWidth(), 14 );
        lbTitle.setLocation( getFrameWidth(), getFrameHeight() + 10 );
        setSize( w, btnTopPos + btnAreaH + getFrameHeight() );
        // Centres using the layered pane's current size, which is read again on each show().
        setLocation( ( _panel.getWidth() - getWidth() ) / 2, ( _panel.getHeight() - getHeight() ) / 2 );
    }
    
    /**
     * Each name is looked up through GameClient.getOSD(). Names with no component, or whose
     * component is not an AnimatedElement, are skipped; show true starts the animation from 0 and
     * false disables it.
     */
    private void processOSD( boolean show )
    {
        if( _osd == null )
        {
            return;
        }
        // nazwy elementów OSD są rozdzielone przecinkami
        StringTokenizer osdTokens = new StringTokenizer( _osd, "," );
        // uruchom lub zatrzymaj animację każdego z elementów
        while( osdTokens.hasMoreElements() )
        {
            String osd = osdTokens.nextToken();
            if( osd == null || osd.length() == 0 )
                continue;
            JComponent obj = GameClient.getOSD().getOSDComponent( osd );
            if( obj == null )
                continue;
            if( show )
            {
                if( obj instanceof AnimatedElement )
                    ( ( AnimatedElement )obj ).start( 0 );
            }
            else
            {
                if( obj instanceof AnimatedElement )
                    ( ( AnimatedElement )obj ).disableAnimation();
            }
        }
        
    }
    
    /**
     * Moves every child except the three buttons and the icon label. The title moves too, but
     * recalcPositions sets its location afterwards. The flag is set first so no later layout
     * shifts the content again.
     */
    private void recalcPosition( int addLeft, int addTop )
    {
        isPositionCalculated = true;
        for( Component c : getComponents() )
        {
            if( c == btnLeft || c == btnMiddle || c == btnRight || c == lbIcon )
                continue;
            c.setLocation( c.getLocation().x + addLeft, c.getLocation().y + addTop );
        }
    }
    
    /**
     * A repeated click is dropped before the subclass sees it, then verifyDialog may refuse it,
     * and only a true from finishDialog closes the dialog.
     */
    private void btnActionPerformed( ActionEvent evt, RDButton btn )
    {
        if( !checkClickTime( getButtonHref( btn ) ) )
            return;
        if( !verifyDialog( btn ) )
            return;
        if( finishDialog( btn ) )
            closeDialog();
    }
    
    /**
     * Undoes show(): restores the saved disabled-text colour, stops OSD animations, detaches from
     * the layered pane, resumes the map unless another dialog replaced this one, and re-enables
     * the blocked panel.
     */
    protected void closeDialog()
    {
		if( _disabledTextColor != null )
		{
			UIManager.getDefaults().put( "Button.disabledText", _disabledTextColor );
		}
        processOSD( false );
        // Children are removed only when this dialog is not on top of the stack, so a set-aside
        // dialog keeps its content for showFromStack.
        if( !HTMLDialog.isStacked( this ) )
        	removeAll();
        _panel.remove( this );
        _panel.repaint();
        if( !_dontRestoreMap )
        	GameClient.getGameForm().resumeMap();
        if( _gui != null )
        	_gui.setEnabled( true );
    	// Afterwards no dialog is current; show() makes itself current only after closing the
    	// previous one, so the order there matters.
    	_instance = null;
    }
    
	/**
	 * Draws the flash as nested one-pixel rectangles inside the frame, each one pixel further in
	 * and 0.06 less opaque, until alpha reaches zero: at full strength that is about 17 rings
	 * (1.0, 0.94 ... 0.04). The composite and colour are restored because Swing paints the border
	 * and children with the same Graphics afterwards.
	 */
	@Override
	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		if( _flashState <= 0.0f )
			return;
		
		Graphics2D g2d = ( Graphics2D ) g;
		Composite originalComposite = g2d.getComposite();
		Color orgColor = g2d.getColor();
		
		float fs = _flashState;
		int bw = getFrameWidth();
		int bh = getFrameHeight();
		int width = getWidth() - bw * 2;
		int height = getHeight() - bh * 2;
		int mov = 0;
		
		g2d.setColor( _flashColor );
		
		while( fs > 0 )
		{
			g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, fs ) );
			int x = bw, y = bh;
			g2d.drawLine( x + mov, y + mov, x + width - 1 - mov, y + mov );
			g2d.drawLine( x + mov, y + height - mov, x + width - mov, y + height - mov );
			g2d.drawLine( x + mov, y + mov, x + mov, y + height - 1 - mov );
			g2d.drawLine( x + width - mov, y + mov, x + width - mov, y + height - 1 - mov );
			fs -= 0.06;
			mov++;
		}		
		
		g2d.setComposite( originalComposite );
		g2d.setColor( orgColor );
	}

    /**
     * Created in initBaseComponents; the buttons are protected so subclasses can relabel or
     * restyle them.
     */
    private JLabel lbIcon;
    private JLabel lbTitle;
    protected JButton btnLeft;
    protected JButton btnMiddle;
    protected JButton btnRight;

    /**
     * Uses a null layout, so every child is placed by absolute bounds, and recalcPositions
     * replaces the button bounds set here. The 320x146 preferred size is read by recalcPositions
     * as the size of the content area, not of the whole dialog. The left button's default label is
     * "Nie" and the right one's is "Tak".
     */
    private void initBaseComponents()
    {
        lbIcon = new JLabel();
        lbTitle = new JLabel();
        btnMiddle = new JButton();
        btnLeft = new JButton();
        btnRight = new JButton();

        setBackground( GameResources.getInstance().COLOR_MAIN );
        setPreferredSize( new java.awt.Dimension( 320, 146 ) );
        setRequestFocusEnabled( false );
        setLayout( null );

        lbTitle.setHorizontalAlignment( SwingConstants.CENTER );
        lbTitle.setSize( 100, 14 );
        add( lbTitle );

        lbIcon.setHorizontalAlignment( SwingConstants.CENTER );
        lbIcon.setToolTipText( "" );
        lbIcon.setVerticalAlignment( SwingConstants.TOP );
        add( lbIcon );
        lbIcon.setBounds( 0, 40, 0, 0 );

        btnMiddle.setBackground( new java.awt.Color( 240, 153, 0 ) );
        btnMiddle.setText( "OK" );
        btnMiddle.setToolTipText( "" );
        btnMiddle.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                btnActionPerformed( evt, RDButton.BTN_MIDDLE );
            }
        }
		);
        add( btnMiddle );
        btnMiddle.setBounds( 130, 90, 60, 23 );

        btnLeft.setBackground( new java.awt.Color( 240, 153, 0 ) );
        btnLeft.setText( "Nie" );
        btnLeft.setToolTipText( "" );
        btnLeft.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                btnActionPerformed( evt, RDButton.BTN_LEFT );
            }
        }
		);
        add( btnLeft );
        btnLeft.setBounds( 90, 90, 60, 23 );

        btnRight.setBackground( new java.awt.Color( 240, 153, 0 ) );
        btnRight.setText( "Tak" );
        btnRight.setToolTipText( "" );
        btnRight.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( java.awt.event.ActionEvent evt )
            {
                btnActionPerformed( evt, RDButton.BTN_RIGHT );
            }
        }
		);
        add( btnRight );
        btnRight.setBounds( 170, 90, 60, 23 );
        
        btnLeft.setUI( MyButtonUI.createUI() );
        btnMiddle.setUI( MyButtonUI.createUI() );
        btnRight.setUI( MyButtonUI.createUI() );
    }
}
