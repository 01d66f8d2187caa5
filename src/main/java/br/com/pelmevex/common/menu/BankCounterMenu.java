/*
 * Creates a bank account at the counter. The server checks the fields, creates a player account
 * under the player's UUID, activates it at once if it was created, and reports the outcome on the
 * action bar. There is no slot and no session; the menu only carries the block and position that
 * keep it valid.
 */
package br.com.pelmevex.common.menu;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.account.AccountService;
import br.com.pelmevex.server.account.CreateAccountResult;
import br.com.pelmevex.server.account.CreateAccountResultType;
import br.com.pelmevex.server.security.PasswordService;

import java.sql.SQLException;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** O balcão do banco: o jogador abre a sua conta com usuário e senha, e ela é ativada na hora. */
public final class BankCounterMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final Block block;

    /**
     * Client-side constructor: it reads no data and has no position or block.
     */
    public BankCounterMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(containerId, inventory, null, null);
    }

    public BankCounterMenu(int containerId, Inventory inventory, BlockPos pos, Block block) {
        super(ModMenus.BANK_COUNTER.get(), containerId);
        this.pos = pos;
        this.block = block;
    }

    /** Opens the player's account and activates it; an empty field, a taken username or a second account is refused. */
    public void openAccount(ServerPlayer player, String username, String password) {
        // Blank fields are refused before any database access.
        if (username.isBlank() || password.isBlank()) {
            tell(player, "empty");
            return;
        }
        try {
            AccountService accounts = new AccountService(new PasswordService());
            // The player's UUID fills both UUID arguments, and the profile name is passed beside
            // the chosen username.
            CreateAccountResult result = accounts.createPlayerAccount(player.getUUID(), username, player.getGameProfile().getName(),
                    password.toCharArray(), player.getUUID());
            // Only a CREATED result has an account to activate; every other result skips
            // activation.
            if (result.type() == CreateAccountResultType.CREATED) accounts.activatePendingAccount(result.accountId());
            // The message key is the result type in lower case, so CREATED becomes
            // bank.economia.created.
            tell(player, result.type().name().toLowerCase(Locale.ROOT));
        } catch (SQLException exception) {
            PelmeVex.LOGGER.error("Não foi possível abrir a conta de {}", player.getUUID(), exception);
            tell(player, "error");
        }
    }

    private static void tell(Player player, String key) {
        player.displayClientMessage(Component.translatable("bank.economia." + key), true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Holds while this block still stands at pos and the player can interact with it with 4.0
        // of slack.
        return player.level().getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0);
    }
}
