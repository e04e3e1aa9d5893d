/*
 * Registers a spin-history command under two spellings when Forge fires its command registration
 * event. Running it looks up the calling player's stored spin records by UUID string and sends
 * them to that player in a sync packet. A chat line is added only when the record list is empty.
 */
package com.braletra.command;

import com.braletra.BraleTra;
import com.braletra.network.CTSpinHistory;
import com.braletra.network.ModNetworking;
import com.braletra.network.SpinHistorySyncPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "braletra")
public class PlayerCommands {

    /**
     * Forge calls this static handler because the class is annotated as an event bus subscriber.
     * Both spellings are registered as separate root nodes with no requires predicate, so any
     * command source may run either.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /showSpinHistory - Sends own spin history to the client (no permission needed)
        dispatcher.register(
            Commands.m_82127_("showSpinHistory")
                .executes(PlayerCommands::showOwnHistory)
        );

        // Also register a lowercase alias
        dispatcher.register(
            Commands.m_82127_("showspinhistory")
                .executes(PlayerCommands::showOwnHistory)
        );

        BraleTra.LOGGER.info("Registered /showSpinHistory command");
    }

    /**
     * Both spellings run this method. The UUID string is used as the history key. The packet is
     * sent even when the history is empty, so the client always receives the current list,
     * possibly an empty one.
     */
    private static int showOwnHistory(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String uuid = player.m_20148_().toString();
        String name = player.m_7755_().getString();

        List<CTSpinHistory.SpinRecord> history = CTSpinHistory.getHistory(uuid);
        SpinHistorySyncPacket packet = new SpinHistorySyncPacket(uuid, name, true, history);
        ModNetworking.sendToPlayer(packet, player);

        // This check runs after the packet is sent, so the empty-history message is added
        // alongside an empty packet rather than replacing it.
        if (history.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("§7You have no spin history yet."), false);
        }

        // Returning 1 reports a single success to Brigadier whether or not any records were found.
        return 1;
    }
}
