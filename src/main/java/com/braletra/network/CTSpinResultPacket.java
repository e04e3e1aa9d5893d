/*
 * Carries a spin's outcome from server to client: the real technique id and rarity, the Six Eyes
 * roll, two parallel arrays for the animation strip, and optional fakeout fields. encode and the
 * buffer constructor share a fixed field order. The arrays go on the wire as one length followed
 * by interleaved id and rarity pairs. handle hands every field to ClientCTSpinHandler on the
 * client's main thread.
 */
package com.braletra.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from server to client with the result of a spin.
 * The client passes it to ClientCTSpinHandler, which animates the cycling sequence.
 */
public class CTSpinResultPacket {

    private final int finalTechniqueId;
    private final String finalRarity;
    private final boolean sixEyes;
    // Sequence of techniques to cycle through (for animation)
    private final int[] sequenceIds;
    private final String[] sequenceRarities;
    // Fakeout flag: if true, the actual result is Strongest and a different technique is shown instead
    private final boolean isFakeout;
    private final int fakeoutTechniqueId;
    private final String fakeoutRarity;

    public CTSpinResultPacket(int finalTechniqueId, String finalRarity, boolean sixEyes,
                               int[] sequenceIds, String[] sequenceRarities) {
        // The short form is a non-fakeout result, using -1 and "" as the fakeout placeholders.
        this(finalTechniqueId, finalRarity, sixEyes, sequenceIds, sequenceRarities, false, -1, "");
    }

    public CTSpinResultPacket(int finalTechniqueId, String finalRarity, boolean sixEyes,
                               int[] sequenceIds, String[] sequenceRarities,
                               boolean isFakeout, int fakeoutTechniqueId, String fakeoutRarity) {
        this.finalTechniqueId = finalTechniqueId;
        this.finalRarity = finalRarity;
        this.sixEyes = sixEyes;
        // Both arrays are stored by reference, not copied, and the getters below hand out these
        // same arrays.
        this.sequenceIds = sequenceIds;
        this.sequenceRarities = sequenceRarities;
        this.isFakeout = isFakeout;
        this.fakeoutTechniqueId = fakeoutTechniqueId;
        // A null fakeout rarity becomes "", so encode always has a string to write.
        this.fakeoutRarity = fakeoutRarity != null ? fakeoutRarity : "";
    }

    public CTSpinResultPacket(FriendlyByteBuf buf) {
        this.finalTechniqueId = buf.readInt();
        this.finalRarity = buf.m_130277_();
        this.sixEyes = buf.readBoolean();
        // A single length sizes both arrays, so ids and rarities always decode as matching pairs.
        int seqLen = buf.readInt();
        this.sequenceIds = new int[seqLen];
        this.sequenceRarities = new String[seqLen];
        for (int i = 0; i < seqLen; i++) {
            this.sequenceIds[i] = buf.readInt();
            this.sequenceRarities[i] = buf.m_130277_();
        }
        this.isFakeout = buf.readBoolean();
        this.fakeoutTechniqueId = buf.readInt();
        this.fakeoutRarity = buf.m_130277_();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(finalTechniqueId);
        buf.m_130070_(finalRarity);
        buf.writeBoolean(sixEyes);
        // Only sequenceIds.length is written, so sequenceRarities must be at least that long or
        // the loop fails part-way through encoding.
        buf.writeInt(sequenceIds.length);
        for (int i = 0; i < sequenceIds.length; i++) {
            buf.writeInt(sequenceIds[i]);
            buf.m_130070_(sequenceRarities[i]);
        }
        buf.writeBoolean(isFakeout);
        buf.writeInt(fakeoutTechniqueId);
        buf.m_130070_(fakeoutRarity);
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The lambda runs only on the client dist, so ClientCTSpinHandler is never touched on
            // a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> ClientCTSpinHandler.handleSpinResult(finalTechniqueId, finalRarity, sixEyes, sequenceIds, sequenceRarities, isFakeout, fakeoutTechniqueId, fakeoutRarity));
        });
        context.setPacketHandled(true);
    }

    public int getFinalTechniqueId() { return finalTechniqueId; }
    public String getFinalRarity() { return finalRarity; }
    public boolean hasSixEyes() { return sixEyes; }
    public int[] getSequenceIds() { return sequenceIds; }
    public String[] getSequenceRarities() { return sequenceRarities; }

    /** True if this result was a fakeout (the actual result is Strongest, but a different technique is shown). */
    public boolean isFakeout() { return isFakeout; }
    public int getFakeoutTechniqueId() { return fakeoutTechniqueId; }
    public String getFakeoutRarity() { return fakeoutRarity; }
}
