// Stand-in for Minecraft's net.minecraft.core.HolderGetter: looks up holders by key or tag.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);
    Optional<HolderSet.Named<T>> m_254901_(TagKey<T> tag);
}
