package com.braletra.network;

import com.braletra.config.BraleTraConfig;
import com.braletra.data.CTEntry;
import com.braletra.data.CTOwnershipTracker;
import com.braletra.data.CTRarity;
import com.braletra.data.CTRegistry;
import com.braletra.data.CursedTechnique;
import com.braletra.init.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from client to server to request a spin.
 * The server checks for a CT Spin Orb, performs the roll, applies the result,
 * and sends back CTSpinResultPacket.
 */
public class CTSpinRequestPacket {

    public CTSpinRequestPacket() {
        // No data needed — server handles the roll
    }

    public CTSpinRequestPacket(FriendlyByteBuf buf) {
        // Empty
    }

    public void encode(FriendlyByteBuf buf) {
        // Empty
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            // ── Check for and consume CT Spin Orb ──
            int orbSlot = -1;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack s = player.m_150109_().m_8020_(i);
                if (s.m_41720_() == ModItems.CT_SPIN_ORB.get()) {
                    orbSlot = i;
                    break;
                }
            }

            if (orbSlot == -1) {
                player.m_213846_(Component.m_237113_("\u00a7cYou need a CT Spin Orb to use this!"));
                return;
            }

            // ── Perform the rarity-weighted roll ──
            Random random = new Random();
            CTEntry finalResult = CTRegistry.rollRandom(random);
            boolean isFakeout = false;
            CTEntry fakeoutEntry = null;

            // ── Fakeout check: if Strongest landed, roll fakeout chance ──
            CTRarity resultRarity = null;
            try {
                resultRarity = CTRarity.valueOf(finalResult.getRarity().toUpperCase());
            } catch (IllegalArgumentException e) {
                resultRarity = null;
            }

            if (resultRarity == CTRarity.STRONGEST) {
                double fakeoutChance = BraleTraConfig.FAKEOUT_CHANCE.get();
                if (random.nextDouble() * 100.0 < fakeoutChance) {
                    // Fakeout triggered — pick a random non-Strongest technique
                    List<CTEntry> nonStrongest = new ArrayList<>();
                    for (CTRarity r : CTRarity.values()) {
                        if (r != CTRarity.STRONGEST) {
                            nonStrongest.addAll(CTRegistry.getByRarity(r));
                        }
                    }
                    if (!nonStrongest.isEmpty()) {
                        isFakeout = true;
                        fakeoutEntry = nonStrongest.get(random.nextInt(nonStrongest.size()));
                    }
                }
            }

            int finalTechId = finalResult.getTechniqueId();
            String finalRarity = finalResult.getRarity();

            // Roll Six Eyes
            double sixEyesPct = BraleTraConfig.SIX_EYES_CHANCE.get();
            boolean sixEyes = random.nextDouble() * 100.0 < sixEyesPct;

            // Consume the orb
            if (!player.m_7500_()) { // Not creative mode
                player.m_150109_().m_7407_(orbSlot, 1);
            }

            // Apply the result
            CTSpinHelper.applyCTToPlayer(player, finalTechId, sixEyes);
            CTSpinHelper.rememberSpin(player, finalTechId, sixEyes, null);

            // Register ownership tracking and give exclusive starting items
            CursedTechnique ct = CursedTechnique.getByTechniqueId(finalTechId);
            if (ct != null) {
                CTOwnershipTracker.registerOwnership(player.m_20148_().toString(), ct.getName());
                CTSpinHelper.giveCharacterItemsDelayed(player, ct);
            }

            // Build the cycling sequence from random rolls, with the displayed technique
            // (the result, or the fakeout entry) placed in it.
            CTEntry displayResult = isFakeout ? fakeoutEntry : finalResult;
            int cycleLength = 50;
            List<CTEntry> sequence = new ArrayList<>();
            for (int i = 0; i < cycleLength; i++) {
                sequence.add(CTRegistry.rollRandomStatic(random));
            }
            // Place the displayed result at position 42
            sequence.set(42, displayResult);

            int[] seqIds = new int[cycleLength];
            String[] seqRarities = new String[cycleLength];
            for (int i = 0; i < cycleLength; i++) {
                CTEntry e = sequence.get(i);
                seqIds[i] = e.getTechniqueId();
                seqRarities[i] = e.getRarity();
            }

            // Send result back to client so the spin GUI can animate
            int fakeoutTechId = isFakeout ? fakeoutEntry.getTechniqueId() : -1;
            String fakeoutRarityStr = isFakeout ? fakeoutEntry.getRarity() : "";
            ModNetworking.sendToPlayer(new CTSpinResultPacket(finalTechId, finalRarity, sixEyes, seqIds, seqRarities, isFakeout, fakeoutTechId, fakeoutRarityStr), player);
        });
        context.setPacketHandled(true);
    }
}
