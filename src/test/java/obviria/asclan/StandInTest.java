package obviria.asclan;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the plug-in from target/classes on the stand-in server, in a fresh server folder, and
 * plays console lines against it as a user would.
 */
abstract class StandInTest {

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(new File("target/classes"), folder, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Stops the server, writes the text into plugins/AsClan/FILE unless file is null, and starts a
     * new server on the same folder; returns what the stop and start printed.
     */
    String restart(String file, String text) throws Exception {
        output.reset();
        stop();
        if (file != null) {
            Files.writeString(new File(folder, "plugins/AsClan/" + file).toPath(), text);
        }
        start();
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Plays the lines and returns what they printed.
     */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    static void assertContains(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), "expected \"" + part + "\" in:\n" + output);
        }
    }

    static void assertLacks(String output, String... parts) {
        for (String part : parts) {
            assertFalse(output.contains(part), "did not expect \"" + part + "\" in:\n" + output);
        }
    }
}
