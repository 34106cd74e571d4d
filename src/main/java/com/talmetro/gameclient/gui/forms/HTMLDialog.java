/*
 * Shows an HTML page sent by the server inside a RichDialog and turns its object and input
 * elements into working Swing components. The constructor sets up buttons and colors and then
 * calls buildPage. When setText builds the views, PageKit's factory asks getPageComponent for each
 * such element, which creates and caches its component. buildPage then lists the components in
 * page order and links every HtmlController to the others. Links, and buttons with an href, send
 * the name/value pairs of named components as a CPHtmlCommand. Buttons flagged for verification
 * first run a CPTHtmlVerify transaction. The static methods act on the dialog held in _instance.
 */
package com.talmetro.gameclient.gui.forms;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.SmartEditField;
import com.talmetro.gameclient.gui.controls.html.MyImageView;
import com.talmetro.gameclient.interfaces.NamedHtml;
import com.talmetro.gameclient.interfaces.ValuedHtml;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;
import com.talmetro.gameclient.network.clientpacket.CPTHtmlVerify;
import com.talmetro.gameclient.network.serverpacket.SPTHtmlVerify;
import com.talmetro.gameclient.types.PacketType;
import com.talmetro.gameclient.util.HtmlColor;
import com.talmetro.gameclient.util.TextFieldFilter;
import com.talmetro.gameclient.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ObjectView;

/**
 * Okno ze stroną HTML przysłaną przez serwer (SPHtmlData).
 * Obrazki <img> rysuje MyImageView, kontrolki strony to <object classid="klasa"> z <param name="właściwość" value="...">,
 * pola tekstowe to <input type="text|password">. Linki i przyciski wysyłają CPHtmlCommand z wartościami nazwanych kontrolek.
 */
public class HTMLDialog extends RichDialog implements HyperlinkListener
{
	protected static final Logger _log = Logger.getLogger(HTMLDialog.class.getName());

	// znaki dozwolone w SmartEditField z parametrem maxLength (gdy strona nie poda "chars")
	private static final String EDIT_CHARS = "abcdefghijklmnopqrstuvwxyzęóąśłżźćńABCDEFGHIJKLMNOPQRSTUVWXYZĘÓĄŚŁŻŹĆŃ0123456789 .,:;!?-+=()%/*@#&_\"'\n";

	/**
	 * Button hrefs. A null or empty href means the button sends nothing and only closes the dialog
	 * through finishDialog.
	 */
	private final String _leftBtnHref;
	private final String _midBtnHref;
	private final String _rightBtnHref;
	/**
	 * Verify flags per button. A button with both a flag and an href needs the server's approval
	 * before the dialog continues.
	 */
	private final boolean _leftBtnVer;
	private final boolean _midBtnVer;
	private final boolean _rightBtnVer;
	/**
	 * When set, a button with an href leaves the dialog open after sending its link.
	 */
	private final boolean _keepWindow;
	/**
	 * Button color after setButtonColor. Page components use it for JButton backgrounds and as the
	 * second Color argument of a constructor.
	 */
	private final Color _btnColor;

	private JTextPane _pane;
	// kontrolki strony wg elementów dokumentu
	private final HashMap<Element, Component> _objects = new HashMap<>();
	// kontrolki strony w kolejności dokumentu
	private final ArrayList<Component> _controls = new ArrayList<>();
	/**
	 * The input carrying the verify attribute, set in createInput and handed by buildPage to every
	 * controller. If several inputs carry it, the last one created wins.
	 */
	private JTextField _verifyField = null;
	/**
	 * Chosen once in the constructor, before the page and its controllers exist.
	 */
	private JButton _forwardButton;
	// zamknięte przyciskiem: wraca okno ze stosu
	private boolean _closedByButton = false;

	/**
	 * The order of steps matters: _btnColor and _forwardButton must be set before buildPage,
	 * because components created from the page read the color and controllers are handed the
	 * forward button.
	 */
	public HTMLDialog(String html, String title, String iconResource, int width, int height, int btnCnt, int btnWidth,
		String leftBtnTxt, String midBtnTxt, String rightBtnTxt, String leftBtnHref, String midBtnHref, String rightBtnHref,
		boolean leftBtnVer, boolean midBtnVer, boolean rightBtnVer, String osd, Color color, Color btnColor,
		boolean keepWindow, boolean stackable)
	{
		super(GameClient.getInstance().getGamePanel(), toBtnMode(btnCnt), title, iconResource, osd, stackable);
		_leftBtnHref = leftBtnHref;
		_midBtnHref = midBtnHref;
		_rightBtnHref = rightBtnHref;
		_leftBtnVer = leftBtnVer;
		_midBtnVer = midBtnVer;
		_rightBtnVer = rightBtnVer;
		_keepWindow = keepWindow;

		// A null color falls back to the dialog color from resources.
		setBackground(color != null ? color : GameResources.getInstance().COLOR_DIALOG);
		if (btnColor != null)
			setButtonColor(btnColor);
		// Read back through getButtonColor, so it holds the default button color when btnColor is
		// null.
		_btnColor = getButtonColor();
		setButtonLabel(RDButton.BTN_LEFT, leftBtnTxt);
		setButtonLabel(RDButton.BTN_MIDDLE, midBtnTxt);
		setButtonLabel(RDButton.BTN_RIGHT, rightBtnTxt);
		if (btnWidth > 0)
			setButtonsWidth(btnWidth);
		_forwardButton = findForwardButton(btnCnt);

		setLayout(null);
		setPreferredSize(new Dimension(width, height));

		buildPage(html, width, height);
	}

	/**
	 * btnCnt of 3 or more gives three buttons; 0 or a negative count gives none.
	 */
	private static RDBtnMode toBtnMode(int btnCnt)
	{
		if (btnCnt >= 3)
			return RDBtnMode.BTN_THREE;
		if (btnCnt == 2)
			return RDBtnMode.BTN_TWO;
		if (btnCnt == 1)
			return RDBtnMode.BTN_SINGLE;
		return RDBtnMode.BTN_NONE;
	}

	// przycisk "dalej" dla kontrolerów: widoczny z linkiem (prawy, środkowy, lewy), inaczej główny przycisk okna
	private JButton findForwardButton(int btnCnt)
	{
		// In single mode only the middle button can be picked, and in two-button mode the middle
		// button is skipped. For example, two buttons with an href only on the left pick the left
		// one, and with no hrefs they pick the right one.
		RDBtnMode mode = toBtnMode(btnCnt);
		boolean twoBtns = mode == RDBtnMode.BTN_TWO;
		boolean single = mode == RDBtnMode.BTN_SINGLE;
		if (!single && hasText(_rightBtnHref))
			return btnRight;
		if (!twoBtns && hasText(_midBtnHref))
			return btnMiddle;
		if (!single && hasText(_leftBtnHref))
			return btnLeft;
		return twoBtns ? btnRight : btnMiddle;
	}

	private static boolean hasText(String s)
	{
		return s != null && s.length() != 0;
	}

	// pusty tekst zostawia domyślny napis przycisku
	private void setButtonLabel(RDButton btn, String txt)
	{
		if (hasText(txt))
			setButtonText(btn, txt);
	}

	private void buildPage(String html, int width, int height)
	{
		_pane = new JTextPane();
		_pane.setEditorKit(new PageKit());
		_pane.setEditable(false);
		_pane.setBorder(null);
		_pane.setBackground(getBackground());
		// With display properties honored, the pane uses the font set on the next line for text
		// the page does not style.
		_pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		_pane.setFont(GameResources.getInstance().FONT_HTML);
		Util.activateCompAntiAliasing(_pane);
		_pane.addHyperlinkListener(this);

		// <img src="img/..."> względem katalogu głównego zasobów
		URL empty = getClass().getClassLoader().getResource("img/background/empty.png");
		try
		{
			// The base is two directories above img/background/empty.png, which is the resource
			// root, so relative paths such as img/... resolve there. If empty.png is missing, no
			// base is set.
			if (empty != null)
				((HTMLDocument) _pane.getDocument()).setBase(new URL(empty, "../../"));
		}
		catch (MalformedURLException e)
		{
			_log.warning("No resource base: " + e);
		}

		// setText builds the views, and the view factory fills _objects through getPageComponent;
		// the loop below relies on that.
		_pane.setText(html);
		_pane.setBounds(0, 0, width, height);
		add(_pane);

		ElementIterator it = new ElementIterator(_pane.getDocument());
		Element elem;
		// ElementIterator walks the document depth-first, so _controls follows page order.
		// Elements with no component, including those cached as null after a failure, are skipped.
		while ((elem = it.next()) != null)
		{
			Component c = _objects.get(elem);
			if (c != null)
				_controls.add(c);
		}

		// Each controller receives the link listener, the forward button, the verify field if one
		// exists, and every other page component except itself. With n components, that is n-1
		// addControlledObject calls per controller.
		for (Component c : _controls)
		{
			if (!(c instanceof HtmlController))
				continue;
			HtmlController hc = (HtmlController) c;
			hc.setHyperLinkListener(this);
			hc.setForwardButton(_forwardButton);
			if (_verifyField != null)
				hc.setVerificationFied(_verifyField);
			for (Component o : _controls)
			{
				if (o != c)
					hc.addControlledObject(o);
			}
		}
	}

	/**
	 * Kontrolka dla elementu <object> lub <input> (tworzona raz, przy pierwszym widoku elementu).
	 */
	private Component getPageComponent(Element elem)
	{
		// containsKey rather than a null check, so an element whose creation failed stays cached
		// as null and is not retried.
		if (_objects.containsKey(elem))
			return _objects.get(elem);
		Component c = null;
		AttributeSet attr = elem.getAttributes();
		try
		{
			// Only input and object elements reach this method through PageObjectView, so anything
			// that is not an input is treated as an object.
			if (attr.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.INPUT)
				c = createInput(attr);
			else
				c = createObject(attr);
		}
		catch (Exception e)
		{
			// Any exception, such as an unknown classid or a non-numeric size, is logged and
			// leaves the element without a component.
			_log.log(Level.WARNING, "HTML object " + getAttr(attr, HTML.Attribute.CLASSID), e);
		}
		_objects.put(elem, c);
		return c;
	}

	private JTextField createInput(AttributeSet attr)
	{
		String format = getAttr(attr, "format");
		// An explicit format attribute wins. Otherwise type="password" gives the password format
		// and any other type gives text. A null field from Util falls back to the text format.
		if (format == null)
			format = "password".equalsIgnoreCase(getAttr(attr, HTML.Attribute.TYPE)) ? "password" : "text";
		JTextField tf = Util.getTextFieldWithFormat(format);
		if (tf == null)
			tf = Util.getTextFieldWithFormat("text");
		tf.setName(getAttr(attr, HTML.Attribute.NAME));
		// szerokość w znakach, jak w HTML domyślnie 20
		String size = getAttr(attr, HTML.Attribute.SIZE);
		tf.setColumns(size != null ? Integer.parseInt(size) : 20);
		// The maximum size is pinned to the preferred size that the columns just set, so layout
		// does not stretch the field.
		tf.setMaximumSize(tf.getPreferredSize());
		String value = getAttr(attr, HTML.Attribute.VALUE);
		if (value != null)
			setHtmlValue(tf, value);
		// Only the presence of verify matters; its value is ignored.
		if (getAttr(attr, "verify") != null)
		{
			// pole komunikatów kontrolera
			tf.setEditable(false);
			_verifyField = tf;
		}
		return tf;
	}

	private Component createObject(AttributeSet attr) throws Exception
	{
		// classid must be a fully qualified class name on the client's classpath.
		Class<?> cls = Class.forName(getAttr(attr, HTML.Attribute.CLASSID));
		Component c = null;
		// SmartEditField uses its own constructor with columns (0 when absent), the window
		// background, the button color and the sizeHint flag.
		if (cls == SmartEditField.class)
		{
			String cols = getAttr(attr, "columns");
			c = new SmartEditField(cols != null ? Integer.parseInt(cols) : 0, getBackground(), _btnColor, toBoolean(getAttr(attr, "sizeHint")));
		}
		else
		{
			// Other classes use the first public constructor that constructorArgs can fill.
			// getConstructors returns them in no guaranteed order. If none fits, c stays null and
			// the element gets no component.
			for (java.lang.reflect.Constructor<?> ctor : cls.getConstructors())
			{
				Object[] args = constructorArgs(ctor.getParameterTypes());
				if (args == null)
					continue;
				c = (Component) ctor.newInstance(args);
				break;
			}
		}
		if (c == null)
			return null;
		// kolory okna; właściwość "background" może je zmienić
		c.setBackground(c instanceof JButton ? _btnColor : getBackground());

		String name = getAttr(attr, HTML.Attribute.NAME);
		if (name != null)
		{
			// NamedHtml components keep their page name apart from Component.setName, and
			// getHtmlName reads it back the same way.
			if (c instanceof NamedHtml)
				((NamedHtml) c).setHtmlName(name);
			else
				c.setName(name);
		}

		String w = getAttr(attr, HTML.Attribute.WIDTH);
		String h = getAttr(attr, HTML.Attribute.HEIGHT);
		// A fixed size is applied only when both width and height are given; either one alone is
		// ignored.
		if (w != null && h != null)
		{
			Dimension dim = new Dimension(Integer.parseInt(w), Integer.parseInt(h));
			// stały rozmiar: widok strony nie rozciąga kontrolki w wierszu
			c.setSize(dim);
			c.setPreferredSize(dim);
			c.setMinimumSize(dim);
			c.setMaximumSize(dim);
			if (c instanceof SmartEditField)
				((SmartEditField) c).getTextArea().setSize(dim);
		}
		// A maxLength attribute replaces the text area's document with a TextFieldFilter. chars
		// overrides the default EDIT_CHARS set.
		if (c instanceof SmartEditField && getAttr(attr, "maxLength") != null)
		{
			String chars = getAttr(attr, "chars");
			((SmartEditField) c).getTextArea().setDocument(new TextFieldFilter(chars != null ? chars : EDIT_CHARS, Integer.parseInt(getAttr(attr, "maxLength"))));
		}

		// Params run after the defaults above, so a param such as background overrides the window
		// colors.
		setParams(c, attr);

		// listy i pola z paskiem przewijania: ramka i ułożenie po ustawieniu wszystkiego
		invokeIfExists(c, "setStandardBorder");
		// Only a missing method is ignored. An exception thrown inside either method reaches
		// getPageComponent, which logs it and leaves the element without a component.
		invokeIfExists(c, "finalizeSetup");
		return c;
	}

	// argumenty konstruktora wg typów: listener linków to okno, kolory to tło okna i kolor przycisków
	private Object[] constructorArgs(Class<?>[] types)
	{
		// Every parameter must be a HyperlinkListener or a Color, otherwise null rejects the
		// constructor. For example, (Color, HyperlinkListener, Color) gets (background, this,
		// button color), and a no-argument constructor gets an empty array.
		Object[] args = new Object[types.length];
		int colors = 0;
		for (int i = 0; i < types.length; i++)
		{
			if (types[i] == HyperlinkListener.class)
				args[i] = this;
			else if (types[i] == Color.class)
				args[i] = colors++ == 0 ? getBackground() : _btnColor;
			else
				return null;
		}
		return args;
	}

	// <param name="właściwość" value="..."> ustawia właściwość obiektu; "value" na końcu, jak z SPHtmlUpdate
	private void setParams(Component c, AttributeSet attr) throws Exception
	{
		// Bean property names are looked up as attribute keys. A failed conversion or setter call
		// is logged for that property only, and the remaining params still apply.
		for (PropertyDescriptor pd : Introspector.getBeanInfo(c.getClass()).getPropertyDescriptors())
		{
			String v = getAttr(attr, pd.getName());
			Method m = pd.getWriteMethod();
			if (v == null || m == null || pd.getName().equals("value"))
				continue;
			try
			{
				// convert returns null for unsupported types, and the setter is then skipped.
				Object arg = convert(v, m.getParameterTypes()[0]);
				if (arg != null)
					m.invoke(c, arg);
			}
			catch (Exception e)
			{
				_log.warning("Param " + pd.getName() + "=" + v + " of " + c.getClass().getSimpleName() + ": " + e);
			}
		}
		// value goes through setHtmlValue, so text is converted from HTML and a spinner needs an
		// integer.
		String value = getAttr(attr, "value");
		if (value != null)
			setHtmlValue(c, value);
	}

	private static Object convert(String v, Class<?> type) throws Exception
	{
		// Integer.decode and Long.decode accept hex and octal prefixes: "0x10" and "#10" give 16,
		// and "010" gives 8.
		if (type == String.class)
			return v;
		if (type == int.class || type == Integer.class)
			return Integer.decode(v);
		if (type == long.class || type == Long.class)
			return Long.decode(v);
		if (type == boolean.class || type == Boolean.class)
			return toBoolean(v);
		if (type == Color.class)
			return HtmlColor.decode(v);
		// An enum must provide a static fromInt(int). Without it, NoSuchMethodException is thrown
		// and setParams logs it.
		if (type.isEnum())
			return type.getMethod("fromInt", int.class).invoke(null, Integer.decode(v));
		return null;
	}

	private static boolean toBoolean(String v)
	{
		// Only "1" and "true" in any case count as true; null and every other string give false.
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	private static void invokeIfExists(Object o, String method) throws Exception
	{
		try
		{
			// Only a public method with no arguments is found.
			o.getClass().getMethod(method).invoke(o);
		}
		catch (NoSuchMethodException e)
		{
			// kontrolka nie potrzebuje
		}
	}

	// tylko atrybuty samego elementu (bez dziedziczenia po elementach nadrzędnych)
	private static String getAttr(AttributeSet attr, Object key)
	{
		if (!attr.isDefined(key))
			return null;
		return attr.getAttribute(key).toString();
	}

	private static String getHtmlName(Component c)
	{
		if (c instanceof NamedHtml)
			return ((NamedHtml) c).getHtmlName();
		return c.getName();
	}

	private static String getHtmlValue(Component c)
	{
		// Text from text fields and SmartEditField is converted to HTML form, the reverse of
		// setHtmlValue. ValuedHtml values pass through unchanged. Components of any other type
		// return null and are left out of the page values.
		if (c instanceof JTextField)
			return Util.convertStringToHtml(((JTextField) c).getText());
		if (c instanceof SmartEditField)
			return Util.convertStringToHtml(((SmartEditField) c).getValue());
		if (c instanceof ValuedHtml)
			return ((ValuedHtml) c).getValue();
		if (c instanceof JSpinner)
			return String.valueOf(((JSpinner) c).getValue());
		return null;
	}

	private static void setHtmlValue(Component c, String value)
	{
		// A spinner value that is not an integer throws NumberFormatException to the caller.
		if (c instanceof JTextField)
			((JTextField) c).setText(Util.convertHtmlToString(value));
		else if (c instanceof SmartEditField)
			((SmartEditField) c).setValue(Util.convertHtmlToString(value));
		else if (c instanceof ValuedHtml)
			((ValuedHtml) c).setValue(value);
		else if (c instanceof JSpinner)
			((JSpinner) c).setValue(Integer.valueOf(value));
	}

	// nazwy i wartości wszystkich nazwanych kontrolek strony
	private ArrayList<String[]> getPageValues()
	{
		// Components with no name or a null value are left out; the list follows page order.
		ArrayList<String[]> vals = new ArrayList<>();
		for (Component c : _controls)
		{
			String name = getHtmlName(c);
			if (!hasText(name))
				continue;
			String value = getHtmlValue(c);
			if (value != null)
				vals.add(new String[] { name, value });
		}
		return vals;
	}

	private void setPageValues(String[] names, String[] values)
	{
		// Every component with a matching name gets the value, and names not on the page are
		// ignored. values must be at least as long as names.
		for (int i = 0; i < names.length; i++)
		{
			for (Component c : _controls)
			{
				if (names[i].equals(getHtmlName(c)))
					setHtmlValue(c, values[i]);
			}
		}
		// Controllers are notified once, after all values are set.
		for (Component c : _controls)
		{
			if (c instanceof HtmlController)
				((HtmlController) c).onHtmlUpdated();
		}
		repaint();
	}

	// wysyła link z wartościami strony i powiadamia kontrolery
	private void sendLink(String link, Object source)
	{
		ArrayList<String[]> vals = getPageValues();
		CPHtmlCommand p = new CPHtmlCommand();
		// The pair count is written before the pairs themselves.
		p.putLink(link, vals.size());
		for (String[] v : vals)
			p.putData(v[0], v[1]);

		// kontrolery przed wysłaniem: odpowiedź serwera (SPHtmlUpdate) może przyjść zanim wrócimy
		for (Component c : _controls)
		{
			if (c instanceof HtmlController)
				((HtmlController) c).onHyperLinkSent(source);
		}
		GameClient.sendPacket(p);
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent evt)
	{
		// Only activation counts; hover enter and exit events are ignored.
		if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;
		String link = evt.getDescription();
		// The raw href text is preferred, and the resolved URL is used only when it is empty.
		if (!hasText(link) && evt.getURL() != null)
			link = evt.getURL().toString();
		// A false result from checkClickTime drops the link without sending it.
		if (!hasText(link) || !checkClickTime(link))
			return;
		sendLink(link, evt.getSource());
	}

	@Override
	protected String getButtonHref(RDButton btn)
	{
		if (btn == RDButton.BTN_LEFT)
			return _leftBtnHref;
		if (btn == RDButton.BTN_MIDDLE)
			return _midBtnHref;
		if (btn == RDButton.BTN_RIGHT)
			return _rightBtnHref;
		return null;
	}

	/**
	 * Przycisk z flagą weryfikacji: serwer sprawdza link z wartościami (CPTHtmlVerify), okno idzie dalej tylko po zgodzie.
	 */
	@Override
	protected boolean verifyDialog(RDButton btn)
	{
		// A button with no verify flag, or with no href, passes at once.
		boolean ver = btn == RDButton.BTN_LEFT ? _leftBtnVer : btn == RDButton.BTN_MIDDLE ? _midBtnVer : btn == RDButton.BTN_RIGHT && _rightBtnVer;
		String href = getButtonHref(btn);
		if (!ver || !hasText(href))
			return true;

		ArrayList<String[]> vals = getPageValues();
		CPTHtmlVerify p = new CPTHtmlVerify();
		p.putLink(href, vals.size());
		for (String[] v : vals)
			p.putData(v[0], v[1]);
		ServerBasePacket answer = GameClient.getConnectionThread().sendPacketTransaction(p, PacketType.CPT_HTML_VERIFY);
		// Any answer that is not an SPTHtmlVerify, including null, counts as a refusal and resets
		// the click time.
		if (!(answer instanceof SPTHtmlVerify))
		{
			resetClickTime();
			return false;
		}

		SPTHtmlVerify ans = (SPTHtmlVerify) answer;
		// Values from the server are applied before the result is read, so even a refusal can
		// update the page.
		if (ans.getDataCount() > 0)
		{
			String[] names = new String[ans.getDataCount()];
			String[] values = new String[ans.getDataCount()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = ans.getName(i);
				values[i] = ans.getValue(i);
			}
			setPageValues(names, values);
		}
		if (!ans.getResult())
			resetClickTime();
		return ans.getResult();
	}

	/**
	 * Przycisk z linkiem wysyła go; okno zostaje (keepWindow) do odpowiedzi serwera, inaczej się zamyka.
	 */
	@Override
	protected boolean finishDialog(RDButton btn)
	{
		String href = getButtonHref(btn);
		if (hasText(href))
		{
			// Buttons are numbered 1, 2 and 3 for left, middle and right, and that button becomes
			// the source passed to the controllers.
			sendLink(href, getButtonByNr(btn == RDButton.BTN_LEFT ? 1 : btn == RDButton.BTN_MIDDLE ? 2 : 3));
			// keepWindow returns false without setting _closedByButton, so the dialog stays open
			// and nothing is taken from the stack.
			if (_keepWindow)
				return false;
		}
		// Set before returning true, so closeDialog knows it should show the stacked window.
		_closedByButton = true;
		return true;
	}

	@Override
	protected void closeDialog()
	{
		super.closeDialog();
		if (_closedByButton)
		{
			// Cleared before showFromStack, so a later close not caused by a button does not show
			// the stacked window again.
			_closedByButton = false;
			showFromStack();
		}
	}

	/**
	 * Zamyka wyświetlane okno HTML.
	 */
	public static void closeActualInstance()
	{
		// Does nothing when no dialog is shown or the shown dialog is another kind of RichDialog.
		if (_instance instanceof HTMLDialog)
			_instance.closeDialog();
	}

	/**
	 * Ustawia wartości nazwanych kontrolek wyświetlanego okna HTML i powiadamia jego kontrolery.
	 */
	public static void updateActualInstance(String[] names, String[] values)
	{
		if (!(_instance instanceof HTMLDialog))
			return;
		((HTMLDialog) _instance).setPageValues(names, values);
	}

	/**
	 * HTMLEditorKit strony: widoki obrazków i kontrolek, linki aktywne przy puszczeniu przycisku myszy
	 * (HighlightPanel nad obrazkiem przekazuje stronie tylko wciśnięcie i puszczenie).
	 */
	private class PageKit extends HTMLEditorKit
	{
		private final ViewFactory _factory = new HTMLFactory()
		{
			@Override
			public View create(Element elem)
			{
				Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
				// Images use MyImageView, object and input tags get PageObjectView, and every
				// other tag uses the standard factory.
				if (tag == HTML.Tag.IMG)
					return new MyImageView(_pane, elem);
				if (tag == HTML.Tag.OBJECT || tag == HTML.Tag.INPUT)
					return new PageObjectView(elem);
				return super.create(elem);
			}
		};

		@Override
		public ViewFactory getViewFactory()
		{
			return _factory;
		}

		@Override
		public void install(JEditorPane c)
		{
			super.install(c);
			// Removing the default LinkController leaves the replacement added next as the only
			// link handler, so a link is activated once.
			for (MouseListener l : c.getMouseListeners())
			{
				if (l instanceof LinkController)
					c.removeMouseListener(l);
			}
			c.addMouseListener(new LinkController()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					// The release is passed to LinkController's click handling, so a link
					// activates when the button is released; the empty mouseClicked keeps the
					// click itself from activating it again.
					super.mouseClicked(e);
				}
			});
		}
	}

	private class PageObjectView extends ObjectView
	{
		public PageObjectView(Element elem)
		{
			super(elem);
		}

		@Override
		protected Component createComponent()
		{
			// The component comes from the dialog's cache, so a view created again for the same
			// element reuses the existing component.
			return getPageComponent(getElement());
		}
	}
}
