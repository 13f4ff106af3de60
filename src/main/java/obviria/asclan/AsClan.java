/*
 * Bukkit plugin entry point that brings the clan system up and down. On enable it writes the
 * default config, builds the config, data, clan and war managers, loads stored clans, then
 * registers the /clan command with its tab completer and the chat and PvP listeners. On disable it
 * saves clans back through the data manager. Commands and listeners reach the shared managers
 * through the getters below or through the static instance.
 */
package obviria.asclan;

import obviria.asclan.commands.ClanCommand;
import obviria.asclan.commands.ClanTabCompleter;
import obviria.asclan.listeners.ChatListener;
import obviria.asclan.listeners.PvPListener;
import obviria.asclan.managers.ClanManager;
import obviria.asclan.managers.ConfigManager;
import obviria.asclan.managers.DataManager;
import obviria.asclan.managers.WarManager;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class AsClan extends JavaPlugin {

    /**
     * Assigned first thing in onEnable, so getInstance returns null until the plugin has been
     * enabled.
     */
    private static AsClan instance;
    private ClanManager clanManager;
    private ConfigManager configManager;
    private DataManager dataManager;
    private WarManager warManager;

    @Override
    public void onEnable() {
        instance = this;
        
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "===========");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "AsClan Enable");
        getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "===========");
        
        // Runs before any manager is constructed, so a config file is on disk by the time they are
        // built.
        saveDefaultConfig();
        
        configManager = new ConfigManager(this);
        dataManager = new DataManager(this);
        clanManager = new ClanManager(this);
        warManager = new WarManager(this);
        
        // Clans are loaded only after all four managers exist and before the command and listeners
        // are registered.
        dataManager.loadClans();
        
        // getCommand returns null when "clan" is not declared in the plugin descriptor, which
        // would make this line throw NullPointerException.
        getCommand("clan").setExecutor(new ClanCommand(this));
        getCommand("clan").setTabCompleter(new ClanTabCompleter(this));
        
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new PvPListener(this), this);
        
        getLogger().info("AsClan plugin has been enabled!");
    }

    @Override
    public void onDisable() {
        getServer().getConsoleSender().sendMessage(ChatColor.RED + "============");
        getServer().getConsoleSender().sendMessage(ChatColor.RED + "AsClan Disable");
        getServer().getConsoleSender().sendMessage(ChatColor.RED + "============");
        
        // Guards the case where onEnable stopped before the data manager was assigned; without it
        // onDisable would throw instead of finishing.
        if (dataManager != null) {
            dataManager.saveClans();
        }
    }
    
    public static AsClan getInstance() {
        return instance;
    }
    
    public ClanManager getClanManager() {
        return clanManager;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public DataManager getDataManager() {
        return dataManager;
    }
    
    public WarManager getWarManager() {
        return warManager;
    }
}
