/*
 * Wires the mod into the game at load time and then drives its server-side services through the
 * server's life. The constructor registers content and the server config on the mod bus, and
 * attaches lifecycle, claim-protection and commercial-block listeners to the game bus. When the
 * server starts, the map card store and the economy database open on the world folder. On each
 * server tick, the map memory service and the claim lookup cache advance. Overworld saves persist
 * the cards, and logouts drop per-player map state. When the server stops, everything is closed
 * and cleared.
 */
package br.com.pelmevex;

import br.com.pelmevex.client.map.ClientMapMemory;
import br.com.pelmevex.client.network.ClientMapDataHandler;
import br.com.pelmevex.common.menu.MailMenu;
import br.com.pelmevex.common.network.EconomyActionPayload;
import br.com.pelmevex.common.network.MailActionPayload;
import br.com.pelmevex.common.network.MailRecipientsPayload;
import br.com.pelmevex.common.network.MapActionPayload;
import br.com.pelmevex.common.network.MapDataPayload;
import br.com.pelmevex.common.network.MapMemoryPayload;
import br.com.pelmevex.common.network.ShopActionPayload;
import br.com.pelmevex.registry.ModBlocks;
import br.com.pelmevex.registry.ModDataComponents;
import br.com.pelmevex.registry.ModItems;
import br.com.pelmevex.registry.ModMenus;
import br.com.pelmevex.server.claim.ClaimPermissionService;
import br.com.pelmevex.server.commercial.CommercialBlockLifecycleService;
import br.com.pelmevex.server.config.EconomyServerConfig;
import br.com.pelmevex.server.event.ClaimBlockEvents;
import br.com.pelmevex.server.event.ClaimEntityProtectionEvents;
import br.com.pelmevex.server.map.MapCardStore;
import br.com.pelmevex.server.map.MapMemoryService;
import br.com.pelmevex.server.network.MailActionPayloadHandler;
import br.com.pelmevex.server.network.EconomyActionPayloadHandler;
import br.com.pelmevex.server.network.MapActionPayloadHandler;
import br.com.pelmevex.server.network.ShopActionPayloadHandler;
import br.com.pelmevex.server.persistence.EconomyDatabase;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** O mod Economia: registra itens, blocos, menus, configuração e pacotes, e liga ao servidor o mapa, o banco e as lojas. */
@Mod(PelmeVex.MOD_ID)
public final class PelmeVex {
    public static final String MOD_ID = "economia";
    public static final Logger LOGGER = LoggerFactory.getLogger("Economia");

    public PelmeVex(IEventBus modBus, ModContainer container) {
        ModDataComponents.register(modBus);
        ModItems.register(modBus);
        ModBlocks.register(modBus);
        ModMenus.register(modBus);
        // A SERVER config is loaded per world when the server starts, so its values cannot be read
        // before then.
        container.registerConfig(ModConfig.Type.SERVER, EconomyServerConfig.SPEC);
        // RegisterPayloadHandlersEvent fires on the mod bus, unlike the game-wide events below,
        // which go on NeoForge.EVENT_BUS.
        modBus.addListener(PelmeVex::registerPayloads);

        NeoForge.EVENT_BUS.addListener(PelmeVex::onServerStarting);
        NeoForge.EVENT_BUS.addListener(PelmeVex::onServerTick);
        NeoForge.EVENT_BUS.addListener(PelmeVex::onLevelSave);
        NeoForge.EVENT_BUS.addListener(PelmeVex::onLoggedOut);
        NeoForge.EVENT_BUS.addListener(PelmeVex::onServerStopped);
        // Lowest priority, so a break that a claim cancels never reaches it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, new CommercialBlockLifecycleService()::onBlockBroken);
        // The claim listeners use the default priority, so they run before the LOWEST-priority
        // commercial listener above.
        NeoForge.EVENT_BUS.addListener(ClaimBlockEvents::onBlockBroken);
        NeoForge.EVENT_BUS.addListener(ClaimBlockEvents::onBlockPlaced);
        NeoForge.EVENT_BUS.addListener(ClaimBlockEvents::onBlockUsed);
        NeoForge.EVENT_BUS.addListener(ClaimEntityProtectionEvents::onAttack);
        NeoForge.EVENT_BUS.addListener(ClaimEntityProtectionEvents::onInteract);
        NeoForge.EVENT_BUS.addListener(ClaimEntityProtectionEvents::onInteractSpecific);
        NeoForge.EVENT_BUS.addListener(ClaimEntityProtectionEvents::onProjectileImpact);
        NeoForge.EVENT_BUS.addListener(ClaimEntityProtectionEvents::onFarmlandTrample);
        NeoForge.EVENT_BUS.addListener(ClaimEntityProtectionEvents::onPlaceFluidOrFire);
    }

    /**
     * The registrar's "1" is the protocol version for these payloads, and it must match on both
     * sides of a connection.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client-bound handlers only run on the client, which receives the payload; server-bound ones on the server.
        event.registrar("1").playToClient(MapMemoryPayload.TYPE, MapMemoryPayload.STREAM_CODEC,
                        (payload, context) -> ClientMapMemory.accept(payload))
                .playToClient(MapDataPayload.TYPE, MapDataPayload.STREAM_CODEC,
                        (payload, context) -> ClientMapDataHandler.handle(payload, context))
                .playToServer(MapActionPayload.TYPE, MapActionPayload.STREAM_CODEC, MapActionPayloadHandler::handle)
                .playToClient(MailRecipientsPayload.TYPE, MailRecipientsPayload.STREAM_CODEC, (payload, context) -> {
                    // Recipients are applied only while the open menu is still the MailMenu with
                    // the container id the server stamped. A reply that arrives after that screen
                    // was closed or replaced is dropped, as is one that arrives before a player
                    // exists.
                    if (context.player() != null && context.player().containerMenu instanceof MailMenu menu
                            && menu.containerId == payload.containerId()) menu.acceptRecipients(payload.name(), payload.recipients());
                })
                .playToServer(EconomyActionPayload.TYPE, EconomyActionPayload.STREAM_CODEC, EconomyActionPayloadHandler::handle)
                .playToServer(ShopActionPayload.TYPE, ShopActionPayload.STREAM_CODEC, ShopActionPayloadHandler::handle)
                .playToServer(MailActionPayload.TYPE, MailActionPayload.STREAM_CODEC, MailActionPayloadHandler::handle);
    }

    private static void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        // The clock is a supplier, so each call reads the overworld's current game time rather
        // than the time when the server started.
        MapCardStore.INSTANCE.open(server.getWorldPath(LevelResource.ROOT), () -> server.overworld().getGameTime());
        // The database lives under the same world root as the cards, so each world keeps its own
        // data.
        EconomyDatabase.start(server.getWorldPath(LevelResource.ROOT));
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Both services are advanced only after the tick's work is done, because this listener
        // takes the Post event.
        MapMemoryService.INSTANCE.tick(event.getServer());
        ClaimPermissionService.lookupCache().onServerTick();
    }

    /** The cards are saved once per world save, with the overworld. */
    private static void onLevelSave(LevelEvent.Save event) {
        // The Save event fires once per level; keeping only the overworld limits card saving to
        // one write per world save.
        if (event.getLevel() instanceof ServerLevel level && level.dimension().equals(Level.OVERWORLD)) {
            MapCardStore.INSTANCE.save();
        }
    }

    private static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both per-player maps are keyed by UUID, so they are cleared here; otherwise entries for
        // departed players would pile up until the server stops.
        MapMemoryService.INSTANCE.forget(event.getEntity().getUUID());
        MapActionPayloadHandler.forget(event.getEntity().getUUID());
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Cards are closed first and the database is stopped last; the in-memory map state is
        // cleared in between, so nothing carries over to the next world opened in the same game
        // session.
        MapCardStore.INSTANCE.close();
        MapMemoryService.INSTANCE.clear();
        MapActionPayloadHandler.clear();
        EconomyDatabase.stop();
    }
}
