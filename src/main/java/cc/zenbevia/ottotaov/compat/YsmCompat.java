/*
 * Reaches an optional mod, identified by MOD_ID, only through reflection, resolving every class,
 * field and method by name at runtime. Every public entry first checks isLoaded, and most then
 * switch on getRuntimeFlavor, which probes the classpath once and caches whether to use the OPEN
 * or the STANDARD set of names. Public methods catch ReflectiveOperationException and
 * RuntimeException and return an empty list or false instead of throwing. Model queries first call
 * prepareClientModels. Under STANDARD, the compatibility checks may insert a vehicle entry into a
 * model's map, so a check can change shared state.
 */
package cc.zenbevia.ottotaov.compat;

import it.unimi.dsi.fastutil.objects.Object2FloatOpenHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;

/**
 * Runtime helper for Yes Steve Model integration. 支持开源版和闭源版，
 * 运行时通过类路径探测自动选择反射 API。
 */
public final class YsmCompat {
    /**
     * Checked against Forge's ModList by isLoaded, which gates every public method before any
     * reflective lookup runs.
     */
    public static final String MOD_ID = "yes_steve_model";

    /**
     * Boxed so that null means "not probed yet". It is only written after isLoaded passed, and it
     * is never reset afterwards.
     */
    private static Boolean clientRuntimeAvailable;
    /**
     * Null until the first getRuntimeFlavor call. After that it is never recomputed, even when the
     * cached value is UNKNOWN.
     */
    private static RuntimeFlavor runtimeFlavor;

    private YsmCompat() {
        // Utility class
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /**
     * Returns true only when the mod is loaded and all four named classes resolve. Nothing else in
     * this class reads the result.
     */
    public static boolean isClientRuntimeAvailable() {
        if (!isLoaded()) {
            return false;
        }
        if (clientRuntimeAvailable != null) {
            return clientRuntimeAvailable;
        }

        // The && chain stops at the first class that is missing. hasClass loads without
        // initializing, so probing runs no static initializers of the mod.
        clientRuntimeAvailable = hasClass("com.elfmcys.yesstevemodel.capability.VehicleCapability")
            && hasClass("com.elfmcys.yesstevemodel.client.entity.LivingAnimatable")
            && hasClass("com.elfmcys.yesstevemodel.client.ClientModelManager")
            && hasClass("com.elfmcys.yesstevemodel.geckolib3.geo.GeoReplacedEntityRenderer");
        return clientRuntimeAvailable;
    }

    /**
     * Returns a fresh ArrayList of the map's keys, which callers may modify. The empty-result
     * paths instead return Collections.emptyList, which is immutable. Results are empty when the
     * mod is absent, the flavor is UNKNOWN, the map is null or empty, or any reflective step
     * fails.
     */
    public static List<String> getClientModelIds() {
        if (!isLoaded()) {
            return Collections.emptyList();
        }

        try {
            prepareClientModels();
            // The switch expression yields null for UNKNOWN, which the null-or-empty check below
            // turns into an empty list.
            Map<String, ?> modelMap = switch (getRuntimeFlavor()) {
                case OPEN -> (Map<String, ?>) invokeStaticNoArgMethod(
                    "com.elfmcys.yesstevemodel.client.ClientModelManager",
                    "getModelAssemblyMap"
                );
                case STANDARD -> (Map<String, ?>) invokeStaticNoArgMethod(
                    "com.elfmcys.yesstevemodel.o0OooO00ooo0OO000O0OoOoO",
                    "o0OOooo0o0OO00OoOOOo0o0O"
                );
                case UNKNOWN -> null;
            };
            if (modelMap == null || modelMap.isEmpty()) {
                return Collections.emptyList();
            }
            return new ArrayList<>(modelMap.keySet());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * Invokes two static no-arg methods in a fixed order for the detected flavor and does nothing
     * for UNKNOWN. Because failures are swallowed as one block, an exception from the first call
     * also skips the second. It runs at the start of every model query here.
     */
    public static void prepareClientModels() {
        if (!isLoaded()) {
            return;
        }
        try {
            switch (getRuntimeFlavor()) {
                case OPEN -> {
                    invokeStaticNoArgMethod("com.elfmcys.yesstevemodel.client.ClientModelManager", "runPendingModelCallback");
                    invokeStaticNoArgMethod("com.elfmcys.yesstevemodel.client.ClientModelManager", "flushPendingModels");
                }
                case STANDARD -> {
                    invokeStaticNoArgMethod("com.elfmcys.yesstevemodel.o0OooO00ooo0OO000O0OoOoO", "oooooooOOoOOoO00OooOo00O");
                    invokeStaticNoArgMethod("com.elfmcys.yesstevemodel.o0OooO00ooo0OO000O0OoOoO", "Oo00o0OooOOo0ooOoo0oO0o0");
                }
                default -> {
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no-op
        }
    }

    /**
     * Returns false when the id is null or blank (empty or whitespace only), when the flavor is
     * UNKNOWN, or when the entity lacks the capability. A null entity also yields false: it throws
     * a NullPointerException inside the flavor helper, which the catch below absorbs.
     */
    public static boolean applyVehicleModel(Entity entity, String modelId) {
        if (!isLoaded() || modelId == null || modelId.isBlank()) {
            return false;
        }

        try {
            return switch (getRuntimeFlavor()) {
                case OPEN -> applyOpenVehicleModel(entity, modelId);
                case STANDARD -> applyStandardVehicleModel(entity, modelId);
                case UNKNOWN -> false;
            };
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean isModelCompatibleWithEntityType(String modelId, EntityType<?> entityType) {
        if (!isLoaded() || modelId == null || modelId.isBlank() || entityType == null) {
            return false;
        }

        try {
            prepareClientModels();
            if (getRuntimeFlavor() == RuntimeFlavor.STANDARD
                && ensureStandardVehicleAlias(modelId, getEntityTypeKey(entityType))) {
                return true;
            }
            Object assembly = getModelAssembly(modelId);
            if (assembly == null) {
                return false;
            }

            Map<ResourceLocation, ?> vehicleModels = (Map<ResourceLocation, ?>) getVehicleModels(assembly);
            return vehicleModels != null && vehicleModels.containsKey(getEntityTypeKey(entityType));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Each candidate check calls prepareClientModels again, so n ids run it n+1 times in total.
     * The result keeps the key-iteration order of the mod's map. If no ids exist, the same empty
     * list instance is returned.
     */
    public static List<String> getCompatibleClientModelIds(EntityType<?> entityType) {
        if (entityType == null) {
            return Collections.emptyList();
        }
        List<String> ids = getClientModelIds();
        if (ids.isEmpty()) {
            return ids;
        }
        List<String> compatible = new ArrayList<>();
        for (String id : ids) {
            if (isModelCompatibleWithEntityType(id, entityType)) {
                compatible.add(id);
            }
        }
        return compatible;
    }

    @SuppressWarnings("unchecked")
    public static boolean isModelCompatibleWithEntityId(String modelId, String entityId) {
        if (!isLoaded() || modelId == null || modelId.isBlank() || entityId == null || entityId.isBlank()) {
            return false;
        }

        try {
            prepareClientModels();
            if (getRuntimeFlavor() == RuntimeFlavor.STANDARD
                && ensureStandardVehicleAlias(modelId, new ResourceLocation(entityId))) {
                return true;
            }
            Object assembly = getModelAssembly(modelId);
            if (assembly == null) {
                return false;
            }

            Map<ResourceLocation, ?> vehicleModels = (Map<ResourceLocation, ?>) getVehicleModels(assembly);
            if (vehicleModels == null || vehicleModels.isEmpty()) {
                return false;
            }
            // Rebuilt rather than reused, which still matches the alias key because
            // ResourceLocation equality compares namespace and path.
            ResourceLocation key = new ResourceLocation(entityId);
            return vehicleModels.containsKey(key);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Under OPEN this returns true without touching any map. Only STANDARD inserts an alias, and
     * UNKNOWN returns false.
     */
    public static boolean ensureClientVehicleModelAlias(String modelId, String entityTypeId) {
        if (!isLoaded() || modelId == null || modelId.isBlank() || entityTypeId == null || entityTypeId.isBlank()) {
            return false;
        }

        try {
            prepareClientModels();
            return switch (getRuntimeFlavor()) {
                case OPEN -> true;
                case STANDARD -> ensureStandardVehicleAlias(modelId, new ResourceLocation(entityTypeId));
                case UNKNOWN -> false;
            };
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Capability<Object> rawCapability(Capability<?> capability) {
        return (Capability<Object>) capability;
    }

    @SuppressWarnings("unchecked")
    private static ResourceLocation getEntityTypeKey(EntityType<?> entityType) throws ReflectiveOperationException {
        Class<?> builtInRegistriesClass = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
        // The runtime names are the intermediate ones: f_256780_ is ENTITY_TYPE and m_7981_ getKey.
        java.lang.reflect.Field entityTypeRegistryField = builtInRegistriesClass.getField("f_256780_");
        Object registry = entityTypeRegistryField.get(null);
        java.lang.reflect.Method getKey = registry.getClass().getMethod("m_7981_", Object.class);
        return (ResourceLocation) getKey.invoke(registry, entityType);
    }

    private static boolean hasClass(String className) {
        try {
            // The false flag loads the class without initializing it, using this class's loader.
            Class.forName(className, false, YsmCompat.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * OPEN is probed before STANDARD, so if both provider classes exist, OPEN wins. If the mod is
     * not loaded on the first call, UNKNOWN is cached permanently.
     */
    private static RuntimeFlavor getRuntimeFlavor() {
        if (runtimeFlavor != null) {
            return runtimeFlavor;
        }
        if (!isLoaded()) {
            runtimeFlavor = RuntimeFlavor.UNKNOWN;
            return runtimeFlavor;
        }

        if (hasClass("com.elfmcys.yesstevemodel.forge.capability.VehicleModelCapabilityProvider")) {
            runtimeFlavor = RuntimeFlavor.OPEN;
            return runtimeFlavor;
        }
        if (hasClass("com.elfmcys.yesstevemodel.OO0O00oO0OOO00oOO0OoO0OO")) {
            runtimeFlavor = RuntimeFlavor.STANDARD;
            return runtimeFlavor;
        }
        runtimeFlavor = RuntimeFlavor.UNKNOWN;
        return runtimeFlavor;
    }

    @SuppressWarnings("unchecked")
    private static boolean applyOpenVehicleModel(Entity entity, String modelId) throws ReflectiveOperationException {
        Class<?> providerClass = Class.forName("com.elfmcys.yesstevemodel.forge.capability.VehicleModelCapabilityProvider");
        Capability<?> capability = (Capability<?>) providerClass.getField("VEHICLE_MODEL_CAP").get(null);
        Object vehicleCapability = resolveCapability(entity, capability);
        if (vehicleCapability == null) {
            return false;
        }

        Class<?> vehicleCapabilityClass = Class.forName("com.elfmcys.yesstevemodel.capability.VehicleModelCapability");
        Method setModel = vehicleCapabilityClass.getMethod("setModel", String.class, Object2FloatOpenHashMap.class);
        setModel.invoke(vehicleCapability, modelId, new Object2FloatOpenHashMap<String>());

        Class<?> packetClass = Class.forName("com.elfmcys.yesstevemodel.network.message.S2CSyncVehicleModelPacket");
        Constructor<?> packetCtor = packetClass.getConstructor(int.class, vehicleCapabilityClass);
        Object packet = packetCtor.newInstance(entity.m_19879_(), vehicleCapability);

        Class<?> networkHandlerClass = Class.forName("com.elfmcys.yesstevemodel.network.NetworkHandler");
        Method sendToTrackingEntity = networkHandlerClass.getMethod("sendToTrackingEntity", Object.class, Entity.class);
        sendToTrackingEntity.invoke(null, packet, entity);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean applyStandardVehicleModel(Entity entity, String modelId) throws ReflectiveOperationException {
        Class<?> providerClass = Class.forName("com.elfmcys.yesstevemodel.OO0O00oO0OOO00oOO0OoO0OO");
        Capability<?> capability = (Capability<?>) providerClass.getField("Oo0Oo0o00O00Oo0OOoOOoooo").get(null);
        Object vehicleCapability = resolveCapability(entity, capability);
        if (vehicleCapability == null) {
            return false;
        }

        Class<?> vehicleCapabilityClass = Class.forName("com.elfmcys.yesstevemodel.oOOOooO00oo0oOooooOO0Oo0");
        Method setModel = vehicleCapabilityClass.getMethod("Oo0Oo0o00O00Oo0OOoOOoooo", String.class, Object2FloatOpenHashMap.class);
        setModel.invoke(vehicleCapability, modelId, new Object2FloatOpenHashMap<String>());

        Class<?> packetClass = Class.forName("com.elfmcys.yesstevemodel.o00o00Oo0oooo00o0oo000o0");
        Constructor<?> packetCtor = packetClass.getConstructor(int.class, vehicleCapabilityClass);
        Object packet = packetCtor.newInstance(entity.m_19879_(), vehicleCapability);

        Class<?> networkHandlerClass = Class.forName("com.elfmcys.yesstevemodel.OO00OoOOOOooO0ooOoOoOooO");
        Method sendToTrackingEntity = networkHandlerClass.getMethod("Oo0Oo0o00O00Oo0OOoOOoooo", Object.class, Entity.class);
        sendToTrackingEntity.invoke(null, packet, entity);
        return true;
    }

    /**
     * Both flavors return an object exposing isPresent and get, called by name. It returns null
     * for UNKNOWN, for a null result, or when isPresent is false.
     */
    private static Object getModelAssembly(String modelId) throws ReflectiveOperationException {
        Object optional = switch (getRuntimeFlavor()) {
            case OPEN -> invokeStaticMethod(
                "com.elfmcys.yesstevemodel.client.ClientModelManager",
                "getModelContext",
                new Class<?>[] { String.class },
                modelId
            );
            case STANDARD -> invokeStaticMethod(
                "com.elfmcys.yesstevemodel.o0OooO00ooo0OO000O0OoOoO",
                "Oo0Oo0o00O00Oo0OOoOOoooo",
                new Class<?>[] { String.class },
                modelId
            );
            case UNKNOWN -> null;
        };
        if (optional == null) {
            return null;
        }

        Method isPresent = optional.getClass().getMethod("isPresent");
        if (!((Boolean) isPresent.invoke(optional))) {
            return null;
        }

        Method get = optional.getClass().getMethod("get");
        return get.invoke(optional);
    }

    /**
     * Returns the assembly's vehicle map by calling the flavor's no-arg getter. It returns null
     * for UNKNOWN, and callers treat null as "no vehicle models".
     */
    private static Object getVehicleModels(Object assembly) throws ReflectiveOperationException {
        Method method = switch (getRuntimeFlavor()) {
            case OPEN -> assembly.getClass().getMethod("getVehicleModels");
            case STANDARD -> assembly.getClass().getMethod("OOOOo0O0oO0OOo0O0O0Oo0O0");
            case UNKNOWN -> null;
        };
        return method == null ? null : method.invoke(assembly);
    }

    @SuppressWarnings("unchecked")
    private static boolean ensureStandardVehicleAlias(String modelId, ResourceLocation entityTypeId)
        throws ReflectiveOperationException {
        Object assembly = getModelAssembly(modelId);
        if (assembly == null) {
            return false;
        }

        Map<ResourceLocation, Object> vehicleModels =
            (Map<ResourceLocation, Object>) getVehicleModels(assembly);
        if (vehicleModels == null) {
            return false;
        }
        if (vehicleModels.containsKey(entityTypeId)) {
            return true;
        }

        Object playerBundle = invokeInstanceNoArgMethod(assembly, "Oo0Oo0o00O00Oo0OOoOOoooo");
        Object modelResourceBundle = invokeInstanceNoArgMethod(assembly, "O00OOOooOoooOoo0o0o0oO0O");
        if (playerBundle == null || modelResourceBundle == null) {
            return false;
        }

        Object mainModel = invokeInstanceNoArgMethod(playerBundle, "Oo0Oo0o00O00Oo0OOoOOoooo");
        Object mainAnimations = invokeInstanceNoArgMethod(playerBundle, "O00OOOooOoooOoo0o0o0oO0O");
        Object animationEntries = invokeInstanceNoArgMethod(playerBundle, "oo0OoO00oOoo000O0000o0oo");
        Object defaultTexture = invokeInstanceNoArgMethod(playerBundle, "o0OOO0o0o0OOo000oO00o00O");
        if (mainModel == null || mainAnimations == null || animationEntries == null || defaultTexture == null) {
            return false;
        }

        Class<?> vehicleBundleClass = Class.forName("com.elfmcys.yesstevemodel.ooO0Oooo00ooo0oo00OOoooO");
        Class<?> geoModelClass = Class.forName("com.elfmcys.yesstevemodel.OOoOoooOOooO0o0000o0O0o0");
        Class<?> object2ReferenceMapClass = Class.forName("it.unimi.dsi.fastutil.objects.Object2ReferenceMap");
        Class<?> abstractTextureClass = Class.forName("net.minecraft.client.renderer.texture.AbstractTexture");
        Class<?> modelResourceBundleClass = Class.forName("com.elfmcys.yesstevemodel.OoO00O0oOo0000oo0OOO0oO0");
        // getConstructor needs these exact public parameter types. Any mismatch throws
        // NoSuchMethodException, which the public callers turn into false.
        Constructor<?> constructor = vehicleBundleClass.getConstructor(
            geoModelClass,
            object2ReferenceMapClass,
            object2ReferenceMapClass,
            abstractTextureClass,
            modelResourceBundleClass
        );
        Object vehicleBundle = constructor.newInstance(
            mainModel,
            mainAnimations,
            animationEntries,
            defaultTexture,
            modelResourceBundle
        );

        // First tries to insert into the map that was returned. If that map rejects writes with
        // UnsupportedOperationException, a HashMap copy plus the new entry is written back into
        // the assembly. Any other exception from put propagates.
        try {
            vehicleModels.put(entityTypeId, vehicleBundle);
        } catch (UnsupportedOperationException exception) {
            Map<ResourceLocation, Object> mutableMap = new HashMap<>(vehicleModels);
            mutableMap.put(entityTypeId, vehicleBundle);
            setStandardVehicleModels(assembly, mutableMap);
        }
        return true;
    }

    /**
     * getDeclaredField searches only the assembly's runtime class, not its superclasses.
     * setAccessible lets a non-public field be written.
     */
    private static void setStandardVehicleModels(Object assembly, Map<ResourceLocation, Object> vehicleModels)
        throws ReflectiveOperationException {
        java.lang.reflect.Field field = assembly.getClass().getDeclaredField("O00OOOooOoooOoo0o0o0oO0O");
        field.setAccessible(true);
        field.set(assembly, vehicleModels);
    }

    /**
     * orElse(null) turns an absent capability into null, which both apply helpers report as false.
     */
    private static Object resolveCapability(Entity entity, Capability<?> capability) {
        LazyOptional<?> optional = entity.getCapability(rawCapability(capability));
        return optional.orElse(null);
    }

    /**
     * Unlike hasClass, this Class.forName call initializes the class. getMethod finds public
     * methods, including inherited ones, and invoke with a null target requires the method to be
     * static.
     */
    private static Object invokeStaticNoArgMethod(String className, String methodName) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className);
        Method method = type.getMethod(methodName);
        return method.invoke(null);
    }

    /**
     * parameterTypes selects the exact overload, and args are passed through as the call's
     * arguments.
     */
    private static Object invokeStaticMethod(
        String className,
        String methodName,
        Class<?>[] parameterTypes,
        Object... args
    ) throws ReflectiveOperationException {
        Class<?> type = Class.forName(className);
        Method method = type.getMethod(methodName, parameterTypes);
        return method.invoke(null, args);
    }

    /**
     * Resolved on the target's runtime class, so only public no-arg methods are found.
     */
    private static Object invokeInstanceNoArgMethod(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }

    /**
     * OPEN and STANDARD each select one set of class and member names. UNKNOWN makes every
     * operation return its empty or false result.
     */
    private enum RuntimeFlavor {
        OPEN,
        STANDARD,
        UNKNOWN
    }
}
