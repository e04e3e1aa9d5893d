// Stand-in for the part of Forge and Minecraft that starts a mod and plays a single-player game, not the real one:
// it applies the mixins, constructs the @Mod classes and registers their @Mod.EventBusSubscriber classes, runs the
// registry phase, attribute creation, key mapping registration, common and client setup, starts the integrated
// server with the named players (the first at the keyboard) and then reads lines:
//   /command | key NAME [down|up] | use ITEM_ID | sneak on|off | interact ENTITY_ID | click X Y | type TEXT | tick N
//   | summon ID | shot FILE.png | as NAME LINE | respawn | quit
// and prints what the players are shown (chat, screens opened).
package launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Launcher {
    public final MinecraftServer server;
    public final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    public final List<KeyMapping> keys = new ArrayList<>();
    public final List<Pack> packs = new ArrayList<>();
    public final Minecraft client = Minecraft.m_91087_();
    /** Each player's own client player; the one of the player a line runs as is Minecraft's while it runs. */
    private final Map<String, LocalPlayer> locals = new LinkedHashMap<>();
    private final PrintStream out;
    private ServerPlayer actor;
    private Screen shown;

    /** Starts the mod and a single-player world with these players; the first is at the keyboard. Call it through
     * Main, which applies the mixins before this class and the game classes it names are loaded. */
    Launcher(PrintStream out, String[] names) {
        this.out = out;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Path gameDir = Paths.get(System.getProperty("braletra.gameDir", "run"));
        Map<String, Class<?>> mods = new LinkedHashMap<>();
        ModList.get().loaded.addAll(List.of("forge", "minecraft", "geckolib"));
        // Legendary Survival Overhaul is installed when its classes (the stand-in) are on the class path
        if (Launcher.class.getClassLoader().getResource("sfiomn/legendarysurvivaloverhaul/api/bodydamage/BodyDamageUtil.class") != null)
            ModList.get().loaded.add("legendarysurvivaloverhaul");
        try {
            Enumeration<URL> tomls = Launcher.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                Path root = Paths.get(tomls.nextElement().toURI()).getParent().getParent();
                for (String id : scan(root, mods, modBus)) ModList.get().roots.put(id, root);
            }
            // JujutsuCraft, which the mod depends on, is constructed first
            List<Class<?>> order = new ArrayList<>(mods.values());
            order.sort((a, b) -> Boolean.compare(a == mods.get("braletra"), b == mods.get("braletra")));
            for (Class<?> mod : order) {
                Constructor<?> c = mod.getDeclaredConstructor();
                c.setAccessible(true);
                c.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        modBus.post(new RegisterEvent());
        Map<EntityType<? extends LivingEntity>, net.minecraft.world.entity.ai.attributes.AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterKeyMappingsEvent(keys::add));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> source.accept(packs::add)));

        server = new MinecraftServer(gameDir.resolve("saves/world"));
        for (String id : net.mcreator.jujutsucraft.JujutsucraftMod.ADVANCEMENTS) // loaded with JujutsuCraft's data pack
            server.m_129889_().add(new net.minecraft.advancements.Advancement(new ResourceLocation("jujutsucraft", id), List.of("done")));
        ServerLifecycleHooks.currentServer = server;
        Commands commands = new Commands();
        server.setCommands(commands);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        client.f_91073_ = new ClientLevel();
        client.connection = new ClientPacketListener();
        SimpleChannel.clientPlayer = () -> actor;
        SimpleChannel.otherClients = players::values;
        // the client builds its own menu through the menu type's factory, as in the game
        NetworkHooks.openOnClient = (menu, title) -> client.m_91152_(net.minecraft.client.gui.screens.MenuScreens.create(
                menu.getType().create(menu.containerId, client.f_91074_.m_150109_()), client.f_91074_.m_150109_(), title));
        for (String name : names) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
            ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
            player.opLevel = players.isEmpty() ? 4 : 0;
            players.put(name, player);
            client.connection.addPlayer(profile);
            LocalPlayer local = new LocalPlayer(client.f_91073_, profile);
            local.permissionLevel = player.opLevel;
            locals.put(name, local);
            client.f_91073_.m_7967_(local);
            if (actor == null) {
                actor = player;
                client.f_91074_ = local;
            }
            server.m_129783_().m_7967_(player);
            server.m_6846_().addPlayer(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            if (player == actor) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
        out.println("Started " + String.join(", ", mods.keySet()) + " with " + String.join(", ", players.keySet()));
        report();
    }

    /** Finds the @Mod classes under a class path root and registers the @Mod.EventBusSubscriber classes. */
    private static List<String> scan(Path root, Map<String, Class<?>> mods, IEventBus modBus) throws IOException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        List<Class<?>> modBusSubscribers = new ArrayList<>(), forgeSubscribers = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Path file : classes) {
            String[] found = new String[2];
            try (InputStream in = Files.newInputStream(file)) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (desc.equals("Lnet/minecraftforge/fml/common/Mod;")) found[0] = "";
                        if (!desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) return null;
                        found[1] = "FORGE";
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {}

                            @Override
                            public void visitEnum(String name, String desc, String value) {
                                if (name.equals("bus")) found[1] = value;
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
            if (found[0] == null && found[1] == null) continue;
            String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
            if (found[0] != null) {
                String id = cls.getAnnotation(net.minecraftforge.fml.common.Mod.class).value();
                mods.put(id, cls);
                ids.add(id);
                ModList.get().loaded.add(id);
            }
            if ("MOD".equals(found[1])) modBusSubscribers.add(cls);
            else if (found[1] != null) forgeSubscribers.add(cls);
        }
        modBusSubscribers.forEach(modBus::register);
        forgeSubscribers.forEach(MinecraftForge.EVENT_BUS::register);
        return ids;
    }

    /** Runs one line of input as the player at the keyboard (or as NAME with "as NAME ..."). */
    public void run(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        try {
            String[] w = line.split(" ", 2);
            String arg = w.length > 1 ? w[1].trim() : "";
            // the client plays this player's: it first gets what was sent to their client meanwhile
            if (!w[0].equals("as")) SimpleChannel.deliverHeld(actor);
            switch (w[0]) {
                case "as" -> {
                    String[] a = arg.split(" ", 2);
                    ServerPlayer before = actor;
                    LocalPlayer beforeLocal = client.f_91074_;
                    actor = player(a[0]);
                    client.f_91074_ = locals.get(a[0]);
                    try {
                        run(a.length > 1 ? a[1] : "");
                    } finally {
                        actor = before;
                        client.f_91074_ = beforeLocal;
                    }
                    return;
                }
                case "key" -> {
                    String[] k = arg.split(" "); // "key NAME down" holds the key, "key NAME up" lets it go
                    KeyMapping key = keys.stream().filter(m -> m.getName().equals(k[0]) || m.getName().endsWith("." + k[0]))
                            .findFirst().orElseThrow(() -> new IllegalArgumentException("No key mapping " + k[0]));
                    if (k.length > 1) key.setDown(k[1].equals("down"));
                    else key.click();
                    clientTick();
                }
                case "use" -> use(arg);
                case "respawn" -> respawn(actor);
                case "sneak" -> actor.m_20260_(arg.equals("on"));
                case "interact" -> { // right-clicks the nearest living entity of that type
                    Entity target = actor.m_9236_().getEntityList().stream().filter(e -> e != actor && e.m_6084_()
                                    && new ResourceLocation(arg).equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())))
                            .min(java.util.Comparator.comparingDouble(e -> e.m_20182_().m_82554_(actor.m_20182_())))
                            .orElseThrow(() -> new IllegalArgumentException("No " + arg + " here"));
                    // Targets that are not a Mob get only the event. In the game, Entity.interact
                    // and then the held item's interactLivingEntity also run.
                    if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(actor, target))
                            && target instanceof net.minecraft.world.entity.Mob mob) mob.m_6096_(actor, InteractionHand.MAIN_HAND); // then the mob's own
                }
                case "click" -> {
                    String[] xy = arg.split(" ");
                    double x = Double.parseDouble(xy[0]), y = Double.parseDouble(xy[1]);
                    screen().m_6375_(x, y, 0);
                    if (client.f_91080_ != null) client.f_91080_.m_6348_(x, y, 0);
                    clientTick();
                }
                case "type" -> {
                    for (char c : arg.toCharArray()) screen().m_5534_(c, 0);
                }
                case "tick" -> {
                    int n = arg.isEmpty() ? 1 : Integer.parseInt(arg);
                    for (int i = 0; i < n; i++) tick();
                }
                case "summon" -> {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(arg));
                    if (type == null) throw new IllegalArgumentException("No entity type " + arg);
                    Entity e = type.m_20615_(actor.m_9236_());
                    // Placed two blocks along x from the player, while /summon without coordinates
                    // uses the source's own position.
                    e.m_6034_(actor.m_20185_() + 2, actor.m_20186_(), actor.m_20189_());
                    if (e instanceof net.minecraft.world.entity.Mob mob) // as the summon command: the spawn hook first
                        mob.m_6518_(server.m_129783_(), new net.minecraft.world.DifficultyInstance(),
                                net.minecraft.world.entity.MobSpawnType.COMMAND, null, null);
                    actor.m_9236_().m_7967_(e);
                    out.println("Summoned " + arg + " " + e.m_20148_());
                }
                case "shot" -> {
                    File file = new File(arg);
                    ImageIO.write(GuiGraphics.renderScreen(screen(), 0, 0), "png", file);
                    out.println("Saved " + file.getAbsolutePath());
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown input: " + line);
                    server.m_129892_().m_230957_(commandSource(actor), line);
                }
            }
            // the game draws the open screen every frame, and some screens update their widgets as they are drawn
            if (client.f_91080_ != null) GuiGraphics.renderScreen(client.f_91080_, 0, 0);
        } catch (Exception e) {
            out.println("Error: " + e);
        }
        report();
    }

    /** Right-clicks with ITEM in the main hand: taken from the inventory, or one put in hand if there is none. */
    private void use(String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item == null) throw new IllegalArgumentException("No item " + itemId);
        var inventory = actor.m_150109_();
        int slot = -1;
        for (int i = 0; i < inventory.f_35974_.size() && slot < 0; i++) {
            if (inventory.f_35974_.get(i).m_41720_() == item) slot = i;
        }
        if (slot < 0) {
            slot = inventory.selected;
            inventory.f_35974_.set(slot, new ItemStack(item));
        }
        inventory.selected = slot;
        // Only the first player's client runs the item too, while in the game every player's own
        // client does.
        if (actor == players.values().iterator().next()) {
            client.f_91074_.m_150109_().f_35974_.set(slot, inventory.f_35974_.get(slot).m_41777_());
            client.f_91074_.m_150109_().selected = slot;
            item.m_7203_(client.f_91073_, client.f_91074_, InteractionHand.MAIN_HAND);
        }
        // The item is used directly, while the game first checks the cooldown and posts
        // PlayerInteractEvent.RightClickItem.
        item.m_7203_(actor.m_9236_(), actor, InteractionHand.MAIN_HAND);
    }

    /** The dead player comes back as a new player object, as the game does: Clone, then PlayerRespawnEvent. */
    private void respawn(ServerPlayer old) {
        if (!old.m_21224_()) throw new IllegalStateException(old.m_7755_().getString() + " is not dead");
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        player.opLevel = old.opLevel;
        old.m_142687_(Entity.RemovalReason.KILLED);
        server.m_6846_().removePlayer(old);
        server.m_129783_().m_7967_(player);
        server.m_6846_().addPlayer(player);
        players.put(old.m_36316_().getName(), player);
        if (actor == old) actor = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /** One game tick: the players' and living entities' tick events and ticks, the server's tasks, the client. */
    public void tick() {
        ServerLevel level = server.m_129783_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        // Player tick events wrap the whole entity loop here, while in the game each player's
        // START and END surround only that player's own tick.
        for (ServerPlayer p : players.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
        for (Entity e : new ArrayList<>(level.getEntityList())) {
            if (e.m_213877_()) continue;
            if (e instanceof LivingEntity living && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living))) continue;
            e.m_8119_();
        }
        for (ServerPlayer p : players.values()) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        clientTick();
    }

    private void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (client.f_91080_ != null) client.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A command source for the player, as the game builds one for a player's typed command. */
    public CommandSourceStack commandSource(ServerPlayer p) {
        // Rotation is fixed at 0,0, while the game's source for a player carries the player's own
        // rotation.
        return new CommandSourceStack(p::m_213846_, p.m_20182_(), new Vec2(0, 0), p.m_284548_(), p.opLevel,
                p.m_7755_().getString(), p.m_5446_(), server, p);
    }

    public ServerPlayer player(String name) {
        ServerPlayer p = players.get(name);
        if (p == null) throw new IllegalArgumentException("No player " + name);
        return p;
    }

    public ServerPlayer actor() { return actor; }

    private Screen screen() {
        if (client.f_91080_ == null) throw new IllegalStateException("No screen is open");
        return client.f_91080_;
    }

    /** Prints what the players were shown since the last report. */
    private void report() {
        for (ServerPlayer p : players.values()) {
            for (Component c : p.messages) out.println("[" + p.m_7755_().getString() + "] " + plain(c));
            p.messages.clear();
        }
        for (Map.Entry<String, LocalPlayer> local : locals.entrySet()) {
            String who = local.getValue() == locals.values().iterator().next() ? "client" : "client " + local.getKey();
            for (Component c : local.getValue().messages) out.println("[" + who + "] " + plain(c));
            local.getValue().messages.clear();
        }
        if (client.f_91080_ != shown) {
            // a menu screen closed on the client: the server closes that menu too, as the game's close packet does
            if (shown instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> s && actor.f_36096_ != null
                    && actor.f_36096_.containerId == s.getMenu().containerId) {
                actor.f_36096_.m_6877_(actor);
                actor.f_36096_ = null;
            }
            shown = client.f_91080_;
            out.println("[screen] " + (shown == null ? "closed" : shown.getClass().getSimpleName()));
        }
    }

    /** The text without its formatting codes. */
    private static String plain(Component c) {
        return c.getString().replaceAll("\u00a7.", "");
    }

    /** Stops the server as the game does when the world is left. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        for (ServerPlayer p : players.values()) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.save();
    }
}
