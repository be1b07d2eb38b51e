package com.hp.asd.apw.client;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shared by the window tests: starts the client as main does (without main's exit listener),
 * finds showing windows and components, clicks buttons and answers option panes, all on the
 * event thread, waiting for conditions with a timeout.
 */
public class GuiSupport {

    static final long TIMEOUT = 15000;

    /** Starts the client in file mode on a copy of stubs/platforms/NAME.pmf in a new folder. */
    static ApwClient startFile(String name) throws Exception {
        Path dir = Files.createTempDirectory("apw");
        Path map = Files.copy(Paths.get("stubs/platforms", name + ".pmf"), dir.resolve(name + ".pmf"));
        map.toFile().deleteOnExit();
        dir.toFile().deleteOnExit();
        return startFile(map.toFile());
    }

    static ApwClient startFile(File file) throws Exception {
        ApwClient.msgs = new PMUResourceBundle("com.hp.asd.apw.client.PMUMessageCatalog",
                Locale.getDefault());
        ApwClient client = onEdt(() -> new ApwClient(file));
        waitFor(() -> client.getWizardFrame().isShowing());
        return client;
    }

    /** Runs the call on the event thread and returns its result. */
    static <T> T onEdt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    static void run(Runnable r) throws Exception {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    /** Waits until the condition, checked on the event thread, holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The first component of the type in root (itself included) that passes the test, or null. */
    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T found = find(c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a showing window of the type that passes the test. */
    static <T extends Window> T window(Class<T> type, Predicate<T> test) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    static <T extends Window> T window(Class<T> type) throws Exception {
        return window(type, w -> true);
    }

    /** Clicks the showing button with this text in root later, so a modal dialog it opens cannot block. */
    static void click(Container root, String text) throws Exception {
        AbstractButton b = onEdt(() -> find(root, AbstractButton.class,
                x -> text.equals(x.getText()) && x.isShowing()));
        if (b == null) {
            fail("no button " + text);
        }
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for an option pane, clicks its button with this text and returns the message. */
    static String answer(String button) throws Exception {
        JDialog d = window(JDialog.class, w -> find(w, JOptionPane.class, p -> true) != null);
        String message = onEdt(() -> String.valueOf(find(d, JOptionPane.class, p -> true).getMessage()));
        click(d, button);
        waitFor(() -> !d.isShowing());
        return message;
    }

    /** Selects the row of the table whose first cell is this text. */
    static void selectRow(JTable table, String first) throws Exception {
        run(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if (first.equals(String.valueOf(table.getValueAt(row, 0)))) {
                    table.setRowSelectionInterval(row, row);
                    return;
                }
            }
            fail("no row " + first);
        });
    }

    /** The catalog's text for key. */
    static String msg(String key) {
        return ApwClient.msgs.getString(key);
    }

    /** The cells of a row after the first, joined by '|'. */
    static String row(JTable t, int r) throws Exception {
        return onEdt(() -> {
            StringBuilder s = new StringBuilder();
            for (int c = 1; c < t.getColumnCount(); c++) {
                s.append(c > 1 ? "|" : "").append(t.getValueAt(r, c));
            }
            return s.toString();
        });
    }
}
