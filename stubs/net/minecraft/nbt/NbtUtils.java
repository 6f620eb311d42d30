// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils: block states to/from NBT, data version.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    /**
     * A fixed number; Minecraft's NbtUtils stamps the running game's current data version instead.
     */
    public static final int DATA_VERSION = 3465;

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        if (!state.m_61147_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Property<?> p : state.m_61147_()) props.m_128359_(p.m_61708_(), state.valueName(p));
            tag.m_128365_("Properties", props);
        }
        return tag;
    }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = new ResourceLocation(tag.m_128461_("Name"));
        var holder = blocks.m_254902_(ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("block")), id));
        if (holder.isEmpty()) return Blocks.f_50016_.m_49966_();
        Block block = holder.get().m_203334_();
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            Property<?> p = block.m_49965_().m_61081_(key);
            if (p != null) state = state.withValueName(p, props.m_128461_(key));
        }
        return state;
    }

    public static CompoundTag m_264171_(CompoundTag tag) {
        tag.m_128405_("DataVersion", DATA_VERSION);
        return tag;
    }
}
