package com.talmetro.gameclient.gui.controls;

import com.talmetro.gameclient.GameResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

// panel opakowujący formularz (logowania, gry); wyłączony (setEnabled(false),
// np. na czas wyświetlania RichDialog) przyciemnia zawartość i blokuje do niej mysz i klawiaturę
public class DisabledPanel extends JLayeredPane
{
	private static final long serialVersionUID = 1L;

	// opakowany formularz
	private JComponent _content;
	// szyba nad formularzem, widoczna tylko gdy panel jest wyłączony
	private JComponent _glass;

	public DisabledPanel(JComponent content)
	{
		_content = content;

		_glass = new JComponent()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g)
			{
				g.setColor(GameResources.getInstance().COLOR_DISABLED);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		// słuchacze (puste) sprawiają, że zdarzenia myszy trafiają do szyby, a nie do formularza
		MouseAdapter eater = new MouseAdapter() {};
		_glass.addMouseListener(eater);
		_glass.addMouseMotionListener(eater);
		_glass.addMouseWheelListener(eater);
		// szyba przejmuje fokus, klawisze (także Tab) nie dochodzą do formularza
		_glass.setFocusable(true);
		_glass.setFocusTraversalKeysEnabled(false);
		_glass.setVisible(false);

		setLayout(null);
		setOpaque(false);
		add(_content, JLayeredPane.DEFAULT_LAYER);
		add(_glass, JLayeredPane.MODAL_LAYER);
		setSize(getPreferredSize());
		doLayout();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return _content.getPreferredSize();
	}

	@Override
	public void doLayout()
	{
		_content.setBounds(0, 0, getWidth(), getHeight());
		_glass.setBounds(0, 0, getWidth(), getHeight());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_glass.setVisible(!enabled);
		if (!enabled)
		{
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (owner != null && SwingUtilities.isDescendingFrom(owner, _content))
				_glass.requestFocusInWindow();
		}
		repaint();
	}

	public void palceOnCenter(Container c)
	{
		setSize(getPreferredSize());
		setLocation((c.getWidth() - getWidth())/2, (c.getHeight() - getHeight())/2);
		doLayout();
	}
}
