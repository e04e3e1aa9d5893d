/*
 * Drives the bounty board end to end through the TestGame launcher. It covers posting from the
 * quest and creation screens, the creation limits, cancelling with refunds, claiming and paying
 * out on kills, cleanup of old bounties, and an NBT round trip. The three players are made once
 * and shared by every test. post() and createBountyDirect set up bounties directly on the server,
 * while game.run drives keys, clicks and ticks and returns the chat and screen log that the
 * assertions search. clearBoard() runs after each test and cancels every active bounty, so a test
 * can take index 0 or the last entry as its own bounty.
 */
package com.braletra.bounty;

import static org.junit.jupiter.api.Assertions.*;

import com.braletra.TestGame;
import com.braletra.client.ClientBountyData;
import com.braletra.network.BountyCancelPacket;
import com.braletra.network.BountyClaimPacket;
import com.braletra.network.BountyCreatePacket;
import com.braletra.network.ModNetworking;
import com.braletra.network.OpenBountyCreationPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The bounty board through the launcher (640x360 GUI). Quest screen: Bounties tab 350,62, + New Bounty 180,290,
 * Cancel 460,290, first row 150,100. Bounty creation screen: hotbar slot 0 248,266, target 290,92, type toggle
 * 340,130, Create 300,165. Each test leaves the board empty. */
class BountiesTest {
    static TestGame game;
    /**
     * Dev posts most bounties and also cancels in admin mode, Alex is the non-admin player, and
     * Sam is the usual target.
     */
    static ServerPlayer dev, alex, sam;

    @BeforeAll
    static void start() {
        game = new TestGame("Dev", "Alex", "Sam");
        dev = game.launcher.player("Dev");
        alex = game.launcher.player("Alex");
        sam = game.launcher.player("Sam");
    }

    @AfterEach
    void clearBoard() {
        // Every active bounty is cancelled through the manager as Dev with the last argument true,
        // the same flag the admin cancel sends, so bounties posted by Alex go too.
        for (Bounty b : manager().getActiveBounties()) manager().cancelBounty(dev, b.getBountyId(), true);
        // Closes any open client screen so the next test's key and click commands start from the
        // world view.
        if (Minecraft.m_91087_().f_91080_ != null) Minecraft.m_91087_().f_91080_.m_7379_();
        // One tick passes between the cancellations and the inventory wipe, so anything they hand
        // back is wiped as well.
        game.run("tick 1");
        for (ServerPlayer p : List.of(dev, alex)) Collections.fill(p.m_150109_().f_35974_, ItemStack.f_41583_);
        // The client player's slots are emptied as well, because the menu clicks act on the
        // client's copy of the inventory.
        Collections.fill(Minecraft.m_91087_().f_91074_.m_150109_().f_35974_, ItemStack.f_41583_);
    }

    /**
     * The manager is looked up from Dev's level on each call rather than cached, so it always
     * matches the running server.
     */
    static BountyManager manager() { return BountyManager.get((ServerLevel) dev.m_9236_()); }

    static ItemStack stack(String id) { return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id))); }

    /**
     * Sums the stack sizes of the non-empty stacks whose registry key, as a string, equals id; for
     * example two stacks of 1 nail give 2.
     */
    static int count(ServerPlayer p, String id) {
        return p.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_() && ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString().equals(id))
                .mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * Asserts that creation succeeded and returns the last entry of getAllBounties, which relies
     * on new bounties being appended. The reward is one stack of item, and the trailing 1 sits
     * where the Takada test passes 2 and then needs two kills.
     */
    static Bounty post(ServerPlayer creator, BountyTarget type, String name, UUID player, String entity, String item) {
        assertTrue(manager().createBountyDirect(creator, type, name, player, entity, "", List.of(stack(item)), 1));
        List<Bounty> all = manager().getAllBounties();
        return all.get(all.size() - 1);
    }

    /**
     * Kills made with m_6469_ through this source are attributed to killer, which is how the
     * bounty logic sees who made the kill.
     */
    static DamageSource by(ServerPlayer killer) { return new DamageSource(DamageTypes.f_268515_, killer); }

    @Test
    void newBountyFromTheQuestScreenPostsTheItemsPutInTheMenu() {
        String out = game.run("use jujutsucraft:black_rope", "key quests", "click 350 62", "click 180 290");
        assertTrue(out.contains("[screen] BountyCreationScreen"), out);
        assertInstanceOf(BountyCreationMenu.class, dev.f_36096_);
        // The hotbar click moves the held rope into the reward slots before the target is typed
        // and Create is pressed.
        out = game.run("click 248 266", "click 290 92", "type Sam", "click 300 165");
        assertTrue(out.contains("[Dev] Bounty created on Sam!"), out);
        Bounty b = ClientBountyData.getActiveBounties().get(0);
        assertEquals(sam.m_20148_(), b.getTargetPlayerUUID());
        assertEquals("jujutsucraft:black_rope", ForgeRegistries.ITEMS.getKey(b.getRewardItems().get(0).m_41720_()).toString());
        assertEquals(0, count(dev, "jujutsucraft:black_rope"));
        assertNull(dev.f_36096_);
        // the board is sent at login
        ClientBountyData.receiveSync(List.of());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(dev));
        assertEquals(1, ClientBountyData.getActiveBounties().size());
    }

    @Test
    void creationLimits() {
        game.sendAs(alex, new BountyCreatePacket(BountyTarget.ENTITY, "takada", null, "jujutsucraft:takada", "", List.of(), 1));
        // Packets from sendAs are handled on the next tick, so the refusal shows up in the output
        // of tick 1.
        assertTrue(game.run("tick 1").contains("[Alex] Only admins can create mob/entity bounties!"));
        // Dev opens the creation menu through the client path and then sends an empty reward list,
        // which is refused with the reward-slot message.
        ModNetworking.sendToServer(new OpenBountyCreationPacket());
        ModNetworking.sendToServer(new BountyCreatePacket(BountyTarget.PLAYER, "Sam", sam.m_20148_(), "", "", List.of(), 1));
        assertTrue(game.run("tick 1").contains("[Dev] You must place at least one item in the reward slots!"));
        // Both direct attempts by Alex fail, one with no items and one with six nails. Their chat
        // messages surface only after the next tick, at the assertion below.
        assertFalse(manager().createBountyDirect(alex, BountyTarget.PLAYER, "Sam", null, "", "", List.of(), 1));
        assertFalse(manager().createBountyDirect(alex, BountyTarget.PLAYER, "Sam", null, "", "", Collections.nCopies(6, stack("jujutsucraft:nail")), 1));
        // Three bounties by Dev fill his limit, so the fourth, made through the screens, is
        // refused.
        for (int i = 0; i < 3; i++) post(dev, BountyTarget.PLAYER, "Sam", sam.m_20148_(), "", "jujutsucraft:nail");
        String out = game.run("tick 1");
        assertTrue(out.contains("[Alex] You must offer at least one item as reward!") && out.contains("[Alex] Maximum 5 reward items!"), out);
        // a fourth open bounty is refused, and the items put in the menu come back when it closes
        out = game.run("use jujutsucraft:sword_black", "key quests", "click 350 62", "click 180 290", "click 248 266",
                "click 290 92", "type Sam", "click 300 165");
        assertTrue(out.contains("[Dev] You already have 3 active bounties!"), out);
        // The sword put in the menu is back in Dev's inventory after the refusal closes it.
        assertEquals(1, count(dev, "jujutsucraft:sword_black"));
        assertEquals(3, manager().getActiveBounties().size());
    }

    @Test
    void cancelReturnsTheRewards() {
        Bounty own = post(dev, BountyTarget.PLAYER, "Sam", sam.m_20148_(), "", "jujutsucraft:nail");
        // Alex's cancel of Dev's bounty is ignored even with the flag set to true.
        game.sendAs(alex, new BountyCancelPacket(own.getBountyId(), true));
        assertEquals(1, manager().getActiveBounties().size());
        int before = count(dev, "jujutsucraft:nail");
        assertTrue(game.run("key quests", "click 350 62", "click 150 100", "click 460 290")
                .contains("[Dev] Bounty cancelled. Items refunded."));
        assertEquals(before + 1, count(dev, "jujutsucraft:nail"));
        // an operator in admin mode cancels another's bounty (the refund goes to its creator)
        post(alex, BountyTarget.PLAYER, "Sam", sam.m_20148_(), "", "jujutsucraft:sword_black");
        int swords = count(alex, "jujutsucraft:sword_black");
        // The admin command opens the quest screen in admin mode, so the Bounties tab is clicked
        // without key quests.
        assertTrue(game.run("/jjalm mission menu", "click 350 62", "click 150 100", "click 460 290")
                .contains("[Dev] Bounty cancelled by admin. Items refunded."));
        assertEquals(swords + 1, count(alex, "jujutsucraft:sword_black"));
        assertTrue(ClientBountyData.getActiveBounties().isEmpty());
    }

    @Test
    void killingTheTargetPaysTheKillerAndClaimWorksWhenSent() {
        assertTrue(manager().createBountyDirect(dev, BountyTarget.ENTITY, "takada", null, "jujutsucraft:takada", "",
                List.of(stack("jujutsucraft:nail")), 2));
        Bounty onTakada = manager().getAllBounties().get(0);
        Bounty onSam = post(dev, BountyTarget.PLAYER, "Sam", sam.m_20148_(), "", "jujutsucraft:sword_black");
        // Alex's claim takes the Takada bounty, and Sam's later claim on the same bounty is not
        // asserted. Dev's claim on his own bounty on Sam is refused.
        game.sendAs(alex, new BountyClaimPacket(onTakada.getBountyId()));
        game.sendAs(sam, new BountyClaimPacket(onTakada.getBountyId()));
        game.sendAs(dev, new BountyClaimPacket(onSam.getBountyId()));
        String out = game.run("tick 1");
        assertTrue(out.contains("[Alex] Bounty claimed! Hunt down the target."), out);
        assertTrue(out.contains("[Dev] You can't claim your own bounty!"), out);
        assertEquals("Alex", onTakada.getClaimedByName());
        // the creator's own kill does not count; it takes two of another's
        List<LivingEntity> takadas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The last space-separated word of the summon output is parsed as the new entity's
            // UUID and looked up in the server level.
            String s = game.run("summon jujutsucraft:takada").trim();
            takadas.add((LivingEntity) ((ServerLevel) dev.m_9236_()).m_8791_(UUID.fromString(s.substring(s.lastIndexOf(' ') + 1))));
        }
        // Damage of 1000 is used as a lethal hit. Dev's kill does not count because he created the
        // bounty, and Sam's two kills complete it. Sam, not the claimer Alex, receives the nail.
        takadas.get(0).m_6469_(by(dev), 1000);
        assertFalse(onTakada.isCompleted());
        takadas.get(1).m_6469_(by(sam), 1000);
        assertFalse(onTakada.isCompleted());
        takadas.get(2).m_6469_(by(sam), 1000);
        // Alex killing Sam completes the player bounty on Sam and pays Alex the sword.
        sam.m_6469_(by(alex), 1000);
        out = game.run("tick 1");
        assertTrue(out.contains("[Sam] Bounty Completed! Rewards collected."), out);
        assertTrue(out.contains("[Alex] Bounty Completed! Rewards collected."), out);
        assertEquals(1, count(sam, "jujutsucraft:nail"));
        assertEquals(1, count(alex, "jujutsucraft:sword_black"));
        assertTrue(ClientBountyData.getActiveBounties().isEmpty());
        // completed bounties are dropped seven days after they were posted
        long now = dev.m_9236_().m_46467_();
        // Seven days is 7 × 24 × 60 × 60 × 20 = 12,096,000 ticks. At 10 ticks short of that, both
        // completed bounties remain.
        manager().cleanupOldBounties(now + 7L * 24 * 60 * 60 * 20 - 10);
        assertEquals(2, manager().getAllBounties().size());
        Bounty open = post(dev, BountyTarget.PLAYER, "Alex", alex.m_20148_(), "", "jujutsucraft:nail");
        // At 10 ticks past that age the two completed bounties are gone, while the open one posted
        // at the same time stays. Only completed bounties are dropped.
        manager().cleanupOldBounties(now + 7L * 24 * 60 * 60 * 20 + 10);
        assertEquals(List.of(open), manager().getAllBounties());
    }

    @Test
    void aBountyComesBackEqualThroughNbt() {
        // The first BountyTarget value is used whatever it is, and 1234L and 2 are passed straight
        // through to be saved.
        Bounty bounty = new Bounty(UUID.randomUUID(), UUID.randomUUID(), "Gojo", BountyTarget.values()[0], "Sukuna",
                UUID.randomUUID(), "jujutsucraft:sukuna", "Exorcise him",
                List.of(new ItemStack(stack("jujutsucraft:nail").m_41720_(), 3)), 1234L, 2);
        // Claiming, adding a kill and completing set every state field, so the round trip covers
        // all of them.
        bounty.claim(UUID.randomUUID(), "Yuta");
        bounty.addKill();
        bounty.complete();
        Bounty back = Bounty.load(bounty.save());
        // The two saved tags are compared because the check is on NBT, not on Bounty equality.
        assertEquals(bounty.save(), back.save());
        assertEquals(3, back.getRewardItems().get(0).m_41613_());
    }
}
