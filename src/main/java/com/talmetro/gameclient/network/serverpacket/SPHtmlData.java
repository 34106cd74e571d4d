package com.talmetro.gameclient.network.serverpacket;

import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.forms.HTMLDialog;
import com.talmetro.gameclient.gui.forms.RichDialog;
import com.talmetro.gameclient.network.ServerBasePacket;

import java.awt.Color;
import java.nio.ByteBuffer;

public class SPHtmlData extends ServerBasePacket
{

    /**
     * Mode 0 closes dialogs; any other value opens a new dialog described by the rest of the
     * packet.
     */
    private int _mode = 1;

    private int _width = 0;
    private int _height = 0;
    private String _title = null;
    private String _iconResource = null;

    private int _btnCnt;
    private int _btnWidth;
    private String _leftBtnTxt = null;
    private String _midBtnTxt = null;
    private String _rightBtnTxt = null;
    private String _leftBtnHref = null;
    private String _midBtnHref = null;
    private String _rightBtnHref = null;
    private String _HtmlContent = null;
    private Color _color = null;
    private Color _btnColor = null;
    private boolean _leftBtnVer = true;
    private boolean _midBtnVer = true;
    private boolean _rightBtnVer = true;
    private String _osd = null;
    private boolean _keepWindow = false;
    private boolean _stackable = false;
    /**
     * _stackable is passed to the new dialog's constructor, while _stackExisting applies to the
     * dialog already showing, through setInstanceOnceStackable.
     */
    private boolean _stackExisting = false;
    private long _serverTime;
    private long _serverTimeDelta;

    public SPHtmlData( ByteBuffer dataBuff )
    {
        super( dataBuff );
    }

    @Override
    public void readImpl()
    {
        _mode = readC();
        if( _mode == 0 )
        {
            return;
        }

        _serverTime = readQ();
        _serverTimeDelta = _serverTime - System.currentTimeMillis();
        _width = readH();
        _height = readH();
        _btnCnt = readC();
        _btnWidth = readH();
        _leftBtnTxt = readS();
        _leftBtnHref = readS();
        _midBtnTxt = readS();
        _midBtnHref = readS();
        _rightBtnTxt = readS();
        _rightBtnHref = readS();
        _leftBtnVer = readL();
        _midBtnVer = readL();
        _rightBtnVer = readL();
        _osd = readS();
        _keepWindow = readL();
        _stackable = readL();
        _stackExisting = readL();

        // Each color is optional: a flag, then the value only when the flag is true.
        // java.awt.Color(int) ignores the top byte, so 0x80FF0000 gives opaque red.
        if( readL() )
        {
            int argb = readD();
            _color = new Color( argb );
        }
        if( readL() )
        {
            int argb = readD();
            _btnColor = new Color( argb );
        }

        // Title, icon and HTML body come last, after the optional colors, so where they are read
        // depends on both color flags.
        _title = readS();
        _iconResource = readS();
        _HtmlContent = readS();
        return;
    }

    @Override
    public void runImpl()
    {
        if( _mode == 0 )
        {
            // Remove existing dialogs from stack
            RichDialog.clearStack();
            // Remove displayed dialog (if any)
            HTMLDialog.closeActualInstance();
            // Remove all windows under stack
            RichDialog.clearStack();
            return;
        }
        
        PlayerStatus ps = PlayerStatus.getInstance();
        ps.setServerTimeDelta( _serverTimeDelta );
        
        HTMLDialog dialog = new HTMLDialog( _HtmlContent, _title, _iconResource, _width, _height,
                _btnCnt, _btnWidth, _leftBtnTxt, _midBtnTxt, _rightBtnTxt, _leftBtnHref, _midBtnHref, _rightBtnHref,
                _leftBtnVer, _midBtnVer, _rightBtnVer, _osd, _color, _btnColor, _keepWindow, _stackable );
        // The new dialog is built first, then the current one is optionally marked and stacked,
        // and only then is the new one shown.
        if( _stackExisting )
        {
            HTMLDialog.setInstanceOnceStackable();
        }
        HTMLDialog.stackActual();
        dialog.show();
    }
}
