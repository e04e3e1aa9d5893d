// Stand-in for JujutsuCraft's key mappings, not the real class: the use-technique key (on a press: counters reset,
// NBT skill = technique x 100 + selection, PRESS_Z, CURSED_TECHNIQUE; PRESS_Z cleared on release) and the
// change-technique key (KeyChangeTechniqueOnKeyPressedProcedure), both acting on the keyboard player's server side;
// and, as JujutsuCraft does when a technique ends, noChangeTechnique is cleared while none runs (no effect or skill 0).
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.ResetCounterProcedure;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "jujutsucraft", bus = Mod.EventBusSubscriber.Bus.MOD)
public class JujutsucraftModKeyMappings {
    public static final KeyMapping USE_TECHNIQUE = new KeyMapping("key.jujutsucraft.use_technique", 90, "key.categories.jujutsucraft");
    public static final KeyMapping CHANGE_TECHNIQUE = new KeyMapping("key.jujutsucraft.change_technique", 88, "key.categories.jujutsucraft");
    private static ServerPlayer holding;

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(USE_TECHNIQUE);
        event.register(CHANGE_TECHNIQUE);
    }

    @Mod.EventBusSubscriber(modid = "jujutsucraft")
    public static class Handler {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            ServerPlayer player = SimpleChannel.clientPlayer == null ? null : SimpleChannel.clientPlayer.get();
            if (event.phase != TickEvent.Phase.END || player == null) return;
            while (CHANGE_TECHNIQUE.m_90859_())
                KeyChangeTechniqueOnKeyPressedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
            boolean pressed = false;
            while (USE_TECHNIQUE.m_90859_()) pressed = true;
            if (pressed) {
                JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .orElse(new JujutsucraftModVariables.PlayerVariables());
                double ct = vars.SecondTechnique ? vars.PlayerCurseTechnique2 : vars.PlayerCurseTechnique;
                ResetCounterProcedure.execute(player);
                player.getPersistentData().m_128347_("skill", ct * 100 + vars.PlayerSelectCurseTechnique);
                player.getPersistentData().m_128379_("PRESS_Z", true);
                player.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
                holding = player;
            } else if (holding != null && !USE_TECHNIQUE.isDown()) {
                holding.getPersistentData().m_128379_("PRESS_Z", false);
                holding = null;
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            Player player = event.player;
            if (event.phase != TickEvent.Phase.END || player.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())
                    && player.getPersistentData().m_128459_("skill") != 0) return;
            player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> vars.noChangeTechnique = false);
        }
    }
}
