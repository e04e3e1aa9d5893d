// Stand-in for Minecraft's AttributeInstance, not the real class: a base value plus modifiers, with the value
// computed from them (additions, then multiplied on base, then multiplied on total).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.baseValue = baseValue;
    }

    public double m_22115_() { return baseValue; }

    public void m_22100_(double value) { this.baseValue = value; }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void m_22130_(AttributeModifier modifier) { modifiers.remove(modifier.m_22209_()); }

    /**
     * Unlike Minecraft, no clamp to the attribute's range follows: the attribute given to the
     * constructor is ignored, so a total past its bounds is returned as computed.
     */
    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double total = value;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0 + m.m_22218_();
        return total;
    }
}
