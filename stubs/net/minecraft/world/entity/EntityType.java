// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: an entity factory with size and tracking settings.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean receiveVelocityUpdates;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
                      int clientTrackingRange, int updateInterval, boolean receiveVelocityUpdates, String descriptionId) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.receiveVelocityUpdates = receiveVelocityUpdates;
        this.descriptionId = descriptionId;
    }

    /** create */
    public T m_20615_(Level level) {
        // This stub always calls the factory, whereas the game's create returns null when the
        // type's required features are not enabled in the level.
        return factory.m_20721_(this, level);
    }

    /** getWidth */
    public float m_20678_() { return width; }
    /** getHeight */
    public float m_20679_() { return height; }
    /** Forge: trackDeltas */
    public boolean trackDeltas() { return receiveVelocityUpdates; }
    /** getDescriptionId */
    public String m_20675_() { return descriptionId; }

    @Override
    public String toString() {
        return "EntityType[" + descriptionId + "]";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private int clientTrackingRange = 5, updateInterval = 3;
        private boolean velocityUpdates = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** Forge: setShouldReceiveVelocityUpdates */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            this.velocityUpdates = value;
            return this;
        }

        /** build: the id "ns:path" becomes the description id "entity.ns.path" */
        public EntityType<T> m_20712_(String id) {
            // Here the description id comes from the id string passed to build, whereas the game's
            // EntityType builds it from the type's registry key.
            return new EntityType<>(factory, category, width, height, clientTrackingRange, updateInterval, velocityUpdates,
                    "entity." + id.replace(':', '.'));
        }
    }
}
