// Stand-in for Paper's org.bukkit.command.PluginCommand: a command declared in a plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no permission check or usage message.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
