package com.talmetro.gameclient.gui.controls.html;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.dataobjects.CharsheetSquare;
import com.talmetro.gameclient.dataobjects.RpgItem;
import com.talmetro.gameclient.dataobjects.RpgItemData;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.types.RpgItemType;
import com.talmetro.gameclient.util.Util;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * Panel rysujący kartę postaci
 * Każde pole karty postaci przyrowynane do okna 1 na 1 czyli ksztalt kompnentu to dokładnie te swza i wysokość co też jest kartę postaci
 * Na poszczególnych polach może za to stanać przedmiot o rozmiarze właściwym
 */
public class HtmlCharsheet extends JPanel implements ValuedHtml, NamedHtml, MouseMotionListener {
	/**
	 * Nazwa komponentu
	 */
	private String _name = "";

	/**
	 * Obrazek tła karty postaci
	 */
	private BufferedImage _background = GameResources.getInstance().G_ELE_SMALLCHARSHEET;

	/**
	 * Tablica pól karty postaci
	 */
	private CharsheetSquare[] _squares;

	/**
	 * Wszystkie przedmioty karty postaci dostarczane przez wartość komponentu html
	 */
	private RpgItem[] _items = new RpgItem[0];

	/**
	 * Konstruktor..
	 */
	public HtmlCharsheet() {
		_squares = createSquares();
		addMouseMotionListener(this);
	}

	/**
	 * Tworzy quadraty
	 */
	private CharsheetSquare[] createSquares() {
		// Slot positions are fixed pixel offsets on the background image. The list order sets the
		// paint order and decides which slot findSquare returns when areas overlap.
		ArrayList<CharsheetSquare> list = new ArrayList<CharsheetSquare>();
		list.add(new CharsheetSquare(this, 100, 19, RpgItemType.HEAD));
		list.add(new CharsheetSquare(this, 90, 117, RpgItemType.BODY));
		list.add(new CharsheetSquare(this, 76, 218, RpgItemType.LEGS));
		list.add(new CharsheetSquare(this, 160, 307, RpgItemType.FEET));
		list.add(new CharsheetSquare(this, 165, 148, RpgItemType.HANDS));
		list.add(new CharsheetSquare(this, 12, 142, RpgItemType.WEAPON));
		CharsheetSquare[] tab = new CharsheetSquare[list.size()];
		tab = list.toArray(tab);
		return tab;
	}

	/**
	 * Komponent nie zwraca wartości. Zwracamy "".
	 */
	@Override
	public String getValue() {
		return "";
	}

	/**
	 * Format: liczba przedmiotów, potem dla każdego id przedmiotu i (gdy niezerowe) jego typ,
	 * rozdzielone znakiem nowej linii.
	 */
	@Override
	public void setValue(String val) {
		// Tokens are separated by newlines and blank lines are skipped. Tokens are not trimmed, so
		// a trailing carriage return makes parseInt fail.
		StringTokenizer tk = new StringTokenizer(val, "\n");
		if (!tk.hasMoreElements()) {
			_items = new RpgItem[0];
			return;
		}
		int count = Integer.parseInt(tk.nextToken());
		// każdy przedmiot zajmuje co najmniej jeden token
		count = Math.max(0, Math.min(count, tk.countTokens()));
		_items = new RpgItem[count];
		
		for (int i = 0; i != count && tk.hasMoreElements(); i++) {
			int itemId = Integer.parseInt(tk.nextToken());
			// A zero id marks an empty entry: it uses one token and leaves its array slot null.
			if (itemId == 0) continue;
			// An id without a type ends parsing; the later entries stay null.
			if (!tk.hasMoreElements()) return;
			int typeId = Integer.parseInt(tk.nextToken());
			RpgItemType typ = RpgItemType.fromInt(typeId);
			
			_items[i] = new RpgItem(0, itemId, typ, true, i);
		}
	}

	/**
	 * Pobiera wszystkie przedmioty karty postaci
	 * @return
	 */
	public RpgItem[] getRpgItems() {
		return _items;
	}

	/**
	 * Pobiera nazwę bieznącą
	 */
	@Override
	public String getHtmlName() {
		return _name;
	}

	/**
	 * Ustawia nową nazwę bieżącą
	 */
	@Override
	public void setHtmlName(String htmlName) {
		_name = htmlName;
	}

	/**
	 * Rysuje tło
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Util.activateAntiAliasing(g);
		// super fills the background colour first. The card image and the item images are then
		// drawn on top, each item at its slot's origin, and items without an image are skipped.
		super.paintComponent(g);
		g.drawImage(_background, 0, 0, null);
		GameResources gs = GameResources.getInstance();
		for (int i = 0; i != _squares.length; i++) {
			RpgItem item = _squares[i].getItem();
			if (item == null) continue;
			BufferedImage img = gs.getRpgItemImage(item);
			if (img == null) continue;
			g.drawImage(img, _squares[i].getX(), _squares[i].getY(), null);
		}
	}

	/**
	 * Funkcja poszukująca które pole znajduje się pod temi wartościami umiejscowienia okna.
	 * Jeżeli znalazł pierwsze od razu zwraca
	 */
	private CharsheetSquare findSquare(int x, int y) {
		for (int i = 0; i != _squares.length; i++) {
			if (_squares[i] == null) continue;
			if (_squares[i].isOnPosition(x, y)) return _squares[i];
		}
		return null;
	}

	/**
	 * Mouse mmoved
	 */
	@Override
	public void mouseMoved(MouseEvent evt) {
		// sprawdzam czy jest coś przy tych współrzędnych
		CharsheetSquare square = findSquare(evt.getX(), evt.getY());
		// The hint is removed only when the pointer leaves every slot. An empty slot or an item
		// without data leaves the current hint as it is.
		if (square == null) {
			GameClient.getOSD().removeHint();
			return;
		}
		RpgItem item = square.getItem();
		if (item == null) return;
		RpgItemData data = item.getRpgItemData();
		if (data == null) return;
		
		// jest obiekt pod kursorem. Więc okienko w związku z tym
		int str1 = data.getStr();
		int dex1 = data.getDex();
		int con1 = data.getCon();
		int wit1 = data.getWit();

		// budujê tekst z atrybutów itemu
		String txt = "<center><b>" + data.getName() + "</b></center>[br]";
		txt += "<table style='border: 0px ;' cellspacing='0' cellpadding='0'><tr>";
		txt += "<td width=80>Si\u0142a<br>Zr\u0119czno\u015b\u0107<br>Odporno\u015b\u0107<br>\u017bywotno\u015b\u0107</td>";
		txt += "<td width=120>" + str1 + "[br]" + dex1 + "[br]" + con1 + "[br]" + wit1 + "</td>";
		txt += "</td></tr></table>";

		// wyświetlam
		Point p = GameClient.translateLocation(evt.getXOnScreen(), evt.getYOnScreen());
		// The hint is placed 5 px right of and 7 px below the pointer, in coordinates translated
		// from the screen.
		GameClient.getOSD().setMultilineHint(p.x + 5, p.y + 7, txt);
	}

	/**
	 * Mouse dragged.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
	}
}
