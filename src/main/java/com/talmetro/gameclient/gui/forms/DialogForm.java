/*
 * Shows a message on a layered pane's modal layer with either an OK button or Yes and No buttons.
 * show stores the parent, the panel to disable and the callbacks, picks which buttons are visible,
 * disables that panel, and adds and centers the form. Each button's listener closes the form when
 * there are no callbacks or when the matching DialogFunctions method returns true. close removes
 * the form from the parent and re-enables the disabled panel.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dialogfunc.DialogFunctions;
import com.talmetro.gameclient.gui.controls.DisabledPanel;
import com.talmetro.gameclient.gui.controls.FramedPanel;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;

// proste okno z komunikatem i przyciskami (OK albo Tak/Nie); przycisk wywołuje
// odpowiednią metodę DialogFunctions, a gdy ta zwróci true, okno jest zamykane
public class DialogForm extends FramedPanel
{
	private static final long serialVersionUID = 1L;

	// zestawy przycisków: OK -> functOk, YES_NO -> functYes/functNo
	public enum DialogBtns
	{
		OK,
		YES_NO
	}

	private JLabel _lbMsg;
	private JButton _btnOk;
	private JButton _btnYes;
	private JButton _btnNo;

	// panel z którego okno jest usuwane przy zamknięciu
	private JLayeredPane _parent = null;
	// panel blokowany na czas wyświetlania okna (może być null)
	private DisabledPanel _toDisable = null;
	private DialogFunctions _funct = null;

	public DialogForm()
	{
		removeBorder();

		setBackground(GameResources.getInstance().COLOR_DIALOG);
		setPreferredSize(new Dimension(300, 150));
		setLayout(null);
		setOpaque(true);

		_lbMsg = new JLabel();
		_lbMsg.setHorizontalAlignment(SwingConstants.CENTER);
		_lbMsg.setVerticalAlignment(SwingConstants.CENTER);
		_lbMsg.setFont(GameResources.getInstance().FONT_STANDARD_B);
		add(_lbMsg);
		_lbMsg.setBounds(30, 25, 240, 60);

		_btnOk = createButton("OK", 100);
		_btnYes = createButton("Tak", 40);
		_btnNo = createButton("Nie", 160);

		_btnOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// A false return leaves the form shown with the same buttons.
				if (_funct == null || _funct.functOk())
					close();
			}
		});
		_btnYes.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (_funct == null || _funct.functYes())
					close();
			}
		});
		_btnNo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (_funct == null || _funct.functNo())
					close();
			}
		});
	}

	/**
	 * All buttons sit on one row at y = 100 in the 300-pixel-wide form. OK is centered at x = 100,
	 * and Yes and No sit side by side at 40 and 160.
	 */
	private JButton createButton(String text, int x)
	{
		JButton btn = new JButton();
		btn.setBackground(new java.awt.Color(255, 153, 0));
		btn.setText(text);
		btn.setToolTipText("");
		add(btn);
		btn.setBounds(x, 100, 100, 23);
		btn.setFont(GameResources.getInstance().FONT_STANDARD_B);
		// MyButtonUI paints the background set above as a flat fill.
		btn.setUI(MyButtonUI.createUI());
		return btn;
	}

	public void show(JLayeredPane parent, DisabledPanel toDisable, String msg, DialogBtns btns, DialogFunctions funct)
	{
		_parent = parent;
		_toDisable = toDisable;
		_funct = funct;

		// The HTML wrapper lets the label break long text into centered lines. msg is inserted as
		// it is, so any markup in it is rendered.
		_lbMsg.setText("<html><center>" + msg + "</center></html>");
		_btnOk.setVisible(btns == DialogBtns.OK);
		_btnYes.setVisible(btns == DialogBtns.YES_NO);
		_btnNo.setVisible(btns == DialogBtns.YES_NO);

		if (_toDisable != null)
			_toDisable.setEnabled(false);
		// On the modal layer the form sits above components on the parent's default layer.
		parent.add(this, JLayeredPane.MODAL_LAYER);
		palceOnCenter(parent);
		parent.repaint();
	}

	private void close()
	{
		// Each step is checked for null, so a form shown without a panel to disable only removes
		// itself.
		if (_parent != null)
		{
			_parent.remove(this);
			_parent.repaint();
		}
		if (_toDisable != null)
			_toDisable.setEnabled(true);
	}

	public void palceOnCenter(Container c)
	{
		setSize(getPreferredSize());
		setLocation((c.getWidth() - getWidth())/2, (c.getHeight() - getHeight())/2);
	}
}
