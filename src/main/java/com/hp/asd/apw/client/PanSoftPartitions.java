/*
 * A modeless dialog that lists the subpartitions of one hard partition in a table and lets the
 * user add, modify and delete them and set their memory sizes. The constructor takes a working
 * copy of the partition map from the controller with push(). A map listener keeps that copy
 * current. initData then builds the table and the memory totals, and initComponents lays out the
 * dialog and calls initMemoryAllocation. Editing a subpartition opens a PanAddModSoftPartition
 * dialog after setBusy(true) has locked this one. OK ends the session with controller.okay() and
 * Cancel with controller.cancel(), and both unlock the parent dialog.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PComponent;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Implementing PConstants lets the class use constants such as UNASSIGNED without qualification.
 */
public class PanSoftPartitions extends JDialog implements
		ActionListener, PConstants
{

	// components
	JPanel panSoftPartition = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel panAMDButtons = new JPanel();
	JPanel panTable = new JPanel();
	JPanel jPanel5 = new JPanel();
	JPanel panButtons = new JPanel();

	JPanel panTop = new JPanel();
	JPanel panToolTip = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JButton butAdd = new JButton();
	JButton butDelete = new JButton();
	JButton butModify = new JButton();
	JButton butCancel = new JButton();
	JButton butHelp = new JButton();
	JButton butOK = new JButton();
	/**
	 * Shows the tooltip text of every component registered with it; it is created in
	 * initComponents just before initMemoryAllocation registers the memory controls.
	 */
	PointerMessageArea pmm;

	// memory allocation
	JPanel panMemAllocated = new JPanel(new FlowLayout(FlowLayout.LEFT)); // amount of memory allocated
	JPanel panSharedMem = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel panSharedMemCheckbox = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel panSelectedMem = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel panTotalMem = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JLabel lSharedMem = new JLabel();
	PMUNumericField tfSharedMem = new PMUNumericField(5);
	JCheckBox cbSharedMem = new JCheckBox();
	JLabel lSelectedMem = new JLabel();
	PMUNumericField tfSelectedMem = new PMUNumericField(5);
	JButton butAutoMemAlloc = new JButton();
	JButton butApplyShared = new JButton();
	JButton butApplySel = new JButton();
	JLabel lAmtTotSMem = new JLabel();
	String sliderLabel;
	String mbunits;
	/**
	 * Running total of allocated memory: the hard partition's own (shared) size plus every
	 * subpartition size above 0. Each path that changes a size updates it and jSlider1 by hand.
	 */
	int sliderVal;
	/**
	 * A progress bar used as a read-only meter from 0 to totalMemoryAvailable, labelled with
	 * sliderVal and the unit text.
	 */
	JProgressBar jSlider1;

	/**
	 * Created in initData, so it does not exist until initData has run.
	 */
	SubPartitionTable tabSP;
	TitledBorder titledBorderPartitions;

	GridLayout gridLayout1 = new GridLayout(0, 1);

	Vector vecColNames = new Vector();
	Vector vecRowData = new Vector();

	Vector vecData = new Vector();
	Vector vecSelectedSP = new Vector();
	Vector data = new Vector();

	ApwWizardFrame pmuFrame;
	PMUResourceBundle msgs;

	boolean padmsfCreated = false;
	int selectedHP;
	/**
	 * Working copy returned by controller.push(); the map listener replaces it whenever the
	 * controller reports a changed map.
	 */
	PPartitionMap platformCopyBSP; 
	MapController controller;
	boolean memBalanced;

	boolean wildfire;
	/**
	 * Sum of the sizes of the QBBs assigned to the hard partition; no change may push sliderVal
	 * above it.
	 */
	int	totalMemoryAvailable;
	PanAddModifyPartition pampt; // Loop back to PanAddModifyPartition panel

	public PanSoftPartitions(ApwWizardFrame pmuFrame,
			JDialog parent, int selectedHP)
	{
		// false makes the dialog modeless; the other windows are locked with setBusy instead of
		// modality.
		super(parent, false);
		this.pmuFrame = pmuFrame;
		// Closing from the window frame does what Cancel does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent winEvent){
				// Routes the window close through the Cancel handler, so the close also calls
				// controller.cancel() and unlocks the parent.
				butCancel.doClick();
			}
		});
		msgs = pmuFrame.getResourceBundle();
		pampt = (PanAddModifyPartition)parent;

		this.controller = pmuFrame.getController();

		// The copy taken here is ended in actionPerformed by controller.okay() on OK or
		// controller.cancel() on Cancel.
		this.platformCopyBSP = controller.push();
		controller.addMapListener(false, new MapAdapter(){
			public void partitionMapChanged(PPartitionMap map) {
				platformCopyBSP = map;
			}
		});

		this.selectedHP = selectedHP;
		// Must be set before initData and initMemoryAllocation, which both branch on it.
		wildfire = platformCopyBSP.getPhysicalModel().isWildfire();

		try
		{
			// initData must come first because it creates tabSP and computes the totals that the
			// layout code reads. An exception is only printed, so the dialog may stay partly
			// built.
			initData();
			initComponents();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// initialise the components on the Basic Subpartitions panel
	public void initComponents() throws Exception
	{
		// The hard partition number is appended to the localized border title.
		String s = msgs.getString("SP_FOR_PARTITION_TXT") + selectedHP;
		titledBorderPartitions = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), s);

		jScrollPane1.getViewport().add(tabSP, null);
		jScrollPane1.getViewport().setBackground(Decorator.getTableBackground());
		jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.black));

		// A CardLayout holding a single card, the scrolled table.
		panTable.setLayout(new CardLayout());

		panTable.add(jScrollPane1, "jScrollPane1");

		panSoftPartition.setBorder(titledBorderPartitions);
		panSoftPartition.setVisible(true);
		panSoftPartition.setLayout(new BorderLayout());
		panSoftPartition.add(panTable, BorderLayout.CENTER);
		panSoftPartition.add(panAMDButtons, BorderLayout.SOUTH);
		panAMDButtons.setVisible(true);
		panAMDButtons.setLayout(new FlowLayout());
		panAMDButtons.add(butAdd);
		panAMDButtons.add(butModify);
		panAMDButtons.add(butDelete);
		// **************** connect all Strings to L10N *****************
		butAdd.setText(msgs.getString("ADD_DOT_TXT"));
		butDelete.setText(msgs.getString("DELETE_DOT_TXT"));
		butModify.setText(msgs.getString("MODIFY_DOT_TXT"));
		butCancel.setText(msgs.getString("CANCEL_TXT"));
		butHelp.setText(msgs.getString("HELP_TXT"));
		// The action command carries the help ID that the Help handler passes on to
		// pmuFrame.helpCB.
		butHelp.setActionCommand(pmuFrame.platformHelpID("add_or_modify_soft_partition_htm"));
		butOK.setText(msgs.getString("OK_TXT"));

		// Must exist before initMemoryAllocation below, which registers components with it.
		pmm = new PointerMessageArea(msgs.getString("TOOLTIP_TXT"));

		butCancel.addActionListener(this);
		butHelp.addActionListener(this);
		butOK.addActionListener(this);
		butAdd.addActionListener(this);
		butDelete.addActionListener(this);
		butModify.addActionListener(this);

		// memory allocation panel
		initMemoryAllocation();

		panTop.setLayout(new BorderLayout(0, 0));
		panTop.add(panSoftPartition, BorderLayout.CENTER);
		panTop.add(panMemAllocated, BorderLayout.SOUTH);

		pmm.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 8));
		panToolTip.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(0, 2, 0, 2),
			BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134))));
		panToolTip.add(pmm);

		panButtons.setLayout(new FlowLayout());
		panButtons.add(butOK);
		panButtons.add(butCancel);
		panButtons.add(butHelp);
		jPanel5.setLayout(gridLayout1);
		jPanel5.add(panToolTip);
		jPanel5.add(panButtons);

		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(panTop, BorderLayout.CENTER);
		getContentPane().add(jPanel5, BorderLayout.SOUTH);

		setSize(msgs.getDimension("BASICSP_INITIAL_SIZE"));
		Dimension dim = msgs.getDimension("BASICSP_MINIMUM_SIZE");
		// Sizer is given the minimum dimension read from the resource bundle.
		addComponentListener(new Sizer(dim));

		// At most one subpartition is selected at a time.
		tabSP.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Kept in a field so that setBusy can remove it and add it back.
		doubleClickListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				executeMouseClicked(evt);
			}
		};
		tabSP.addMouseListener(doubleClickListener);

		// "modifyRow" action modifies the selected subpartition
		AbstractAction myAction = new AbstractAction()
		{ 	public void actionPerformed(ActionEvent e) {modifySelectedRow();} };
		String ACTION_KEY = "modifyRow";
          
		// The action runs only through an input-map entry naming "modifyRow"; it does what a
		// double-click does.
		tabSP.getActionMap().put(ACTION_KEY, myAction);

		
		tabSP.setToolTipText(msgs.getString("TOOLTIP_TABSP_TXT"));
		pmm.registerComponent(tabSP);

		butAdd.setToolTipText(msgs.getString("TOOLTIP_SPADD_TXT"));
		pmm.registerComponent(butAdd);
	
		butModify.setToolTipText(msgs.getString("TOOLTIP_SPMODIFY_TXT"));
		pmm.registerComponent(butModify);

		butDelete.setToolTipText(msgs.getString("TOOLTIP_SPDELETE_TXT"));
		pmm.registerComponent(butDelete);

		butOK.setToolTipText(msgs.getString("TOOLTIP_OK_TXT"));
		pmm.registerComponent(butOK);

		butCancel.setToolTipText(msgs.getString("TOOLTIP_DIALOG_CANCEL_TXT"));
		pmm.registerComponent(butCancel);

		butHelp.setToolTipText(msgs.getString("TOOLTIP_HELP_TXT"));
		pmm.registerComponent(butHelp);

		setTitle(msgs.getString("TITLE_BASICSP_SCREEN_TXT"));
	}

	MouseAdapter doubleClickListener;
	/**
	 * Locks or unlocks the dialog while a child editor is open. Removing the mouse listener stops
	 * a double-click from opening a second editor. In this class only setBusy(true) is called,
	 * before each editor opens.
	 */
	public void setBusy(boolean busy){
		if (busy) {
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			butAdd.setEnabled(false);
			butModify.setEnabled(false);
			butDelete.setEnabled(false);
			butOK.setEnabled(false);
			butCancel.setEnabled(false);
			butHelp.setEnabled(false);
			tabSP.setEnabled(false);
			tabSP.removeMouseListener(doubleClickListener);
			cbSharedMem.setEnabled(false);
			jSlider1.setEnabled(false);
		}
		else {
			this.setCursor(null);
			butAdd.setEnabled(true);
			butModify.setEnabled(true);
			butDelete.setEnabled(true);
			butOK.setEnabled(true);
			butCancel.setEnabled(true);
			butHelp.setEnabled(true);
			tabSP.setEnabled(true);
			tabSP.addMouseListener(doubleClickListener);
			cbSharedMem.setEnabled(true);
			jSlider1.setEnabled(true);
		}
	}

	// double click support
	public void executeMouseClicked(MouseEvent evt)
	{
		if (tabSP.getRowCount() != 0) // nothing to do on an empty table
		{
			PPartition subpartition = tabSP.getPartitionAtRow(tabSP.getSelectedRow());
			// A size of -1 means unset and is normalised to 0. A size of 0 shows as an empty field
			// and 128 shows as "128".
			if (subpartition.getSize() == -1)
				subpartition.setSize(0);
				
			if(subpartition.getSize() > 0)
			{
				tfSelectedMem.setText(Integer.toString(subpartition.getSize()));
			}
			else
			{
				tfSelectedMem.setText("");
			}
			// The selected-memory field starts disabled and grey in initMemoryAllocation and is
			// enabled by the first click on a row.
			tfSelectedMem.setEnabled(true);
			tfSelectedMem.setBackground(Color.white);

			// A single click only loads the row's size into the field; a double-click also opens
			// the editor for that subpartition's key.
			if(evt.getClickCount() == 2)
			{
				setBusy(true); 
				PanAddModSoftPartition panAddModSP = new PanAddModSoftPartition(this, pmuFrame,
					 subpartition.getKey(), selectedHP);
				pmuFrame.addWindow(panAddModSP);
				Decorator.center(panAddModSP, this);
				panAddModSP.setVisible(true);
			}
		}
	}

	// does the same thing as the double-click
	public void modifySelectedRow()
	{
		// getSelectedRow returns -1 when no row is selected.
		if (tabSP.getSelectedRow()!=-1)
		{
			PPartition subpartition = tabSP.getPartitionAtRow(tabSP.getSelectedRow());
			setBusy(true); 
			PanAddModSoftPartition panAddModSP = new PanAddModSoftPartition(this, pmuFrame,
				 subpartition.getKey(), selectedHP);
			pmuFrame.addWindow(panAddModSP);
			Decorator.center(panAddModSP, this);
			panAddModSP.setVisible(true);
		}
	}

	/*
	 * This function deals with events triggered by button clicks
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Modify, Delete, the selected-memory field, its Apply button and Automatic need a
		// selected row. Every other source is let through without one. With no row selected, those
		// five sources get the error message at the bottom.
		if ((tabSP.getSelectedRow() >= 0 && tabSP.getSelectedRow() <= tabSP
				.getRowCount())
				|| ae.getSource() == butAdd || ae.getSource() == butOK
				|| ae.getSource() == butCancel
				|| ae.getSource() == butApplyShared
				|| ae.getSource() == tfSharedMem || ae.getSource() == butHelp)
		{
			// Only Modify, Delete, the selected-memory field and its Apply button act on the
			// selected row here, and only when the table is not empty.
			if (tabSP.getRowCount() != 0 && (ae.getSource() == butModify || ae.getSource() == butDelete
					|| ae.getSource() == tfSelectedMem || ae.getSource() == butApplySel))
			{
				PPartition subpartition = tabSP.getPartitionAtRow(tabSP.getSelectedRow());
				if (ae.getSource() == butModify)
				{
					setBusy(true);
					PanAddModSoftPartition panAddModSP = new PanAddModSoftPartition(this, pmuFrame,subpartition.getKey(), selectedHP);
					Decorator.center(panAddModSP, this);
					pmuFrame.addWindow(panAddModSP);
					panAddModSP.setVisible(true);
				}
				else if (ae.getSource() == butDelete)
				{
					int selOption = JOptionPane.showConfirmDialog(this, msgs.getString("SP_DELETE_CONFIRM_TXT")
					, msgs.getString("CAPM_WARN_TXT"), JOptionPane.YES_NO_OPTION);

					if (selOption == JOptionPane.YES_OPTION)
					{
						PPartition parent = subpartition.getParent();
						platformCopyBSP.remove(subpartition);
						// The deleted subpartition's memory leaves the running total.
						if (subpartition.getSize() > 0)
						{
							// Memory above 0 goes back to the pool; for example, with sliderVal
							// 512, deleting a 128 subpartition leaves 384.
							sliderVal -= subpartition.getSize();
							jSlider1.setValue(sliderVal);
							jSlider1.setString(Integer.toString(sliderVal) + mbunits);
						}
						// A hard partition left with no subpartitions gets a default one through
						// createDefaultPartition.
						if (parent.getNumChildren()==0)
							parent.createDefaultPartition();
						// Tells the controller's listeners that the map data changed, so views of
						// it can refresh.
						controller.fireDataChanged();
					}

				}
				else if (ae.getSource() == tfSelectedMem
						|| ae.getSource() == butApplySel)
				{									
					// get value of user input and store it in selected allocate; an empty field is 0
					Integer i = new Integer(tfSelectedMem.getText().length() == 0 ? "0" : tfSelectedMem.getText());
					int ival = i.intValue();
					// Rounds up to the next multiple of 64 and shows the result: 100 gives 100 +
					// (64 - 36) = 128, 128 stays 128, and -10 gives -10 + 74 = 64.
					if (ival%64 != 0)
					{
						ival += (64-(ival%64));
						tfSelectedMem.setText(Integer.toString(ival));
					}

					// modify progress bar
					if(subpartition.getSize() == -1)
						subpartition.setSize(0);
					// New total = old total - the old size + the new size. With sliderVal 512, an
					// old size of 128 and an input of 256, the total is 640. If only 600 is
					// available the input is refused, the size stays unchanged and the field is
					// selected again.
					int newTotal = sliderVal;
					newTotal -= subpartition.getSize();
					newTotal += ival;
					if (newTotal > totalMemoryAvailable)
					{
						JOptionPane.showMessageDialog(this,
							"Not enough memory", "AlphaServer Partition Wizard",
							JOptionPane.ERROR_MESSAGE);
							tfSelectedMem.selectAll();
							tfSelectedMem.requestFocus();
							return;
					}
					subpartition.setSize(ival);
					sliderVal = newTotal;
					jSlider1.setValue(sliderVal);
					jSlider1.setString(Integer.toString(sliderVal) + mbunits);
					jSlider1.invalidate();
					controller.fireDataChanged();
				}
			}
			else if (tabSP.getRowCount() == 0 && (ae.getSource() == butModify ||
							ae.getSource() == butDelete || ae.getSource() == tfSelectedMem))
			{
				JOptionPane.showMessageDialog(
					this,	msgs.getString("NO_SP_AVAILABLE_TXT"), 
					msgs.getString("CAPM_INFO_TXT"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if (ae.getSource() == butAdd)
			{

		    	setBusy(true);
			    platformCopyBSP.getPartition(selectedHP);
				// A key of -1 tells the editor to create a new subpartition.
				PanAddModSoftPartition panAddModSP = new PanAddModSoftPartition(this, pmuFrame, -1, selectedHP);
				Decorator.center(panAddModSP, this);
				pmuFrame.addWindow(panAddModSP);
				panAddModSP.setVisible(true);
			}
			else if (ae.getSource() == butOK)
			{
				// okay() commits the pushed copy. The window is then deregistered and disposed,
				// and the parent dialog is unlocked.
				controller.okay();
				pmuFrame.removeWindow(this);
				setVisible(false);
				dispose();
				pampt.setBusy(false);
			}
			else if (ae.getSource() == butCancel)
			{
				// cancel() drops the pushed copy, with the same teardown as OK.
				controller.cancel();
				pmuFrame.removeWindow(this);
				setVisible(false);
				dispose();
				pampt.setBusy(false);
			}
			else if (ae.getSource() == butHelp	)
			{
				// Without a help callback on the frame, the user only gets a message saying help
				// is not available.
				if (pmuFrame.helpCB == null)
					JOptionPane.showMessageDialog(this,
						msgs.getString("HELP_FILES_NOT_AVAILABLE_TXT"),
						msgs.getString("CAPM_ERROR_TXT"),
						JOptionPane.PLAIN_MESSAGE);
				else
					pmuFrame.helpCB.actionPerformed(ae);
			}
			else if (ae.getSource() == tfSharedMem
					|| ae.getSource() == butApplyShared)
			{						    								
				// get value of user input and store it in shared allocate; an empty field is 0
				Integer i = new Integer(tfSharedMem.getText().length() == 0 ? "0" : tfSharedMem.getText());
				int ival = i.intValue(); 
				if (ival % 64 != 0)
				{
					ival += (64-(ival%64));
					tfSharedMem.setText(Integer.toString(ival));
				}
				// Shared memory is the size of the hard partition itself and uses the same 64
				// rounding and the same total check as a subpartition.
				PPartition p = platformCopyBSP.getPartition(selectedHP);
				if(p.getSize() == -1)
					p.setSize(0);
				int newTotal = sliderVal;
				newTotal -= p.getSize();
				newTotal += ival;
				if (newTotal > totalMemoryAvailable)
				{
					JOptionPane.showMessageDialog(this, "Not enough memory", 
						"AlphaServer Partition Wizard",	JOptionPane.ERROR_MESSAGE);
					tfSharedMem.selectAll();
					tfSharedMem.requestFocus();
					return;
				}

				p.setSize(ival);
				sliderVal = newTotal;
				jSlider1.setValue(sliderVal);
				jSlider1.setString(Integer.toString(sliderVal) + mbunits);
				jSlider1.invalidate();
			}
			else if (ae.getSource() == butAutoMemAlloc)
			{
				// Automatic sets the selected subpartition's size to 0 and returns its memory to
				// the pool. For example, sliderVal 512 with a 128 subpartition becomes 384 and the
				// field is cleared.
				PPartition p = tabSP.getPartitionAtRow(tabSP.getSelectedRow());
				sliderVal -= p.getSize();
				jSlider1.setValue(sliderVal);
				jSlider1.setString(Integer.toString(sliderVal) + mbunits);
				jSlider1.invalidate();
				p.setSize(0);
				tfSelectedMem.setText("");
				controller.fireDataChanged();
			}

		}
		else
			JOptionPane.showMessageDialog(this, msgs.getString("ERROR_NOROWS_SELECTED_MODIFY_DEL_TXT"),
				msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
	}

	public void initData()
	{
		// build up the subpartition list
		PHardware physicalModel = platformCopyBSP.getPhysicalModel(); 
		// The hard partition's children are the subpartitions listed in the table.
		PPartition hp = platformCopyBSP.getPartition(selectedHP); // start at nested partition
		tabSP = new SubPartitionTable(pmuFrame, selectedHP);

		if (wildfire)
		{
			PComponent iop = hp.getPrimaryIOP(physicalModel);
			if (iop != null)
			{
				// The primary IOP's parent is its QBB, whose X/Y position looks up the QBB's
				// colour in the partition matrix.
				PGraphical qbb = (PGraphical)iop.getParent();
				int qcolour = hp.getMatrix().get(qbb.getX(), qbb.getY());
				// On wildfire, the QBB holding the primary IOP goes to subpartition 0, but only if
				// that QBB is assigned (colour not UNASSIGNED) and at least one subpartition exists.
				if (hp.getNumChildren() > 0 && qcolour != UNASSIGNED)
				{
					hp.assign(qbb, 0);
					// During construction the dialog is not yet shown, so the notice waits for
					// windowOpened to appear over the open dialog.
					if (!isVisible()) 
					{
						String[] idArgs = {Integer.toString(qbb.getKey())};
						addWindowListener(new WindowAdapter(){
							public void windowOpened(WindowEvent winEvent){
								JOptionPane.showMessageDialog(PanSoftPartitions.this, msgs.getMessage("QBB_TO_FIRST_SP_TXT1", idArgs, 42),
									msgs.getString("CAPM_INFO_TXT"), JOptionPane.INFORMATION_MESSAGE);	
							}
						});
					}
				}
			}
			else if (!isVisible()) 
			{
				// On wildfire with no primary IOP, the user is warned once the dialog opens.
				addWindowListener(new WindowAdapter(){
					public void windowOpened(WindowEvent winEvent){
						JOptionPane.showMessageDialog(PanSoftPartitions.this, msgs.getString("NO_CONSOLE_QBB_TXT"),
							msgs.getString("CAPM_WARN_TXT"), JOptionPane.WARNING_MESSAGE);
					}
				});
			}
		}
		// For example, two assigned QBBs of 1024 and 2048 give 3072 available.
		totalMemoryAvailable = 0;
		PGraphical qbbs[] = platformCopyBSP.getAssigned(selectedHP);
		for(int i=0; i<qbbs.length; i++)
				totalMemoryAvailable += qbbs[i].getSize();

		// Memory is allocated to the partition and not the QBBs
		sliderVal = 0;
		// Sizes of -1 (unset) and 0 add nothing to the total.
		if (hp.getSize() > 0)
			sliderVal += hp.getSize();

		PPartition sp = hp.getFirstChild();
		while (sp != null)
		{			
			if (sp.getSize() > 0)
			{
				sliderVal += sp.getSize();
			}
			sp = sp.getNextSibling();
		}

		// If the stored sizes exceed what the assigned QBBs provide, every size, shared and per
		// subpartition, is reset to 0. Listeners are then notified, so the map and the meter agree
		// again.
		if(sliderVal > totalMemoryAvailable)
		{
			sliderVal = 0;
			hp.setSize(0);
			sp = hp.getFirstChild();
			while (sp != null)
		{
			sp.setSize(0);
			sp = sp.getNextSibling();
		}
		controller.fireDataChanged();
		}
	}


	// initalizes the GUI elements for the memory allocation
	public void initMemoryAllocation()
	{
		// allocated memory panel
		String str = msgs.getString("MEMALLOC_TITLE_TXT");

		TitledBorder titledBorderPMEM = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
				str);

		panMemAllocated.setBorder(titledBorderPMEM);
		BoxLayout layout = new BoxLayout(panMemAllocated, BoxLayout.Y_AXIS);

		panMemAllocated.setLayout(layout);
		// The leading space separates the number from the unit text wherever the two are joined.
		mbunits = " " + msgs.getString("MEMALLOC_UNIT_TXT");
		PPartition hp = platformCopyBSP.getPartition(selectedHP); // start at nested partitions

		lSharedMem.setText(msgs.getString("MEMALLOC_SHARED_TXT"));
		lSharedMem.setToolTipText(msgs.getString("MEMALLOC_SHARED_TOOLTIP"));
		// Shows the stored shared size as is; an unset size of -1 appears as "-1".
		tfSharedMem.setText(Integer.toString(hp.getSize()));
		tfSharedMem.setToolTipText(lSharedMem.getToolTipText());
		tfSharedMem.addActionListener(this);
		JLabel al = new JLabel(mbunits);
		butApplyShared.setText(msgs.getString("MEMALLOC_APPLY_TXT"));
		butApplyShared.setToolTipText(msgs.getString( "MEMALLOC_SHARED_APPLY_TOOLTIP"));
		butApplyShared.addActionListener(this);
	    panSharedMem.add(lSharedMem);
		panSharedMem.add(tfSharedMem);
		panSharedMem.add(al);
		panSharedMem.add(butApplyShared);
		pmm.registerComponent(lSharedMem);
		pmm.registerComponent(tfSharedMem);
		pmm.registerComponent(butApplyShared);

		// checkbox for shared memory
		if (wildfire)
		{
			// Only wildfire systems get this checkbox; it starts checked.
			cbSharedMem.setText(msgs.getString("MEMALLOC_SHARED_CBOX_TXT"));
			cbSharedMem.setSelected(true);
			cbSharedMem.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
			panSharedMem.add(cbSharedMem);
			pmm.registerComponent(cbSharedMem);
		}
		
		panMemAllocated.add(panSharedMem);
	   
		// bar - selected memory
		lSelectedMem.setText(msgs.getString("MEMALLOC_SELECTED_TXT"));
		lSelectedMem.setToolTipText(msgs.getString("MEMALLOC_SELECT_TOOLTIP"));
		// Stays disabled until a row is clicked in executeMouseClicked.
		tfSelectedMem.setEnabled(false);
		tfSelectedMem.setBackground(Color.lightGray);
		tfSelectedMem.addActionListener(this);
		tfSelectedMem.setToolTipText(lSelectedMem.getToolTipText());
		JLabel al1 = new JLabel(mbunits);
		butApplySel.setText(msgs.getString("MEMALLOC_APPLY_TXT"));
		butApplySel.setToolTipText(msgs.getString("MEMALLOC_APPLY_TOOLTIP"));
		butApplySel.addActionListener(this);
		butAutoMemAlloc.setText(msgs.getString("MEMALLOC_AUTOSET_TXT"));
		butAutoMemAlloc.setToolTipText(msgs
				.getString("MEMALLOC_AUTOSET_TOOLTIP_TXT"));
		butAutoMemAlloc.addActionListener(this);
		panSelectedMem.add(lSelectedMem);
		panSelectedMem.add(tfSelectedMem);
		panSelectedMem.add(al1);
		panSelectedMem.add(butApplySel);
		panSelectedMem.add(butAutoMemAlloc);
		pmm.registerComponent(lSelectedMem);
		pmm.registerComponent(tfSelectedMem);
		pmm.registerComponent(butApplySel);
		pmm.registerComponent(butAutoMemAlloc);
	
		panMemAllocated.add(panSelectedMem);

		// slider - amount of total allocated memory
		sliderLabel = msgs.getString("MEMALLOC_SLIDER_TXT");

		Hashtable<Integer, ?> jlabels = new Hashtable<Integer, String>();
		int maxMem = this.totalMemoryAvailable; // Since we are checking later that the memory available is not exceeded, this should be CDA partition memory
		int minMem = 0;
		// With no assigned memory the maximum would be 0, so it is raised to 1 to give the
		// progress bar a range of 0 to 1.
		if (maxMem<=0)
		{
			System.err.println("Oops -- maxMem is " + maxMem);
			maxMem = 1;
		}

		jSlider1 = new JProgressBar(minMem, maxMem);
		jSlider1.setRequestFocusEnabled(false);
		// sliderVal already holds the total computed in initData.
		jSlider1.setValue(sliderVal);

		jSlider1.setStringPainted(true);
		jSlider1.setString(Integer.toString(sliderVal) + mbunits);

		jSlider1.setToolTipText(msgs.getString("MEMALLOC_SLIDER_TOOLTIP"));
		lAmtTotSMem.setText(sliderLabel);
		lAmtTotSMem.setToolTipText(jSlider1.getToolTipText());
		panTotalMem.add(lAmtTotSMem);

		panMemAllocated.add(panTotalMem);

		panMemAllocated.add(jSlider1);

		panMemAllocated.setVisible(true);

		pmm.registerComponent(lAmtTotSMem);
		pmm.registerComponent(jSlider1);

	}
}
