package com.braletra.vow.restrictions;

import com.braletra.vow.VowRestriction;

import net.minecraft.world.entity.player.Player;

/**
 * A restriction known by its id. Its effect is applied by id in VowEffects,
 * so it holds nothing of its own and is always kept.
 */
public class SimpleRestriction extends VowRestriction {
    public SimpleRestriction(String id, double powerValue) {
        super(id, powerValue);
    }

    @Override
    public void apply(Player player) {}

    @Override
    public boolean enforce(Player player) { return true; }

    @Override
    public void remove(Player player) {}
}
