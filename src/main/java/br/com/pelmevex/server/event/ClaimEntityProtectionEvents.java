/*
 * Decides whether a server player may attack or interact with non-player, non-monster entities,
 * hit them with projectiles, trample farmland, or place fluids and fire, based on the claim at the
 * affected position. Each handler narrows its NeoForge event to a ServerPlayer actor, picks a
 * TerritoryPermission and calls allowed, cancelling the event on a false result. allowed resolves
 * the claim through one shared ClaimPermissionService and denies when the economy database is
 * unavailable or the lookup throws, so outages block actions instead of permitting them.
 */
package br.com.pelmevex.server.event;

import br.com.pelmevex.PelmeVex;
import br.com.pelmevex.common.claim.ClaimRecord;
import br.com.pelmevex.common.group.TerritoryPermission;
import br.com.pelmevex.server.claim.ClaimPermissionService;
import br.com.pelmevex.server.persistence.EconomyDatabaseState;

import java.sql.SQLException;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Server-only territorial protection for entities that are not {@link Player}s or
 * {@link Enemy}s. Entity attack, interaction, projectile impact, farmland trampling and
 * placement of fluids/fire are checked against the claim at the affected position.
 */
public final class ClaimEntityProtectionEvents {
    /**
     * Shared by every handler, so all checks go through the same claim lookup and permission
     * logic.
     */
    private static final ClaimPermissionService PERMISSIONS = new ClaimPermissionService();
    private ClaimEntityProtectionEvents() {}

    /**
     * Players and Enemy mobs are left out, so fighting them inside a claim is never blocked here;
     * a villager, for example, is protected.
     */
    public static boolean protectedInClaims(Entity entity) {
        return entity != null && !(entity instanceof Player) && !(entity instanceof Enemy);
    }

    /**
     * Attacking a protected entity needs DESTROY; non-server players fall through, so the event is
     * left untouched.
     */
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && protectedInClaims(event.getTarget())
                && !allowed(player, event.getTarget().blockPosition(), TerritoryPermission.DESTROY)) {
            event.setCanceled(true);
        }
    }

    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getEntity() instanceof ServerPlayer player
                && protectedInClaims(event.getTarget())
                && !allowed(player, event.getTarget().blockPosition(), TerritoryPermission.USE)) {
            event.setCanceled(true);
        }
    }

    /**
     * Uses the same USE rule as onInteract, so a protected entity can't be reached through either
     * interaction event without permission.
     */
    public static void onInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getEntity() instanceof ServerPlayer player
                && protectedInClaims(event.getTarget())
                && !allowed(player, event.getTarget().blockPosition(), TerritoryPermission.USE)) {
            event.setCanceled(true);
        }
    }

    public static void onProjectileImpact(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        // Block hits and hits on players or monsters return early, as do projectiles without a
        // server-player owner below.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)
                || !protectedInClaims(hit.getEntity())) {
            return;
        }
        // Only projectiles owned by a server player are checked against the claim.
        if (projectile.getOwner() instanceof ServerPlayer owner
                && !allowed(owner, hit.getEntity().blockPosition(), TerritoryPermission.DESTROY)) {
            event.setCanceled(true);
            // Besides cancelling the impact, the projectile entity is removed from the world.
            projectile.discard();
        }
    }

    /**
     * Only player trampling is checked; mobs and other entities trampling farmland are never
     * cancelled here.
     */
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && !allowed(player, event.getPos(), TerritoryPermission.DESTROY)) {
            event.setCanceled(true);
        }
    }

    /**
     * Blocks right-click placement of fluids or fire (buckets other than the empty bucket, flint
     * and steel, fire charges). Both the clicked position and the face-targeted position need
     * PLACE permission.
     */
    public static void onPlaceFluidOrFire(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && placesFluidOrFire(event.getItemStack())) {
            BlockPos clicked = event.getPos();
            // With no face the clicked block is the target; clicking the top face of (0, 64, 0)
            // with a lava bucket checks both (0, 64, 0) and (0, 65, 0) for PLACE.
            BlockPos target = event.getFace() == null ? clicked : clicked.relative(event.getFace());
            if (!allowed(player, clicked, TerritoryPermission.PLACE)
                    || !allowed(player, target, TerritoryPermission.PLACE)) {
                event.setCanceled(true);
            }
        }
    }

    /** An empty bucket only collects fluid; every other bucket can place one. */
    public static boolean placesFluidOrFire(ItemStack stack) {
        // A water or lava bucket returns true, while Items.BUCKET (empty) returns false even
        // though it is also a BucketItem.
        return (stack.getItem() instanceof BucketItem && !stack.is(Items.BUCKET))
                || stack.getItem() instanceof FlintAndSteelItem
                || stack.getItem() instanceof FireChargeItem;
    }

    static boolean allowed(ServerPlayer player, BlockPos position,
            TerritoryPermission permission) {
        // A player not in a ServerLevel is allowed, so no claim is consulted.
        if (!(player.level() instanceof ServerLevel level)) {
            return true;
        }
        // Database outage denies before any lookup and shows the message in the action bar, since
        // the flag passed is true.
        if (!EconomyDatabaseState.isAvailable()) {
            player.displayClientMessage(
                    Component.translatable("claim.economia.database_unavailable"), true);
            return false;
        }
        try {
            ClaimRecord claim = PERMISSIONS.claimAt(level, position).orElse(null);
            // Unclaimed positions are always allowed; otherwise the player's UUID must hold the
            // permission in that claim.
            if (claim == null || PERMISSIONS.can(player.getUUID(), claim, permission)) {
                return true;
            }
            player.displayClientMessage(
                    Component.translatable("claim.economia.permission_denied"), true);
            return false;
        } catch (SQLException exception) {
            // Fail closed when the claim lookup fails.
            PelmeVex.LOGGER.warn(
                    "Falha ao validar permissão territorial para entidade.", exception);
            player.displayClientMessage(
                    Component.translatable("claim.economia.database_unavailable"), true);
            return false;
        }
    }
}
