/*
 * Defines an item that, when used, opens CTSpinScreen with CTRarity.LEGENDARY fixed as its rarity.
 * m_7203_ calls the client-only helper only when f_46443_ is true and hands back the held stack
 * unchanged. The tooltip prints the guarantee as fixed text.
 */
package com.braletra.item;

import com.braletra.client.gui.CTSpinScreen;
import com.braletra.data.CTRarity;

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
 * Guaranteed Legendary CT Orb — right-clicking it opens the gacha
 * screen with a guaranteed Legendary Cursed Technique reward (100%).
 */
public class LegendaryCTOrbItem extends Item {

    /**
     * This is the single rarity passed to CTSpinScreen on every open. The tooltip wording does not
     * read it, so the two must be kept in step by hand.
     */
    public static final CTRarity GUARANTEED_RARITY = CTRarity.LEGENDARY;

    public LegendaryCTOrbItem() {
        // The Rarity passed to m_41497_ is chosen separately from GUARANTEED_RARITY. The m_41487_
        // value matches the other orbs.
        super(new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.RARE));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The screen opens only on this branch. When the flag is false, the method just returns
        // the stack.
        if (level.f_46443_) {
            openGachaScreen();
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @OnlyIn(Dist.CLIENT)
    private void openGachaScreen() {
        Minecraft.m_91087_().m_91152_(new CTSpinScreen(GUARANTEED_RARITY));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§6§lLegendary CT Orb"));
        tooltip.add(Component.m_237113_("§7Right-click to spin for a"));
        tooltip.add(Component.m_237113_("§7guaranteed §6Legendary§7 Cursed Technique!"));
        tooltip.add(Component.m_237113_(""));
        // Hard-coded text rather than a value read from config or from GUARANTEED_RARITY.
        tooltip.add(Component.m_237113_("§6§l100% Legendary CT"));

        super.m_7373_(stack, level, tooltip, flag);
    }
}
