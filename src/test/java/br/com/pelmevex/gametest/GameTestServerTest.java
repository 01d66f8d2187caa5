package br.com.pelmevex.gametest;

import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestServer;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs every @GameTest of the mod on the stand-in game test server, one JUnit test each. */
class GameTestServerTest {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        GameTestServer server = GameTestServer.running();
        return server.tests().stream().map(test -> DynamicTest.dynamicTest(test.name(), () -> server.run(test)));
    }
}
