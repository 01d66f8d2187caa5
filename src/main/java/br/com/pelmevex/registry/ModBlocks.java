/*
 * Declares the mod's blocks, each block's item and the shared block entity type, all under the
 * "economia" namespace. They use three deferred registers that register(bus) attaches. The holders
 * are only filled during game registration, so no get() may run before then.
 */
package br.com.pelmevex.registry;

import br.com.pelmevex.common.block.BankBlock;
import br.com.pelmevex.common.block.ClaimAnchorBlock;
import br.com.pelmevex.common.block.CommercialBlock;
import br.com.pelmevex.common.block.CommercialBlockEntity;
import br.com.pelmevex.common.block.CommercialBlockType;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.menu.AtmMenu;
import br.com.pelmevex.common.menu.BankCounterMenu;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Blocks, items and block entity types each have their own register. All three must be
     * attached in register for their holders to resolve.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "economia");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("economia");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "economia");

    /**
     * The sell shop, buy shop and mailbox are all CommercialBlock; only the CommercialBlockType
     * passed in sets them apart.
     */
    public static final DeferredHolder<Block, CommercialBlock> SELL_SHOP = commercial("sell_shop", CommercialBlockType.SELL_SHOP);
    public static final DeferredHolder<Block, CommercialBlock> BUY_SHOP = commercial("buy_shop", CommercialBlockType.BUY_SHOP);
    public static final DeferredHolder<Block, CommercialBlock> MAIL = commercial("mail", CommercialBlockType.MAIL);
    /**
     * Each item is registered under its block's name, so block and item share one id.
     */
    public static final DeferredItem<BlockItem> SELL_SHOP_ITEM = ITEMS.registerSimpleBlockItem("sell_shop", SELL_SHOP);
    public static final DeferredItem<BlockItem> BUY_SHOP_ITEM = ITEMS.registerSimpleBlockItem("buy_shop", BUY_SHOP);
    public static final DeferredItem<BlockItem> MAIL_ITEM = ITEMS.registerSimpleBlockItem("mail", MAIL);
    /**
     * The two claim blocks differ only by the GroupType given to claim().
     */
    public static final DeferredHolder<Block, ClaimAnchorBlock> CLAN_CLAIM_BLOCK = claim("clan_claim_block", GroupType.CLAN);
    public static final DeferredHolder<Block, ClaimAnchorBlock> PRIVATE_PROPERTY_CLAIM_BLOCK =
            claim("private_property_claim_block", GroupType.PRIVATE_PROPERTY);
    public static final DeferredItem<BlockItem> CLAN_CLAIM_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("clan_claim_block", CLAN_CLAIM_BLOCK);
    public static final DeferredItem<BlockItem> PRIVATE_PROPERTY_CLAIM_BLOCK_ITEM =
            ITEMS.registerSimpleBlockItem("private_property_claim_block", PRIVATE_PROPERTY_CLAIM_BLOCK);
    /**
     * The ATM and the bank counter are the same BankBlock class; the menu constructor passed in
     * decides which screen opens.
     */
    public static final DeferredHolder<Block, BankBlock> ATM = BLOCKS.register("atm", () -> new BankBlock(Block.Properties.of(), AtmMenu::new));
    public static final DeferredHolder<Block, BankBlock> BANK_COUNTER =
            BLOCKS.register("bank_counter", () -> new BankBlock(Block.Properties.of(), BankCounterMenu::new));
    public static final DeferredItem<BlockItem> ATM_ITEM = ITEMS.registerSimpleBlockItem("atm", ATM);
    public static final DeferredItem<BlockItem> BANK_COUNTER_ITEM = ITEMS.registerSimpleBlockItem("bank_counter", BANK_COUNTER);
    /**
     * The block entity is valid only on the three commercial blocks. The get() calls sit inside
     * the supplier because blocks register before block entity types, so the blocks exist by the
     * time it runs.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CommercialBlockEntity>> COMMERCIAL_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("commercial_block", () -> new BlockEntityType<>(CommercialBlockEntity::new,
                    Set.of(SELL_SHOP.get(), BUY_SHOP.get(), MAIL.get()), null));

    private ModBlocks() {
    }

    private static DeferredHolder<Block, CommercialBlock> commercial(String name, CommercialBlockType type) {
        return BLOCKS.register(name, () -> new CommercialBlock(Block.Properties.of(), type));
    }

    private static DeferredHolder<Block, ClaimAnchorBlock> claim(String name, GroupType type) {
        // strength(50) sets both hardness and blast resistance to 50. Breaking without the right
        // tool drops nothing. PushReaction.BLOCK stops pistons from moving the block.
        return BLOCKS.register(name, () -> new ClaimAnchorBlock(Block.Properties.of().strength(50.0F).requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK), type));
    }

    /**
     * Must be called with the mod event bus before registration runs.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
