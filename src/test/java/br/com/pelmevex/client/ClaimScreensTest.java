/*
 * Plays the claim anchor and group screens and the GPS map through the client launcher, with a
 * second server-side player, Ally, standing in the anchor's chunk. Screen clicks rename the clan
 * and add or remove Ally, and ClaimPermissionService then decides whether Ally may place blocks
 * there. The map test reads the claims the server sent and samples pixels of a saved frame, then
 * stops the database and expects no claims.
 */
package br.com.pelmevex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.pelmevex.client.network.ClientMapDataHandler;
import br.com.pelmevex.common.block.ClaimAnchorBlock;
import br.com.pelmevex.common.gps.GpsPresence;
import br.com.pelmevex.common.group.GroupType;
import br.com.pelmevex.common.group.TerritoryPermission;
import br.com.pelmevex.common.item.GpsItem;
import br.com.pelmevex.common.menu.ClaimAnchorMenu;
import br.com.pelmevex.common.menu.GroupManagementMenu;
import br.com.pelmevex.common.network.MapDataPayload.ClaimSummary;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.server.claim.ClaimPermissionService;
import br.com.pelmevex.server.persistence.EconomyDatabase;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The claim block's screens and the claims on the map, played through the client launcher. */
class ClaimScreensTest {
    /**
     * Block 2, 2 lies in chunk 0, 0, the chunk the anchor claims.
     */
    private static final BlockPos ANCHOR = new BlockPos(2, -60, 2);
    private final Minecraft minecraft = Minecraft.getInstance();
    private final Main client = new Main();
    private final ServerPlayer ally = new ServerPlayer(minecraft.serverPlayer.serverLevel(), new GameProfile(UUID.randomUUID(), "Ally"));

    private String play(String... commands) {
        return ClientJobsTest.play(client, commands);
    }

    /**
     * Ally stands at 3.5, 3.5, inside the anchor's chunk.
     */
    private void join() {
        ally.moveTo(3.5, -60, 3.5);
        ally.serverLevel().getServer().getPlayerList().placeNewPlayer(ally);
    }

    /**
     * orElseThrow fails the test if no claim covers ANCHOR.
     */
    private boolean allyMayPlace() throws SQLException {
        ClaimPermissionService claims = new ClaimPermissionService();
        return claims.can(ally.getUUID(), claims.claimAt(ally.serverLevel(), ANCHOR).orElseThrow(), TerritoryPermission.PLACE);
    }

    private List<String> members() {
        return ((GroupManagementMenu) minecraft.player.containerMenu).members();
    }

    @Test
    void theAnchorShowsItsClaimAndTheCreatorRenamesTheClanAddsAMemberWhoMayThenActThereAndRemovesHim() throws SQLException {
        join();
        play("give economia:clan_claim_block", "useon 2 -61 2", "useon 2 -60 2", "frame claim_anchor.png");
        assertEquals("Clan claim of Player, chunk 0, 0", minecraft.screen.getTitle().getString());
        play("click 180 140", "click 200 80", "type Red Fox", "click 180 102", "click 200 80", "type Ally", "click 236 102",
                "frame group_management.png");
        assertEquals("Clan: Red Fox", minecraft.screen.getTitle().getString());
        assertEquals(List.of("Ally", "Player"), members());
        assertTrue(allyMayPlace());
        // Typing Ally and clicking 290 102 removes him, so the permission check below must now be
        // false.
        play("click 200 80", "type Ally", "click 290 102");
        assertEquals(List.of("Player"), members());
        assertTrue(!allyMayPlace());
        play("logout");
    }

    @Test
    void aMemberWhoDidNotCreateTheClanIsRefused() {
        join();
        ClaimAnchorBlock anchor = ModBlocks.CLAN_CLAIM_BLOCK.get();
        // Ally places and opens the anchor himself, which makes him the clan's creator, then adds
        // the player as a plain member.
        ally.level().setBlock(ANCHOR, anchor.defaultBlockState(), 3);
        anchor.setPlacedBy(ally.level(), ANCHOR, anchor.defaultBlockState(), ally, ItemStack.EMPTY);
        ClaimAnchorMenu.open(ally, ANCHOR);
        ally.containerMenu.clickMenuButton(ally, ClaimAnchorMenu.BUTTON_CLAN);
        ((GroupManagementMenu) ally.containerMenu).addMember(ally, "player");
        play("useon 2 -60 2", "click 180 140", "click 200 80", "type Ally");
        // Both the add at 180 102 and the remove at 290 102 bring the refusal, so it appears
        // twice.
        assertEquals("Only the clan's creator can change it.\n".repeat(2), play("click 180 102", "click 290 102"));
        play("logout");
    }

    @Test
    void theMapShowsTheClaimsTheCardRevealsInTheirColoursAndNoneWithTheDatabaseDown() throws IOException {
        // Claims go at x 2 (chunk 0), 88 (chunk 5) and 300 (chunk 18). Walking to 88.5 and back
        // lets the card reveal only the first two, so the set below has no claim at chunk 18.
        play("give economia:clan_claim_block", "give economia:private_property_claim_block 2", "give economia:gps",
                "useon 2 -61 2", "select 1", "useon 88 -61 2", "useon 300 -61 2", "curios gps economia:gps");
        GpsItem.setCard(GpsPresence.findGps(minecraft.serverPlayer), new ItemStack(ModItems.MEMORY_CARD.get()));
        play("walk 88.5 2.5", "wait 40", "walk 0.5 0.5", "wait 10", "select 2", "use", "frame map_claims.png");
        assertEquals(Set.of(new ClaimSummary("minecraft:overworld", 0, 0, GroupType.CLAN),
                new ClaimSummary("minecraft:overworld", 5, 0, GroupType.PRIVATE_PROPERTY)), Set.copyOf(ClientMapDataHandler.latest().claims()));
        // At zoom 1 the block x z is drawn at 240 + x, 123 + z, here in chunks 0 and 5 (claimed) beside 1 and 6 (not).
        assertEquals(blend(ClientJobsTest.pixel(client, 266, 133), 0x6650C878), ClientJobsTest.pixel(client, 250, 133));
        assertEquals(blend(ClientJobsTest.pixel(client, 346, 133), 0x66D8893B), ClientJobsTest.pixel(client, 330, 133));
        // With the database stopped, reopening the map must give an empty claim list.
        EconomyDatabase.stop();
        play("key key.keyboard.escape", "wait 10", "use");
        assertEquals(List.of(), ClientMapDataHandler.latest().claims());
        play("logout");
    }

    /** The colour painted over the base. */
    private static int blend(int base, int color) {
        // The unsigned shift keeps alpha within 0 to 255 even when the top bit is set.
        int alpha = color >>> 24;
        int blended = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            blended |= (((color >> shift & 0xFF) * alpha + (base >> shift & 0xFF) * (255 - alpha) + 127) / 255) << shift;
        }
        return blended;
    }
}
