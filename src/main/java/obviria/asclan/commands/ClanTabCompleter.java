package obviria.asclan.commands;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Completes /clan: the subcommands from the help first, then online players after invite and
 * kick, clan names after info, and accept or a clan name after war. Only the options that start
 * with what was typed are offered, in any case.
 */
public class ClanTabCompleter implements TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of("create", "disband", "invite", "accept",
            "kick", "chat", "sethome", "home", "info", "war", "top", "point");

    private final AsClan plugin;

    public ClanTabCompleter(AsClan plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();

        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2) {
            switch (args[0].toLowerCase()) {
                case "invite":
                case "kick":
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        options.add(player.getName());
                    }
                    break;
                case "war":
                    options.add("accept");
                    // Falls through: a war also takes a clan name.
                case "info":
                    for (Clan clan : plugin.getClanManager().getAllClans()) {
                        options.add(clan.getName());
                    }
                    break;
                default:
                    break;
            }
        }

        String typed = args[args.length - 1].toLowerCase();
        return options.stream().filter(option -> option.toLowerCase().startsWith(typed)).toList();
    }
}
