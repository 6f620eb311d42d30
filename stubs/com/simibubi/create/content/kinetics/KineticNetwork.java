// Stand-in for Create's KineticNetwork: members share one speed; stress = sum(impact * |speed|) is checked
// against the capacity of the sources (members' added capacity plus a settable outside source).
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.ArrayList;
import java.util.List;

public class KineticNetwork {
    public final List<KineticBlockEntity> members = new ArrayList<>();
    /** Speed (RPM) driven by the network's source. */
    public float speed;
    /** Stress capacity (SU) of a source outside the members, e.g. a motor placed by the host. */
    public float sourceCapacity;

    public KineticNetwork(float speed, float sourceCapacity) {
        this.speed = speed;
        this.sourceCapacity = sourceCapacity;
    }

    public void add(KineticBlockEntity be) {
        if (!members.contains(be)) members.add(be);
        be.network = this;
        be.setSpeed(speed);
        updateStress();
    }

    public void remove(KineticBlockEntity be) {
        members.remove(be);
        if (be.network == this) be.network = null;
        be.setSpeed(0);
        updateStress();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        for (KineticBlockEntity be : members) be.setSpeed(speed);
        updateStress();
    }

    public float calculateStress() {
        float s = 0;
        for (KineticBlockEntity be : members) s += be.calculateStressApplied() * Math.abs(be.getTheoreticalSpeed());
        return s;
    }

    public float calculateCapacity() {
        float c = sourceCapacity;
        for (KineticBlockEntity be : members) c += be.calculateAddedStressCapacity() * Math.abs(be.getTheoreticalSpeed());
        return c;
    }

    public void updateStress() {
        float stress = calculateStress();
        float capacity = calculateCapacity();
        for (KineticBlockEntity be : members) be.updateFromNetwork(capacity, stress, members.size());
    }
}
