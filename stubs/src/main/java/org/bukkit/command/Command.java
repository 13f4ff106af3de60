// Stand-in for the Bukkit API (org.bukkit), holding only the members the plug-in calls.
package org.bukkit.command;

public abstract class Command {
}
