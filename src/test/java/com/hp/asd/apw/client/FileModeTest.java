/*
 * Drives ApwClient in file mode on the example maps through its real Swing windows. GuiSupport
 * helpers click buttons by their text, answer option panes, select rows and read values on the
 * event thread. answer presses a button on the open prompt and returns the text that the tests
 * compare against. start opens a map and keeps the client and its wizard frame in fields. close
 * runs after each test, and is also called within some tests; it disposes leftover option-pane
 * dialogs and exits the client. The error exits run in child JVMs; everything else works inside
 * this JVM.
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

import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.client.table.RowProperties;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.session.ApwErrors;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** File mode: `apw -file MAP` on the example maps, driven through the real windows. */
public class FileModeTest {

    /**
     * start sets these fields and close clears the client, so only one client is open at a time.
     */
    private ApwClient client;
    private ApwWizardFrame frame;

    private void start(String name) throws Exception {
        client = GuiSupport.startFile(name);
        frame = client.getWizardFrame();
    }

    @After
    public void close() throws Exception {
        // This runs on the event thread. Option-pane dialogs left open by a failed test are
        // disposed first, so no modal prompt outlives the test.
        run(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && find(w, JOptionPane.class, p -> true) != null) {
                    w.dispose();
                }
            }
            if (client != null) {
                client.exitApplication();
            }
        });
        // The client is cleared so that the @After call, coming after a test that already called
        // close, does not exit the same client twice.
        client = null;
    }

    private PartitionTable table() {
        return frame.pcpm_view.tabPartition;
    }

    /** Selects a hard partition row and opens its dialog by double-click. */
    private PanAddModifyPartition modify(int r) throws Exception {
        // A row is selected, then a synthetic double click (click count 2) lands 2 pixels inside
        // column 1 of row r. That double click is what opens the dialog for the row.
        run(() -> {
            table().setRowSelectionInterval(r, r);
            Rectangle cell = table().getCellRect(r, 1, true);
            table().dispatchEvent(new MouseEvent(table(), MouseEvent.MOUSE_CLICKED, 0, 0,
                    cell.x + 2, cell.y + 2, 2, false));
        });
        return window(PanAddModifyPartition.class);
    }

    private static boolean hasLabel(Window w, String key) {
        // The label is compared with the catalog text of key, so the check follows the wording of
        // the current locale.
        return find(w, JLabel.class, l -> msg(key).equals(l.getText())) != null;
    }

    @Test
    public void opensTheMapInTheEditView() throws Exception {
        start("wildfire");
        // The name field shows the map opened, and the table has one row per hard partition.
        // Expected rows list the cell values separated by |.
        assertEquals("wildfire", onEdt(() -> frame.pcpm_view.tfPartitionMap.getText()));
        assertEquals(3, (int) onEdt(() -> table().getRowCount()));
        assertEquals("wf0|Running|OpenVMS|3|12|6144|2", row(table(), 0));
        assertEquals("wf2|Off|Linux|2|8|Unknown|0", row(table(), 2));
        // The first client is closed before the second start, and @After closes the second.
        close();
        start("duo");
        // On the duo map, column 4 is titled Duos.
        assertEquals("Duos", onEdt(() -> table().getColumnName(4)));
        assertEquals("duo-b|Not running|Tru64 UNIX|2|4|Unknown|1", row(table(), 1));
    }

    @Test
    public void missingUnreadableOrNotAMapGivesItsErrorAndExit5() throws Exception {
        // The files live in a fresh temporary directory, so the test can write them and lock one
        // without touching the stubs.
        Path dir = Files.createTempDirectory("apw");
        File missing = dir.resolve("missing.pmf").toFile();
        File unreadable = Files.copy(Paths.get("stubs/platforms/duo.pmf"),
                dir.resolve("unreadable.pmf")).toFile();
        // Passing false as the second argument clears read permission for everyone, not only the
        // owner.
        unreadable.setReadable(false, false);
        File notMap = Files.write(dir.resolve("notmap.pmf"), "<notamap/>".getBytes()).toFile();
        // The static catalog is set in this JVM, where no client runs for these cases. This comes
        // before the ApwClient.getErrorMessage calls that build the expected texts.
        ApwClient.msgs = new PMUResourceBundle("com.hp.asd.apw.client.PMUMessageCatalog",
                Locale.getDefault());
        try {
            assertExit5(missing, ApwErrors.ERR_NO_FILE);
            assertExit5(unreadable, ApwErrors.ERR_CANNOT_READ);
            assertExit5(notMap, ApwErrors.ERR_NOT_A_MAP);
        } finally {
            unreadable.delete();
            notMap.delete();
            dir.toFile().delete();
        }
    }

    private static void assertExit5(File map, int errno) throws Exception {
        // The child runs apw -file on the map and must exit with 5, with the text for errno and
        // the path on standard error.
        List<String> cmd = new ArrayList<>();
        // Root reads any file; without its override capabilities a mode-000 file is unreadable.
        if (errno == ApwErrors.ERR_CANNOT_READ && map.canRead()) {
            cmd.addAll(List.of("setpriv", "--bounding-set=-dac_override,-dac_read_search"));
        }
        cmd.addAll(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ApwClient.class.getName(),
                "-file", map.getPath()));
        // Standard output is discarded, and standard error is read to its end before waitFor. A
        // child that writes a lot to standard error therefore cannot block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String err = new String(p.getErrorStream().readAllBytes());
        // readAllBytes has already reached the end of the stream, so this mainly collects the exit
        // status, and 60 seconds bounds the wait.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(err, 5, p.exitValue());
        assertTrue(err, err.contains(ApwClient.getErrorMessage(errno, map.getPath(), 0).trim()));
    }

    @Test
    public void addModifyAndDeleteAHardPartition() throws Exception {
        start("wildfire");
        click(frame, "Add...");
        PanAddModifyPartition add = window(PanAddModifyPartition.class);
        // Resources move one at a time. After the first move the test waits for the assigned table
        // to hold one row, then checks the validation label VALIDATE_PART_33_TXT.
        selectRow(add.tabAvailRes, "7");
        click(add, "Add >>");
        waitFor(() -> add.tabAssignRes.getRowCount() == 1);
        assertTrue(onEdt(() -> hasLabel(add, "VALIDATE_PART_33_TXT")));
        selectRow(add.tabAvailRes, "6");
        click(add, "Add >>");
        // Resource 6 draws a prompt mentioning not powered on, and Yes adds it anyway.
        assertTrue(answer("Yes").contains("not powered on"));
        selectRow(add.tabAvailRes, "5");
        click(add, "Add >>");
        // After the third resource the label turns to VALIDATE_PART_0_TXT. The test waits for that
        // before it names the partition and presses OK.
        waitFor(() -> hasLabel(add, "VALIDATE_PART_0_TXT"));
        run(() -> add.tfName.setText("wf3"));
        click(add, "OK");
        // The dialog must close and a fourth row must appear. Row 3 shows the new name, Off and
        // Tru64 UNIX.
        waitFor(() -> !add.isShowing() && table().getRowCount() == 4);
        assertEquals("wf3|Off|Tru64 UNIX|3|12|Unknown|0", row(table(), 3));

        // The modify dialog is filled from row 3. Removing one assigned resource and pressing
        // Cancel must leave the row exactly as it was.
        PanAddModifyPartition mod = modify(3);
        assertEquals("wf3", onEdt(() -> mod.tfName.getText()));
        run(() -> mod.tabAssignRes.setRowSelectionInterval(0, 0));
        click(mod, "<< Remove");
        waitFor(() -> mod.tabAssignRes.getRowCount() == 2);
        click(mod, "Cancel");
        waitFor(() -> !mod.isShowing());
        assertEquals("wf3|Off|Tru64 UNIX|3|12|Unknown|0", row(table(), 3));

        // Delete acts on the selected row, and after Yes the table is back to three rows.
        run(() -> table().setRowSelectionInterval(3, 3));
        click(frame, "Delete...");
        answer("Yes");
        waitFor(() -> table().getRowCount() == 3);
    }

    @Test
    public void offWildfireNamesMustBeFilledAndUnique() throws Exception {
        start("duo");
        click(frame, "Add...");
        PanAddModifyPartition add = window(PanAddModifyPartition.class);
        selectRow(add.tabAvailRes, "0-1-2");
        click(add, "Add >>");
        click(add, "OK");
        // OK with no name refuses to close the dialog and shows NAME_MISSING_TXT.
        assertEquals(msg("NAME_MISSING_TXT"), answer("OK"));
        // A name of 19 characters is kept in full by the field.
        run(() -> add.tfPartName.setText("P".repeat(19)));
        assertEquals("P".repeat(19), onEdt(() -> add.tfPartName.getText()));
        run(() -> {
            // HP_A is the name of an existing duo partition, so it is refused as not unique. HP_C
            // then goes through, and the new partition has striping set.
            add.tfPartName.setText("HP_A");
            add.cbStriping.setSelected(true);
        });
        click(add, "OK");
        assertEquals(msg("NAME_HP_NOT_UNIQUE_TXT"), answer("OK"));
        run(() -> add.tfPartName.setText("HP_C"));
        click(add, "OK");
        waitFor(() -> !add.isShowing());
        // The new partition appears as row 2, after the two partitions of the duo map.
        PPartition hp = onEdt(() -> table().getPartitionAtRow(2));
        assertEquals("HP_C", hp.getName());
        assertTrue(hp.getStriping());
    }

    @Test
    public void deletingTheLastHardPartitionLeavesADefaultOne() throws Exception {
        start("duo");
        // Row 0 is deleted twice, which removes both hard partitions of the duo map, and each
        // delete asks the same confirmation.
        for (int i = 0; i < 2; i++) {
            run(() -> table().setRowSelectionInterval(0, 0));
            click(frame, "Delete...");
            assertEquals(msg("HP_DELETE_CONFIRM_TXT"), answer("Yes"));
        }
        // With none left, the table holds a single Default_HP partition, and its Duos column reads
        // 6.
        waitFor(() -> "Default_HP".equals(table().getPartitionAtRow(0).getName()));
        assertEquals("6", onEdt(() -> table().getValueAt(0, 4)));
    }

    @Test
    public void softPartitionsAndTheirMemory() throws Exception {
        start("wildfire");
        PanAddModifyPartition mod = modify(0);
        click(mod, "Soft Partitions...");
        // Opening soft partitions first shows a notice mentioning QBB 0. The soft partitions
        // dialog appears only after that notice is answered with OK.
        assertTrue(answer("OK").contains("QBB 0"));
        PanSoftPartitions sp = window(PanSoftPartitions.class);
        assertEquals(2, (int) onEdt(() -> sp.tabSP.getRowCount()));
        run(() -> {
            sp.tabSP.setRowSelectionInterval(1, 1);
            sp.tfSelectedMem.setText("1500");
            sp.butApplySel.doClick();
        });
        // Applying 1500 gives 1536, both in the field and as the partition's size, so the dialog
        // adjusts the requested amount.
        assertEquals("1536", onEdt(() -> sp.tfSelectedMem.getText()));
        assertEquals(1536, (int) onEdt(() -> sp.tabSP.getPartitionAtRow(1).getSize()));
        run(() -> sp.tfSelectedMem.setText("9999"));
        // The click is queued with invokeLater because it raises a modal message, and this thread
        // must stay free to answer that message.
        SwingUtilities.invokeLater(sp.butApplySel::doClick);
        assertEquals("Not enough memory", answer("OK"));
        // The refused value leaves the size at 1536.
        assertEquals(1536, (int) onEdt(() -> sp.tabSP.getPartitionAtRow(1).getSize()));
        click(sp, "Automatic");
        // Automatic sets the selected soft partition's size to 0.
        waitFor(() -> sp.tabSP.getPartitionAtRow(1).getSize() == 0);
        run(() -> sp.tfSelectedMem.setText("12ab"));
        // Text with letters, and the value 123456, are both rejected, and the field ends up empty.
        assertEquals("", onEdt(() -> sp.tfSelectedMem.getText()));
        run(() -> sp.tfSelectedMem.setText("123456"));
        assertEquals("", onEdt(() -> sp.tfSelectedMem.getText()));
        run(() -> sp.tabSP.clearSelection());
        click(sp, "Automatic");
        // With no row selected, Automatic shows the error for no rows selected.
        assertEquals(msg("ERROR_NOROWS_SELECTED_MODIFY_DEL_TXT"), answer("OK"));

        click(sp, "Add...");
        PanAddModSoftPartition add = window(PanAddModSoftPartition.class);
        selectRow(add.tabAvailRes, "4");
        click(add, "Add >>");
        run(() -> add.tfName.setText("wf0c"));
        click(add, "OK");
        waitFor(() -> !add.isShowing() && sp.tabSP.getRowCount() == 3);
        // The new soft partition wf0c becomes the third row, and column 1 shows its name.
        assertEquals("wf0c", onEdt(() -> sp.tabSP.getValueAt(2, 1)));
        // Deleting a soft partition gives its memory back.
        int allocated = onEdt(() -> sp.jSlider1.getValue());
        // Giving the new partition 1024 must raise the slider value by 1024. Deleting the
        // partition must bring the slider back to its earlier value.
        run(() -> {
            sp.tabSP.setRowSelectionInterval(2, 2);
            sp.tfSelectedMem.setText("1024");
            sp.butApplySel.doClick();
        });
        assertEquals(allocated + 1024, (int) onEdt(() -> sp.jSlider1.getValue()));
        click(sp, "Delete...");
        answer("Yes");
        waitFor(() -> sp.tabSP.getRowCount() == 2);
        assertEquals(allocated, (int) onEdt(() -> sp.jSlider1.getValue()));
        click(sp, "OK");
        click(mod, "OK");
        waitFor(() -> !mod.isShowing());
        // After OK on both dialogs, column 7 of row 0 reads 2.
        assertEquals("2", onEdt(() -> table().getValueAt(0, 7)));
    }

    @Test
    public void detailsShowsTheSelectedQbb() throws Exception {
        start("wildfire");
        click(frame, "Details...");
        ApwPlatformGraph g = window(ApwPlatformGraph.class);
        run(() -> {
            // QBB 6: column 2 of 4, row 1 of 2.
            g.m_glyph.dispatchEvent(new MouseEvent(g.m_glyph, MouseEvent.MOUSE_CLICKED, 0, 0,
                    g.m_glyph.getWidth() * 5 / 8, g.m_glyph.getHeight() * 3 / 4, 1, false));
        });
        // The click lands on QBB 6, and the label reports it as assigned to hard partition 2.
        assertEquals(msg("ASSIGNED_TO_HP_TXT") + " 2", onEdt(() -> g.lHpAssign.getText()));
        // Row 0 of the resource table is CPU 0 with the text for CPU status 2. Column 3 of row 6
        // names an IORiser.
        assertEquals("CPU 0|" + msg("CPU_STATUS_2_TXT"), onEdt(() -> g.tabResources.getValueAt(0, 0)
                + "|" + g.tabResources.getValueAt(0, 1)));
        assertEquals("IORiser 0-0", onEdt(() -> g.tabResources.getValueAt(6, 3)));
        // goRight and goLeft are actions in the glyph's action map. One step right from QBB 6
        // reaches an unassigned cell, and two steps left return to QBB 5.
        run(() -> g.m_glyph.getActionMap().get("goRight").actionPerformed(null));
        assertEquals(msg("UNASSIGNED_TXT"), onEdt(() -> g.lHpAssign.getText()));
        run(() -> g.m_glyph.getActionMap().get("goLeft").actionPerformed(null));
        run(() -> g.m_glyph.getActionMap().get("goLeft").actionPerformed(null));
        assertEquals(msg("ASSIGNED_TO_HP_TXT") + " 2", onEdt(() -> g.lHpAssign.getText()));
        // QBB 5 is powered: its memory boards show their size.
        assertEquals("1024 MB", onEdt(() -> {
            // The loop searches for the Memory 0 row and reads column 2. If there is no such row
            // it returns null, which fails the assertion.
            for (int r = 0; r < g.tabResources.getRowCount(); r++) {
                if ("Memory 0".equals(g.tabResources.getValueAt(r, 0))) {
                    return g.tabResources.getValueAt(r, 2);
                }
            }
            return null;
        }));
        // A selection in column 3 is cleared by a map only three columns wide.
        run(() -> g.m_glyph.getActionMap().get("goRight").actionPerformed(null));
        // Two steps right from QBB 5 reach column 3, as the next assertion shows.
        run(() -> g.m_glyph.getActionMap().get("goRight").actionPerformed(null));
        assertEquals(3, (int) onEdt(() -> g.m_glyph.m_sel_x));
        PPartitionMap duo = ModelXmlUtils.load(new File("stubs/platforms/duo.pmf"));
        run(() -> g.m_glyph.init(duo));
        assertEquals(-1, (int) onEdt(() -> g.m_glyph.m_sel_x));
        // A map without a grid paints nothing.
        File empty = File.createTempFile("empty", ".pmf");
        empty.deleteOnExit();
        Files.writeString(empty.toPath(), "<partitionmap inexact=\"false\"><hardware wildfire=\"false\""
                + " width=\"0\" height=\"0\"/><partition key=\"0\" matrix=\"\" ostype=\"0\""
                + " size=\"-1\" status=\"0\" striping=\"false\"/></partitionmap>");
        PPartitionMap none = ModelXmlUtils.load(empty);
        run(() -> {
            // The glyph is sized and painted into an off-screen image, so no window is needed.
            PartitionMapGlyph glyph = new PartitionMapGlyph(client, none);
            glyph.setSize(100, 50);
            glyph.paint(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
    }

    @Test
    public void tablesShowEveryCellAndRefuseUnselectableRows() throws Exception {
        start("duo");
        // A Duo whose soft partition key names no soft partition shows the key.
        run(() -> client.getController().getPartitionMap().getPartition(0).getMatrix().set(2, 0, 9));
        ResourceTable resources = onEdt(() -> new ResourceTable(frame,
                ResourceTable.F_PARTITION | ResourceTable.F_SUBPART, null));
        // Row 2 must read Duo 0-0-2, hard partition HP_A, and the bare key 9 in column 5.
        assertEquals("0-0-2|HP_A|9", onEdt(() -> resources.getValueAt(2, 0) + "|"
                + resources.getValueAt(2, 4) + "|" + resources.getValueAt(2, 5)));
        // Extending the selection upwards over an unselectable row leaves it as it was.
        run(() -> {
            // Row 0 is marked unselectable and row 1 is selected. A changeSelection with extend
            // set then reaches up to row 0, and the selection must stay on row 1 alone.
            RowProperties locked = new RowProperties();
            locked.setSelectable(false);
            table().setRowProperties(0, locked);
            table().setRowSelectionInterval(1, 1);
            table().changeSelection(0, 0, false, true);
        });
        assertEquals(1, (int) onEdt(() -> table().getSelectedRow()));
    }

    @Test
    public void aCommitWithoutStepsStillEnablesOk() throws Exception {
        start("duo");
        // The process has no steps. After processComplete the OK button, found by its trimmed
        // text, must still be enabled.
        StatusDialog status = onEdt(() -> new StatusDialog(frame, client, new PProcess(1, List.of())));
        run(() -> status.processComplete(0, 0));
        assertTrue(onEdt(() -> find(status, JButton.class, b -> "OK".equals(b.getText().trim())).isEnabled()));
    }

    @Test
    public void closingADialogOrAPromptFromItsWindowFrameDropsTheChange() throws Exception {
        start("duo");
        // The map is kept to compare by identity: closing the dialog must leave the controller
        // holding the very same map object.
        PPartitionMap before = onEdt(() -> client.getController().getPartitionMap());
        PanAddModifyPartition mod = modify(1);
        selectRow(mod.tabAvailRes, "0-1-2");
        click(mod, "Add >>");
        waitFor(() -> mod.tabAssignRes.getRowCount() == 3);
        // The dialog is closed through WINDOW_CLOSING, as its window frame would close it, rather
        // than through Cancel.
        closeWindow(mod);
        waitFor(() -> !mod.isDisplayable());
        assertTrue(onEdt(() -> client.getController().getPartitionMap() == before));
        assertEquals("duo-b|Not running|Tru64 UNIX|2|4|Unknown|1", row(table(), 1));

        PanAddModifyPartition again = modify(1);
        // The map is taken while the modify dialog is open. Closing the soft partitions dialog
        // from its frame must leave the controller holding that map.
        PPartitionMap edited = onEdt(() -> client.getController().getPartitionMap());
        run(() -> again.cobOSType.setSelectedIndex(1)); // OpenVMS, which allows soft partitions
        click(again, "Soft Partitions...");
        PanSoftPartitions sp = window(PanSoftPartitions.class);
        closeWindow(sp);
        waitFor(() -> !sp.isDisplayable());
        assertTrue(onEdt(() -> client.getController().getPartitionMap() == edited));

        click(again, "Soft Partitions...");
        PanSoftPartitions sp2 = window(PanSoftPartitions.class);
        click(sp2, "Add...");
        PanAddModSoftPartition add = window(PanAddModSoftPartition.class);
        // The loop returns the first available row whose resource status is 2, or -1 when there is
        // none.
        int unpowered = onEdt(() -> {
            for (int r = 0; r < add.tabAvailRes.getRowCount(); r++) {
                if (add.tabAvailRes.getResourceAtRow(r).getStatus() == 2) {
                    return r;
                }
            }
            return -1;
        });
        run(() -> add.tabAvailRes.setRowSelectionInterval(unpowered, unpowered));
        click(add, "Add >>");
        // The prompt raised by Add is found among the windows as the dialog that holds a
        // JOptionPane.
        JDialog prompt = window(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
        closeWindow(prompt);
        waitFor(() -> !prompt.isShowing());
        // Closing the prompt from its frame assigns nothing, and m_powerOnWarning is set.
        assertEquals(0, (int) onEdt(() -> add.tabAssignRes.getRowCount()));
        assertTrue(onEdt(() -> client.m_powerOnWarning));
        closeWindow(add);
        // After the add dialog closes, the soft partitions dialog must have its OK button enabled
        // again.
        waitFor(() -> !add.isDisplayable() && sp2.butOK.isEnabled());
    }

    private static void closeWindow(Window w) throws Exception {
        // invokeLater keeps the closing handler, which may open a modal prompt, from blocking the
        // test thread that has to answer it.
        SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    public void softPartitionsStayOffWhileAnUnpoweredQbbIsAssigned() throws Exception {
        start("wildfire");
        PanAddModifyPartition mod = modify(1);
        // Switching to Linux and back to OpenVMS makes the dialog reconsider the Soft Partitions
        // button for the resources assigned right now.
        Runnable osTypeAgain = () -> {
            mod.cobOSType.setSelectedIndex(2); // Linux
            mod.cobOSType.setSelectedIndex(1); // OpenVMS, which allows soft partitions
        };
        run(osTypeAgain);
        assertTrue(onEdt(() -> mod.butSoftPartitions.isEnabled()));
        // Resource 6 is added and confirmed with Yes. Removing 2 then leaves 6 assigned, and after
        // the OS type is set again the button is disabled.
        selectRow(mod.tabAvailRes, "6");
        click(mod, "Add >>");
        answer("Yes");
        selectRow(mod.tabAssignRes, "2");
        click(mod, "<< Remove");
        run(osTypeAgain);
        assertFalse(onEdt(() -> mod.butSoftPartitions.isEnabled()));
        // Removing 6 shows a notice that is answered with OK. With 6 gone, setting the OS type
        // again enables the button.
        selectRow(mod.tabAssignRes, "6");
        click(mod, "<< Remove");
        answer("OK");
        run(osTypeAgain);
        assertTrue(onEdt(() -> mod.butSoftPartitions.isEnabled()));
    }

    @Test
    public void saveAsWritesAMapThatOpensAgain() throws Exception {
        start("duo");
        String name = "filemode-test-" + System.nanoTime();
        // Save As writes under /usr/opt/ams/maps, using the name typed in the map field. The
        // nanoTime suffix keeps separate runs from sharing a file.
        File saved = new File("/usr/opt/ams/maps", name + ".pmf");
        try {
            // Deleting row 1 leaves one hard partition, which the reopened file must show.
            run(() -> table().setRowSelectionInterval(1, 1));
            click(frame, "Delete...");
            answer("Yes");
            run(() -> frame.pcpm_view.tfPartitionMap.setText(name));
            click(frame, "Save As...");
            click(window(JDialog.class, d -> hasButton(d, "Save")), "Save");
            assertEquals(msg("SAVE_SUCCESS_TXT"), answer("OK"));
            // A second save under the same name asks whether to replace the file, and No leaves
            // the first file as it was written.
            click(frame, "Save As...");
            click(window(JDialog.class, d -> hasButton(d, "Save")), "Save");
            assertEquals(msg("REPLACE_FILE_TXT"), answer("No"));
            // The client is closed before the saved file is checked and opened by a new client.
            close();
            assertEquals(1, ModelXmlUtils.load(saved).getNumChildren());
            client = GuiSupport.startFile(saved);
            frame = client.getWizardFrame();
            assertEquals(name, onEdt(() -> frame.pcpm_view.tfPartitionMap.getText()));
            assertEquals(1, (int) onEdt(() -> table().getRowCount()));
            assertEquals("duo-a|Running|OpenVMS|3|6|6144|2", row(table(), 0));
        } finally {
            // The saved file sits outside any temporary directory, so it is removed even when an
            // assertion fails.
            saved.delete();
        }
    }

    @Test
    public void theSaveDialogKeepsTheFilterChosenAndFollowsOneSet() throws Exception {
        start("duo");
        PartitionMapChooser chooser = onEdt(() -> client.getFileChooser());
        File saved = new File("/usr/opt/ams/maps", "filter-test-" + System.nanoTime() + ".pmf");
        File other = new File(saved.getPath() + ".txt");
        try {
            // A file that is not a map sits beside the save name, to show which filter lists it.
            other.createNewFile();
            run(() -> frame.pcpm_view.tfPartitionMap.setText(saved.getName()));
            click(frame, "Save As...");
            JDialog save = window(JDialog.class, d -> hasButton(d, "Save"));
            // Picking All Files in the dialog's combo box, followed by a save, must leave the
            // chooser set to its accept-all filter.
            run(() -> fileTypes(save, chooser).setSelectedItem(msg("ALL_FILES_TXT")));
            click(save, "Save");
            assertEquals(msg("SAVE_SUCCESS_TXT"), answer("OK"));
            assertTrue(onEdt(() -> chooser.getFileFilter() == chooser.getAcceptAllFileFilter()));

            click(frame, "Save As...");
            JDialog again = window(JDialog.class, d -> hasButton(d, "Save"));
            JList files = onEdt(() -> find(again, JList.class, l -> true));
            // While all files are shown, the dialog's file list holds the .txt file.
            assertTrue(onEdt(() -> ((DefaultListModel) files.getModel()).contains(other)));
            // Setting filter 1 through the chooser must switch the combo box to PARTITION_MAPS_TXT
            // and drop the .txt file from the list.
            run(() -> chooser.setFileFilter(chooser.getChoosableFileFilters()[1]));
            assertEquals(msg("PARTITION_MAPS_TXT"), onEdt(() -> fileTypes(again, chooser).getSelectedItem()));
            assertFalse(onEdt(() -> ((DefaultListModel) files.getModel()).contains(other)));
            click(again, "Cancel");
            waitFor(() -> !again.isShowing());
        } finally {
            saved.delete();
            other.delete();
        }
    }

    private static JComboBox fileTypes(Window w, PartitionMapChooser chooser) {
        // The combo box is found by its model rather than by its text, since it shares
        // getFileTypesModel with the chooser.
        return find(w, JComboBox.class, c -> c.getModel() == chooser.getFileTypesModel());
    }

    private static boolean hasButton(Window w, String text) {
        return find(w, AbstractButton.class, b -> text.equals(b.getText())) != null;
    }

    @Test
    public void everyHelpButtonOpensItsTopic() throws Exception {
        start("wildfire");
        assertHelp(frame, "create_or_modify_a_partition_map_wf_htm");
        click(frame, "Details...");
        assertHelp(window(ApwPlatformGraph.class), "resources_htm");
        PanAddModifyPartition mod = modify(0);
        assertHelp(mod, "add_or_modify_hard_partition_htm");
        click(mod, "Soft Partitions...");
        answer("OK");
        PanSoftPartitions sp = window(PanSoftPartitions.class);
        assertHelp(sp, "add_or_modify_soft_partition_htm");
        // The current help id is reset to Intro first, so the next check passes only if the add
        // dialog's help button sets its topic again.
        run(() -> PMUHelpCB.hb.setCurrentID("Intro"));
        click(sp, "Add...");
        assertHelp(window(PanAddModSoftPartition.class), "add_or_modify_soft_partition_htm");
    }

    private static void assertHelp(Window w, String id) throws Exception {
        // The button is found by the catalog's help text. The wait lasts until the help is
        // displayed and shows topic id.
        click(w, msg("HELP_TXT"));
        waitFor(() -> PMUHelpCB.hb != null && PMUHelpCB.hb.isDisplayed()
                && id.equals(PMUHelpCB.hb.getCurrentID().id));
    }

    @Test
    public void iconifyHidesTheOthersAndCancelOrClosingAsksThenQuits() throws Exception {
        start("duo");
        click(frame, "Details...");
        ApwPlatformGraph g = window(ApwPlatformGraph.class);
        String title = onEdt(frame::getTitle);
        // Iconifying the frame hides the details graph and sets the title to ICONIFIED_TITLE_TXT
        // with the target. Deiconifying restores both.
        run(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED)));
        assertFalse(onEdt(g::isVisible));
        assertEquals(ApwClient.msgs.getMessage("ICONIFIED_TITLE_TXT",
                new String[] { client.getTarget() }, 0), onEdt(frame::getTitle));
        run(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_DEICONIFIED)));
        assertTrue(onEdt(g::isVisible));
        assertEquals(title, onEdt(frame::getTitle));

        click(frame, "Cancel");
        // Cancel asks CANCEL_MSG_TXT first, and No keeps the frame open.
        assertEquals(msg("CANCEL_MSG_TXT"), answer("No"));
        assertTrue(onEdt(frame::isDisplayable));
        // Closing the frame from its window asks the same question, and Yes disposes the frame
        // together with the graph.
        closeWindow(frame);
        assertEquals(msg("CANCEL_MSG_TXT"), answer("Yes"));
        waitFor(() -> !frame.isDisplayable() && !g.isDisplayable());
    }
}
