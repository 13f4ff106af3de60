package obviria.asclan;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obviria.asclan.managers.WarManager;

import org.junit.jupiter.api.Test;

/**
 * A war between Wolves (Alice, Bob) and Bears (Carol), with Ears (Dave) left out, as WarManager
 * reports it to other plug-ins.
 */
class WarTest extends StandInTest {

    @Test
    void warRunsForTheConfiguredDuration() {
        run("join Alice", "join Bob", "join Carol", "Alice /clan create Wolves", "Alice /clan invite Bob",
                "Bob /clan accept", "Carol /clan create Bears", "join Dave", "Dave /clan create Ears");
        WarManager wars = AsClan.getInstance().getWarManager();

        assertContains(run("Alice /clan war wolves"), "[Alice] ", "Cannot challenge that clan");
        assertContains(run("Bob /clan war Bears", "Carol /clan war accept"), "[Bob] ", "Cannot challenge",
                "[Carol] ", "No war challenge found");

        assertContains(run("Alice /clan war bears"), "[Carol] ", "Wolves", "has challenged", "[Alice] ", "You challenged");
        assertTrue(wars.hasChallenge("Bears"));
        assertContains(run("Carol /clan war accept"), "[Alice] ", "[Bob] ", "[Carol] ", "War has started");
        assertTrue(wars.isInWar("wolves") && wars.isInWar("Bears"));
        assertFalse(wars.isInWar("Ears"));

        assertLacks(run("wait 5999"), "War has ended");
        assertTrue(wars.isInWar("wolves"));
        assertContains(run("wait 1"), "[Alice] ", "[Bob] ", "[Carol] ", "War has ended!");
        assertFalse(wars.isInWar("wolves") || wars.isInWar("bears"));
    }
}
