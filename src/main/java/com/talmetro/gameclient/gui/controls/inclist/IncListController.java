/*
 * Coordinates a deliveries view, receiving its transport panels, an item list, a money text and a
 * receive button through addControlledObject. When a panel reports a click, that panel alone is
 * marked selected and its items and money are shown. The button is enabled only once the
 * delivery's remaining time reaches zero, and it points at that transport. A refresher thread,
 * started on the first paint, repeatedly repaints the panels on the event thread. It also
 * re-checks the last selected panel, so the button turns on when that delivery arrives.
 */
package com.talmetro.gameclient.gui.controls.inclist;

import com.talmetro.gameclient.gameobj.GameCurrency;
import com.talmetro.gameclient.gameobj.ItemAndCount;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.html.HtmlButton;
import com.talmetro.gameclient.gui.controls.html.TextPaper;
import com.talmetro.gameclient.gui.controls.seedshop.ItemScrollList;
import com.talmetro.gameclient.util.Util;

import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

// Controler obsługujący panele transportu

public class IncListController extends HtmlController
{
	/**
	 * Held only for getValue and setValue.
	 */
	private String _textValue = "";
	
	private ItemScrollList _itemList = null;
	private TextPaper _moneyInfo = null;
	private HtmlButton _button = null;
	
	private ArrayList<TransportPanel> _panels = null;
	private TransportPanel _lastActive = null;
	
	/**
	 * Started at most once, guarded by _started.
	 */
	private Thread _thread = null;
	private boolean _started = false;
	public IncListController() {
		super("Dostawy");
		_panels = new ArrayList<TransportPanel>();
		_thread = new Thread("Refresher")
		{
			@Override
			public void run()
			{
				// The displayability check comes after each refresh, so one more refresh can run
				// after the component is removed.
				while(Util.sleep(500)) {
					threadFunct();
					if(!isDisplayable()) break;
				}
			}
		};
	}
	private void threadFunct()
	{
		try {
			// Panel and button state is Swing state, so the work runs on the event dispatch
			// thread. This thread waits until it finishes. Failures are ignored and the loop
			// carries on.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					
					for(TransportPanel panel : _panels) {
						if(panel == null) continue;
						// Panels with id 0 paint nothing, so repainting them is skipped.
						if(panel.getTransportId() == 0) continue;
						panel.repaint();
					}
					if(_lastActive == null || _button == null) return;
					// Only a disabled button is re-checked. Once enabled, it stays enabled until
					// another panel is chosen.
					if(_button.isEnabled()) return;
					long t = PlayerStatus.getInstance().getRemainingTime(_lastActive.getTimeArrival());
					boolean en = _button.isEnabled();
					_button.setEnabled(t <= 0);
					_button.setFireHref("html transp receive " + _lastActive.getTransportId());
				}
			});
		} catch (InvocationTargetException e) {
		} catch (InterruptedException e) {
		}
	}
	
	@Override
	public void addControlledObject(Object o) {
		if(o instanceof TransportPanel) {
			TransportPanel tp = (TransportPanel)o;
			_panels.add(tp);
			tp.setController(this);
		} else if(o instanceof HtmlButton) {
			_button = (HtmlButton)o;
			// The button starts disabled until a panel is chosen whose delivery has arrived.
			_button.setEnabled(false);
		} else if(o instanceof TextPaper) {
			_moneyInfo = (TextPaper) o;
			_moneyInfo.setValue("");
		} else if(o instanceof ItemScrollList) {
			ItemScrollList il = (ItemScrollList)o;
			il.setController(this);
			_itemList = il;
		}
	}
	
	@Override
	public String getValue() {
		return _textValue;
	}

	@Override
	public void setValue(String val) {
		_textValue = val;
	}
	@Override
	public void updateController(JComponent sender)
	{
		if(sender instanceof ItemScrollList) {
			// Notifications from the item list carry nothing this controller uses.
			return; // no info about moving items
		} else if(sender instanceof TransportPanel) {
			TransportPanel tp = (TransportPanel)sender;
			// Clicks on an empty panel (id 0) change nothing.
			if(tp.getTransportId() == 0) return;
			for(TransportPanel panel : _panels) {
				if(panel == null) return;
				panel.setSelected(panel == tp);
			}
			ItemAndCount[] items = tp.getItems();
			if(_itemList != null && items != null)
				_itemList.setItems(items, false);
			if(_moneyInfo != null) {
				// The newline puts the label and the amount on separate lines of the TextPaper.
				String txt = "Pieniądze:\n" + 
						GameCurrency.asStringSpaces(tp.getMoney());
				_moneyInfo.setValue(txt);
			}
			if(_button != null) {
				long t = PlayerStatus.getInstance().getRemainingTime(tp.getTimeArrival());
				boolean en = _button.isEnabled();
				_button.setEnabled(t <= 0);
				_button.setFireHref("html transp receive " + tp.getTransportId());
				// A repaint happens only when the button goes from disabled to enabled (en false,
				// t <= 0).
				if((t <= 0) != en) {
					if(!en)
						repaint();
				}
				fireHref(null);
			}
			// Remembered so the refresher can enable the button later for this transport.
			_lastActive = tp;
		}		
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Deferring the start to the first paint keeps the thread idle until the view is shown.
		// The flag stops a second start, which Thread would reject.
		if(!_started) {
			_started = true;
			_thread.start();
		}
	}
}
