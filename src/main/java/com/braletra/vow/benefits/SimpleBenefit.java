package com.braletra.vow.benefits;

import com.braletra.vow.VowBenefit;

import net.minecraft.world.entity.player.Player;

/**
 * A benefit known by its id. Its effect is applied by id in VowEffects.
 */
public class SimpleBenefit extends VowBenefit {
    public SimpleBenefit(String id, double powerValue) {
        super(id, powerValue);
    }

    @Override
    public void apply(Player player) {}

    @Override
    public void tick(Player player) {}

    @Override
    public void remove(Player player) {}
}
