/*
 * Registers custom armor properties for the armored frame block with the Create Big Cannons armor
 * handler. Hardness and toughness are taken from the block state that the frame's block entity
 * holds as its fill. When the fill's m_60795_ check is true, fixed values of 1.0 hardness and 6.0
 * toughness apply. Otherwise the fill's own registered properties answer. The serializer reads
 * nothing from JSON or the network and returns one shared stateless instance on both paths.
 */
package cc.zenbevia.ottotaov.compat;

import cc.zenbevia.ottotaov.init.ModBlocks;
import cc.zenbevia.ottotaov.server.block.ArmoredFrameBlockEntity;

import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesHandler;
import rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesProvider;
import rbasamoyai.createbigcannons.block_armor_properties.BlockArmorPropertiesSerializer;

public final class CbcArmorCompat {
    private static final FrameArmorProperties PROPERTIES = new FrameArmorProperties();

    private CbcArmorCompat() {
    }

    public static void register() {
        BlockArmorPropertiesHandler.registerCustomSerializer(ModBlocks.ARMORED_FRAME.get(), new Serializer());
    }

    /**
     * Falls back to the default state of Blocks.f_50016_ when the block entity at pos is missing
     * or of another type, so callers never receive null.
     */
    private static BlockState fillAt(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof ArmoredFrameBlockEntity frame ? frame.getFill() : Blocks.f_50016_.m_49966_();
    }

    private static final class FrameArmorProperties implements BlockArmorPropertiesProvider {
        @Override
        public double hardness(Level level, BlockState state, BlockPos pos, boolean simulate) {
            BlockState fill = fillAt(level, pos);
            // Delegates to the fill's registered properties. It passes the fill state in place of
            // the frame's state but keeps the frame's position.
            return fill.m_60795_() ? 1.0D : BlockArmorPropertiesHandler.getProperties(fill).hardness(level, fill, pos, simulate);
        }

        @Override
        public double toughness(Level level, BlockState state, BlockPos pos, boolean simulate) {
            BlockState fill = fillAt(level, pos);
            return fill.m_60795_() ? 6.0D : BlockArmorPropertiesHandler.getProperties(fill).toughness(level, fill, pos, simulate);
        }

        /**
         * Reports exactly one contained state, the fill, which may be the fallback state from
         * fillAt.
         */
        public List<BlockState> containedBlockStates(Level level, BlockState state, BlockPos pos, boolean simulate) {
            return List.of(fillAt(level, pos));
        }
    }

    private static final class Serializer implements BlockArmorPropertiesSerializer<FrameArmorProperties> {
        @Override
        public FrameArmorProperties loadBlockArmorPropertiesFromJson(Block block, JsonObject json) {
            return PROPERTIES;
        }

        @Override
        public void toNetwork(FrameArmorProperties properties, FriendlyByteBuf buffer) {
        }

        @Override
        public FrameArmorProperties fromNetwork(FriendlyByteBuf buffer) {
            return PROPERTIES;
        }
    }
}
