// Stand-in for Minecraft's net.minecraft.world.level.Level: block states, block entities and entities kept in maps,
// with setBlock semantics (block entities, onRemove/onPlace, neighbour updates), redstone power, scheduled ticks,
// tickers, and recorded sounds, explosions and particles. VS's IShipObjectWorldProvider is implemented by ServerLevel
// and ClientLevel, not here: on Level the mod's `level instanceof IShipObjectWorldProvider p` would not compile.
package net.minecraft.world.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements LevelReader {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final ResourceKey<Level> dimension;
    protected long gameTime;

    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<BlockPos, Integer> redstonePower = new HashMap<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected final List<BlockEntity> pendingOnLoad = new ArrayList<>();

    /** What the level was asked to play, explode and show (read by runs and tests). */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<SpawnedParticles> particles = new ArrayList<>();

    public record PlayedSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record SpawnedParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
    public record ScheduledTick(BlockPos pos, Block block, long due) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    private static ResourceKey<Level> dimensionKey(String name) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(name));
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }

    @Override public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public MinecraftServer m_7654_() { return null; }
    /**
     * These limits are fixed for every dimension, while Minecraft reads them from the dimension
     * type, so the nether's 0 to 256 differs.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }
    @Override public boolean m_46749_(BlockPos pos) { return !m_151570_(pos); }
    /**
     * Every chunk counts as present, and m_46749_ accepts any in-height position, while Minecraft
     * checks that the chunk is loaded.
     */
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    // ---- blocks ----

    @Override public BlockState m_8055_(BlockPos pos) {
        // Unset positions read as air, even outside the height range, where Minecraft returns void
        // air.
        BlockState s = states.get(pos);
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * Sets a block. Flags: 1 neighbour updates, 2 send to clients, 16 no shape updates, 64 moved by a piston.
     * The old block's onRemove runs (server only) before the block entity is made or kept; onPlace runs after.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) states.remove(pos); else states.put(pos, state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.m_60753_(this, pos, state, moving);
        else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) m_46747_(pos);
        // Minecraft stops only if onRemove left another block, and then returns false; here any
        // other state stops it, returning true.
        if (m_8055_(pos) != state) return true; // replaced again by onRemove
        if (state.m_155947_() && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.m_58901_() && be.m_58903_().m_155262_(state)) {
                be.m_155250_(state);
            } else {
                BlockEntity created = eb.m_142194_(pos, state);
                if (created != null) m_151523_(created);
            }
        }
        if (!f_46443_ && (flags & 1024) == 0) state.m_60696_(this, pos, old, moving);
        if ((flags & 2) != 0 && (!f_46443_ || (flags & 4) == 0)) m_7260_(pos, old, state, flags);
        // No shape or comparator updates follow, whatever flag 16 and recursionLeft say, while
        // Minecraft runs both here.
        if ((flags & 1) != 0) m_46672_(pos, old.m_60734_());
        return true;
    }

    /**
     * This always leaves air, while Minecraft leaves the fluid's block, so a waterlogged block
     * becomes water.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0)); }

    /**
     * Breaks a block. With drop, the items named by the block's loot table (data/<ns>/loot_tables/blocks/<id>.json on
     * the class path; "minecraft:item" entries, one each, conditions and functions not evaluated) pop out.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
            new ResourceManager("data").m_213713_(new ResourceLocation(id.m_135827_(), "loot_tables/blocks/" + id.m_135815_() + ".json")).ifPresent(r -> {
                try (Reader in = new InputStreamReader(r.m_215507_(), StandardCharsets.UTF_8)) {
                    for (JsonElement pool : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("pools"))
                        for (JsonElement e : pool.getAsJsonObject().getAsJsonArray("entries"))
                            if (e.getAsJsonObject().get("type").getAsString().equals("minecraft:item"))
                                BuiltInRegistries.f_257033_.m_6612_(new ResourceLocation(e.getAsJsonObject().get("name").getAsString()))
                                        .ifPresent(item -> Block.m_49840_(this, pos, new ItemStack(item)));
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            });
        }
        // No break sound or particles are made, and air is set where Minecraft sets the fluid's
        // block.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Tells clients about a block change; the server level forwards it to its linked client level. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void m_151543_(BlockPos pos) {}

    // ---- block entities ----

    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.m_58901_() ? null : be;
    }

    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (!m_8055_(pos).m_155947_()) return;
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        pendingOnLoad.add(be);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    // ---- neighbours and redstone ----

    public void m_46672_(BlockPos pos, Block from) {
        // Directions go in enum order down, up, north, south, west, east; Minecraft notifies west,
        // east, down, up, north, south.
        for (Direction d : Direction.values()) m_46586_(pos.m_121945_(d), from, pos);
    }

    public void m_46586_(BlockPos pos, Block from, BlockPos fromPos) {
        if (f_46443_) return;
        m_8055_(pos).m_60690_(this, pos, from, fromPos, false);
    }

    /** Makes pos a redstone power source of this strength (0 removes it) and updates its neighbours. */
    public void setRedstonePower(BlockPos pos, int power) {
        if (power > 0) redstonePower.put(pos, Math.min(15, power)); else redstonePower.remove(pos);
        m_46672_(pos, m_8055_(pos).m_60734_());
    }

    /**
     * Reads only the power map; Minecraft asks the block state at pos for its signal in that
     * direction.
     */
    public int m_277086_(BlockPos pos, Direction from) { return redstonePower.getOrDefault(pos, 0); }

    public int m_46755_(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_277086_(pos.m_121945_(d), d));
        return best;
    }

    public boolean m_276867_(BlockPos pos) { return m_46755_(pos) > 0; }

    // ---- scheduled ticks and ticking ----

    public void m_186460_(BlockPos pos, Block block, int delay) {
        // Each call adds an entry, so a repeat schedules a second tick, while Minecraft keeps one
        // pending tick per position and block.
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + Math.max(1, delay)));
    }

    public List<ScheduledTick> scheduledTicks() { return Collections.unmodifiableList(scheduledTicks); }

    /**
     * One game tick: due scheduled block ticks (server), entity ticks, then block entity tickers. Block entities added
     * since the last tick get Forge's onLoad just before the tickers run (Forge defers it the same way).
     */
    public void tick() {
        gameTime++;
        if (this instanceof ServerLevel server) {
            List<ScheduledTick> due = new ArrayList<>();
            for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
                ScheduledTick t = it.next();
                if (t.due() <= gameTime) { due.add(t); it.remove(); }
            }
            for (ScheduledTick t : due) {
                BlockState s = m_8055_(t.pos());
                if (s.m_60713_(t.block())) s.m_222963_(server, t.pos(), f_46441_);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
        List<BlockEntity> fresh = new ArrayList<>(pendingOnLoad);
        pendingOnLoad.clear();
        for (BlockEntity be : fresh) if (!be.m_58901_()) be.onLoad();
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockState s = m_8055_(be.m_58899_());
            if (s.m_60734_() instanceof EntityBlock eb) tickOne(eb, s, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock eb, BlockState s, T be) {
        BlockEntityTicker<T> ticker = eb.m_142354_(this, s, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), s, be);
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return Collections.unmodifiableList(entities); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- recorded effects ----

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is recorded whatever the player is; Minecraft's server sends it to everyone
        // nearby except that player.
        playedSounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // Only NONE keeps blocks; Minecraft also gives KEEP for MOB without mobGriefing and picks
        // decay from game rules.
        Explosion e = new Explosion(this, source, x, y, z, radius, fire,
                interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        e.m_46061_();
        e.m_46075_(true);
        return e;
    }
}
