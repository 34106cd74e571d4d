/*
 * Tests the mail screens end to end through StandInFixture, logging one player in once and running
 * the tests in @Order because each leaves the client where the next one starts. Helpers open the
 * mailbox with a synthetic mouse release on the status bar's envelope. They collect the mailbox's
 * HtmlCheckBox components by walking the active dialog's component tree, and fire hyperlinks
 * straight into the active HTMLDialog. Results are checked both on screen and in the lines the
 * server side has received.
 */
package com.talmetro.gameclient.gui.controls.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.SmartEditField;
import com.talmetro.gameclient.gui.controls.StatusPanel;
import com.talmetro.gameclient.gui.forms.HTMLDialog;
import com.talmetro.gameclient.gui.forms.RichDialog;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Mail against the stand-in: rolnik has three mails, two unread (stubs/data/mail.txt). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailTest
{
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		// Every test assumes this login has finished, and the order-1 test waits for the new-mail
		// flag it brings.
		f.enterGame("rolnik", "rolnik1");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		// Closes the fixture once, after the last test of the class.
		f.close();
	}
	
	/**
	 * Simulates a left click on the Swing thread and returns only after both events are handled.
	 * The enter comes first so the component sees the pointer inside it. No press is sent, so the
	 * target must act on the release alone.
	 */
	static void release(Component c, int x, int y) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, x, y, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
	}
	
	/** the envelope on the status bar, then the mailbox's check boxes */
	static List<HtmlCheckBox> openMailbox() throws Exception
	{
		StatusPanel bar = GameClient.getStatusPanel();
		// The x is counted from the bar's width using StatusPanel.MAILICO_POS, so the click
		// follows that constant; a different offset would miss the envelope.
		release(bar, bar.getWidth() + StatusPanel.MAILICO_POS + 20, 20);
		// The release is handled asynchronously, so this polls until a MailController exists
		// before the dialog is touched.
		f.waitFor(() -> f.find(MailController.class, c -> true) != null, "mailbox");
		List<HtmlCheckBox> boxes = new ArrayList<HtmlCheckBox>();
		// Collected on the Swing thread from whichever RichDialog is active; the list keeps tree
		// order, which the order-2 test compares.
		SwingUtilities.invokeAndWait(() -> find(RichDialog.getActiveInstance(), boxes));
		return boxes;
	}
	
	/**
	 * Depth-first walk: a matching box is added and not searched further, containers are
	 * descended, and any other component is skipped.
	 */
	private static void find(Component c, List<HtmlCheckBox> boxes)
	{
		if (c instanceof HtmlCheckBox)
			boxes.add((HtmlCheckBox) c);
		else if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents())
				find(child, boxes);
	}
	
	static void link(String link) throws Exception
	{
		// Assumes the active dialog is an HTMLDialog; a ClassCastException here means another
		// dialog type is on top.
		HTMLDialog page = (HTMLDialog) RichDialog.getActiveInstance();
		// Calls the dialog's listener directly with an ACTIVATED event whose URL is null and whose
		// description carries the link text.
		SwingUtilities.invokeAndWait(() -> page.hyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null, link)));
	}
	
	static void waitForPage(String text) throws Exception
	{
		f.waitFor(() -> f.page(text) != null, "page with " + text);
	}
	
	@Test
	@Order(1)
	void unreadMailAtLoginStartsTheEnvelopeAnimation() throws Exception
	{
		// Polled because the flag is set when the server's data arrives, not at a fixed moment
		// after login.
		f.waitFor(() -> PlayerStatus.getInstance().isNewMail(), "new mail");
		assertTrue(GameClient.getOSD().getAnimatedMail().isAnimEnabled()); // about 2 s from the login
	}
	
	@Test
	@Order(2)
	void envelopeOpensTheMailboxWhereMailIsReadAndWritten() throws Exception
	{
		List<HtmlCheckBox> boxes = openMailbox();
		// The names come back in component-tree order, here the highest number first.
		assertEquals(List.of("m3", "m2", "m1"), boxes.stream().map(HtmlCheckBox::getHtmlName).toList());
		
		link("html mail read 2"); // the subject's link
		waitForPage("dopłaty do hektara");
		f.click("Wróć");
		// The inbox must be back before the next link, because link() casts whatever dialog is
		// active.
		waitForPage("Odebrane");
		link("html mail read 3");
		waitForPage("Klub Złoty Kłos wita");
		// Waited for only after both mails were opened, when the test expects no unread mail to be
		// left.
		f.waitFor(() -> !PlayerStatus.getInstance().isNewMail(), "no new mail left");
		
		f.click("Odpowiedz");
		f.waitFor(() -> f.find(SmartEditField.class, s -> true) != null, "new mail page");
		JTextField to = f.find(JTextField.class, t -> "to".equals(t.getName()));
		// Reply fills the recipient from the mail that was just read.
		assertEquals("Administrator", to.getText());
		// Text components are changed on the Swing thread, like every other UI change in these
		// tests.
		SwingUtilities.invokeAndWait(() ->
		{
			to.setText("premium");
			f.find(SmartEditField.class, s -> true).setValue("Dziękuję, \"do zobaczenia\"!");
		});
		f.click("Wyślij");
		waitForPage("Wysłano do: Bogata Gospodyni");
		// The sent line keeps the subject's quotes as delimiters but escapes the quotes inside the
		// text as &quot;, so this checks the escaping.
		assertTrue(f.server().getReceived().stream().anyMatch(l -> l.contains(
				"link=\"html mail send\" to=premium subject=\"Re: Witamy w klubie\" text=\"Dziękuję, &quot;do zobaczenia&quot;!\"")));
		f.click("Zamknij");
	}
	
	@Test
	@Order(3)
	void buttonWithoutHrefChecksAllBoxesAndDeleteSendsThem() throws Exception
	{
		List<HtmlCheckBox> boxes = openMailbox();
		// The page is expected to have one HtmlButton without an href, which toggles all boxes,
		// and one with an href, which deletes.
		HtmlButton all = f.find(HtmlButton.class, b -> !b.isHaveHref());
		release(all, 5, 5);
		assertTrue(boxes.stream().allMatch(HtmlCheckBox::isSelected));
		// A second release on the same button turns all boxes off again.
		release(all, 5, 5);
		assertTrue(boxes.stream().noneMatch(HtmlCheckBox::isSelected));
		
		// Index 2 is m1 in tree order, so only that box is checked, which gives m3=0 m2=0 m1=1 in
		// the sent line.
		SwingUtilities.invokeAndWait(() -> boxes.get(2).setSelected(true));
		release(f.find(HtmlButton.class, HtmlButton::isHaveHref), 5, 5);
		f.waitFor(() -> f.server().getReceived().stream().anyMatch(l -> l.contains("link=\"html mail delete\" m3=0 m2=0 m1=1")), "delete sent");
		// Waits for the reloaded mailbox: the m1 box is gone while a MailController is present
		// again.
		f.waitFor(() -> f.find(HtmlCheckBox.class, b -> b.getHtmlName().equals("m1")) == null && f.find(MailController.class, c -> true) != null,
				"mailbox without mail 1");
		// The flag stays off because the order-2 test already read every unread mail.
		assertFalse(PlayerStatus.getInstance().isNewMail());
	}
}
