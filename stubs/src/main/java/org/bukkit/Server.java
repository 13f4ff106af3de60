// Stand-in for the Bukkit API (org.bukkit), holding only the members the plug-in calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The game server, as the plug-in sees it. standin.StandInServer implements it.
 */
public interface Server {

    ConsoleCommandSender getConsoleSender();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Logger getLogger();

    /**
     * An online player, or null.
     */
    Player getPlayer(UUID id);

    /**
     * The online player of that exact name in any case, else one whose name starts with it, or
     * null.
     */
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    World getWorld(String name);
}
