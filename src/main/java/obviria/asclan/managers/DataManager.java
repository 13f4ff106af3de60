/*
 * Stores clans in clans.yml in the plugin's data folder. The file is read once when the manager is
 * built, after copying the bundled default if it is missing. saveClans rewrites the whole clans
 * section from the clan manager. loadClans empties the clan manager and refills it from the file.
 */
package obviria.asclan.managers;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private final AsClan plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;

    public DataManager(AsClan plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "clans.yml");
        loadDataFile();
    }

    private void loadDataFile() {
        if (!dataFile.exists()) {
            // Passing false keeps an existing file from being overwritten.
            plugin.saveResource("clans.yml", false);
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void saveClans() {
        try {
            // Clearing the section first drops clans that were disbanded since the last save.
            dataConfig.set("clans", null);

            for (Clan clan : plugin.getClanManager().getAllClans()) {
                // Keys are lower-cased to match the clan manager's map keys.
                dataConfig.set("clans." + clan.getName().toLowerCase(), clan.serialize());
            }

            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save clans data: " + e.getMessage());
        }
    }

    public void loadClans() {
        plugin.getClanManager().clearData();

        if (!dataConfig.contains("clans")) {
            return;
        }

        // Each clan is read on its own, so a broken entry is logged and skipped while the rest
        // still load.
        for (String clanName : dataConfig.getConfigurationSection("clans").getKeys(false)) {
            try {
                Map<String, Object> clanData = dataConfig.getConfigurationSection("clans." + clanName).getValues(false);
                Clan clan = new Clan(clanData);
                plugin.getClanManager().loadClan(clanName, clan);
            } catch (Exception e) {
                plugin.getLogger().warning("Could not load clan " + clanName + ": " + e.getMessage());
            }
        }

        plugin.getLogger().info("Loaded " + plugin.getClanManager().getAllClans().size() + " clans");
    }
}
