package com.hp.asd.apw.client;

import com.hp.asd.apw.client.filechooser.CapmFileChooser;
import com.hp.asd.apw.log.LogEntry;
import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.model.ServerEvent;
import com.hp.asd.apw.model.ServerEventCodes;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

/**
 *
 * The ApwWizardFrame holds the screens that make up the AlphaServer Partition Wizard.
 *
 */
public class ApwWizardFrame extends JFrame
    implements ActionListener, WizardConstants,
        ServerEventCodes {

    // The task that the user has selected on the Task Selection window
    int wizardTask = TASK_NINIT;

    // The file currently being edited if not new.
    File currentFile = null;

    // The JPanel that contains several panels in a card layout
    JPanel viewPanel = null;

    // Panel at the bottom of the frame to hold pointer-over message and buttons
    JPanel jPanel2 = null;

    JPanel jPanel3 = null;
    // Panel in jPanel2 to hold buttons
    JPanel panButtons = null;

    // Contains one line of text at the top of the frame
    JPanel systemInfo;
    PMUTextPane windowLabel;

    // Whether the frame is in busy mode (hourglass)
    private boolean busy = false;

    // The buttons in the bottom panel
    JButton butNext = null;
    JButton butCancel = null;
    JButton butHelp = null;
    JButton butBack = null;
    JButton butFinish = null;
    JButton butSaveAs = null;
    JButton butValidate = null;
    JButton butExit = null;

    JLabel lEmpty = null;

    TitledBorder titledBorderNext;
    TitledBorder titledBorderCancel;
    TitledBorder titledBorderHelp;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    Border border1;

    GridLayout gridLayout1 = new GridLayout(0, 1);
    // A grid layout with 1 row and 1 column
    GridLayout gridLayout3 = new GridLayout(1, 1);
    // A CardLayout
    CardLayout cardLayout1 = new CardLayout();
    // A FlowLayout
    FlowLayout flowLayout1 = new FlowLayout();

    PanPlatformInfo pip_view = null;    // Initial View of current partition map
    PanTaskSelection pts_view = null;   // View to select operation
    PanSearchCriteria psc_view = null;  // View to specify search properties
    PanSearchResults psr_view = null; // View to list search results
    PanCreatePartitionMap pcpm_view = null; // View to create/modify partition map
    PanConfirmMap pcm_view = null;      // View of summary of what will be done

    ApwPlatformGraph m_graph;           // Dialog to show graphics

    ApwClient apwClient;

    PointerMessageArea pointerMessageArea;

    PMUResourceBundle msgs = null;

    // The currentCard index indicates which card is up.
    int currentCard = 0;
    // Used as index values into CARDARRAY second dimension
    private static final int CARD_NAME = 0;
    private static final int CARD_COMP = 1;

    // This array correlates the card name with the component
    Object[][] cardArray = {
        {"CURRENT_MAP_VIEW_TXT", null},
        {"TASK_SELECTION_VIEW_TXT", null},
        {"SEARCH_VIEW_TXT", null},
        {"EDIT_MAP_VIEW_TXT", null},
        {"CONFIRM_MAP_VIEW_TXT", null},
    };

    boolean systemSelected = false;

    // whether the window in its current state can be closed
    boolean allowClose = true;

    // Help callback; null when help is unavailable
    protected PMUHelpCB helpCB;

    /**
     *   Constructor.
     *   @param apwClient ApwClient
     *   @param isFileMode - whether the window is to open in file mode only, without
     *      enabling Discover.
     */
    public ApwWizardFrame(ApwClient apwClient, boolean isFileMode) {
        super("AlphaServer Partition Wizard");
        this.apwClient = apwClient;
        Decorator.decorate(this);
        Decorator.center(this, null);
        apwClient.submitLogEntry(
            new LogEntry(5,
                2100,
                this, "Wizard created."));

        if (! isFileMode)
        {
            // This runs before initComponents, while the frame is still invisible, so
            // startDiscover skips setBusy, which would otherwise touch panels and buttons that do
            // not exist yet. In this mode the frame is first shown from discoverComplete.
            startDiscover();
            Thread.yield();
        }

        try {
            helpCB = new PMUHelpCB(apwClient, "APWHelp", "Intro");
            helpCB.init();
        } catch (Exception x) {
            // A help failure does not stop construction. The Help button then shows a
            // not-available message.
            helpCB = null;
        }

        try {
            this.initComponents();
        } catch (Exception e) {
            LogEntry entry = new LogEntry(6,
                    100,
                    this);
            e.printStackTrace(new PrintWriter(entry.getWriter()));
            apwClient.submitLogEntry(entry);
        }

        // Without this, closing would hide the frame by default. With it, the listener below
        // decides, and can keep the frame open while allowClose is false or the user answers No.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                if (allowClose) {
                    // Don't ask the user to confirm cancelling on the
                    // Confirm Map view. Do ask anywhere else.
                    String stepName = (String) cardArray[currentCard][CARD_NAME];
                    if (!stepName.equals("CONFIRM_MAP_VIEW_TXT")) {
                        int option = JOptionPane.showConfirmDialog(
                                ApwWizardFrame.this,
                                msgs.getString("CANCEL_MSG_TXT"),
                                msgs.getString("CAPM_INITIAL_TXT") +
                                        msgs.getString("CANCEL_TXT"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE);

                        // JOptionPane returns 1 for No. Only an explicit No keeps the frame open.
                        // Closing the dialog itself returns -1 and goes on to exit.
                        if (option == JOptionPane.NO_OPTION) {
                            return;
                        }
                    }

                    setVisible(false);
                    apwClient.exitApplication();
                }
                // if ! allowclose, do nothing; the window stays open.
            }
        });

        // Centred again because initComponents has set the frame size since the first call.
        Decorator.center(this, null);

        // fileMode shows the frame itself, since no discovery runs to show it.
        if (isFileMode)
            fileMode();

    }

    /**
     *  Initializes the components.
     */
    public void initComponents() throws Exception {
        // This method is called from the constructor to
        // initialize the form.
        createResourceBundle();

        viewPanel = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        panButtons = new JPanel();
        butNext = new JButton();
        butCancel = new JButton();
        butHelp = new JButton();
        butBack = new JButton();
        butFinish = new JButton();
        butSaveAs = new JButton();
        butValidate = new JButton();
        butExit = new JButton();
        lEmpty = new JLabel("        ");

        // The top panel
        systemInfo = new JPanel();
        windowLabel = new PMUTextPane();

        border1 = BorderFactory.createEmptyBorder(0, 10, 0, 0);

        butBack.setText(msgs.getString("BACK_TXT"));
        butBack.setToolTipText(msgs.getString("TOOLTIP_BACK_TXT"));
        butNext.setText(msgs.getString("NEXT_TXT"));
        butNext.setToolTipText(msgs.getString("TOOLTIP_NEXT_TXT"));
        butCancel.setText(msgs.getString("QUIT_TXT"));
        butCancel.setToolTipText(msgs.getString("TOOLTIP_QUIT_TXT"));
        butHelp.setText(msgs.getString("HELP_TXT"));
        butHelp.setToolTipText(msgs.getString("TOOLTIP_HELP_TXT"));
        butFinish.setText(msgs.getString("FINISH_TXT"));
        butFinish.setToolTipText(msgs.getString("TOOLTIP_FINISH_TXT"));
        butSaveAs.setText(msgs.getString("SAVE_AS_TXT"));
        butSaveAs.setToolTipText(msgs.getString("TOOLTIP_SAVEAS_TXT"));
        butValidate.setText(msgs.getString("VALIDATE_TXT"));
        butValidate.setToolTipText(msgs.getString("TOOLTIP_VALIDATE_TXT"));
        butExit.setText(msgs.getString("EXIT_TXT"));
        butExit.setToolTipText(msgs.getString("TOOLTIP_EXIT_TXT"));

        butNext.addActionListener(this);
        butBack.addActionListener(this);
        butCancel.addActionListener(this);
        butExit.addActionListener(this);
        butHelp.addActionListener(this);
        butFinish.addActionListener(this);
        butSaveAs.addActionListener(this);
        butValidate.addActionListener(this);

        getContentPane().setLayout(new BorderLayout());

        // These buttons are made visible or invisible in disableEnableButtons()
        // but are also set invisible here so they don't show before the
        // first card is displayed.

        butBack.setVisible(false);
        butFinish.setVisible(false);
        butSaveAs.setVisible(false);
        butValidate.setVisible(false);
        butExit.setVisible(false);

        // Holds buttons
        panButtons.setLayout(new FlowLayout());
        panButtons.add(butBack);
        panButtons.add(butNext);
        panButtons.add(butFinish);
        panButtons.add(butCancel);
        panButtons.add(butExit);
        panButtons.add(butSaveAs);
        panButtons.add(butValidate);
        panButtons.add(butHelp);

        pointerMessageArea = new PointerMessageArea(msgs.getString(
                "TOOLTIP_TXT"));

        // Holds pointer-over message, and panel with buttons
        jPanel2.setLayout(new GridLayout(0, 1));
        jPanel2.add(pointerMessageArea);
        jPanel2.add(panButtons);

        // Contains system name
        systemInfo.setBorder(new EtchedBorder());
        systemInfo.add(windowLabel);

        getContentPane().add(systemInfo, BorderLayout.NORTH);
        getContentPane().add(viewPanel, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        setSize(msgs.getDimension("MAINFRAME_INITIAL_SIZE"));
        Dimension minDim = msgs.getDimension("MAINFRAME_MINIMUM_SIZE");
        addComponentListener(new Sizer(minDim));

        pointerMessageArea.registerComponent(butNext);
        pointerMessageArea.registerComponent(butBack);
        pointerMessageArea.registerComponent(butCancel);
        pointerMessageArea.registerComponent(butExit);
        pointerMessageArea.registerComponent(butHelp);
        pointerMessageArea.registerComponent(butFinish);
        pointerMessageArea.registerComponent(butSaveAs);
        pointerMessageArea.registerComponent(butValidate);

        // Show the system in the top line, with an unknown model
        // number if none is known yet
        String modelno = apwClient.getModelno();
        // Before discovery finishes, no model number may be known. discoverComplete sets the line
        // again.
        if (modelno == null)
            modelno = msgs.getString("UNKNOWN_TXT");

        setInfoPanelMode(true, apwClient.getHost(),
                apwClient.getTarget(), modelno);

        // The JPanel that contains several panels in a card layout
        viewPanel.setLayout(new CardLayout());
        pip_view = new PanPlatformInfo(this);
        addCard(pip_view, "CURRENT_MAP_VIEW_TXT");
        showCard("CURRENT_MAP_VIEW_TXT");
    }

    public PointerMessageArea getPointerMessageArea() {
        return pointerMessageArea;
    }

    /**
     *  Returns whether the specified card exists (has been created).
     */
    public boolean cardExists(String card) {
        int index = getCardNumber(card);
        if (index != -1)
            return (cardArray[index][CARD_COMP] != null);
        return false;
    }

    /**
     * Adds a card to the panel
     */
    public void addCard(WizardPanel panel, String card) {
        int index = getCardNumber(card);
        if (index != -1) {
            // The name is also the CardLayout key that showCard later passes to show(). Names not
            // in cardArray are ignored and never added to the layout.
            cardArray[index][CARD_COMP] = panel;
            viewPanel.add(panel, card);
        }
    }

    /**
     * Get the number of the card given its name.
     */
    public int getCardNumber(String card) {
        // card must not be null. Names not listed in cardArray give -1.
        for (int i=0; i < cardArray.length; i++) {
            if (card.equals(cardArray[i][CARD_NAME])) {
                return i;
            }
        }

        return -1;
    }

    public WizardPanel getCurrentPanel() {
        try {
            // Returns null when currentCard is outside cardArray or the card's panel has not been
            // created yet. The catch turns the index error into null.
            return (WizardPanel) cardArray[currentCard][CARD_COMP];
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     *  Show card given its name.
     */
    public synchronized void showCard(String card) {
        ((CardLayout) viewPanel.getLayout()).show(viewPanel, card);
        setTitle(msgs.getString("CAPM_INITIAL_TXT") + msgs.getString(card));
        // Derived from the name so it stays in step with cardArray. A name not in cardArray gives
        // -1.
        currentCard = getCardNumber(card);
        disableEnableButtons(card);
    }

    /**
     * Set the enabled state of the button to the value of setOn
     * The method then shows the button if setOn is on and hides it
     * if setOn is false.
     */
    public void setButtonState(JButton button, boolean setOn) {
        // setBusy(false) re-enables only visible buttons, so visibility records which buttons the
        // current view wants. Showing enables first and hiding hides first, so this method never
        // leaves a button visible but disabled.
        if (setOn) {
            button.setEnabled(setOn);
            button.setVisible(setOn);
        }
        else {
            button.setVisible(setOn);
            button.setEnabled(setOn);
        }
    }

    /**
     * Maps a help ID ending in _htm_MVWF to the platform specific
     * help ID (_wf or _mv followed by _htm). Other IDs are returned
     * unchanged.
     */
    public String platformHelpID(String command)
    {
        String platID = command;

        // If this is not an htm help file then it is not
        // handled by this code.
        if (command.indexOf("_htm_MVWF") < 0)
            return command;

        boolean isWF = false;

        // Use partition map to see if this is WF
        PPartitionMap map =
            getController().getPartitionMap();

        if (map != null)
            isWF = map.getPhysicalModel().isWildfire();

        // Pull out the _htm suffix
        int hpos = command.indexOf("_htm");
        // When "_htm" starts the ID (hpos 0), the whole command is kept as the prefix.
        if (hpos > 0) {
            platID = command.substring(0, hpos);
        }

        // For example, "current_partition_map_htm_MVWF" becomes "current_partition_map_wf_htm" on
        // a Wildfire map and "current_partition_map_mv_htm" otherwise, including when no map is
        // loaded.
        return (platID + (isWF ? "_wf" : "_mv") + "_htm");
    }

    /**
     * Builds a window title from the given message key.
     */
    public String makeTitle(String msgKey)
    {
        StringBuffer sb =
                new StringBuffer();

        sb.append(msgs.getString("CAPM_INITIAL_TXT"));
        sb.append(msgs.getString(msgKey));
        return sb.toString();
    }

    /**
     * Shows, hides, enables and disables the buttons as appropriate
     * for the view about to be displayed.
     */
    public void disableEnableButtons(String currentView) {
        // View names are matched ignoring case. A name not handled here leaves every button and
        // the help ID as they were.
        if (currentView.equalsIgnoreCase("CURRENT_MAP_VIEW_TXT")) {
            setButtonState(butNext, true);
            setButtonState(butCancel, true);
            setButtonState(butExit, false);
            setButtonState(butHelp, true);
            // Back
            setButtonState(butBack, false);
            // Finish
            setButtonState(butFinish, false);
            // Save As
            setButtonState(butSaveAs, false);
            // Validate
            setButtonState(butValidate, false);
            setTitle(makeTitle("CURRENT_MAP_VIEW_TXT"));
            butHelp.setActionCommand("current_partition_map_htm_MVWF");
            butNext.requestFocus();
        }
        else if (currentView.equalsIgnoreCase("TASK_SELECTION_VIEW_TXT")) {
            setButtonState(butNext, true);
            setButtonState(butCancel, true);
            setButtonState(butExit, false);
            setButtonState(butHelp, true);
            setButtonState(butBack, true);
            // Finish
            setButtonState(butFinish, false);
            // Save As
            setButtonState(butSaveAs, false);
            // Validate
            setButtonState(butValidate, false);
            setTitle(makeTitle("TASK_SELECTION_VIEW_TXT"));
            butHelp.setActionCommand("work_with_partition_maps_htm_MVWF");
            butNext.requestFocus();
        }
        else if (currentView.equalsIgnoreCase("SEARCH_VIEW_TXT")) {
            setButtonState(butNext, true);
            setButtonState(butCancel, true);
            setButtonState(butExit, false);
            setButtonState(butHelp, true);
            setButtonState(butBack, true);
            // Finish
            setButtonState(butFinish, false);
            // Save As
            setButtonState(butSaveAs, false);
            // Validate
            setButtonState(butValidate, false);
            setTitle(makeTitle("SEARCH_VIEW_TXT"));
            butHelp.setActionCommand(
                "partition_map_creation_criteria_htm_MVWF");
            butNext.requestFocus();
        }
        else if (currentView.equalsIgnoreCase("RESULTS_VIEW_TXT")) {
            setButtonState(butNext, true);
            setButtonState(butCancel, true);
            setButtonState(butExit, false);
            setButtonState(butHelp, true);
            setButtonState(butBack, true);
            // Finish
            setButtonState(butFinish, false);
            // Save As
            setButtonState(butSaveAs, false);
            // Validate
            setButtonState(butValidate, false);
            setTitle(makeTitle("SEARCH_VIEW_TXT"));
            // This ID lacks "_htm_MVWF", so platformHelpID passes it to the help callback
            // unchanged.
            butHelp.setActionCommand("SEARCH_VIEW_TXT");
            butNext.requestFocus();
        }
        else if (currentView.equalsIgnoreCase("EDIT_MAP_VIEW_TXT")) {
            setButtonState(butNext, false);
            setButtonState(butCancel, true);
            setButtonState(butExit, false);
            setButtonState(butHelp, true);
            // Save As
            setButtonState(butSaveAs, true);
            // in File mode (task 3), these buttons are hidden.
            setButtonState(butBack, (wizardTask != TASK_ONLY_FILE));
            setButtonState(butFinish, (wizardTask != TASK_ONLY_FILE));
            setButtonState(butValidate, (wizardTask != TASK_ONLY_FILE));
            setTitle(makeTitle("EDIT_MAP_VIEW_TXT"));
            butHelp.setActionCommand(
                "create_or_modify_a_partition_map_htm_MVWF");
            butFinish.requestFocus();
        }
        else if (currentView.equalsIgnoreCase("CONFIRM_MAP_VIEW_TXT")) {
            setButtonState(butNext, false);
            // Cancel is replaced by Exit on this view.
            setButtonState(butCancel, false);
            setButtonState(butExit, true);
            setButtonState(butHelp, true);
            setButtonState(butBack, true);
            // Finish
            setButtonState(butFinish, false);
            // Save As
            setButtonState(butSaveAs, false);
            // Validate
            setButtonState(butValidate, false);
            setTitle(makeTitle("CONFIRM_MAP_VIEW_TXT"));
            butHelp.setActionCommand("committed_partition_map_htm_MVWF");
            butFinish.requestFocus();
        }
    }

    /**
     *  Called on the selection of a button.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == butNext) {
            executeNext();
        }
        // The Back button command.
        else if (e.getSource() == butBack) {
            // Back depends on the row order of cardArray: current map 0, task selection 1, search
            // 2, edit 3, confirm 4. It normally steps one row down. From the edit view it steps
            // two rows (3 to 1, task selection), except when wizardTask is 2, where one step lands
            // on the search view. Reordering the rows changes where Back goes. nextCardName holds
            // the name of the card being left, not the target.
            int nextIndex = (currentCard - 1);
            String nextCardName = (String) cardArray[currentCard][CARD_NAME];
            // Back up one card, or two from the edit view unless
            // the map came from a search.
            if (nextCardName.equals("TASK_SELECTION_VIEW_TXT")) {
                // Back to initial state.
                wizardTask = TASK_NINIT;
                // The current map view is shown next, so it is refreshed first.
                pip_view.refresh();
            }
            // Leaving the edit view discards the changes
            else if (nextCardName.equals("EDIT_MAP_VIEW_TXT")) {
                // If the map is changed and not saved, prompt before canceling work

                if (apwClient.getController().isDirty()) {
                    // Only a dirty map prompts. Answering No (1) keeps the edit view and the map
                    // as they are.
                    int option = JOptionPane.showConfirmDialog(this,
                        msgs.getMessage("LOSE_CHANGES_TXT", null,
                            60),
                        msgs.getString("CAPM_CONFIRM_TXT"),
                        JOptionPane.YES_NO_OPTION);

                    if (option == JOptionPane.NO_OPTION) {
                        return;
                    }
                }

                // Runs for any answer but No, before the view changes, discarding the edits.
                apwClient.getController().cancel();

                switch (wizardTask) {
                case TASK_CREATE_NEW:
                    break;
                default:
                    // Go back to the task selection view.
                    nextIndex = (currentCard - 2);
                    pts_view.refresh();
                    break;
                }

                // Reset for every task so the next pass through task selection starts fresh.
                // currentFile goes with the discarded map.
                wizardTask = TASK_NINIT;
                currentFile = null;
            }

            // Keeps the step from going below row 0.
            if (nextIndex >= 0) {
                showCard( (String) cardArray[nextIndex][CARD_NAME]);
            }
        }
        // Cancel button command.
        else if (e.getSource() == butCancel) {
            int option = JOptionPane.showConfirmDialog(
                    this,
                    msgs.getString("CANCEL_MSG_TXT"),
                    makeTitle("CANCEL_TXT"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            // Only Yes (0) exits. No, or closing the dialog, keeps the wizard open.
            if (option == JOptionPane.YES_OPTION) {
                apwClient.exitApplication();
            }
        }
        // Exit button command.
        else if (e.getSource() == butExit) {
            apwClient.exitApplication();
        }
        // Finish button command: validate, then commit
        else if (e.getSource() == butFinish) {
            setBusy(true);
            int option = JOptionPane.showConfirmDialog(
                    this,
                    msgs.getString("CONFIRM_COMMIT_TXT"),
                    msgs.getString("CAPM_CONFIRM_TXT"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            // Only No (1) stops here. Closing the dialog returns -1 and goes on to validate. Busy
            // stays set, and validateMap clears it on every path that does not commit.
            if (option == JOptionPane.NO_OPTION) {
                setBusy(false);
                return;
            }
            validateMap(true);
        }
        else if (e.getSource() == butSaveAs) {
            setBusy(true);
            // savePartitionMap returns early on several paths, and busy is cleared here either
            // way.
            savePartitionMap();
            setBusy(false);
        } // End doing Save As.
        else if (e.getSource() == butValidate) {
            validateMap(false);
        } // End doing validate.
        else if (e.getSource() == butHelp) {
            // helpCB is null when PMUHelpCB failed to start in the constructor.
            if (helpCB == null) {
                JOptionPane.showMessageDialog(this,
                        msgs.getString(
                                "HELP_FILES_NOT_AVAILABLE_TXT"),
                        makeTitle("HELP_TXT"),
                        JOptionPane.PLAIN_MESSAGE);
            }
            else {
                // Special patching for help IDs
                String helpID = platformHelpID(e.getActionCommand());
                helpCB.actionPerformed(e, helpID);
            }
        }
    }

    // Put up a save dialog, set the select file to the specified
    // partition map name, and execute it.
    public void savePartitionMap()
    {
        CapmFileChooser chooser = apwClient.getFileChooser();

        FileSystemView fsv = chooser.getFileSystemView();
        File currDir = chooser.getCurrentDirectory();

        String pmapName = pcpm_view.tfPartitionMap.getText();
        // An empty name leaves the chooser's previous selection in place. Otherwise "map1" becomes
        // "map1" plus EXTENSION, unless the name already ends with it.
        if (pmapName != null && ! pmapName.equals("")) {
            if (! pmapName.endsWith(PartitionMapChooser.EXTENSION))
                pmapName += PartitionMapChooser.EXTENSION;

            // Create the file object. If the filename is invalid,
            // this will be set to null.
            File fobj = fsv.createFileObject(currDir, pmapName);

            if (fobj != null)
                chooser.setSelectedFile(fobj);
        }

        // Cancelling or closing the chooser returns without saving and leaves the dirty flag as it
        // was.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;

        File sfile = chooser.getSelectedFile();

        // Verify overwriting the file, if it exists
        if (sfile.exists())
        {
            int option = JOptionPane.showConfirmDialog(this,
                msgs.getString("REPLACE_FILE_TXT"),
                msgs.getString("CAPM_CONFIRM_TXT"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            // Any answer but Yes, including closing the dialog, keeps the existing file.
            if (option != JOptionPane.YES_OPTION)
                return;
        }

        int errno = 0;
        PPartitionMap map =
            apwClient.getController().getPartitionMap();

        // Save the file remotely or locally
        try {
            // getFilesRemote decides whether the server or this client writes the file. sfile is
            // the chooser's selection in both cases.
            if (apwClient.getFilesRemote()) {
                apwClient.getService().save(map, sfile);
            }
            else {
                ModelXmlUtils.save(map, sfile);
            }
        }
        catch(RemoteException rx)
        {
            errno = apwClient.getErrno(rx);
            LogEntry entry = new LogEntry(6,
                    200, this);
            rx.printStackTrace(new PrintWriter(entry.getWriter()));
            apwClient.submitLogEntry(entry);
            rx.printStackTrace();
        }
        catch(FileNotFoundException fx) {
            // Reported with the path, then returns at once, so currentFile and the dirty flag keep
            // their old values and the generic failure dialog is not shown.
            JOptionPane.showMessageDialog(this,
                msgs.getMessage("ERROR_5_TXT", new Object[] { sfile.getPath() },
                    0),
                msgs.getString("CAPM_ERROR_TXT"),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch(Exception x)
        {
            x.printStackTrace();
            // Any other failure counts as error 1, so the failure message below is shown.
            errno = 1;
        }

        if (errno == 0) {
            // Dirty is cleared only after a save with errno 0, which stops the Back prompt and the
            // save before a commit from asking again.
            currentFile = sfile;
            pcpm_view.refreshFile();
            apwClient.getController().setDirty(false);

            JOptionPane.showMessageDialog(this,
                        msgs.getString("SAVE_SUCCESS_TXT"),
                        msgs.getString("CAPM_INFO_TXT"),
                        JOptionPane.PLAIN_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this,
                msgs.getString("SAVE_ERROR_TXT"),
                msgs.getString("CAPM_INFO_TXT"),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    // Validates the current partition map on the server. When doCommit is
    // set, the map is committed after the user confirms the results.

    public void validateMap(boolean doCommit)
    {
        // Every path in doSwing either clears busy or hands over to startCommit, which keeps it
        // set.
        setBusy(true);

        // Capture in local variable for anonymous access.
        final PPartitionMap map =
            apwClient.getController().getPartitionMap();

        apwClient.scheduleTask(
            new ClientServerTask() {
                // These are fields of the task so doSwing can read what doServer stored. A
                // RemoteException leaves result null and errno set, and errno is checked first.
                int errno = 0;
                List result;

                public void doServer() {
                    try {
                        result = apwClient.getService().validate(map, doCommit);
                    }
                    catch(RemoteException x)
                    {
                        errno = apwClient.getErrno(x);
                    }
                }

                public void doSwing() {
                    if (errno != 0) {
                        JOptionPane.showMessageDialog(ApwWizardFrame.this,
                            ApwClient.getErrorMessage(errno, null, 60),
                            msgs.getString("CAPM_ERROR_TXT"),
                            JOptionPane.ERROR_MESSAGE);
                        setBusy(false);
                    }
                    else {
                        if (result != null) {
                            // Construct a result dialog
                            MultiLineResultsPane srv =
                                new MultiLineResultsPane();
                            srv.setMaximumSize(new Dimension(600, 600));
                            Iterator resultIter = result.iterator();

                            boolean doAbort = false;

                            while (resultIter.hasNext()) {
                                ServerEvent evt =
                                    (ServerEvent) resultIter.next();
                                int code = evt.getCode();
                                Object[] args = evt.getArgs();

                                // The key is built from the code. For example, code 31 on a
                                // Wildfire model gives "VALIDATE_MSG_31WF_TXT", and otherwise
                                // "VALIDATE_MSG_31_TXT". The WF form has no underscore before WF.
                                String msg =
                                    ((apwClient.getModel().isWildfire()
                                        && (code == 31 || code == 34))
                                    ?
                                    // If doing wf and code is 31 or 34, use alternate name
                                    msgs.getMessage("VALIDATE_MSG_" + code + "WF_TXT",
                                        args, 0)
                                    :
                                    msgs.getMessage("VALIDATE_MSG_" + code + "_TXT",
                                                args, 0));

                                // Every event is listed, including those after a code 36, so the
                                // dialog shows all messages.
                                srv.add(msg);

                                // Code 36 prevents the commit
                                if (code == 36)
                                    doAbort = true;
                            }

                            // Caption depends on whether committing and whether aborting
                            if (doCommit && doAbort)
                                srv.setCaption(msgs.getString(
                                        "VALIDATE_ABORT_TXT"));
                            else if (doCommit)
                                srv.setCaption(msgs.getString(
                                        "VALIDATE_CONFIRM_TXT"));
                            else
                                srv.setCaption(msgs.getString(
                                        "VALIDATE_ERROR_TXT"));

                            // If there is no abort and we are commiting then
                            //    ask the user whether to commit.
                            // Otherwise there is no commit option
                            if (doCommit && ! doAbort) {
                                if (srv.showDialog(
                                        ApwWizardFrame.this,
                                        msgs.getString("VALIDATE_TITLE_TXT"),
                                        JOptionPane.QUESTION_MESSAGE,
                                        JOptionPane.YES_NO_OPTION) ==
                                    JOptionPane.YES_OPTION) {
                                    // savePartitionMap opens the save dialog here, so the user is
                                    // asked for a file before the commit starts.
                                    if (apwClient.getController().isDirty()) {
                                        // save before committing
                                        savePartitionMap();
                                    }

                                    startCommit();
                                }
                                else {
                                    setBusy(false);
                                }
                            }
                            else {
                                srv.showDialog(ApwWizardFrame.this,
                                        msgs.getString("VALIDATE_TITLE_TXT"),
                                        JOptionPane.WARNING_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION);
                                setBusy(false);
                            }
                        }
                        // Empty result list.
                        else {
                            // Only a null result reaches this branch. An empty list takes the
                            // dialog path above and shows no lines.
                            if (doCommit) {
                                if (apwClient.getController().isDirty()) {
                                    // Save the file BEFORE committing
                                    savePartitionMap();
                                }

                                startCommit();
                            }
                            else {
                                JOptionPane.showMessageDialog(ApwWizardFrame.this,
                                    msgs.getString("PARTITION_MAP_VALID_TXT"),
                                    msgs.getString("CAPM_INFO_TXT"),
                                    JOptionPane.INFORMATION_MESSAGE);
                                setBusy(false);
                            }
                        }
                    }
                }
            }
        );
    }

    /**
     * Sets whether the window is in a critical region and must not be closed.
     */
    public void setCriticalRegion(boolean critregn) {
        // allowClose is the only check windowClosing makes before acting.
        allowClose = !critregn;
    }

    /**
     * Sets whether the frame is in busy mode.
     */
    public synchronized void setBusy(boolean b) {
        // Do nothing if the new state is no change
        if (b == busy)
            return;

        // Reached only on a real change, so busy does not nest: one setBusy(false) ends any number
        // of setBusy(true) calls. Finish sets busy before validateMap sets it again, and that
        // second call returns at once.
        busy = b;
        // setBusy needs the current card to have a created panel, because getCurrentPanel returns
        // null otherwise.
        getCurrentPanel().setBusy(busy);

        if (busy) {
            butNext.setEnabled(false);
            butCancel.setEnabled(false);
            butExit.setEnabled(false);
            butHelp.setEnabled(false);
            butBack.setEnabled(false);
            butFinish.setEnabled(false);
            butSaveAs.setEnabled(false);
            butValidate.setEnabled(false);

            // Set the cursor to busy.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }
        else {

            // Only enable the buttons that are visible.
            if (butNext.isVisible())
                butNext.setEnabled(true);
            if (butCancel.isVisible())
                butCancel.setEnabled(true);
            if (butExit.isVisible())
                butExit.setEnabled(true);
            if (butHelp.isVisible())
                butHelp.setEnabled(true);
            if (butBack.isVisible())
                butBack.setEnabled(true);
            if (butFinish.isVisible())
                butFinish.setEnabled(true);
            if (butSaveAs.isVisible())
                butSaveAs.setEnabled(true);
            if (butValidate.isVisible())
                butValidate.setEnabled(true);

            // Remove the wait (hourglass) cursor
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Get the ResourceBundle for this locale.
     */
    public PMUResourceBundle getResourceBundle() {
        // Built on demand so a bundle exists before initComponents runs. initComponents always
        // builds a fresh one and replaces it.
        if (msgs == null) {
            createResourceBundle();
        }
        return msgs;
    }

    /**
     * Initialize the resource bundle with the locale.
     */
    public void createResourceBundle() {
        Locale currentLocale = getLocale();
        msgs = new PMUResourceBundle(
                "com.hp.asd.apw.client.PMUMessageCatalog",
                currentLocale);

        // Extra height when running as an applet
        if (apwClient.getIsApplet()) {
            msgs.setExtraHeight(24);
        }
    }

    public ApwClient getApwClient() {
        return apwClient;
    }

    public MapController getController() {
        return apwClient.getController();
    }

    public void addWindow(Window window)  {
        apwClient.addWindow(window);
    }

    public void removeWindow(Window window)  {
        apwClient.removeWindow(window);
    }

    /**
     * The top row of text in the ApwWizardFrame holds either the system name or a default label
     * until that system is loaded.
     */
    public void setInfoPanelMode(boolean systemMode, String host, String target,
            String modelno) {
        systemSelected = systemMode;

        // Display the system information
        if (systemMode) {
            // The system message fills its slots in the order target, model number, host. The
            // no-system message gets only the host.
            String message = msgs.getMessage("CAPM_WINDOW_ID_SYS",
                    new Object[]
                    { target, modelno, host },
                    72);

            try {
                windowLabel.setText(message);
            } catch (Exception e) {
                // If setting the text fails, set it once the window opens.
                addWindowListener(new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        windowLabel.setText(message);
                        systemInfo.revalidate();
                    }
                });
            }
        }
        else {
            String message = msgs.getMessage("CAPM_WINDOW_ID_NOSYS",
                    new Object[]
                    { host },
                    72);

            try {
                windowLabel.setText(message);
            } catch (Exception e) {
                // If setting the text fails, set it once the window opens.
                addWindowListener(new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        windowLabel.setText(message);
                        systemInfo.revalidate();
                    }
                });
            }
        }

        // Force a relayout in order to get the new text to display.
        systemInfo.revalidate();
    }

    public void executeNext() {
        String currentView = (String) cardArray[currentCard][CARD_NAME];
        if (currentView.equalsIgnoreCase("CURRENT_MAP_VIEW_TXT")) {
            // Each view panel is built on its first visit and refreshed on later ones, and
            // cardExists tells the two cases apart.
            if (! cardExists("TASK_SELECTION_VIEW_TXT")) {
                pts_view = new PanTaskSelection(this);
                addCard(pts_view, "TASK_SELECTION_VIEW_TXT");
            } else {
                pts_view.refresh();
            }
            showCard("TASK_SELECTION_VIEW_TXT");

        } else if (currentView.equalsIgnoreCase("TASK_SELECTION_VIEW_TXT")) {
            // Return if Next is not allowed
            if (pts_view.createModifyPartition() == 0) {
                return;
            }

            switch (wizardTask) {
            case TASK_MODIFY_CURRENT:
            case TASK_EDIT_FILE:
                if (! cardExists("EDIT_MAP_VIEW_TXT")) {
                    pcpm_view = new PanCreatePartitionMap(this);
                    addCard(pcpm_view, "EDIT_MAP_VIEW_TXT");
                } else {
                    pcpm_view.refresh();
                }

                // Show requested step
                showCard("EDIT_MAP_VIEW_TXT");
                break;

            case TASK_CREATE_NEW:
                if (! cardExists("SEARCH_VIEW_TXT")) {
                    psc_view = new PanSearchCriteria(this);
                    addCard(psc_view, "SEARCH_VIEW_TXT");
                } else {
                    psc_view.refresh();
                }
                // Show requested step
                showCard("SEARCH_VIEW_TXT");
                break;

            default:
                break;
            }
        } else if (currentView.equalsIgnoreCase("SEARCH_VIEW_TXT")) {
            // Stay on the criteria view if the search returns 0,
            // otherwise show the edit view and the search message.
            int errno = psc_view.search();
            // A nonzero errno still moves on to the edit view and picks the warning text by
            // number. For example, errno 4 shows "ERROR_4_TXT".
            if (errno == 0) {
                return;
            } else {
                if (! cardExists("EDIT_MAP_VIEW_TXT")) {
                    pcpm_view = new PanCreatePartitionMap(this);
                    addCard(pcpm_view, "EDIT_MAP_VIEW_TXT");
                } else {
                    pcpm_view.refresh();
                }

                // Show requested step
                showCard("EDIT_MAP_VIEW_TXT");

                // Message dialog
                JOptionPane.showMessageDialog(ApwWizardFrame.this, msgs.getMessage(
                        "ERROR_" + errno + "_TXT", null, 60),
                        msgs.getString("CAPM_WARN_TXT"),
                        JOptionPane.WARNING_MESSAGE);
            }
        } // End doing searching for parts.
        else if (currentView.equalsIgnoreCase("EDIT_MAP_VIEW_TXT")) {
            // Reached from Next and from commitComplete. Next has no branch for the confirm view,
            // so it does nothing there.
            if (! cardExists("CONFIRM_MAP_VIEW_TXT")) {
                pcm_view = new PanConfirmMap(this);
                addCard(pcm_view, "CONFIRM_MAP_VIEW_TXT");
            } else {
                pcm_view.refresh();
            }
            // Show requested step
            showCard("CONFIRM_MAP_VIEW_TXT");
        } // End viewing edit map.
    }

    // In file mode the wizard goes straight to the edit view
    //
    protected void fileMode() {
        // wizardTask must be 3 before showCard so disableEnableButtons hides Back, Finish and
        // Validate.
        wizardTask = TASK_ONLY_FILE;
        // The map file given is the current file, so the edit view shows its name. The chooser
        // sets the extension that the name is shown without.
        apwClient.getFileChooser();
        currentFile = new File(apwClient.getTarget());
        pcpm_view = new PanCreatePartitionMap(this);
        addCard(pcpm_view, "EDIT_MAP_VIEW_TXT");

        // Show requested step
        showCard("EDIT_MAP_VIEW_TXT");
        setVisible(true);
    }

    protected void showDetails() {
        // The graph dialog is built once and hidden on close instead of disposed, so later calls
        // reuse it.
        if (m_graph == null) {
            m_graph = new ApwPlatformGraph(apwClient, this);

            // Hide
            m_graph.setDefaultCloseOperation(ApwPlatformGraph.HIDE_ON_CLOSE);

            addWindow(m_graph);
        }

        if (m_graph.isVisible()) {
            m_graph.toFront();
        } else {
            m_graph.setVisible(true);
        }
    }

    /**
     *  Commit the current partition map on the server and show a status
     *  dialog for the commit process.
     */
    protected void startCommit() {
        // Disable the screen
        setBusy(true);
        // allowClose is now false, so windowClosing does nothing until setCriticalRegion(false)
        // runs, either below on failure or in commitComplete.
        setCriticalRegion(true);

        PPartitionMap map = apwClient.getController().getPartitionMap();
        PProcess process = null;
        int errno = 0;

        try {
            // The commit is requested in the caller, not through scheduleTask. When reached from
            // validateMap, it runs inside doSwing.
            process = apwClient.getService().commit(map);
        } catch (RemoteException rx) {
            errno = apwClient.getErrno(rx);
            LogEntry entry = new LogEntry(6,
                                            1000,
                                            this);
            rx.printStackTrace(new PrintWriter(entry.getWriter()));
            apwClient.submitLogEntry(entry);
            rx.printStackTrace();
        }

        // Both a null process and a nonzero errno end here. Busy and the critical region must both
        // be cleared on this path, or the frame stays disabled and cannot be closed.
        if (process == null || errno != 0) {
            JOptionPane.showMessageDialog(this,
                    "commit null or errno " + errno +
                            " starting commit",
                    "AlphaServer Partition Wizard",
                    JOptionPane.ERROR_MESSAGE);
            setBusy(false);
            setCriticalRegion(false);
            return;
        }

        // Construct a status dialog object to manage the commit
        StatusDialog status = new StatusDialog(this, apwClient, process);
        status.pack();
        Decorator.center(status, this);
        addWindow(status);
        status.setVisible(true);
    }

    /**
     * Called when the StatusDialog has completed its commit.
     */
    protected void commitComplete(PProcess process, int status) {
        // Enable the screen
        setBusy(false);
        setCriticalRegion(false);

        apwClient.refresh();

        // Move on to the next view unless status is STATUS_ERROR
        if (status != STATUS_ERROR) {
            // Finish is only shown on the edit view, so this moves from the edit view to the
            // confirm view.
            executeNext();
        }
    }

    /**
     *  Start the discovery.
     */
    protected void startDiscover() {
        // Don't go active until we are actually visible
        if (isVisible())
            setBusy(true);

        DiscoveryDialog discover = new DiscoveryDialog(this);
        discover.pack();
        Decorator.center(discover, this);
        this.addWindow(discover);

        discover.setVisible(true);
    }

    /**
     * Called from DiscoveryDialog when discovery has finished. Exits the
     * application when status is STATUS_ERROR, otherwise shows the discovered system.
     */
    protected void discoverComplete(PProcess process, int status) {
        if (status == STATUS_ERROR) {
            apwClient.exitApplication();
        } else {
            // Update the system info panel
            apwClient.refresh();

            // refresh runs first so the model number, host and target come from the finished
            // discovery.
            String modelno = apwClient.getModelno();
            if (modelno == null)
                modelno = msgs.getString("UNKNOWN_TXT");

            setInfoPanelMode(true, apwClient.getHost(),
                    apwClient.getTarget(), modelno);

            // Don't show the frame until now.
            if (! isVisible()) {
                // On a normal start this is where the frame first appears, since it stayed hidden
                // during discovery.
                Decorator.center(this, null);
                setVisible(true);
            }

            // Warn the user if the discovered map is inexact
            if (apwClient.getMap().isInexact()) {
                if (apwClient.getModel().isWildfire()) {
                    JOptionPane.showMessageDialog(this,
                            msgs.getMessage("INEXACT_MAP_WF_TXT",
                                    null, 60),
                            msgs.getString("CAPM_WARN_TXT"),
                            JOptionPane.WARNING_MESSAGE);
                } else {
                        JOptionPane.showMessageDialog(this,
                                msgs.getMessage("INEXACT_MAP_TXT",
                                        null, 60),
                                msgs.getString("CAPM_WARN_TXT"),
                                JOptionPane.WARNING_MESSAGE);
                }
            }

            // Remove the hourglass
            setBusy(false);
        }
    }
}
