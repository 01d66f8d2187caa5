/*
 * Builds the world's server config spec with three values, one each in the map, database and mail
 * sections. Each push and pop pair puts the defines between them under that section, and SPEC is
 * built only after all three are defined.
 */
package br.com.pelmevex.server.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server config, kept per world in serverconfig/economia-server.toml. */
public final class EconomyServerConfig {
    /**
     * Used only during static initialization; every value has to be defined before build() at the
     * end of the static block.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue MEMORY_CARD_MAX_CHUNKS;
    public static final ModConfigSpec.ConfigValue<String> DATABASE_URL;
    public static final ModConfigSpec.IntValue MAIL_POSTAGE_PER_SLOT;

    public static final ModConfigSpec SPEC;

    static {
        BUILDER.push("map");
        MEMORY_CARD_MAX_CHUNKS = BUILDER.comment("How many chunks one Memory Card remembers; a full card still redraws the chunks it holds.")
                .defineInRange("memoryCardMaxChunks", 4096, 1, 1_000_000);
        BUILDER.pop();
        BUILDER.push("database");
        // The default empty string selects the SQLite file inside the world folder, as the value's
        // comment says.
        DATABASE_URL = BUILDER.comment("JDBC URL of the economy database; empty is the SQLite file <world>/economia/economy.db.")
                .define("url", "");
        BUILDER.pop();
        BUILDER.push("mail");
        MAIL_POSTAGE_PER_SLOT = BUILDER.comment("Postage for each occupied send slot of a shipment; 0 sends for free.")
                .defineInRange("postagePerSlot", 5, 0, 1_000_000);
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    /**
     * Never instantiated; only the static fields are used.
     */
    private EconomyServerConfig() {
    }
}
