/*
 * Gives every commercial block a random UUID when its entity is made and keeps that id in the
 * world save. This way the id that links the block to its database rows survives reloads.
 */
package br.com.pelmevex.common.block;

import br.com.pelmevex.registry.ModBlocks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A id do bloco comercial no banco, criada com o bloco e salva com o mundo. */
public final class CommercialBlockEntity extends BlockEntity {
    private UUID commercialBlockId = UUID.randomUUID();

    public CommercialBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.COMMERCIAL_BLOCK_ENTITY.get(), pos, state);
    }

    public UUID commercialBlockId() {
        return commercialBlockId;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putUUID("CommercialBlockId", commercialBlockId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // An entity saved without the key keeps the fresh random id it got at construction. The
        // key name must match the one saveAdditional writes.
        if (tag.hasUUID("CommercialBlockId")) commercialBlockId = tag.getUUID("CommercialBlockId");
    }
}
