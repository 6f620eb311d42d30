/*
 * Attaches one lazily created CrewYsmCapability to a Taov NPC through Forge's capability system.
 * Queries for CREW_YSM_CAP get a LazyOptional that resolves to the same cached instance of this
 * provider, queries for any other capability get an empty optional through orEmpty, and the side
 * argument is ignored.
 */
package cc.zenbevia.ottotaov.client.compat;

import com.verr1.taov.entities.npcs.TaovBaseNpc;

import net.minecraft.core.Direction;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@OnlyIn(Dist.CLIENT)
public class CrewYsmCapabilityProvider implements ICapabilityProvider {

    public static final Capability<CrewYsmCapability> CREW_YSM_CAP =
            CapabilityManager.get(new CapabilityToken<>() {});

    private final TaovBaseNpc crew;
    private CrewYsmCapability capability;

    public CrewYsmCapabilityProvider(TaovBaseNpc crew) {
        this.crew = crew;
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        return getCapability(capability);
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability) {
        return CREW_YSM_CAP.orEmpty(capability, LazyOptional.of(this::getOrCreateCapability));
    }

    /**
     * Creates the capability on first resolution, so an NPC whose capability is never resolved
     * never builds one; later calls return the cached object.
     */
    private CrewYsmCapability getOrCreateCapability() {
        if (capability == null) {
            capability = new CrewYsmCapability(crew);
        }
        return capability;
    }
}
