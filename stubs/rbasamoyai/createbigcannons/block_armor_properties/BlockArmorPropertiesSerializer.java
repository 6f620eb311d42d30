// Stand-in for CBC's BlockArmorPropertiesSerializer: builds a block's armour provider from its JSON and syncs it.
package rbasamoyai.createbigcannons.block_armor_properties;

import com.google.gson.JsonObject;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.Block;

public interface BlockArmorPropertiesSerializer<T extends BlockArmorPropertiesProvider> {
    T loadBlockArmorPropertiesFromJson(Block block, JsonObject json);

    void toNetwork(T properties, FriendlyByteBuf buffer);

    T fromNetwork(FriendlyByteBuf buffer);
}
