// Stand-in for CBC More Shells' torpedo properties handler: TorpedoProperties of entity types registered with it
// through MunitionPropertiesHandler, read from data/<ns>/munition_properties/projectiles/<entity>.json.
package com.cainiao1053.cbcmoreshells.munitions.big_cannon.config;

import com.google.gson.JsonObject;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import rbasamoyai.createbigcannons.munitions.config.MunitionPropertiesHandler;
import rbasamoyai.createbigcannons.munitions.config.PropertiesTypeHandler;

public class TorpedoPropertiesHandler extends PropertiesTypeHandler<EntityType<?>, TorpedoProperties> {
    @Override
    protected TorpedoProperties parseJson(JsonObject json) {
        return TorpedoProperties.fromJson(json);
    }

    @Override
    protected TorpedoProperties getNoPropertiesValue() {
        return TorpedoProperties.fromJson(new JsonObject());
    }

    @Override
    protected JsonObject findJson(EntityType<?> type) {
        return MunitionPropertiesHandler.getHandler(type) == this ? MunitionPropertiesHandler.readProjectileJson(type) : null;
    }

    public TorpedoProperties getPropertiesOf(Entity entity) {
        return getPropertiesOf(entity.m_6095_());
    }
}
