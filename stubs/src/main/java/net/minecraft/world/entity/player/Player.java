// Stand-in for Minecraft's Player: an inventory whose selected slot is the main hand, abilities, and an open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    /** Null while no menu is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.uuid = profile.getId();
        this.gameProfile = profile;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Whether the block drops when broken with the main hand's item. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.getBlock().properties().requiresCorrectToolForDrops
                || getMainHandItem().getItem().isCorrectToolForDrops(getMainHandItem(), state);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** The stand-in has no sound engine. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /** The stand-in has no chat window or overlay to show it in. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** Whether the block is within the reach of 4.5 blocks plus {@code distance}, from the player's block. */
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        return new AABB(blockPosition()).inflate(4.5 + distance).intersects(new AABB(pos));
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        containerMenu = null;
        if (menu != null) menu.removed(this);
    }

    public ItemEntity drop(ItemStack stack, boolean randomly) {
        ItemEntity entity = new ItemEntity(level(), stack);
        entity.moveTo(blockPosition().getX() + 0.5, blockPosition().getY(), blockPosition().getZ() + 0.5);
        level().addFreshEntity(entity);
        return entity;
    }
}
