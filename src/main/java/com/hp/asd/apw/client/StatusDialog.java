/*
 * Shows the progress of committing a partition process. It builds one checkbox row per process
 * step, a progress bar sized to the process duration, two status labels and an OK button.
 * setVisible(true) schedules a CommitTask that polls the server while the process is active. Each
 * polled event either ticks its step's checkbox and advances the bar, or is kept as a warning.
 * When polling ends, processComplete stops the one-second elapsed-time timer, enables OK and, for
 * warning or error status, lists the kept events. OK disposes the dialog and passes the final
 * status to the frame.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.PProcess;
import com.hp.asd.apw.model.ServerEvent;
import com.hp.asd.apw.model.ServerEventCodes;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class StatusDialog extends JDialog implements ActionListener {

private static final String title_key         = "COMMIT_STATUS_TXT";
private static final String wait_label_key    = "COMMIT_TASK_TXT";
private static final String success_label_key = "COMMIT_SUCCESS_TXT";
private static final String exit_label_key    = "COMMIT_VIEWNEW_TXT";
private static final String error_stop_key    = "COMMIT_CONTINUE_TXT";
private static final String error_label_key   = "COMMIT_FATAL_TXT";
private static final String error_refresh_label_key = "COMMIT_REFRESH_TXT";
private static final String error_exit_label_key = "COMMIT_EXIT_TXT";

private int nextbox;
/**
 * Final commit status set by processComplete. OK is disabled until then, so the value handed to
 * commitComplete is always the completed one.
 */
private int commitStatus;

private final ApwClient       apwClient;
private final ApwWizardFrame  apwFrame;
private final PProcess        process;

private PMUResourceBundle  msgs;

private JLabel top_label = new JLabel();
JProgressBar progress;
Container boxregion;
/**
 * Checkbox labels in step order, so the index returned by process.findStep addresses the matching
 * label in selectCheckBox.
 */
private Vector checkboxes;

private JLabel status_label1 = new JLabel();
private JLabel status_label2 = new JLabel();

private JButton OK_button = new JButton();

private static ImageIcon chkbox_done;
private static ImageIcon chkbox_notdone;

private Timer jtimer;
/**
 * Elapsed seconds, advanced by one on each timer tick.
 */
private int commitTime;

/**
 * Events that matched no step. They are filled from the polling thread and read by
 * showResultDialog.
 */
private Vector warnings = new Vector();

private CommitTask commitTask;

//-------------------------------------------------------------------------------------------------------------------
public StatusDialog(ApwWizardFrame apwFrame, ApwClient apwClient, PProcess process) {

	// Non-modal, so setVisible returns at once and the polling task can update the dialog while it
	// is shown.
	super(apwFrame, false);

	this.apwClient    = apwClient;
	this.apwFrame     = apwFrame;
	this.process      = process;

	// The window-close control does nothing; the only way out is the OK button, which is enabled
	// only after the commit completes.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	try {
		initComponents();
	} catch(Exception e) {
		e.printStackTrace();
	}
}

//-------------------------------------------------------------------------------------------------------------------
public void setVisible(boolean showDlg) {

	if (showDlg) {

		// Each call with true creates and schedules a fresh polling task. Both it and the timer
		// need initComponents to have run first.
		commitTask = new CommitTask();
		apwClient.scheduleTask(commitTask);

		// Start timer
		jtimer.start();
		// The wait cursor is cleared again in processComplete.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}
	super.setVisible(showDlg);
}

//-------------------------------------------------------------------------------------------------------------------
public void initComponents() throws Exception {

	msgs = apwFrame.getResourceBundle();

	Container cp = getContentPane();
	cp.setLayout(new GridBagLayout());

	// The icons are static, so each new dialog reloads them and makes their cyan pixels
	// transparent.
	chkbox_notdone = Decorator.lookupIcon("images/nocheckmark.gif");
	Image img1 = Decorator.makeColorTransparent(chkbox_notdone.getImage(), Color.cyan);
	chkbox_notdone.setImage(img1);

	chkbox_done = Decorator.lookupIcon("images/checkmark.gif");
	Image img2 = Decorator.makeColorTransparent(chkbox_done.getImage(), Color.cyan);
	chkbox_done.setImage(img2);

	// Construct top label
	int y = 0;
	top_label.setText(msgs.getString(wait_label_key));
	cp.add(top_label, new GridBagConstraints(0, y++, 5, 1, 0, 0,
	                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                        new Insets(10,20,10,20), 50, 0));

	// Construct and initialize the checkboxes
	checkboxes = new Vector();
	boxregion = cp;
	// With more than 10 steps, the checkbox rows go into a scrolling panel starting at its row 0.
	// Otherwise they continue in the content pane below the top label.
	int start_y = y;
	int numSteps = process.getNumSteps();

	// Draw checkboxes
	if (numSteps > 10) {

		start_y = 0;
		JScrollPane scroll = new JScrollPane();
		boxregion = new JPanel(new GridBagLayout());

		scroll.getViewport().add(boxregion);

		scroll.setSize(new Dimension(400, 264));
		scroll.setPreferredSize(new Dimension(400, 264));
		scroll.setMinimumSize(new Dimension(400, 264));

		cp.add(scroll, new GridBagConstraints(0, y++, 5, 1, 1.0, 1.0,
		                                      GridBagConstraints.WEST, GridBagConstraints.BOTH,
		                                      new Insets(0,20,10,20), 0, 0));
	}
	for(int i=0; i<numSteps; i++) {

		ServerEvent step = process.getStep(i);
		makeCheckBox(start_y++, msgs.getMessage(("COMMIT_STEP_" + step.getCode()), step.getArgs(), 200));
	}
	// In the scroll case, y already points past the scroll pane. Otherwise it resumes after the
	// last checkbox. For example, with 3 steps the label is row 0, the checkboxes are rows 1 to 3,
	// and the bar is row 4.
	if (numSteps <= 10) y = start_y;

	// Construct progress bar and labels
	progress = new JProgressBar(0, process.getDuration());
	progress.setStringPainted(true);
	progress.setString("Elapsed time (mm:ss) 0:00");

	cp.add(progress, new GridBagConstraints(0, y++, 5, 1, 0, 0.8,
	                                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
	                                        new Insets(10,20,0,20), 100, 0));
	status_label1.setText("Partitioning the system.  Please wait...");
	cp.add(status_label1, new GridBagConstraints(0, y++, 5, 1, 0, 0.8,
	                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                        new Insets(10,20,0,20), 100, 0));

	String duration = ApwClient.timeString(process.getDuration() / 1000);
	String lab = msgs.getString("ESTIMATED_DURATION_TXT") + " " + duration;

	status_label2.setText(lab);
	cp.add(status_label2, new GridBagConstraints(0, y++, 5, 1, 0, 0,
	                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                        new Insets(0, 20, 10, 20), 100, 0));

	// Construct OK button
	OK_button.setVisible(true);
	OK_button.setEnabled(false);
	OK_button.setText("  OK  ");
	cp.add(OK_button, new GridBagConstraints(0, y++, 5, 1, 0, 0,
	                                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
	                                        new Insets(0,0,10,0), 0, 0));

	// Create the Swing Timer object
	jtimer = new Timer(1000, this);

	// Add action listeners
	OK_button.addActionListener(this);

	// Set default button
	OK_button.setDefaultCapable(true);
	// Makes Enter press OK once it is enabled.
	getRootPane().setDefaultButton(OK_button);

	setTitle(msgs.getString(title_key));

	addComponentListener(new Sizer());
	setResizable(true);
}

//-------------------------------------------------------------------------------------------------------------------
private void makeCheckBox(int y, String str) {

	JLabel chk = new JLabel(chkbox_notdone);
	GridBagConstraints c = new GridBagConstraints(0, y, 1, 1, 0.0, 0,
	                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                        new Insets(0, 20, 0, 10), 0, 0);
	checkboxes.addElement(chk);
	boxregion.add(chk, c);

	JLabel l = new JLabel(str);
	GridBagConstraints c1 = new GridBagConstraints(1, y, 4, 1, 1.0, 0,
	                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	                                        new Insets(0, 0, 0, 20), 30, 0);
	boxregion.add(l, c1);
}

//-------------------------------------------------------------------------------------------------------------------
public void processEvent(ServerEvent event) {

	int stepno = process.findStep(event);
	if (stepno != -1) {
		// Called from CommitTask.doServer off the event thread, so selectCheckBox defers its UI
		// changes with invokeLater.
		selectCheckBox(stepno, process.getStep(stepno).getDuration(), event.getStatus());
		}
	else {
		warnings.addElement(event);
		}

}

//-------------------------------------------------------------------------------------------------------------------
public void processComplete(int errno, int status) {

	commitStatus = status;

	setCursor(null);
	jtimer.stop();

	// The last checkbox, or null for a process without steps.
	int cbox_index = checkboxes.size() - 1;
	JLabel last_chk = (cbox_index < 0) ? null : (JLabel)checkboxes.elementAt(cbox_index);

	OK_button.setEnabled(true);
	OK_button.revalidate();

	// Set final status message and label (status 2 is an error, 1 a warning)
	if (commitStatus != ServerEventCodes.STATUS_ERROR) {
		status_label1.setText(msgs.getString(success_label_key));
		status_label2.setText(msgs.getString(exit_label_key));

		if (commitStatus == ServerEventCodes.STATUS_WARNING) {
			showResultDialog(JOptionPane.WARNING_MESSAGE);
			}

		} else {
		status_label1.setText(msgs.getString(error_label_key));
		status_label2.setText(msgs.getString(error_refresh_label_key));

		showResultDialog(JOptionPane.ERROR_MESSAGE);
		}
}

//-------------------------------------------------------------------------------------------------------------------
private void selectCheckBox(final int cbox, final long duration, final int status) {

	//	If there's currently no checkboxes, or the checkboxes vector size is
	//	smaller than the number of the cbox passed in, just return.
	if (cbox >= checkboxes.size()) return;
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {

			// Only STATUS_DONE ticks the checkbox, but the step's duration is added to the bar for
			// any status of a matched step.
			if (status == ServerEventCodes.STATUS_DONE) {
				JLabel chk = (JLabel)checkboxes.elementAt(cbox);
				chk.setIcon(chkbox_done);
				chk.revalidate();
				}

			// Values accumulate over steps. For example, steps of 3000 and 5000 bring the bar to
			// 8000.
			int value = progress.getValue() + (int)duration;
			progress.setValue(value);
			progress.revalidate();
			}
		});
}

//-------------------------------------------------------------------------------------------------------------------
// Shows the collected warnings; ERROR_MESSAGE shows them as errors, anything else as warnings.
//-------------------------------------------------------------------------------------------------------------------
private void showResultDialog(int messageType) {

	MultiLineResultsPane resultsPane = new MultiLineResultsPane();
	resultsPane.setMaximumSize(new Dimension(600,600));

	Enumeration enumeration = warnings.elements();

	while (enumeration.hasMoreElements()) {

		ServerEvent event = (ServerEvent)enumeration.nextElement();

		// Each kept event becomes one line, taken from the message keyed "COMMIT_ERRMSG_" plus its
		// code.
		resultsPane.add(msgs.getMessage(("COMMIT_ERRMSG_" + event.getCode()), event.getArgs(), 0));
	}

	if (messageType == JOptionPane.ERROR_MESSAGE) {
		resultsPane.showDialog(this, msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
		} else {
		resultsPane.showDialog(this, msgs.getString("CAPM_WARN_TXT"), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION);
		}
	// Raises the status dialog again after the results pane closes.
	this.toFront();
}

//-------------------------------------------------------------------------------------------------------------------
public void actionPerformed(ActionEvent event) {

	if (event.getSource() == OK_button) {

		// Hide and remove window
		setVisible(false);
		// The dialog is hidden, deregistered from the frame and disposed before the frame is told
		// the commit finished.
		apwFrame.removeWindow(this);
		dispose();

		// Complete the commit operation and close the dialog.
		apwFrame.commitComplete(process, commitStatus);

	} else if (event.getSource() == jtimer) {

		// Increment timers
		commitTime++;

		// Create a simple time string
		String elapsed = ApwClient.timeString(commitTime);

		// Re-applies the waiting text on each tick while the commit runs.
		status_label1.setText("Partitioning the system.  Please wait ...");
		progress.setString("Elapsed time (mm:ss) " + elapsed);
	}
}

//-------------------------------------------------------------------------------------------------------------------
// Commit the process on the server.
//-------------------------------------------------------------------------------------------------------------------
final class CommitTask extends ClientServerTask {

	/**
	 * Starts below every event status, so the max taken in doServer yields the most severe status
	 * seen. For example, statuses 0 then 1 give 1, and with no events it stays -1.
	 */
	int status = -1;
	int errno = 0;


	public void doServer() {

		try {
			ModelService service = apwClient.getService();
			int id = process.getId();

			// Commit the operation on the server and wait for the steps to finish.
			while (service.isActive(id)) {
				try {
					Thread.sleep(2000);
					} catch(InterruptedException ex) {}

				// Get the next client event from the server and
				// update the status dialog display.
				ServerEvent event = service.getNextEvent(id);

				if (event != null) {
					status = Math.max(status, event.getStatus());
					processEvent(event);  // Immediate dispatch
				}
			}
		} catch (RemoteException ex) {
			// A remote failure ends polling and forces an error result, regardless of the statuses
			// seen so far.
			errno = ApwClient.getErrno(ex);
			status = ServerEventCodes.STATUS_ERROR;
			}
	}


	/**
	 * Reports the collected errno and worst status once polling has ended.
	 */
	public void doSwing() {
		processComplete(errno, status);
		}
	}

}
