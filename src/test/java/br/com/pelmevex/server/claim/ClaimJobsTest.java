/*
 * Checks claim blocks and claim protection on the running game-test server by posting NeoForge
 * block, place and attack events and reading whether a handler cancelled them. place sets a claim
 * block, runs its placement hook as the owner and reads the resulting claim back from
 * ClaimPermissionService. breaks and places report whether a break at pos or a placement just
 * above it went through. The last test stops EconomyDatabase and restarts it at the world root
 * afterwards, so later tests can use it.
 */
package br.com.pelmevex.server.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.common.block.ClaimAnchorBlock;
import br.com.pelmevex.common.claim.ClaimRecord;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.server.persistence.EconomyDatabase;

import com.mojang.authlib.GameProfile;

import java.sql.SQLException;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

/** Claim blocks and claim protection, through the handlers on the server's event bus. */
class ClaimJobsTest {
    private final ServerLevel level = GameTestServer.running().overworld();
    /**
     * JUnit makes a new instance per test, so each test gets a fresh x between 10,000 and 110,000
     * and its own chunk, clear of claims that earlier tests left stored.
     */
    private final BlockPos pos = new BlockPos((int) (Math.random() * 100_000) + 10_000, -60, 10_000);
    private final ServerPlayer owner = player();

    private ServerPlayer player() {
        ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "claim"));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        return player;
    }

    /**
     * Fails the test through orElseThrow if the placement hook stored no claim for the chunk.
     */
    private ClaimRecord place(ClaimAnchorBlock block, BlockPos at) throws SQLException {
        level.setBlock(at, block.defaultBlockState(), 3);
        block.setPlacedBy(level, at, level.getBlockState(at), owner, ItemStack.EMPTY);
        return new ClaimPermissionService().claimAt(level, at).orElseThrow();
    }

    private boolean breaks(ServerPlayer player) {
        // True when no handler cancelled the break, i.e. the player was allowed.
        return !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled();
    }

    private boolean places(ServerPlayer player) {
        return !NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos.offset(0, 1, 0), level.getBlockState(pos.offset(0, 1, 0)), player)).isCanceled();
    }

    @Test
    void placingAClaimBlockClaimsItsChunkAndBreakingItReleasesIt() throws SQLException {
        ClaimRecord claim = place(ModBlocks.PRIVATE_PROPERTY_CLAIM_BLOCK.get(), pos);
        assertEquals(GroupType.PRIVATE_PROPERTY, claim.groupType());
        assertEquals(owner.getUUID(), claim.createdBy());
        // A clan claim block one block above, in the same chunk as the private claim, is refused.
        var second = new BlockEvent.EntityPlaceEvent(level, pos.offset(0, 1, 0), ModBlocks.CLAN_CLAIM_BLOCK.get().defaultBlockState(), owner);
        assertTrue(NeoForge.EVENT_BUS.post(second).isCanceled(), "a second claim block in a claimed chunk is refused");
        // pos holds the claim block itself, so this break removes the claim, which the next line
        // confirms.
        assertTrue(breaks(owner));
        assertTrue(new ClaimPermissionService().claimAt(level, pos).isEmpty());
    }

    @Test
    void aClanMemberMayActInTheClanClaimAndAStrangerMayNot() throws SQLException {
        UUID clan = place(ModBlocks.CLAN_CLAIM_BLOCK.get(), pos).groupId();
        // The clan made for the owner with the first claim holds the second one too.
        assertEquals(clan, place(ModBlocks.CLAN_CLAIM_BLOCK.get(), pos.offset(16, 0, 0)).groupId());
        ServerPlayer member = player();
        // Adds the member straight into the group table, since no menu is used here.
        EconomyDatabase.inTransaction(connection -> EconomyDatabase.prepare(connection,
                "INSERT INTO economy_group_members(group_id, player_uuid) VALUES (?, ?)", clan.toString(), member.getUUID().toString())
                .executeUpdate());
        ServerPlayer stranger = player();
        // With || both actions must be refused for the assertion to pass; the next line requires
        // both to succeed for the member.
        assertFalse(places(stranger) || breaks(stranger));
        assertTrue(places(member) && breaks(member));
    }

    @Test
    void withTheDatabaseDownEveryGuardedActionIsRefused() {
        EconomyDatabase.stop();
        try {
            assertFalse(places(owner));
            assertTrue(NeoForge.EVENT_BUS.post(new AttackEntityEvent(owner, EntityType.COW.create(level))).isCanceled());
        } finally {
            // In finally so a failed assertion still restarts the database at the world root for
            // the tests that follow.
            EconomyDatabase.start(GameTestServer.running().getWorldPath(LevelResource.ROOT));
        }
    }
}
