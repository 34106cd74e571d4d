/*
 * Message dialog shown after a disconnect, with its text chosen from a numeric reason code.
 * Pressing OK hides the game panel and re-enables login when possible.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;

public class RTDDisconnected extends RichTDialog {
	
	public RTDDisconnected(int reason) {		
		super(GameClient.getInstance().getGamePanel(), RichDialog.RDBtnMode.BTN_SINGLE, 
                "Zostałeś rozłączony!", getDescribtion(reason),250,120, "");
		setButtonText(RichDialog.RDButton.BTN_MIDDLE, "OK");
		setButtonsWidth(80);
		setBackground(GameResources.getInstance().COLOR_DIALOG);
	}

	/**
	 * The method is static because it is evaluated inside the super call, before the instance
	 * exists. Codes 1 to 5 each have a message, and any other code yields an empty text. For code
	 * 5 the wording depends on whether the client runs in a frame.
	 */
	private static String getDescribtion(int reason) {
		if(reason==1) {
			return "<HTML>Serwer zamknął połączenie."+
			"Spróbuj zalogować się ponownie. ";
		}
		if(reason==2) {
			return "<HTML>Konto jest już zalogowane. "+
			"Spróbuj zalogować się ponownie. ";
		} 
                if(reason==3) {
			return "<HTML>Konto nie zostało aktywowane.<br><br>"+
                               "Wysłaliśmy ci email aktywacyjny, sprawdź swoją skrzynkę pocztową. Jeśli wiadomość nie dotarła do ciebie, wejdź na stronę z rejestracją i kliknij <b>Wyślij jeszcze raz</b>.";
		} if(reason==4) {
			return "<HTML>Nieprawidłowy login lub hasło.";
                } if(reason==5) {
                    // When running in a frame the user is told to download a newer client.
                    // Otherwise the text gives browser refresh steps.
                    if(GameClient.getInstance().isFrame())
                        return "<HTML>Nieprawidłowa wersja klienta gry.<br>Ściągnij nowszą wersję.";
			return "<HTML>Nieprawidłowa wersja klienta gry. Spróbuj odświeżyć stronę w przeglądarce, zamknąć kartę przegladarki na ok 30 sekund i otworzyć stronę ponownie lub zrestartować przeglądarkę.";
		}
		return "";
	}
	
	/**
	 * The teardown runs before true is returned, so it happens whatever button was pressed.
	 */
	protected boolean finishDialog(RichDialog.RDButton pressedButton) {
		GameClient.getInstance().hideGamePanel();
		GameClient.getInstance().enableLoginIfPossible();
		return true;
	}
	
	protected boolean verifyDialog(RichDialog.RDButton pressedButton) {
		return true;
	}	
    protected java.lang.String getButtonHref(RichDialog.RDButton pressedButton) {
            return null;
    }	
}
