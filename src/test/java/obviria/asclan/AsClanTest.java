/*
 * Each test restarts or plays console lines against a fresh server folder and checks the printed
 * text or the files under plugins/AsClan. Passing a file to restart writes it between stop and
 * start, so a hand-written clans.yml or config.yml is what the next start reads.
 */
package obviria.asclan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Loading and unloading, help, persistence across a restart and the settings in config.yml.
 */
class AsClanTest extends StandInTest {

    @Test
    void enablesWritesItsFilesAndAnswersWithHelp() throws Exception {
        // Even the first restart prints the disable line, since restart stops the running server
        // before starting anew.
        assertContains(restart(null, null), "AsClan Disable", "AsClan Enable", "AsClan plugin has been enabled!");
        assertTrue(new File(folder, "plugins/AsClan/config.yml").isFile());
        assertTrue(new File(folder, "plugins/AsClan/clans.yml").isFile());

        assertContains(run("join Alice", "Alice /clan"), "[Alice] §e/clan create <name>", "[Alice] §e/clan point");
        assertContains(run("Alice /clan nonsense"), "[Alice] §e/clan war accept");
        assertContains(run("Alice /clan create"), "[Alice] ", "Usage: /clan create <name>");
    }

    @Test
    void clansSurviveRestart() throws Exception {
        // The kill gives Wolves the default reward of 10, and the home lies in a second world, so
        // the restart must bring back points, members and a non-default world.
        run("join Alice", "join Bob", "join Carol", "Alice /clan create Wolves", "Alice /clan invite Bob",
                "Bob /clan accept", "Carol /clan create Bears", "kill Alice Carol",
                "move Alice world_nether 10 70 -5.5", "Alice /clan sethome");
        long created = AsClan.getInstance().getClanManager().getClanByName("wolves").getCreated();

        restart(null, null);
        // 2/10 counts Alice and Bob against the default limit of 10, and the coordinates print as
        // doubles, so -5.5 comes back exactly.
        assertContains(run("join Alice", "join Bob", "Bob /clan info", "Bob /clan home"), "Name: §fWolves",
                "Leader: §fAlice", "Members: §f2/10", "Points: §f10", "Home: §fSet", "§6Alice§f, Bob",
                "[Bob] * teleported to world_nether 10.0 70.0 -5.5");
        // The creation time is read back from clans.yml, not stamped anew on load.
        assertEquals(created, AsClan.getInstance().getClanManager().getClanByName("wolves").getCreated());
    }

    @Test
    void brokenClanEntryIsSkippedWithAWarning() throws Exception {
        // The broken entry has only a name, so without a leader the Clan map constructor throws.
        String started = restart("clans.yml", "clans:\n  wolves:\n    name: Wolves\n"
                + "    leader: 00000000-0000-0000-0000-000000000001\n"
                + "    members: [00000000-0000-0000-0000-000000000001]\n    created: 0\n    points: 3\n"
                + "  broken:\n    name: Broken\n");
        assertContains(started, "[WARNING] [AsClan] Could not load clan broken", "Loaded 1 clans");
        assertContains(run("join Alice", "Alice /clan info wolves"), "Points: §f3");
    }

    @Test
    void editedConfigIsUsedOnNextStart() throws Exception {
        // No messages section is written, so messages still come from the bundled defaults while
        // the listed values override theirs.
        restart("config.yml", "prefix: '[Test] '\nclan:\n  min-name-length: 4\nwar:\n  duration: 1\n"
                + "points:\n  kill-reward: 7\n  death-penalty: 2\n");
        assertContains(run("join Alice", "Alice /clan create Abc"), "[Alice] [Test] ", "must be 4 to 16 characters");

        run("join Bob", "Alice /clan create Wolves", "Bob /clan create Bears", "kill Alice Bob");
        // One kill now gives Wolves 7 and takes 2 from Bears, leaving 0 - 2 = -2.
        assertContains(run("/clan top"), "Wolves §8- §67 points", "Bears §8- §6-2 points");

        run("Alice /clan war Bears", "Bob /clan war accept");
        // One second ends the war within 20 ticks, the rate at which WarTest's default of 300
        // seconds takes 6000.
        assertContains(run("wait 20"), "[Alice] [Test] §6War has ended!");
    }

    @Test
    void memberLimitFromConfigStopsInvitesAndLateAccepts() throws Exception {
        restart("config.yml", "clan:\n  max-members: 2\n");
        run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /clan create Wolves",
                "Alice /clan invite Bob", "Alice /clan invite Carol", "Bob /clan accept");

        // Carol was invited while there was room, yet her accept is checked against the now full
        // clan of 2.
        assertContains(run("Carol /clan accept"), "[Carol] ", "reached its member limit");
        String invite = run("Alice /clan invite Dave");
        assertContains(invite, "[Alice] ", "reached its member limit");
        assertLacks(invite, "[Dave]");
    }
}
