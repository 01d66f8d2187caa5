// Stand-in for Minecraft's ClientLevel: the client's copy of a server level; it reads the server's blocks and
// loaded chunks, as the game's chunk packets keep it.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.dimension(), true);
        this.server = server;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return server.hasChunk(chunkX, chunkZ);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }
}
