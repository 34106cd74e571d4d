/*
 * Abstract callbacks for a dialog's OK, Yes and No buttons, each returning a boolean.
 */
package com.talmetro.gameclient.dialogfunc;

public abstract class DialogFunctions {
    
    public abstract boolean functOk();
    
    public abstract boolean functYes();
    
    public abstract boolean functNo();
}
