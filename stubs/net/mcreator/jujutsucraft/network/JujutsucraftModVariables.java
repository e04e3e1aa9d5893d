// Stand-in for JujutsuCraft's JujutsucraftModVariables, not the real class: the per-player values (a capability)
// and the per-world values of JujutsuCraft; a respawned player keeps its values.
package net.mcreator.jujutsucraft.network;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(PlayerVariables::new);

    /** The world's values; this process runs one world, so there is one instance. */
    public static class MapVariables {
        private static final MapVariables INSTANCE = new MapVariables();
        public double DomainExpansionRadius = 22;

        /**
         * The world is ignored here. MCreator's MapVariables read saved data from the server's
         * overworld and keep a separate copy on the client.
         */
        public static MapVariables get(LevelAccessor world) {
            return INSTANCE;
        }
    }

    /** As JujutsuCraft does when a player respawns: the new player keeps the old one's values. */
    @Mod.EventBusSubscriber(modid = "jujutsucraft")
    public static class CloneHandler {
        @SubscribeEvent
        public static void onClone(PlayerEvent.Clone event) {
            event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(old ->
                    event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(now -> {
                        try {
                            // Copies every field whether or not the player died. MCreator copies
                            // non-persistent variables only when the player did not die.
                            for (Field field : PlayerVariables.class.getFields()) field.set(now, field.get(old));
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }));
        }
    }

    public static class PlayerVariables {
        public double PlayerCurseTechnique = 0;
        public double PlayerCurseTechnique2 = 0;
        public double PlayerSelectCurseTechnique = 0;
        public String PlayerSelectCurseTechniqueName = "";
        public double PlayerSelectCurseTechniqueCost = 0;
        public double PlayerSelectCurseTechniqueCostOrgin = 0;
        public double PlayerCursePower = 0;
        public double PlayerCursePowerMAX = 0;
        public double PlayerCursePowerFormer = 0;
        public double PlayerCursePowerChange = 0;
        public double PlayerLevel = 0;
        public double PlayerProfession = 0;
        public boolean PlayerFlag_A = false;
        public boolean PlayerFlag_B = false;
        public boolean SecondTechnique = false;
        public boolean noChangeTechnique = false;
        public boolean flag_sukuna = false;
        public boolean FlagSixEyes = false;
        public String OVERLAY1 = "";
        public String OVERLAY2 = "";
        public ItemStack BodyItem = ItemStack.f_41583_;

        /** In the game this sends the values to the player's client; here they are copied into the capability of the
         *  client's own player when it has this entity's UUID (and is not this very entity). */
        public void syncPlayerVariables(Entity entity) {
            Minecraft minecraft = Minecraft.m_91087_();
            LocalPlayer local = minecraft == null ? null : minecraft.f_91074_;
            if (entity == null || local == null || local == entity || !local.m_20148_().equals(entity.m_20148_())) return;
            local.getCapability(PLAYER_VARIABLES_CAPABILITY, null).ifPresent(client -> {
                if (client == this) return;
                try {
                    for (Field field : PlayerVariables.class.getFields()) field.set(client, field.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
