/*
 * Connects a message edit field, a send button and a scrolling HTML panel to the player's chat
 * cache for one room type. addControlledObject registers each component, and when the panel
 * arrives it marks that room's cache as read and renders it into the panel. setChatType must
 * therefore be called before the panel is added, or the lookup uses Unknown. setValue parses
 * incoming message records and adds each one to its room's cache. A send-button click fires the
 * button's href, then clears and disables the edit field until the next setValue.
 */
package com.talmetro.gameclient.gui.controls.chat;

import com.talmetro.gameclient.gameobj.ChatCache;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.SmartEditField;
import com.talmetro.gameclient.gui.controls.html.HtmlButton;
import com.talmetro.gameclient.types.ChatRoomType;

import java.util.StringTokenizer;

import javax.swing.JComponent;

/**
 * Kontroler pola chat.
 * Kontroluje takie pola jak edycja nowej wiadomości czy okno chatu.
 */
public class ChatController extends HtmlController {
	/**
	 * Pole wpisywania nowej wiadomości
	 */
	private SmartEditField _editField = null;

	/**
	 * Przycisk wysyłania okna wiadomości
	 */
	private HtmlButton _sendButton = null;

	/**
	 * Główny panel okna kontrolowanego
	 */
	private ScrollHtmlPanel _mainPanel;

	/**
	 * Informacja ktory okno chatu kontrolujê
	 */
	private ChatRoomType _chatType = ChatRoomType.Unknown;

	/**
	 * Konstruktor
	 */
	public ChatController() {
		super("");
	}

	/**
	 * Ustawia typ okna chatu jaki kontroluje ten kontroler 
	 */
	public void setChatType(ChatRoomType type) {
		_chatType = type;
		// Only these two room types change _text; any other type leaves the previous text.
		if (type == ChatRoomType.ChatClub) {
			_text = "Klubowe rozmowy";
		} else if (type == ChatRoomType.ChatNight) {
			_text = "Nocne rozmowy";
		}
	}

	/** 
	 * czyści chaty kontrolowane
	 */
	public void clearChatCache() {
		ChatCache cc = PlayerStatus.getInstance().getChatCache(_chatType);
		// With no cache for this room there is nothing to clear.
		if (cc == null) return;
		cc.clearMessages();
	}

	/**
	 * Ustawia obiekty składowe jakie będę kontrolowały
	 */
	@Override
	public void addControlledObject(Object component) {
		if (component instanceof SmartEditField) {
			SmartEditField se = (SmartEditField) component;
			se.setController(this);
			_editField = se;
			return;
		}

		if (component instanceof HtmlButton) {
			_sendButton = (HtmlButton) component;
			_sendButton.setController(this);
			return;
		}

		if (component instanceof ScrollHtmlPanel) {
			_mainPanel = (ScrollHtmlPanel) component;
			_mainPanel.setController(this);
			// The lookup uses the room type set at registration time, so a later setChatType does
			// not re-render this panel.
			ChatCache cc = PlayerStatus.getInstance().getChatCache(_chatType);
			if (cc == null) return;
			cc.setAllAsRead();
			cc.updateHtmlWindow(_mainPanel);
			return;
		}
	}

	/**
	 * Zwraca wartość kontrolera - zawsze null
	 */
	@Override
	public String getValue() {
		return null;
	}

	/**
	 * Ustawia wartość kontrolera. Jest to nowa wiadomość
	 */
	@Override
	public void setValue(String val) {
		// Runs on every call, even with an empty value, which undoes the disabling done after a
		// send.
		if (_editField != null) {
			_editField.setEnabled(true);
			_editField.requestFocus();
		}

		if (val.length() == 0) return;
		// The first character is the record delimiter, e.g. "#2#17#1000#255#0#nick#hi" splits into
		// room, id, time, colour, unread, name and message. StringTokenizer collapses consecutive
		// delimiters, so an empty field does not count as a field.
		String tmp = val.substring(0, 1);
		StringTokenizer tok = new StringTokenizer(val, tmp);
		while (tok.hasMoreElements()) {
			if (!tok.hasMoreElements()) return;
			tmp = tok.nextToken();
			ChatRoomType type = ChatRoomType.fromInt(Integer.parseInt(tmp));
			// A truncated record ends the whole call. Later records are dropped, and the second
			// re-enable below is skipped. A non-numeric field throws NumberFormatException.
			if (!tok.hasMoreElements()) return;
			tmp = tok.nextToken();
			int msgId = Integer.parseInt(tmp);
			if (!tok.hasMoreElements()) return;
			tmp = tok.nextToken();
			long time = Long.parseLong(tmp);
			if (!tok.hasMoreElements()) return;
			tmp = tok.nextToken();
			int rgb = Integer.parseInt(tmp);
			if (!tok.hasMoreElements()) return;
			tmp = tok.nextToken();
			int unread = Integer.parseInt(tmp);
			if (!tok.hasMoreElements()) return;
			String name = tok.nextToken();
			if (!tok.hasMoreElements()) return;
			String message = tok.nextToken();
			
			ChatCache cc = PlayerStatus.getInstance().getChatCache(type);
			if (cc == null) return;
			ScrollHtmlPanel chatWnd = null;
			// Only messages for the room this controller shows are drawn into the panel; others
			// are stored in their cache with no window.
			if (_chatType == type) chatWnd = _mainPanel;
			cc.addMessage(msgId, time, rgb, unread, name, message, chatWnd);
		}

		if (_editField != null) {
			_editField.setEnabled(true);
		}

	}

	/**
	 * Jakieś zdarzenie mnie powiadamia
	 */
	@Override
	public void updateController(JComponent sender) {
		if (sender instanceof SmartEditField) {
			return;
		}

		// Clicks from any other button, or with an empty edit field, are ignored.
		if (sender instanceof HtmlButton) {
			// do wysyłania nowej wiadomości
			if (sender != _sendButton) return;
			if (_editField == null) return;
			if (_editField.getValue().length() == 0) return;
			_sendButton.fireHref();
			_editField.setValue("");
			_editField.setEnabled(false);
			return;
		}

	}
}
