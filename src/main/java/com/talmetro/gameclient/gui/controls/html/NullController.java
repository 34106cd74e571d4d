/*
 * A controller that links each BaseHtmlObject passed to it back to itself.
 */
package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.gui.controls.HtmlController;

import javax.swing.JComponent;

public class NullController extends HtmlController {

    @Override
    public void addControlledObject(Object c) {
        // Objects that are not BaseHtmlObject are ignored.
        if (c instanceof BaseHtmlObject) {
            BaseHtmlObject bho = (BaseHtmlObject)c;
            bho.setController(this);
        }
    }


    // NIC NIE ROBI...
    @Override
    public void updateController(JComponent sender) {
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String val) {
        // The value is stored in _text, but getValue still returns null.
        _text = val;
    }
    
}
