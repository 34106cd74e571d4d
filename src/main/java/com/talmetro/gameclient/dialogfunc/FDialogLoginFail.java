/*
 * Dialog callbacks for a failed login: OK reopens the login window through the client singleton,
 * and all three return true.
 */
package com.talmetro.gameclient.dialogfunc;

import com.talmetro.gameclient.GameClient;

public class FDialogLoginFail extends DialogFunctions {

    @Override
    public boolean functOk() {
        GameClient.getInstance().showLoginWindow();
        return true;
    }

    @Override
    public boolean functYes() {
        return true;
    }

    @Override
    public boolean functNo() {
        return true;
    }
}
