// Stand-in for TAOV's PlayerHelmUpdateItem: an upgrade item that a helm takes with insertItem.
package com.verr1.taov.items.player_helm;

import net.minecraft.world.item.Item;

public class PlayerHelmUpdateItem extends Item {
    public PlayerHelmUpdateItem(Properties properties) {
        super(properties);
    }
}
