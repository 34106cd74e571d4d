/*
 * Builds a fixed 300 by 120 borderless panel with two centered labels. The labels say the game
 * server connection is lost and reconnecting is under way. palceOnCenter sizes the panel and
 * places it in the middle of a container.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.FramedPanel;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

// okno wyświetlane, gdy nie ma połączenia z serwerem gry (trwa ponowne łączenie)
public class CantConnectForm extends FramedPanel
{
	private static final long serialVersionUID = 1L;

	private JLabel _lbInfo;
	private JLabel _lbWait;

	public CantConnectForm()
	{
		removeBorder();

		setBackground(GameResources.getInstance().COLOR_DIALOG);
		setPreferredSize(new Dimension(300, 120));
		setLayout(null);
		setOpaque(true);

		_lbInfo = new JLabel();
		_lbInfo.setHorizontalAlignment(SwingConstants.CENTER);
		_lbInfo.setText("Brak połączenia z serwerem gry.");
		_lbInfo.setFont(GameResources.getInstance().FONT_STANDARD_B);
		add(_lbInfo);
		// Both labels span the full 300-pixel width, so centered alignment centers the text within
		// the panel.
		_lbInfo.setBounds(0, 40, 300, 14);

		_lbWait = new JLabel();
		_lbWait.setHorizontalAlignment(SwingConstants.CENTER);
		_lbWait.setText("Trwa ponowne łączenie...");
		_lbWait.setFont(GameResources.getInstance().FONT_STANDARD);
		add(_lbWait);
		_lbWait.setBounds(0, 64, 300, 14);
	}

	public void palceOnCenter(Container c)
	{
		setSize(getPreferredSize());
		// Halving the size difference centers the panel; an 800 by 600 container puts it at (250,
		// 240). A container smaller than the panel gives negative coordinates.
		setLocation((c.getWidth() - getWidth())/2, (c.getHeight() - getHeight())/2);
	}
}
