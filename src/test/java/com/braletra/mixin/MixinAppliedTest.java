package com.braletra.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.braletra.TestGame;
import com.braletra.alm.AlmAbilityProvider;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class MixinAppliedTest {

    @Test
    void changeTechniqueKeySelectsAlmAbilitiesForTechnique50() {
        TestGame game = new TestGame("Dev");
        game.run("/jjalm ct setid Dev 50");
        ServerPlayer dev = game.launcher.player("Dev");
        JujutsucraftModVariables.PlayerVariables vars =
                dev.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        vars.noChangeTechnique = false;
        vars.PlayerSelectCurseTechnique = 2;
        KeyChangeTechniqueOnKeyPressedProcedure.execute(dev.m_9236_(), dev.m_20185_(), dev.m_20186_(), dev.m_20189_(), dev);
        // with nothing absorbed Alm has only the three attacks, so the key wraps to the first one
        // (JujutsuCraft's own procedure would step on to slot 3)
        assertEquals(java.util.List.of(0, 1, 2), AlmAbilityProvider.getOrderedSelectIndices(dev));
        assertEquals(0, (int) vars.PlayerSelectCurseTechnique);
        assertEquals("jujutsu.technique.attack1", vars.PlayerSelectCurseTechniqueName);
    }
}
