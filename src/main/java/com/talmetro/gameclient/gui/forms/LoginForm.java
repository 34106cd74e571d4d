/*
 * Builds a fixed-layout login panel with a server list, login and password fields and a start
 * button, plus a 3D settings button when Config3D reports availability. setServerList fills the
 * list from parallel name and port arrays. Clicking start or pressing Enter in the password field
 * disables the parent, hides the controls, and passes the credentials and the selected server's
 * port to GameClient. It then stores the login and server name through the save manager when one
 * exists. clearLogin refills the fields from saved values, and enableAll shows the controls again.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.Config3D;
import com.talmetro.gameclient.gui.controls.ui.MyButtonUI;
import com.talmetro.gameclient.gui.controls.ui.MyComboBoxUI;
import com.talmetro.gameclient.util.MyListeners;
import com.talmetro.gameclient.util.TextFieldFilter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class LoginForm extends com.talmetro.gameclient.gui.controls.FramedPanel implements KeyListener
{
    
	private static final long serialVersionUID = 1L;

	
    private javax.swing.JTextField eLogin;
    private javax.swing.JTextField ePassword;
    private javax.swing.JComboBox cbServer;
    private javax.swing.JButton btnLogin;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
        
    private JSeparator _separ;
    private JButton _btnSetup;
    
    /**
     * Parallel arrays from setServerList: list index i shows _names[i] and logs in on _ports[i].
     * Both are null until that call.
     */
    private String[] _names;
    private int[] _ports;
    
    /** Creates new login form */
    public LoginForm()
    {
    	_names = null;
    	_ports = null;
    	
        // initComponents sets the base 300x210 size, which the 3D branch below enlarges.
        initComponents();
        
        // Created even without 3D support, so enableAll and disableAll can touch them. They are
        // added to the panel only in the 3D branch.
        _separ = new JSeparator(JSeparator.HORIZONTAL);
        _btnSetup = new JButton();
        
        Config3D c3d = Config3D.getInstance();
  
        if (c3d.isAvailable())
        {
        	// The extra 65 pixels of height make room for the separator at y 193 and the setup
        	// button spanning y 213 to 236.
        	setPreferredSize(new Dimension(300, 275));
        	
        	_separ.setBounds(40, 193, 220, 1);
        	_separ.setForeground(GameResources.getInstance().COLOR_BROWNLINE);
        	add(_separ);
        	
        	_btnSetup.setBackground(new java.awt.Color(255, 153, 0));
        	_btnSetup.setText("Ustawienia 3D");
        	_btnSetup.setToolTipText("");
        	_btnSetup.addActionListener(new java.awt.event.ActionListener() {
        		public void actionPerformed(java.awt.event.ActionEvent evt) {
        			btnSetupActionPerformed(evt);
        		}
        	});
        	add(_btnSetup);
        	_btnSetup.setBounds(80, 213, 140, 23);
        	_btnSetup.setFont(GameResources.getInstance().FONT_STANDARD_B);
        	_btnSetup.setUI(MyButtonUI.createUI());
        }
        
        
    }
 // ================================================================================================
 // public
    public void clearLogin()
    {
    	String login = "";
    	String server = "";
    	// Without a save manager both values stay empty: the login field is cleared and the server
    	// selection is kept.
    	if (GameClient.getSaveManager() != null)
    	{
    		login = GameClient.getSaveManager().getLogin();
    		server = GameClient.getSaveManager().getServer();
    	}
    	
    	// An empty saved server leaves the selection alone. A non-editable combo box ignores a
    	// saved name that is not in its list.
    	if (server.length() > 0)
    		cbServer.setSelectedItem(server);
    	
    	eLogin.setText(login);
    	ePassword.setText("");
    	// Focus moves to the login field only when no RichDialog is active.
    	if (RichDialog.getActiveInstance() == null)
    		eLogin.requestFocus();
    }
    
    public void enableAll()
    {
    	eLogin.setEnabled(true);
    	ePassword.setEnabled(true);
    	btnLogin.setEnabled(true);
    	cbServer.setEnabled(true);
    	_btnSetup.setEnabled(true);
    	
		// Enabling also makes the controls visible again, undoing disableAll.
		eLogin.setVisible(true);
		ePassword.setVisible(true);
		btnLogin.setVisible(true);
		cbServer.setVisible(true);
		_btnSetup.setVisible(true);
		_separ.setVisible(true);
    }

    public void disableAll()
    {
    	// Controls are hidden as well as disabled, while the labels stay visible. The login
    	// handlers call this before sending the request.
    	eLogin.setEnabled(false);
    	ePassword.setEnabled(false);
    	btnLogin.setEnabled(false);
    	cbServer.setEnabled(false);
    	_btnSetup.setEnabled(false);
    	
		eLogin.setVisible(false);
		ePassword.setVisible(false);
		btnLogin.setVisible(false);
		cbServer.setVisible(false);
		_btnSetup.setVisible(false);
		_separ.setVisible(false);
    }
    
    public void setServerList(String[] names, int[] ports)
    {
        // Arrays are kept by reference. The model is rebuilt from the names, so the selection
        // falls to the model's first entry.
        _names = names;
        _ports = ports;
        cbServer.setModel(new DefaultComboBoxModel<String>(_names));
    }
    
	public void palceOnCenter(Container c)
	{
		// Centres using the preferred size. For example, a 300x210 form in an 800x600 container
		// lands at (250, 195).
		setSize(getPreferredSize());
        setLocation((c.getWidth() - getWidth())/2, (c.getHeight() - getHeight())/2);
	}
	
    private void btnSetupActionPerformed(java.awt.event.ActionEvent evt) {
        GameClient.getInstance().showSetupWindow();
    }
    
    private void btnLoginActionPerformed(java.awt.event.ActionEvent evt)
    {
    	// The list index doubles as the index into _ports. For example, with 3 ports, index 3
    	// gives 4 > 3, so nothing is sent.
    	int id = cbServer.getSelectedIndex();
    	if (id+1 > _ports.length)
    		return;
    	
    	// The parent is disabled and the controls hidden before sending, so this form offers no
    	// way to submit again until enableAll runs.
    	getParent().setEnabled(false); // partially disable game panel
    	disableAll();
    	GameClient.getInstance().sendLoginPassword(eLogin.getText(), ePassword.getText(), _ports[id]);
    	
        // save
        if (GameClient.getSaveManager() != null)
        {
        	// Login and server are saved right after sending, before any reply is known.
        	GameClient.getSaveManager().setLogin(eLogin.getText());
        	// The server is stored by its display name, which clearLogin later selects by value.
        	String srv = cbServer.getSelectedItem().toString();
        	GameClient.getSaveManager().setServer(srv);
        }
    }
    
    public void test()
    {
    	
    }
    
    public void keyPressed(KeyEvent arg0)
    {
		
	}

	public void keyReleased(KeyEvent arg0)
	{
		
	}

	/**
	 * Registered only on the password field, so Enter submits only from there. It repeats the
	 * start button's steps.
	 */
	public void keyTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		if (c == '\n')
		{	
			// Consumed so the newline is not passed on to the field.
			e.consume();
			
			int id = cbServer.getSelectedIndex();
			if (id+1 > _ports.length)
	    		return;
			
			getParent().setEnabled(false); // partially disable game panel
	    	disableAll();
	    	GameClient.getInstance().sendLoginPassword(eLogin.getText(), ePassword.getText(), _ports[id]);
	    	
	    	// save
	        if (GameClient.getSaveManager() != null)
	        {
	        	
	        	GameClient.getSaveManager().setLogin(eLogin.getText());
	        	String srv = cbServer.getSelectedItem().toString();
	        	GameClient.getSaveManager().setServer(srv);
	        }
		}
		
	}
    
    // ====================================================================================================
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        // Declared as a JTextField but created as a JPasswordField, so typed characters are masked
        // while getText still reads them.
        ePassword = new javax.swing.JPasswordField();
        eLogin = new javax.swing.JTextField();
        btnLogin = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        cbServer = new javax.swing.JComboBox<String>();
        jLabel4 = new javax.swing.JLabel();
        
        setBackground(GameResources.getInstance().COLOR_DIALOG);
        setPreferredSize(new java.awt.Dimension(300, 210));
        // Null layout: every control is placed by setBounds. Labels end at x 78 and inputs start
        // at x 80.
        setLayout(null);
        setOpaque(true);

        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Serwer:");
        jLabel4.setToolTipText("");
        add(jLabel4);
        jLabel4.setBounds(10, 60, 68, 14);
        jLabel4.setFont(GameResources.getInstance().FONT_STANDARD_B);

        cbServer.setUI(new MyComboBoxUI(GameResources.getInstance().COLOR_DIALOG));
        cbServer.setBackground(GameResources.getInstance().COLOR_DIALOG);
        // Placeholder entry until setServerList supplies the real names and ports.
        cbServer.setModel(new DefaultComboBoxModel<String>(new String[] { "----" }));
        add(cbServer);
        cbServer.setBounds(80, 57, 140, 19);
        cbServer.setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
        cbServer.setFont(GameResources.getInstance().FONT_STANDARD);
        
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Login:");
        jLabel1.setToolTipText("");
        add(jLabel1);
        jLabel1.setBounds(10, 90, 68, 14);
        jLabel1.setFont(GameResources.getInstance().FONT_STANDARD_B);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Hasło:");
        add(jLabel2);
        jLabel2.setBounds(10, 120, 68, 14);
        jLabel2.setFont(GameResources.getInstance().FONT_STANDARD_B);

        ePassword.setBackground(GameResources.getInstance().COLOR_DIALOG);
        ePassword.setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
        add(ePassword);
        ePassword.setBounds(80, 120, 140, 16);
        // The filter serves both as the field's document and as a key listener, with a character
        // set of letters and digits.
        TextFieldFilter pfilter = new TextFieldFilter(
        		"abcdefghijklmnopqrstuvwxyzęóąśłżźćńABCDEFGHIJKLMNOPQRSTUVWXYZĘÓĄŚŁŻŹĆŃ0123456789", 25);
        ePassword.setDocument(pfilter);
        ePassword.addKeyListener(pfilter);
        // Only the password field forwards keys to this form's keyTyped.
        ePassword.addKeyListener(this);
        ePassword.setFont(GameResources.getInstance().FONT_STANDARD);
        ePassword.addFocusListener(MyListeners.getSelectAllFocusListener());

        eLogin.setBackground(GameResources.getInstance().COLOR_DIALOG);
        eLogin.setToolTipText("");
        eLogin.setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
        add(eLogin);
        eLogin.setBounds(80, 90, 140, 16);
        TextFieldFilter lfilter = new TextFieldFilter(
        		"abcdefghijklmnopqrstuvwxyzęóąśłżźćńABCDEFGHIJKLMNOPQRSTUVWXYZĘÓĄŚŁŻŹĆŃ0123456789", 25);
        eLogin.setDocument(lfilter);
        eLogin.addKeyListener(lfilter);
        eLogin.setFont(GameResources.getInstance().FONT_STANDARD);
        eLogin.addFocusListener(MyListeners.getSelectAllFocusListener());
        
        btnLogin.setBackground(new java.awt.Color(255, 153, 0));
        btnLogin.setText("Start");
        btnLogin.setToolTipText("");
        btnLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoginActionPerformed(evt);
            }
        });
        add(btnLogin);
        btnLogin.setBounds(80, 150, 140, 23);
        btnLogin.setFont(GameResources.getInstance().FONT_STANDARD_B);
        btnLogin.setUI(MyButtonUI.createUI());

        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Logowanie do gry:");
        jLabel3.setToolTipText("");
        add(jLabel3);
        // The heading spans the full 300-pixel width with centred text.
        jLabel3.setBounds(0, 30, 300, 14);
        jLabel3.setFont(GameResources.getInstance().FONT_STANDARD_B);
    }
    
}
