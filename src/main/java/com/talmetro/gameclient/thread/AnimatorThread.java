/*
 * Runs a background loop that every 50 ms advances each unlocked registered AnimatedElement by one
 * frame. It then, on the Swing event thread, drops elements marked for destruction from the list
 * and their parent container, repaints the OSD and asks the open panels and dialog to check for
 * repaint. addElement starts the thread on first use. The element list is guarded by locking on
 * itself, and interrupt ends the loop through a flag.
 */
package com.talmetro.gameclient.thread;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.gui.controls.AnimatedElement;
import com.talmetro.gameclient.gui.controls.BaseMapPanel;
import com.talmetro.gameclient.gui.controls.FarmPanel;
import com.talmetro.gameclient.gui.controls.OSDPanel;
import com.talmetro.gameclient.gui.controls.PgrPanel;
import com.talmetro.gameclient.gui.controls.WarehousePanel;
import com.talmetro.gameclient.gui.forms.RichDialog;

import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The thread to animate panel elements
 * 
 */
public class AnimatorThread extends Thread {
	protected static final Logger _log = Logger.getLogger(AnimatorThread.class.getName());
	private ArrayList<AnimatedElement> _elements = new ArrayList<AnimatedElement>();
	/**
	 * Filled each tick with elements whose executeFrame returned true; it is read on the Swing
	 * thread only while this thread waits in invokeAndWait.
	 */
	private ArrayList<AnimatedElement> _animated = new ArrayList<AnimatedElement>();
	private boolean _interrupted = false;
	private boolean _isStarted = false;
	
	/** Instantiates a new animator thread. */
	public AnimatorThread() {
		super("AnimatorThread");
	}

	@Override
	public void interrupt() {
		// The flag is set before super.interrupt so the loop stops even when the thread is not
		// sleeping; isInterrupted reports this flag, not the Thread status.
		_interrupted = true;
		super.interrupt();
	}

	@Override
	public boolean isInterrupted() {
		return _interrupted;
	}

	@Override
	public void start() {
		_isStarted = true;
		super.start();
	}

	public void addElement(AnimatedElement element) {
		synchronized (_elements) {
			_elements.add(element);
		}
		// Because start sets _isStarted, only the first add starts the thread.
		if (!_isStarted)
			start();
	}

	public void run() {
		while (!_interrupted) {
			try {
				_animated.clear();
				Thread.sleep(50);
				synchronized (_elements) {
					for (AnimatedElement el : _elements) {
						if (_interrupted)
							break;
						if (el.isLocked())
							continue;
						if (el.executeFrame())
							_animated.add(el);
					}
				}
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (AnimatedElement el : _animated) {
							if (_interrupted)
								break;
							if (el.isForDestroy()) {
								synchronized (_elements) {
									_elements.remove(el);
								}
								Container c = el.getParent();
								if (c != null)
									c.remove(el);
							}
						}
						if (_animated.size() > 0) {
							GameClient.getOSD().repaint();
						}
						boolean fin = false;
						FarmPanel fp = GameClient.getFarmPanel();
						if (fp != null) {
							fin = fp.checkRepaint();
							// When FarmPanel reports true, the remaining panels, the OSD hint and
							// the dialog are skipped for this tick.
							if (fin)
								return;
						}
						PgrPanel pp = GameClient.getPgrPanel();						
						if (pp != null)
							pp.checkRepaint();
						BaseMapPanel map = GameClient.getMapPanel();
						if (map != null)
							map.checkRepaint();
						WarehousePanel whp = GameClient.getWarehousePanel();
						if (whp != null)
							whp.checkRepaint();
						OSDPanel osd = GameClient.getOSD();
						if (osd != null)
							osd.processHint();
						RichDialog rd = RichDialog.getActiveInstance();
						if (rd != null)
							rd.checkRepaint();
					}
				});
			} catch (InterruptedException ie) {
				// An interrupt during the sleep or invokeAndWait ends the loop at once.
				break;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		_animated.clear();
		_elements.clear();
	}

}
