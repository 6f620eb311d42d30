// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: inventory, hands, abilities, cooldowns, open menu,
// messages (recorded in displayedMessages) and the player's use / use-on / interact actions.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;

public class Player extends LivingEntity {
    /** Stub machinery: the player entity type (0.6 x 1.8), registered as minecraft:player. */
    public static final EntityType<Player> TYPE = BuiltInRegistries.f_256780_.register(new ResourceLocation("player"),
            EntityType.Builder.<Player>m_20704_((t, l) -> new Player(l, "Player"), MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player"));

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean shiftKeyDown;
    /** containerMenu: the open menu, null when none is open */
    public AbstractContainerMenu f_36096_;
    /** inventoryMenu: the player's own inventory slots (shift-click puts wearables on) */
    public final InventoryMenu f_36095_;
    /** Stub machinery: every displayClientMessage / sendSystemMessage, in order. */
    public final List<Component> displayedMessages = new ArrayList<>();

    public Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
        this.f_36095_ = new InventoryMenu(inventory);
    }

    @Override
    public String m_6302_() { return name; }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    /**
     * Eye height follows the shift key here, whereas the game takes it from the current pose.
     */
    @Override
    public float m_20192_() { return shiftKeyDown ? 1.27F : 1.62F; }

    /** getInventory, getAbilities, getCooldowns */
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    /** isCreative, isSpectator */
    public boolean m_7500_() { return abilities.f_35937_; }

    /** isShiftKeyDown, setShiftKeyDown, isSecondaryUseActive */
    @Override
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    public boolean m_36341_() { return shiftKeyDown; }

    @Override
    public boolean m_6047_() { return shiftKeyDown || super.m_6047_(); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** displayClientMessage (overlay = action bar) */
    public void m_5661_(Component message, boolean overlay) {
        displayedMessages.add(message);
    }

    @Override
    public void m_213846_(Component message) {
        displayedMessages.add(message);
    }

    /** drop: throws the stack as an item entity in front of the eyes */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        Vec3 eye = m_146892_();
        // includeThrower is ignored here, and the entity gets neither the pickup delay nor the
        // throw motion the game gives it.
        ItemEntity e = new ItemEntity(m_9236_(), eye.f_82479_, eye.f_82480_ - 0.3, eye.f_82481_, stack);
        m_9236_().m_7967_(e);
        return e;
    }

    /** closeContainer */
    public void m_6915_() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        // The game sets containerMenu back to inventoryMenu at this point rather than to null.
        f_36096_ = null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
        inventory.m_36068_();
        if (!m_9236_().m_5776_() && f_36096_ != null && !f_36096_.m_6875_(this)) m_6915_();
    }

    /** interactOn: the target's own interact first, then the held item's interactLivingEntity. */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        InteractionResult r = target.m_6096_(this, hand);
        if (r.m_19077_()) return r;
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            ItemStack used = m_7500_() ? stack.m_41777_() : stack;
            InteractionResult ir = used.m_41647_(this, living, hand);
            if (ir.m_19077_()) {
                if (stack.m_41619_() && !m_7500_()) m_21008_(hand, ItemStack.f_41583_);
                return ir;
            }
        }
        return InteractionResult.PASS;
    }

    /** Stub machinery: right-click with the item in hand (cooldown check, Item.use, hand updated with the result). */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || cooldowns.m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(m_9236_(), this, hand);
        ItemStack result = holder.m_19095_();
        // The game's server-side use also resets a creative player's resulting stack to its
        // earlier count and damage. This stub keeps whatever Item.use left.
        if (result != stack || result.m_41613_() != count) m_21008_(hand, result);
        if (m_21120_(hand).m_41619_()) m_21008_(hand, ItemStack.f_41583_);
        return holder.m_19089_();
    }

    /** Stub machinery: right-click on a block face: the block's use (unless sneaking with an item), then the item's useOn. */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        Level level = m_9236_();
        ItemStack stack = m_21120_(hand);
        Vec3 hit = new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5, pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);
        boolean bypass = m_36341_() && (!m_21205_().m_41619_() || !m_21206_().m_41619_());
        if (!bypass) {
            BlockState state = level.m_8055_(pos);
            InteractionResult r = state.m_60664_(level, this, hand, hitResult);
            if (r.m_19077_()) return r;
        }
        if (stack.m_41619_() || cooldowns.m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        ItemStack used = m_7500_() ? stack.m_41777_() : stack;
        InteractionResult r = used.m_41661_(new UseOnContext(this, hand, hitResult));
        if (stack.m_41619_()) m_21008_(hand, ItemStack.f_41583_);
        return r;
    }
}
