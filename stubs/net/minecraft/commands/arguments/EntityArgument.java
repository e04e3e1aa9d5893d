// Stand-in for Minecraft's EntityArgument, not the real class: one player, written as a name, @s (the source's
// player) or @p (the player nearest the source's position). The word is resolved when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Only @s and @p are recognised, with no [options]; Minecraft's player argument also takes
        // @a, @e and @r and parses to an EntitySelector rather than this raw word.
        if (reader.canRead() && reader.peek() == '@') {
            int start = reader.getCursor();
            reader.skip();
            String selector = "@" + reader.readUnquotedString();
            if (!selector.equals("@s") && !selector.equals("@p")) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '" + selector + "'");
            }
            return selector;
        }
        return reader.readUnquotedString();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer found = null;
        if (selector.equals("@s")) {
            found = source.m_230896_();
        } else if (selector.equals("@p")) {
            Vec3 at = source.getPosition();
            double best = Double.MAX_VALUE;
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                double dx = p.m_20185_() - at.f_82479_, dy = p.m_20186_() - at.f_82480_, dz = p.m_20189_() - at.f_82481_;
                double d = dx * dx + dy * dy + dz * dz;
                if (d < best) {
                    best = d;
                    found = p;
                }
            }
        } else {
            found = source.m_81377_().m_6846_().m_11255_(selector);
        }
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
