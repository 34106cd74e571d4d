package com.talmetro.gameclient.gui.controls.seedshop;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.datatables.ItemCTable;
import com.talmetro.gameclient.gameobj.ItemAndCount;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyScrollBarUI;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Grid of item icons inside a vertical scroll pane. An item is shown only if it is not null, its
 * count is not 0, and, when a max level is set, its level is within it. The painting, height and
 * hit-test code all use this same filter and the same layout.
 */
public class ItemScrollList 
extends BaseHtmlObject
implements MouseListener, MouseMotionListener {

	//-------------------
	// CLASSES
	//-------------------
	private class ItemPanelList extends JPanel {
		
		/**
		 * Constructor<br><br>
		 * 
		 * Creates panel, that will hold all items
		 */
		public ItemPanelList() {
		}

        
        /** 
         * Paints all items on scroll list<br><br>
         * 
         * @param g: graphics context
         */
        @Override
        protected void paintComponent(Graphics g) {
            // Set up rendering hints.
        	Util.activateAntiAliasing(g); // ... render all lines anti-aliased.

            // Call the standard painting method for the superclass so the
            // background, borders, etc will be correctly handled...
            super.paintComponent(g);
            
            // now draw the items
            ItemScrollList.this.paintList(g);
        }
	}
	
	//-------------------
	// CONST
	//-------------------
	/** Distance between 2 items and to the panel edge */
	private static final int  ITEM_MARGIN = 10;
	
	//-------------------
	// MEMBERS
	//-------------------
	/** Scroll pane with all items */
	private JScrollPane   _scrollPane = null;
	/** Panel that stores all items */
	private ItemPanelList _panelList  = null;
	/** Max number of columns */
	private int      _columns = 1;
	/** Show item in frame */
	private boolean _showBox = false;
	/** Component editable ? */
	private boolean _editable=true;
	/** User can select item */
	private boolean _selectable=true;
	/** Paint item count */
	private boolean _showCount=false;
	/** Render item name */
	private boolean _showName=false;
	/** Max allowed level for viewed items (0=show all) */
	private int _itemMaxLevel=0;
	/** Width of single item in pixels */
	private int _itemWidth=0;
	/** Height of single item in pixels */
	private int _itemHeight=0;
	/** Id selected */
	private int _selectedId=0;
	/** Item ID under mouse */
	private int _underMouseId=0;
	/** Color of mouse mark */
	private Color _cursorColor;
	/** Metrics for name */
	private FontMetrics _metricsName=null;
	/** Name font */
	private Font _fontName=null;
	/** Count font */
	private Font _fontCount=null;
	/** Displayed name height */
	private int _nameHeight=0;
	/** Picture of a box*/
	private BufferedImage _boxImage;
	
	/** Items on the list */
	private ArrayList<ItemAndCount> _items;
	
	//-------------------
	// METHODS
	//-------------------
	/** 
	 * Constructor<br><br>
	 * 
	 * Creates scroll pane with all components<br><br>
	 * 
	 * @param color       background color
	 * @param btnColor    button border color
	 */
	public  ItemScrollList(Color color, Color btnColor) {
		// Null layout, so the scroll pane gets its size only from finalizeSetup.
		setLayout(null);
		setBackground(color);
		
		// determine cursor color
		Color green=new Color(100,240,100);
		// Alpha 68 of 255 keeps the hover fill see-through, so the icon under it stays visible.
		_cursorColor=new Color(green.getRed(),green.getGreen(),green.getBlue(),68); 
			
		// initialize members
		_fontName=GameResources.getInstance().FONT_HTML;
		_fontCount=new Font("Arial", Font.PLAIN, 10);
		_boxImage=GameResources.getInstance().G_ELE_SKRZYNKA;
		_items=new ArrayList<ItemAndCount>();
		
		_panelList=new ItemPanelList(); // special extension of JPanel
		_panelList.setBackground(color);
		
		//listen for mouse clicks
		_panelList.addMouseListener(this);
		_panelList.addMouseMotionListener(this);
		
		// scroll bar
		MyScrollBarUI ui=new MyScrollBarUI(color);
		
		// There is no horizontal bar, so the panel width has to fit the pane. finalizeSetup sets
		// it that way.
		_scrollPane=new JScrollPane(
		      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
		);
		_scrollPane.setLocation(0, 0);
		_scrollPane.setViewportView(_panelList);
		_scrollPane.getVerticalScrollBar().setUI(ui);
    	_scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(_scrollPane);
		
		
		// mark layout for revalidation
		invalidate();
	}
	
	/**
	 * Initialize panel<br><br>
	 * 
	 * This must be called after all setters.
	 */
	public void finalizeSetup() {
		// adjust list panel width
		int width=getWidth();
		
		// reduce by scroll bar
		width-=18;
		// Leaves 18 px for the vertical bar. For example, a 300 px wide list gives a 282 px panel.
		this._panelList.setSize(width,_panelList.getHeight());
		
		// Base cell is 38x26. With a box it is 58x43, and a count adds 14, so box plus count gives
		// 58x57.
		_itemWidth=38;
		_itemHeight=26;
		if (_showBox) {
			_itemWidth=58;
			_itemHeight=43;
		}
		if (_showCount) {
			_itemHeight+=14;
		}
		if (_showName) {
			if (_columns==1) {
				// One column with names spans the panel width less 20 px. This needs the width set
				// just above.
				_itemWidth=_panelList.getWidth()-20;
			}
			else {
				_itemWidth+=50;
			}
		}
		
		Dimension dim=getSize();
		setPreferredSize(dim);
		_scrollPane.setSize(dim);
		_scrollPane.setPreferredSize(dim);
		// Scrolls a third of a row per step. For example, (26+10)/3 gives 12 px.
		_scrollPane.getVerticalScrollBar().setUnitIncrement((_itemHeight+ITEM_MARGIN)/3);
		
		// This needs _itemHeight, so it must run after the sizes above. That is why setters must
		// come before this method.
		calculatePanelHeight();	
		invalidate();
	}

	/**
	 * Set standard border<br><br>
	 */
	public void setStandardBorder() {
		_scrollPane.setBorder(BorderFactory.createLineBorder(GameResources.getInstance().COLOR_BROWNLINE));
		setBorder(null);
	}
	/** 
	 * Enable / disable scroll list<br><br> 
	 * 
	 * @param enabled: to enable
	 */
	public void setEnabled(boolean enabled) {
		// A disabled list collapses the panel to height 0, so an actual change of state recomputes
		// the height.
		boolean oldEnabled=super.isEnabled();
		super.setEnabled(enabled);
		
		if (oldEnabled==enabled) {
			return;
		}
		
		calculatePanelHeight();
	}
	/**
	 * Set max allowed level<br><br>
	 * 
	 * All items with level > than this parameter won't be drawn<br><br>
	 * 
	 * @param lvl: max level or 0
	 */
	public void setItemMaxLevel(int lvl) {
		// The height is not recomputed here. Set the level before setValue, setItems or
		// finalizeSetup.
		_itemMaxLevel=lvl;
	}
	
	/** 
	 * Set text with items and amounts<br><br>
	 * 
	 * @param value: in form ID [,] count
	 */
	public void setValue(String value) {
		_items.clear();
		
		// Reads id,count pairs: "5,3,7,1" gives (5,3) and (7,1). A trailing id without a count is
		// dropped. A non-numeric token throws NumberFormatException.
		StringTokenizer dat=new StringTokenizer(value,",");
		while (dat.hasMoreElements()) {
			String id=dat.nextToken();
			if (!dat.hasMoreElements()) {
				break;
			}
			String cnt=dat.nextToken();
			ItemAndCount item=new ItemAndCount(Integer.parseInt(id),Integer.parseInt(cnt));
			_items.add(item);
		}
		
		calculatePanelHeight();
	}
	
	/** 
	 * Get string value of all items<br><br>
	 * 
	 * @return :value
	 */
	public String getValue() {		
		// A non-editable list always reports an empty value.
		if (!_editable) {
			return "";
		}
		
		String ret="";
		for (ItemAndCount item:_items) {
			// Zero counts are left out, so they do not survive a round trip through setValue.
			if (item==null || item.getCount()==0) {
				continue;
			}
			if (ret.length()>0) {
				ret+=",";
			}
			ret+=""+item.getId()+","+item.getCount();
		}
		return ret;
	}
	
	/** 
	 * Set max number of columns<br><br>
	 * 
	 * @param col: number
	 */
	public void setColumns(int col) {
		// Used as a divisor when computing the height, so it must be at least 1.
		_columns=col;
	}
	
	
	/** 
	 * Set if use context box<br><br>
	 * 
	 * @param show: to show
	 */
	public void setShowBox(boolean show) {
		_showBox=show;
	}

	/** 
	 * Set if show item counts<br><br>
	 * 
	 * @param show: to show
	 */
	public void setShowCount(boolean show) {
		_showCount=show;
	}
	/** 
	 * Set if show item names<br><br>
	 * 
	 * @param show: to show
	 */
	public void setShowName(boolean show) {
		_showName=show;
	}
	
	/** 
	 * Set if component editable<br><br>
	 * 
	 * @param editable: true = others should configure their GUI as editable
	 */
	public void setEditable(boolean editable) {
		_editable=editable;
	}
	/** 
	 * Is component editable<br><br>
	 * 
	 * @return editable
	 */
	public boolean isEditable() {
		return _editable;
	}
	
	/**
	 * Set if item selecting enabled<br><br>
	 * 
	 * @param selectable: true = user can select one of the items
	 */
	public void setSelectable(boolean selectable) {
		_selectable=selectable;
	}
	/**
	 * Is selecting enabled<br><br>
	 * 
	 * @return selectable
	 */
	public boolean isSelectable() {
		return _selectable;
	}
	
	/** 
	 * Set ID of selected item
	 * 
	 * @param id: id
	 */
	public void setSelectedId(int id) {
		this._selectedId=id;	
		_scrollPane.repaint();
	}
	
	/** 
	 * Get id of selected item<br><br>
	 * 
	 * @return id: id
	 */
	public int getSelectedId() {
		return _selectedId;
	}
	
	/** 
	 * Get all items on list<br><br>
	 * 
	 * @return :array
	 */
	public ItemAndCount[] getItems() {
		// The array is new, but it holds the same item objects as the list. Changing their counts
		// changes the list.
		ItemAndCount[] tab=new ItemAndCount[_items.size()];
		return _items.toArray(tab);
	}
	/** 
	 * Set all items on list<br><br>
	 * @param items: array
	 * @param clearCount: to clear all item counts
	 */
	public void setItems(ItemAndCount[] items, boolean clearCount) {
		_items.clear();
		for (ItemAndCount item:items) {
			if (item==null) {
				continue;
			}
			// Copies each item, so the caller's array is never shared. With clearCount every copy
			// has count 0, so all of them are hidden until a count is set.
			int cnt=(clearCount?0:item.getCount());
			ItemAndCount nitem=new ItemAndCount(item.getId(),cnt);
			_items.add(nitem);
		}
		calculatePanelHeight();
		_scrollPane.repaint();
	}
	
	/** 
	 * Set count of item<br><br>
	 * @param itemId: item id
	 * @param count:  items count to be set
	 */
	public void setItemCount(int itemId, int count) {
		// Updates every entry with this id. The height is recomputed because moving a count to or
		// from 0 shows or hides the item.
		for (ItemAndCount item:_items) {
			if (item==null || item.getId()!=itemId) {
				continue;
			}
			item.setCount(count);
			calculatePanelHeight();
		}
		repaint();
	}
	/** 
	 * Get count of item<br><br> 
	 * 
	 * @param itemId:  item id
	 * @return :items count
	 */
	public int getItemCount(int itemId) {
		// Returns the first matching entry's count, or 0 if the id is absent.
		for (ItemAndCount item:_items) {
			if (item==null || item.getId()!=itemId) {
				continue;
			}
			return item.getCount();
		}
		return 0;
	}
	
	
	//-------------------
	// PRIVATE METHODS
	//-------------------
	/** 
	 * Calculate height of panel<br><br>
	 * 
	 * Basing on number and size of visible items and columns
	 */
	private void calculatePanelHeight() {
		// A disabled list paints nothing, so its panel takes no height.
		if (!isEnabled()) {
			_panelList.setSize(_panelList.getWidth(), 0);
			_panelList.setPreferredSize(_panelList.getSize());
			return;
		}
		
		int avail=0;
		ItemCTable ct=GameClient.getItemTable();
		for (ItemAndCount item:_items) {
			if (item==null || item.getCount()==0) {
				continue;
			}
			if (_itemMaxLevel>0) {
				if (ct.getPlayerLevel(item.getId())>_itemMaxLevel) {
					continue;
				}
			}
			avail++;
		}
		
		// find number of lines
		int lines=avail/_columns;
		if (avail%_columns>0) {
			lines++;
		}
		// height
		int height=(_itemHeight+ITEM_MARGIN)*lines+ITEM_MARGIN;
		_panelList.setSize(_panelList.getWidth(),height);
		_panelList.setPreferredSize(_panelList.getSize());
	}
	
	/** 
	 * Paint list on screen<br><br>
	 * 
	 * @param g: graphics
	 */
	private void paintList(Graphics g) {
		if (!isEnabled()) {
			return;
		}
		
		// Metrics need a Graphics object, so they are read on the first paint. _nameHeight stays 0
		// until then.
		if (_metricsName==null && _showName) {
			_metricsName=g.getFontMetrics(_fontName);
			_nameHeight=_metricsName.getHeight()-5;
		}
		
		int col=0;
		int x=ITEM_MARGIN;
		int y=ITEM_MARGIN;
		
		g.setColor(Color.BLACK);
		ItemCTable ct=GameClient.getItemTable();
		
		for (ItemAndCount item:_items) {
			if (item==null || item.getCount()==0) {
				continue;
			}
			if (_itemMaxLevel>0) {
				if (ct.getPlayerLevel(item.getId())>_itemMaxLevel) {
					continue;
				}
			}
			
			// paint this item
			paintItem(item,x,y,g);
			
			
			col++;
			if (col<_columns) {
				// same row
				x+=_itemWidth+ITEM_MARGIN;
			}
			else {
				// new row
				col=0;
				x=ITEM_MARGIN;
				y+=_itemHeight+ITEM_MARGIN;
			}
		}
	}
	
	/** 
	 * Paint single item on screen<br><br>
	 * 
	 * @param item: item to be painted
	 * @param x:    left-upper corner x
	 * @param y: 	left-upper corner y
	 * @param g: 	graphics context
	 */
	private void paintItem(ItemAndCount item, int x, int y, Graphics g) {
		int tx=x;
		int ty=y;
		g.setColor(Color.BLACK);
		
		if (_showBox) {
			// The box image includes a 14 px count strip. It is cropped off when counts are
			// hidden.
			int hei=_boxImage.getHeight();
			if (!_showCount) {
				hei-=14;
			}
			
			g.drawImage(_boxImage,tx,ty,tx+_boxImage.getWidth(),ty+hei,0,0,
					_boxImage.getWidth(),hei,null);
			// Moves the icon inside the box frame.
			tx+=10;
			ty+=9;
		}
		
		BufferedImage img=GameResources.getInstance().getItemImageM(item.getId());
		g.drawImage(img,tx,ty,null);
		
		if (_showBox) {
			tx=x+_boxImage.getWidth()+8;
		}
		else {
			tx=x+img.getWidth()+8;
		}
		
		if (_showName) {
			// Places the name baseline around the middle of the cell.
			int py=(_itemHeight+_nameHeight)/2+y;
			int maxw=x+_itemWidth-tx;
			String text=GameClient.getItemTable().getName(item.getId());
			Util.drawTabbedString(g, tx, py, maxw, _metricsName, text);
		}
		
		if (_showCount) {
			g.setFont(_fontCount);
			String c=""+item.getCount();
			if (_showBox) {
				// Centres the count assuming about 7 px per digit. For example, "12" gives
				// m=(48-14)/2=17, so it is drawn at x+23.
				int m=(48-c.length()*7)/2;
				g.drawString(c,x+m+6,y+48+6);
			}
			else {
				int m=(30-c.length()*7)/2;
				g.drawString(c,x+m+6,y+img.getHeight()+7);
			}
		}
		
		if (_selectedId==item.getId()) {
			// selected
			g.setColor(Color.RED);
			int bh=_itemHeight;
			
			if (_showCount) {
				// The highlight leaves out the count row.
				bh-=15; // count row
			}
			Color gr=GameResources.getInstance().GREEN_FRAME;
			Util.drawTranspFrame(g, x-1,y-1,_itemWidth+2,bh+2,gr,true);
		}
		
		// if mouse on it
		if (_underMouseId==item.getId()) {
			// cursor mark
			g.setColor(_cursorColor);
			int bh=_itemHeight;
			if (_showCount) {
				bh-=15; // count row
			}
			g.fillRect(x-1, y-1, _itemWidth+2, bh+2);
		}
	}
	
	/** 
	 * On mouse button release<br><br> 
	 */
	public void mouseReleased(MouseEvent e) { 
		if (!isEnabled()) {
			return;
		}

		if (!_selectable) {
			return;
		}
		
		if (e.getButton()!=MouseEvent.BUTTON1) {
			return;
		}
		
		// Coordinates are panel coordinates, because the listener is on _panelList. This way
		// scrolling is already taken into account.
		ItemAndCount item=getItemFromPosition(e.getX(),e.getY());
		if (item==null) {
			return;
		}
		setSelectedId(item.getId());
		
		// Lets the controller sync the other list and the shop panel.
		if (_controller!=null) {
			_controller.updateController(this);
		}
		
	}
	   
    /** Mouse move event 
     * 
     * @param e mouse event
     */     
	public void mouseMoved(MouseEvent e) { 
		if (!isEnabled()) {
			return;
		}
		
		if (!_selectable) {
			return;
		}
		
		// Repaints only when the hovered item changes, not on every move.
		int act=_underMouseId; 
		
		ItemAndCount item=getItemFromPosition(e.getX(),e.getY());
		if (item!=null) {
			// set ID
			_underMouseId=item.getId();
		}
		else {
			_underMouseId=0;
		}
		// repaint only if has been changed
		
		if (_underMouseId!=act) {
			repaint();
		}
	}  
	
	/** 
	 * Get item on mouse cursor position<br><br>
	 * 
	 * @param ix: x position
	 * @param iy: y position
	 * 
	 * @return ItemAndCount
	 */
	private ItemAndCount getItemFromPosition(int ix, int iy) { 
		if (!isEnabled()) {
			return null;
		}
		int col=0;
		int x=ITEM_MARGIN;
		int y=ITEM_MARGIN;
		ItemCTable ct=GameClient.getItemTable();

		for (ItemAndCount item:_items) {
			if (item==null || item.getCount()==0) {
				continue;
			}
			if (_itemMaxLevel>0) {
				if (ct.getPlayerLevel(item.getId())>_itemMaxLevel) {
					continue;
				}
			}
			
			
			// The left and top edges are excluded and the right and bottom edges included. The
			// margins between cells hit nothing.
			if (ix>x && ix<=x+_itemWidth) {
				// x correct
				if (iy>y && iy<=y+_itemHeight) {
					return item;
				}
			}
			
			// next item
			col++;
			if (col<_columns) {
				// same row
				x+=_itemWidth+ITEM_MARGIN;
			}
			else {
				// new row
				col=0;
				x=ITEM_MARGIN;
				y+=_itemHeight+ITEM_MARGIN;
			}
		}
		return null;
	}
	
	/** MouseListener implementation */         
	public void mouseClicked(MouseEvent e) {        
	}          
	
	public void mouseDragged(MouseEvent e) {  
	}       

	public void mouseEntered(MouseEvent e) {
	} 

	/**
	 * Clears the hover mark when the mouse leaves the panel.
	 */
	public void mouseExited(MouseEvent e) {         
		// clear item ID
		_underMouseId=0;
		repaint();
	} 
	
	public void mousePressed(MouseEvent e) {  
	}
}
