package obviria.asclan.models;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A clan: its name in the typed casing, its leader, its members (the leader among them), points,
 * creation time in epoch milliseconds and an optional home. serialize() and the Map constructor
 * carry it to and from clans.yml.
 */
public class Clan {

    private final String name;
    private final UUID leader;
    private final Set<UUID> members;
    private final long created;
    private int points;
    private Location home;

    public Clan(String name, UUID leader) {
        this.name = name;
        this.leader = leader;
        this.members = new LinkedHashSet<>();
        this.members.add(leader);
        this.created = System.currentTimeMillis();
    }

    /**
     * Rebuilds a clan from what serialize() wrote, as read back from clans.yml. A missing or
     * malformed value throws, so DataManager skips the entry.
     */
    public Clan(Map<String, Object> data) {
        this.name = (String) data.get("name");
        this.leader = UUID.fromString((String) data.get("leader"));
        this.members = new LinkedHashSet<>();
        for (Object member : (List<?>) data.get("members")) {
            this.members.add(UUID.fromString(member.toString()));
        }
        this.created = ((Number) data.get("created")).longValue();
        this.points = ((Number) data.get("points")).intValue();
        // The reloaded file hands a nested map back as a ConfigurationSection.
        if (data.get("home") instanceof ConfigurationSection section) {
            this.home = Location.deserialize(section.getValues(false));
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", name);
        data.put("leader", leader.toString());
        data.put("members", members.stream().map(UUID::toString).toList());
        data.put("created", created);
        data.put("points", points);
        if (home != null) {
            data.put("home", home.serialize());
        }
        return data;
    }

    public String getName() {
        return name;
    }

    public UUID getLeader() {
        return leader;
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public boolean isMember(UUID player) {
        return members.contains(player);
    }

    public void addMember(UUID player) {
        members.add(player);
    }

    public void removeMember(UUID player) {
        members.remove(player);
    }

    public int getMemberCount() {
        return members.size();
    }

    public int getPoints() {
        return points;
    }

    public void addPoints(int amount) {
        points += amount;
    }

    public void removePoints(int amount) {
        points -= amount;
    }

    public Location getHome() {
        return home;
    }

    public void setHome(Location home) {
        this.home = home;
    }

    public long getCreated() {
        return created;
    }
}
