/*
 * Builds the set of animation controllers each crew capability gets from a YSM player model
 * bundle. A single static ProcessorPipeline is filled on the first buildControllers call by
 * registerControllers, and each register helper wraps a controller factory in a pipeline processor
 * under the "player" prefix. buildAll then turns the registered processors, the model bundle and
 * the resource bundle into a Consumer that, given a CrewYsmCapability, creates its controllers.
 * Slot, parallel and armor processors read animation data through the shared
 * CrewAnimationDataProvider, which forwards every request to the player model bundle.
 */
package cc.zenbevia.ottotaov.client.compat;

import com.elfmcys.yesstevemodel.client.animation.IAnimationPredicate;
import com.elfmcys.yesstevemodel.client.animation.StopAnimationPredicate;
import com.elfmcys.yesstevemodel.client.animation.condition.ConditionArmor;
import com.elfmcys.yesstevemodel.client.animation.predicate.ArmorPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.InteractionHandAnimationPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.ItemHoldAnimationPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.LivingMovementAnimationPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.MainHandHoldPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.NamedAnimationPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.OffHandHoldPredicate;
import com.elfmcys.yesstevemodel.client.animation.predicate.OffhandAttackAnimationPredicate;
import com.elfmcys.yesstevemodel.client.compat.gun.common.ItemUseAnimationPredicate;
import com.elfmcys.yesstevemodel.client.model.AnimationDataProvider;
import com.elfmcys.yesstevemodel.client.model.ModelResourceBundle;
import com.elfmcys.yesstevemodel.client.model.PlayerModelBundle;
import com.elfmcys.yesstevemodel.client.model.processor.ArmorSlotProcessor;
import com.elfmcys.yesstevemodel.client.model.processor.ControllerSlotBinder;
import com.elfmcys.yesstevemodel.client.model.processor.ModelProcessor;
import com.elfmcys.yesstevemodel.client.model.processor.ParallelProcessor;
import com.elfmcys.yesstevemodel.client.model.processor.ProcessorPipeline;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.Animation;
import com.elfmcys.yesstevemodel.geckolib3.core.builder.AnimationController;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.CompositeAnimationController;
import com.elfmcys.yesstevemodel.geckolib3.core.controller.IAnimationController;

import it.unimi.dsi.fastutil.objects.Object2ReferenceMap;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.world.entity.EquipmentSlot;

import org.apache.commons.lang3.function.TriFunction;

public final class CrewYsmAnimationController {

    private static final String PLAYER_PREFIX = "player";
    /**
     * Shared by every call; it stays empty until the first buildControllers call fills it, and
     * later calls find it non-empty and reuse the same processors.
     */
    private static final ProcessorPipeline<CrewYsmCapability, PlayerModelBundle> REGISTRY = new ProcessorPipeline<>();

    private CrewYsmAnimationController() {
    }

    /**
     * Returns a consumer rather than the controllers themselves;
     * CrewYsmCapability.registerAnimationControllers passes its animation bundle and expression
     * cache here and applies the result to itself at once.
     */
    public static Consumer<CrewYsmCapability> buildControllers(PlayerModelBundle modelBundle, ModelResourceBundle resourceBundle) {
        if (REGISTRY.isEmpty()) {
            registerControllers();
        }
        return REGISTRY.buildAll(modelBundle, resourceBundle);
    }

    /**
     * Registers processors in a fixed sequence: a parallel slot at each end, stop-only slot
     * controllers bracketing main, hold, swing and use, and fixed-name controllers in between.
     * Fixed-name controllers get their prefixed key from registerController, while slot, parallel
     * and armor factories receive their name from the processor that calls them.
     */
    private static void registerControllers() {
        registerParallelController("pre_parallel", (name, entity, animationName) -> parallelController(name, entity, animationName));
        // The float is the third CompositeAnimationController constructor argument: vehicle, main,
        // hold, use and passenger pass 0.1f, while fire, swing, stop, parallel and armor
        // controllers pass 0.0f.
        registerController("vehicle", (name, entity) -> controller(name, entity, 0.1f, new LivingMovementAnimationPredicate()));

        registerSlotController("pre_main", CrewYsmAnimationController::stopController);
        // The main slot uses the crew-specific predicate in CrewYsmCapability, which picks a
        // looping animation from the NPC's pose and movement.
        registerController("main", (name, entity) -> controller(name, entity, 0.1f, new CrewYsmCapability.CrewMainPredicate()));
        registerSlotController("post_main", CrewYsmAnimationController::stopController);

        registerSlotController("pre_hold", CrewYsmAnimationController::stopController);
        registerController("hold_offhand", (name, entity) -> controller(name, entity, 0.1f, new OffHandHoldPredicate()));
        registerController("hold_mainhand", (name, entity) -> controller(name, entity, 0.1f, new MainHandHoldPredicate()));
        registerSlotController("post_hold", CrewYsmAnimationController::stopController);

        registerController("fire", (name, entity) -> controller(name, entity, 0.0f, new ItemUseAnimationPredicate()));

        registerSlotController("pre_swing", CrewYsmAnimationController::stopController);
        registerController("swing", (name, entity) -> controller(name, entity, 0.0f, new ItemHoldAnimationPredicate()));
        registerSlotController("post_swing", CrewYsmAnimationController::stopController);

        registerSlotController("pre_use", CrewYsmAnimationController::stopController);
        registerController("use", (name, entity) -> controller(name, entity, 0.1f, new InteractionHandAnimationPredicate()));
        registerSlotController("post_use", CrewYsmAnimationController::stopController);

        registerController("passenger", (name, entity) -> controller(name, entity, 0.1f, new OffhandAttackAnimationPredicate()));

        registerParallelController("parallel", (name, entity, animationName) -> parallelController(name, entity, animationName, true));
        registerArmorController("armor", (name, entity, slot) -> controller(name, entity, 0.0f, new ArmorPredicate(slot)));
    }

    /**
     * Controllers built here always carry StopAnimationPredicate.INSTANCE and speed 0.0f; they
     * fill the pre_ and post_ slots around main, hold, swing and use.
     */
    private static IAnimationController<CrewYsmCapability> stopController(String name, CrewYsmCapability entity) {
        return controller(name, entity, 0.0f, StopAnimationPredicate.INSTANCE);
    }

    /**
     * Used for pre_parallel and passes allowExtra false; the parallel slot calls the four-argument
     * form with true instead.
     */
    private static IAnimationController<CrewYsmCapability> parallelController(String name, CrewYsmCapability entity, String animationName) {
        return parallelController(name, entity, animationName, false);
    }

    /**
     * A null animationName yields a controller with StopAnimationPredicate; any other name gets a
     * NamedAnimationPredicate, so "wave" gives new NamedAnimationPredicate("wave").
     */
    private static IAnimationController<CrewYsmCapability> parallelController(String name, CrewYsmCapability entity, String animationName, boolean allowExtra) {
        IAnimationPredicate<?> predicate = animationName != null
                ? new NamedAnimationPredicate(animationName)
                : StopAnimationPredicate.INSTANCE;
        return controller(name, entity, 0.0f, predicate, allowExtra);
    }

    /**
     * The predicate goes in as a raw IAnimationPredicate so predicates of any type parameter fit
     * the constructor, and cast then types the result for the crew capability.
     */
    private static IAnimationController<CrewYsmCapability> controller(String name, CrewYsmCapability entity, float speed, IAnimationPredicate<?> predicate) {
        return cast(new CompositeAnimationController(entity, name, speed, (IAnimationPredicate) predicate));
    }

    private static IAnimationController<CrewYsmCapability> controller(String name, CrewYsmCapability entity, float speed, IAnimationPredicate<?> predicate, boolean allowExtra) {
        return cast(new CompositeAnimationController(entity, name, speed, (IAnimationPredicate) predicate, allowExtra));
    }

    /**
     * The key is fixed at registration, so controllerName "main" becomes "player.main"; each time
     * the processor runs for a capability it calls the factory with that key and the entity and
     * hands the controller to the consumer.
     */
    private static ModelProcessor<CrewYsmCapability, PlayerModelBundle> registerController(String controllerName, BiFunction<String, CrewYsmCapability, IAnimationController<CrewYsmCapability>> factory) {
        String controllerKey = String.format("%s.%s", PLAYER_PREFIX, controllerName);
        return REGISTRY.register((modelBundle, resourceBundle) -> (entity, consumer) ->
                consumer.accept(factory.apply(controllerKey, entity)));
    }

    /**
     * Prefix and slot name go to ControllerSlotBinder separately, and animation data is read
     * through CrewAnimationDataProvider rather than taken from the caller.
     */
    private static ModelProcessor<CrewYsmCapability, PlayerModelBundle> registerSlotController(String slotName, BiFunction<String, CrewYsmCapability, IAnimationController<CrewYsmCapability>> factory) {
        return REGISTRY.register(new ControllerSlotBinder<>(
                PLAYER_PREFIX,
                slotName,
                CrewAnimationDataProvider.INSTANCE,
                factory));
    }

    /**
     * Both parallel registrations pass true as the third ParallelProcessor argument; the factory
     * receives an animation name that may be null, which parallelController turns into a stop
     * predicate.
     */
    private static ModelProcessor<CrewYsmCapability, PlayerModelBundle> registerParallelController(String slotName, TriFunction<String, CrewYsmCapability, String, IAnimationController<CrewYsmCapability>> factory) {
        return REGISTRY.register(new ParallelProcessor<>(
                PLAYER_PREFIX,
                slotName,
                true,
                CrewAnimationDataProvider.INSTANCE,
                factory));
    }

    /**
     * The factory receives the EquipmentSlot along with name and entity, and the armor
     * registration builds an ArmorPredicate for that slot.
     */
    private static ModelProcessor<CrewYsmCapability, PlayerModelBundle> registerArmorController(String category, TriFunction<String, CrewYsmCapability, EquipmentSlot, IAnimationController<CrewYsmCapability>> factory) {
        return REGISTRY.register(new ArmorSlotProcessor<>(
                PLAYER_PREFIX,
                category,
                CrewAnimationDataProvider.INSTANCE,
                factory));
    }

    /**
     * Unchecked: CompositeAnimationController is built from a raw predicate, so its generic type
     * is recovered here by cast alone.
     */
    @SuppressWarnings("unchecked")
    private static IAnimationController<CrewYsmCapability> cast(IAnimationController<?> controller) {
        return (IAnimationController<CrewYsmCapability>) controller;
    }

    /**
     * Stateless adapter whose methods ignore the resource bundle and read only from the player
     * model bundle: its animation entries, main animations and armor conditions.
     */
    private static final class CrewAnimationDataProvider implements AnimationDataProvider<PlayerModelBundle> {
        private static final CrewAnimationDataProvider INSTANCE = new CrewAnimationDataProvider();

        @Override
        public Object2ReferenceMap<String, AnimationController> getAnimationEntries(PlayerModelBundle modelBundle, ModelResourceBundle resourceBundle) {
            return modelBundle.getAnimationEntries();
        }

        @Override
        public Object2ReferenceMap<String, Animation> getAnimations(PlayerModelBundle modelBundle, ModelResourceBundle resourceBundle) {
            return modelBundle.getMainAnimations();
        }

        @Override
        public ConditionArmor getConditionArmor(PlayerModelBundle modelBundle, ModelResourceBundle resourceBundle) {
            return modelBundle.getConditionManager().getArmor();
        }
    }
}
