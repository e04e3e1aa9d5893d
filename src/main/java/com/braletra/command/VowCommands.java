/*
 * Builds a single vow command tree whose subcommands list registered vows, show a player's active
 * vows, give or remove one vow by id, clear all of a player's vows, and describe one vow in
 * detail. Vow definitions are read from VowRegistry, and per-player state is read and changed
 * through VowManager. Subcommands that take an id look it up in the registry first and report an
 * unknown id with an error and a result of 0. Output goes back to the command source as chat
 * lines.
 */
package com.braletra.command;

import com.braletra.vow.BindingVow;
import com.braletra.vow.VowManager;
import com.braletra.vow.VowRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Commands for managing binding vows:
 * - /vow list - Lists all available vows
 * - /vow active [player] - Shows active vows for a player
 * - /vow give <player> <vow_id> - Gives a vow to a player
 * - /vow remove <player> <vow_id> - Removes a vow from a player
 * - /vow clear <player> - Removes all vows from a player
 * - /vow info <vow_id> - Shows information about a vow
 */
public class VowCommands {

    /**
     * Vow ids are read from the registry each time suggestions are requested, so vows registered
     * later still show up. The give, remove and info branches share this provider for their vow_id
     * argument.
     */
    private static final SuggestionProvider<CommandSourceStack> VOW_SUGGESTIONS = (context, builder) -> {
        return SharedSuggestionProvider.m_82981_(
            VowRegistry.getAllVows().stream().map(BindingVow::getId),
            builder
        );
    };

    /**
     * The requires predicate sits on the root node, so it gates every subcommand, including
     * read-only ones such as list and info. Each executor reads its arguments by the names
     * declared here ("player", "vow_id"), so renaming an argument node means changing those
     * lookups too.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.m_82127_("vow")
                .requires(source -> source.m_6761_(2))

                // /vow list
                .then(Commands.m_82127_("list")
                    .executes(VowCommands::listVows)
                )

                // /vow active [player]
                .then(Commands.m_82127_("active")
                    .executes(ctx -> showActiveVows(ctx, ctx.getSource().m_81375_()))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> showActiveVows(ctx, EntityArgument.m_91474_(ctx, "player")))
                    )
                )

                // /vow give <player> <vow_id>
                .then(Commands.m_82127_("give")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("vow_id", StringArgumentType.word())
                            .suggests(VOW_SUGGESTIONS)
                            .executes(VowCommands::giveVow)
                        )
                    )
                )

                // /vow remove <player> <vow_id>
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("vow_id", StringArgumentType.word())
                            .suggests(VOW_SUGGESTIONS)
                            .executes(VowCommands::removeVow)
                        )
                    )
                )

                // /vow clear <player>
                .then(Commands.m_82127_("clear")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(VowCommands::clearVows)
                    )
                )

                // /vow info <vow_id>
                .then(Commands.m_82127_("info")
                    .then(Commands.m_82129_("vow_id", StringArgumentType.word())
                        .suggests(VOW_SUGGESTIONS)
                        .executes(VowCommands::showVowInfo)
                    )
                )
        );
    }

    /**
     * Prints a header, then the permanent vows, then the temporary vows, each in its own section.
     * Every vow line shows its display name, its id and a green check or red cross taken from
     * isBalanced.
     */
    private static int listVows(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();

        source.m_288197_(() -> Component.m_237115_("vow.braletra.command.list_header"), false);

        // Permanent vows
        source.m_288197_(() -> Component.m_237115_("vow.braletra.command.permanent_header"), false);
        for (BindingVow vow : VowRegistry.getPermanentVows()) {
            String balanced = vow.isBalanced() ? "§a✓" : "§c✗";
            source.m_288197_(() -> Component.m_237113_(String.format("  §7- §e%s §7(%s) %s",
                vow.getDisplayName().getString(), vow.getId(), balanced)), false);
        }

        // Temporary vows
        source.m_288197_(() -> Component.m_237115_("vow.braletra.command.temporary_header"), false);
        for (BindingVow vow : VowRegistry.getTemporaryVows()) {
            // Ticks become whole seconds by integer division by 20; for example, 1200 ticks gives
            // 60 and 30 ticks gives 1, with the remainder dropped.
            int seconds = vow.getTotalDurationTicks() / 20;
            String balanced = vow.isBalanced() ? "§a✓" : "§c✗";
            source.m_288197_(() -> Component.m_237113_(String.format("  §7- §e%s §7(%s) §b[%ds] %s",
                vow.getDisplayName().getString(), vow.getId(), seconds, balanced)), false);
        }

        return 1;
    }

    /**
     * The player is either the command source's own player (the form with no argument) or the
     * parsed player argument. An empty vow list prints a no_active message and still returns 1.
     */
    private static int showActiveVows(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        CommandSourceStack source = ctx.getSource();
        List<BindingVow> vows = VowManager.getPlayerVows(player);

        if (vows.isEmpty()) {
            source.m_288197_(() -> Component.m_237110_(
                "vow.braletra.command.no_active", player.m_7755_().getString()), false);
            return 1;
        }

        source.m_288197_(() -> Component.m_237110_(
            "vow.braletra.command.active_header", player.m_7755_().getString()), false);

        for (BindingVow vow : vows) {
            // Vows that are in the list but not active are skipped. If every listed vow is
            // inactive, the header prints with no entries under it.
            if (!vow.isActive()) continue;

            String status;
            if (vow.getType().isPermanent()) {
                status = "§c[PERMANENT]";
            } else {
                // Remaining seconds are shown as minutes:seconds with two-digit seconds; for
                // example, 125 becomes 2:05.
                int remaining = vow.getRemainingSeconds();
                status = String.format("§e[%d:%02d remaining]", remaining / 60, remaining % 60);
            }

            source.m_288197_(() -> Component.m_237113_(String.format("  §7- §e%s %s",
                vow.getDisplayName().getString(), status)), false);
        }

        return 1;
    }

    /**
     * The id is checked against the registry first, so an unknown id gets its own error instead of
     * the generic give_failed message. After that, VowManager.activateVow decides success, and the
     * command returns 1 or 0 to match.
     */
    private static int giveVow(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        String vowId = StringArgumentType.getString(ctx, "vow_id");
        CommandSourceStack source = ctx.getSource();

        BindingVow vow = VowRegistry.getVow(vowId);
        if (vow == null) {
            source.m_81352_(Component.m_237110_("vow.braletra.command.unknown_vow", vowId));
            return 0;
        }

        boolean success = VowManager.activateVow(player, vowId);
        if (success) {
            source.m_288197_(() -> Component.m_237110_("vow.braletra.command.gave_vow",
                vow.getDisplayName(), player.m_7755_().getString()), true);
        } else {
            source.m_81352_(Component.m_237115_("vow.braletra.command.give_failed"));
        }

        return success ? 1 : 0;
    }

    private static int removeVow(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        String vowId = StringArgumentType.getString(ctx, "vow_id");
        CommandSourceStack source = ctx.getSource();

        // Only the registry is checked here. The return value of deactivateVow is not consulted,
        // so the removed_vow message is sent for any known id, whether or not the player had that
        // vow active.
        BindingVow vow = VowRegistry.getVow(vowId);
        if (vow == null) {
            source.m_81352_(Component.m_237110_("vow.braletra.command.unknown_vow", vowId));
            return 0;
        }

        VowManager.deactivateVow(player, vowId, false);
        source.m_288197_(() -> Component.m_237110_("vow.braletra.command.removed_vow",
            vow.getDisplayName(), player.m_7755_().getString()), true);

        return 1;
    }

    private static int clearVows(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(ctx, "player");
        CommandSourceStack source = ctx.getSource();

        // No registry lookup is needed because every vow on the player is deactivated. The command
        // reports success and returns 1 even when the player had no vows.
        VowManager.deactivateAllVows(player, false);
        source.m_288197_(() -> Component.m_237110_("vow.braletra.command.cleared_vows",
            player.m_7755_().getString()), true);

        return 1;
    }

    /**
     * Prints a title line, the description and the type. A duration line follows for non-permanent
     * vows only. Then come the restrictions and benefits, each with its power value, and finally
     * the balance ratio.
     */
    private static int showVowInfo(CommandContext<CommandSourceStack> ctx) {
        String vowId = StringArgumentType.getString(ctx, "vow_id");
        CommandSourceStack source = ctx.getSource();

        BindingVow vow = VowRegistry.getVow(vowId);
        if (vow == null) {
            source.m_81352_(Component.m_237110_("vow.braletra.command.unknown_vow", vowId));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("§6=== ")
            .m_7220_(vow.getDisplayName())
            .m_7220_(Component.m_237113_(" §6===")), false);

        source.m_288197_(() -> Component.m_237113_("§7").m_7220_(vow.getDisplayDescription()), false);
        source.m_288197_(() -> Component.m_237113_("§7")
            .m_7220_(Component.m_237115_("vow.braletra.command.type")).m_7220_(Component.m_237113_(": "))
            .m_7220_(vow.getType().getDisplayName()), false);

        if (!vow.getType().isPermanent()) {
            // Ticks become whole seconds and are shown as minutes:seconds; for example, 3700 ticks
            // is 185 seconds, shown as 3:05.
            int seconds = vow.getTotalDurationTicks() / 20;
            source.m_288197_(() -> Component.m_237113_(String.format("§7Duration: §b%d:%02d", seconds / 60, seconds % 60)), false);
        }

        // Restrictions
        source.m_288197_(() -> Component.m_237115_("vow.braletra.screen.restrictions"), false);
        // Each restriction gets its own chat line with its display name and power value. If there
        // are no restrictions, only the section heading prints.
        vow.getRestrictions().forEach(r -> source.m_288197_(() ->
            Component.m_237113_("  §7- ").m_7220_(r.getDisplayName()).m_7220_(Component.m_237113_(" §8(value: " + r.getPowerValue() + ")")), false));

        // Benefits
        source.m_288197_(() -> Component.m_237115_("vow.braletra.screen.benefits"), false);
        // Benefits use the same one-line-per-entry layout as restrictions, with a plus marker
        // instead of a dash.
        vow.getBenefits().forEach(b -> source.m_288197_(() ->
            Component.m_237113_("  §7+ ").m_7220_(b.getDisplayName()).m_7220_(Component.m_237113_(" §8(value: " + b.getPowerValue() + ")")), false));

        // Balance info
        String balanceStr = String.format("Balance Ratio: %.2fx", vow.getBalanceRatio());
        // The colour comes from isBalanced rather than from the printed ratio, so the two stay
        // consistent only as far as isBalanced agrees with getBalanceRatio.
        String balanceColor = vow.isBalanced() ? "§a" : "§c";
        source.m_288197_(() -> Component.m_237113_(balanceColor + balanceStr), false);

        return 1;
    }
}
