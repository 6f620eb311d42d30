// Stand-in for TAOV's NavalCanteenBlockEntity: chiefs at its work spots feed hungry crew on the same ship from an
// adjacent inventory; scheduleFeed is the routine (run by a VariableTicker every server tick).
package com.verr1.taov.blocks.naval_canteen;

import com.simibubi.create.foundation.item.ItemHelper;
import com.verr1.taov.blocks.CrewStationBlockEntity;
import com.verr1.taov.entities.npcs.crew.BaseCrewNpc;
import com.verr1.taov.entities.npcs.crew.CrewProfession;
import com.verr1.taov.util.VariableTicker;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.valkyrienskies.core.impl.ShipBox;

public class NavalCanteenBlockEntity extends CrewStationBlockEntity {
    public NavalCanteenBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected void runRoutine(VariableTicker.TickCallback callback) {
        scheduleFeed(callback);
    }

    public Optional<IItemHandler> getAdjacentInventory() {
        for (Direction d : Direction.values()) {
            BlockEntity be = f_58857_.m_7702_(m_58899_().m_121945_(d));
            if (be == null) continue;
            IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.m_122424_()).orElse(null);
            if (handler != null) return Optional.of(handler);
        }
        return Optional.empty();
    }

    public void scheduleFeed(VariableTicker.TickCallback callback) {
        callback.setCooldownTicks(300);
        if (!isOnShip()) return;
        int[] claimed = claimWorkers(CrewProfession.CHIEF, 2);
        int workers = claimed[0], levels = claimed[1];
        ShipBox box = aabb();
        Optional<IItemHandler> inv = getAdjacentInventory();
        if (workers == 0 || box == null || inv.isEmpty()) return;
        double multiplier = levels / workers * 0.005;
        List<BaseCrewNpc> crews = f_58857_.m_45976_(BaseCrewNpc.class,
                new AABB(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()));
        for (BaseCrewNpc crew : crews) {
            if (crew.crewProperties.saturation < 80) crew.feed(ItemHelper.extract(inv.get(), ItemStack::m_41614_, 1, false), multiplier);
        }
        callback.setCooldownTicks(Math.max(Math.max(crews.size(), 1) * 250 / workers, 200));
    }
}
