/*
 * Registers the operator-only /jjalm command tree when Forge raises its command-registration
 * event, and implements each subcommand as a static handler that returns 1 on success and 0 when
 * its input can't be resolved. The cursed technique handlers read and write the jujutsucraft
 * player-variables capability. They then update CTOwnershipTracker so that the owner counts and
 * chance figures shown by list, owners and stats match what was assigned or removed. Set and setid
 * each resolve a CTEntry and then both call applyCTToPlayer, which resets selection and
 * cursed-power state, syncs the player, runs the technique-change procedure and records ownership.
 * Other handlers report spin history, open client GUIs through ModNetworking packets, reload the
 * registry, and edit the music and skin-changer allow and forbid lists.
 */
package com.braletra.command;

import com.braletra.BraleTra;
import com.braletra.data.CTEntry;
import com.braletra.data.CTOwnershipTracker;
import com.braletra.data.CTRegistry;
import com.braletra.data.CursedTechnique;
import com.braletra.music.DomainMusicManager;
import com.braletra.network.CTEditOpenPacket;
import com.braletra.network.CTSpinHistory;
import com.braletra.network.CTTechniquesSyncPacket;
import com.braletra.network.ModNetworking;
import com.braletra.network.SkinChangerPermissions;
import com.braletra.network.SpinHistorySyncPacket;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation puts the static onRegisterCommands on the Forge event bus, so the tree is added
 * each time the server builds its dispatcher.
 */
@Mod.EventBusSubscriber(modid = "braletra")
public class JJAlmCommands {

    // ==================== Suggestion Providers ====================

    private static final SuggestionProvider<CommandSourceStack> CT_SUGGESTIONS = (context, builder) -> {
        // Suggests registry names, not display names or numeric IDs, for set and owners. The list
        // is rebuilt from CTRegistry on every request, so entries added by a reload appear without
        // registering the command again.
        return SharedSuggestionProvider.m_82970_(
            CTRegistry.getAllTechniques().stream()
                .map(CTEntry::getName)
                .toList(),
            builder
        );
    };

    /**
     * Suggestions come only from players online at the moment, so the remove and history commands
     * still accept an offline name, but it must be typed in full.
     */
    private static final SuggestionProvider<CommandSourceStack> PLAYERNAME_SUGGESTIONS = (context, builder) -> {
        // Profiles that have no name are dropped by the nonNull filter before the names reach the
        // suggestion builder.
        List<String> names = context.getSource().m_81377_().m_6846_().m_11314_().stream()
            .map(p -> p.m_36316_().getName())
            .filter(Objects::nonNull)
            .toList();
        // Returns the suggestion future built from the collected names for the partly typed word.
        return SharedSuggestionProvider.m_82970_(names, builder);
    };

    // ==================== Command Registration ====================

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Both register calls use the literal jjalm, and Brigadier merges their children under one
        // jjalm node; the two calls carry the same level-2 requirement. The remove subcommand has
        // two argument branches, a bare word and an entity. Because the word handler also checks
        // online players first, an online target is cleared the same way whichever branch parses
        // the input.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Main /jjalm ct command with subcommands
        dispatcher.register(Commands.m_82127_("jjalm")
            .requires(source -> source.m_6761_(2)) // Requires OP level 2
            .then(Commands.m_82127_("ct")
                // /jjalm ct get <player>
                .then(Commands.m_82127_("get")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(JJAlmCommands::getCT)))
                // /jjalm ct set <player> <ct> (by name)
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("ct", StringArgumentType.word())
                            .suggests(CT_SUGGESTIONS)
                            .executes(JJAlmCommands::setCTByName))))
                // /jjalm ct setid <player> <id> (by technique ID)
                .then(Commands.m_82127_("setid")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer(-1, 100))
                            .executes(JJAlmCommands::setCTById))))
                // /jjalm ct remove <player>
                // /jjalm ct remove <playername> (offline player)
                .then(Commands.m_82127_("remove")
                    .then(Commands.m_82129_("playername", StringArgumentType.word())
                        .suggests(PLAYERNAME_SUGGESTIONS)
                        .executes(JJAlmCommands::removeCTOffline))
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(JJAlmCommands::removeCT)))
                // /jjalm ct list - List all available techniques
                .then(Commands.m_82127_("list")
                    .executes(JJAlmCommands::listCTs))
                // /jjalm ct owners <ct> - Show owners of a CT
                .then(Commands.m_82127_("owners")
                    .then(Commands.m_82129_("ct", StringArgumentType.word())
                        .suggests(CT_SUGGESTIONS)
                        .executes(JJAlmCommands::listOwners)))
                // /jjalm ct stats - Show ownership statistics
                .then(Commands.m_82127_("stats")
                    .executes(JJAlmCommands::showStats))
                // /jjalm ct history <playername> - Show spin history for a player (opens GUI for player sources)
                .then(Commands.m_82127_("history")
                    .then(Commands.m_82129_("playername", StringArgumentType.word())
                        .suggests(PLAYERNAME_SUGGESTIONS)
                        .executes(JJAlmCommands::showHistory)))
                // /jjalm ct edit - Open CT editor GUI
                .then(Commands.m_82127_("edit")
                    .executes(JJAlmCommands::openCTEditor))
                // /jjalm ct reload - Reload CT registry
                .then(Commands.m_82127_("reload")
                    .executes(JJAlmCommands::reloadCTRegistry)))
        );

        // Music and Skin permission management commands
        dispatcher.register(Commands.m_82127_("jjalm")
            .requires(source -> source.m_6761_(2))
            // /jjalm music allow/forbid/list
            .then(Commands.m_82127_("music")
                .then(Commands.m_82127_("allow")
                    .then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(JJAlmCommands::musicAllow)))
                .then(Commands.m_82127_("forbid")
                    .then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(JJAlmCommands::musicForbid)))
                .then(Commands.m_82127_("list")
                    .executes(JJAlmCommands::musicList)))
            // /jjalm skin allow/forbid/list
            .then(Commands.m_82127_("skin")
                .then(Commands.m_82127_("allow")
                    .then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(JJAlmCommands::skinAllow)))
                .then(Commands.m_82127_("forbid")
                    .then(Commands.m_82129_("name", StringArgumentType.word())
                        .executes(JJAlmCommands::skinForbid)))
                .then(Commands.m_82127_("list")
                    .executes(JJAlmCommands::skinList)))
        );

        // Register /vow command (for CT Vow system)
        VowCommands.register(dispatcher);

        // Register /jjalm mission command (for CT Mission system)
        MissionCommands.register(dispatcher);

        // These lines log only after the Vow and Mission registrations above have returned without
        // throwing.
        BraleTra.LOGGER.info("Registered /jjalm commands");
        BraleTra.LOGGER.info("Registered /vow commands");
        BraleTra.LOGGER.info("Registered /jjalm mission commands");
    }

    // ==================== Command Implementations ====================

    private static int getCT(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Reports two separate stores side by side: the technique number held in the player's
        // capability and the CT name the ownership tracker has on record. They can disagree, for
        // example after an offline removal that changed only the tracker.
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        CommandSourceStack source = context.getSource();

        // Get current technique ID
        double[] techIdHolder = {0};
        // A one-element array is used because the lambda can't assign a local variable. If the
        // capability is absent, the value stays at 0.
        target.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .ifPresent(cap -> techIdHolder[0] = cap.PlayerCurseTechnique);

        // The capability stores a double, and the cast truncates it, so 5.0 becomes 5.
        int techId = (int) techIdHolder[0];
        // This lookup goes through CursedTechnique, not CTRegistry, and may return null for a
        // number with no mapping; the null case is handled below.
        CursedTechnique ct = CursedTechnique.getByTechniqueId(techId);

        // Get tracked CT name
        String trackedCT = CTOwnershipTracker.getPlayerCT(target.m_20148_().toString());

        // Only set, remove, reload and the allow/forbid handlers pass true as the second argument;
        // read-only output such as this passes false.
        source.m_288197_(() -> Component.m_237113_(
            "§6=== CT Info for " + target.m_7755_().getString() + " ==="), false);

        source.m_288197_(() -> Component.m_237113_(
            "§7Technique ID: §f" + techId), false);

        if (ct != null) {
            source.m_288197_(() -> Component.m_237113_(
                "§7CT Name: §f" + ct.getDisplayName() + " §7(" + ct.getName() + ")"), false);
            source.m_288197_(() -> Component.m_237113_(
                "§7Rarity: " + ct.getRarity().getTextColor() + ct.getRarity().getDisplayName()), false);
        } else {
            source.m_288197_(() -> Component.m_237113_(
                "§7CT Name: §cUnknown/None"), false);
        }

        // A null tracked name means the tracker holds no record for this UUID, so the count and
        // multiplier queries are skipped.
        if (trackedCT != null) {
            int ownerCount = CTOwnershipTracker.getOwnerCount(trackedCT);
            double multiplier = CTOwnershipTracker.getChanceMultiplier(trackedCT);
            source.m_288197_(() -> Component.m_237113_(
                "§7Tracked CT: §f" + trackedCT), false);
            // The multiplier is shown as a percentage, so a multiplier of 0.5 prints as 50.00%.
            source.m_288197_(() -> Component.m_237113_(
                "§7Total owners: §f" + ownerCount + " §7(chance multiplier: §f" + String.format("%.2f", multiplier * 100) + "%§7)"), false);
        } else {
            source.m_288197_(() -> Component.m_237113_(
                "§7Tracked CT: §cNot in ownership system"), false);
        }

        // Always succeeds once the player argument has resolved, even if no technique is set.
        return 1;
    }

    /**
     * Set CT by name or technique ID string
     */
    private static int setCTByName(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The ct argument is a single Brigadier word, so names are limited to the characters that
        // word arguments allow.
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        String ctInput = StringArgumentType.getString(context, "ct");
        CommandSourceStack source = context.getSource();

        CTEntry entry = null;

        // Try to parse as technique ID first
        try {
            // Numeric input is tried first, so a registry name made only of digits can never be
            // reached by name. Unlike setid, this path has no range limit: "250" parses and fails
            // only if the registry has no entry for 250.
            int techId = Integer.parseInt(ctInput);
            entry = CTRegistry.getByTechniqueId(techId);
            if (entry == null) {
                // Returning 0 reports failure to the dispatcher without throwing, so no state has
                // been touched yet.
                source.m_81352_(Component.m_237113_(
                    "§cUnknown technique ID: " + techId));
                return 0;
            }
        } catch (NumberFormatException e) {
            // Not a number, try as name
            entry = CTRegistry.getByName(ctInput);
            // Only input that Integer.parseInt rejects reaches the name lookup, so "-1" is always
            // treated as technique ID -1, never as a name.
            if (entry == null) {
                source.m_81352_(Component.m_237113_(
                    "§cUnknown CT: " + ctInput));
                source.m_81352_(Component.m_237113_(
                    "§cUse /jjalm ct list to see available CTs"));
                source.m_81352_(Component.m_237113_(
                    "§cYou can also use technique IDs (e.g., /jjalm ct set Player 1)"));
                return 0;
            }
        }

        // Both resolution paths end here with a non-null entry.
        return applyCTToPlayer(source, target, entry);
    }

    /**
     * Set CT by technique ID
     */
    private static int setCTById(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        // The argument type already limits the value to -1 through 100, so 101 fails during
        // parsing and this method never runs.
        int techId = IntegerArgumentType.getInteger(context, "id");
        CommandSourceStack source = context.getSource();

        // The ID must still exist in CTRegistry; a value inside the range with no entry is
        // rejected here.
        CTEntry entry = CTRegistry.getByTechniqueId(techId);
        if (entry == null) {
            source.m_81352_(Component.m_237113_(
                "§cUnknown technique ID: " + techId));
            return 0;
        }

        return applyCTToPlayer(source, target, entry);
    }

    /**
     * Apply a CT to a player
     */
    private static int applyCTToPlayer(CommandSourceStack source, ServerPlayer target, CTEntry entry) {
        // The ID comes from the resolved entry, not from the typed text, so both set paths use the
        // registry's own number.
        int techId = entry.getTechniqueId();

        // Apply technique and reset selection and cursed power state
        target.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .ifPresent(cap -> {
                // The selected skill, its name, its costs and the overlay text are cleared so that
                // nothing from the previous technique carries over to the new one.
                cap.PlayerCurseTechnique = techId;
                cap.PlayerFlag_A = false;
                cap.PlayerFlag_B = false;
                cap.SecondTechnique = false;
                cap.PlayerSelectCurseTechnique = 0;
                cap.PlayerSelectCurseTechniqueName = "";
                cap.PlayerSelectCurseTechniqueCost = 0;
                cap.PlayerSelectCurseTechniqueCostOrgin = 0;
                cap.OVERLAY1 = "";
                cap.OVERLAY2 = "";
                cap.PlayerProfession = 0;
                cap.noChangeTechnique = true;
                cap.flag_sukuna = false;

                // Technique -1 gets a base of 0, technique 5 gets 400, and every other ID gets
                // 200.
                if (techId == -1) {
                    cap.PlayerCursePowerFormer = 0;
                } else if (techId == 5) {
                    cap.PlayerCursePowerFormer = 400;
                } else {
                    cap.PlayerCursePowerFormer = 200;
                }
                // Maximum power is the base times round((2 + level) / 1.1). At level 3, 5 / 1.1 is
                // about 4.55 and rounds to 5, so an ordinary technique gets 1000, technique 5 gets
                // 2000 and -1 gets 0. At level 0, 2 / 1.1 rounds to 2, giving 400 for an ordinary
                // technique.
                cap.PlayerCursePowerMAX = cap.PlayerCursePowerFormer
                    * Math.round((2 + cap.PlayerLevel) / 1.1);
                // Current power is refilled to the new maximum and any pending change is cleared.
                cap.PlayerCursePower = cap.PlayerCursePowerMAX;
                cap.PlayerCursePowerChange = 0;

                // The sync runs after every field has been written, so the client receives one
                // consistent update. It sits inside ifPresent because the capability is only
                // reachable there.
                cap.syncPlayerVariables(target);
            });

        // Reset related persistent data
        target.getPersistentData().m_128347_("select", 0.0);
        // These persistent-data keys are reset on every assignment, after the capability block,
        // whether or not the capability was present.
        target.getPersistentData().m_128347_("skill_domain", 0.0);
        target.getPersistentData().m_128379_("infinity", false);
        target.getPersistentData().m_128347_("brokenBrain", 0.0);

        // Grant physically gifted advancements if technique ID is -1
        if (techId == -1 && target.m_20194_() != null) {
            // For technique -1 only, two jujutsucraft advancements are granted when the server is
            // available. A missing advancement is skipped through the null check.
            Advancement physicallyGiftedAdv = target.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation("jujutsucraft", "completely_physically_gifted"));
            if (physicallyGiftedAdv != null) {
                AdvancementProgress physicallyGiftedProgress = target.m_8960_().m_135996_(physicallyGiftedAdv);
                // Criteria are awarded only when the progress is not yet done, and then each
                // criterion name the progress lists is awarded in turn.
                if (!physicallyGiftedProgress.m_8193_()) {
                    for (String criteria : physicallyGiftedProgress.m_8219_()) {
                        target.m_8960_().m_135988_(physicallyGiftedAdv, criteria);
                    }
                }
            }
            // Same pattern as above, for the second advancement.
            Advancement observationAdv = target.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation("jujutsucraft", "observation_of_the_soul"));
            if (observationAdv != null) {
                AdvancementProgress observationProgress = target.m_8960_().m_135996_(observationAdv);
                if (!observationProgress.m_8193_()) {
                    for (String criteria : observationProgress.m_8219_()) {
                        target.m_8960_().m_135988_(observationAdv, criteria);
                    }
                }
            }
        }

        // Trigger key change technique to apply to all systems
        KeyChangeTechniqueOnKeyPressedProcedure.execute(
            target.m_9236_(), target.m_20185_(), target.m_20186_(), target.m_20189_(), target);

        // Register ownership
        CTOwnershipTracker.registerOwnership(target.m_20148_().toString(), entry.getName());

        // This feedback is sent only after the capability, the persistent data, the
        // technique-change procedure and the ownership record have all been updated. getRarity is
        // concatenated directly here, so its string form appears, whereas getCT uses the rarity's
        // display name.
        source.m_288197_(() -> Component.m_237113_(
            "§aSet " + target.m_7755_().getString() + "'s CT to: §f" +
            entry.getDisplayName() + " §7(ID: " + techId + ", Rarity: " + entry.getRarity() + ")"), true);

        // The target is told separately, so a player who ran the command on themselves sees both
        // messages.
        target.m_213846_(Component.m_237113_(
            "§6An admin has set your Cursed Technique to: §b" + entry.getDisplayName()));

        // The log records the command source's name along with the registry name and ID that were
        // applied.
        BraleTra.LOGGER.info("Admin {} set {}'s CT to {} (ID: {})",
            source.m_81368_(), target.m_7755_().getString(), entry.getName(), techId);

        return 1;
    }

    /**
     * Sets the technique to 0 and clears only the two flags. The cursed-power, selection and
     * persistent-data values that applyCTToPlayer resets are left as they are.
     */
    private static int removeCT(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(context, "player");
        CommandSourceStack source = context.getSource();

        // Remove technique
        target.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
            .ifPresent(cap -> {
                // 0 is used for "no technique" here, distinct from -1, which the set path treats
                // as its own technique with zero power.
                cap.PlayerCurseTechnique = 0;
                cap.PlayerFlag_A = false;
                cap.PlayerFlag_B = false;
                cap.syncPlayerVariables(target);
            });

        // Remove from tracker
        CTOwnershipTracker.removeOwnership(target.m_20148_().toString());

        // Tracker removal happens without checking for an existing record, so running this on a
        // player with no tracked CT still reports success.
        source.m_288197_(() -> Component.m_237113_(
            "§aRemoved CT from " + target.m_7755_().getString()), true);

        target.m_213846_(Component.m_237113_(
            "§cYour Cursed Technique has been removed by an admin."));

        return 1;
    }

    /**
     * Despite its purpose for offline players, it checks online players first and handles them
     * exactly as removeCT does. Only when the name matches no online player does it fall back to a
     * profile lookup.
     */
    private static int removeCTOffline(CommandContext<CommandSourceStack> context) {
        String playerName = StringArgumentType.getString(context, "playername");
        CommandSourceStack source = context.getSource();

        // First try to find online player
        ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11255_(playerName);

        // This online branch repeats removeCT's capability reset and tracker removal and returns
        // before any offline lookup.
        if (onlinePlayer != null) {
            // Player is online, use regular removal
            onlinePlayer.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(cap -> {
                    cap.PlayerCurseTechnique = 0;
                    cap.PlayerFlag_A = false;
                    cap.PlayerFlag_B = false;
                    cap.syncPlayerVariables(onlinePlayer);
                });

            CTOwnershipTracker.removeOwnership(onlinePlayer.m_20148_().toString());

            source.m_288197_(() -> Component.m_237113_(
                "§aRemoved CT from " + onlinePlayer.m_7755_().getString()), true);

            onlinePlayer.m_213846_(Component.m_237113_(
                "§cYour Cursed Technique has been removed by an admin."));

            return 1;
        }

        // Player is offline, try to find their UUID
        Optional<GameProfile> profileOpt =
            source.m_81377_().m_129927_().m_10996_(playerName);

        // A name the server can't resolve to a profile fails here, before the tracker is
        // consulted.
        if (profileOpt.isEmpty()) {
            source.m_81352_(Component.m_237113_(
                "§cPlayer '" + playerName + "' not found. Make sure the name is spelled correctly."));
            return 0;
        }

        // The tracker is keyed by the UUID string, which is the same form removeCT builds from an
        // online player.
        UUID playerUUID = profileOpt.get().getId();
        String trackedCT = CTOwnershipTracker.getPlayerCT(playerUUID.toString());

        // Without a tracked CT, the command fails and nothing is marked. A player whose capability
        // holds a technique but who has no tracker record can't be cleared through this path.
        if (trackedCT == null) {
            source.m_81352_(Component.m_237113_(
                "§cPlayer '" + playerName + "' does not have a tracked CT."));
            return 0;
        }

        // Remove from ownership tracker
        CTOwnershipTracker.removeOwnership(playerUUID.toString());

        // Mark player so their CT is removed when they next join
        CTOwnershipTracker.markForRemoval(playerUUID.toString());

        // This path changes only tracker state, so the counts update at once; the offline player's
        // capability itself is not modified here.
        source.m_288197_(() -> Component.m_237113_(
            "§aRemoved CT from offline player " + playerName + " (was: " + trackedCT + ")"), true);
        source.m_288197_(() -> Component.m_237113_(
            "§7Their CT will be fully removed when they next join."), false);

        // The log keeps the UUID and the previous CT name, since the tracker record is already
        // gone once this line runs.
        BraleTra.LOGGER.info("Admin {} removed CT ownership from offline player {} (UUID: {}, CT was: {})",
            source.m_81368_(), playerName, playerUUID, trackedCT);

        return 1;
    }

    /**
     * Prints one line per registry entry in the order getAllTechniques returns them. Owner details
     * are added only when the count is above zero.
     */
    private static int listCTs(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.m_288197_(() -> Component.m_237113_("§6=== Available Cursed Techniques ==="), false);

        for (CTEntry entry : CTRegistry.getAllTechniques()) {
            int ownerCount = CTOwnershipTracker.getOwnerCount(entry.getName());
            // The effective chance is printed with a % sign but without being multiplied by 100,
            // unlike the multiplier elsewhere; a value of 0.125 prints as 0.13%.
            double effectiveChance = CTOwnershipTracker.getEffectiveChance(entry);
            String ownerInfo = ownerCount > 0 ? " §7[§c" + ownerCount + " owners§7, §e" + String.format("%.2f", effectiveChance) + "%§7]" : "";

            // Here the colour comes from getCTRarity, while the other handlers call getRarity.
            source.m_288197_(() -> Component.m_237113_(
                entry.getCTRarity().getTextColor() + entry.getDisplayName() +
                " §7(" + entry.getName() + ", ID: " + entry.getTechniqueId() + ")" + ownerInfo), false);
        }

        return 1;
    }

    /**
     * The typed name is checked against the registry, but the tracker is then queried with the
     * typed name itself rather than entry.getName().
     */
    private static int listOwners(CommandContext<CommandSourceStack> context) {
        String ctName = StringArgumentType.getString(context, "ct");
        CommandSourceStack source = context.getSource();

        CTEntry entry = CTRegistry.getByName(ctName);
        if (entry == null) {
            source.m_81352_(Component.m_237113_("§cUnknown CT: " + ctName));
            return 0;
        }

        Set<String> owners = CTOwnershipTracker.getOwners(ctName);
        double multiplier = CTOwnershipTracker.getChanceMultiplier(ctName);
        // The effective chance is shown with four decimals here and with two in the list output,
        // so small chances stay visible; 0.00125 prints as 0.0013%.
        double effectiveChance = CTOwnershipTracker.getEffectiveChance(entry);

        source.m_288197_(() -> Component.m_237113_(
            "§6=== Owners of " + entry.getDisplayName() + " ==="), false);
        source.m_288197_(() -> Component.m_237113_(
            "§7Total owners: §f" + owners.size()), false);
        source.m_288197_(() -> Component.m_237113_(
            "§7Chance multiplier: §f" + String.format("%.2f", multiplier * 100) + "%"), false);
        source.m_288197_(() -> Component.m_237113_(
            "§7Effective chance: §f" + String.format("%.4f", effectiveChance) + "%"), false);

        // An empty owner set still prints the header lines with their count and chance figures.
        if (owners.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_(
                "§7No players currently own this CT."), false);
        } else {
            source.m_288197_(() -> Component.m_237113_("§7Owner UUIDs:"), false);
            // Each stored owner string is parsed as a UUID only to look up an online player.
            // Owners who are offline are listed with a grey placeholder in place of their name.
            for (String uuid : owners) {
                // Try to get player name
                ServerPlayer player = source.m_81377_().m_6846_().m_11259_(UUID.fromString(uuid));
                String name = player != null ? player.m_7755_().getString() : "§8(offline)";
                // Each message lambda captures that iteration's own name and uuid, which is why
                // they are declared inside the loop.
                source.m_288197_(() -> Component.m_237113_("  §f- " + name + " §7(" + uuid + ")"), false);
            }
        }

        return 1;
    }

    /**
     * Sums all per-CT counts for the total, then lists the non-zero ones. For counts {A: 3, B: 0,
     * C: 1}, it prints a total of 4, then A, then C.
     */
    private static int showStats(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        Map<String, Integer> counts = CTOwnershipTracker.getAllOwnershipCounts();

        source.m_288197_(() -> Component.m_237113_("§6=== CT Ownership Statistics ==="), false);

        if (counts.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("§7No ownership data recorded yet."), false);
        } else {
            // Zero counts add nothing to the sum, so filtering them only affects the per-CT lines
            // below.
            int totalPlayers = counts.values().stream().mapToInt(Integer::intValue).sum();
            source.m_288197_(() -> Component.m_237113_("§7Total players with CTs: §f" + totalPlayers), false);
            source.m_288197_(() -> Component.m_237113_("§7CTs with owners:"), false);

            // Sort by owner count descending
            counts.entrySet().stream()
                .filter(e -> e.getValue() > 0)
                .sorted((a, b) -> b.getValue().compareTo(a.getValue()))
                .forEach(e -> {
                    // Names no longer in the registry, for example after a reload, fall back to
                    // showing the raw tracker key.
                    CTEntry entry = CTRegistry.getByName(e.getKey());
                    String displayName = entry != null ? entry.getDisplayName() : e.getKey();
                    double multiplier = CTOwnershipTracker.getChanceMultiplier(e.getKey());
                    source.m_288197_(() -> Component.m_237113_(
                        "  §f" + displayName + "§7: §e" + e.getValue() + " §7(chance: §f" +
                        String.format("%.2f", multiplier * 100) + "%§7)"), false);
                });
        }

        return 1;
    }

    /**
     * Resolves the typed name to a UUID, preferring an online player and then a profile lookup. It
     * then either sends a GUI packet to a player source or prints the history as text.
     */
    private static int showHistory(CommandContext<CommandSourceStack> context) {
        String playerName = StringArgumentType.getString(context, "playername");
        CommandSourceStack source = context.getSource();

        // Try to find player (online or offline)
        String uuid = null;
        // The display name starts as the typed text and is replaced by the name from the player or
        // profile once one is found.
        String displayName = playerName;

        // First check online players
        ServerPlayer onlinePlayer = source.m_81377_().m_6846_().m_11255_(playerName);
        if (onlinePlayer != null) {
            uuid = onlinePlayer.m_20148_().toString();
            displayName = onlinePlayer.m_7755_().getString();
        } else {
            // Try offline player lookup by name
            Optional<GameProfile> profileOpt =
                source.m_81377_().m_129927_().m_10996_(playerName);

            if (profileOpt.isPresent()) {
                uuid = profileOpt.get().getId().toString();
                displayName = profileOpt.get().getName();
            } else {
                source.m_81352_(Component.m_237113_("§cPlayer '" + playerName + "' not found."));
                return 0;
            }
        }

        // Get spin history for this player
        List<CTSpinHistory.SpinRecord> history = CTSpinHistory.getHistory(uuid);
        // The total comes from a separate call, not from history.size(), so the shown total need
        // not match the number of listed records.
        int totalSpins = CTSpinHistory.getTotalSpins(uuid);

        // Check if we can send a GUI to the command executor
        ServerPlayer adminPlayer = source.m_230896_();
        // A player source gets the GUI packet; the console and other non-player sources take the
        // text branch below.
        if (adminPlayer != null) {
            // Send packet to open GUI
            SpinHistorySyncPacket packet = new SpinHistorySyncPacket(
                uuid, displayName, false, history
            );
            ModNetworking.sendToPlayer(packet, adminPlayer);

            // A final copy is needed because displayName is reassigned above and so can't be
            // captured by the lambda directly.
            final String finalDisplayName = displayName;
            source.m_288197_(() -> Component.m_237113_(
                "§6Opening spin history GUI for §f" + finalDisplayName + " §7(" + totalSpins + " spins)"), false);
        } else {
            // Console or non-player source - fall back to text output
            final String finalDisplayName = displayName;
            // The current CT is read from the ownership tracker, not from the player's capability.
            final String finalTrackedCT = CTOwnershipTracker.getPlayerCT(uuid);
            source.m_288197_(() -> Component.m_237113_(
                "§6§l=== Spin History for " + finalDisplayName + " ==="), false);
            source.m_288197_(() -> Component.m_237113_(
                "§7Current CT: " + (finalTrackedCT != null ? "§b" + finalTrackedCT : "§cNone")), false);
            source.m_288197_(() -> Component.m_237113_(
                "§7Total spins recorded: §f" + totalSpins), false);

            if (history.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_(
                    "§7No spin history found."), false);
            } else {
                source.m_288197_(() -> Component.m_237113_(""), false);
                // Show in reverse chronological order (most recent first)
                List<CTSpinHistory.SpinRecord> reversed = new ArrayList<>(history);
                Collections.reverse(reversed);
                for (CTSpinHistory.SpinRecord r : reversed) {
                    // The two tags are empty or filled independently for each record, so a line
                    // can show neither tag, one or both.
                    String sixEyesTag = r.sixEyes ? " §b[Six Eyes]" : "";
                    String spinTypeTag = " §d[" + r.getSpinTypeDisplay() + "]";
                    source.m_288197_(() -> Component.m_237113_(
                        "§8" + r.getFormattedTime() + " §f" + r.techniqueName +
                        " §7(" + r.rarity + ")" + spinTypeTag + sixEyesTag), false);
                }
            }
            source.m_288197_(() -> Component.m_237113_("§6§l============================="), false);
        }

        return 1;
    }

    /**
     * The source must resolve to a player, and the throws clause passes a failed lookup to
     * Brigadier as a command error, so no packet is sent in that case.
     */
    private static int openCTEditor(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer admin = context.getSource().m_81375_();

        // Send packet to open the editor GUI
        ModNetworking.sendToPlayer(CTEditOpenPacket.fromRegistry(), admin);

        // The packet is built from the registry as it stands when the command runs.
        context.getSource().m_288197_(() ->
            Component.m_237113_("§6Opening CT editor..."), false);

        return 1;
    }

    /**
     * Reloads the registry, reports the new entry count and pushes the new list to every online
     * client.
     */
    private static int reloadCTRegistry(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Reload CT registry
        CTRegistry.reload();

        // The count is read after the reload, so it reflects the reloaded registry.
        int count = CTRegistry.getAllTechniques().size();

        // Sync to all online players
        if (source.m_81377_() != null) {
            // One sync packet is built once and the same instance is sent to each online player.
            CTTechniquesSyncPacket syncPacket = CTTechniquesSyncPacket.createFromRegistry();
            for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
                ModNetworking.sendToPlayer(syncPacket, player);
            }
        }

        // This message passes true, as the other state-changing handlers do.
        source.m_288197_(() ->
            Component.m_237113_("§aReloaded CT registry: §f" + count + "§a techniques."), true);

        return 1;
    }

    // ==================== Music & Skin Permission Commands ====================

    private static int musicAllow(CommandContext<CommandSourceStack> context) {
        // The name is stored exactly as typed and is not checked against known players, so offline
        // or misspelled names are accepted.
        String name = StringArgumentType.getString(context, "name");
        CommandSourceStack source = context.getSource();
        DomainMusicManager.addToAllowList(name);
        source.m_288197_(() ->
            Component.m_237113_("§aAllowed §f" + name + "§a to play domain music."), true);
        return 1;
    }

    /**
     * Adds the typed name to the music forbid list and reports it with the same true flag as the
     * allow handler.
     */
    private static int musicForbid(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "name");
        CommandSourceStack source = context.getSource();
        DomainMusicManager.addToForbidList(name);
        source.m_288197_(() ->
            Component.m_237113_("§cForbid §f" + name + "§c from playing domain music."), true);
        return 1;
    }

    /**
     * Prints both sets in whatever order they iterate, with "none" shown for an empty set.
     */
    private static int musicList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Set<String> allowed = DomainMusicManager.getAllowList();
        Set<String> forbidden = DomainMusicManager.getForbidList();
        source.m_288197_(() ->
            Component.m_237113_("§6=== Domain Music Permissions ==="), false);
        source.m_288197_(() ->
            Component.m_237113_("§aAllowed: §f" + (allowed.isEmpty() ? "none" : String.join(", ", allowed))), false);
        source.m_288197_(() ->
            Component.m_237113_("§cForbidden: §f" + (forbidden.isEmpty() ? "none" : String.join(", ", forbidden))), false);
        return 1;
    }

    /**
     * Mirrors musicAllow, but for the skin-changer permission list.
     */
    private static int skinAllow(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "name");
        CommandSourceStack source = context.getSource();
        SkinChangerPermissions.addToAllowList(name);
        source.m_288197_(() ->
            Component.m_237113_("§aAllowed §f" + name + "§a to use the skin changer."), true);
        return 1;
    }

    /**
     * Mirrors musicForbid, but for the skin-changer forbid list.
     */
    private static int skinForbid(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "name");
        CommandSourceStack source = context.getSource();
        SkinChangerPermissions.addToForbidList(name);
        source.m_288197_(() ->
            Component.m_237113_("§cForbid §f" + name + "§c from using the skin changer."), true);
        return 1;
    }

    /**
     * Mirrors musicList, reading the two skin-changer sets.
     */
    private static int skinList(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Set<String> allowed = SkinChangerPermissions.getAllowList();
        Set<String> forbidden = SkinChangerPermissions.getForbidList();
        source.m_288197_(() ->
            Component.m_237113_("§6=== Skin Changer Permissions ==="), false);
        source.m_288197_(() ->
            Component.m_237113_("§aAllowed: §f" + (allowed.isEmpty() ? "none" : String.join(", ", allowed))), false);
        source.m_288197_(() ->
            Component.m_237113_("§cForbidden: §f" + (forbidden.isEmpty() ? "none" : String.join(", ", forbidden))), false);
        return 1;
    }
}
