// Stand-in for Minecraft's CommandSourceStack, not the real class: who runs a command, where, with what permission.
// Every success/failure message goes to `messages` (for the launcher) and to the CommandSource (for a player's
// own commands pass `player::m_213846_`; CommandSource.f_80164_ drops it).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    /** Output of commands run with this source, in order (failures too). */
    public final List<Component> messages = new ArrayList<>();

    private final CommandSource source;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level,
            int permissionLevel, String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public MinecraftServer m_81377_() { return server; }

    public String m_81368_() { return textName; }

    /** The position the command runs at (for @p). */
    public Vec3 getPosition() { return position; }

    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }

    public void m_81352_(Component message) { tell(message); }

    private void tell(Component message) {
        messages.add(message);
        source.m_213846_(message);
    }
}
