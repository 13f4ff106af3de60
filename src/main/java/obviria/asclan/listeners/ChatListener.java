package obviria.asclan.listeners;

import obviria.asclan.AsClan;
import obviria.asclan.models.Clan;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Turns a player's chat into clan chat while their toggle is on: the public message is cancelled
 * and the clan's online members alone receive it.
 */
public class ChatListener implements Listener {

    private final AsClan plugin;

    public ChatListener(AsClan plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        Clan clan = plugin.getClanManager().getClan(player.getUniqueId());

        // With the toggle off, or in no clan, the chat stays public.
        if (clan == null || !plugin.getClanManager().isClanChatEnabled(player.getUniqueId())) {
            return;
        }

        event.setCancelled(true);
        String message = plugin.getConfigManager().getMessage("clan-chat-format",
                "player", player.getName(), "message", event.getMessage());

        for (UUID member : clan.getMembers()) {
            Player memberPlayer = Bukkit.getPlayer(member);
            if (memberPlayer != null) {
                memberPlayer.sendMessage(message);
            }
        }
    }
}
