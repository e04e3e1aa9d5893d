package com.braletra.network;

import com.braletra.data.CTEntry;
import com.braletra.data.CursedTechnique;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side helper for CT spin operations.
 */
public class CTSpinHelper {

    // What each player's last spin rolled, until the spin screen confirms it with CTApplyPacket
    private static final Map<UUID, String> PENDING_SPINS = new HashMap<>();

    public static void rememberSpin(ServerPlayer player, int techniqueId, boolean sixEyes, String guaranteedRarity) {
        PENDING_SPINS.put(player.m_20148_(), techniqueId + ":" + sixEyes + ":" + guaranteedRarity);
    }

    /** True (and forgotten) only when this is what the player's last spin rolled. */
    public static boolean takeSpin(ServerPlayer player, int techniqueId, boolean sixEyes, String guaranteedRarity) {
        return PENDING_SPINS.remove(player.m_20148_(), techniqueId + ":" + sixEyes + ":" + guaranteedRarity);
    }

    /**
     * Apply a CT to a player:
     * - set PlayerCurseTechnique and reset technique-related player variables
     * - set CursePower for the new technique and the Six Eyes flag, then sync
     * - clear effects (/effect clear)
     * - revoke Six Eyes / Infinity advancements when Six Eyes was not rolled
     * - clear related persistent data
     * - run KeyChangeTechniqueOnKeyPressedProcedure
     * - grant the select technique advancement for non-zero techniques
     */
    public static void applyCTToPlayer(ServerPlayer player, int newTechniqueId, boolean sixEyes) {
        // ── Step 1: Set PlayerCurseTechnique on server ──
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(variables -> {
            variables.PlayerCurseTechnique = newTechniqueId;

            // ── Step 2: Reset technique flags ──
            variables.PlayerFlag_A = false;
            variables.PlayerFlag_B = false;
            variables.SecondTechnique = false;
            variables.PlayerSelectCurseTechnique = 0.0;
            variables.PlayerSelectCurseTechniqueName = "";
            variables.PlayerSelectCurseTechniqueCost = 0.0;
            variables.PlayerSelectCurseTechniqueCostOrgin = 0.0;
            variables.OVERLAY1 = "";
            variables.OVERLAY2 = "";
            variables.PlayerProfession = 0.0;
            variables.noChangeTechnique = true;

            // ── Step 3: Reset key tracking variables ──
            variables.flag_sukuna = false;

            // ── Step 4: Clear the body item ──
            variables.BodyItem = ItemStack.f_41583_.m_41777_();

            // ── Step 5: Set CursePower to appropriate values for new technique ──
            if (newTechniqueId == -1) {
                variables.PlayerCursePowerFormer = 0.0;
            } else if (newTechniqueId == 5) {
                variables.PlayerCursePowerFormer = 400.0;
            } else {
                variables.PlayerCursePowerFormer = 200.0;
            }
            variables.PlayerCursePowerMAX = variables.PlayerCursePowerFormer
                    * Math.round((2.0 + variables.PlayerLevel) / 1.1);
            variables.PlayerCursePower = variables.PlayerCursePowerMAX;
            variables.PlayerCursePowerChange = 0.0;

            // ── Step 6: Set six eyes in variables ──
            variables.FlagSixEyes = sixEyes;

            variables.syncPlayerVariables(player);
        });

        // ── Step 7: Clear old effects ──
        if (player.m_20194_() != null) {
            player.m_20194_().m_129892_().m_230957_(
                new CommandSourceStack(CommandSource.f_80164_, player.m_20182_(), player.m_20155_(),
                    player.m_9236_() instanceof ServerLevel ? (ServerLevel) player.m_9236_() : null,
                    4, player.m_7755_().getString(), player.m_5446_(),
                    player.m_9236_().m_7654_(), player),
                "effect clear @s");
        }

        // ── Step 8: Revoke Six Eyes related JujutsuCraft advancements when Six Eyes was not rolled ──
        if (!sixEyes && player.m_20194_() != null) {
            // Revoke six eyes advancement
            net.minecraft.advancements.Advancement sixEyesAdv = player.m_20194_().m_129889_()
                    .m_136041_(new net.minecraft.resources.ResourceLocation("jujutsucraft", "advancement_six_eyes"));
            if (sixEyesAdv != null) {
                net.minecraft.advancements.AdvancementProgress sixEyesProgress =
                        player.m_8960_().m_135996_(sixEyesAdv);
                if (sixEyesProgress.m_8193_()) {
                    for (String criteria : sixEyesProgress.m_8220_()) {
                        player.m_8960_().m_135998_(sixEyesAdv, criteria);
                    }
                }
            }

            // Revoke Skill_Infinity advancement
            net.minecraft.advancements.Advancement infinityAdv = player.m_20194_().m_129889_()
                    .m_136041_(new net.minecraft.resources.ResourceLocation("jujutsucraft", "skill_infinity"));
            if (infinityAdv != null) {
                net.minecraft.advancements.AdvancementProgress infProgress =
                        player.m_8960_().m_135996_(infinityAdv);
                if (infProgress.m_8193_()) {
                    for (String criteria : infProgress.m_8220_()) {
                        player.m_8960_().m_135998_(infinityAdv, criteria);
                    }
                }
            }
        }

        // ── Step 9: Clear Six Eyes persistent data ──
        player.getPersistentData().m_128379_("flag_sixEyes", false);
        player.getPersistentData().m_128359_("DataNameOld", "");
        player.getPersistentData().m_128347_("cnt_sixEyes", 0.0);
        for (int i = 0; i <= 10; i++) {
            player.getPersistentData().m_128359_("DataSixEyes" + i, "");
        }

        // ── Step 10: Clear selection and domain persistent data ──
        player.getPersistentData().m_128347_("select", 0.0);
        player.getPersistentData().m_128347_("skill_domain", 0.0);

        // ── Step 11: Clear Limitless Infinity data ──
        player.getPersistentData().m_128379_("infinity", false);

        // ── Step 12: Reset broken brain state ──
        player.getPersistentData().m_128347_("brokenBrain", 0.0);

        // ── Step 13: Run JujutsuCraft's technique change key procedure for the new technique ──
        KeyChangeTechniqueOnKeyPressedProcedure.execute(
                player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);

        // ── Step 14: Grant select technique advancement ──
        if (newTechniqueId != 0 && player.m_20194_() != null) {
            net.minecraft.advancements.Advancement advancement = player.m_20194_()
                    .m_129889_()
                    .m_136041_(new net.minecraft.resources.ResourceLocation(
                            "jujutsucraft", "advancement_select_technique"));
            if (advancement != null) {
                net.minecraft.advancements.AdvancementProgress progress =
                        player.m_8960_().m_135996_(advancement);
                if (!progress.m_8193_()) {
                    for (String criteria : progress.m_8219_()) {
                        player.m_8960_().m_135988_(advancement, criteria);
                    }
                }
            }
        }

    }

    /**
     * Give items for a technique to a player after a short delay.
     */
    public static void giveCharacterItemsDelayed(ServerPlayer player, CursedTechnique technique) {
        final ServerPlayer delayedPlayer = player;
        final CursedTechnique delayedTech = technique;

        // Simple 1-second delay via scheduling
        final int delayTicks = 20;
        player.m_20194_().m_6937_(new TickTask(
                player.m_20194_().m_129921_() + delayTicks,
                () -> {
                    if (delayedPlayer.m_6084_() && delayedPlayer.f_8906_ != null) {
                        giveCharacterItems(delayedPlayer, delayedTech);
                    }
                }
        ));
    }

    private static void giveCharacterItems(ServerPlayer player, CursedTechnique technique) {
        List<CTEntry.CTItemData> items = technique.getItemData();
        if (items == null || items.isEmpty()) return;

        for (CTEntry.CTItemData itemData : items) {
            ItemStack stack = createItemStack(itemData);
            if (stack != null && !stack.m_41619_() && !playerHasItem(player, stack.m_41720_())) {
                ItemHandlerHelper.giveItemToPlayer(player, stack);
            }
        }
    }

    private static ItemStack createItemStack(CTEntry.CTItemData itemData) {
        if (itemData == null || itemData.getId() == null) return ItemStack.f_41583_;

        ResourceLocation loc = new ResourceLocation(itemData.getId());
        Item item = ForgeRegistries.ITEMS.getValue(loc);
        if (item == null || item == Items.f_41852_) return ItemStack.f_41583_;

        int count = itemData.getCount() > 0 ? itemData.getCount() : 1;
        ItemStack stack = new ItemStack(item, count);

        // Parse NBT if present
        if (itemData.getNbt() != null && !itemData.getNbt().isEmpty()) {
            try {
                CompoundTag nbt = TagParser.m_129359_(itemData.getNbt());
                stack.m_41751_(nbt);
            } catch (Exception ex) {
                // Invalid NBT — skip it
            }
        }

        return stack;
    }

    private static boolean playerHasItem(Player player, Item item) {
        // Simple check: does the player's inventory contain this item?
        return player.m_150109_().m_36063_(new ItemStack(item));
    }
}
