/*
 * Shows read-only HTML in a scroll pane that scrolls only vertically, used as the chat window. The
 * constructor builds the editor and scroll pane under an absolute layout. finalizeSetup must run
 * after this panel has its size, because it derives the editor and scroll-pane sizes from it.
 * setValue loads HTML, rewrites entity sequences left in the text of every leaf under BODY into
 * literal characters, then moves the caret to the end.
 */
package com.talmetro.gameclient.gui.controls.chat;

import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.html.BaseHtmlObject;
import com.talmetro.gameclient.gui.controls.ui.MyScrollBarUI;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Panel zawierający JEditorPane html ze scrollowaniem.
 */
public class ScrollHtmlPanel extends BaseHtmlObject {
	/**
	 * Panel scrollujący
	 */
	private JScrollPane _scrollPane = null;

	/**
	 * Pole edytora html
	 */
	private JEditorPane _editor;

	/**
	 * Standardowy kolor tła
	 */
	private Color _color;

	/**
	 * Konstruktor
	 * @param color
	 */
	public ScrollHtmlPanel(Color color) {
		// A null layout means child sizes are set by hand in finalizeSetup.
		setLayout(null);
		setBackground(color);
		_color = color;

		_editor = new JEditorPane();
		Util.activateCompAntiAliasing(_editor);
		DefaultCaret caret = (DefaultCaret) _editor.getCaret();
		// With NEVER_UPDATE, document changes do not move the caret, so setValue positions it
		// explicitly to bring the view to the end.
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		_editor.setContentType("text/html");
		_editor.setBackground(color);
		_editor.setEditable(false);
		_editor.setBorder(null);

		// scroll pan
		MyScrollBarUI ui = new MyScrollBarUI(color);
		_scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		_scrollPane.setLocation(0, 0);
		_scrollPane.setViewportView(_editor);
		_scrollPane.getVerticalScrollBar().setUI(ui);
		_scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(_scrollPane);
		invalidate();
	}

	/**
	 * Korekta ustawień poprzez informację, że wszysyktkie wartości są ustawione, może działać.
	 */
	public void finalizeSetup() {
		// The editor is kept 20 pixels narrower than the panel. Its height is taken from its
		// preferred size, and that size is then pinned so the scroll pane sees a fixed extent.
		int width = this.getWidth() - 20;
		_editor.setSize(width, (int) _editor.getPreferredSize().getHeight());
		_editor.setPreferredSize(_editor.getSize());
		_editor.repaint();
		Dimension dim = this.getSize();
		setPreferredSize(dim);
		_scrollPane.setSize(dim);
		_scrollPane.setPreferredSize(dim);
		invalidate();
	}

	/**
	 * Ustawia standardową ramkę dla poszczególnych komponentów
	 */
	public void setStandardBorder() {
		// Gives an outer brown line around the scroll pane, with a 2-pixel inner margin in the
		// background colour around the text.
		Color c = GameResources.getInstance().COLOR_BROWNLINE;
		_scrollPane.setBorder(BorderFactory.createLineBorder(c));
		_editor.setBorder(BorderFactory.createLineBorder(_color, 2));
		setBorder(BorderFactory.createLineBorder(_color, 0));
	}

	/**
	 * Zwraca wartość - w tym przypadku zawsze null
	 */
	@Override
	public String getValue() {
		return null;
	}

	/**
	 * Ustawia wartość html do pola edycyjnego.
	 * Po ustawieniu w elementach tekstowych podmienia &lt; na < itd by wyświetlało właściwe znaki
	 */
	@Override
	public void setValue(String val) {

		// setText parses the HTML, so ordinary entities are already decoded. Sequences such as
		// "&lt;" remain in the text only when the source escaped them twice, as in "&amp;lt;".
		_editor.setText(val);

		HTMLDocument htmlDoc = (HTMLDocument) _editor.getDocument();
		ElementIterator iterator = new ElementIterator(htmlDoc);
		Element element;
		// Every element is visited, but only BODY starts the leaf rewrite, one call per direct
		// child.
		while ((element = iterator.next()) != null) {
			AttributeSet as = element.getAttributes();
			Object name = as.getAttribute(StyleConstants.NameAttribute);
			if (name == HTML.Tag.BODY) {
				int count = element.getElementCount();
				for (int i = 0; i < count; i++) {
					Element child = element.getElement(i);
					recurCheck(htmlDoc, child);
				}
			}
		}

		_editor.setDocument(htmlDoc);
		_editor.setCaretPosition(_editor.getDocument().getLength());
	}

	/**
	 * Podmienia encje html w tekście elementu na właściwe znaki
	 * @param htmlDoc
	 * @param element
	 */
	private void replace(HTMLDocument htmlDoc, Element element) {
		if (element == null) return;
		AttributeSet ca = element.getAttributes();

		int startOffset = element.getStartOffset();
		int endOffset = element.getEndOffset();
		// The element spans start (inclusive) to end (exclusive), so a paragraph's last leaf
		// includes its trailing newline.
		int length = endOffset - startOffset;

		String org = "";
		try {
			org = htmlDoc.getText(startOffset, length);
			// A leaf holding only a line break has nothing to rewrite.
			if (org.equals("\n")) return;
			String mod = org.replace("&lt;", "<");
			mod = mod.replace("&gt;", ">");
			mod = mod.replace("&quot;", "\"");
			mod = mod.replace("&#39;", "'");
			// "&amp;" is replaced last, so one pass turns "&amp;lt;" into "&lt;" and not "<".
			mod = mod.replace("&amp;", "&");
			// Unchanged text is left alone, so the document is not modified needlessly.
			if (org.equals(mod)) return;
			// The replacement keeps the leaf's original attributes, so the font and colour stay
			// the same.
			htmlDoc.replace(startOffset, length, mod, ca);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rekursywnie przechodzi po elementach i podmienia tekst w liściach
	 * @param htmlDoc
	 * @param element
	 */
	private void recurCheck(HTMLDocument htmlDoc, Element element) {
		int count = element.getElementCount();
		for (int i = 0; i < count; i++) {
			Element child = element.getElement(i);
			// A null child stops the scan of this element's remaining children.
			if (child == null) return;
			if (child.getElementCount() > 0) {
				recurCheck(htmlDoc, child);
			} else {
				replace(htmlDoc, child);
			}
		}
	}
}
