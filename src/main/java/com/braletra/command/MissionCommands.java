/*
 * Registers the /jjalm mission admin command tree and implements each subcommand against the
 * shared MissionRegistry, MissionConfig and per-level MissionManager. Missions are treated as
 * immutable: edits rebuild a Mission from the old one's fields and register it again under the
 * same id. Registry changes stay in memory until the save subcommand writes them, and reload
 * replaces them from config. Per-player commands change a player's PlayerMissionData, then call
 * the manager's follow-up step and sync the player. Each handler returns 1 on success and 0 after
 * reporting an error.
 */
package com.braletra.command;

import com.braletra.mission.Mission;
import com.braletra.mission.MissionConfig;
import com.braletra.mission.MissionManager;
import com.braletra.mission.MissionObjective;
import com.braletra.mission.MissionRegistry;
import com.braletra.mission.MissionReward;
import com.braletra.mission.MissionType;
import com.braletra.mission.PlayerMissionData;
import com.braletra.network.MissionAdminSyncPacket;
import com.braletra.network.ModNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;

public class MissionCommands {

    // Auto-complete for mission IDs
    private static final SuggestionProvider<CommandSourceStack> MISSION_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(
                    MissionRegistry.getAllMissions().stream()
                            .map(Mission::getId)
                            .toList(),
                    builder
            );

    /**
     * This fixed list is the same set of types that getTypeColor handles.
     */
    private static final SuggestionProvider<CommandSourceStack> MISSION_TYPE_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(
                    List.of("DAILY", "WEEKLY", "SPECIAL"),
                    builder
            );

    /**
     * These are only suggestions; editMission parses any MissionObjective constant name, so
     * objectives not listed here are still accepted if typed.
     */
    private static final SuggestionProvider<CommandSourceStack> OBJECTIVE_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(
                    List.of("KILL_ENTITY", "KILL_CURSED_SPIRITS", "KILL_PLAYERS", "KILL_BOSS",
                            "USE_DOMAIN_EXPANSION", "USE_TECHNIQUE", "SURVIVE_MINUTES", "DEAL_DAMAGE"),
                    builder
            );

    /**
     * Every subcommand sits under the "jjalm" literal, so the permission check of level 2 applies
     * to all of them. Under edit, each field is its own literal routed to editMission with that
     * field's name; name, description, target and reward_item read the rest of the line, type,
     * objective, count and rank read one word, and clear_rewards takes no value.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("jjalm")
                        .requires(source -> source.m_6761_(2)) // OP level 2

                        // ============================================
                        // /jjalm mission ... — Admin Mission Commands
                        // ============================================
                        .then(Commands.m_82127_("mission")

                                // /jjalm mission menu — Open admin menu
                                .then(Commands.m_82127_("menu")
                                        .executes(MissionCommands::openAdminMenu))

                                // /jjalm mission list [type] — List all missions
                                .then(Commands.m_82127_("list")
                                        .executes(MissionCommands::listAllMissions)
                                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                                .suggests(MISSION_TYPE_SUGGESTIONS)
                                                .executes(MissionCommands::listMissionsByType)))

                                // /jjalm mission info <id> — Detailed info
                                .then(Commands.m_82127_("info")
                                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                                .suggests(MISSION_SUGGESTIONS)
                                                .executes(MissionCommands::missionInfo)))

                                // /jjalm mission add <id> <name> — Add new mission
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                                        .executes(MissionCommands::addMissionStart))))

                                // /jjalm mission remove <id> — Remove mission
                                .then(Commands.m_82127_("remove")
                                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                                .suggests(MISSION_SUGGESTIONS)
                                                .executes(MissionCommands::removeMission)))

                                // /jjalm mission edit <id> <field> <value> — Edit mission field
                                .then(Commands.m_82127_("edit")
                                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                                .suggests(MISSION_SUGGESTIONS)
                                                .then(Commands.m_82127_("name")
                                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                                .executes(ctx -> editMission(ctx, "name"))))
                                                .then(Commands.m_82127_("description")
                                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                                .executes(ctx -> editMission(ctx, "description"))))
                                                .then(Commands.m_82127_("type")
                                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                                .suggests(MISSION_TYPE_SUGGESTIONS)
                                                                .executes(ctx -> editMission(ctx, "type"))))
                                                .then(Commands.m_82127_("objective")
                                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                                .suggests(OBJECTIVE_SUGGESTIONS)
                                                                .executes(ctx -> editMission(ctx, "objective"))))
                                                .then(Commands.m_82127_("target")
                                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                                .executes(ctx -> editMission(ctx, "target"))))
                                                .then(Commands.m_82127_("count")
                                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                                .executes(ctx -> editMission(ctx, "count"))))
                                                .then(Commands.m_82127_("rank")
                                                        .then(Commands.m_82129_("value", StringArgumentType.word())
                                                                .executes(ctx -> editMission(ctx, "rank"))))
                                                .then(Commands.m_82127_("reward_item")
                                                        .then(Commands.m_82129_("value", StringArgumentType.greedyString())
                                                                .executes(ctx -> editMission(ctx, "reward_item"))))
                                                .then(Commands.m_82127_("clear_rewards")
                                                        .executes(ctx -> editMission(ctx, "clear_rewards")))))

                                // /jjalm mission reload — Reload from config
                                .then(Commands.m_82127_("reload")
                                        .executes(MissionCommands::reloadMissions))

                                // /jjalm mission save — Save to config
                                .then(Commands.m_82127_("save")
                                        .executes(MissionCommands::saveMissions))

                                // /jjalm mission complete <player> <mission_id> — Force complete
                                .then(Commands.m_82127_("complete")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                                        .suggests(MISSION_SUGGESTIONS)
                                                        .executes(MissionCommands::forceComplete))))

                                // /jjalm mission give <player> <mission_id> — Give mission by ID
                                .then(Commands.m_82127_("give")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                                        .suggests(MISSION_SUGGESTIONS)
                                                        .executes(MissionCommands::giveMission))))

                                // /jjalm mission reset <player> — Reset all mission data
                                .then(Commands.m_82127_("reset")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(MissionCommands::resetPlayer)))
                        )
        );
    }

    // ==========================================
    // INDIVIDUAL COMMAND IMPLEMENTATIONS
    // ==========================================

    private static int openAdminMenu(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The method declares CommandSyntaxException, which this lookup of the source's player can
        // raise; the menu itself is opened by the client when the packet arrives.
        ServerPlayer player = context.getSource().m_81375_();
        ModNetworking.sendToPlayer(new MissionAdminSyncPacket(true), player);
        context.getSource().m_288197_(() -> Component.m_237113_("§aOpening Mission Admin Menu..."), false);
        return 1;
    }

    private static int listAllMissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        List<Mission> all = MissionRegistry.getAllMissions();

        // The header shows the total count before the per-mission lines are sent.
        source.m_288197_(() -> Component.m_237113_("§6=== All Missions (" + all.size() + ") ==="), false);
        for (Mission m : all) {
            // Each mission is its own reply line, prefixed with its type colour, then name, id,
            // objective and required count, for example "[type] Name (id) - objective x5".
            source.m_288197_(() -> Component.m_237113_(
                    getTypeColor(m.getType()) + "[" + m.getType().getDisplayName() + "] " +
                            "§f" + m.getName() + " §7(" + m.getId() + ") §8- " +
                            m.getObjective().getDisplayName() + " x" + m.getRequiredCount()),
                    false);
        }
        return 1;
    }

    private static int listMissionsByType(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String typeStr = StringArgumentType.getString(context, "type");

        MissionType type;
        try {
            // Upper-casing lets "daily" match DAILY; any unknown name lands in the catch and
            // returns 0.
            type = MissionType.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("§cInvalid type: " + typeStr + ". Use DAILY, WEEKLY, or SPECIAL"));
            return 0;
        }

        List<Mission> missions = MissionRegistry.getMissionsByType(type);
        source.m_288197_(() -> Component.m_237113_("§6=== " + type.getDisplayName() + " Missions (" + missions.size() + ") ==="), false);
        for (Mission m : missions) {
            // The rank suffix is added only when the requirement is above 0, so unranked missions
            // show none.
            source.m_288197_(() -> Component.m_237113_(
                    "§f" + m.getName() + " §7(" + m.getId() + ") §8- " +
                            m.getObjective().getDisplayName() + " x" + m.getRequiredCount() +
                            (m.getRankRequirement() > 0 ? " §c[Rank: " + m.getRankName() + "]" : "")),
                    false);
        }
        return 1;
    }

    private static int missionInfo(CommandContext<CommandSourceStack> context) {
        String id = StringArgumentType.getString(context, "id");
        CommandSourceStack source = context.getSource();

        Mission m = MissionRegistry.getMission(id);
        if (m == null) {
            source.m_81352_(Component.m_237113_("§cMission not found: " + id));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("§6=== Mission: " + m.getName() + " ==="), false);
        source.m_288197_(() -> Component.m_237113_("§7ID: §f" + m.getId()), false);
        source.m_288197_(() -> Component.m_237113_("§7Type: " + getTypeColor(m.getType()) + m.getType().getDisplayName()), false);
        source.m_288197_(() -> Component.m_237113_("§7Objective: §f" + m.getObjective().getDisplayName()), false);
        // An empty target id means no specific entity and is printed as "Any".
        source.m_288197_(() -> Component.m_237113_("§7Target: §f" + (m.getTargetEntityId().isEmpty() ? "Any" : m.getTargetEntityId())), false);
        source.m_288197_(() -> Component.m_237113_("§7Count: §f" + m.getRequiredCount()), false);
        source.m_288197_(() -> Component.m_237113_("§7Rank: §f" + m.getRankName()), false);
        source.m_288197_(() -> Component.m_237113_("§7Description: §f" + m.getDescription()), false);
        source.m_288197_(() -> Component.m_237113_("§7Rewards:"), false);
        // Items from every reward are flattened into one list; a mission holding only an empty
        // reward prints just the "Rewards:" header.
        for (MissionReward r : m.getRewards()) {
            for (ItemStack item : r.getItems()) {
                source.m_288197_(() -> Component.m_237113_("  §e+ " + item.m_41786_().getString() + " x" + item.m_41613_()), false);
            }
        }
        return 1;
    }

    private static int addMissionStart(CommandContext<CommandSourceStack> context) {
        String id = StringArgumentType.getString(context, "id");
        String name = StringArgumentType.getString(context, "name");
        CommandSourceStack source = context.getSource();

        // The duplicate check must come first because registerMission is also how edits replace an
        // existing mission, so it would silently overwrite.
        if (MissionRegistry.getMission(id) != null) {
            source.m_81352_(Component.m_237113_("§cMission with ID '" + id + "' already exists!"));
            return 0;
        }

        // Defaults are DAILY, KILL_CURSED_SPIRITS, an empty target (any), count 1, rank 0 and a
        // single empty reward, so a later reward_item edit has a first reward to append to.
        Mission mission = new Mission(
                id,
                name,
                "New mission - use /jjalm mission edit " + id + " description <text> to set",
                MissionType.DAILY,
                MissionObjective.KILL_CURSED_SPIRITS,
                "",
                1,
                List.of(new MissionReward(List.of())),
                0
        );

        // Registered in memory only; it is lost on reload unless save runs first.
        MissionRegistry.registerMission(mission);
        source.m_288197_(() -> Component.m_237113_("§aCreated mission '" + name + "' (ID: " + id + ")"), false);
        source.m_288197_(() -> Component.m_237113_("§7Use /jjalm mission edit " + id + " <field> <value> to configure"), false);
        source.m_288197_(() -> Component.m_237113_("§7Fields: name, description, type, objective, target, count, rank, reward_item"), false);
        source.m_288197_(() -> Component.m_237113_("§7Use /jjalm mission save to save to config file"), false);
        return 1;
    }

    private static int removeMission(CommandContext<CommandSourceStack> context) {
        String id = StringArgumentType.getString(context, "id");
        CommandSourceStack source = context.getSource();

        // The mission is fetched before removal so its name can still be shown afterwards.
        Mission m = MissionRegistry.getMission(id);
        if (m == null) {
            source.m_81352_(Component.m_237113_("§cMission not found: " + id));
            return 0;
        }

        MissionRegistry.removeMission(id);
        source.m_288197_(() -> Component.m_237113_("§aRemoved mission: " + m.getName() + " (" + id + ")"), false);
        source.m_288197_(() -> Component.m_237113_("§7Use /jjalm mission save to persist changes"), false);
        return 1;
    }

    private static int editMission(CommandContext<CommandSourceStack> context, String field) {
        String id = StringArgumentType.getString(context, "id");
        // The clear_rewards node has no value argument, so reading one there would fail; an empty
        // string is used instead.
        String value = field.equals("clear_rewards") ? "" : StringArgumentType.getString(context, "value");
        CommandSourceStack source = context.getSource();

        Mission old = MissionRegistry.getMission(id);
        if (old == null) {
            source.m_81352_(Component.m_237113_("§cMission not found: " + id));
            return 0;
        }

        // Every field is copied from the old mission and only the one being edited is overridden
        // before a new Mission is built.
        try {
            String name = old.getName();
            String desc = old.getDescription();
            MissionType type = old.getType();
            MissionObjective obj = old.getObjective();
            String target = old.getTargetEntityId();
            int count = old.getRequiredCount();
            int rank = old.getRankRequirement();
            // Copying the reward list lets reward edits happen without touching the old mission's
            // list.
            List<MissionReward> rewards = new ArrayList<>(old.getRewards());

            switch (field) {
                case "name" -> name = value;
                case "description" -> desc = value;
                // An unknown type or objective name makes valueOf throw IllegalArgumentException,
                // which the catch below reports.
                case "type" -> type = MissionType.valueOf(value.toUpperCase());
                case "objective" -> obj = MissionObjective.valueOf(value.toUpperCase());
                case "target" -> target = value;
                // A non-numeric count or rank throws NumberFormatException and is reported by the
                // catch; no range check is applied here.
                case "count" -> count = Integer.parseInt(value);
                case "rank" -> rank = Integer.parseInt(value);
                case "reward_item" -> {
                    // Add item reward: /jjalm mission edit <id> reward_item item_id count
                    String[] parts = value.split(" ");
                    String itemId = parts[0];
                    int itemCount = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                    ItemStack stack = MissionReward.makeStack(itemId, itemCount);
                    // An empty stack from makeStack is rejected before the reward list is touched,
                    // so the mission stays unchanged.
                    if (stack.m_41619_()) {
                        source.m_81352_(Component.m_237113_("§cInvalid item: " + itemId));
                        return 0;
                    }
                    // Add to first reward or create new
                    if (!rewards.isEmpty()) {
                        MissionReward existing = rewards.get(0);
                        List<ItemStack> items = new ArrayList<>(existing.getItems());
                        items.add(stack);
                        rewards.set(0, new MissionReward(items));
                    } else {
                        rewards.add(new MissionReward(List.of(stack)));
                    }
                }
                case "clear_rewards" -> {
                    // Clearing leaves one empty reward instead of none, matching the shape of a
                    // freshly added mission.
                    rewards.clear();
                    rewards.add(new MissionReward(List.of()));
                }
            }

            // Registration happens only after the switch succeeds, so any exception above leaves
            // the registry as it was.
            Mission updated = new Mission(id, name, desc, type, obj, target, count, rewards, rank);
            MissionRegistry.registerMission(updated);

            source.m_288197_(() -> Component.m_237113_("§aUpdated mission " + id + " field '" + field + "'"), false);
            source.m_288197_(() -> Component.m_237113_("§7Use /jjalm mission save to persist changes"), false);
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("§cError editing mission: " + e.getMessage()));
            return 0;
        }
    }

    private static int reloadMissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // The config path is set up before loading, and the count is read from the registry after
        // the load has filled it.
        MissionConfig.init(FMLPaths.CONFIGDIR.get());
        MissionConfig.loadMissions();
        int count = MissionRegistry.getAllMissions().size();
        source.m_288197_(() -> Component.m_237113_("§aReloaded " + count + " missions from config"), false);
        return 1;
    }

    private static int saveMissions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MissionConfig.saveCurrentMissions();
        int count = MissionRegistry.getAllMissions().size();
        source.m_288197_(() -> Component.m_237113_("§aSaved " + count + " missions to config"), false);
        return 1;
    }

    private static int forceComplete(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        String id = StringArgumentType.getString(context, "id");
        CommandSourceStack source = context.getSource();

        Mission m = MissionRegistry.getMission(id);
        if (m == null) {
            source.m_81352_(Component.m_237113_("§cMission not found: " + id));
            return 0;
        }

        // Mission data is reached through the manager for the target player's own level.
        MissionManager manager = MissionManager.get((ServerLevel) player.m_9236_());
        PlayerMissionData data = manager.getPlayerData(player.m_20148_());

        // Add the mission if not active, then fill progress
        if (!data.hasMission(id)) {
            data.acceptMission(m, player.m_9236_().m_46467_());
        }

        PlayerMissionData.ActiveMission am = data.getActiveMission(id);
        if (am != null) {
            // The full required count is added on top of any existing progress rather than set;
            // with 4 of 10 done, 10 more are added. When the mission is still not active, am is
            // null and progress is left untouched.
            am.addProgress(m.getRequiredCount());
        }

        // These two calls follow each direct change to the player's data, here and in resetPlayer.
        manager.m_77762_();
        manager.syncToPlayer(player);

        source.m_288197_(() -> Component.m_237113_("§aForce-completed mission '" + m.getName() + "' for " + player.m_7755_().getString()), false);
        // The target player is told as well as the command source.
        player.m_213846_(Component.m_237113_("§a§lMission completed: " + m.getName()));

        return 1;
    }

    private static int giveMission(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        String id = StringArgumentType.getString(context, "id");
        CommandSourceStack source = context.getSource();

        Mission m = MissionRegistry.getMission(id);
        if (m == null) {
            source.m_81352_(Component.m_237113_("§cMission not found: " + id));
            return 0;
        }

        MissionManager manager = MissionManager.get((ServerLevel) player.m_9236_());
        // Unlike forceComplete, this delegates to the manager's acceptMission and does not check
        // its outcome before replying.
        manager.acceptMission(player, id);

        source.m_288197_(() -> Component.m_237113_("§aGave mission '" + m.getName() + "' to " + player.m_7755_().getString()), false);
        return 1;
    }

    private static int resetPlayer(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        CommandSourceStack source = context.getSource();

        MissionManager manager = MissionManager.get((ServerLevel) player.m_9236_());
        PlayerMissionData data = manager.getPlayerData(player.m_20148_());
        // Clearing works because the getters hand out the data's own collections; both active and
        // completed records are wiped.
        data.getActiveMissions().clear();
        data.getCompletedMissionIds().clear();

        manager.m_77762_();
        manager.syncToPlayer(player);

        source.m_288197_(() -> Component.m_237113_("§aReset all mission data for " + player.m_7755_().getString()), false);
        return 1;
    }

    private static String getTypeColor(MissionType type) {
        // This switch has no default branch, so adding a MissionType constant stops compilation
        // until a colour is added here.
        return switch (type) {
            case DAILY -> "§a";
            case WEEKLY -> "§9";
            case SPECIAL -> "§6";
        };
    }
}
