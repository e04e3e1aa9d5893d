/*
 * Defines an item that, when used, opens a CTSpinScreen built with no rarity argument. Its tooltip
 * lists five chances read from ClientCTConfig. m_7203_ opens the screen through a client-only
 * helper only when the level's f_46443_ flag is true, and it returns the held stack unchanged.
 */
package com.braletra.item;

import com.braletra.client.ClientCTConfig;
import com.braletra.client.gui.CTSpinScreen;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A special item that when right-clicked opens the CT gacha spin screen.
 * The rarity chances are shown to the player directly in the tooltip.
 */
public class CTSpinOrbItem extends Item {

    public CTSpinOrbItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The stack comes from the hand that triggered the call and is handed back as is. Nothing
        // here shrinks or alters it.
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_) {
            openGachaScreen();
        }

        // The same flag that gated the screen is passed to m_19092_, so the result matches the
        // branch taken above.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @OnlyIn(Dist.CLIENT)
    private void openGachaScreen() {
        // Uses the no-argument constructor, while the guaranteed orbs pass a CTRarity.
        Minecraft.m_91087_().m_91152_(new CTSpinScreen());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    // Tooltip shows the drop chances from ClientCTConfig so players know the
    // odds before spinning.
    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§5§lCT Spin Orb"));
        tooltip.add(Component.m_237113_("§7Right-click to spin for a"));
        tooltip.add(Component.m_237113_("§7random Cursed Technique!"));
        tooltip.add(Component.m_237113_(""));
        // Each getter is read on every call, so changed config values appear the next time these
        // lines are built.
        tooltip.add(Component.m_237113_("§d§lStrongest §8- §d" + formatChance(ClientCTConfig.getStrongestChance()) + "%"));
        tooltip.add(Component.m_237113_("§6§lLegendary §8- §6" + formatChance(ClientCTConfig.getLegendaryChance()) + "%"));
        tooltip.add(Component.m_237113_("§5§lEpic §8- §5" + formatChance(ClientCTConfig.getEpicChance()) + "%"));
        tooltip.add(Component.m_237113_("§b§lRare §8- §b" + formatChance(ClientCTConfig.getRareChance()) + "%"));
        tooltip.add(Component.m_237113_("§7Common §8- §7" + formatChance(ClientCTConfig.getCommonChance()) + "%"));

        // Called last, so any lines the base class adds appear below the chance list.
        super.m_7373_(stack, level, tooltip, flag);
    }

    /**
     * Formats a percentage for display. Shows "7" instead of "7.0" but keeps
     * decimal if the value has one (e.g. "7.5").
     */
    @OnlyIn(Dist.CLIENT)
    private String formatChance(double chance) {
        // Compares the value with its int cast. 12.0 prints as "12", and 0.25 fails the check and
        // prints as "0.25". Values past the int range also fail, because the cast clamps, so they
        // print in double form.
        if (chance == (int) chance) {
            return String.valueOf((int) chance);
        }
        return String.valueOf(chance);
    }
}
