// Stand-in for the TAOV mod entry: registers the TAOV registry entries this mod looks up by id
// (items taov_core:repair_scrap and taov_core:repair_mechanism, effect taov_core:ship_protection)
// and the entity types of its loot crate and crew.
package com.verr1.taov;

import com.verr1.taov.entities.loot_eneity.LootEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(TaovCore.MODID)
public class TaovCore {
    public static final String MODID = "taov_core";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, MODID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final RegistryObject<EntityType<LootEntity>> LOOT_ENTITY = ENTITY_TYPES.register("loot_entity", () -> LootEntity.TYPE);
    public static final RegistryObject<EntityType<BaseCrewNpc>> CREW = ENTITY_TYPES.register("crew", () -> BaseCrewNpc.TYPE);
    public static final RegistryObject<Item> REPAIR_SCRAP = ITEMS.register("repair_scrap", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> REPAIR_MECHANISM = ITEMS.register("repair_mechanism", () -> new Item(new Item.Properties()));
    public static final RegistryObject<MobEffect> SHIP_PROTECTION = EFFECTS.register("ship_protection",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x4A90D9));

    public TaovCore() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        EFFECTS.register(bus);
        ENTITY_TYPES.register(bus);
    }
}
