// Stand-in for the Bukkit API (org.bukkit), holding only the members the plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the server's tick count, which the server advances at 20 ticks a second.
 */
public class BukkitScheduler {

    private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
    private long tick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.computeIfAbsent(tick + delay, due -> new ArrayList<>()).add(task);
    }

    /**
     * Moves the tick count on, running each task when its tick is reached.
     */
    public void advance(long ticks) {
        long end = tick + ticks;
        while (!tasks.isEmpty() && tasks.firstKey() <= end) {
            Map.Entry<Long, List<Runnable>> due = tasks.pollFirstEntry();
            tick = due.getKey();
            due.getValue().forEach(Runnable::run);
        }
        tick = end;
    }
}
