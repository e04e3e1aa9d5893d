// Stand-in for Minecraft's DamageType, not the real class: a kind of damage, by id and message id.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

public class DamageType {
    private final ResourceLocation id;
    private final String msgId;

    public DamageType(ResourceLocation id, String msgId) {
        this.id = id;
        this.msgId = msgId;
    }

    public ResourceLocation id() { return id; }

    public String msgId() { return msgId; }

    @Override
    public String toString() { return id.toString(); }
}
