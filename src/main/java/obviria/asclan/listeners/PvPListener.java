/*
 * Awards clan points when a player is killed by another player from a different clan. The killer's
 * clan gains the configured kill reward and the victim's clan loses the configured death penalty.
 * Both players are told the amount, and the clan data manager then writes every clan to disk.
 */
package obviria.asclan.listeners;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PvPListener implements Listener {

    private final AsClan plugin;

    public PvPListener(AsClan plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // getKiller gives null when no player caused the death, for example a fall or a mob, so
        // the next check ends the handler.
        Player killer = victim.getKiller();

        // Check if it's a valid PvP kill
        if (killer == null || victim.equals(killer)) {
            return;
        }

        // Clans are found through the players' UUIDs, and a player without a clan yields null.
        Clan killerClan = plugin.getClanManager().getClan(killer.getUniqueId());
        Clan victimClan = plugin.getClanManager().getClan(victim.getUniqueId());

        // Both players must be in clans
        if (killerClan == null || victimClan == null) {
            return;
        }

        // Same clan kills don't count
        if (killerClan.getName().equals(victimClan.getName())) {
            return;
        }

        // Add points to killer's clan
        int killReward = plugin.getConfigManager().getKillReward();
        killerClan.addPoints(killReward);

        // Remove points from victim's clan
        int deathPenalty = plugin.getConfigManager().getDeathPenalty();
        victimClan.removePoints(deathPenalty);

        // Notify players
        killer.sendMessage(plugin.getConfigManager().getPrefix() + 
                          ChatColor.translateAlternateColorCodes('&', 
                          "&aYour clan gained &e" + killReward + " &apoints for the kill!"));
        
        victim.sendMessage(plugin.getConfigManager().getPrefix() + 
                          ChatColor.translateAlternateColorCodes('&', 
                          "&cYour clan lost &e" + deathPenalty + " &cpoints from the death!"));

        // Save data
        plugin.getDataManager().saveClans();
    }
}
