// Stand-in for NeoForge's game test server: loads the mod, opens a world in a fresh folder and runs each
// @GameTest of the @GameTestHolder classes in its own place, ticking until it succeeds or times out.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public final class GameTestServer extends MinecraftServer {
    private static GameTestServer running;
    private int placed;

    public record TestFunction(String name, Method method, String template, int timeoutTicks) {
    }

    private GameTestServer(Path worldRoot) {
        super(worldRoot);
    }

    /** This run's server, started in a fresh run/gametest/world on first use. */
    public static synchronized GameTestServer running() {
        if (running == null) {
            ModLoader.load(Dist.DEDICATED_SERVER);
            Path world = Path.of("run", "gametest", "world");
            deleteFolder(world);
            running = new GameTestServer(world);
            running.start();
        }
        return running;
    }

    public List<TestFunction> tests() {
        List<TestFunction> tests = new ArrayList<>();
        for (Class<?> holder : ModLoader.gameTestHolders()) {
            String prefix = holder.getSimpleName().toLowerCase() + ".";
            PrefixGameTestTemplate prefixed = holder.getAnnotation(PrefixGameTestTemplate.class);
            for (Method method : holder.getDeclaredMethods()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test == null) continue;
                String template = (prefixed == null || prefixed.value() ? prefix : "") + test.template();
                tests.add(new TestFunction(prefix + method.getName().toLowerCase(), method, template, test.timeoutTicks()));
            }
        }
        tests.sort(Comparator.comparing(TestFunction::name));
        return tests;
    }

    /**
     * Runs a test 64 blocks past the last one. The one template, "empty", is an 8x8x8 space whose floor
     * (y 0) is the flat world's grass. A failed check, an error or a timeout throws.
     */
    public void run(TestFunction test) throws Throwable {
        if (!test.template().equals("empty")) throw new GameTestAssertException("Missing structure template " + test.template());
        BlockPos origin = new BlockPos(++placed * 64, -61, 0);
        overworld().loadChunks(new ChunkPos(origin), 1);
        GameTestHelper helper = new GameTestHelper(overworld(), origin);
        try {
            test.method().invoke(null, helper);
        } catch (InvocationTargetException exception) {
            throw exception.getCause();
        }
        for (int tick = 0; !helper.succeeded && tick < test.timeoutTicks(); tick++) {
            tickServer();
            helper.tick();
        }
        if (!helper.succeeded) throw new GameTestAssertException("Timed out after " + test.timeoutTicks() + " ticks");
    }

    public static void main(String[] args) {
        GameTestServer server = running();
        List<TestFunction> tests = server.tests();
        int failed = 0;
        for (TestFunction test : tests) {
            try {
                server.run(test);
                System.out.println("PASSED " + test.name());
            } catch (Throwable failure) {
                failed++;
                System.out.println("FAILED " + test.name() + ": " + failure);
            }
        }
        server.stopServer();
        System.out.println((tests.size() - failed) + " passed, " + failed + " failed");
        System.exit(failed == 0 ? 0 : 1);
    }
}
