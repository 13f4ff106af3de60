/*
 * Runs wars between clans. A leader challenges another clan by name, and that clan's leader
 * accepts. The war then lasts a configured number of seconds before members of both clans are told
 * it has ended. Pending challenges map the challenger's lower-cased name to the target's. Active
 * wars are keyed by both lower-cased names joined by a space, with the start time as value. Both
 * maps live only in memory, and acceptWar schedules each war's end on the Bukkit scheduler.
 */
package obviria.asclan.managers;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WarManager {

    private final AsClan plugin;
    /**
     * Each challenging clan has at most one pending challenge, and a new one replaces it, though
     * several clans may challenge the same target.
     */
    private final Map<String, String> warChallenges; // challenger -> target
    private final Map<String, Long> activeWars; // "clan1 clan2" -> timestamp

    public WarManager(AsClan plugin) {
        this.plugin = plugin;
        this.warChallenges = new HashMap<>();
        this.activeWars = new HashMap<>();
    }

    public boolean challengeClan(Player challenger, String targetClanName) {
        Clan challengerClan = plugin.getClanManager().getClan(challenger.getUniqueId());
        // Only the leader of a clan may challenge.
        if (challengerClan == null || !challengerClan.isLeader(challenger.getUniqueId())) {
            return false;
        }

        Clan targetClan = plugin.getClanManager().getClanByName(targetClanName);
        if (targetClan == null) {
            return false;
        }

        // A clan cannot challenge itself; the comparison ignores case.
        if (challengerClan.getName().equalsIgnoreCase(targetClan.getName())) {
            return false;
        }

        warChallenges.put(challengerClan.getName().toLowerCase(), targetClan.getName().toLowerCase());

        // Notify target clan leader
        Player targetLeader = Bukkit.getPlayer(targetClan.getLeader());
        if (targetLeader != null) {
            String message = plugin.getConfigManager().getMessage("war-challenge-received", 
                    "clan", challengerClan.getName());
            targetLeader.sendMessage(plugin.getConfigManager().getPrefix() + message);
        }

        return true;
    }

    public boolean acceptWar(Player accepter) {
        Clan accepterClan = plugin.getClanManager().getClan(accepter.getUniqueId());
        if (accepterClan == null || !accepterClan.isLeader(accepter.getUniqueId())) {
            return false;
        }

        // Find pending challenge
        String challengerClanName = null;
        // HashMap order is not defined, so when several clans challenged this one, which challenge
        // gets accepted is not fixed.
        for (Map.Entry<String, String> entry : warChallenges.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(accepterClan.getName())) {
                challengerClanName = entry.getKey();
                break;
            }
        }

        if (challengerClanName == null) {
            return false;
        }

        warChallenges.remove(challengerClanName);
        // The challenging clan may have been disbanded since it challenged.
        if (plugin.getClanManager().getClanByName(challengerClanName) == null) {
            return false;
        }
        // For example "wolves bears". endWar splits this key on ' ', which a clan name made with
        // /clan create cannot hold, to get both names back.
        String warKey = challengerClanName + " " + accepterClan.getName().toLowerCase();
        activeWars.put(warKey, System.currentTimeMillis());

        // Notify both clans
        notifyWarStart(challengerClanName, accepterClan.getName());

        // Schedule war end
        // The duration setting is in seconds and the scheduler counts ticks at 20 per second, so
        // 300 s becomes 6000 ticks.
        Bukkit.getScheduler().runTaskLater(plugin, () -> endWar(warKey), 
                plugin.getConfigManager().getWarDuration() * 20L);

        return true;
    }

    private void notifyWarStart(String clan1, String clan2) {
        // Both names resolve here: the challenger was checked just before this call, and clan2 is
        // the accepter's own clan.
        Clan challengerClan = plugin.getClanManager().getClanByName(clan1);
        Clan targetClan = plugin.getClanManager().getClanByName(clan2);

        String message = ChatColor.translateAlternateColorCodes('&', "&6War has started between &e") + 
                        challengerClan.getName() + ChatColor.translateAlternateColorCodes('&', " &6and &e") + 
                        targetClan.getName() + ChatColor.translateAlternateColorCodes('&', "&6!");

        for (UUID member : challengerClan.getMembers()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null) {
                player.sendMessage(plugin.getConfigManager().getPrefix() + message);
            }
        }

        for (UUID member : targetClan.getMembers()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null) {
                player.sendMessage(plugin.getConfigManager().getPrefix() + message);
            }
        }
    }

    private void endWar(String warKey) {
        // The war is removed first, so isInWar turns false even if neither clan still exists.
        activeWars.remove(warKey);
        
        // Element 0 is the challenger and element 1 is the accepting clan, in the order acceptWar
        // built the key.
        String[] clans = warKey.split(" ");
        
        Clan clan1 = plugin.getClanManager().getClanByName(clans[0]);
        Clan clan2 = plugin.getClanManager().getClanByName(clans[1]);

        // If either clan was disbanded during the war, no end message is sent.
        if (clan1 != null && clan2 != null) {
            notifyWarEnd(clan1, clan2);
        }
    }

    private void notifyWarEnd(Clan clan1, Clan clan2) {
        String message = ChatColor.translateAlternateColorCodes('&', "&6War has ended!");

        for (UUID member : clan1.getMembers()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null) {
                player.sendMessage(plugin.getConfigManager().getPrefix() + message);
            }
        }

        for (UUID member : clan2.getMembers()) {
            Player player = Bukkit.getPlayer(member);
            if (player != null) {
                player.sendMessage(plugin.getConfigManager().getPrefix() + message);
            }
        }
    }

    public boolean hasChallenge(String clanName) {
        // This checks the target side, so it is true when any clan has challenged the named clan.
        return warChallenges.containsValue(clanName.toLowerCase());
    }

    public boolean isInWar(String clanName) {
        for (String warKey : activeWars.keySet()) {
            // The space in the match keeps "wolf" from matching a war key such as "wolves bears".
            if (warKey.startsWith(clanName.toLowerCase() + " ") || warKey.endsWith(" " + clanName.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
