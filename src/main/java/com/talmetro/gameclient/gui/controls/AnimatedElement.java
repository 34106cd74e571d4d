package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Abstrakcyjna klasa animowanego elementu.
 *
 */
public abstract class AnimatedElement extends JPanel {

	protected BufferedImage _actFrame = null;
	protected BufferedImage _backFrame = null;

	/** Licznik obecnej klatki. */
	protected int _frameCounter = 0;

	private boolean _animEnabled = true;
	private boolean _animPaused = false;
	private boolean _locked = false;
	private boolean _makeBackframe = false;

	/** Kolor transparentny np. do czyszczenia obrazu. */
	protected Color _transpColor = null;

	/** Flaga informujaca o usunieciu elementu. */
	protected boolean _destroy = false;

	/**
	 * Konstruktor.
	 * 
	 * @param makeBackframe czy stosowac wewnetrzny bufor backframe?
	 */
	public AnimatedElement(boolean makeBackframe) {
		// The panel starts hidden, disabled and non-opaque; it only becomes visible through
		// enableAnimation(), which start() calls.
		super();
		setOpaque(false);
		setEnabled(false);
		setVisible(false);
		Color base = Color.WHITE;
		// Fully transparent white (alpha 0). paintComponent fills the whole panel with it before
		// drawing the frame.
		_transpColor = new Color(base.getRed(), base.getGreen(), base.getBlue(), 0);
		_makeBackframe = makeBackframe;
	}

	/**
	 * Ustawia opoznienie w uruchamianiu w klatkach.
	 * 
	 * @param lt liczba klatek opoznienia
	 */
	public void setLatency(int lt) {
		// A negative counter acts as a start delay. For example, setLatency(3) sets the counter to
		// -3, so the scenario runs at -3, -2 and -1 before frame 0, provided it leaves the counter
		// alone.
		_frameCounter = lt * -1;
	}

	/**
	 * Usuniety?
	 */
	public boolean isForDestroy() {
		return _destroy;
	}

	/**
	 * Wylacza w sposob trwaly element.
	 */
	public void disableAnimation() {
		setVisible(false);
		_animEnabled = false;
	}

	/**
	 * Wlacza w sposob trwaly element.
	 */
	public void enableAnimation() {
		setVisible(true);
		_animEnabled = true;
	}

	/**
	 * Czy animowanie wlaczone?
	 */
	public boolean isAnimEnabled() {
		return _animEnabled;
	}

	/**
	 * Czy animowanie zablokowane?
	 */
	public boolean isLocked() {
		return _locked;
	}

	/**
	 * Ustawia pauze, podczas ktorej element nie wykonuje klatek.
	 */
	public void setPause(boolean value) {
		_animPaused = value;
	}

	/**
	 * Uruchamia animacje od konkretnej klatki.
	 */
	public void start(int frame) {
		_frameCounter = frame;
		// While the first frame runs, isLocked() reports true. Both branches clear the flag
		// afterwards.
		_locked = true;
		enableAnimation();
		// invokeAndWait cannot be called from the event dispatch thread, so on that thread the
		// frame is run directly.
		if (SwingUtilities.isEventDispatchThread()) {
			executeFrame();
			GameClient.getInstance().repaintGUI();
			_locked = false;
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						executeFrame();
						GameClient.getInstance().repaintGUI();
					}
				});
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				// ignorowane
			} finally {
				// This runs even when the wait is interrupted or the frame throws, so the element
				// never stays locked.
				_locked = false;
			}
		}

	}

	/**
	 * Wykonuje kolejna klatke.
	 */
	public boolean executeFrame() {
		// When paused or disabled, the counter is not advanced and false is returned.
		if (_animPaused) {
			return false;
		}
		if (!_animEnabled) {
			return false;
		}

		// Frames are created lazily, at the component size at the time of the first executed
		// frame.
		if (_actFrame == null) {
			_actFrame = createImageFrame();
		}
		if (_makeBackframe) {
			if (_backFrame == null) {
				_backFrame = createImageFrame();
			}
		}

		// klatka wykonana
		int frame = _frameCounter;

		// The counter was saved before this call, so a scenario that sets the counter itself to
		// jump or hold is not incremented on top of that.
		performScenario();

		// jesli zmieniono licznik to nie przesuwac
		// by skryptowo odliczac inteligentnie
		if (frame == _frameCounter) {
			_frameCounter++;
		}

		return true;
	}

	/**
	 * Implement custom animation scenario here. If the scenario leaves the counter unchanged, it is incremented by one.
	 */
	protected abstract void performScenario();

	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);

		super.paintComponent(g);

		g.setColor(_transpColor);
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);

		if (!_animEnabled) {
			return;
		}
		if (_actFrame == null) {
			return;
		}
		// A frame built at a different size than the current component is not drawn.
		if ((_actFrame.getWidth() != this.getWidth()) || (_actFrame.getHeight() != this.getHeight())) {
			return;
		}

		g.drawImage(_actFrame, 0, 0, this);
	}

	/**
	 * Pomocnicza metoda do tworzenia obrazka.
	 */
	private BufferedImage createImageFrame() {
		return new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
	}
}
