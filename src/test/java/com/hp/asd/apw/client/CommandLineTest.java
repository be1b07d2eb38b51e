/*
 * Runs the ApwClient main class in a child JVM and checks its exit code, standard output and
 * standard error against texts built from the message catalog. apwStartedBy builds the command,
 * sends both streams to temporary files and polls until the child ends, the wanted text appears or
 * 60 seconds pass. It then destroys the child and stores code, out and err in fields that the
 * assertions read afterwards. Platform-mode runs reach the server through StandInFixture.port().
 * The save-and-load test commits the saved map again at its end, so the same consoles are in place
 * for later tests. The last test calls Sizer directly, without a child JVM.
 */
package com.hp.asd.apw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.session.ApwErrors;
import com.hp.asd.apw.session.Session;
import com.hp.asd.apw.session.SessionFactory;
import com.hp.asd.apw.session.StandInFixture;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line: the real main in a child JVM, against the stand-in server run by this JVM.
 * The -debug and -resizer runs open windows, so they need a display (CI runs under xvfb-run).
 */
public class CommandLineTest {

    /**
     * The expected texts are formatted with the default locale, so the assertions follow whatever
     * catalog that locale selects.
     */
    private static final PMUResourceBundle MSGS =
            new PMUResourceBundle("com.hp.asd.apw.client.PMUMessageCatalog", Locale.getDefault());

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These hold the results of the last run only, and each call to apw overwrites them, so a test
     * reads them before it runs apw again.
     */
    private int code;
    private String out;
    private String err;

    /** Runs apw until it ends or, when wanted is given, until its output holds wanted. */
    private void apw(String wanted, String... args) throws Exception {
        apwStartedBy(List.of(), wanted, args);
    }

    /** The same, started through the launcher command in front of java (none when empty). */
    private void apwStartedBy(List<String> launcher, String wanted, String... args) throws Exception {
        // Launcher words come first, so that a wrapper such as setpriv starts java as its own
        // child with the reduced privileges.
        List<String> cmd = new ArrayList<>(launcher);
        // Using this JVM's java binary and class path gives the child the same classes and
        // catalog. The child inherits the working directory, so the relative stubs paths resolve
        // the same way.
        cmd.addAll(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "com.hp.asd.apw.client.ApwClient"));
        cmd.addAll(Arrays.asList(args));
        File o = tmp.newFile();
        File e = tmp.newFile();
        // Writing to files rather than pipes means the child cannot stall on a full pipe while
        // this thread sleeps, and both streams can be reread while they grow.
        Process p = new ProcessBuilder(cmd).redirectOutput(o).redirectError(e).start();
        long end = System.currentTimeMillis() + 60000;
        // The wait stops when the child exits, after 60 seconds, or once either stream holds
        // wanted. The windowed -debug and -resizer runs do not exit by themselves, so they pass
        // the text to wait for.
        while (p.isAlive() && System.currentTimeMillis() < end && (wanted == null
                || !(Files.readString(o.toPath()) + Files.readString(e.toPath())).contains(wanted))) {
            Thread.sleep(200);
        }
        // This ends a child that is still running, such as a windowed run or one that timed out.
        // For a child that has already exited it has no effect, and waitFor returns that child's
        // own exit code.
        p.destroy();
        code = p.waitFor();
        // The files are read after waitFor, so they hold everything the child wrote.
        out = Files.readString(o.toPath());
        err = Files.readString(e.toPath());
    }

    private static String port() throws Exception {
        return String.valueOf(StandInFixture.port());
    }

    /**
     * The message is formatted with a single argument, which is null for texts without a
     * placeholder. It is trimmed so the assertion does not depend on whitespace around the catalog
     * text.
     */
    private static String text(String key, Object arg) {
        return MSGS.getMessage(key, new Object[] { arg }, 0).trim();
    }

    @Test
    public void versionHelpAndUsageErrors() throws Exception {
        apw(null, "-V");
        assertEquals(0, code);
        assertEquals(MSGS.getString("VERSION_TXT"), out.trim());
        apw(null, "-help");
        assertEquals(0, code);
        assertTrue(err, err.startsWith("Usage: apw"));
        // Each row holds the expected error line followed by the arguments. The last row has no
        // arguments at all, so apw runs with nothing on its command line.
        String[][] cases = { // message, then the arguments
            { "Error: <port> must be a number.", "-port", "x", "duo" },
            { "Error: '-save' requires an argument", "-save" },
            { "Error: '-file' must be the first option", "-debug", "-file", "m.pmf" },
            { "Error: '-host' is only valid in platform mode", "-file", "m.pmf", "-host", "h" },
            { "Error: -save, -load, and -refresh are exclusive", "-save", "a", "-load", "b", "duo" },
            { "Error: options must precede platform name", "duo", "-debug" },
            { "Error: platform required" } };
        for (String[] c : cases) {
            // copyOfRange drops the message, so for the last row it yields an empty array.
            apw(null, Arrays.copyOfRange(c, 1, c.length));
            assertEquals(c[0], 1, code);
            // The error must be the first line, with the usage text right after it. They are
            // joined by the platform line separator so the check holds on every OS.
            assertTrue(err, err.startsWith(c[0] + System.lineSeparator() + "Usage: apw"));
        }
    }

    @Test
    public void saveWritesTheMapAndLoadCommitsIt() throws Exception {
        File file = new File(tmp.getRoot(), "wf.pmf");
        // In platform mode against the server at port(), -save writes the map of the wildfire
        // platform to the file and reports numbered steps.
        apw(null, "-port", port(), "-save", file.getPath(), "wildfire");
        assertEquals(err, 0, code);
        // The output opens with the estimated duration and then numbers the steps. Step 1 must end
        // with the text for status 0, which is STATUS_DONE in ServerEventCodes.
        assertTrue(out, out.startsWith(MSGS.getString("ESTIMATED_DURATION_TXT")));
        assertTrue(out, out.contains("1. " + text("SAVE_MAP_1_TXT", "wildfire") + " "
                + MSGS.getString("STEP_STATUS_0_TXT")));
        assertTrue(out, out.contains("3. " + text("SAVE_MAP_3_TXT", null)));
        // The file is read back to compare with the server later. Index 1 is the first hard
        // partition, and its console must be non-empty, or the later check that -load clears
        // consoles would prove nothing.
        PPartitionMap saved = ModelXmlUtils.load(file);
        assertNotEquals("", saved.get(1).getConsole());

        // Loading the same file commits it. Step 3 must end done, and the last output line must be
        // COMMIT_SUCCESS_TXT.
        apw(null, "-port", port(), "-load", file.getPath(), "wildfire");
        assertEquals(err, 0, code);
        assertTrue(out, out.contains("3. " + text("LOAD_MAP_6_TXT", null) + " "
                + MSGS.getString("STEP_STATUS_0_TXT")));
        assertTrue(out, out.trim().endsWith(MSGS.getString("COMMIT_SUCCESS_TXT")));
        // This test opens its own session through the factory to read the map that the server now
        // holds.
        Session session = ((SessionFactory) StandInFixture.lookup("SessionFactory"))
                .startSession(Locale.getDefault(), "test", "wildfire");
        PPartitionMap current = session.model.getLogicalModel();
        // The server's map must hold as many partitions as the file. Index 0 is the map itself, so
        // the loop starts at 1 and checks every partition.
        assertEquals(saved.size(), current.size());
        for (int i = 1; i < current.size(); i++) {
            assertEquals("", current.get(i).getConsole()); // -load clears the consoles
        }
        // Gives the consoles back for the other tests of this JVM.
        PProcess process = session.model.commit(saved);
        // The test waits until the commit is no longer active, so that the restored consoles are
        // in place before the session ends and before any later test starts.
        while (session.model.isActive(process.getId())) {
            session.model.getNextEvent(process.getId());
            Thread.sleep(200);
        }
        session.end();
    }

    @Test
    public void saveToAPathThatCannotBeWrittenExits5() throws Exception {
        // The parent directory does not exist, so the write fails. apw exits with 5,
        // ERR_CANNOT_WRITE, and prints that error's text naming the path.
        File file = new File(tmp.getRoot(), "missing/wf.pmf");
        apw(null, "-port", port(), "-save", file.getPath(), "duo");
        assertEquals(err, 5, code);
        assertTrue(err, err.contains(text("ERROR_5_TXT", file.getPath())));
    }

    @Test
    public void loadReportsAMissingUnreadableOrForeignFile() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.pmf");
        File notMap = tmp.newFile("not.pmf");
        Files.writeString(notMap.toPath(), "<a/>");
        File locked = tmp.newFile("locked.pmf");
        // This makes the file unreadable for an ordinary user. A process running as root would
        // still read it, which the loop below handles.
        locked.setReadable(false);
        Object[][] cases = { { missing, ApwErrors.ERR_NO_FILE }, { locked, ApwErrors.ERR_CANNOT_READ },
                { notMap, ApwErrors.ERR_NOT_A_MAP } };
        for (Object[] c : cases) {
            File f = (File) c[0];
            // Root reads the locked file all the same; without its override capabilities it cannot.
            List<String> launcher = f == locked && f.canRead()
                    ? List.of("setpriv", "--bounding-set=-dac_override,-dac_read_search") : List.of();
            apwStartedBy(launcher, null, "-port", port(), "-load", f.getPath(), "wildfire");
            // Every one of the three errors exits with 5. Only the text differs, chosen by errno
            // and naming the path.
            assertEquals(5, code);
            assertTrue(err, err.contains(text("ERROR_" + c[1] + "_TXT", f.getPath())));
        }
    }

    @Test
    public void loadAbortsOnAMapWithErrors() throws Exception {
        // The map starts from the example wildfire map, so the one added partition is the only
        // fault.
        PPartitionMap map = ModelXmlUtils.load(new File("stubs/platforms/wildfire.pmf"));
        map.addPartition(); // a hard partition without hardware
        File file = new File(tmp.getRoot(), "bad.pmf");
        ModelXmlUtils.save(map, file);
        apw(null, "-port", port(), "-load", file.getPath(), "wildfire");
        // A map that fails validation also exits with 5 and prints validation message 36 on
        // standard error.
        assertEquals(5, code);
        assertTrue(err, err.contains(MSGS.getMessage("VALIDATE_MSG_36_TXT", null, 60).trim()));
        // LOAD_MAP_4_TXT must be missing from the output, which shows the load stopped before that
        // step.
        assertFalse(out, out.contains(text("LOAD_MAP_4_TXT", null)));
    }

    @Test
    public void noServerGivesError101() throws Exception {
        File file = new File(tmp.getRoot(), "x.pmf");
        // Nothing listens on freePort(), so the connection fails. apw exits with 3, and
        // ERROR_101_TXT naming the platform must be the whole of standard error.
        apw(null, "-port", String.valueOf(StandInFixture.freePort()), "-save", file.getPath(), "duo");
        assertEquals(3, code);
        assertEquals(text("ERROR_101_TXT", "duo"), err.trim());
    }

    @Test
    public void debugSendsLogEntriesToStderr() throws Exception {
        // The run waits for the log line itself, since the wizard window keeps the child alive
        // until it is destroyed.
        apw("Wizard created.", "-file", "stubs/platforms/duo.pmf", "-debug");
        assertTrue(err, err.contains(" 2100 com.hp.asd.apw.client.ApwWizardFrame: Wizard created."));
    }

    @Test
    public void resizerReportsWindowSizes() throws Exception {
        apw("Window \"", "-file", "stubs/platforms/duo.pmf", "-resizer");
        // The output must start with a line of the form Window "name": WIDTHxHEIGHT. The (?s) flag
        // lets the trailing .* match any later lines.
        assertTrue(out, out.matches("(?s)Window \"[^\"]+\": \\d+x\\d+\\R.*"));
        assertFalse(err, err.contains("Wizard created.")); // logged only with -debug
    }

    @Test
    public void sizerKeepsTheMinimumUnlessTurnedOff() {
        Canvas c = new Canvas();
        // The Sizer has a 400x300 minimum, so shrinking the canvas to 100x100 must be pushed back
        // up when the listener runs.
        Sizer sizer = new Sizer(new Dimension(400, 300));
        c.setSize(100, 100);
        // The listener is called directly, so it runs synchronously and the size can be checked
        // right after it.
        sizer.componentResized(new ComponentEvent(c, ComponentEvent.COMPONENT_RESIZED));
        assertEquals(new Dimension(400, 300), c.getSize());
        // enforceMinimum is static and shared by every Sizer in this JVM, so the finally block
        // restores it for the other tests.
        Sizer.enforceMinimum = false;
        try {
            c.setSize(100, 100);
            sizer.componentResized(new ComponentEvent(c, ComponentEvent.COMPONENT_RESIZED));
            assertEquals(new Dimension(100, 100), c.getSize());
        } finally {
            Sizer.enforceMinimum = true;
        }
    }
}
