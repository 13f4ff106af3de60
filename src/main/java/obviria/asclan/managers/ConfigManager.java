package obviria.asclan.managers;

import obviria.asclan.AsClan;

import org.bukkit.ChatColor;

/**
 * Reads the prefix, messages and limits from config.yml. The file is read once per start, so an
 * edit takes effect on the next start; a key missing there falls back to the bundled config.yml.
 */
public class ConfigManager {

    private final AsClan plugin;

    public ConfigManager(AsClan plugin) {
        this.plugin = plugin;
    }

    public String getPrefix() {
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
    }

    /**
     * Pairs are placeholder names and values, so ("min", "3") fills {min} with 3. Colour codes are
     * translated before the values go in, so a value's own '&' stays as typed.
     */
    public String getMessage(String key, String... pairs) {
        String message = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("messages." + key));
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            message = message.replace("{" + pairs[i] + "}", pairs[i + 1]);
        }
        return message;
    }

    public int getMinNameLength() {
        return plugin.getConfig().getInt("clan.min-name-length", 3);
    }

    public int getMaxNameLength() {
        return plugin.getConfig().getInt("clan.max-name-length", 16);
    }

    public int getMaxMembers() {
        // Same key and default as ClanManager.acceptInvite, so inviting and joining share one limit.
        return plugin.getConfig().getInt("clan.max-members", 10);
    }

    /**
     * In seconds.
     */
    public int getWarDuration() {
        return plugin.getConfig().getInt("war.duration", 300);
    }

    public int getKillReward() {
        return plugin.getConfig().getInt("points.kill-reward", 10);
    }

    public int getDeathPenalty() {
        return plugin.getConfig().getInt("points.death-penalty", 5);
    }
}
