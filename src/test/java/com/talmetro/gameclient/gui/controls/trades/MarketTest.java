/*
 * Exercises the market pages end to end. It covers browsing an item's offers by page and sort,
 * buying and selling within the money and warehouse limits, posting an own offer, rounding the
 * price, and sending goods to a searched player. Pages are opened by sending CPHtmlCommand links
 * and waiting for a new instance of the page's control. Items are picked by setting an
 * ItemScrollList selection and calling the controller's updateController on the Swing thread. The
 * offer list's private _items array is read by reflection, and rows are clicked at positions
 * computed from the list's font height.
 */
package com.talmetro.gameclient.gui.controls.trades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmetro.gameclient.GameClient;
import com.talmetro.gameclient.GameResources;
import com.talmetro.gameclient.StandInFixture;
import com.talmetro.gameclient.gameobj.PlayerStatus;
import com.talmetro.gameclient.gui.controls.seedshop.ItemScrollList;
import com.talmetro.gameclient.gui.controls.seedshop.SeedShopPanel;
import com.talmetro.gameclient.gui.controls.ui.MyArrowButton;
import com.talmetro.gameclient.network.clientpacket.CPHtmlCommand;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The market pages against the stand-in: rolnik at PGR 5001, the offers of stubs/data/market.txt. */
class MarketTest
{
	/**
	 * The item id used for buying, offering and sending.
	 */
	private static final int CARROTS = 1;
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
	void offerListShowsPagesAndSortsAnItemsOffers() throws Exception
	{
		QueryMarketController ctl = open("html market main", QueryMarketController.class);
		MarketListPanel list = pickItem(ctl, CARROTS);
		// A full first page of 10 offers means there is a second page to move to.
		List<MarketListPanel.MarketListItem> first = rows(list);
		assertEquals(10, first.size());
		
		// The page arrows sit at y 241, 16 pixels in from each side.
		click(list, list.getWidth() - 16, 241); // next page arrow
		// The wait also needs the list enabled again, so it covers the arrival of the reply.
		f.waitFor(() -> list.getFirst() == 10 && list.isEnabled(), "second page");
		assertTrue(rows(list).size() > 0 && rows(list).size() < 10);
		
		SwingUtilities.invokeAndWait(() -> f.find(MyArrowButton.class, b -> b.getParent() == list).doClick()); // price sort
		// Only the first and last prices are compared while waiting; the full check follows on the
		// first page.
		f.waitFor(() -> list.isEnabled() && rows(list).get(0).getPrice() <= rows(list).get(rows(list).size() - 1).getPrice(), "sorted");
		click(list, 16, 241); // back, the sort stays
		f.waitFor(() -> list.getFirst() == 0 && list.isEnabled(), "first page");
		List<MarketListPanel.MarketListItem> sorted = rows(list);
		// Each neighbouring pair is checked, so the whole first page must be ascending.
		for (int i = 1; i < sorted.size(); i++)
			assertTrue(sorted.get(i - 1).getPrice() <= sorted.get(i).getPrice());
	}
	
	@Test
	void buyingMovesMoneyAndGoodsWithinTheMoneyAndWarehouse() throws Exception
	{
		QueryMarketController ctl = open("html market main", QueryMarketController.class);
		MarketListPanel list = pickItem(ctl, CARROTS);
		BuyMarketPanel buy = f.find(BuyMarketPanel.class, b -> true);
		// Its price sets the expected cost of the purchase.
		MarketListPanel.MarketListItem row = selectRow(list, 0);
		long money = PlayerStatus.getInstance().getMoney().value();
		int have = PlayerStatus.getInstance().getWarehouse().getCount(CARROTS);
		SwingUtilities.invokeAndWait(() -> spinner(buy).setValue(5));
		f.click("Kup");
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(CARROTS) == have + 5, "carrots bought");
		// Read without waiting, on the expectation that money is settled by the time the goods
		// have arrived.
		assertEquals(money - 5 * row.getPrice(), PlayerStatus.getInstance().getMoney().value());
		
		// more than the money: apples at 9.00 zł, 14 of them cost more than rolnik has
		pickItem(ctl, 26);
		// The same list instance now shows the newly picked item's offers.
		MarketListPanel.MarketListItem apples = selectRow(list, 0);
		// Checks the premise: the whole offer costs more than the money held.
		assertTrue(apples.getCount() * apples.getPrice() > PlayerStatus.getInstance().getMoney().value());
		JButton btnBuy = f.find(JButton.class, b -> b.getParent() == buy && b.getText().equals("Kup"));
		SwingUtilities.invokeAndWait(() -> spinner(buy).setValue((int) apples.getCount()));
		// The full count is over the money, so the button is off; a count of 1 turns it on.
		assertFalse(btnBuy.isEnabled());
		SwingUtilities.invokeAndWait(() -> spinner(buy).setValue(1));
		assertTrue(btnBuy.isEnabled());
		
		// selling to a buyer of 40 cucumbers: no more than the warehouse holds
		pickItem(ctl, 4);
		// Ticking the checkbox switches the list to buy offers; the reply is waited for below.
		SwingUtilities.invokeAndWait(() -> f.find(JCheckBox.class, c -> c.getText().startsWith("Skup")).doClick());
		f.waitFor(() -> list.isEnabled() && rows(list).stream().anyMatch(r -> r.getCount() == 40), "buy offers");
		int cucumbers = PlayerStatus.getInstance().getWarehouse().getCount(4);
		List<MarketListPanel.MarketListItem> buyers = rows(list);
		// The index is found by identity in the list just read, so the click lands on the 40-piece
		// offer.
		MarketListPanel.MarketListItem big = selectRow(list, buyers.indexOf(buyers.stream().filter(r -> r.getCount() == 40).findFirst().get()));
		assertTrue(big.getCount() > cucumbers);
		JButton btnSell = f.find(JButton.class, b -> b.getParent() == buy && b.getText().equals("Sprzedaj"));
		// One more than the warehouse holds disables selling, even though the buyer asks for 40.
		SwingUtilities.invokeAndWait(() -> spinner(buy).setValue(cucumbers + 1));
		assertFalse(btnSell.isEnabled());
		SwingUtilities.invokeAndWait(() -> spinner(buy).setValue(cucumbers));
		assertTrue(btnSell.isEnabled());
		f.click("Sprzedaj");
		// Selling the whole stock leaves 0.
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(4) == 0, "cucumbers sold");
	}
	
	@Test
	void ownOfferLandsInTheList() throws Exception
	{
		AddMarketController ctl = open("html market add 0", AddMarketController.class);
		ItemScrollList items = f.find(ItemScrollList.class, l -> true);
		OfferMarketPanel offer = f.find(OfferMarketPanel.class, o -> true);
		int have = PlayerStatus.getInstance().getWarehouse().getCount(CARROTS);
		SwingUtilities.invokeAndWait(() ->
		{
			items.setSelectedId(CARROTS);
			ctl.updateController(items);
		});
		// updateController has moved the selected item into the offer panel.
		assertEquals(CARROTS, offer.getItemId());
		JButton forward = f.find(JButton.class, b -> b.getText().equals("Wystaw"));
		assertFalse(forward.isEnabled());
		SwingUtilities.invokeAndWait(() ->
		{
			spinners(offer).get(0).setValue(10);
			// The price spinner is in złoty, and 0.20 shows up as 20 in the listed offer.
			spinners(offer).get(1).setValue(0.20); // above the shop price: only a warning
		});
		// Premise check: 20 is above the shop price, yet the button stays enabled.
		assertTrue(20 > GameClient.getItemTable().getPrice(CARROTS));
		assertTrue(forward.isEnabled());
		
		f.click("Wystaw");
		f.waitFor(() -> f.find(MarketListPanel.class, l -> l.getItemId() == CARROTS) != null, "market page");
		MarketListPanel landed = f.find(MarketListPanel.class, l -> true);
		String me = PlayerStatus.getInstance().getName();
		// The own offer is found by the player's name, a count of 10 and a price of 20.
		assertTrue(rows(landed).stream().anyMatch(r -> r.getPlayerName().equals(me) && r.getCount() == 10 && r.getPrice() == 20));
		// Posting takes the 10 carrots out of the warehouse.
		assertEquals(have - 10, PlayerStatus.getInstance().getWarehouse().getCount(CARROTS));
	}
	
	@Test
	void offerGoesOutAtTheShownPrice() throws Exception
	{
		AddMarketController ctl = open("html market add 0", AddMarketController.class);
		ItemScrollList items = f.find(ItemScrollList.class, l -> true);
		OfferMarketPanel offer = f.find(OfferMarketPanel.class, o -> true);
		SwingUtilities.invokeAndWait(() ->
		{
			items.setSelectedId(CARROTS);
			ctl.updateController(items);
			spinners(offer).get(0).setValue(10);
			spinners(offer).get(1).setValue(0.29); // 0.29 * 100 is just below 29
		});
		// The value is id, count and price in hundredths; 29 rather than 28 shows the price is
		// rounded, not cut off.
		assertEquals(CARROTS + ",10,29", offer.getValue());
	}
	
	@Test
	void searchedPlayerGetsTheGoodsSent() throws Exception
	{
		SelectPlayerPanel player = open("html market send", SelectPlayerPanel.class);
		SendItemsController ctl = f.find(SendItemsController.class, c -> true);
		// Found anywhere in the panel's tree through child().
		JComboBox<?> locations = child(player, JComboBox.class);
		search(player, "Nikt Taki");
		// An unknown name hides the locations box and leaves the level at 0.
		assertFalse(locations.isVisible());
		assertEquals(0, player.getPlayerLevel());
		
		// A lowercase name still finds the player.
		search(player, "bogata gospodyni");
		assertTrue(locations.isVisible());
		assertEquals(2, locations.getItemCount());
		assertTrue(locations.getItemAt(0).toString().contains("Słoneczny Sad"));
		f.click("Wybierz");
		// The value is the player id and the chosen location joined by a comma.
		assertEquals("1002," + 5002, player.getValue());
		
		// On this page the stock list is the non-editable ItemScrollList.
		ItemScrollList stock = f.find(ItemScrollList.class, l -> !l.isEditable());
		SeedShopPanel amount = f.find(SeedShopPanel.class, p -> true);
		int have = PlayerStatus.getInstance().getWarehouse().getCount(CARROTS);
		SwingUtilities.invokeAndWait(() ->
		{
			stock.setSelectedId(CARROTS);
			ctl.updateController(stock);
			child(amount, JSpinner.class).setValue(5);
		});
		f.click("Przygotuj");
		// The five carrots leave the warehouse once sent.
		f.waitFor(() -> PlayerStatus.getInstance().getWarehouse().getCount(CARROTS) == have - 5, "goods sent");
	}
	
	/** the page's Search button after typing a name */
	private static void search(SelectPlayerPanel player, String name) throws Exception
	{
		// The text and the click run in one Swing task, and doClick fires the button's listeners
		// at once.
		SwingUtilities.invokeAndWait(() ->
		{
			child(player, JTextField.class).setText(name);
			f.find(JButton.class, b -> b.getParent() == player && b.getText().equals("Szukaj")).doClick();
		});
	}
	
	/** sends a link as the yard's hotspots do and waits for a new page with this control */
	static <T extends Component> T open(String link, Class<T> type) throws Exception
	{
		// The previous instance, or null, is kept so the wait needs a different object and a page
		// left from an earlier test cannot satisfy it.
		T old = f.find(type, c -> true);
		CPHtmlCommand cmd = new CPHtmlCommand();
		cmd.putLink(link, 0);
		GameClient.sendPacket(cmd);
		f.waitFor(() -> f.find(type, c -> c != old) != null, link);
		return f.find(type, c -> true);
	}
	
	/** picks an item in the page's item list and waits for its offers */
	private static MarketListPanel pickItem(QueryMarketController ctl, int itemId) throws Exception
	{
		ItemScrollList items = f.find(ItemScrollList.class, l -> true);
		MarketListPanel list = f.find(MarketListPanel.class, l -> true);
		SwingUtilities.invokeAndWait(() ->
		{
			items.setSelectedId(itemId);
			ctl.updateController(items);
		});
		// Waits until the list reports the new item and is enabled again.
		f.waitFor(() -> list.getItemId() == itemId && list.isEnabled(), "offers of " + itemId);
		return list;
	}
	
	/** clicks a row of the offer list (laid out as the list paints it) and gives the chosen offer */
	private static MarketListPanel.MarketListItem selectRow(MarketListPanel list, int row) throws Exception
	{
		// A paint into a throwaway image, so the list's drawing state is in place before the row
		// is hit.
		SwingUtilities.invokeAndWait(() -> list.paint(new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
		int h = list.getFontMetrics(GameResources.getInstance().FONT_HTML).getHeight();
		// Rows start at y 53 and are h high, and the click aims at a row's middle: with h 16, row
		// 2 is hit at 53 + 32 + 8 = 93.
		click(list, 40, 53 + h * row + h / 2);
		// Read right after the click, which has already run on the Swing thread.
		return list.getSelectedItem();
	}
	
	/** the offers the list shows */
	@SuppressWarnings("unchecked")
	static List<MarketListPanel.MarketListItem> rows(MarketListPanel list)
	{
		try
		{
			// This local f hides the fixture field inside the method.
			Field f = MarketListPanel.class.getDeclaredField("_items");
			f.setAccessible(true);
			List<MarketListPanel.MarketListItem> rows = new ArrayList<MarketListPanel.MarketListItem>();
			for (MarketListPanel.MarketListItem r : (MarketListPanel.MarketListItem[]) f.get(list))
				if (r != null && r.getMarketId() != 0)
					rows.add(r);
			return rows;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	/** the first component of this type inside c */
	static <T extends Component> T child(Component c, Class<T> type)
	{
		// Depth-first: each child is tested before its own subtree, the first match in tree order
		// wins, and null comes back when nothing matches.
		for (Component child : ((Container) c).getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			T t = child instanceof Container ? child(child, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}
	
	private static JSpinner spinner(Component c)
	{
		return spinners(c).get(0);
	}
	
	/**
	 * Scans only direct children, unlike child(), and keeps the container's order.
	 */
	private static List<JSpinner> spinners(Component c)
	{
		List<JSpinner> list = new ArrayList<JSpinner>();
		for (Component child : ((Container) c).getComponents())
			if (child instanceof JSpinner)
				list.add((JSpinner) child);
		return list;
	}
	
	private static void click(Component c, int x, int y) throws Exception
	{
		// A bare release with no enter or move before it, at (x, y).
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1,
				false, MouseEvent.BUTTON1)));
	}
}
