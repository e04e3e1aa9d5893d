/*
 * Keeps each player's binding vows and per-vow break cooldowns in static concurrent maps on the
 * server, and holds client-side copies of limits, enabled flags and cooldowns that are filled from
 * sync data. Forge events drive the lifecycle. Server start clears both maps and reloads them from
 * an NBT file in the world folder. Login and respawn reapply active vow effects and push state to
 * the client, each player tick runs active vows and prunes finished ones, and clone copies the vow
 * list to the new entity. Activation, deactivation, clone, death, logout and server stop each
 * rewrite the whole file.
 */
package com.braletra.vow;

import com.braletra.config.VowConfig;
import com.braletra.network.ModNetworking;
import com.braletra.network.VowSyncPacket;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 束缚誓约管理器。
 * 处理誓约的激活、停用、持久化和状态同步。
 */
@Mod.EventBusSubscriber(modid = "braletra")
public class VowManager {

    /**
     * One hour, 60 * 60 * 1000 = 3,600,000 ms, which is added to the current time when a break
     * cooldown starts.
     */
    public static final long BREAK_COOLDOWN_MS = 60 * 60 * 1000L;

    /**
     * Server-side vow lists keyed by player UUID; every list put here is a plain ArrayList.
     */
    private static final Map<UUID, List<BindingVow>> PLAYER_VOWS = new ConcurrentHashMap<>();
    /**
     * Per player, maps a vow id to an absolute expiry time in epoch milliseconds; expired entries
     * are removed lazily when read and are left out of the file on save.
     */
    private static final Map<UUID, Map<String, Long>> BREAK_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Lets at most one delayed save from queueSave be pending at a time.
     */
    private static final AtomicBoolean saveQueued = new AtomicBoolean(false);
    private static final ScheduledExecutorService saveExecutor =
            Executors.newSingleThreadScheduledExecutor();

    /**
     * Set after the first load of the file, so a login only loads when server start has not
     * already done it.
     */
    private static volatile boolean loaded = false;
    /**
     * Set when reading the file throws; while true, saveVowData returns early, so a file that
     * could not be read is not overwritten with partial in-memory state.
     */
    private static volatile boolean loadFailed = false;

    public static void initialize() {
        VowRegistry.initialize();
    }

    /**
     * Limits are read from config on every call, so a changed config value applies to the next
     * activation check.
     */
    public static int getMaxPermanentVows() {
        return VowConfig.MAX_PERMANENT.get();
    }

    public static int getMaxTemporaryVows() {
        return VowConfig.MAX_TEMPORARY.get();
    }

    /**
     * Client-side copies of the server limits; -1 means nothing has been received yet.
     */
    private static volatile int CLIENT_MAX_PERMANENT = -1;
    private static volatile int CLIENT_MAX_TEMPORARY = -1;
    /**
     * Client-side enabled flags keyed by vow id, replaced as a whole by setClientEnabledVows.
     */
    private static volatile Map<String, Boolean> CLIENT_ENABLED_VOWS = new ConcurrentHashMap<>();
    private static volatile Map<String, Long> CLIENT_BREAK_COOLDOWNS = new ConcurrentHashMap<>();
    private static volatile boolean CLIENT_ALLOW_BREAK_VOW = true;

    public static void setClientLimits(int maxPermanent, int maxTemporary) {
        CLIENT_MAX_PERMANENT = maxPermanent;
        CLIENT_MAX_TEMPORARY = maxTemporary;
    }

    /**
     * Replaces the map instead of merging, so ids missing from the new data fall back to enabled;
     * the registry reload runs only after the new flags are in place.
     */
    public static void setClientEnabledVows(Map<String, Boolean> enabledVows) {
        CLIENT_ENABLED_VOWS.clear();
        CLIENT_ENABLED_VOWS.putAll(enabledVows);
        VowRegistry.reload();
    }

    public static boolean isVowEnabledOnClient(String vowId) {
        Boolean enabled = CLIENT_ENABLED_VOWS.get(vowId);
        // An id with no entry counts as enabled; only an explicit false disables a vow.
        return enabled == null || enabled;
    }

    public static void setBreakCooldown(UUID playerUUID, String vowId) {
        // Stores an absolute deadline; calling again for the same vow overwrites it, restarting
        // the full hour from now instead of extending the old one.
        long expireAt = System.currentTimeMillis() + BREAK_COOLDOWN_MS;
        BREAK_COOLDOWNS.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>()).put(vowId, expireAt);
    }

    public static boolean isOnBreakCooldown(UUID playerUUID, String vowId) {
        Map<String, Long> cooldowns = BREAK_COOLDOWNS.get(playerUUID);
        if (cooldowns == null) return false;
        Long expireAt = cooldowns.get(vowId);
        if (expireAt == null) return false;
        // At or after the deadline the entry is removed as a side effect; for example, expireAt
        // 1000 and now 1000 return false and drop the entry.
        if (System.currentTimeMillis() >= expireAt) {
            cooldowns.remove(vowId);
            return false;
        }
        return true;
    }

    public static long getRemainingCooldownMs(UUID playerUUID, String vowId) {
        Map<String, Long> cooldowns = BREAK_COOLDOWNS.get(playerUUID);
        if (cooldowns == null) return 0;
        Long expireAt = cooldowns.get(vowId);
        if (expireAt == null) return 0;
        // For example, expireAt 5000 and now 4200 give 800; a value of zero or below is treated as
        // expired and removed, so the result is never negative.
        long remaining = expireAt - System.currentTimeMillis();
        if (remaining <= 0) {
            cooldowns.remove(vowId);
            return 0;
        }
        return remaining;
    }

    /**
     * Converts deadlines into milliseconds left against a single shared now, skipping expired
     * entries without removing them; the new map is what syncToClient passes to the sync packet.
     */
    public static Map<String, Long> getPlayerCooldownsRemaining(UUID playerUUID) {
        Map<String, Long> result = new java.util.HashMap<>();
        Map<String, Long> cooldowns = BREAK_COOLDOWNS.get(playerUUID);
        if (cooldowns == null) return result;
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
            long remaining = entry.getValue() - now;
            if (remaining > 0) {
                result.put(entry.getKey(), remaining);
            }
        }
        return result;
    }

    /**
     * Stores the durations exactly as received; nothing here counts them down, so they reflect the
     * moment of the last sync.
     */
    public static void setClientBreakCooldowns(Map<String, Long> cooldowns) {
        CLIENT_BREAK_COOLDOWNS.clear();
        CLIENT_BREAK_COOLDOWNS.putAll(cooldowns);
    }

    public static long getClientRemainingCooldownMs(String vowId) {
        Long remaining = CLIENT_BREAK_COOLDOWNS.get(vowId);
        // Missing or non-positive values come out as 0.
        return remaining != null && remaining > 0 ? remaining : 0;
    }

    public static void setClientAllowBreakVow(boolean allowed) {
        CLIENT_ALLOW_BREAK_VOW = allowed;
    }

    public static boolean isClientBreakVowAllowed() {
        return CLIENT_ALLOW_BREAK_VOW;
    }

    /**
     * Reads the enabled flag for each of the seven known vow ids from config; syncToClient sends
     * this map in the config packet.
     */
    public static Map<String, Boolean> getServerEnabledVowsMap() {
        Map<String, Boolean> map = new java.util.HashMap<>();
        map.put("less_hp_more_ce", VowConfig.LESS_HP_MORE_CE_ENABLED.get());
        map.put("black_flash_chance", VowConfig.BLACK_FLASH_ENABLED.get());
        map.put("rct_overdrive", VowConfig.RCT_OVERDRIVE_ENABLED.get());
        map.put("ct_focus", VowConfig.CT_FOCUS_ENABLED.get());
        map.put("speedster", VowConfig.SPEEDSTER_ENABLED.get());
        map.put("glass_cannon", VowConfig.GLASS_CANNON_ENABLED.get());
        map.put("overtime", VowConfig.OVERTIME_ENABLED.get());
        return map;
    }

    public static int getClientMaxPermanentVows() {
        // A positive synced value wins; the initial -1, or a synced 0, falls back to the local
        // config value.
        return CLIENT_MAX_PERMANENT > 0 ? CLIENT_MAX_PERMANENT : getMaxPermanentVows();
    }

    public static int getClientMaxTemporaryVows() {
        return CLIENT_MAX_TEMPORARY > 0 ? CLIENT_MAX_TEMPORARY : getMaxTemporaryVows();
    }

    /**
     * 获取玩家的誓约列表
     */
    public static List<BindingVow> getPlayerVows(UUID playerUUID) {
        // Creates and stores an empty list on first access, so callers get the live list held in
        // PLAYER_VOWS; even a read-only check adds an entry for an unknown UUID.
        return PLAYER_VOWS.computeIfAbsent(playerUUID, k -> new ArrayList<>());
    }

    /**
     * 获取玩家的誓约列表
     */
    public static List<BindingVow> getPlayerVows(Player player) {
        return getPlayerVows(player.m_20148_());
    }

    /**
     * 检查玩家是否已激活某个誓约
     */
    public static boolean hasVow(Player player, String vowId) {
        return getPlayerVows(player).stream()
                .anyMatch(v -> v.getId().equals(vowId) && v.isActive());
    }

    /**
     * 检查玩家是否可以激活新誓约
     */
    public static boolean canActivateVow(Player player, BindingVow vow) {
        List<BindingVow> currentVows = getPlayerVows(player);
        // Refuses a vow that is already active for this player.
        if (currentVows.stream().anyMatch(v -> v.getId().equals(vow.getId()) && v.isActive())) return false;
        if (isOnBreakCooldown(player.m_20148_(), vow.getId())) return false;
        // Only active vows count toward the limits, split into permanent and temporary. With a
        // permanent limit of 2 and two active permanent vows, a third permanent vow is refused,
        // while a temporary one is still checked against its own limit.
        long permanentCount = currentVows.stream().filter(v -> v.getType().isPermanent() && v.isActive()).count();
        long temporaryCount = currentVows.stream().filter(v -> !v.getType().isPermanent() && v.isActive()).count();
        if (vow.getType().isPermanent()) return permanentCount < getMaxPermanentVows();
        return temporaryCount < getMaxTemporaryVows();
    }

    /**
     * 激活誓约
     */
    public static boolean activateVow(Player player, String vowId) {
        // The registry entry is a template; the player gets a fresh instance made from it, which
        // is activated before it is added to the list and saved.
        BindingVow template = VowRegistry.getVow(vowId);
        if (template == null) return false;
        if (!canActivateVow(player, template)) return false;
        BindingVow playerVow = template.createInstance(player.m_20148_());
        playerVow.activate(player);
        getPlayerVows(player).add(playerVow);
        saveVowData();
        return true;
    }

    /**
     * 对玩家重新应用所有已激活誓约的效果和惩罚。
     */
    public static void applyActiveVows(ServerPlayer player) {
        // Reapplies restrictions before benefits for each active vow; login and respawn call this
        // so that effects on the player entity are restored.
        List<BindingVow> vows = getPlayerVows(player);
        for (BindingVow vow : vows) {
            if (!vow.isActive()) continue;
            for (VowRestriction restriction : vow.getRestrictions()) restriction.apply(player);
            for (VowBenefit benefit : vow.getBenefits()) benefit.apply(player);
        }
    }

    /**
     * 同步玩家的誓约数据到客户端
     */
    public static void syncToClient(ServerPlayer player) {
        // Sends two packets: the vow list with remaining cooldowns, then the limits, enabled flags
        // and break-allowed setting that feed the client fields.
        ModNetworking.sendToPlayer(new VowSyncPacket(getPlayerVows(player), getPlayerCooldownsRemaining(player.m_20148_())), player);
        ModNetworking.sendToPlayer(new com.braletra.network.VowConfigSyncPacket(getMaxPermanentVows(), getMaxTemporaryVows(), getServerEnabledVowsMap(), com.braletra.config.VowConfig.ALLOW_BREAK_VOW.get()), player);
    }

    /**
     * 停用指定誓约
     */
    public static void deactivateVow(Player player, String vowId, boolean wasDeath) {
        List<BindingVow> vows = getPlayerVows(player);
        // Only the first matching active instance is deactivated. A temporary vow is removed from
        // the list, while a permanent one stays inactive unless this is a death. The save runs
        // even if nothing matched.
        vows.stream()
                .filter(v -> v.getId().equals(vowId) && v.isActive())
                .findFirst()
                .ifPresent(v -> {
                    v.deactivate(player, wasDeath);
                    if (!v.getType().isPermanent() || wasDeath) vows.remove(v);
                });
        saveVowData();
    }

    /**
     * 停用玩家的所有誓约
     */
    public static void deactivateAllVows(Player player, boolean wasDeath) {
        List<BindingVow> vows = getPlayerVows(player);
        // Deactivates through a copy, then removes in a separate pass. On death every vow is
        // removed, active or not; otherwise only temporary vows are removed and permanent ones
        // stay.
        for (BindingVow vow : new ArrayList<>(vows)) {
            if (vow.isActive()) vow.deactivate(player, wasDeath);
        }
        vows.removeIf(v -> !v.getType().isPermanent() || wasDeath);
        saveVowData();
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Clears state left in these static maps from an earlier server in the same process before
        // reading this world's file.
        PLAYER_VOWS.clear();
        BREAK_COOLDOWNS.clear();
        loadFailed = false;
        loadVowData();
        loaded = true;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        saveVowData();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of each player tick is handled.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;
        Player player = event.player;
        List<BindingVow> vows = getPlayerVows(player);
        // 遍历副本，避免 tick 中修改列表导致并发修改异常
        for (BindingVow vow : new ArrayList<>(vows)) {
            if (vow.isActive()) vow.tick(player);
        }
        // After ticking, drops inactive temporary vows and inactive permanent vows marked broken;
        // an inactive permanent vow that is not broken stays in the list.
        vows.removeIf(v -> !v.isActive() && (!v.getType().isPermanent() || v.isBroken()));
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only persists the current state; vows are not deactivated here.
        if (event.getEntity() instanceof ServerPlayer player) {
            saveVowData();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            saveVowData();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Covers a login that arrives before the server-start handler has loaded the file.
            if (!loaded) {
                loadVowData();
                loaded = true;
            }
            applyActiveVows(player);
            syncToClient(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyActiveVows(player);
            syncToClient(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies the original entity's list into a new ArrayList under the new entity's UUID; the
        // BindingVow objects themselves are shared, not duplicated.
        if (event.getOriginal() instanceof ServerPlayer original && event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();
            PLAYER_VOWS.put(uuid, new ArrayList<>(getPlayerVows(original.m_20148_())));
            saveVowData();
        }
    }

    private static java.nio.file.Path getSaveFile() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A null here makes both save and load return without doing anything.
        if (server == null) return null;
        return server.m_129843_(LevelResource.f_78182_).resolve("braletra_vows.dat");
    }

    /**
     * 合并一秒内的多次保存请求为一次延迟保存
     */
    private static void queueSave() {
        // compareAndSet lets only the first caller schedule a save; the flag is cleared inside the
        // task before writing, so a request that arrives during the write queues another one. Five
        // calls within one second give a single save.
        if (saveQueued.compareAndSet(false, true)) {
            saveExecutor.schedule(() -> {
                saveQueued.set(false);
                saveVowData();
            }, 1, TimeUnit.SECONDS);
        }
    }

    public static void saveVowData() {
        java.nio.file.Path saveFile = getSaveFile();
        if (saveFile == null || loadFailed) return;
        try {
            // The whole state is rebuilt and written on every save, replacing the previous file
            // contents.
            CompoundTag root = new CompoundTag();
            ListTag playerList = new ListTag();
            for (Map.Entry<UUID, List<BindingVow>> entry : PLAYER_VOWS.entrySet()) {
                CompoundTag playerTag = new CompoundTag();
                playerTag.m_128362_("uuid", entry.getKey());
                ListTag vowList = new ListTag();
                for (BindingVow vow : entry.getValue()) {
                    // Only active vows are written, so inactive permanent vows kept in memory are
                    // not restored after a reload; a player with no active vows still gets an
                    // entry with an empty list.
                    if (vow.isActive()) vowList.add(vow.saveToNBT());
                }
                playerTag.m_128365_("vows", vowList);
                playerList.add(playerTag);
            }
            root.m_128365_("players", playerList);
            ListTag cooldownList = new ListTag();
            long now = System.currentTimeMillis();
            for (Map.Entry<UUID, Map<String, Long>> entry : BREAK_COOLDOWNS.entrySet()) {
                for (Map.Entry<String, Long> cd : entry.getValue().entrySet()) {
                    // Stores time left rather than a deadline, so time while the server is off
                    // does not count: 30 minutes left at save means 30 minutes left after the next
                    // load.
                    long remaining = cd.getValue() - now;
                    if (remaining > 0) {
                        CompoundTag cdTag = new CompoundTag();
                        cdTag.m_128362_("uuid", entry.getKey());
                        cdTag.m_128359_("vowId", cd.getKey());
                        cdTag.m_128356_("remaining", remaining);
                        cooldownList.add(cdTag);
                    }
                }
            }
            root.m_128365_("cooldowns", cooldownList);
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(saveFile.toFile()))) {
                NbtIo.m_128941_(root, out);
            }
        } catch (IOException ignored) {
        }
    }

    public static void loadVowData() {
        java.nio.file.Path saveFile = getSaveFile();
        // A missing file leaves the maps as they are and loadFailed false, so the next save
        // creates the file.
        if (saveFile == null || !java.nio.file.Files.exists(saveFile)) return;
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(saveFile.toFile()))) {
            CompoundTag root = NbtIo.m_128928_(in);
            if (root == null) return;
            // 10 = 复合标签类型
            ListTag playerList = root.m_128437_("players", 10);
            for (int i = 0; i < playerList.size(); i++) {
                CompoundTag playerTag = playerList.m_128728_(i);
                UUID uuid = playerTag.m_128342_("uuid");
                List<BindingVow> vows = new ArrayList<>();
                ListTag vowList = playerTag.m_128437_("vows", 10);
                for (int j = 0; j < vowList.size(); j++) {
                    BindingVow vow = BindingVow.loadFromNBT(vowList.m_128728_(j));
                    if (vow != null) vows.add(vow);
                }
                // Replaces any list already held for this UUID.
                PLAYER_VOWS.put(uuid, vows);
            }
            // 9 = 列表标签类型
            if (root.m_128425_("cooldowns", 9)) {
                long now = System.currentTimeMillis();
                // Entries are read back as compound tags; entries with no time left are skipped,
                // and each deadline is rebuilt as now + remaining.
                ListTag cooldownList = root.m_128437_("cooldowns", 10);
                for (int i = 0; i < cooldownList.size(); i++) {
                    CompoundTag cdTag = cooldownList.m_128728_(i);
                    UUID uuid = cdTag.m_128342_("uuid");
                    String vowId = cdTag.m_128461_("vowId");
                    long remaining = cdTag.m_128454_("remaining");
                    if (remaining > 0) {
                        BREAK_COOLDOWNS.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>()).put(vowId, now + remaining);
                    }
                }
            }
        } catch (IOException e) {
            // Blocks all later saves until the next server start resets the flag; player entries
            // read before the error stay in the map.
            loadFailed = true;
            e.printStackTrace();
        }
    }
}
