package com.hp.asd.apw.client;

import static com.hp.asd.apw.client.GuiSupport.answer;
import static com.hp.asd.apw.client.GuiSupport.click;
import static com.hp.asd.apw.client.GuiSupport.find;
import static com.hp.asd.apw.client.GuiSupport.msg;
import static com.hp.asd.apw.client.GuiSupport.onEdt;
import static com.hp.asd.apw.client.GuiSupport.run;
import static com.hp.asd.apw.client.GuiSupport.waitFor;
import static com.hp.asd.apw.client.GuiSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.asd.apw.client.filechooser.CapmFileDialog;
import com.hp.asd.apw.filer.RemoteFileSystemView;
import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.session.StandInFixture;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Remote files: the client started with -host naming this machine by its host name (not
 * "localhost") against the stand-in browses and writes the server's files through the filer.
 */
public class RemoteFilesTest {

    /**
     * Every server path the tests type lies under this folder, so files written through the filer
     * can be read back locally.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApwClient client;
    private ApwWizardFrame frame;

    @Before
    public void start() throws Exception {
        // APW_PORT is a static int, hence setInt(null, ...); it must be set before the client is
        // built so the client connects to the fixture.
        Field port = ApwClient.class.getDeclaredField("APW_PORT");
        port.setAccessible(true);
        port.setInt(null, StandInFixture.port());
        ApwClient.msgs = new PMUResourceBundle("com.hp.asd.apw.client.PMUMessageCatalog",
                Locale.getDefault());
        // The host name rather than "localhost" makes the client treat the server as remote.
        String host = InetAddress.getLocalHost().getHostName();
        // onEdt builds the client on the event dispatch thread and hands the instance back to the
        // test thread.
        client = onEdt(() -> new ApwClient(host, null, "wildfire", false));
        frame = client.getWizardFrame();
        answer("OK"); // discovery warns that a QBB is not powered on
        waitFor(() -> frame.pip_view.isShowing());
        // press returns at once, so every step waits for the next view to show before pressing
        // again.
        press(frame.butNext);
        waitFor(() -> frame.pts_view.isShowing());
        press(frame.butNext); // modify the current map
        waitFor(() -> frame.pcpm_view.isShowing());
    }

    @After
    public void close() throws Exception {
        // Open dialogs are disposed before exiting, so a test that fails mid-dialog does not leave
        // windows behind for the next one.
        run(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
            if (client != null) {
                client.exitApplication();
            }
        });
    }

    /**
     * invokeLater queues the click and returns, so a button that opens a modal dialog does not
     * block the test thread; callers wait for the resulting window or view.
     */
    private static void press(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Types into the chooser's name field and presses Enter: opens a folder or approves a file. */
    private static void enter(CapmFileDialog d, String text) throws Exception {
        run(() -> {
            // The predicate accepts any field, so this is the first JTextField found in the
            // chooser; postActionEvent then fires its listeners as Enter would.
            JTextField field = find(d, JTextField.class, f -> true);
            field.setText(text);
            field.postActionEvent();
        });
    }

    private static List<String> listed(CapmFileDialog d) throws Exception {
        return onEdt(() -> {
            // Each list entry is cast to File, so the returned names are plain file names, not
            // paths.
            ListModel m = find(d, JList.class, l -> true).getModel();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < m.getSize(); i++) {
                names.add(((File) m.getElementAt(i)).getName());
            }
            return names;
        });
    }

    @Test
    public void savesIntoAServerFolderThenBrowsesToItAndLoadsItBack() throws Exception {
        File maps = tmp.newFolder("maps");
        // A non-map file beside the folder lets the listing prove that the chooser filters.
        new File(tmp.getRoot(), "notes.txt").createNewFile();
        File saved = new File(maps, "remote.pmf");
        RemoteFileSystemView view = (RemoteFileSystemView) client.getFileChooser().getFileSystemView();

        press(frame.butSaveAs);
        CapmFileDialog d = window(CapmFileDialog.class);
        // Save As opens at a root of the remote view, not inside the temporary folder.
        assertTrue(onEdt(() -> view.isRoot(d.getCurrentDirectory())));
        enter(d, tmp.getRoot().getPath());
        assertEquals(List.of("maps"), listed(d)); // notes.txt is not a map
        enter(d, "maps");
        assertEquals(maps.getPath(), onEdt(() -> d.getCurrentDirectory().getPath()));
        click(d, msg("UP_TXT"));
        waitFor(() -> d.getCurrentDirectory().getPath().equals(tmp.getRoot().getPath()));
        // No extension is typed, yet the file loaded below is remote.pmf, so the save adds ".pmf".
        enter(d, "maps/remote");
        assertEquals(msg("SAVE_SUCCESS_TXT"), answer("OK"));
        PPartitionMap map = ModelXmlUtils.load(saved);

        // Saving again asks before replacing the file on the server.
        press(frame.butSaveAs);
        CapmFileDialog again = window(CapmFileDialog.class);
        // The second Save As opens inside maps, where the only entry is the file just written.
        assertEquals(List.of("remote.pmf"), listed(again));
        click(again, msg("SAVE_TXT"));
        // Answering No leaves the server file untouched, so the edit below is the only change.
        assertEquals(msg("REPLACE_FILE_TXT"), answer("No"));

        // The server's copy changes, so the map shown next can only have come from it.
        map.getFirstChild().setConsole("onserver");
        ModelXmlUtils.save(map, saved);

        press(frame.butBack);
        waitFor(() -> frame.pts_view.isShowing());
        PanTaskSelection task = frame.pts_view;
        press(task.rbModify);
        waitFor(() -> task.butBrowse.isEnabled());
        press(task.butBrowse);
        CapmFileDialog open = window(CapmFileDialog.class);
        // Open is pressed without typing a name, yet the task's field must receive the full server
        // path of remote.pmf.
        click(open, msg("OPEN_TXT"));
        waitFor(() -> !open.isShowing());
        assertEquals(saved.getPath(), onEdt(() -> task.tfPartitionMap.getText()));

        press(frame.butNext);
        waitFor(() -> frame.pcpm_view.isShowing());
        JTable table = frame.pcpm_view.tabPartition;
        // The table fills asynchronously, so column 1 is polled until the console value written
        // only to the server's copy appears.
        waitFor(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if ("onserver".equals(table.getValueAt(r, 1))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void saveIntoAMissingServerFolderIsReportedAsFailed() throws Exception {
        press(frame.butSaveAs);
        CapmFileDialog d = window(CapmFileDialog.class);
        enter(d, tmp.getRoot().getPath());
        // The folder "none" does not exist; the save must fail with an error dialog and must not
        // create it.
        enter(d, "none/remote");
        assertEquals(msg("SAVE_ERROR_TXT"), answer("OK"));
        assertFalse(new File(tmp.getRoot(), "none").exists());
    }
}
