/*
 * Declares the mod's projectile entity types in a deferred register under "ottotaov": four
 * missiles and the mini sub. init attaches this register to an event bus. Each type is built
 * lazily from its constructor with MobCategory.MISC and a fixed box size, and its final builder
 * call receives the namespaced id string. registerCBCProperties then ties the mini sub's type to a
 * torpedo handler from the cbcmoreshells package, and it can only run after the entity
 * registration event has filled YARI_MINI_SUB.
 */
package cc.zenbevia.ottotaov.init;

import cc.zenbevia.ottotaov.munitions.yari_mini_sub.YariMiniSubProjectile;
import cc.zenbevia.ottotaov.world.entity.AntiShipMissileEntity;
import cc.zenbevia.ottotaov.world.entity.HarponAntiShipMissileEntity;
import cc.zenbevia.ottotaov.world.entity.HeavyAAMissileEntity;
import cc.zenbevia.ottotaov.world.entity.MissileEntity;

import com.cainiao1053.cbcmoreshells.index.CBCMSMunitionPropertiesHandlers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ottotaov");

    /**
     * The string passed to the last builder call is the full id, here "ottotaov:missile", with the
     * same path as the register name. Keep the two in step when renaming.
     */
    public static final RegistryObject<EntityType<MissileEntity>> MISSILE =
            ENTITIES.register("missile", () -> EntityType.Builder.<MissileEntity>m_20704_(MissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.35f, 0.35f)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("ottotaov", "missile").toString()));

    /**
     * The three heavier missiles use the same settings as the basic missile except for a 0.45f by
     * 0.45f box instead of 0.35f by 0.35f.
     */
    public static final RegistryObject<EntityType<HeavyAAMissileEntity>> HEAVY_AA_MISSILE =
            ENTITIES.register("heavy_aa_missile", () -> EntityType.Builder.<HeavyAAMissileEntity>m_20704_(HeavyAAMissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.45f, 0.45f)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("ottotaov", "heavy_aa_missile").toString()));

    /**
     * Registered as "antiship_missile", without the underscore the field name suggests; the id
     * string below repeats that same path.
     */
    public static final RegistryObject<EntityType<AntiShipMissileEntity>> ANTI_SHIP_MISSILE =
            ENTITIES.register("antiship_missile", () -> EntityType.Builder.<AntiShipMissileEntity>m_20704_(AntiShipMissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.45f, 0.45f)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("ottotaov", "antiship_missile").toString()));

    public static final RegistryObject<EntityType<HarponAntiShipMissileEntity>> HARPON_ANTI_SHIP_MISSILE =
            ENTITIES.register("harpon_antiship_missile", () -> EntityType.Builder.<HarponAntiShipMissileEntity>m_20704_(HarponAntiShipMissileEntity::new, MobCategory.MISC)
                    .m_20699_(0.45f, 0.45f)
                    .m_20702_(16)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("ottotaov", "harpon_antiship_missile").toString()));
    /**
     * The mini sub differs from the missiles in three ways: a 0.8f by 1.0f box, 64 instead of 16
     * passed to m_20702_, and setShouldReceiveVelocityUpdates(true), so clients receive its
     * velocity updates.
     */
    public static final RegistryObject<EntityType<YariMiniSubProjectile>> YARI_MINI_SUB =
            ENTITIES.register("yari_mini_sub", () -> EntityType.Builder.<YariMiniSubProjectile>m_20704_(YariMiniSubProjectile::new, MobCategory.MISC)
                    .m_20699_(0.8f, 1.0f)
                    .m_20702_(64)
                    .m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true)
                    .m_20712_(new ResourceLocation("ottotaov", "yari_mini_sub").toString())
            );

    public static void init(IEventBus bus) {
        ENTITIES.register(bus);
    }

    /**
     * Calls YARI_MINI_SUB.get(), which throws if entity registration has not yet fired, so this
     * must run from a later setup stage. It registers the TORPEDO_PROJECTILE handler for that
     * entity type.
     */
    public static void registerCBCProperties() {
        MunitionPropertiesHandler.registerProjectileHandler(ModEntities.YARI_MINI_SUB.get(),
                CBCMSMunitionPropertiesHandlers.TORPEDO_PROJECTILE);
    }

    private ModEntities() {}
}
