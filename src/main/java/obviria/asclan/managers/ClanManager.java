/*
 * Holds every clan in memory and answers membership questions for the rest of the plugin. Clans
 * are stored under their lower-cased name, and a second map from player UUID to that same key lets
 * getClan and isInClan work from a player. Creating, disbanding, accepting and kicking update both
 * maps together, then ask the data manager to write clans to disk. Invitations and clan-chat
 * toggles are kept only here and are not saved. Loading goes through clearData, then loadClan once
 * per stored clan.
 */
package obviria.asclan.managers;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class ClanManager {

    private final AsClan plugin;
    /**
     * The key is the lower-cased name, so "Wolves" and "wolves" count as one clan, while the Clan
     * object keeps the name as typed.
     */
    private final Map<String, Clan> clans;
    /**
     * Each value is a key into clans, which makes getClan two map lookups.
     */
    private final Map<UUID, String> playerClans;
    /**
     * This maps the invited player to the lower-cased clan name, so each player holds at most one
     * invite and a newer one replaces the older.
     */
    private final Map<UUID, String> pendingInvites;
    private final Set<UUID> clanChatEnabled;

    public ClanManager(AsClan plugin) {
        this.plugin = plugin;
        this.clans = new ConcurrentHashMap<>();
        this.playerClans = new ConcurrentHashMap<>();
        this.pendingInvites = new ConcurrentHashMap<>();
        this.clanChatEnabled = ConcurrentHashMap.newKeySet();
    }

    public boolean createClan(Player player, String name) {
        if (isInClan(player.getUniqueId())) {
            return false;
        }

        // The name is compared lower-cased, matching how keys are stored below.
        if (clans.containsKey(name.toLowerCase())) {
            return false;
        }

        Clan clan = new Clan(name, player.getUniqueId());
        clans.put(name.toLowerCase(), clan);
        playerClans.put(player.getUniqueId(), name.toLowerCase());

        plugin.getDataManager().saveClans();
        return true;
    }

    public boolean disbandClan(Player player) {
        String clanName = playerClans.get(player.getUniqueId());
        if (clanName == null) {
            return false;
        }

        Clan clan = clans.get(clanName);
        // Only the clan's leader may disband it.
        if (clan == null || !clan.isLeader(player.getUniqueId())) {
            return false;
        }

        // Remove all members from playerClans map
        for (UUID member : clan.getMembers()) {
            // Each member is unlinked so they read as clanless, and their chat toggle is dropped
            // so they do not keep clan chat.
            playerClans.remove(member);
            clanChatEnabled.remove(member);
        }

        clans.remove(clanName);
        plugin.getDataManager().saveClans();
        return true;
    }

    public void invitePlayer(Player inviter, Player target) {
        String clanName = playerClans.get(inviter.getUniqueId());
        if (clanName == null) return;

        // Nothing is saved here, so pending invites are lost when the data is cleared.
        pendingInvites.put(target.getUniqueId(), clanName);
    }

    public boolean acceptInvite(Player player) {
        // The invite is removed before the checks, so it is used up even if the clan is gone or
        // full.
        String clanName = pendingInvites.remove(player.getUniqueId());
        if (clanName == null) {
            return false;
        }

        Clan clan = clans.get(clanName);
        if (clan == null) {
            return false;
        }

        int maxMembers = plugin.getConfig().getInt("clan.max-members", 10);
        // With the default limit of 10, a clan at 10 members refuses, while one at 9 accepts and
        // reaches 10.
        if (clan.getMemberCount() >= maxMembers) {
            return false;
        }

        clan.addMember(player.getUniqueId());
        playerClans.put(player.getUniqueId(), clanName);
        plugin.getDataManager().saveClans();
        return true;
    }

    public boolean kickMember(Player kicker, Player target) {
        String clanName = playerClans.get(kicker.getUniqueId());
        if (clanName == null) {
            return false;
        }

        Clan clan = clans.get(clanName);
        if (clan == null || !clan.isLeader(kicker.getUniqueId())) {
            return false;
        }

        // The target must be a member and not the leader, which also stops the leader from kicking
        // themselves.
        if (!clan.isMember(target.getUniqueId()) || clan.isLeader(target.getUniqueId())) {
            return false;
        }

        clan.removeMember(target.getUniqueId());
        playerClans.remove(target.getUniqueId());
        clanChatEnabled.remove(target.getUniqueId());
        plugin.getDataManager().saveClans();
        return true;
    }

    public boolean isInClan(UUID player) {
        return playerClans.containsKey(player);
    }

    public Clan getClan(UUID player) {
        String clanName = playerClans.get(player);
        return clanName != null ? clans.get(clanName) : null;
    }

    public Clan getClanByName(String name) {
        return clans.get(name.toLowerCase());
    }

    public boolean hasPendingInvite(UUID player) {
        return pendingInvites.containsKey(player);
    }

    public String getPendingInviteClan(UUID player) {
        return pendingInvites.get(player);
    }

    public boolean isClanChatEnabled(UUID player) {
        return clanChatEnabled.contains(player);
    }

    public void toggleClanChat(UUID player) {
        if (clanChatEnabled.contains(player)) {
            clanChatEnabled.remove(player);
        } else {
            clanChatEnabled.add(player);
        }
    }

    public List<Clan> getTopClans(int limit) {
        return clans.values().stream()
                .sorted((a, b) -> Integer.compare(b.getPoints(), a.getPoints()))
                .limit(limit)
                .toList();
    }

    /**
     * This rebuilds both maps from stored data without saving, since the data is being read from
     * disk.
     */
    public void loadClan(String name, Clan clan) {
        clans.put(name.toLowerCase(), clan);
        for (UUID member : clan.getMembers()) {
            playerClans.put(member, name.toLowerCase());
        }
    }

    public Collection<Clan> getAllClans() {
        // This returns the map's live values view, not a copy.
        return clans.values();
    }

    public void clearData() {
        clans.clear();
        playerClans.clear();
        pendingInvites.clear();
        clanChatEnabled.clear();
    }
}
