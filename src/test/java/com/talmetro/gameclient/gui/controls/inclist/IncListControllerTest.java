/*
 * Checks that the deliveries page enables its receive button only while a delivery that has
 * arrived is selected, and that receiving moves goods and money into PlayerStatus. The page is
 * opened with a CPHtmlCommand link. TransportPanels are then selected with synthetic mouse
 * releases, and the single HtmlButton's enabled state is read after each one.
 */
package com.talmetro.gameclient.gui.controls.inclist;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.html.HtmlButton;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Deliveries to rolnik's PGR 5001 against the stand-in (stubs/data/deliveries.txt): no. 1 has arrived (20 carrots,
 * 15 zł), no. 5 arrives 6 s after the page first opens, no. 3 in half an hour.
 */
class IncListControllerTest
{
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
	
	@Test
	void receiveButtonFollowsTheArrivalAndTakesTheGoods() throws Exception
	{
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink("html transp main", 0); // the yard's horse
		GameClient.sendPacket(cmd);
		// Waits for delivery 5's panel, which the later steps select.
		f.waitFor(() -> f.find(TransportPanel.class, p -> p.getTransportId() == 5) != null, "deliveries");
		// Takes the first HtmlButton found, counting on the page having only the receive button.
		HtmlButton receive = f.find(HtmlButton.class, b -> true);
		TransportPanel far = f.find(TransportPanel.class, p -> p.getTransportId() == 3);
		TransportPanel soon = f.find(TransportPanel.class, p -> p.getTransportId() == 5);
		// Confirms delivery 3 is still in the future, so selecting it must leave the button off.
		assertTrue(PlayerStatus.getInstance().getRemainingTime(far.getTimeArrival()) > 0);
		
		press(far);
		assertFalse(receive.isEnabled());
		press(soon);
		assertFalse(receive.isEnabled());
		// Delivery 5 stays selected, and the button turns on by itself once its arrival time has
		// passed.
		f.waitFor(receive::isEnabled, "delivery 5 arrived"); // checked every 500 ms
		
		press(f.find(TransportPanel.class, p -> p.getTransportId() == 1));
		assertTrue(receive.isEnabled());
		long money = PlayerStatus.getInstance().getMoney().value();
		int carrots = PlayerStatus.getInstance().getWarehouse().getCount(1);
		press(receive);
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(1) == carrots + 20, "goods received");
		// Money is counted in hundredths, so the delivery's 15 zł is 1500.
		f.waitFor(() -> PlayerStatus.getInstance().getMoney().value() == money + 1500, "money received");
	}
	
	/** the mouse enters the component and the left button is released on it */
	private static void press(Component c) throws Exception
	{
		// invokeAndWait returns only after both events are handled, so the asserts that follow see
		// the new state.
		SwingUtilities.invokeAndWait(() ->
		{
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 2, 2, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
		});
	}
}
