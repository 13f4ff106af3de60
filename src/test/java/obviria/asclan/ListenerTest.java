/*
 * Each test sets a chat toggle or a kill and reads who received what, so membership decides every
 * expected and absent recipient.
 */
package obviria.asclan;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Clan chat and PvP points, with Alice and Bob in Wolves, Carol in Bears and Dave in no clan.
 */
class ListenerTest extends StandInTest {

    @BeforeEach
    void clans() {
        run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /clan create Wolves",
                "Alice /clan invite Bob", "Bob /clan accept", "Carol /clan create Bears");
    }

    @Test
    void clanChatReachesOnlyTheClanWhileOn() {
        assertContains(run("Alice /clan chat"), "[Alice] ", "Clan chat enabled");
        String clanChat = run("Alice hello wolves");
        assertContains(clanChat, "[Alice] ", "[Bob] ", "Alice", "hello wolves");
        // The public form <Alice> is absent, so the chat was cancelled rather than sent twice.
        assertLacks(clanChat, "[Carol]", "[Dave]", "<Alice>");

        assertContains(run("Alice /clan chat"), "[Alice] ", "Clan chat disabled");
        // With the toggle off again, Carol in another clan sees the public message too.
        assertContains(run("Alice hello all"), "[Bob] <Alice> hello all", "[Carol] <Alice> hello all");
    }

    @Test
    void killsMovePointsBetweenClansOnly() {
        assertContains(run("kill Alice Carol"), "[Alice] ", "gained §e10", "[Carol] ", "lost §e5");
        // Kills within one clan or involving a clanless player produce no message at all.
        assertLacks(run("kill Alice Bob", "kill Dave Alice", "kill Carol Dave"), "[Alice]", "[Bob]", "[Carol]", "[Dave]");

        // Bob sees the 10 Alice earned, since points belong to the clan.
        assertContains(run("Bob /clan points"), "Clan Points: §f10");
        assertContains(run("Carol /clan points"), "Clan Points: §f-5");
    }
}
