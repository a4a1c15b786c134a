// Stand-in for Paper's org.bukkit.command.CommandSender, an adventure Audience as in Paper.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String node);

    @Override
    void sendMessage(Component message);
}
