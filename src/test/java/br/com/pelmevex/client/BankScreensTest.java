/*
 * Plays the bank counter and ATM screens through the client launcher with scripted commands (give,
 * useon, click at screen coordinates, type, walk, wait) and compares the chat lines each play call
 * returns. Accounts are created and activated through AccountService directly. Results are checked
 * on the server side against AccountQueryService and CashInventoryService.
 */
package br.com.pelmevex.client;

import static br.com.pelmevex.client.ClientJobsTest.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.client.screen.BankCounterScreen;
import br.com.pelmevex.common.menu.AtmMenu;
import br.com.pelmevex.server.account.AccountQueryService;
import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.cash.CashAccountOperationResultType;
import br.com.pelmevex.server.cash.CashInventoryService;
import br.com.pelmevex.server.security.PasswordService;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The bank counter and the ATM, played through the client launcher as a player would; typing adds to a box. */
class BankScreensTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private final AccountService accounts = new AccountService(new PasswordService());

    /**
     * Creates the account with password pw and activates it at once, so it can sign in.
     */
    private UUID account(UUID player, String username) throws Exception {
        UUID account = accounts.createPlayerAccount(player, username, username, "pw".toCharArray(), player).accountId();
        accounts.activatePendingAccount(account);
        return account;
    }

    @Test
    void theBankCounterRefusesAnEmptyFieldAndATakenUsernameThenOpensTheAccountAndActivatesIt() throws Exception {
        Main client = new Main();
        account(UUID.randomUUID(), "bob");
        play(client, "give economia:bank_counter", "useon 2 -61 0", "useon 2 -60 0", "click 200 115", "type bob");
        assertInstanceOf(BankCounterScreen.class, minecraft.screen);
        // The username box holds bob, but the password box is still empty.
        assertEquals("Type a username and a password.\n", play(client, "click 200 160"));
        assertEquals("That username is taken.\n", play(client, "click 200 135", "type pw", "click 200 160"));
        // Typing by into the username box turns bob into bobby, which is free, so the account
        // opens.
        assertEquals("Your account is open.\n", play(client, "click 200 115", "type by", "click 200 160"));
        assertEquals(accounts.authenticate("bobby", "pw".toCharArray()),
                new AccountQueryService().findActivePlayerAccount(minecraft.serverPlayer.getUUID()));
        play(client, "logout");
    }

    @Test
    void theAtmRefusesAWrongPasswordThenShowsTheBalanceDepositsAllNotesWithdrawsOncePerClickAndClosesOutOfReach() throws Exception {
        Main client = new Main();
        UUID account = account(minecraft.serverPlayer.getUUID(), "carol");
        // The password box gets p, one letter short of pw, so sign-in fails.
        play(client, "give economia:atm", "useon 3 -61 0", "useon 3 -60 0", "click 200 85", "type carol", "click 200 105", "type p");
        assertEquals("Wrong username or password.\n", play(client, "click 200 130"));
        assertEquals("", play(client, "give economia:banknote_100 2", "give economia:banknote_5", "click 200 168"), "no session, no deposit");
        // Adding w completes pw. The deposit takes every note, two 100s and a 5, for 205.
        assertEquals("Signed in.\nDeposited 205.\n", play(client, "click 200 105", "type w", "click 200 130", "click 200 168"));
        // Two clicks give two withdrawals of 1, so 205 becomes 203 on screen and in the database,
        // and totalBanknotes reports 2.
        assertEquals("Withdrew 1.\nWithdrew 1.\n", play(client, "click 180 190", "type 1", "click 280 192", "click 280 192", "wait 1"));
        assertEquals(203, ((AtmMenu) minecraft.player.containerMenu).balance(), "the screen's balance");
        assertEquals(203, new AccountQueryService().findBalanceSummary(account).orElseThrow().balance());
        assertEquals(2, new CashInventoryService().totalBanknotes(minecraft.serverPlayer));
        // An untranslated key renders as the key itself, so this fails for any result other than
        // COMPLETED that lacks a bank.economia text.
        for (CashAccountOperationResultType type : CashAccountOperationResultType.values()) {
            String key = "bank.economia." + type.name().toLowerCase(Locale.ROOT);
            assertTrue(type == CashAccountOperationResultType.COMPLETED || !Component.translatable(key, 1).getString().equals(key), key);
        }
        play(client, "walk 20.5 0.5");
        assertNull(minecraft.screen, "out of reach the menu closes");
        play(client, "logout");
    }
}
