/*
 * Drives the platform-mode client through its real windows against the server that StandInFixture
 * provides, for the wildfire platform. One client and its frame are started in the class setup,
 * with the discovery warnings of that start kept for later comparison. Tests move between cards
 * with next and back, which click the frame's buttons and wait for currentCard, and they answer
 * option and results panes through GuiSupport. They compare table rows as the cells after the
 * first, joined by '|'. After each test, backToCurrentMap closes dialogs, reverts edits and shows
 * the current map view again, so each test starts from the same place.
 */
package com.hp.asd.apw.client;

import static com.hp.asd.apw.client.GuiSupport.answer;
import static com.hp.asd.apw.client.GuiSupport.click;
import static com.hp.asd.apw.client.GuiSupport.find;
import static com.hp.asd.apw.client.GuiSupport.msg;
import static com.hp.asd.apw.client.GuiSupport.onEdt;
import static com.hp.asd.apw.client.GuiSupport.row;
import static com.hp.asd.apw.client.GuiSupport.run;
import static com.hp.asd.apw.client.GuiSupport.selectRow;
import static com.hp.asd.apw.client.GuiSupport.waitFor;
import static com.hp.asd.apw.client.GuiSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.asd.apw.client.filechooser.CapmFileDialog;
import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.session.Session;
import com.hp.asd.apw.session.SessionFactory;
import com.hp.asd.apw.session.StandInFixture;
import com.hp.asd.apw.stub.StandInServer;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Platform mode: `apw wildfire` against the stand-in, driven through the real windows. One client
 * is shared; each test starts on the current map view and goes back to it. The tests run in name
 * order, so the one that commits a changed map (whenFinished...) runs after those that need the
 * discovered one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformModeTest {

    /**
     * Shared by all tests; whenFinished... exits it and calls startShared, which stores the new
     * client here, so the class teardown exits whichever client is current.
     */
    private static ApwClient client;
    /**
     * Always the frame of the current shared client; startShared sets both together.
     */
    private static ApwWizardFrame frame;
    /** The discovery warnings the shared client's start listed. */
    private static String startWarnings;

    /** Starts the client as main does in platform mode, without main's exit listener. */
    static ApwClient startPlatform(int port, String platform) throws Exception {
        // Set before the client is built, as GuiSupport.startFile also does; msg() and the
        // expected texts in the assertions read this same static bundle.
        ApwClient.msgs = new PMUResourceBundle("com.hp.asd.apw.client.PMUMessageCatalog",
                Locale.getDefault());
        // APW_PORT is a private static field, so it is set by reflection before the client is
        // built; the value stays for every later client started in this JVM.
        Field apwPort = ApwClient.class.getDeclaredField("APW_PORT");
        apwPort.setAccessible(true);
        apwPort.setInt(null, port);
        // Built on the event thread, as Swing needs, and returned from there.
        return onEdt(() -> new ApwClient("localhost", null, platform, false));
    }

    /**
     * Discovery at start ends in a results pane, so results() answers it first; only then does the
     * wait for a showing frame with Next enabled follow.
     */
    private static void startShared() throws Exception {
        client = startPlatform(StandInFixture.port(), "wildfire");
        frame = client.getWizardFrame();
        // Kept so the start test and the refresh test can compare their warnings with it.
        startWarnings = results();
        waitFor(() -> frame.isShowing() && frame.butNext.isEnabled());
    }

    @BeforeClass
    public static void start() throws Exception {
        // A single client is started for the whole class; each test relies on the After hook to
        // reset it.
        startShared();
    }

    @AfterClass
    public static void exit() throws Exception {
        // Runs on the event thread; after whenFinished... this exits the client that test started.
        run(() -> client.exitApplication());
    }

    /** Drops any open message and goes back to the current map view with the discovered map. */
    @After
    public void backToCurrentMap() throws Exception {
        // All steps run in one event-thread call, so no queued event can run between closing the
        // dialogs and switching the card.
        run(() -> {
            // Disposes every showing JDialog, including option or results panes a failed test left
            // open.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
            // Discards any edits, so the next test sees the discovered map again.
            client.getController().revert();
            // Resets the task, as createANewMapFromCriteria relies on: with a task set, Back from
            // the edit view skips a view.
            frame.wizardTask = WizardConstants.TASK_NINIT;
            // Clears a busy state a test may have stopped in.
            frame.setBusy(false);
            frame.showCard("CURRENT_MAP_VIEW_TXT");
        });
    }

    /** Waits for a results pane, clicks its OK and returns its lines. */
    static String results() throws Exception {
        // Matches only dialogs that hold a MultiLineResultsPane, so an ordinary option pane is not
        // taken for it.
        JDialog d = window(JDialog.class, w -> find(w, MultiLineResultsPane.class, p -> true) != null);
        String lines = onEdt(() -> String.join("\n",
                find(d, MultiLineResultsPane.class, p -> true).m_results));
        // click queues the press, so the wait below is what ensures the pane has closed before
        // returning.
        click(d, "OK");
        waitFor(() -> !d.isShowing());
        return lines;
    }

    private static void next(String card) throws Exception {
        click(frame, msg("NEXT_TXT"));
        // The click is queued, so the card is checked by polling on the event thread until it
        // matches.
        waitFor(() -> frame.currentCard == frame.getCardNumber(card));
    }

    private static void back(String card) throws Exception {
        click(frame, msg("BACK_TXT"));
        waitFor(() -> frame.currentCard == frame.getCardNumber(card));
    }

    /** From the current map view to the edit view of the current map. */
    private static void modifyCurrent() throws Exception {
        next("TASK_SELECTION_VIEW_TXT");
        // doClick runs on the event thread through run, as all component calls here do.
        run(() -> frame.pts_view.rbModCurrent.doClick());
        next("EDIT_MAP_VIEW_TXT");
    }

    private static PartitionTable editTable() {
        return frame.pcpm_view.tabPartition;
    }

    /** Opens the dialog of a hard partition of the edit view by double-click. */
    private static PanAddModifyPartition modify(int r) throws Exception {
        // Selects the row first, then dispatches a MOUSE_CLICKED with a click count of 2, two
        // pixels inside the cell of column 1, which the table takes as a double-click.
        run(() -> {
            editTable().setRowSelectionInterval(r, r);
            Rectangle cell = editTable().getCellRect(r, 1, true);
            editTable().dispatchEvent(new MouseEvent(editTable(), MouseEvent.MOUSE_CLICKED, 0, 0,
                    cell.x + 2, cell.y + 2, 2, false));
        });
        // Waits for the dialog the double-click opens to show.
        return window(PanAddModifyPartition.class);
    }

    /** Chooses the file in the file dialog that has opened, with its Open or Save button. */
    private static void choose(File file, String button) throws Exception {
        CapmFileDialog d = window(CapmFileDialog.class);
        run(() -> d.setSelectedFile(file));
        click(d, button);
    }

    /** Moves QBB 7 into the hard partition of the dialog, which marks the map changed. */
    private static void addQbb7(PanAddModifyPartition dialog) throws Exception {
        // The count before the move lets the wait check for exactly one more assigned row.
        int rows = onEdt(() -> dialog.tabAssignRes.getRowCount());
        // QBB 7 is found by the text of its first cell in the available table.
        selectRow(dialog.tabAvailRes, "7");
        click(dialog, "Add >>");
        waitFor(() -> dialog.tabAssignRes.getRowCount() == rows + 1);
    }

    @Test
    public void startListsWarningsAndShowsTheMapAndDetails() throws Exception {
        // Discovery at start warns with DISCOVER_ERRMSG_24A, its arguments "6" and an empty
        // string.
        assertEquals(ApwClient.msgs.getMessage("DISCOVER_ERRMSG_24A", new Object[] { "6", "" }, 0),
                startWarnings);
        PartitionTable t = frame.pip_view.ptab;
        // Wildfire has three partitions; rows 0 and 2 are checked in full.
        assertEquals(3, (int) onEdt(() -> t.getRowCount()));
        assertEquals("wf0|Running|OpenVMS|3|12|6144|2", row(t, 0));
        assertEquals("wf2|Off|Linux|2|8|Unknown|0", row(t, 2));
        click(frame, msg("DETAILS_TXT"));
        ApwPlatformGraph graph = window(ApwPlatformGraph.class);
        // Hidden again once it has shown.
        run(() -> graph.setVisible(false));
    }

    @Test
    public void refreshDiscoversAgainAndWarnsOfAnInexactMap() throws Exception {
        // The copy differs from wildfire.pmf only in its inexact attribute, set to true.
        Path dir = Files.createTempDirectory("apw");
        File inexact = dir.resolve("inexact.pmf").toFile();
        Files.writeString(inexact.toPath(), Files.readString(Paths.get("stubs/platforms/wildfire.pmf"))
                .replace("inexact=\"false\"", "inexact=\"true\""));
        // Committed through a separate session, so a refresh by the shared client discovers the
        // inexact map.
        commit(ModelXmlUtils.load(inexact));
        try {
            click(frame, msg("REFRESH_TXT"));
            // The refresh shows the discovery dialog, then the same warnings as at start, then the
            // inexact-map message.
            window(DiscoveryDialog.class);
            assertEquals(startWarnings, results());
            assertEquals(ApwClient.msgs.getMessage("INEXACT_MAP_WF_TXT", null, 60), answer("OK"));
            waitFor(() -> frame.butNext.isEnabled());
        } finally {
            // Restores the server's map from wildfire.pmf even if the test fails, since later
            // tests expect the discovered one.
            commit(ModelXmlUtils.load(new File("stubs/platforms/wildfire.pmf")));
            inexact.delete();
            dir.toFile().delete();
        }
    }

    /** Makes the map wildfire's current one through a session of its own. */
    private static void commit(PPartitionMap map) throws Exception {
        // Polls getNextEvent every 100 ms while the commit process is active, so the map is in
        // place before the session ends and the method returns.
        SessionFactory factory = (SessionFactory) StandInFixture.lookup("SessionFactory");
        Session session = factory.startSession(Locale.getDefault(), "test", "wildfire");
        ModelService model = session.model;
        PProcess process = model.commit(map);
        while (model.isActive(process.getId())) {
            model.getNextEvent(process.getId());
            Thread.sleep(100);
        }
        session.end();
    }

    @Test
    public void cancelInTheDiscoveryDialogStopsItAndQuits() throws Exception {
        // A second client on the same port; its discovery dialog is told apart from the shared
        // client's by its owner.
        ApwClient other = startPlatform(StandInFixture.port(), "wildfire");
        DiscoveryDialog dialog = window(DiscoveryDialog.class, d -> d.getOwner() == other.getWizardFrame());
        long started = System.currentTimeMillis();
        click(dialog, msg("CANCEL_TXT"));
        // The client has quit once its frame is no longer displayable and it holds no service.
        waitFor(() -> !other.getWizardFrame().isDisplayable() && other.getService() == null);
        // A discovery left to run takes about eight seconds and then shows the frame.
        assertTrue(System.currentTimeMillis() - started < 6000);
    }

    @Test
    public void modifyTheCurrentMapWithServerChecksAndBackAsks() throws Exception {
        // Adding QBB 7 to wf2 and naming it wf1 is refused with CONSOLE_ERROR_TXT while the dialog
        // stays open; the name wf2c is then accepted.
        modifyCurrent();
        assertEquals("wf2|Off|Linux|2|8|Unknown|0", row(editTable(), 2));
        PanAddModifyPartition dialog = modify(2);
        waitFor(() -> find(dialog, JLabel.class,
                l -> msg("VALIDATE_PART_0_TXT").equals(l.getText())) != null);
        addQbb7(dialog);
        run(() -> dialog.tfName.setText("wf1"));
        click(dialog, "OK");
        assertEquals(msg("CONSOLE_ERROR_TXT"), answer("OK"));
        run(() -> dialog.tfName.setText("wf2c"));
        click(dialog, "OK");
        waitFor(() -> !dialog.isShowing());
        // With QBB 7 added, wf2 grows from 2 to 3 and from 8 to 12 in the two numeric columns.
        assertEquals("wf2c|Off|Linux|3|12|Unknown|0", row(editTable(), 2));

        click(frame, msg("BACK_TXT"));
        // Back with changes asks LOSE_CHANGES_TXT; No keeps the edit view, and Yes on the second
        // Back leaves it and drops the edit.
        assertEquals(ApwClient.msgs.getMessage("LOSE_CHANGES_TXT", null, 60), answer("No"));
        assertEquals(frame.getCardNumber("EDIT_MAP_VIEW_TXT"), frame.currentCard);
        click(frame, msg("BACK_TXT"));
        answer("Yes");
        waitFor(() -> frame.currentCard == frame.getCardNumber("TASK_SELECTION_VIEW_TXT"));
        back("CURRENT_MAP_VIEW_TXT");
        // The current map view still shows the unchanged wf2.
        assertEquals("wf2|Off|Linux|2|8|Unknown|0", row(frame.pip_view.ptab, 2));
    }

    @Test
    public void modifyAMapFromAFileTypedOrBrowsed() throws Exception {
        next("TASK_SELECTION_VIEW_TXT");
        PanTaskSelection tasks = frame.pts_view;
        run(() -> {
            tasks.rbModify.doClick();
            // An empty map path is refused with ERROR_18_TXT.
            tasks.tfPartitionMap.setText("");
        });
        click(frame, msg("NEXT_TXT"));
        assertEquals(ApwClient.msgs.getMessage("ERROR_18_TXT", null, 60), answer("OK"));

        // A typed absolute path to duo.pmf asks CONFIRM_LOAD_TXT before the map is loaded.
        run(() -> tasks.tfPartitionMap.setText(new File("stubs/platforms/duo.pmf").getAbsolutePath()));
        click(frame, msg("NEXT_TXT"));
        assertEquals(ApwClient.msgs.getMessage("CONFIRM_LOAD_TXT", null, 60), answer("Yes"));
        waitFor(() -> frame.currentCard == frame.getCardNumber("EDIT_MAP_VIEW_TXT"));
        assertEquals("duo-b|Not running|Tru64 UNIX|2|8|4096|1", row(editTable(), 1));
        back("TASK_SELECTION_VIEW_TXT");

        // In the client's map folder: the chooser stays in the folder of the file chosen last.
        File mine = Files.copy(Paths.get("stubs/platforms/wildfire.pmf"), mapFile("mine")).toFile();
        try {
            click(frame, msg("BROWSE_TXT"));
            choose(mine, "Open");
            // The chooser writes the chosen file's absolute path into the task view's field.
            waitFor(() -> mine.getAbsolutePath().equals(tasks.tfPartitionMap.getText()));
            next("EDIT_MAP_VIEW_TXT");
            // The edit view names the map after the file, without .pmf.
            assertEquals(mine.getName().replace(".pmf", ""),
                    onEdt(() -> frame.pcpm_view.tfPartitionMap.getText()));
            assertEquals("wf2|Off|Linux|2|8|Unknown|0", row(editTable(), 2));
        } finally {
            mine.delete();
        }
    }

    @Test
    public void createANewMapFromCriteria() throws Exception {
        next("TASK_SELECTION_VIEW_TXT");
        run(() -> frame.pts_view.rbCreate.doClick());
        next("SEARCH_VIEW_TXT");
        PanSearchCriteria criteria = frame.psc_view;
        // An empty first criterion gives SEARCH_OPT_NULL_TXT; "2" gives ERROR_11_TXT but still
        // shows a suggested map of two partitions.
        run(() -> criteria.options[0].textfield.setText(""));
        click(frame, msg("NEXT_TXT"));
        assertEquals(ApwClient.msgs.getMessage("SEARCH_OPT_NULL_TXT", null, 60), answer("OK"));

        run(() -> criteria.options[0].textfield.setText("2"));
        click(frame, msg("NEXT_TXT"));
        assertEquals(ApwClient.msgs.getMessage("ERROR_11_TXT", null, 60), answer("OK"));
        assertEquals(frame.getCardNumber("EDIT_MAP_VIEW_TXT"), frame.currentCard);
        assertEquals(2, (int) onEdt(() -> editTable().getRowCount()));

        // The suggested map counts as changed; Back asks, then returns to the criteria.
        click(frame, msg("BACK_TXT"));
        answer("Yes");
        waitFor(() -> frame.currentCard == frame.getCardNumber("SEARCH_VIEW_TXT"));
        run(() -> {
            criteria.options[1].checkbox.doClick();
            // With the second option checked and set to 16, ERROR_17_TXT follows, again on the
            // edit view.
            criteria.options[1].textfield.setText("16");
        });
        click(frame, msg("NEXT_TXT"));
        assertEquals(ApwClient.msgs.getMessage("ERROR_17_TXT", null, 60), answer("OK"));
        assertEquals(frame.getCardNumber("EDIT_MAP_VIEW_TXT"), frame.currentCard);

        // The first Back reset the task, so this one goes back two views, to the task selection.
        click(frame, msg("BACK_TXT"));
        answer("Yes");
        waitFor(() -> frame.currentCard == frame.getCardNumber("TASK_SELECTION_VIEW_TXT"));
        next("SEARCH_VIEW_TXT");
        // With "9", ERROR_12_TXT keeps the wizard on the criteria view.
        run(() -> criteria.options[0].textfield.setText("9"));
        click(frame, msg("NEXT_TXT"));
        assertEquals(ApwClient.msgs.getMessage("ERROR_12_TXT", null, 60), answer("OK"));
        assertEquals(frame.getCardNumber("SEARCH_VIEW_TXT"), frame.currentCard);
        back("TASK_SELECTION_VIEW_TXT");
    }

    @Test
    public void validateReportsValidOrListsTheMessages() throws Exception {
        modifyCurrent();
        click(frame, msg("VALIDATE_TXT"));
        // The discovered map validates with PARTITION_MAP_VALID_TXT.
        assertEquals(msg("PARTITION_MAP_VALID_TXT"), answer("OK"));

        // A new partition wf9 holding only QBB 7 makes validation list VALIDATE_MSG_31WF_TXT for
        // wf9.
        click(frame, msg("ADD_DOT_TXT"));
        PanAddModifyPartition add = window(PanAddModifyPartition.class);
        selectRow(add.tabAvailRes, "7");
        click(add, "Add >>");
        waitFor(() -> add.tabAssignRes.getRowCount() == 1);
        run(() -> add.tfName.setText("wf9"));
        click(add, "OK");
        waitFor(() -> !add.isShowing());
        click(frame, msg("VALIDATE_TXT"));
        assertEquals(ApwClient.msgs.getMessage("VALIDATE_MSG_31WF_TXT", new Object[] { "wf9" }, 0),
                results());
        // Waits for Validate to be usable again before the After hook resets the frame.
        waitFor(() -> frame.butValidate.isEnabled());
    }

    @Test
    public void whenFinishedTheMapIsSavedCommittedAndShownAndExitQuits() throws Exception {
        modifyCurrent();
        PanAddModifyPartition dialog = modify(2);
        addQbb7(dialog);
        run(() -> dialog.tfName.setText("wf2c"));
        click(dialog, "OK");
        waitFor(() -> !dialog.isShowing());

        // A unique name in the client's map folder: mapFile adds the nanosecond clock to the name.
        File saved = mapFile("committed").toFile();
        try {
            click(frame, msg("FINISH_TXT"));
            // Finish asks to commit, then opens the save dialog; the map is saved before the
            // commit starts.
            assertEquals(msg("CONFIRM_COMMIT_TXT"), answer("Yes"));
            choose(saved, "Save");
            assertEquals(msg("SAVE_SUCCESS_TXT"), answer("OK"));
            assertTrue(saved.isFile());
        } finally {
            saved.delete();
        }

        StatusDialog status = window(StatusDialog.class);
        // The status dialog's OK is found by its text, with two spaces on each side.
        JButton ok = onEdt(() -> find(status, JButton.class, b -> "  OK  ".equals(b.getText())));
        // OK stays disabled until the commit ends, and the progress bar is then at its maximum.
        assertFalse(onEdt(() -> ok.isEnabled()));
        waitFor(() -> ok.isEnabled());
        assertEquals(onEdt(() -> status.progress.getMaximum()), onEdt(() -> status.progress.getValue()));
        // The elapsed time must read between 0:03 and 0:09.
        assertTrue(onEdt(() -> status.progress.getString()).matches("Elapsed time \\(mm:ss\\) 0:0[3-9]"));
        run(ok::doClick);
        waitFor(() -> frame.currentCard == frame.getCardNumber("CONFIRM_MAP_VIEW_TXT"));
        // The confirm view shows the committed wf2c with QBB 7.
        assertEquals("wf2c|Off|Linux|3|12|Unknown|0", row(frame.pcm_view.ptab, 2));

        click(frame, msg("EXIT_TXT"));
        // Exit quits the client the same way Cancel does in the discovery test.
        waitFor(() -> !frame.isDisplayable() && client.getService() == null);

        // The next client's discovery shows the committed map.
        startShared();
        // A fresh client's discovery finds the committed wf2c.
        assertEquals("wf2c|Off|Linux|3|12|Unknown|0", row(frame.pip_view.ptab, 2));
    }

    @Test
    public void helpIsReadFromTheServer() throws Exception {
        // Skipped when something already answers on port 8080, since the help server must bind it.
        Assume.assumeTrue(free(8080));
        // A second server in its own JVM with this classpath, on a free main port and HTTP port
        // 8080; its output is discarded.
        Process server = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), StandInServer.class.getName(),
                "-port", String.valueOf(StandInFixture.freePort()), "-httpport", "8080")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Waits until the new process accepts connections on 8080.
            waitFor(() -> !free(8080));
            // The help set is loaded once per process; load it as the first client here would.
            PMUHelpCB.helpInit = null;
            // Clearing helpInit before init makes the help set load again, now from this server.
            PMUHelpCB.init();
            click(frame, msg("HELP_TXT"));
            waitFor(() -> PMUHelpCB.hb != null && PMUHelpCB.hb.isDisplayed());
            assertEquals("http://localhost:8080/spm/apw_help/ApwHelp.hs",
                    PMUHelpCB.helpSet.getHelpSetURL().toString());
            // Help opens at the current map view's topic for wildfire.
            assertEquals("current_partition_map_wf_htm", onEdt(() -> PMUHelpCB.hb.getCurrentID().id));
        } finally {
            // Stops help first, then ends the server and waits for it, so port 8080 is released.
            run(() -> frame.helpCB.stop());
            server.destroy();
            server.waitFor();
        }
    }

    private static Path mapFile(String name) {
        // The nanosecond clock keeps names from clashing between runs and tests.
        return Paths.get("/usr/opt/ams/maps", "platform-test-" + name + System.nanoTime() + ".pmf");
    }

    private static boolean free(int port) {
        // A successful connection means the port is taken; any failure to connect counts as free.
        try (Socket s = new Socket("localhost", port)) {
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
