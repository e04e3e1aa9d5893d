package com.braletra.data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CTEntryTest {

    @Test
    void rarityFallsBackToCommon() {
        assertEquals(CTRarity.EPIC, new CTEntry("A", "A", 1, "epic", null).getCTRarity());
        assertEquals(CTRarity.COMMON, new CTEntry("B", "B", 2, "MYTHIC", null).getCTRarity());
        assertEquals(CTRarity.COMMON, new CTEntry("C", "C", 3, null, null).getCTRarity());
    }
}
