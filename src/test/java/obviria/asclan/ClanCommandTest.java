/*
 * Every test starts from the same Wolves clan and drives one subcommand through its refusals
 * before its success, reading the prefixed replies each player gets. The tab test compares
 * completions as sets, since the printed order and line breaks are not what it checks.
 */
package obviria.asclan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The /clan subcommands and their tab completion, played by Alice (leader of Wolves), Bob and
 * Carol.
 */
class ClanCommandTest extends StandInTest {

    @BeforeEach
    void wolves() {
        // Runs before each test, so Bob and Carol are online but clanless and Alice leads a
        // one-member clan.
        run("join Alice", "join Bob", "join Carol", "Alice /clan create Wolves");
    }

    @Test
    void createKeepsOneClanPerPlayerAndUniqueNames() {
        assertContains(run("Alice /clan create Bears"), "[Alice] ", "already in a clan");
        // WOLVES clashes with Wolves, so names are compared without case.
        assertContains(run("Bob /clan create WOLVES"), "[Bob] ", "name already exists");
        assertContains(run("Bob /clan create Bears"), "[Bob] ", "Bears", "has been created");
    }

    @Test
    void disbandIsForTheLeaderAndFreesEveryMember() {
        run("Alice /clan invite Bob", "Bob /clan accept");
        assertContains(run("Bob /clan disband"), "[Bob] ", "Only the clan leader");

        assertContains(run("Alice /clan disband"), "[Alice] ", "has been disbanded");
        // Both succeed: disbanding frees Bob and releases the name Wolves for reuse.
        assertContains(run("Bob /clan create Bears", "Alice /clan create Wolves"), "[Bob] ", "[Alice] ", "has been created");
    }

    @Test
    void inviteAndAccept() {
        run("Bob /clan create Bears");
        assertContains(run("Alice /clan invite Bob"), "[Alice] ", "already in a clan");
        // Dave never joined, so he is not online to be found.
        assertContains(run("Alice /clan invite Dave"), "[Alice] ", "Player not found");
        assertContains(run("Carol /clan accept"), "[Carol] ", "no pending clan invite");

        // car resolves to Carol by prefix, as Server.getPlayer allows when no name matches
        // exactly.
        assertContains(run("Alice /clan invite car"), "[Alice] ", "You invited", "Carol", "[Carol] ", "invited to join");
        assertContains(run("Carol /clan accept"), "[Carol] ", "You have joined", "[Alice] ", "Carol", "has joined");
        assertContains(run("Carol /clan invite Bob"), "[Carol] ", "Only the clan leader");
    }

    @Test
    void kickNeverTakesTheLeader() {
        run("Alice /clan invite Bob", "Bob /clan accept");
        assertContains(run("Bob /clan kick Alice"), "[Bob] ", "Cannot kick that player");
        // The leader is refused even when kicking himself.
        assertContains(run("Alice /clan kick Alice"), "[Alice] ", "Cannot kick that player");

        assertContains(run("Alice /clan kick Bob"), "[Alice] ", "has been kicked", "[Bob] ", "You have been kicked");
        assertContains(run("Bob /clan info"), "[Bob] ", "not in a clan");
    }

    @Test
    void homeIsSetByTheLeaderAndUsedByMembers() {
        run("Alice /clan invite Bob", "Bob /clan accept");
        assertContains(run("Bob /clan home"), "[Bob] ", "home has not been set");
        assertContains(run("Bob /clan sethome"), "[Bob] ", "Only the clan leader");

        run("move Alice world 1 2 3", "Alice /clan sethome");
        // Location prints its coordinates as doubles, so 1 2 3 reads back as 1.0 2.0 3.0.
        assertContains(run("Bob /clan home"), "[Bob] ", "Teleporting", "[Bob] * teleported to world 1.0 2.0 3.0");
    }

    @Test
    void infoShowsAClan() {
        // 1/10 because the leader counts among the members; the leader is listed in gold.
        assertContains(run("Alice /clan info"), "Name: §fWolves", "Leader: §fAlice", "Members: §f1/10",
                "Points: §f0", "Home: §fNot Set", "[Alice] §eMembers: §f§6Alice§f");
        assertContains(run("Bob /clan info wolves"), "[Bob] §eName: §fWolves");
        assertContains(run("Bob /clan info Bears"), "[Bob] ", "Clan not found");
        assertContains(run("Bob /clan info"), "[Bob] ", "not in a clan");
    }

    @Test
    void topOrdersByPointsFromTheConsole() {
        run("join Dave", "Bob /clan create Bears", "Carol /clan create Lions", "kill Alice Bob");
        String top = run("/clan top");
        // Alice killing Bob gives Wolves 10 and Bears -5, so Lions with 0 sits between them; Dave
        // has no clan and is not listed.
        assertContains(top, "[console] §e1. §fWolves §8- §610 points", "[console] §e2. §fLions §8- §60 points",
                "[console] §e3. §fBears §8- §6-5 points");
    }

    @Test
    void pointsShowTheOwnClan() {
        // Both point and points are accepted and give the same answer.
        assertContains(run("Alice /clan point", "Alice /clan points"), "[Alice] ", "Clan Points: §f0");
        assertContains(run("Bob /clan points"), "[Bob] ", "not in a clan");
    }

    @Test
    void tabCompletesSubcommandsPlayersAndClans() {
        run("Bob /clan create Bears");
        // Both matches follow the order of the subcommand list, invite before info.
        assertEquals("[tab] invite info", run("tab Alice /clan in").trim());
        // war offers accept and then every clan name, through the fall-through in
        // ClanTabCompleter.
        assertEquals(Set.of("accept", "Wolves", "Bears"), completions("tab Alice /clan war "));
        // info b filters clan names and kick B online players, each ignoring case, so Wolves,
        // Alice and Carol drop out.
        assertEquals(Set.of("Bob", "Bears"), completions("tab Alice /clan info b", "tab Alice /clan kick B"));
    }

    private Set<String> completions(String... lines) {
        // Set.of throws on a duplicate, so two lines returning the same completion would fail
        // here.
        return Set.of(run(lines).replace("[tab]", " ").trim().split("\\s+"));
    }
}
