/*
 * Server-side handling of per-player domain music: it takes chunked OGG uploads, checks that they
 * are Vorbis, caches them and pushes them in chunks to clients, then sends play and stop packets
 * while a caster's domain runs. Domain state lives in static concurrent maps keyed by the caster's
 * UUID (active set, listener sets, start time, grace deadline), and onDomainTick, onDomainEnd, the
 * grace check and disconnect handling must keep these maps in step. When a domain ends, a
 * three-second grace window opens. A tick that arrives inside that window resumes the music
 * without restarting it; otherwise a repeating check sends stop packets. Allow and forbid name
 * lists decide who may start music, and they are saved as JSON in the config folder.
 */
package com.braletra.music;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.braletra.BraleTra;
import com.braletra.network.ModNetworking;
import com.braletra.network.music.DomainMusicPlayPacket;
import com.braletra.network.music.DomainMusicStopPacket;
import com.braletra.network.music.MusicCacheChunkPacket;
import com.braletra.network.music.MusicConfigSyncPacket;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;

public class DomainMusicManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PERMISSIONS_FILE =
            FMLPaths.CONFIGDIR.get().resolve("BraleTra/music_permissions.json");
    /**
     * Outgoing audio is sliced into pieces of this many bytes, one MusicCacheChunkPacket each.
     */
    private static final int CHUNK_SIZE = 16384;


    /**
     * Names are held lowercased by the add methods so that lookups in isAllowed ignore case.
     */
    private static final Set<String> allowList = ConcurrentHashMap.newKeySet();
    private static final Set<String> forbidList = ConcurrentHashMap.newKeySet();

    /**
     * Last validated upload per owner. It survives disconnects; the only removal here is an upload
     * call with invalid parameters.
     */
    private static final Map<UUID, AudioData> playerAudio = new ConcurrentHashMap<>();
    private static final Map<UUID, UploadSession> uploadSessions = new ConcurrentHashMap<>();

    private static final Set<UUID> activeDomains = ConcurrentHashMap.newKeySet();
    /**
     * Per active domain, the UUIDs that were sent a play packet and are owed a stop packet when
     * they leave or the domain ends.
     */
    private static final Map<UUID, Set<UUID>> domainListeners = new ConcurrentHashMap<>();
    /**
     * Wall-clock start of playback, used to tell late joiners where to seek.
     */
    private static final Map<UUID, Long> domainStartTime = new ConcurrentHashMap<>();

    /**
     * Deadline in epoch milliseconds after which an ended domain is really stopped; an entry
     * exists only between onDomainEnd and the grace check or a resume.
     */
    private static final Map<UUID, Long> domainEndGrace = new ConcurrentHashMap<>();
    private static final long GRACE_PERIOD_MS = 3000;

    public static void initialize() {
        loadPermissions();
    }

    /**
     * Rebuilds an upload from indexed chunks. A chunk with index 0 always starts a new session and
     * discards any partial one. Chunks may arrive in any order after that, as long as each one
     * repeats the same total and loop flag. Bad parameters drop both the session and the stored
     * audio, while a mismatch, a conflicting resend or an oversize upload drops only the session.
     */
    public static void handleUploadChunk(ServerPlayer player, int index, int total, boolean loop, byte[] data) {
        UUID uuid = player.m_20148_();
        int maxBytes = DomainMusicConfig.MAX_FILE_SIZE_KB.get() * 1024;

        if (total <= 0 || total > Math.max(1, maxBytes) || index < 0 || index >= total || data == null) {
            playerAudio.remove(uuid);
            uploadSessions.remove(uuid);
            return;
        }

        if (index == 0) {
            uploadSessions.put(uuid, new UploadSession(total, loop));
        }

        // Chunks that arrive before any index-0 chunk, or after a session was dropped, are ignored
        // here.
        UploadSession session = uploadSessions.get(uuid);
        if (session == null) return;

        if (!session.matches(total, loop) || !session.append(index, data)) {
            uploadSessions.remove(uuid);
            return;
        }

        // Checked after every append, so an upload is cut off as soon as the running byte count
        // passes the configured limit, even before all chunks arrive.
        if (session.getTotalSize() > maxBytes) {
            uploadSessions.remove(uuid);
            return;
        }

        if (session.isComplete()) {
            byte[] fullData = session.toByteArray();
            boolean loopFlag = session.loop;
            // The session is removed before validation, so a rejected file leaves any earlier
            // valid audio in playerAudio untouched.
            uploadSessions.remove(uuid);

            if (!isOggVorbis(fullData)) {
                String error = isOggOpus(fullData)
                        ? "Your music file is OGG Opus. Only OGG Vorbis is supported. " +
                          "Re-encode with: ffmpeg -i input.ogg -c:a libvorbis output.ogg"
                        : "Your music file is not a valid OGG Vorbis file.";
                player.m_213846_(Component.m_237113_("\u00a7c[Domain Music] " + error));
                BraleTra.LOGGER.warn("Rejected invalid OGG from {} ({} bytes): {}",
                        player.m_36316_().getName(), fullData.length, error);
                return;
            }

            playerAudio.put(uuid, new AudioData(fullData, loopFlag));
            BraleTra.LOGGER.info("Received domain music from {} ({} bytes, loop={})",
                    player.m_36316_().getName(), fullData.length, loopFlag);
            // Every online player receives the new audio right away, so clients already hold it
            // before any play packet refers to this owner.
            distributeToAllOnline(player.m_20194_().m_6846_().m_11314_(), uuid);
        }
    }

    public static void distributeToAllOnline(List<ServerPlayer> players, UUID audioOwnerUuid) {
        AudioData data = playerAudio.get(audioOwnerUuid);
        if (data == null || data.oggData() == null || data.oggData().length == 0) return;

        for (ServerPlayer player : players) {
            sendAudioToPlayer(audioOwnerUuid, data, player);
        }
    }

    /**
     * Sends every cached upload, one owner after another, to a single player, so that player's
     * client cache matches everyone else's.
     */
    public static void sendAllCachedToPlayer(ServerPlayer player) {
        for (Map.Entry<UUID, AudioData> entry : playerAudio.entrySet()) {
            sendAudioToPlayer(entry.getKey(), entry.getValue(), player);
        }
    }

    private static void sendAudioToPlayer(UUID audioOwnerUuid, AudioData data, ServerPlayer player) {
        byte[] ogg = data.oggData();
        if (ogg == null || ogg.length == 0) return;

        // Ceiling division, e.g. 40000 bytes gives (40000 + 16383) / 16384 = 3 chunks covering
        // 0–16383, 16384–32767 and 32768–39999, the last one 7232 bytes long.
        int totalChunks = (ogg.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int i = 0; i < totalChunks; i++) {
            int start = i * CHUNK_SIZE;
            int end = Math.min(start + CHUNK_SIZE, ogg.length);
            byte[] chunk = Arrays.copyOfRange(ogg, start, end);
            ModNetworking.sendToPlayer(
                    new MusicCacheChunkPacket(audioOwnerUuid, i, totalChunks, chunk), player);
        }
    }

    public static void syncConfigToPlayer(ServerPlayer player) {
        ModNetworking.sendToPlayer(new MusicConfigSyncPacket(
                DomainMusicConfig.OP_ONLY.get(),
                player.m_20310_(2)), player);
    }

    /**
     * Called on each tick of a running domain. On the first tick it starts playback for nearby
     * players at offset 0, unless the grace window shows this is the same domain resuming. On
     * later ticks, where f_19797_ is a multiple of 20, it adds newcomers with a play packet seeked
     * to the elapsed time and sends a stop packet to listeners who left the range.
     */
    public static void onDomainTick(ServerPlayer caster) {
        UUID owner = caster.m_20148_();
        AudioData audio = playerAudio.get(owner);
        if (audio == null || audio.oggData() == null || audio.oggData().length == 0) return;

        if (!activeDomains.contains(owner)) {
            // A domain restarted within the grace period keeps its current playback
            Long graceEnd = domainEndGrace.remove(owner);
            boolean resuming = graceEnd != null && System.currentTimeMillis() < graceEnd;

            if (!resuming) {
                // Permission is checked only when playback starts fresh, not when a domain
                // resumes.
                if (!isAllowed(caster)) return;

                List<ServerPlayer> nearby = getNearbyPlayers(caster);
                // With nobody in range the domain is not marked active, so every following tick
                // tries to start it again.
                if (nearby.isEmpty()) return;

                activeDomains.add(owner);
                domainStartTime.put(owner, System.currentTimeMillis());
                Set<UUID> listeners = ConcurrentHashMap.newKeySet();

                DomainMusicPlayPacket packet = new DomainMusicPlayPacket(owner, audio.loop(), 0f);
                for (ServerPlayer nearbyPlayer : nearby) {
                    ModNetworking.sendToPlayer(packet, nearbyPlayer);
                    listeners.add(nearbyPlayer.m_20148_());
                }
                domainListeners.put(owner, listeners);
            } else {
                // Listeners and start time are kept from before, so the elapsed offset continues
                // instead of resetting.
                activeDomains.add(owner);
            }
        } else {
            if (caster.f_19797_ % 20 != 0) return;

            Set<UUID> listeners = domainListeners.get(owner);
            if (listeners == null) return;

            float offset = getOffsetSeconds(owner);
            List<ServerPlayer> nearby = getNearbyPlayers(caster);

            // Play and stop packets are built lazily and shared, since every recipient in one pass
            // gets identical contents.
            DomainMusicPlayPacket playPacket = null;
            DomainMusicStopPacket stopPacket = null;
            for (ServerPlayer nearbyPlayer : nearby) {
                UUID id = nearbyPlayer.m_20148_();
                // The add call returns true only for players not already listening, so each
                // listener gets at most one play packet while it stays in range.
                if (listeners.add(id)) {
                    if (playPacket == null) {
                        playPacket = new DomainMusicPlayPacket(owner, audio.loop(), offset);
                    }
                    ModNetworking.sendToPlayer(playPacket, nearbyPlayer);
                }
            }

            Set<UUID> nearbyIds = new HashSet<>();
            for (ServerPlayer nearbyPlayer : nearby) nearbyIds.add(nearbyPlayer.m_20148_());
            // Iterates a copy because listeners are removed while looping.
            for (UUID listenerId : new ArrayList<>(listeners)) {
                if (!nearbyIds.contains(listenerId)) {
                    listeners.remove(listenerId);
                    if (caster.m_20194_() != null) {
                        ServerPlayer p = caster.m_20194_().m_6846_().m_11259_(listenerId);
                        if (p != null) {
                            if (stopPacket == null) {
                                stopPacket = new DomainMusicStopPacket(owner);
                            }
                            ModNetworking.sendToPlayer(stopPacket, p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears any grace deadline before ticking. If the domain is not currently active, this tick
     * therefore starts playback fresh at offset 0 and replaces the listener set, rather than
     * resuming.
     */
    public static void onJackpotTick(ServerPlayer caster) {
        domainEndGrace.remove(caster.m_20148_());
        onDomainTick(caster);
    }

    /**
     * Elapsed seconds since playback started, e.g. a start 4500 ms ago gives 4.5f; it falls back
     * to 0 when no start time is recorded.
     */
    private static float getOffsetSeconds(UUID owner) {
        Long start = domainStartTime.get(owner);
        if (start == null) return 0f;
        return (System.currentTimeMillis() - start) / 1000f;
    }

    /**
     * Does nothing unless the domain was active. Listeners keep hearing the music during the grace
     * window, and the first check is queued on the server thread, not run inline.
     */
    public static void onDomainEnd(ServerPlayer caster) {
        UUID uuid = caster.m_20148_();
        if (!activeDomains.remove(uuid)) return;

        domainEndGrace.put(uuid, System.currentTimeMillis() + GRACE_PERIOD_MS);

        if (caster.m_20194_() != null) {
            caster.m_20194_().execute(() -> scheduleGraceCheck(caster, uuid));
        }
    }

    /**
     * Rechecks the grace deadline. It stops at once if the caster has no server or m_213877_ is
     * true, and returns quietly if the deadline was cleared by a resume, a jackpot tick or a
     * disconnect. Otherwise it requeues itself until the deadline passes and then ends the domain.
     */
    private static void scheduleGraceCheck(ServerPlayer caster, UUID uuid) {
        if (caster.m_20194_() == null || caster.m_213877_()) {
            forceEndDomain(caster, uuid);
            return;
        }

        Long graceEnd = domainEndGrace.get(uuid);
        if (graceEnd == null) {
            return;
        }

        if (System.currentTimeMillis() < graceEnd) {
            // Check again 20 ticks later
            caster.m_20194_().execute(() -> {
                MinecraftServer server = caster.m_20194_();
                if (server != null) {
                    server.m_6937_(new TickTask(
                            server.m_129921_() + 20,
                            () -> scheduleGraceCheck(caster, uuid)));
                }
            });
            return;
        }

        domainEndGrace.remove(uuid);
        forceEndDomain(caster, uuid);
    }

    /**
     * Removes the timing and listener state, then sends one shared stop packet to each listener
     * who is still online. activeDomains is left alone here because every caller reaches this
     * after onDomainEnd has already removed the owner.
     */
    private static void forceEndDomain(ServerPlayer caster, UUID uuid) {
        domainStartTime.remove(uuid);
        domainEndGrace.remove(uuid);

        Set<UUID> listeners = domainListeners.remove(uuid);
        DomainMusicStopPacket stopPacket = new DomainMusicStopPacket(uuid);

        if (listeners != null && caster.m_20194_() != null) {
            for (UUID listenerId : listeners) {
                ServerPlayer player = caster.m_20194_().m_6846_().m_11259_(listenerId);
                if (player != null) {
                    ModNetworking.sendToPlayer(stopPacket, player);
                }
            }
        }
    }

    /**
     * Drops the player from every domain's listeners. If the player is still in range of a domain,
     * that domain's next twentieth-tick pass re-adds them and sends a play packet seeked to the
     * current offset.
     */
    public static void stopAllMusicForListener(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        for (Map.Entry<UUID, Set<UUID>> entry : domainListeners.entrySet()) {
            if (entry.getValue().remove(playerId)) {
                ModNetworking.sendToPlayer(new DomainMusicStopPacket(entry.getKey()), player);
            }
        }
    }

    public static boolean isDomainActive(UUID player) {
        return activeDomains.contains(player);
    }

    /**
     * Only a domain that is still active sends a stop packet, and that packet goes to all clients.
     * For a domain inside its grace window, removing the deadline makes the pending check return
     * without sending stops. The cached audio is kept.
     */
    public static void onPlayerDisconnect(UUID uuid) {
        domainEndGrace.remove(uuid);

        if (activeDomains.remove(uuid)) {
            domainListeners.remove(uuid);
            domainStartTime.remove(uuid);
            ModNetworking.sendToAllClients(new DomainMusicStopPacket(uuid));
        }
        uploadSessions.remove(uuid);
    }

    /**
     * Uses an axis-aligned cube reaching 10 blocks past the domain radius on every axis, e.g. the
     * 22.0 fallback gives 32 blocks each way, so players in the corners beyond a spherical radius
     * are included.
     */
    private static List<ServerPlayer> getNearbyPlayers(ServerPlayer caster) {
        double radius = getDomainRadius(caster);
        double range = radius + 10.0;
        AABB box = new AABB(
                caster.m_20185_() - range, caster.m_20186_() - range, caster.m_20189_() - range,
                caster.m_20185_() + range, caster.m_20186_() + range, caster.m_20189_() + range);
        return caster.m_284548_().m_45976_(ServerPlayer.class, box);
    }

    /**
     * Falls back to 22.0 when the stored radius is zero, negative or cannot be read.
     */
    private static double getDomainRadius(ServerPlayer player) {
        try {
            JujutsucraftModVariables.MapVariables vars =
                    JujutsucraftModVariables.MapVariables.get(player.m_9236_());
            double r = vars.DomainExpansionRadius;
            return r > 0 ? r : 22.0;
        } catch (Exception e) {
            return 22.0;
        }
    }


    /**
     * Precedence is forbid, then allow, then the OP_ONLY setting; a name on neither list passes
     * when OP_ONLY is off.
     */
    public static boolean isAllowed(ServerPlayer player) {
        String name = player.m_36316_().getName().toLowerCase(Locale.ROOT);
        if (forbidList.contains(name)) return false;
        if (allowList.contains(name)) return true;
        if (DomainMusicConfig.OP_ONLY.get() && !player.m_20310_(2)) return false;
        return true;
    }

    /**
     * Moving a name to one list always takes it off the other, so no name is on both. The file is
     * rewritten only when the allow set actually changed.
     */
    public static boolean addToAllowList(String name) {
        name = name.toLowerCase(Locale.ROOT);
        forbidList.remove(name);
        boolean added = allowList.add(name);
        if (added) savePermissions();
        return added;
    }

    public static boolean addToForbidList(String name) {
        name = name.toLowerCase(Locale.ROOT);
        allowList.remove(name);
        boolean added = forbidList.add(name);
        if (added) savePermissions();
        return added;
    }

    public static Set<String> getAllowList() { return Collections.unmodifiableSet(allowList); }
    public static Set<String> getForbidList() { return Collections.unmodifiableSet(forbidList); }
    public static boolean hasAudio(UUID uuid) { return playerAudio.containsKey(uuid); }

    /**
     * Merges the file's lists into the in-memory sets; a missing file leaves both sets empty, and
     * read or parse errors are logged, not thrown.
     */
    private static void loadPermissions() {
        if (!Files.exists(PERMISSIONS_FILE)) return;
        try {
            String json = Files.readString(PERMISSIONS_FILE);
            Type type = new TypeToken<PermissionsData>() {}.getType();
            PermissionsData data = GSON.fromJson(json, type);
            if (data != null) {
                if (data.allow != null) allowList.addAll(data.allow);
                if (data.forbid != null) forbidList.addAll(data.forbid);
            }
        } catch (Exception e) {
            BraleTra.LOGGER.error("Failed to load music permissions", e);
        }
    }

    /**
     * Rewrites the whole file from the current sets and creates the directory first if needed.
     */
    private static void savePermissions() {
        try {
            Files.createDirectories(PERMISSIONS_FILE.getParent());
            PermissionsData data = new PermissionsData();
            data.allow = new ArrayList<>(allowList);
            data.forbid = new ArrayList<>(forbidList);
            Files.writeString(PERMISSIONS_FILE, GSON.toJson(data));
        } catch (IOException e) {
            BraleTra.LOGGER.error("Failed to save music permissions", e);
        }
    }


    // "OggS" capture pattern followed by a Vorbis identification header
    private static boolean isOggVorbis(byte[] data) {
        // Scans from offset 28 up to offset 99 for the header packet type byte 1 followed by the
        // word vorbis; the bound data.length - 7 keeps the six following reads in range.
        if (data.length < 35) return false;
        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') return false;
        for (int i = 28; i < Math.min(data.length - 7, 100); i++) {
            if (data[i] == 0x01
                    && data[i + 1] == 'v' && data[i + 2] == 'o'
                    && data[i + 3] == 'r' && data[i + 4] == 'b'
                    && data[i + 5] == 'i' && data[i + 6] == 's') {
                return true;
            }
        }
        return false;
    }


    // "OggS" capture pattern followed by an OpusHead header
    private static boolean isOggOpus(byte[] data) {
        if (data.length < 35) return false;
        if (data[0] != 'O' || data[1] != 'g' || data[2] != 'g' || data[3] != 'S') return false;
        // Same scan as isOggVorbis but for the eight-byte OpusHead marker, so the bound is
        // data.length - 8. It is used only to word the rejection message.
        for (int i = 28; i < Math.min(data.length - 8, 100); i++) {
            if (data[i] == 'O' && data[i + 1] == 'p' && data[i + 2] == 'u'
                    && data[i + 3] == 's' && data[i + 4] == 'H'
                    && data[i + 5] == 'e' && data[i + 6] == 'a' && data[i + 7] == 'd') {
                return true;
            }
        }
        return false;
    }

    public record AudioData(byte[] oggData, boolean loop) {}

    /**
     * Collects one upload's chunks by index. It tracks how many distinct slots are filled and
     * their total byte size, so completeness and the size limit can be checked without rescanning.
     */
    private static class UploadSession {
        private final int expectedChunks;
        final boolean loop;
        private final byte[][] chunks;
        private int receivedChunks;
        private int totalSize;

        UploadSession(int expectedChunks, boolean loop) {
            this.expectedChunks = expectedChunks;
            this.loop = loop;
            this.chunks = new byte[expectedChunks][];
        }

        boolean matches(int expectedChunks, boolean loop) {
            return this.expectedChunks == expectedChunks && this.loop == loop;
        }

        /**
         * A resend of an already filled slot is accepted only if its bytes are identical, and it
         * is not counted again. A different payload for the same slot fails the upload.
         */
        boolean append(int index, byte[] data) {
            if (index < 0 || index >= expectedChunks) return false;
            byte[] existing = chunks[index];
            if (existing != null) return Arrays.equals(existing, data);
            // The chunk is copied so later changes to the caller's array cannot alter the stored
            // upload.
            chunks[index] = Arrays.copyOf(data, data.length);
            receivedChunks++;
            totalSize += data.length;
            return true;
        }

        boolean isComplete() {
            return expectedChunks > 0 && receivedChunks == expectedChunks;
        }

        int getTotalSize() { return totalSize; }

        /**
         * Concatenates the slots in index order into an array of exactly totalSize bytes, and
         * returns an empty array if any slot is unfilled.
         */
        byte[] toByteArray() {
            byte[] full = new byte[totalSize];
            int offset = 0;
            for (byte[] chunk : chunks) {
                if (chunk == null) return new byte[0];
                System.arraycopy(chunk, 0, full, offset, chunk.length);
                offset += chunk.length;
            }
            return full;
        }
    }

    private static class PermissionsData {
        List<String> allow;
        List<String> forbid;
    }
}
