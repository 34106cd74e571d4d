/*
 * Keeps one chat room's messages sorted by message id and renders them all as HTML into a scroll
 * panel. addMessage replaces any entry with the same id and re-sorts, using this class as its own
 * comparator. It then redraws the panel when one is given. updateHtmlWindow rebuilds the whole
 * HTML string on each call rather than appending. Read state lives on each message and only
 * changes the colour of its timestamp.
 */
package com.talmetro.gameclient.gameobj;

import com.talmetro.gameclient.gui.controls.chat.ScrollHtmlPanel;
import com.talmetro.gameclient.types.ChatRoomType;
import com.talmetro.gameclient.util.HtmlColor;
import com.talmetro.gameclient.util.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatCache implements Comparator<ChatCache.ChatMessage> {
	private final ChatRoomType _chatType;
        /**
         * Kept in ascending _msgId order after every addMessage; the early exit in addMessage's
         * scan depends on that.
         */
        private ArrayList<ChatMessage> _msgList;
        private final String _imgLoc;
        
	public ChatCache(ChatRoomType type) {
            _chatType = type;
            _msgList = new ArrayList<ChatMessage>();
            // The image must be on the classpath: getResource returns null for a missing resource,
            // and toString would then throw.
            String bgPath = "img/background/deski12s.JPG";
            URL bgUrl = this.getClass().getClassLoader().getResource(bgPath);
            // Strips the relative path from the resource URL to get the base location, then
            // appends img/ for the image tags; replaceAll reads bgPath as a regular expression.
            _imgLoc = bgUrl.toString().replaceAll(bgPath, "") + "img/";
            
            
	}
	
	public ChatRoomType getChatType() {
		return _chatType;
	}

        /**
         * Only affects the display after the next updateHtmlWindow call.
         */
        public void setAllAsRead() {
            for(ChatMessage msg : _msgList) {
                if(msg == null) continue;
                
                msg._unread = false;
            }
        }
        
        public void addMessage(int msgId, long time, int nickRGB, int unread, String name, String message, ScrollHtmlPanel window) {
            
            ChatMessage todel = null;
            // Because the list is sorted, the scan stops at the first larger id. A matching id
            // marks the older copy to drop, so a resent message replaces its entry instead of
            // duplicating it.
            for(ChatMessage msg : _msgList) {
                if(msg == null) continue;
                if(msgId < msg._msgId) break;
                if(msgId == msg._msgId) {
                    todel = msg;
                    break;
                }
            }
            if(todel != null) _msgList.remove(todel);
            
            // Any positive unread value counts as unread.
            ChatMessage msg = new ChatMessage(msgId, time, nickRGB, name, message, unread > 0);
            _msgList.add(msg);
            // The comparator sorts by ascending id, so a new message with the highest id ends up
            // last.
            Collections.sort(_msgList, this);
            
            if(window != null) updateHtmlWindow(window);
        }
        
        /**
         * Requires a non-null window, whose width sizes the second separator line.
         */
        public void updateHtmlWindow(ScrollHtmlPanel window) {
            StringBuilder sb = new StringBuilder(2000);
            // Width in pixels of the timestamp column and its separator image.
            final int fcol = 150;
            
            for(ChatMessage msg : _msgList) {
                if(msg == null) continue;
                
                sb.append("<table style='border: 0px ;' cellspacing='0' cellpadding='0'>");
                sb.append("<tr><td width=" + fcol + "><b>");
                
                // Read messages show their time in grey (#808080); unread ones keep the default
                // colour.
                if(msg._unread) {
                    sb.append("<font size=3>");
                } else {
                    sb.append("<font size=3 color=#808080>");
                }
                
                sb.append(Util.epochTimeToString(msg._time));
                sb.append("</font></b></td><td><b><font size='3' color=" + HtmlColor.encodeRGB(msg._nickRGB) + ">");
                sb.append(escapeHtml(msg._name));
                sb.append("</font></b></td></tr><tr><td width=" + fcol + ">");
                
                sb.append("<img src=\"" + _imgLoc + "elements/line200dark.jpg\" width=" + fcol + " height=1 border=0 >");
                sb.append("</td><td>");
                
                // Fills the rest of the row: for a window 400 pixels wide, 400 - 5 - 150 = 245
                // pixels.
                sb.append("<img src=\"" + _imgLoc + "elements/line200dark.jpg\" width=" + (window.getWidth() - 5 - fcol) + " height=1 border=0 >");
                sb.append("</td></tr></table><font size=3>");
                // Escaping runs first, so only the newlines turned into tags here become markup:
                // "a<b\nc" renders as a&lt;b<br>c.
                sb.append(escapeHtml(msg._message).replace("\n", "<br>"));
                sb.append("</font><font size=2><br><br></font>");
            }
            
            window.setValue(sb.toString());
        }
        
        public void clearMessages() {
            _msgList.clear();
        }

        /**
         * Replaces the five HTML-sensitive characters with entities; null becomes the empty
         * string, so a missing name renders an empty cell.
         */
        private static String escapeHtml(String text) {
            if(text == null) return "";
            StringBuilder out = new StringBuilder(text.length() + 16);
            for(int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                switch(ch) {
                    case '&': out.append("&amp;"); break;
                    case '<': out.append("&lt;"); break;
                    case '>': out.append("&gt;"); break;
                    case '"': out.append("&quot;"); break;
                    case '\'': out.append("&#39;"); break;
                    default: out.append(ch);
                }
            }
            return out.toString();
        }

        
        /**
         * Orders by ascending _msgId with explicit comparisons, which keep the right sign even for
         * ids far apart, where subtraction could overflow.
         */
        @Override
        public int compare(ChatMessage item1, ChatMessage item2) {
            int i1 = item1._msgId;
            int i2 = item2._msgId;
            if(i1 < i2) return -1;
            
            if(i1 == i2) return 0;
            
            return 1;
        }
        
        /**
         * Inner (non-static) class, so each message carries a reference to its cache; every field
         * but _unread is fixed at construction.
         */
        class ChatMessage {
            final int _msgId;           //Sortowanie
            final long _time;
            final int _nickRGB;         //Kolor nick
            final String _name;
            final String _message;
            boolean _unread;
            
            public ChatMessage(int msgId, long time, int nickRGB, String name, String message, boolean unread) {
                _msgId = msgId;
                _time = time;
                _nickRGB = nickRGB;
                _name = name;
                _message = message;
                _unread = unread;
            }
            
            
        }
}
