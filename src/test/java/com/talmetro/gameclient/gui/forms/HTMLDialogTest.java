/*
 * Exercises HTMLDialog through the client singleton. Before all tests, the fixture is started and
 * the client's private connection thread is interrupted and swapped by reflection for a
 * FakeConnection. From then on, every packet the dialog sends is captured as a decoded line, and
 * every transaction returns whatever answer the test has set. Before each test, the dialog stack
 * and the current instance are cleared on the Swing thread, and the recorded packets and the
 * answer are reset. Each test builds a dialog with show and drives it by clicks, mouse events or
 * value updates.
 */
package com.talmetro.gameclient.gui.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gui.controls.HighlightPanel;
import com.talmetro.gameclient.gui.controls.HtmlController;
import com.talmetro.gameclient.gui.controls.html.HtmlButton;
import com.talmetro.gameclient.gui.controls.html.HtmlSpinner;
import com.talmetro.gameclient.network.ClientBasePacket;
import com.talmetro.gameclient.network.ServerBasePacket;
import com.talmetro.gameclient.network.serverpacket.SPTHtmlVerify;
import com.talmetro.gameclient.thread.ConnectionThread;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stub.PacketDecoder;

class HTMLDialogTest
{
	/**
	 * Prefix for classid attributes that name the control classes the dialog creates from object
	 * tags.
	 */
	private static final String PKG = "com.talmetro.gameclient.gui.controls.html.";

	private static StandInFixture f;
	private static FakeConnection conn;

	/** the client's connection, recording what is sent and answering transactions with a set packet */
	static class FakeConnection extends ConnectionThread
	{
		/**
		 * Each sent packet as decoded text, in send order; emptied before each test.
		 */
		final List<String> sent = new ArrayList<>();
		/**
		 * Returned by every transaction; null unless a test sets it.
		 */
		ServerBasePacket answer;

		@Override
		public boolean sendPacket(ClientBasePacket p)
		{
			byte[] b = p.getBytes();
			// Only bytes from index 3 onward are described, so the first three never appear in the
			// recorded text.
			sent.add(PacketDecoder.describe(Arrays.copyOfRange(b, 3, b.length)));
			return true;
		}

		@Override
		public ServerBasePacket sendPacketTransaction(ClientBasePacket p, int type)
		{
			// A transaction is recorded like a plain send, so the request shows up in sent before
			// the answer is returned; the type argument is ignored.
			sendPacket(p);
			return answer;
		}
	}

	/** a controller that records what the dialog gives it */
	public static class RecordingController extends HtmlController
	{
		/**
		 * Objects the dialog hands over through addControlledObject, in order.
		 */
		final List<Object> controlled = new ArrayList<>();
		/**
		 * Number of onHtmlUpdated calls.
		 */
		int updated = 0;

		public void addControlledObject(Object obj) { controlled.add(obj); }
		public void updateController(JComponent source) { }
		public void setValue(String value) { }
		public String getValue() { return null; }
		@Override
		public void onHtmlUpdated() { updated++; }
	}

	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		// The private field is reached by reflection; the existing thread is interrupted before
		// the fake takes its place.
		Field field = GameClient.class.getDeclaredField("_connectionThread");
		field.setAccessible(true);
		((ConnectionThread) field.get(GameClient.getInstance())).interrupt();
		conn = new FakeConnection();
		field.set(GameClient.getInstance(), conn);
	}

	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}

	@BeforeEach
	void clear() throws Exception
	{
		// Clearing on the Swing thread keeps a dialog from an earlier test from staying stacked or
		// active.
		SwingUtilities.invokeAndWait(() -> {
			RichDialog.clearStack();
			HTMLDialog.closeActualInstance();
		});
		conn.sent.clear();
		conn.answer = null;
	}

	private static HTMLDialog show(String html, String midHref, boolean midVer, boolean stackable) throws Exception
	{
		// A one-element array lets the lambda pass the dialog out of invokeAndWait.
		HTMLDialog[] d = new HTMLDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			// Across the tests, only the html, the middle button's href, its verify flag and the
			// stackable flag vary; every other argument stays fixed.
			d[0] = new HTMLDialog(html, "Test", "", 300, 150, 1, 100, null, "OK", null, null, midHref, null,
					false, midVer, false, null, null, null, false, stackable);
			RichDialog.stackActual();
			d[0].show();
		});
		return d[0];
	}

	/**
	 * Depth-first search that checks each child before descending into it and returns the first
	 * match of the type, or null if none is found.
	 */
	private static <T extends Component> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			T t = child instanceof Container ? find((Container) child, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	@Test
	void hrefSendsLinkWithNamedValues() throws Exception
	{
		// The expected command is the fireHref text followed by each named field as name=value in
		// document order: the spinner's 5, the combo's 1 (the first entry of its newline-separated
		// value list) and the text field's value unquoted. The unnamed button adds nothing.
		HTMLDialog d = show("Ile: <object classid=\"" + PKG + "HtmlSpinner\" name=\"amount\" width=60 height=20>"
				+ "<param name=\"maximum\" value=\"10\"><param name=\"value\" value=\"5\"></object>"
				+ "<object classid=\"" + PKG + "HtmlComboBox\" name=\"kind\" width=100 height=20><param name=\"value\" value=\"1&#10;zboże&#10;2&#10;owies\"></object>"
				+ "<input type=text name=nick value=\"Jan\">"
				+ "<object classid=\"" + PKG + "HtmlButton\" width=80 height=20><param name=\"text\" value=\"Idź\"><param name=\"fireHref\" value=\"html test go\"></object>",
				null, false, false);
		HtmlButton btn = find(d, HtmlButton.class);
		assertEquals("Idź", btn.getText());

		SwingUtilities.invokeAndWait(() -> btn.fireHref());
		assertEquals(List.of("CPHtmlCommand link=\"html test go\" amount=5 kind=1 nick=Jan"), conn.sent);
	}

	@Test
	void highlightedImageLinkAnswersEveryClick() throws Exception
	{
		HTMLDialog d = show("<a href=\"html test go\"><img itemid=1 highlight=1 width=40 height=40></a>", null, false, false);
		// The image panel must have a nonzero width before mouse events are dispatched to it.
		f.waitFor(() -> find(d, HighlightPanel.class).getWidth() > 0, "image laid out");
		HighlightPanel hp = find(d, HighlightPanel.class);
		// A single MOUSE_ENTERED and no exit, so both clicks happen while the pointer stays on the
		// image.
		SwingUtilities.invokeAndWait(() -> hp.dispatchEvent(new MouseEvent(hp, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false)));
		for (int i = 0; i < 2; i++) // two clicks, the pointer staying on the image
		{
			Thread.sleep(600); // past the dialog's guard against a double click
			SwingUtilities.invokeAndWait(() ->
			{
				// Press and release at the same point with button 1 and a click count of 1; each
				// pair must send the link, so two identical packets are expected.
				hp.dispatchEvent(new MouseEvent(hp, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				hp.dispatchEvent(new MouseEvent(hp, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			});
		}
		assertEquals(List.of("CPHtmlCommand link=\"html test go\"", "CPHtmlCommand link=\"html test go\""), conn.sent);
	}

	@Test
	void updateSetsValuesAndNotifiesController() throws Exception
	{
		// The controller object comes first and the spinner after it; the assertion shows the
		// controller still receives exactly the spinner.
		HTMLDialog d = show("<object classid=\"" + HTMLDialogTest.class.getName() + "$RecordingController\" width=200 height=30></object>"
				+ "<object classid=\"" + PKG + "HtmlSpinner\" name=\"amount\" width=60 height=20><param name=\"maximum\" value=\"10\"></object>",
				"html test ok", false, false);
		RecordingController rc = find(d, RecordingController.class);
		HtmlSpinner sp = find(d, HtmlSpinner.class);
		assertEquals(List.of(sp), rc.controlled);

		// Names and values are parallel arrays. amount gets 7, within the spinner's maximum of 10,
		// and the controller must be notified exactly once.
		SwingUtilities.invokeAndWait(() -> HTMLDialog.updateActualInstance(new String[] { "amount" }, new String[] { "7" }));
		assertEquals(7, sp.getValue());
		assertEquals(1, rc.updated);
	}

	@Test
	void refusedVerificationKeepsDialogOpen() throws Exception
	{
		// pgrname has a preset value, and msg is empty and marked verify=1. Passing midVer true
		// makes the middle button send a verify transaction first.
		HTMLDialog d = show("Nazwa: <input type=text name=pgrname value=\"Moja\"> <input type=text name=msg verify=1>", "html test rename", true, false);
		// The refusal carries one name/value pair, and the dialog writes that text into msg, as
		// the later command shows.
		conn.answer = verifyAnswer(false, "msg", "Nazwa zajęta!");

		SwingUtilities.invokeAndWait(() -> d.btnMiddle.doClick());
		// An empty field is sent quoted as "" and the dialog stays the active, attached instance.
		assertEquals(List.of("CPTHtmlVerify link=\"html test rename\" pgrname=Moja msg=\"\""), conn.sent);
		assertSame(d, RichDialog.getActiveInstance());
		assertNotNull(d.getParent());

		conn.sent.clear();
		conn.answer = verifyAnswer(true);
		SwingUtilities.invokeAndWait(() -> d.btnMiddle.doClick());
		// Index 0 is the verify request and index 1 the command; msg now holds the text put there
		// by the earlier refusal.
		assertEquals("CPHtmlCommand link=\"html test rename\" pgrname=Moja msg=\"Nazwa zajęta!\"", conn.sent.get(1));
		assertEquals(null, d.getParent());
	}

	@Test
	void stackedDialogComesBackWhenTheOneAboveCloses() throws Exception
	{
		// Only the first dialog is stackable. Opening the second detaches it, and closing the
		// second must make it active and attached again.
		HTMLDialog list = show("Lista", null, false, true);
		HTMLDialog details = show("Szczegóły", null, false, false);
		assertEquals(null, list.getParent());

		SwingUtilities.invokeAndWait(() -> details.btnMiddle.doClick());
		assertSame(list, RichDialog.getActiveInstance());
		assertNotNull(list.getParent());
	}

	@Test
	void mapResumesWhenTheDialogBackFromTheStackCloses() throws Exception
	{
		// Each suspendMap adds one and each resumeMap subtracts one, so zero means every
		// suspension was matched by a resume.
		int[] suspended = { 0 };
		Field field = GameClient.class.getDeclaredField("_gameForm");
		field.setAccessible(true);
		Object form = field.get(GameClient.getInstance());
		// The client's form is swapped by reflection for one that only counts; finally puts the
		// original back for later tests.
		field.set(GameClient.getInstance(), new GameForm()
		{
			public void suspendMap() { suspended[0]++; }
			public void resumeMap() { suspended[0]--; }
		});
		try
		{
			HTMLDialog list = show("Lista", null, false, true);
			HTMLDialog details = show("Szczegóły", null, false, false);
			SwingUtilities.invokeAndWait(() -> details.btnMiddle.doClick());
			SwingUtilities.invokeAndWait(() -> list.btnMiddle.doClick());
			assertEquals(0, suspended[0]);
		}
		finally
		{
			field.set(GameClient.getInstance(), form);
		}
	}

	/**
	 * Writes an accept byte (1 or 0), then a byte holding the pair count (namesAndValues.length /
	 * 2), then each string as a two-byte length followed by its UTF-8 bytes. For false, "msg",
	 * text the bytes are 0, 1, then two strings. flip sets the limit to what was written before
	 * readImpl parses it.
	 */
	private static SPTHtmlVerify verifyAnswer(boolean ok, String... namesAndValues)
	{
		ByteBuffer b = ByteBuffer.allocate(1000);
		b.put((byte) (ok ? 1 : 0)).put((byte) (namesAndValues.length / 2));
		for (String s : namesAndValues)
		{
			byte[] u = s.getBytes(StandardCharsets.UTF_8);
			b.putShort((short) u.length).put(u);
		}
		b.flip();
		SPTHtmlVerify p = new SPTHtmlVerify(b);
		p.readImpl();
		return p;
	}
}
