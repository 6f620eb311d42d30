// Stand-in for YSM's ModelResourceBundle: a model's extra resources; the stand-in holds none.
package com.elfmcys.yesstevemodel.client.model;

public class ModelResourceBundle {
}
