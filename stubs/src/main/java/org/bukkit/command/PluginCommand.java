// Stand-in for the Bukkit API (org.bukkit), holding only the members the plug-in calls.
package org.bukkit.command;

/**
 * A command that a plug-in declares in its plugin.yml; the server hands it to the executor and
 * tab completer set here.
 */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }
}
