// Stand-in for the Bukkit API (org.bukkit), holding only the members the plug-in calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

    UUID getUniqueId();

    Location getLocation();

    boolean teleport(Location location);

    /**
     * The player who killed this one, or null.
     */
    Player getKiller();
}
