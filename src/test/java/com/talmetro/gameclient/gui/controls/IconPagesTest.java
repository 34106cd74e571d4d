/*
 * Drives rolnik's status bar and warehouse column with synthetic mouse releases and HTML links,
 * and checks which pages open and which packets reach the fixture's server. Both tests share one
 * StandInFixture session, and OrderAnnotation fixes their order. Order 1 clicks the icons, sends
 * two links straight to the server as CPHtmlCommand packets, renames the PGR card, and then checks
 * that no admin packet was sent. Order 2 logs out and enters again as admin, so the same eye click
 * must now send the admin menu link. It has to run second because it ends rolnik's session.
 */
package com.talmetro.gameclient.gui.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The pages behind the status bar's and the right column's icons and the PGR yard's customer and coffer, against the stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IconPagesTest
{
	/**
	 * Created once in start and closed once in stop, so the login from one test carries into the
	 * next.
	 */
	private static StandInFixture f;
	
	@BeforeAll
	static void start() throws Exception
	{
		f = StandInFixture.start();
		f.enterGame("rolnik", "rolnik1");
	}
	
	@AfterAll
	static void stop() throws Exception
	{
		f.close();
	}
	
	static void click(Component c, int x, int y) throws Exception
	{
		// Only a MOUSE_RELEASED is dispatched. invokeAndWait runs it on the event thread and
		// returns after the panel has handled it.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1,
				false, MouseEvent.BUTTON1)));
	}
	
	/** waits for the page with this text, then closes it with its button */
	static void pageSays(String text, String button) throws Exception
	{
		f.waitFor(() -> f.page(text) != null, "page with " + text);
		f.click(button);
	}
	
	static void link(String link, String... nameValue)
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		// Arguments alternate name and value, so the pair count is half the length: ("cid",
		// "7002") gives 1. Each pair then goes through putData in the order given.
		cmd.putLink(link, nameValue.length / 2);
		for (int i = 0; i < nameValue.length; i += 2)
			cmd.putData(nameValue[i], nameValue[i + 1]);
		GameClient.sendPacket(cmd);
	}
	
	@Test
	@Order(1)
	void iconsOpenTheirPages() throws Exception
	{
		StatusPanel bar = GameClient.getStatusPanel();
		WarehousePanel column = GameClient.getWarehousePanel();
		// The x is the bar's current width plus GOLD_POS plus 20, so the click follows the panel's
		// width instead of a fixed pixel.
		click(bar, bar.getWidth() + StatusPanel.GOLD_POS + 20, 20);
		pageSays("Nie masz konta premium.", "OK");
		// Clicks 10 px into an icon whose left edge is 77 px from the column's right edge, 15 px
		// above its bottom.
		click(column, column.getWidth() - 77 + 10, column.getHeight() - 15); // "Twoje konto"
		pageSays("125.00 zł", "OK");
		click(column, 97 + 10, column.getHeight() - 15); // "Wyprawa"
		pageSays("Nic się nie dzieje.", "OK");
		// No page is expected here. The server log check at the end of the test proves that no
		// admin link was sent.
		click(bar, bar.getWidth() - 10, 20); // the admin eye is not there for a player
		
		// the PGR yard's coffer and a customer (cut from the customer's 256×400 sprite)
		link("html coffer main");
		pageSays("Kufer jest zamknięty", "OK");
		link("html customer show", "cid", "7002");
		// The portrait is recognised only by size: a label whose icon is exactly 45×100.
		f.waitFor(() -> f.find(JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() == 45 && l.getIcon().getIconHeight() == 100) != null,
				"customer's portrait");
		pageSays("Zboże", "OK");
		
		// a click on the PGR name card renames it
		click(column, 50, 40);
		f.waitFor(() -> f.find(JTextField.class, t -> "pgrname".equals(t.getName())) != null, "rename page");
		JTextField name = f.find(JTextField.class, t -> "pgrname".equals(t.getName()));
		assertEquals("Zielona Dolina", name.getText());
		SwingUtilities.invokeAndWait(() -> name.setText("Zielony Gaj"));
		f.click("Zmień");
		PlayerStatus ps = PlayerStatus.getInstance();
		// Polls until the new name reaches PlayerStatus's map object data for the selected PGR,
		// which happens only after the server answers.
		f.waitFor(() -> ps.getMapObjectData(ps.getSelectedPgrId()).name.equals("Zielony Gaj"), "the card's new name");
		
		// Zero received lines containing "html admin" means the eye click above sent nothing for a
		// player.
		assertEquals(0, f.server().getReceived().stream().filter(l -> l.contains("html admin")).count());
	}
	
	@Test
	@Order(2)
	void adminEyeOpensTheAdminMenu() throws Exception
	{
		// Logs out through an HTML link so the same fixture can enter the game again under another
		// login.
		link("html account logout");
		f.enterGame("admin", "admin1");
		StatusPanel bar = GameClient.getStatusPanel();
		click(bar, bar.getWidth() - 10, 20);
		pageSays("Gracze", "OK");
		// Each received line is prefixed with the sender's login in angle brackets, so this match
		// also proves admin sent it.
		assertNotNull(f.server().getReceived().stream().filter(l -> l.contains("<admin> CPHtmlCommand link=\"html admin getmenu\"")).findAny()
				.orElse(null));
	}
}
