package com.braletra.bounty;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class BountyTest {

    @Test
    void comesBackEqualThroughNbt() {
        Item coin = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("braletra:test_coin"), coin);
        Bounty bounty = new Bounty(UUID.randomUUID(), UUID.randomUUID(), "Gojo", BountyTarget.values()[0], "Sukuna",
                UUID.randomUUID(), "jujutsucraft:sukuna", "Exorcise him", List.of(new ItemStack(coin, 3)), 1234L, 2);
        bounty.claim(UUID.randomUUID(), "Yuta");
        bounty.complete();
        Bounty back = Bounty.load(bounty.save());
        assertEquals(bounty.save(), back.save());
        assertEquals(3, back.getRewardItems().get(0).m_41613_());
    }
}
