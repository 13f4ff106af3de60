/*
 * Executes the /clan command. onCommand checks the asclan.use permission, shows help when there
 * are no arguments, and otherwise lowercases the first argument and dispatches to one handler per
 * subcommand. Each handler checks the sender (every one except top requires a Player) and its
 * arguments, then hands the state change to the clan, war or data manager taken from the plugin.
 * Each outcome goes back to the sender as a prefixed message. Most texts come from the config
 * manager by key, and a few are fixed colour-coded strings.
 */
package obviria.asclan.commands;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One instance is registered as the /clan executor. It holds only the plugin reference and keeps
 * no per-sender state, so all clan, invite, chat and war state lives in the managers.
 */
public class ClanCommand implements CommandExecutor {

    private final AsClan plugin;

    public ClanCommand(AsClan plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, even on a permission failure or unknown subcommand, so Bukkit never
     * falls back to printing the usage text from the plugin descriptor.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked once for every subcommand, including help and top; no subcommand
        // has a permission of its own here.
        if (!sender.hasPermission("asclan.use")) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sendHelpMessage(sender);
            return true;
        }

        // Only the subcommand is lowercased, so "/clan CREATE" works, while later arguments such
        // as clan and player names keep the case they were typed in.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "create":
                handleCreate(sender, args);
                break;
            case "disband":
                handleDisband(sender);
                break;
            case "invite":
                handleInvite(sender, args);
                break;
            case "accept":
                handleAccept(sender);
                break;
            case "kick":
                handleKick(sender, args);
                break;
            case "chat":
                handleChat(sender);
                break;
            case "sethome":
                handleSetHome(sender);
                break;
            case "home":
                handleHome(sender);
                break;
            case "info":
                handleInfo(sender, args);
                break;
            case "war":
                handleWar(sender, args);
                break;
            case "top":
                handleTop(sender);
                break;
            // "point" and "points" reach the same handler.
            case "point":
            case "points":
                handlePoints(sender);
                break;
            // An unknown subcommand shows the same help text as a bare /clan.
            default:
                sendHelpMessage(sender);
                break;
        }

        return true;
    }

    /**
     * Checks run in a fixed order: a player sender, a name argument, not already in a clan, and a
     * name length within the configured minimum and maximum (both inclusive). Only then is
     * createClan called. Example: with min 3 and max 16, "ab" fails with invalid-name, "abc"
     * passes, and a 17-character name fails.
     */
    private void handleCreate(CommandSender sender, String[] args) {
        // The pattern binds player only when the sender is a Player, so console and command-block
        // senders get the player-only message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cUsage: /clan create <name>"));
            return;
        }

        // Only args[1] is used; any further arguments are ignored, so a multi-word name keeps just
        // its first word.
        String clanName = args[1];

        if (plugin.getClanManager().isInClan(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("already-in-clan"));
            return;
        }

        int minLength = plugin.getConfigManager().getMinNameLength();
        int maxLength = plugin.getConfigManager().getMaxNameLength();

        if (clanName.length() < minLength || clanName.length() > maxLength) {
            // The min and max values are passed as placeholder pairs after the message key, so the
            // invalid-name text can show the allowed range.
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("invalid-name", 
                "min", String.valueOf(minLength), 
                "max", String.valueOf(maxLength)));
            return;
        }

        // Any false result from createClan is reported as clan-exists.
        if (plugin.getClanManager().createClan(player, clanName)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("clan-created", "clan", clanName));
        } else {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("clan-exists"));
        }
    }

    /**
     * Only membership is checked here. Whether the player leads the clan is decided by
     * disbandClan, and its false result is shown as not-leader.
     */
    private void handleDisband(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (!plugin.getClanManager().isInClan(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-in-clan"));
            return;
        }

        if (plugin.getClanManager().disbandClan(player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("clan-disbanded"));
        } else {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-leader"));
        }
    }

    /**
     * Only a clan leader may invite. The target must be online (found by name through
     * Bukkit.getPlayer), must not be in any clan, and the clan must be below the configured member
     * cap.
     */
    private void handleInvite(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cUsage: /clan invite <player>"));
            return;
        }

        Clan clan = plugin.getClanManager().getClan(player.getUniqueId());

        if (clan == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-in-clan"));
            return;
        }

        if (!clan.isLeader(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-leader"));
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cPlayer not found!"));
            return;
        }

        if (plugin.getClanManager().isInClan(target.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cThat player is already in a clan!"));
            return;
        }

        // Uses >=, so the invite is refused once the clan is full. Example: with a cap of 5, a
        // clan of 5 members cannot invite, while a clan of 4 can.
        if (clan.getMemberCount() >= plugin.getConfigManager().getMaxMembers()) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("member-limit"));
            return;
        }

        // The result of invitePlayer is not inspected; both the inviter and the target are
        // messaged once the checks above have passed.
        plugin.getClanManager().invitePlayer(player, target);
        
        sender.sendMessage(plugin.getConfigManager().getPrefix() + 
            plugin.getConfigManager().getMessage("player-invited", "player", target.getName()));
        
        target.sendMessage(plugin.getConfigManager().getPrefix() + 
            plugin.getConfigManager().getMessage("invite-sent", "clan", clan.getName()));
    }

    /**
     * The sender must not already be in a clan and must hold a pending invite; acceptance itself
     * is decided by acceptInvite, and any false from it is shown as member-limit.
     */
    private void handleAccept(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (plugin.getClanManager().isInClan(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("already-in-clan"));
            return;
        }

        if (!plugin.getClanManager().hasPendingInvite(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("no-invite"));
            return;
        }

        // The invited clan is resolved before acceptInvite runs, so its member list can be read
        // afterwards for the join notifications.
        String clanName = plugin.getClanManager().getPendingInviteClan(player.getUniqueId());
        Clan clan = plugin.getClanManager().getClanByName(clanName);

        if (plugin.getClanManager().acceptInvite(player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("invite-accepted"));
            
            // Skips the joining player and any member whose Bukkit.getPlayer lookup returns null
            // because they are offline; only online clanmates are notified.
            for (UUID member : clan.getMembers()) {
                Player memberPlayer = Bukkit.getPlayer(member);
                if (memberPlayer != null && !memberPlayer.equals(player)) {
                    memberPlayer.sendMessage(plugin.getConfigManager().getPrefix() + 
                        plugin.getConfigManager().getMessage("member-joined", "player", player.getName()));
                }
            }
        } else {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("member-limit"));
        }
    }

    /**
     * The target must be an online player found by name. All leadership and membership rules are
     * left to kickMember, and any refusal is reported with one generic message.
     */
    private void handleKick(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cUsage: /clan kick <player>"));
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);

        if (target == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cPlayer not found!"));
            return;
        }

        if (plugin.getClanManager().kickMember(player, target)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-kicked", "player", target.getName()));
            target.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cYou have been kicked from the clan!"));
        } else {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cCannot kick that player!"));
        }
    }

    /**
     * Toggles the player's clan-chat flag, then reads it back, so the message always reflects the
     * state after the toggle.
     */
    private void handleChat(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (!plugin.getClanManager().isInClan(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-in-clan"));
            return;
        }

        plugin.getClanManager().toggleClanChat(player.getUniqueId());
        
        if (plugin.getClanManager().isClanChatEnabled(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("clan-chat-enabled"));
        } else {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("clan-chat-disabled"));
        }
    }

    /**
     * Leader-only. Stores the player's current location, including world and facing, then calls
     * saveClans at once so the home persists without waiting for the save on disable.
     */
    private void handleSetHome(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        Clan clan = plugin.getClanManager().getClan(player.getUniqueId());
        if (clan == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-in-clan"));
            return;
        }

        if (!clan.isLeader(player.getUniqueId())) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-leader"));
            return;
        }

        clan.setHome(player.getLocation());
        plugin.getDataManager().saveClans();
        sender.sendMessage(plugin.getConfigManager().getPrefix() + 
            plugin.getConfigManager().getMessage("home-set"));
    }

    /**
     * Any clan member may use the home once it has been set. The teleporting message is sent
     * first, and the teleport follows immediately with no delay or cooldown in this method.
     */
    private void handleHome(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        Clan clan = plugin.getClanManager().getClan(player.getUniqueId());
        if (clan == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-in-clan"));
            return;
        }

        if (clan.getHome() == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cClan home has not been set!"));
            return;
        }

        sender.sendMessage(plugin.getConfigManager().getPrefix() + 
            plugin.getConfigManager().getMessage("teleporting"));
        player.teleport(clan.getHome());
    }

    /**
     * With a name argument it shows any clan found by getClanByName; without one it shows the
     * sender's own clan. Console senders are refused in both cases, even when naming a clan.
     */
    private void handleInfo(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        Clan clan;
        if (args.length > 1) {
            clan = plugin.getClanManager().getClanByName(args[1]);
            if (clan == null) {
                sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                    plugin.getConfigManager().getMessage("clan-not-found"));
                return;
            }
        } else {
            clan = plugin.getClanManager().getClan(player.getUniqueId());
            if (clan == null) {
                sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                    plugin.getConfigManager().getMessage("not-in-clan"));
                return;
            }
        }

        displayClanInfo(sender, clan);
    }

    /**
     * Names come only from Bukkit.getPlayer, so any offline member, the leader included, is shown
     * as "Offline". The member count is shown against the configured cap, for example "3/5".
     */
    private void displayClanInfo(CommandSender sender, Clan clan) {
        Player leader = Bukkit.getPlayer(clan.getLeader());
        String leaderName = leader != null ? leader.getName() : "Offline";
        
        // The created value is treated as epoch milliseconds and formatted as day/month/year in
        // the server's default time zone.
        Date createdDate = new Date(clan.getCreated());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------&r &6Clan Info &8&m--------"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eName: &f") + clan.getName());
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eLeader: &f") + leaderName);
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eMembers: &f" + clan.getMemberCount() + "/" + 
            plugin.getConfigManager().getMaxMembers()));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&ePoints: &f" + clan.getPoints()));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eCreated: &f" + sdf.format(createdDate)));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&eHome: &f" + 
            (clan.getHome() != null ? "Set" : "Not Set")));
        
        // Builds a comma-separated list. The leader's name is coloured gold and followed by a
        // switch back to white, and every entry ends with ", ". Example: leader Ann and member Bob
        // build "§6Ann§f, Bob, ", which is trimmed to "§6Ann§f, Bob".
        StringBuilder members = new StringBuilder(ChatColor.translateAlternateColorCodes('&', "&eMembers: &f"));
        for (UUID memberUuid : clan.getMembers()) {
            Player memberPlayer = Bukkit.getPlayer(memberUuid);
            String memberName = memberPlayer != null ? memberPlayer.getName() : "Offline";
            if (clan.isLeader(memberUuid)) {
                members.append(ChatColor.translateAlternateColorCodes('&', "&6")).append(memberName)
                    .append(ChatColor.translateAlternateColorCodes('&', "&f, "));
            } else {
                members.append(memberName).append(", ");
            }
        }
        
        String memberList = members.toString();
        // With no members the builder holds only the header, which does not end with ", " and is
        // sent unchanged.
        if (memberList.endsWith(", ")) {
            memberList = memberList.substring(0, memberList.length() - 2);
        }
        sender.sendMessage(memberList);
    }

    /**
     * A second argument of "accept", in any case, accepts a pending challenge, so a clan named
     * "accept" always goes to that branch. Anything else is treated as the name of the clan to
     * challenge.
     */
    private void handleWar(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        if (args.length < 2) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                ChatColor.translateAlternateColorCodes('&', "&cUsage: /clan war <clan> or /clan war accept"));
            return;
        }

        // Lowercased only for the comparison with "accept"; the challenge branch below reads
        // args[1] directly.
        String subCommand = args[1].toLowerCase();

        if (subCommand.equals("accept")) {
            if (plugin.getWarManager().acceptWar(player)) {
                sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                    ChatColor.translateAlternateColorCodes('&', "&aWar accepted! Prepare for battle!"));
            } else {
                sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                    ChatColor.translateAlternateColorCodes('&', "&cNo war challenge found or you're not the leader!"));
            }
        } else {
            // The target name reaches challengeClan exactly as typed. Any false result is reported
            // with a generic message, whatever the reason.
            String targetClan = args[1];
            if (plugin.getWarManager().challengeClan(player, targetClan)) {
                sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                    plugin.getConfigManager().getMessage("war-challenge-sent", "clan", targetClan));
            } else {
                sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                    ChatColor.translateAlternateColorCodes('&', "&cCannot challenge that clan!"));
            }
        }
    }

    /**
     * Also works for console senders. It lists up to 10 clans in the order getTopClans returns
     * them, numbered from 1, and shows a "No clans found!" line when the list is empty.
     */
    private void handleTop(CommandSender sender) {
        List<Clan> topClans = plugin.getClanManager().getTopClans(10);
        
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------&r &6Top Clans &8&m--------"));
        
        if (topClans.isEmpty()) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cNo clans found!"));
            return;
        }
        
        int position = 1;
        for (Clan clan : topClans) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e" + position + ". &f") + clan.getName() + 
                ChatColor.translateAlternateColorCodes('&', " &8- &6" + clan.getPoints() + " points"));
            position++;
        }
    }

    /**
     * Shows the points of the sender's own clan only; it takes no clan-name argument.
     */
    private void handlePoints(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("player-only"));
            return;
        }

        Clan clan = plugin.getClanManager().getClan(player.getUniqueId());
        if (clan == null) {
            sender.sendMessage(plugin.getConfigManager().getPrefix() + 
                plugin.getConfigManager().getMessage("not-in-clan"));
            return;
        }

        sender.sendMessage(plugin.getConfigManager().getPrefix() + 
            ChatColor.translateAlternateColorCodes('&', "&eClan Points: &f" + clan.getPoints()));
    }

    /**
     * Shown for a bare /clan and for unknown subcommands. The "points" alias is accepted by
     * onCommand but not listed here.
     */
    private void sendHelpMessage(CommandSender sender) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8&m--------&r &6AsClan Commands &8&m--------"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan create <name> &8- &fCreate a clan"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan disband &8- &fDisband your clan"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan invite <player> &8- &fInvite a player"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan accept &8- &fAccept clan invite"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan kick <player> &8- &fKick a member"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan chat &8- &fToggle clan chat"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan sethome &8- &fSet clan home"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan home &8- &fTeleport to clan home"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan info [clan] &8- &fView clan info"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan war <clan> &8- &fChallenge a clan"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan war accept &8- &fAccept war challenge"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan top &8- &fView top clans"));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/clan point &8- &fView clan points"));
    }
}
