// Stand-in for Minecraft's CommandSource, not the real interface: receives a command's output (NULL drops it).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource f_80164_ = message -> {};

    void m_213846_(Component message);
}
