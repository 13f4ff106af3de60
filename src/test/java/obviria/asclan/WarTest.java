/*
 * One long test walks a challenge from refusal to start, through the full default duration, and on
 * to a challenge whose challenger disbands. Ticks pass through wait, and WarManager is queried
 * directly between steps.
 */
package obviria.asclan;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obviria.asclan.managers.WarManager;

import org.junit.jupiter.api.Test;

/**
 * Wars of Bears (Carol) against Wolves (Alice, Bob) and against Dave's clans, as WarManager reports
 * them to other plug-ins.
 */
class WarTest extends StandInTest {

    @Test
    void warRunsForTheConfiguredDuration() {
        run("join Alice", "join Bob", "join Carol", "Alice /clan create Wolves", "Alice /clan invite Bob",
                "Bob /clan accept", "Carol /clan create Bears", "join Dave", "Dave /clan create Ears");
        WarManager wars = AsClan.getInstance().getWarManager();

        // wolves is Alice's own clan, refused though typed in another case.
        assertContains(run("Alice /clan war wolves"), "[Alice] ", "Cannot challenge that clan");
        // Bob is not the leader, so nothing is sent and Carol has nothing to accept.
        assertContains(run("Bob /clan war Bears", "Carol /clan war accept"), "[Bob] ", "Cannot challenge",
                "[Carol] ", "No war challenge found");

        assertContains(run("Alice /clan war bears"), "[Carol] ", "Wolves", "has challenged", "[Alice] ", "You challenged");
        // The pending challenge is kept under the challenged clan's name.
        assertTrue(wars.hasChallenge("Bears"));
        assertContains(run("Carol /clan war accept"), "[Alice] ", "[Bob] ", "[Carol] ", "War has started");
        assertTrue(wars.isInWar("wolves") && wars.isInWar("Bears"));
        // Ears only ends like Bears, so a war is not matched by suffix.
        assertFalse(wars.isInWar("Ears"));

        // 5999 ticks is one short of 300 seconds at 20 ticks each.
        assertLacks(run("wait 5999"), "War has ended");
        assertTrue(wars.isInWar("wolves"));
        assertContains(run("wait 1"), "[Alice] ", "[Bob] ", "[Carol] ", "War has ended!");
        assertFalse(wars.isInWar("wolves") || wars.isInWar("bears"));

        run("Dave /clan war bears", "Dave /clan disband");
        // Disbanding the challenging clan drops its pending challenge.
        assertContains(run("Carol /clan war accept"), "[Carol] ", "No war challenge found");
        assertFalse(wars.isInWar("bears"));
        run("Dave /clan create Red-Ears", "Dave /clan war bears", "Carol /clan war accept");
        // Red-Ears, a name with a hyphen, also wars for the full 6000 ticks.
        assertContains(run("wait 6000"), "[Dave] ", "[Carol] ", "War has ended!");
    }
}
