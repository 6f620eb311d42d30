// Stand-in for YSM's bundled GeckoLib GeoModel (baked geometry): the stand-in keeps no geometry.
package com.elfmcys.yesstevemodel.geckolib3.geo.render.built;

public class GeoModel {
}
