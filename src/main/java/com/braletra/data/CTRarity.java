/*
 * Fixed rarity tiers, highest first, each carrying a display name, a chat colour and two int
 * colours, and reading its roll chance from client or server configuration.
 */
package com.braletra.data;

import com.braletra.client.ClientCTConfig;
import com.braletra.config.BraleTraConfig;

import net.minecraft.ChatFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public enum CTRarity {
    STRONGEST("Strongest", ChatFormatting.RED, 0xFFFF2222, 0xFFAA0000),
    LEGENDARY("Legendary",ChatFormatting.GOLD,  0xFFFFAA00, 0xFFB37700),
    EPIC("Epic", ChatFormatting.LIGHT_PURPLE, 0xFFFF55FF, 0xFFAA00AA),
    RARE("Rare", ChatFormatting.AQUA, 0xFF55FFFF, 0xFF00AAAA),
    COMMON("Common", ChatFormatting.GRAY, 0xFFAAAAAA, 0xFF777777);

    private final String displayName;
    private final ChatFormatting textColor;
    private final int primaryColor;
    private final int secondaryColor;

    CTRarity(String displayName, ChatFormatting textColor, int primaryColor, int secondaryColor) {
        this.displayName = displayName;
        this.textColor = textColor;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * On the physical client the nested supplier runs and reads ClientCTConfig; on a dedicated
     * server unsafeCallWhenOn returns null without running it, so client classes are not loaded
     * there. A null result from either path falls back to the server config.
     */
    public double getChance() {
        Double clientChance = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, () -> () -> getClientChance());

        if (clientChance != null) {
            return clientChance;
        }

        return getServerChance();
    }

    /**
     * The switch expression has no default, so adding a constant requires a new case here and in
     * getClientChance before the code compiles.
     */
    public double getServerChance() {
        return switch(this) {
            case STRONGEST -> BraleTraConfig.STRONGEST_CHANCE.get();
            case LEGENDARY -> BraleTraConfig.LEGENDARY_CHANCE.get();
            case EPIC -> BraleTraConfig.EPIC_CHANCE.get();
            case RARE -> BraleTraConfig.RARE_CHANCE.get();
            case COMMON -> BraleTraConfig.COMMON_CHANCE.get();
        };
    }

    private Double getClientChance() {
        return switch(this) {
            case STRONGEST -> ClientCTConfig.getStrongestChance();
            case LEGENDARY -> ClientCTConfig.getLegendaryChance();
            case EPIC -> ClientCTConfig.getEpicChance();
            case RARE -> ClientCTConfig.getRareChance();
            case COMMON -> ClientCTConfig.getCommonChance();
        };
    }

    public ChatFormatting getTextColor() {
        return textColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }
}
