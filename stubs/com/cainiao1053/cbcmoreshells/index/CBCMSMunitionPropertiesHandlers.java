// Stand-in for CBC More Shells' CBCMSMunitionPropertiesHandlers: its properties handlers.
package com.cainiao1053.cbcmoreshells.index;

import com.cainiao1053.cbcmoreshells.munitions.big_cannon.config.TorpedoPropertiesHandler;

public class CBCMSMunitionPropertiesHandlers {
    public static final TorpedoPropertiesHandler TORPEDO_PROJECTILE = new TorpedoPropertiesHandler();
}
