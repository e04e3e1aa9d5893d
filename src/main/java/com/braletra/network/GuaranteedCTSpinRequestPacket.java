/*
 * Handles a client request to spend one orb of a named rarity on a server-side technique roll. The
 * handler parses the rarity name and maps it to the matching orb item. It then finds that item in
 * the player's inventory, draws a technique uniformly from CTRegistry's pool for that rarity, and
 * rolls Six Eyes against a configured percentage. Only after every check passes is one orb taken,
 * unless player.m_7500_() is true. The result is then applied and recorded through CTSpinHelper
 * and ownership tracking, and a 50-entry display sequence is sent back in a CTSpinResultPacket.
 */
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet sent from client to server to request a spin with a CT Orb.
 * 
 * The player specifies which orb rarity to use, server validates they have it,
 * consumes 1, and spins for a technique within that rarity!
 */
public class GuaranteedCTSpinRequestPacket {
    
    /**
     * Raw name from the client; it is only checked against CTRarity inside handle, so any string
     * can arrive here.
     */
    private final String rarityName;
    
    public GuaranteedCTSpinRequestPacket(String rarityName) {
        this.rarityName = rarityName;
    }
    
    /**
     * Reads the single string in the same order encode writes it; the rarity name is the whole
     * payload, so the two must stay in step.
     */
    public GuaranteedCTSpinRequestPacket(FriendlyByteBuf buf) {
        this.rarityName = buf.m_130277_();
    }
    
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(rarityName);
    }
    
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued rather than run inline, so setPacketHandled at the end of this method
        // runs before any of it.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sender there is no player to check, charge or reward, so the request is
            // dropped.
            if (player == null) return;
            
            // Parse rarity
            CTRarity requestedRarity;
            try {
                // The match ignores case, so "epic" and "Epic" both become EPIC; any other name
                // throws and ends the request with a message.
                requestedRarity = CTRarity.valueOf(rarityName.toUpperCase());
            } catch (IllegalArgumentException e) {
                player.m_213846_(Component.m_237113_("§cInvalid rarity requested!"));
                return;
            }
            
            // Find the matching orb item
            Item requiredOrb = switch (requestedRarity) {
                // The switch expression must cover every CTRarity constant, so a new rarity will
                // not compile until it gets an orb case here.
                case STRONGEST -> (Item) ModItems.STRONGEST_CT_ORB.get();
                case LEGENDARY -> (Item) ModItems.LEGENDARY_CT_ORB.get();
                case EPIC -> (Item) ModItems.EPIC_CT_ORB.get();
                case RARE -> (Item) ModItems.RARE_CT_ORB.get();
                case COMMON -> (Item) ModItems.COMMON_CT_ORB.get();
            };
            
            if (requiredOrb == null) {
                player.m_213846_(Component.m_237113_("§cThis rarity orb doesn't exist!"));
                return;
            }
            
            // Check player has the orb
            int foundOrbSlot = -1;
            // Slots are scanned in index order, and the scan stops at the first stack holding the
            // required orb; that slot is the one charged later.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (stack.m_41720_() == requiredOrb) {
                    foundOrbSlot = i;
                    break;
                }
            }
            
            if (foundOrbSlot == -1) {
                player.m_213846_(Component.m_237113_("§cYou need a " + requestedRarity.getDisplayName() + " CT Orb to use this!"));
                return;
            }
            
            // Do the spin server-side
            Random random = new Random();
            
            // Filter techniques by the REQUESTED rarity
            List<CTEntry> techniquesOfRarity = CTRegistry.getByRarity(requestedRarity);
            
            // This check runs before the orb is taken, so an empty pool costs the player nothing.
            if (techniquesOfRarity.isEmpty()) {
                player.m_213846_(Component.m_237113_("§cNo techniques available for this rarity!"));
                return;
            }
            
            // Pick final technique from the rarity pool
            CTEntry finalResult = techniquesOfRarity.get(random.nextInt(techniquesOfRarity.size()));
            int finalTechniqueId = finalResult.getTechniqueId();
            String finalRarity = finalResult.getRarity();
            
            // Six Eyes roll
            double sixEyesChance = BraleTraConfig.SIX_EYES_CHANCE.get();
            // nextDouble()*100 falls in [0,100), so the config value works as a percentage: 5.0
            // gives a 5% chance, 0 never hits, and 100 or more always hits.
            boolean sixEyes = random.nextDouble() * 100.0 < sixEyesChance;
            
            // Consume the orb (unless in creative)
            if (!player.m_7500_()) {
                // Every failure path has already returned by this point, so an orb is spent only
                // on a completed roll, and it is taken from the slot found above.
                player.m_150109_().m_7407_(foundOrbSlot, 1);
            }
            
            // Apply the result
            CTSpinHelper.applyCTToPlayer(player, finalTechniqueId, sixEyes);
            CTSpinHelper.rememberSpin(player, finalTechniqueId, sixEyes, requestedRarity.name());
            
            CursedTechnique technique = CursedTechnique.getByTechniqueId(finalTechniqueId);
            // Ownership registration and character items need a CursedTechnique for the id;
            // without one, the spin is still applied and remembered.
            if (technique != null) {
                CTOwnershipTracker.registerOwnership(player.m_20148_().toString(), technique.getName());
                CTSpinHelper.giveCharacterItemsDelayed(player, technique);
            }
            
            // Generate fake spin sequence for animation (just random techniques from THIS rarity)
            List<CTEntry> spinSequence = new ArrayList<>();
            // Filler entries come from the same rarity pool, so the sequence never shows a
            // technique outside the requested rarity.
            for (int i = 0; i < 50; i++) {
                spinSequence.add(techniquesOfRarity.get(random.nextInt(techniquesOfRarity.size())));
            }
            // Insert final result at position 42
            spinSequence.set(42, finalResult);
            
            // Extract IDs and rarities for the packet
            int[] sequenceIds = new int[50];
            // Since index 42 was overwritten with finalResult, the awarded technique always sits
            // at that position in these two parallel arrays of length 50.
            String[] sequenceRarities = new String[50];
            for (int i = 0; i < 50; i++) {
                CTEntry entry = spinSequence.get(i);
                sequenceIds[i] = entry.getTechniqueId();
                sequenceRarities[i] = entry.getRarity();
            }
            
            // Send result to client
            ModNetworking.sendToPlayer(new CTSpinResultPacket(
                finalTechniqueId, 
                finalRarity, 
                sixEyes, 
                sequenceIds,
                sequenceRarities
            ), player);
        });
        // The packet is marked handled at once, while the queued work above runs later.
        context.setPacketHandled(true);
    }
}
