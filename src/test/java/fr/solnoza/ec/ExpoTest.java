/*
 * Acts out players, commands, clicks and chat answers against the loaded plugin, then checks the
 * replies, item entities, stand list, balances and event cancellations that follow. Each run
 * clears earlier messages first, so told and message indexes see only replies to that run's lines.
 * A command starts a pending action that a later click on a block completes, and a purchase is
 * completed by a chat answer after the click. The helpers set up alice as an operator holding five
 * diamonds with an empty account, and a shop of hers at 10 64 -3 that bob may buy from.
 */
package fr.solnoza.ec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ExpoTest extends StandInTest {

	/** alice, an operator with an account, holds 5 diamonds. */
	private void alice() {
		// money alice 0 gives alice an account holding nothing, so a sale shows up later as her
		// balance rising from 0 to exactly the total paid.
		run("join alice op", "hold alice DIAMOND 5", "money alice 0");
	}

	/** alice's shop on 10 64 -3 at 2.5 each, and bob allowed to buy with 100. */
	private void shopAndBuyer() {
		alice();
		// The shop only exists once the click picks its support block; with 100 and a price of
		// 2.5, bob can afford at most 40 diamonds, since 41 would cost 102.5.
		run("alice: /expo create shop 2.5", "click alice 10 64 -3", "join bob", "perm bob exposicraft.buy",
				"money bob 100");
	}

	@Test
	void createDisplay() {
		alice();
		run("alice: /expo create display", "click alice 10 64 -3");
		assertTrue(told("alice", "pi-expo-created"));
		Location l = items().get(0).getLocation();
		ItemStack item = items().get(0).getItemStack();
		// The item is expected half a block in from the support's corner and 1.3 above its base,
		// at 10.5, 65.3 and -2.5, as one item that cannot stack.
		assertEquals(List.of(10.5, 65.3, -2.5, 1, 1), List.of(l.getX(), l.getY(), l.getZ(), item.getAmount(),
				item.getMaxStackSize()));
		assertFalse(this.plugin.stands.get(0).isShop());
	}

	@Test
	void createDisplayMistakes() {
		alice();
		run("/expo create display");
		assertTrue(this.console.server.getConsoleSender().messages.contains(this.plugin.t("oc-mustbeplayer")));
		run("join bob", "bob: /expo create display");
		assertTrue(told("bob", "oc-perm"));
		run("alice: /expo create display", "alice: /expo create display");
		// The repeated create's reply is expected at message index 2, with the display's name put
		// in place of <type>.
		assertTrue(player("alice").messages.get(2).endsWith(
				this.plugin.t("oc-already-creating").replace("<type>", this.plugin.t("display"))));
		// The cancel drops the pending creation, remove then starts a pending removal, and a
		// creation started during that removal is refused as oc-simult.
		run("alice: /expo cancel", "alice: /expo remove", "alice: /expo create display");
		assertTrue(told("alice", "oc-simult"));
		// STONE on 10 65 -3 fills the block above the support, so the click on 10 64 -3 is
		// refused.
		run("alice: /expo cancel", "alice: /expo create display", "set 10 65 -3 STONE", "click alice 10 64 -3");
		assertTrue(told("alice", "pi-upblock-crowed"));
		// The refused click leaves the creation pending, so this click on 0 64 0 makes a display
		// there; a second display on that block is refused, and the single item left is the one at
		// 0 64 0.
		run("click alice 0 64 0", "alice: /expo create display", "click alice 0 64 0");
		assertTrue(told("alice", "pi-expo-alreadyexists"));
		assertEquals(1, items().size());
	}

	@Test
	void createShop() {
		alice();
		run("alice: /expo create shop 12.5", "click alice 10 64 -3");
		assertTrue(told("alice", "pi-shop-created"));
		assertTrue(this.plugin.stands.get(0).isShop() && this.plugin.stands.get(0).getPrice() == 12.5);
		assertEquals(1, items().size());
	}

	@Test
	void createShopMistakes() {
		alice();
		// Each bad price, including -1, NaN and Infinity, is expected to get the usage back as the
		// first message of its run.
		for (String price : new String[] { "abc", "-1", "NaN", "Infinity" }) {
			run("alice: /expo create shop " + price);
			assertTrue(player("alice").messages.get(0).startsWith("/expo create"), price);
		}
		// bob is an operator but was never given money, so he has no account and is refused before
		// any pending shop is stored.
		run("join bob op", "bob: /expo create shop 1");
		assertTrue(told("bob", "no-account"));
		assertTrue(this.plugin.creating_shop.isEmpty());
	}

	@Test
	void remove() {
		alice();
		run("alice: /expo create display", "click alice 10 64 -3", "alice: /expo remove", "click alice 10 64 -3");
		assertTrue(told("alice", "pi-expo-removed"));
		assertTrue(items().isEmpty() && this.plugin.stands.isEmpty());
	}

	@Test
	void removeMistakes() {
		alice();
		// bob has the remove permission, yet removing a display owned by alice is refused; the
		// admin operator below is allowed to remove it.
		run("alice: /expo create display", "click alice 10 64 -3", "join bob", "perm bob exposicraft.remove",
				"bob: /expo remove", "click bob 10 64 -3");
		assertTrue(told("bob", "pi-expo-doesntbelong"));
		assertEquals(1, items().size());
		run("alice: /expo remove", "click alice 0 64 0");
		assertTrue(told("alice", "not-expo"));
		run("join admin op", "admin: /expo remove", "click admin 10 64 -3");
		assertTrue(told("admin", "pi-expo-removed"));
		assertTrue(items().isEmpty());
	}

	@Test
	void info() {
		alice();
		run("alice: /expo create display", "click alice 10 64 -3");
		// With an info request pending, the click on the display is expected to answer with its
		// owner at message index 1.
		run("alice: /expo info", "click alice 10 64 -3");
		assertTrue(player("alice").messages.get(1).endsWith(this.plugin.t("owner") + ": alice"));
		run("alice: /expo info");
		assertTrue(told("alice", "oc-info-inst"));
	}

	@Test
	void infoMistakes() {
		alice();
		run("join bob", "bob: /expo info");
		assertTrue(told("bob", "oc-perm"));
		run("alice: /expo info", "alice: /expo info");
		assertTrue(told("alice", "oc-already-info"));
		run("click alice 0 64 0");
		assertTrue(told("alice", "not-expo"));
		// Asking for info while a creation is pending is refused.
		run("alice: /expo create display", "alice: /expo info");
		assertTrue(told("alice", "oc-simult-info"));
	}

	@Test
	void cancel() {
		shopAndBuyer();
		// The click after cancelling must not make a second shop, so the stand count stays 1.
		run("alice: /expo create shop 5", "alice: /expo cancel", "click alice 0 64 0");
		assertTrue(told("alice", "oc-cancel-create"));
		assertEquals(1, this.plugin.stands.size());
		run("alice: /expo create display", "alice: /expo cancel");
		assertTrue(told("alice", "oc-cancel-create"));
		run("alice: /expo remove", "alice: /expo cancel");
		assertTrue(told("alice", "oc-cancel-remove"));
		run("alice: /expo cancel");
		assertTrue(told("alice", "oc-notcreatingorremoving"));
		// Cancelling between the click and the chat answer drops the purchase, so the answer 2
		// charges nothing and bob keeps 100.
		run("click bob 10 64 -3", "bob: /expo cancel", "bob: 2");
		assertTrue(told("bob", "oc-cancel-buy"));
		assertEquals(100, this.console.economy.getBalance("bob"));
	}

	@Test
	void buy() {
		shopAndBuyer();
		run("click bob 10 64 -3");
		assertTrue(told("bob", "buy-inst"));
		// The chat event carrying the answer must end cancelled; 4 diamonds at 2.5 make a total of
		// 10.0, which takes bob from 100 to 90 and alice from 0 to 10.
		assertTrue(cancelled(new PlayerChatEvent(player("bob"), "4")));
		assertEquals(90, this.console.economy.getBalance("bob"));
		assertEquals(10, this.console.economy.getBalance("alice"));
		ItemStack bought = player("bob").getInventory().getContents()[0];
		assertEquals("DIAMOND x4", bought.getType() + " x" + bought.getAmount());
		assertTrue(player("bob").messages.get(1).endsWith(filled("bought")));
		assertTrue(player("alice").messages.get(0).endsWith("bob" + filled("bought-you")));
	}

	/**
	 * Fills a message template with the figures of the 4-diamond purchase, so the expected text
	 * can be compared with the sent one.
	 */
	private String filled(String key) {
		return this.plugin.t(key).replace("<amount>", "4").replace("<id>", "DIAMOND").replace("<total>", "10.0");
	}

	@Test
	void buyMistakes() {
		shopAndBuyer();
		// A display, here at 0 64 0, cannot be bought from.
		run("alice: /expo create display", "click alice 0 64 0", "click bob 0 64 0");
		assertTrue(told("bob", "not-shop"));
		run("join carol", "click carol 10 64 -3");
		assertTrue(told("carol", "oc-perm"));
		// A word and zero both get specify-number while the purchase stays open, so the count is
		// 2; the answer 41 then costs 102.5, more than bob's 100.
		run("click bob 10 64 -3", "bob: two", "bob: 0");
		assertEquals(2, player("bob").messages.stream().filter(m -> m.endsWith(this.plugin.t("specify-number"))).count());
		run("bob: 41");
		assertTrue(told("bob", "insuffisant-money"));
		// carol now has the permission but no account, which is only caught when she answers.
		run("perm carol exposicraft.buy", "click carol 10 64 -3", "carol: 1");
		assertTrue(told("carol", "no-account"));
		player("bob").getInventory().addItem(new ItemStack(org.bukkit.Material.DIRT, 35 * 64));
		// money sets bob to 200 rather than adding to it; alice ending at 160 means 64 diamonds at
		// 2.5 were paid for out of the 70 asked, leaving bob 40, and the following purchase of 1
		// is refused as inventory-full with nothing charged.
		run("money bob 200", "click bob 10 64 -3", "bob: 70", "click bob 10 64 -3", "bob: 1");
		assertTrue(told("bob", "inventory-full"));
		assertEquals(40, this.console.economy.getBalance("bob"));
		assertEquals(160, this.console.economy.getBalance("alice"));
	}

	@Test
	void protect() {
		alice();
		run("alice: /expo create display", "click alice 10 64 -3", "join bob");
		World w = this.console.server.getWorld("world");
		// Breaking the support is refused for everyone, and only the message differs: the owner is
		// told to use the command, other players that they cannot break it.
		assertTrue(cancelled(new BlockBreakEvent(w.getBlockAt(10, 64, -3), player("alice"))));
		assertTrue(told("alice", "bbe-usecmd"));
		assertTrue(cancelled(new BlockBreakEvent(w.getBlockAt(10, 64, -3), player("bob"))));
		assertTrue(told("bob", "bbe-cantbreak"));
		assertTrue(cancelled(new BlockPlaceEvent(w.getBlockAt(10, 65, -3), player("bob"))));
		assertTrue(told("bob", "bpe-cantbuildhere"));
		// Fire, an explosion whose block list includes the support among others, and an entity
		// changing the support are all expected to end cancelled.
		assertTrue(cancelled(new BlockBurnEvent(w.getBlockAt(10, 64, -3))));
		assertTrue(cancelled(new EntityExplodeEvent(List.of(w.getBlockAt(0, 64, 0), w.getBlockAt(10, 64, -3)))));
		assertTrue(cancelled(new EntityChangeBlockEvent(w.getBlockAt(10, 64, -3))));
		// Breaking the block above the support, placing at the support's own position and an
		// explosion without the support all go through.
		assertFalse(cancelled(new BlockBreakEvent(w.getBlockAt(10, 65, -3), player("bob"))));
		assertFalse(cancelled(new BlockPlaceEvent(w.getBlockAt(10, 64, -3), player("bob"))));
		assertFalse(cancelled(new EntityExplodeEvent(List.of(w.getBlockAt(0, 64, 0)))));
	}

	@Test
	void chunks() {
		alice();
		// The support 10 64 -3 lies in chunk 0 -1, since -3 shifted right by four is -1, so
		// unloading chunk 0 0 leaves the item, unloading 0 -1 removes it and loading that chunk
		// brings it back.
		run("alice: /expo create display", "click alice 10 64 -3", "unload 0 0");
		assertEquals(1, items().size());
		run("unload 0 -1");
		assertTrue(items().isEmpty());
		run("load 0 -1");
		assertEquals(1, items().size());
	}

	@Test
	void quit() {
		shopAndBuyer();
		// alice starts a shop, bob a purchase, a a display, b a removal and c an info request, so
		// every pending map holds an entry before all players quit.
		run("alice: /expo create shop 1", "click bob 10 64 -3", "join a op", "a: /expo create display", "join b op",
				"b: /expo remove", "join c op", "c: /expo info");
		this.console.server.getOnlinePlayers().forEach(p -> this.console.server.quit(p.getName()));
		assertTrue(this.plugin.creating_shop.isEmpty() && this.plugin.shop_create.isEmpty()
				&& this.plugin.buying.isEmpty() && this.plugin.buy.isEmpty() && this.plugin.removing.isEmpty()
				&& this.plugin.getting.isEmpty() && this.plugin.creating.isEmpty());
	}

	@Test
	void join() {
		run("join alice op");
		assertFalse(told("alice", "newversion"));
		// With newversion set, a joining operator is told of a new version and other players are
		// not; alice joined before it was set and was not told.
		this.plugin.newversion = true;
		run("join bob", "join carol op");
		assertTrue(told("carol", "newversion"));
		assertFalse(told("bob", "newversion"));
	}
}
