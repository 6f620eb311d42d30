/*
 * Checks that maids standing at the worker spots of TAOV crew stations do a crew member's job
 * there. Each test builds stations as Station blocks, whose block entity type creates the real
 * TAOV block entity, and sets them in the shared host level through place. place records every
 * position so that removeStations clears it after the test. The test then spawns maids and
 * BaseCrewNpc crew at the spots, advances the game with Play.tick and checks the stations'
 * figures. Canteens and hospitals need shipAround first so that their area counts as a ship, and
 * the four single-station tests first require that MixinAgent has transformed the class they
 * exercise.
 */
package cc.zenbevia.ottotaov;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.block.IBE;
import com.verr1.taov.blocks.cannon_control.auto_player_cannon.AutoPlayerCannonControllerBlockEntity;
import com.verr1.taov.blocks.cannon_control.player_cannon_control.PlayerCannonControllerKineticPortalBlockEntity;
import com.verr1.taov.blocks.naval_canteen.NavalCanteenBlockEntity;
import com.verr1.taov.blocks.schematic_cannon.SchematicCannonBlockEntity;
import com.verr1.taov.blocks.ship_hospital.ShipHospitalBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import host.MixinAgent;
import host.OttoTaovHost;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistry;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.impl.ShipBlockBox;
import org.valkyrienskies.core.impl.SimpleShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

class MaidCrewTest {
    /**
     * One host and level serve every test, which is why stations must be removed after each one.
     */
    private static final OttoTaovHost host = Play.host();
    private static final EntityType<?> MAID = maidType();
    /**
     * Each Station gets its own BlockEntityType, so the block entity read back at a placed
     * position is the class named here.
     */
    private static final Station<AutoPlayerCannonControllerBlockEntity> CANNON = new Station<>(AutoPlayerCannonControllerBlockEntity.class, AutoPlayerCannonControllerBlockEntity::new);
    private static final Station<PlayerCannonControllerKineticPortalBlockEntity> PORTAL = new Station<>(PlayerCannonControllerKineticPortalBlockEntity.class, PlayerCannonControllerKineticPortalBlockEntity::new);
    private static final Station<NavalCanteenBlockEntity> CANTEEN = new Station<>(NavalCanteenBlockEntity.class, NavalCanteenBlockEntity::new);
    private static final Station<SchematicCannonBlockEntity> SCHEMATIC = new Station<>(SchematicCannonBlockEntity.class, SchematicCannonBlockEntity::new);
    private static final Station<ShipHospitalBlockEntity> HOSPITAL = new Station<>(ShipHospitalBlockEntity.class, ShipHospitalBlockEntity::new);
    private static final Station<Crate> CRATE = new Station<>(Crate.class, Crate::new);
    private static final Block SEAT = new SeatBlock(BlockBehaviour.Properties.m_284310_());
    /**
     * An edible item, so the canteen can take it from a crate as food.
     */
    private static final Item BREAD = new Item(new Item.Properties().edible());
    /**
     * Ship ids for shipAround start here and grow by one per ship, so the ships of different tests
     * never share an id.
     */
    private static long nextShip = 21_000_000;

    /** Touhou Little Maid's maid entity type, registered under touhou_little_maid:maid unless something did already. */
    private static EntityType<?> maidType() {
        // The entity is a plain LivingEntity of category CREATURE under this id.
        ResourceLocation id = new ResourceLocation("touhou_little_maid", "maid");
        ForgeRegistry<EntityType<?>> types = ForgeRegistry.named("entity_type");
        // Registers the type only when the id is absent, so a registry that already holds it keeps
        // its entry. getValue then returns whichever type is registered.
        if (!types.containsKey(id))
            types.register(id, EntityType.Builder.<LivingEntity>m_20704_(LivingEntity::new, MobCategory.CREATURE).m_20712_(id.toString()));
        return types.getValue(id);
    }

    /**
     * Matches the constructors of the TAOV block entities and Crate, so a constructor reference
     * can be passed to Station.
     */
    interface Factory<T extends BlockEntity> {
        T make(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }

    /** Stands in for the TAOV block of a crew station (Create IBE): the game builds and ticks its block entity. */
    private static final class Station<T extends BlockEntity> extends Block implements IBE<T> {
        private final Class<T> type;
        private BlockEntityType<T> beType;

        Station(Class<T> type, Factory<T> factory) {
            super(BlockBehaviour.Properties.m_284310_());
            this.type = type;
            // The lambda reads beType only when the type builds an entity, which happens after
            // this assignment has finished. For that reason beType cannot be final: a final field
            // could not be named in the lambda before it is assigned.
            beType = new BlockEntityType<>((pos, state) -> factory.make(beType, pos, state), Set.of(this), null);
        }

        @Override public Class<T> getBlockEntityClass() { return type; }
        @Override public BlockEntityType<T> getBlockEntityType() { return beType; }
    }

    /** An inventory block beside the canteen: its stacks, extractable through ITEM_HANDLER. */
    private static final class Crate extends BlockEntity implements IItemHandler {
        final List<ItemStack> items = new ArrayList<>();

        Crate(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

        /**
         * Hands out the crate itself as the item handler on every side. Other capabilities go to
         * the BlockEntity default.
         */
        @Override public <C> LazyOptional<C> getCapability(Capability<C> cap, Direction side) {
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> this).cast() : super.getCapability(cap, side);
        }
        @Override public int getSlots() { return items.size(); }
        @Override public ItemStack getStackInSlot(int slot) { return items.get(slot); }
        /**
         * Inserting always returns the whole stack, so nothing can be put into a crate.
         */
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack s = items.get(slot);
            // A simulated extraction returns a copy of at most the stack's count. A real one takes
            // from the stored stack itself, which is how the canteen test sees 5 bread drop to 4
            // after one meal.
            return simulate ? s.m_255036_(Math.min(amount, s.m_41613_())) : s.m_41620_(amount);
        }
        @Override public int getSlotLimit(int slot) { return 64; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return false; }
    }

    /** Stations placed by the running test; removed after it, so they stop working in the shared level. */
    private static final List<BlockPos> placed = new ArrayList<>();

    @AfterEach
    void removeStations() {
        // Resets each recorded position to the default state of Blocks.f_50016_. Without this, a
        // station from an earlier test would keep ticking and change later results.
        for (BlockPos pos : placed) host.level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        placed.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> T place(Station<T> station, BlockPos pos) {
        // The position is recorded before the block is set, so it is cleared even if the test
        // fails later.
        placed.add(pos);
        host.level.m_46597_(pos, station.m_49966_());
        // The cast holds because the station's block entity type only builds T.
        return (T) host.level.m_7702_(pos);
    }

    private static LivingEntity maid(BlockPos pos) {
        LivingEntity maid = (LivingEntity) MAID.m_20615_(host.level);
        // Centres the entity on the block, so it stands exactly at the worker spot it is given.
        maid.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        host.level.m_7967_(maid);
        return maid;
    }

    private static BaseCrewNpc crew(BlockPos pos, CrewProfession profession, int level) {
        BaseCrewNpc crew = new BaseCrewNpc(host.level, profession, level);
        crew.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        host.level.m_7967_(crew);
        return crew;
    }

    /** A ship whose shipyard is the area around origin, placed unmoved at the same world spot, so the area is "on a ship". */
    private static void shipAround(BlockPos origin) {
        int x = origin.m_123341_(), z = origin.m_123343_();
        // The shipyard box spans 16 blocks each way from the origin and heights 48 to 80, and the
        // ship sits at (x, 64, z). The world position and the shipyard therefore overlap, and
        // blocks and crew in that area count as on the ship.
        VSGameUtilsKt.getShipObjectWorld(host.level).addShip(new SimpleShip(nextShip++,
                new ShipBlockBox(x - 16, 48, z - 16, x + 16, 80, z + 16), new Vector3d(x, 64, z), 1000));
    }

    /** A running auto cannon controller above a kinetic portal drawing stress * 16 rpm. */
    private static AutoPlayerCannonControllerBlockEntity cannon(BlockPos origin, float stress, BlockPos... spots) {
        PlayerCannonControllerKineticPortalBlockEntity portal = place(PORTAL, origin);
        portal.setStressImpact(stress);
        new KineticNetwork(16, 1_000_000).add(portal);
        // The controller sits one block above its portal.
        AutoPlayerCannonControllerBlockEntity cannon = place(CANNON, origin.m_7918_(0, 1, 0));
        cannon.setRunning(true);
        // Every spot given becomes a worker spot of the cannon, in the order passed.
        cannon.workerPos.addAll(List.of(spots));
        return cannon;
    }

    private static Crate crateWithBread(BlockPos pos, int count) {
        Crate crate = place(CRATE, pos);
        // One stack in slot 0, so a test can read the remaining count with items.get(0).
        crate.items.add(new ItemStack(BREAD, count));
        return crate;
    }

    private static Map<BlockPos, BlockState> stoneColumn(BlockPos base, int height) {
        Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        // The LinkedHashMap keeps the blocks from the base upward, the order in which the tests
        // expect repair to place them.
        for (int i = 0; i < height; i++) blocks.put(base.m_7918_(0, i, 0), Blocks.f_50069_.m_49966_());
        return blocks;
    }

    @Test
    void aMaidAtTheGunnerSpotAimsTheAutoCannon() {
        // Without the transformation the cannon would ignore maids and the figures below could not
        // be met.
        assertTrue(MixinAgent.transformed.contains(AutoPlayerCannonControllerBlockEntity.class.getName()));
        BlockPos origin = Play.area();
        BlockPos spot = origin.m_7918_(2, 1, 0);
        AutoPlayerCannonControllerBlockEntity cannon = cannon(origin, 512, spot);
        maid(spot);
        Play.tick(1);
        // The shoot range equals the stress of 512 set on the portal.
        assertEquals(512, cannon.getShootRange());
        // 512 * 16 = 8192, which divided by 56 gives 146.3 and then by 2 gives 73.1, truncated to
        // 73.
        assertEquals(73, cannon.getRotationSpeed());  // 512 * 16 / 56 / 2
        assertEquals(1.8, cannon.getAccuracy(), 1e-9);
        // With no gunner bonus, 1.2 * 2.5 * 8 = 24.
        assertEquals(1.2 * 2.5 * 8, cannon.getReloadTime(), 1e-9);

        // too little power: the turret stops, maid or not
        PlayerCannonControllerKineticPortalBlockEntity portal = (PlayerCannonControllerKineticPortalBlockEntity) host.level.m_7702_(origin);
        // One below the 512 that the running figures above were measured at.
        portal.setStressImpact(511);
        Play.tick(201);
        assertEquals(0, cannon.getRotationSpeed());
    }

    @Test
    void aMaidAtTheChiefSpotFeedsTheHungryCrewOfTheShip() {
        assertTrue(MixinAgent.transformed.contains(NavalCanteenBlockEntity.class.getName()));
        BlockPos origin = Play.area();
        shipAround(origin);
        NavalCanteenBlockEntity canteen = place(CANTEEN, origin);
        Crate crate = crateWithBread(origin.m_7918_(1, 0, 0), 5);
        BlockPos spot = origin.m_7918_(0, 0, 2);
        canteen.workerPos.add(spot);
        maid(spot);
        BaseCrewNpc hungry = crew(origin.m_7918_(6, 0, 6), CrewProfession.SAILOR, 10);
        // Below the threshold at which crew ask for food, while 85 is above it, so only this
        // sailor eats.
        hungry.crewProperties.saturation = 10;
        BaseCrewNpc fed = crew(origin.m_7918_(-6, 0, 6), CrewProfession.SAILOR, 10);
        fed.crewProperties.saturation = 85;

        Play.tick(1);
        assertEquals(1, hungry.mealsEaten);
        // 100 * 0.005 = 0.5, so one meal gives 20 * 1.5 = 40 and raises 10 to 40.
        assertEquals(40, hungry.crewProperties.saturation, 1e-9);  // 20 * (1 + 100 * 0.005)
        assertEquals(0, fed.mealsEaten);
        assertEquals(4, crate.items.get(0).m_41613_());
        // 2 * 250 / 1 = 500 ticks, so a second meal is still refused at the end of these 500 ticks
        // and comes on the next one.
        Play.tick(500);  // cooldown: 2 crew * 250 / 1 chief
        assertEquals(1, hungry.mealsEaten);
        // The first tick after the cooldown serves the next meal.
        Play.tick(1);
        assertEquals(2, hungry.mealsEaten);
    }

    @Test
    void aMaidAtTheMechanicSpotRepairsBlockByBlockAndLeavingEndsTheRoutine() {
        assertTrue(MixinAgent.transformed.contains(SchematicCannonBlockEntity.class.getName()));
        BlockPos origin = Play.area();
        SchematicCannonBlockEntity schematic = place(SCHEMATIC, origin);
        BlockPos spot = origin.m_7918_(2, 0, 0);
        schematic.workerPos.add(spot);
        LivingEntity maid = maid(spot);
        BlockPos column = origin.m_7918_(0, 0, 5);
        // The column's map is ordered bottom to top, so the first block is set at column and the
        // second at column + 1.
        schematic.startRepair(stoneColumn(column, 4));
        // Remembers how many sounds were played so far, so the sound of the first launch can be
        // found at this index.
        int sounds = host.level.playedSounds.size();

        Play.tick(1);
        assertSame(Blocks.f_50069_, host.level.m_8055_(column).m_60734_());
        assertTrue(host.level.m_8055_(column.m_7918_(0, 1, 0)).m_60795_());
        assertEquals(AllSoundEvents.SCHEMATICANNON_LAUNCH_BLOCK.getMainEvent(), host.level.playedSounds.get(sounds).sound());
        // max((125 - 100) * 1.1, 30) = max(27.5, 30) = 30, so the second block is still missing
        // after 30 ticks and appears on the 31st.
        Play.tick(30);  // cooldown max((125 - 100) * 1.1, 30)
        assertTrue(host.level.m_8055_(column.m_7918_(0, 1, 0)).m_60795_());
        Play.tick(1);
        assertSame(Blocks.f_50069_, host.level.m_8055_(column.m_7918_(0, 1, 0)).m_60734_());

        // With the only worker gone, the routine must end rather than wait, and the third block is
        // never placed.
        maid.m_146870_();
        Play.tick(31);
        assertFalse(schematic.hasRoutine());
        assertTrue(host.level.m_8055_(column.m_7918_(0, 2, 0)).m_60795_());
    }

    @Test
    void aMaidAtTheDoctorSpotSendsHurtCrewToBedAndHealsSleepersBackToTheirSeats() {
        assertTrue(MixinAgent.transformed.contains(ShipHospitalBlockEntity.class.getName()));
        BlockPos origin = Play.area();
        shipAround(origin);
        ShipHospitalBlockEntity hospital = place(HOSPITAL, origin);
        BlockPos spot = origin.m_7918_(2, 0, 0);
        hospital.workerPos.add(spot);
        maid(spot);
        BaseCrewNpc sleeper = hurtCrew(origin.m_7918_(4, 0, 0), origin.m_7918_(8, 0, 0), 10);
        // Asleep at 10 health, this crew member should be healed and sent back to work. The one at
        // 5 is awake and should be put to bed instead.
        sleeper.sleepOnBed(host.level, sleeper.bedPos);
        BaseCrewNpc hurt = hurtCrew(origin.m_7918_(4, 0, 4), origin.m_7918_(8, 0, 4), 5);

        Play.tick(1);
        // 100 * 0.008 * 10 = 8, so health rises from 10 to 18 in one tick.
        assertEquals(18, sleeper.m_21223_(), 1e-6);  // 10 + 100 * 0.008 * 10
        assertNotEquals(Pose.SLEEPING, sleeper.m_20089_());
        assertTrue(sleeper.isWorking);
        // Back at work means riding a SeatEntity at the seat given as its work spot.
        assertInstanceOf(SeatEntity.class, sleeper.m_20202_());
        assertEquals(Pose.SLEEPING, hurt.m_20089_());
        assertFalse(hurt.isWorking);
        // Sent to bed this tick, it is not yet healed.
        assertEquals(5, hurt.m_21223_(), 1e-6);
    }

    /** A working sailor with a bed (a block) and a seat at its work spot, at this health. */
    private static BaseCrewNpc hurtCrew(BlockPos bed, BlockPos seat, float health) {
        // The bed position only needs some block. Stone (Blocks.f_50069_) is used here.
        host.level.m_46597_(bed, Blocks.f_50069_.m_49966_());
        host.level.m_46597_(seat, SEAT.m_49966_());
        // The crew member spawns one block west of its seat.
        BaseCrewNpc crew = crew(seat.m_7918_(-1, 0, 0), CrewProfession.SAILOR, 30);
        crew.bedPos = bed;
        crew.workPos = seat;
        crew.isWorking = true;
        crew.m_21153_(health);
        return crew;
    }

    @Test
    void atMostFourGunnersTwoChiefsFiveMechanicsAndTwoDoctorsWorkAndCrewAtASpotShutsOutAMaid() {
        BlockPos origin = Play.area();
        shipAround(origin);
        // gunners: the maid behind a sailor does not count; 3 maids and a level-50 gunner do; the 6th spot is not reached
        List<BlockPos> spots = new ArrayList<>();
        // Six spots two blocks apart along x, one block above the origin, on top of the portal's
        // level.
        for (int i = 0; i < 6; i++) spots.add(origin.m_7918_(2 + 2 * i, 1, 0));
        AutoPlayerCannonControllerBlockEntity cannon = cannon(origin, 512, spots.toArray(BlockPos[]::new));
        // Ten link positions reduce the rotation speed checked below.
        for (int i = 0; i < 10; i++) cannon.getLinks().positions.add(origin.m_7918_(i, 10, 0));
        // The sailor shares spot 0 with a maid, so that spot counts as manned by crew and its maid
        // does not work.
        crew(spots.get(0), CrewProfession.SAILOR, 100);
        for (int i = 0; i < 4; i++) maid(spots.get(i));
        BaseCrewNpc gunner = crew(spots.get(4), CrewProfession.GUNNER, 50);
        BaseCrewNpc spare = crew(spots.get(5), CrewProfession.GUNNER, 100);

        // chiefs: a maid and a level-40 chief; the third is not reached
        NavalCanteenBlockEntity canteen = place(CANTEEN, origin.m_7918_(0, 0, 6));
        crateWithBread(origin.m_7918_(-1, 0, 6), 5);
        BlockPos chiefs = origin.m_7918_(0, 0, 8);
        canteen.workerPos.addAll(List.of(chiefs, chiefs.m_7918_(2, 0, 0), chiefs.m_7918_(4, 0, 0)));
        maid(chiefs);
        BaseCrewNpc chief = crew(chiefs.m_7918_(2, 0, 0), CrewProfession.CHIEF, 40);
        BaseCrewNpc spareChief = crew(chiefs.m_7918_(4, 0, 0), CrewProfession.CHIEF, 40);
        BaseCrewNpc hungry = crew(origin.m_7918_(-8, 0, -8), CrewProfession.SAILOR, 1);
        // Zero saturation makes this sailor hungry, so the chiefs' meal shows in its saturation.
        hungry.crewProperties.saturation = 0;

        // mechanics: six maids, five work
        SchematicCannonBlockEntity schematic = place(SCHEMATIC, origin.m_7918_(0, 0, -6));
        for (int i = 0; i < 6; i++) {
            BlockPos spot = origin.m_7918_(-2 - 2 * i, 0, -6);
            schematic.workerPos.add(spot);
            maid(spot);
        }
        BlockPos column = origin.m_7918_(0, 10, -10);
        // Seven blocks, so five workers placing one each in a tick leave the sixth and seventh
        // missing.
        schematic.startRepair(stoneColumn(column, 7));

        // doctors (on a ship of their own): two maids; the doctor at the third spot is not reached
        shipAround(origin.m_7918_(48, 0, 0));
        ShipHospitalBlockEntity hospital = place(HOSPITAL, origin.m_7918_(48, 0, 0));
        BlockPos doctors = origin.m_7918_(50, 0, 0);
        hospital.workerPos.addAll(List.of(doctors, doctors.m_7918_(2, 0, 0), doctors.m_7918_(4, 0, 0)));
        maid(doctors);
        maid(doctors.m_7918_(2, 0, 0));
        BaseCrewNpc doctor = crew(doctors.m_7918_(4, 0, 0), CrewProfession.DOCTOR, 80);

        Play.tick(1);
        // 3.5 * 9.2 / 10 = 3.22, so the expected accuracy is 1.8 + 4.6 - 3.22 = 3.18.
        assertEquals(1.8 + 4.6 - 3.5 * 9.2 / 10, cannon.getAccuracy(), 1e-9);
        // 1 - 3.5 * 2 / 10 = 0.3, so (1.2 + 0.3) * 2.5 * 8 = 30.
        assertEquals((1.2 + 1 - 3.5 * 2 / 10) * 2.5 * 8, cannon.getReloadTime(), 1e-9);
        // The 146.3 from 8192 / 56, split over the 10 links, truncates to 14.
        assertEquals(14, cannon.getRotationSpeed());  // 512 * 16 / 56 / 10 links
        assertTrue(gunner.isWorking);
        assertFalse(spare.isWorking);

        assertTrue(chief.isWorking);
        assertFalse(spareChief.isWorking);
        // In Java 140 / 2 is 70, and 70 * 0.005 = 0.35, so the meal gives 20 * 1.35 = 27.
        assertEquals(20 * (1 + 140 / 2 * 0.005), hungry.crewProperties.saturation, 1e-9);

        for (int i = 0; i < 5; i++) assertSame(Blocks.f_50069_, host.level.m_8055_(column.m_7918_(0, i, 0)).m_60734_());
        // The sixth block of the column, at index 5, is still missing after one tick.
        assertTrue(host.level.m_8055_(column.m_7918_(0, 5, 0)).m_60795_());

        assertFalse(doctor.isWorking);
    }

    @Test
    void withoutTouhouLittleMaidTheTaovRoutinesRunUnchangedAndIgnoreMaids() {
        BlockPos origin = Play.area();
        shipAround(origin);
        BlockPos gunnerSpot = origin.m_7918_(2, 1, 0), maidSpot = origin.m_7918_(4, 1, 0);
        AutoPlayerCannonControllerBlockEntity crewed = cannon(origin, 512, gunnerSpot);
        crew(gunnerSpot, CrewProfession.GUNNER, 100);
        // This cannon has only a maid at its spot, so with maids ignored it has no gunner at all.
        AutoPlayerCannonControllerBlockEntity maidOnly = cannon(origin.m_7918_(8, 0, 0), 512, origin.m_7918_(10, 1, 0));
        maid(origin.m_7918_(10, 1, 0));

        NavalCanteenBlockEntity canteen = place(CANTEEN, origin.m_7918_(0, 0, 6));
        crateWithBread(origin.m_7918_(-1, 0, 6), 5);
        canteen.workerPos.add(origin.m_7918_(0, 0, 8));
        maid(origin.m_7918_(0, 0, 8));
        BaseCrewNpc hungry = crew(origin.m_7918_(-8, 0, -8), CrewProfession.SAILOR, 1);
        hungry.crewProperties.saturation = 0;

        SchematicCannonBlockEntity schematic = place(SCHEMATIC, origin.m_7918_(0, 0, -6));
        schematic.workerPos.add(origin.m_7918_(-2, 0, -6));
        maid(origin.m_7918_(-2, 0, -6));
        BlockPos column = origin.m_7918_(0, 10, -10);
        schematic.startRepair(stoneColumn(column, 2));

        ShipHospitalBlockEntity hospital = place(HOSPITAL, origin.m_7918_(0, 0, 12));
        hospital.workerPos.add(origin.m_7918_(2, 0, 12));
        maid(origin.m_7918_(2, 0, 12));
        BaseCrewNpc hurt = hurtCrew(origin.m_7918_(4, 0, 14), origin.m_7918_(8, 0, 14), 5);

        // Only the single tick runs with the mod off. The finally block turns it back on even if
        // the tick throws, so later tests still see it loaded.
        ModList.get().setLoaded("touhou_little_maid", false);
        try {
            Play.tick(1);
        } finally {
            ModList.get().setLoaded("touhou_little_maid", true);
        }
        // The crewed cannon keeps the 73 of the first test.
        assertEquals(73, crewed.getRotationSpeed());
        assertEquals(0, maidOnly.getRotationSpeed());
        assertEquals(0, hungry.mealsEaten);
        // The routine ends because its only worker is a maid, and the column's first block is
        // never placed.
        assertFalse(schematic.hasRoutine());
        assertTrue(host.level.m_8055_(column).m_60795_());
        assertNotEquals(Pose.SLEEPING, hurt.m_20089_());
    }
}
