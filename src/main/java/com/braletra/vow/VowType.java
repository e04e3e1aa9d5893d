/*
 * Two vow kinds, each with a translation key suffix and a default duration: -1 for PERMANENT and 0
 * for TEMPORARY.
 */
package com.braletra.vow;

import net.minecraft.network.chat.Component;

public enum VowType {
    PERMANENT("permanent", -1),
    TEMPORARY("temporary", 0);

    private final String translationId;
    private final int defaultDuration;

    VowType(String translationId, int defaultDuration) {
        this.translationId = translationId;
        this.defaultDuration = defaultDuration;
    }

    public String getTranslationKey() { 
        return "vow.braletra.type." + translationId; 
    }
    
    public Component getDisplayName() { 
        return Component.m_237115_(getTranslationKey()); 
    }
    
    public int getDefaultDuration() { 
        return defaultDuration; 
    }
    
    /**
     * Compares identity with PERMANENT, so any other constant counts as temporary.
     */
    public boolean isPermanent() { 
        return this == PERMANENT; 
    }
}
