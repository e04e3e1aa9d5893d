/*
 * Applies a cursed technique spin result on the server after the client sends it. Fields come
 * either from the Java constructors or, on arrival, from the buffer constructor, which must read
 * them in the order encode writes them. handle queues its work: it stops unless
 * CTSpinHelper.takeSpin accepts the spin, checks the technique ID and any guaranteed rarity, and
 * applies the technique. When a CursedTechnique exists, it also registers ownership and schedules
 * character items. It then records the spin in history and ends with two sounds and a block of
 * messages.
 */
package com.braletra.network;

import com.braletra.data.CTOwnershipTracker;
import com.braletra.data.CTRarity;
import com.braletra.data.CursedTechnique;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class CTApplyPacket {

    private final int techniqueId;
    private final boolean sixEyes;
    /**
     * Name of a CTRarity constant, matched in handle after upper-casing; null or blank means a
     * regular spin.
     */
    private final String guaranteedRarity;

    /**
     * Packet constructor for standard spin.
     * @param techniqueId The CT ID
     * @param sixEyes Whether Six Eyes activated
     */
    public CTApplyPacket(int techniqueId, boolean sixEyes) {
        // Delegates with a null rarity, so encode writes a false presence flag and no string
        // follows it.
        this(techniqueId, sixEyes, null);
    }

    /**
     * Packet constructor with guaranteed rarity.
     * @param techniqueId The CT ID
     * @param sixEyes Whether Six Eyes activated
     * @param guaranteedRarity The guaranteed rarity name, or null for random
     */
    public CTApplyPacket(int techniqueId, boolean sixEyes, String guaranteedRarity) {
        this.techniqueId = techniqueId;
        this.sixEyes = sixEyes;
        this.guaranteedRarity = guaranteedRarity;
    }

    public CTApplyPacket(FriendlyByteBuf buf) {
        this.techniqueId = buf.readInt();
        this.sixEyes = buf.readBoolean();
        // A presence flag comes before the optional string; the read order must mirror encode
        // exactly, or every later value is taken from the wrong place in the buffer.
        this.guaranteedRarity = buf.readBoolean() ? buf.m_130277_() : null;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(techniqueId);
        buf.writeBoolean(sixEyes);
        // The flag is written even when the rarity is null, so the reader knows whether a string
        // follows.
        buf.writeBoolean(guaranteedRarity != null);
        if (guaranteedRarity != null) {
            buf.m_130070_(guaranteedRarity);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is deferred through enqueueWork instead of running directly inside the handler
        // call.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();

            // Without a sender there is no player to apply the spin to, so the packet is dropped.
            if (player == null) {
                return;
            }

            // Apply only what the server rolled for this player's spin
            if (!CTSpinHelper.takeSpin(player, techniqueId, sixEyes, guaranteedRarity)) {
                // A false result ends handling before any validation or change to the player.
                return;
            }

            // Validate technique ID (0 and -1 are special cases)
            CursedTechnique coreTechnique = CursedTechnique.getByTechniqueId(techniqueId);

            // Allow 0 and -1 as special cases
            boolean isSpecialId = techniqueId == -1 || techniqueId == 0;

            // For example, ID 0 with no matching technique passes as special and later gets the
            // name "Unknown (ID: 0)", while ID 999 with no match is rejected here.
            if (coreTechnique == null && !isSpecialId) {
                player.m_213846_(Component.m_237113_("§cInvalid technique id: " + techniqueId));
                return;
            }

            // Spin type for history
            String spinType = "Regular";

            // Validate guaranteed rarity if specified
            if (guaranteedRarity != null && !guaranteedRarity.isBlank()) {
                // Upper-casing lets any casing of a constant name match, so "epic" is looked up as
                // "EPIC". An unknown name aborts before the technique is applied, and a known one
                // labels the spin "Guaranteed " plus its display name.
                CTRarity rarity;
                try {
                    rarity = CTRarity.valueOf(guaranteedRarity.toUpperCase());
                } catch (IllegalArgumentException e) {
                    player.m_213846_(Component.m_237113_("§cInvalid guaranteed rarity: " + guaranteedRarity));
                    return;
                }
                spinType = "Guaranteed " + rarity.getDisplayName();
            }

            // Apply the CT
            CTSpinHelper.applyCTToPlayer(player, techniqueId, sixEyes);

            // Register ownership of the technique
            if (coreTechnique != null) {
                // Special IDs have no CursedTechnique, so they skip ownership and items and are
                // only applied and recorded.
                CTOwnershipTracker.registerOwnership(player.m_20148_().toString(), coreTechnique.getName());
                // Give character items to player after a delay
                CTSpinHelper.giveCharacterItemsDelayed(player, coreTechnique);
            }

            // Record the spin to history
            String techniqueName = coreTechnique != null ? coreTechnique.getDisplayName() : "Unknown (ID: " + techniqueId + ")";
            // Placeholder name and rarity keep the history entry and the messages filled in for
            // special IDs.
            String rarity = coreTechnique != null ? coreTechnique.getRarity().getDisplayName() : "Unknown";
            CTSpinHistory.recordSpin(
                player.m_20148_().toString(),
                player.m_7755_().getString(),
                techniqueId,
                techniqueName,
                rarity,
                sixEyes,
                spinType
            );

            // Play obtain sound
            player.m_9236_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, // PLAYER_LEVELUP
                SoundSource.PLAYERS,
                1.0F, 1.0F);

            // A second sound is layered at half volume and a higher pitch.
            player.m_9236_().m_6263_(null,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_,
                SoundSource.PLAYERS,
                0.5F, 1.5F);

            // Send enhanced welcome message
            player.m_213846_(Component.m_237113_("§6§l============================="));
            player.m_213846_(Component.m_237113_("§d§l  CURSED TECHNIQUE OBTAINED"));
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("§f  You have awakened: §b§l" + techniqueName));
            player.m_213846_(Component.m_237113_("§7  Rarity: §e" + rarity));
            // The Six Eyes lines are added only when the flag arrived true.
            if (sixEyes) {
                player.m_213846_(Component.m_237113_(""));
                player.m_213846_(Component.m_237113_("§b§l  SIX EYES AWAKENED"));
                player.m_213846_(Component.m_237113_("§7  You can see the flow of Cursed Energy"));
            }
            player.m_213846_(Component.m_237113_(""));
            player.m_213846_(Component.m_237113_("§6§l============================="));
        });
        // The packet is marked handled right away; the queued work runs separately, without this
        // line waiting for it.
        context.setPacketHandled(true);
    }
}
