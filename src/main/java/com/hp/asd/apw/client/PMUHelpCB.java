/*
 * Opens a JavaHelp help set in a broker window at a topic ID taken from an action command or
 * passed in directly. init starts one low-priority thread that locates the help set and builds the
 * broker. Every action handler joins that thread first, so init must be called before any action
 * is handled. If loading fails, the broker stays null and help requests do nothing. All help state
 * is static and shared by every instance, and each constructor overwrites the shared URL base with
 * its client's code base.
 */
package com.hp.asd.apw.client;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JLabel;

/*
 *  Generic Help CallBack
 */

public class PMUHelpCB implements ActionListener {
    private static JLabel labels = new JLabel();

    static HelpSet          helpSet;
    static HelpBroker       hb;
    static CSH              csh;
    static CSH.DisplayHelpFromSource actionListener;
    /**
     * Started once by init; callers join it so that helpSet and hb are complete before use.
     */
    static Thread           helpInit; // Synchronize with help init thread
    /**
     * Code base of the most recently constructed callback; HelpInit reads it when it runs to
     * choose where the help set is found.
     */
    static URL              urlbase = null;
    String                  title;
    String                  id;

    public static void init() {
        // This guard makes repeated init calls start the loader only once.
        if (helpInit == null) {
            helpInit = new HelpInit();
            helpInit.setPriority(Thread.MIN_PRIORITY);
            helpInit.start();
        }
    }

    public PMUHelpCB(ApwClient c, String title, String id) {
        urlbase = c.codebase;
        this.title = title;
        this.id = id;
    }

    private void center(Window window) {
        Dimension hbs = hb.getSize();
        if(window != null) {
            Point location = window.getLocation();
            Dimension screen = window.getSize();
            location.translate((screen.width - hbs.width)/2,
                               (screen.height - hbs.height)/2 );

            hb.setLocation( location );
        } else { // Center on the current screen
            Dimension screen =
                Toolkit.getDefaultToolkit().getScreenSize();
            Point location =
                new Point( (screen.width - hbs.width)/2,
                                     (screen.height - hbs.height)/2);
            hb.setLocation( location );
        }
    }

    /**
     * Only hides the broker window; the broker is kept for later requests.
     */
    public void stop() {
        if(hb != null) {
            hb.setDisplayed(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // After the loader has finished once, join returns at once, so later clicks do not
            // wait.
            helpInit.join();
            if (hb != null) {
                hb.setDisplayed(true);
                // The action command is the topic ID; the window is already shown when an unknown
                // ID raises BadIDException, which is logged below.
                hb.setCurrentID(e.getActionCommand());
            }
        } catch (InterruptedException ie) {
            ; // should never happen
        } catch (BadIDException bid) {
            System.err.println("BadIDException: " + e.getActionCommand());
        }
    }

    /**
     * Same flow as the single-argument handler, but the topic ID comes from the argument and the
     * event is not read.
     */
    public void actionPerformed(ActionEvent e, String id) {
        try {
            helpInit.join();
            if (hb != null) {
                hb.setDisplayed(true);
                hb.setCurrentID(id);
            }
        } catch (InterruptedException ie) {
            ; // should never happen
        } catch (BadIDException bid) {
            System.err.println("BadIDException: " + id);
        }
    }

    /**
     * Broker that runs pmuinit before showing itself, so the titled frame is created and passed to
     * Decorator first; the null check makes pmuinit run its body only once.
     */
    private static class PMUHelpBroker extends DefaultHelpBroker {
        private JFrame frame;

        public PMUHelpBroker() {
            super();
            pmuinit();
        }
        public PMUHelpBroker(HelpSet hs) {
            super(hs);

                        pmuinit();
        }

        public JFrame getFrame() {
            return this.frame;
        }

        public void pmuinit() {
            if (frame == null) {
                // Create the help window lazily

                frame = new JFrame();
                frame.setTitle("APW: AlphaServer Partition Wizard Help");

                Decorator.decorate(frame);
            }
        }

        public void setDisplayed(boolean visible) {
            if( visible ) {
                pmuinit();
            }
            super.setDisplayed(visible);
        }

    }

    /**
     * The help set is looked up relative to urlbase when it is set, otherwise at the fixed file
     * path if that file exists, otherwise as "help/ApwHelp.hs" on the class path. Any exception
     * ends the thread with hb left null.
     */
    private static class HelpInit extends Thread {
        public void run() {
            URL url = null;
            try {
                String suff = "/usr/opt/ams/tomcat/webapps/spm/apw_help/ApwHelp.hs";
                if( urlbase != null ) {
                    // Because the spec starts with "/", it replaces the path of urlbase while
                    // keeping its protocol, host and port.
                    url = new URL(urlbase,
                                  "/spm/apw_help/ApwHelp.hs");
                } else if( (new File(suff)).exists() == true ) {
                    url = new URL( "file",
                                   null,
                                   suff);
                } else {
                    // Use the class loader of this particular class:
                    url = HelpSet.findHelpSet(PMUHelpCB.class.getClassLoader(),
                                              "help/ApwHelp.hs" );
                }
                helpSet = new HelpSet(null, url);

            } catch (Exception e) {
                return;
            }

            // Assigned last, so a non-null hb means the help set loaded.
            hb = new PMUHelpBroker( helpSet );
        }
    }
}
