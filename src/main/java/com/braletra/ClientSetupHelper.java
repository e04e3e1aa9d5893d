/*
 * Does the client-only setup in one call from the client setup step. It pairs four custom entity
 * types with renderer constructors, binds the bounty creation menu type to its screen, registers
 * key bindings, loads the client music config, and then runs the server check.
 */
package com.braletra;

import com.braletra.client.EnsureJujutsuLimitlessServer;
import com.braletra.client.gui.BountyCreationScreen;
import com.braletra.entity.renderer.GojoUnsealedRenderer;
import com.braletra.entity.renderer.JohnKaisenRenderer;
import com.braletra.entity.renderer.SukunaSixEyesRenderer;
import com.braletra.entity.renderer.YutaKunaRenderer;
import com.braletra.init.ModEntities;
import com.braletra.init.ModKeyBindings;
import com.braletra.init.ModMenuTypes;
import com.braletra.music.client.ClientMusicConfig;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Keeps this class off the dedicated server, since it refers to renderer and screen classes.
 */
@OnlyIn(Dist.CLIENT)
public class ClientSetupHelper {

    /**
     * Registers all client-side setup: entity renderers, menu screens,
     * key bindings, music config loading, and the Jujutsu Limitless server check.
     */
    public static void init() {
        // The get() calls only resolve after entity registration, which is why this runs from
        // client setup and not earlier.
        EntityRenderers.m_174036_(ModEntities.SUKUNA_SIX_EYES.get(), SukunaSixEyesRenderer::new);
        EntityRenderers.m_174036_(ModEntities.JOHN_KAISEN.get(), JohnKaisenRenderer::new);
        EntityRenderers.m_174036_(ModEntities.YUTA_KUNA.get(), YutaKunaRenderer::new);
        EntityRenderers.m_174036_(ModEntities.GOJO_UNSEALED.get(), GojoUnsealedRenderer::new);

        // Every menu opened with this type gets a new BountyCreationScreen built from the same
        // menu, inventory and title.
        MenuScreens.m_96206_(ModMenuTypes.BOUNTY_CREATION.get(),
                (menu, playerInventory, title) -> new BountyCreationScreen(menu, playerInventory, title));

        ModKeyBindings.register();
        ClientMusicConfig.load();
        // Runs last, after renderers, screens, keys and music config are in place.
        EnsureJujutsuLimitlessServer.ensure();
    }
}
