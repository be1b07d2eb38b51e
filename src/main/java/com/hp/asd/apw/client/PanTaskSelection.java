/*
 * Lets the user pick one of three wizard tasks: modify the current partition map, create a new
 * one, or modify a map loaded from a file. The three radio buttons share one group; choosing the
 * file option enables the path label, text field and Browse button, and the other two disable them
 * again. Browse fills the text field from the client's PartitionMapChooser, and pressing Enter in
 * the field calls executeNext on the frame. createModifyPartition stores the chosen task in
 * pmuFrame.wizardTask and, for the two modify tasks, pushes onto the controller. The file task
 * loads the map through the client's service and can retry the load with a flag after the user
 * confirms.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.filer.RemoteFile;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.session.ApwErrors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;

public class PanTaskSelection extends WizardPanel implements ActionListener, WizardConstants, ApwErrors
{
	JScrollPane jScrollPane1 = new JScrollPane();
   PMUTextPane taText = new PMUTextPane();
   JLabel lPartitionMap = new JLabel("");
   /**
    * Built in initComponents rather than here, so it and butBrowse stay null until initComponents
    * has run.
    */
   JTextField tfPartitionMap = null;
   JButton butBrowse = null;
   JRadioButton rbModCurrent = new JRadioButton();
   JRadioButton rbCreate = new JRadioButton();
   JRadioButton rbModify = new JRadioButton();
   ButtonGroup buttonGroup1 = new ButtonGroup();


   ApwWizardFrame pmuFrame;
   PMUResourceBundle msgs = null;

   public PanTaskSelection(ApwWizardFrame frame) {
		pmuFrame = frame;
      msgs = pmuFrame.getResourceBundle();
	  ApwClient client = pmuFrame.getApwClient();

      // Initialize the panel
      try {
	      // initComponents must finish before setBusy or actionPerformed run, since both use the
	      // field and button it creates.
	      initComponents();
      }
      catch (Exception e) {
	 e.printStackTrace();
      }
   }

   public void refresh(){
   }

   /**
    * Notify the panel that we're busy and the buttons and so forth
    * should be disabled.
    */
   public void setBusy(boolean isBusy){
	if(isBusy)
	{
	    tfPartitionMap.setEnabled(false);
	    butBrowse.setEnabled(false);
	    rbModify.setEnabled(false);
	    rbCreate.setEnabled(false);
	    rbModCurrent.setEnabled(false);
	}
	else
	{
	    // When leaving the busy state, all three radio buttons are re-enabled, but the file
	    // controls are re-enabled only while rbModify is selected.
	    rbModify.setEnabled(true);
	    rbCreate.setEnabled(true);
	    rbModCurrent.setEnabled(true);

        // enable "file text field" and "browse" buttons only if "modify pm" radio button is selected
	    if(rbModify.isSelected())
	    {
           tfPartitionMap.setEnabled(true);
           lPartitionMap.setEnabled(true);
           butBrowse.setEnabled(true);
         }
	}
   }

   /**
    *  Instantiate all of the components for this panel.
    */
   public void initComponents() throws Exception
   {
      //Build internal components of the interface
      tfPartitionMap = new JTextField();
   // The text field starts disabled and grey because the default task is rbModCurrent, set below.
   tfPartitionMap.setEnabled(false);
      // A text field fires an action event on Enter, which actionPerformed turns into executeNext.
      tfPartitionMap.addActionListener(this);
      tfPartitionMap.setColumns(20);
	  tfPartitionMap.setBackground(Color.lightGray);
       tfPartitionMap.setToolTipText(msgs.getString("TOOLTIP_TFPARTMAP_TXT"));

	  butBrowse = new JButton(msgs.getString("BROWSE_TXT"));
      butBrowse.addActionListener(this);
		butBrowse.setEnabled(false);
		butBrowse.setToolTipText(msgs.getString("TOOLTIP_BROWSE_TXT"));

       lPartitionMap.setText(msgs.getString("PARTITION_MAP_TXT")+":");
      rbModCurrent.setText(msgs.getString("RBMODCURRENT_TXT"));
      rbCreate.setText(msgs.getString("RBCREATE_TXT"));
      rbModify.setText(msgs.getString("RBMODIFY_TXT"));
       rbModCurrent.setToolTipText(msgs.getString("TOOLTIP_RBMODCURRENT_TXT"));
       rbCreate.setToolTipText(msgs.getString("TOOLTIP_RBCREATE_TXT"));
       rbModify.setToolTipText(msgs.getString("TOOLTIP_RBMODIFY_TXT"));

      
      taText.setText(msgs.getString("TASK_SELECTION_LABEL_TXT"));
      taText.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 8));
        taText.setEditable(false);

		//Add logic to make sure that one radio button at a time is selected
      addToButtonGroup();
		// All three radio buttons and the text field route through the same actionPerformed, which
		// tells them apart by event source.
		rbModCurrent.addActionListener(this);
      rbCreate.addActionListener(this);
      rbModify.addActionListener(this);

		//sets the default in radio buttons   
   rbModCurrent.setSelected(true);
	// Matches the disabled text field and Browse button, which belong only to the file task.
	lPartitionMap.setEnabled(false);

      //Creates the layout of the interface
      jScrollPane1.setMinimumSize(new Dimension(495, 45));

      jScrollPane1.setPreferredSize(new Dimension(495, 45));

      // Grid layout: row 0 holds the text pane across four columns, rows 1, 2 and 4 hold the radio
      // buttons, and row 5 holds the label, text field and Browse button.
      setLayout(new GridBagLayout());

      // Add of text area to this panel
      add(jScrollPane1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
	      ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 0, 6, 0), 538, 180));

      jScrollPane1.getViewport().add(taText, null);

      // Following will change the type of selection by clicking the Create and Modify radio button.

      add(rbModCurrent
	  , new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 130), 98, -2));
      add(rbCreate
	  , new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 10, 0, 150), 98, -2));
      add(rbModify
	  , new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0
	      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 10, 0, 75), 98, -2));

        //Following will make the portion of panel for partition map file selection.

	add(lPartitionMap
		, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 138, 0), 11, 3));
	// The field spans columns 1 and 2 with weightx 1.0, so it takes any extra width; the label
	// stays in column 0 and the button in column 3.
	add(tfPartitionMap
		, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 138, 0), 335, 0));
	add(butBrowse
		, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
		,GridBagConstraints.CENTER, GridBagConstraints.NONE
		,new Insets(0, 11, 138, 52), 2, -3));

		// display text message when the cursor positioned over the buttons
		PointerMessageArea pointMsgArea = pmuFrame.getPointerMessageArea();
		// Registering each control lets the frame's message area show text while the pointer is
		// over it.
		pointMsgArea.registerComponent(rbModify);
		pointMsgArea.registerComponent(rbModCurrent);
		pointMsgArea.registerComponent(rbCreate);
		pointMsgArea.registerComponent(tfPartitionMap);
		pointMsgArea.registerComponent(butBrowse);

   }




   //This method adds all the radio buttons to a button group

   public void addToButtonGroup()
   {
      buttonGroup1.add(rbModCurrent);
      buttonGroup1.add(rbCreate);
      buttonGroup1.add(rbModify);
   }

   public void actionPerformed(ActionEvent actionEvent)
   {
      Object object =  actionEvent.getSource();

      // The Create and Modify Current branches both disable the file controls and grey the field;
      // the Modify branch enables them and turns the field white.
      if(object == rbModCurrent)
      {
			butBrowse.setEnabled(false);
			tfPartitionMap.setEnabled(false);
			tfPartitionMap.setBackground(Color.lightGray);
			lPartitionMap.setEnabled(false);
      }
      else if(object == rbCreate)
      {
         //buttons enable disable code here
			butBrowse.setEnabled(false);
			tfPartitionMap.setEnabled(false);
			tfPartitionMap.setBackground(Color.lightGray);
			tfPartitionMap.setEnabled(false);
			lPartitionMap.setEnabled(false);
				   }
      else if (object == rbModify)
      {
			tfPartitionMap.setEnabled(true);
			lPartitionMap.setEnabled(true);
			butBrowse.setEnabled(true);
			tfPartitionMap.setBackground(Color.white);

      }
      else if (object == butBrowse)
      {
	 // The chooser comes from the client, so this dialog browses the same file system that
	 // createModifyPartition later resolves the typed path in.
	 PartitionMapChooser fc = pmuFrame.getApwClient().getFileChooser();
	 int returnVal = fc.showOpenDialog(this);
	 if (returnVal == JFileChooser.APPROVE_OPTION) {
	    File file = fc.getSelectedFile();      
	    // For a RemoteFile the field gets its remote path, and for other files the local absolute
	    // path.
	    if(file instanceof RemoteFile) {
	       RemoteFile rfile = (RemoteFile)file;
	       tfPartitionMap.setText(rfile.getRemotePath());
	    } else {
	       tfPartitionMap.setText(file.getAbsolutePath());
	    }
	 }
	 // Focus goes back to the text field whether the dialog was approved or cancelled.
	 tfPartitionMap.requestFocus();
      }
	   else if (object == tfPartitionMap)
      {
			pmuFrame.executeNext();
      }


   }

	/**
	 * Returns 1 when a task was recorded and the wizard may continue, and 0 when it should stay on
	 * this panel.
	 */
	public int createModifyPartition(){
		if (rbModCurrent.isSelected())
       {
			  pmuFrame.wizardTask = TASK_MODIFY_CURRENT;
			  // Modify Current pushes with no argument, leaving the map to choose to the
			  // controller.
			  pmuFrame.getController().push();
			  return 1;
       }
      else if (rbModify.isSelected())
       {

	  ApwClient apw = pmuFrame.getApwClient();
	  // The typed path is turned into a File through the chooser's FileSystemView, so it resolves
	  // the same way as a path picked with Browse.
	  FileSystemView fs = apw.getFileChooser().getFileSystemView();

	  String filestring = tfPartitionMap.getText();
	  // A null or empty path shows the ERROR_18_TXT message and returns 0 without loading.
	  if(filestring == null || filestring.equals(""))  {
	     JOptionPane.showMessageDialog(this
		, msgs.getMessage("ERROR_18_TXT", null, 60)
		, msgs.getString("CAPM_ERROR_TXT")
		, JOptionPane.ERROR_MESSAGE);
	     return 0;          
	  } else {
	     File file = fs.createFileObject(filestring);

	     // errno stays 0 unless a load throws; any non-zero value ends in the error dialog below.
	     int errno = 0;
	     MapController mc = pmuFrame.getController();
	     PPartitionMap map = mc.getPartitionMap();
	     // The hardware model is saved from the current map before the load replaces map, and is
	     // attached to the loaded map at the end.
	     PHardware model = map.getPhysicalModel();

	     try {
		// The first load passes false; only when it fails with ERR_OTHER_HARDWARE does the user
		// get asked, and the second load passes true.
		map = apw.getService().load(file, false);
	     } catch (RemoteException e) {
		errno = apw.getErrno(e);

	     // Ask for confirmation, then retry the load with the override flag
		if(errno == ERR_OTHER_HARDWARE) { 
		   int status = JOptionPane.showConfirmDialog(this
		      , msgs.getMessage("CONFIRM_LOAD_TXT", null, 60)
		      , msgs.getString("CAPM_CONFIRM_TXT")
		      , JOptionPane.YES_NO_OPTION);

		   // Answering No returns 0 at once; answering Yes retries, and a failed retry sets errno
		   // for the check below.
		   if(status == JOptionPane.YES_OPTION) {
		      errno = 0;
		      try {
			 map = apw.getService().load(file, true);
		      } catch (RemoteException e2) {
			 errno = apw.getErrno(e2);
		      }
		   }else{
		      return 0;
		   }
		}
	     }

	     // The message key is built from the error number, so errno N looks up ERROR_N_TXT, with
	     // the file path as its argument.
	     if(errno != 0) {
		JOptionPane.showMessageDialog(this
		   , msgs.getMessage("ERROR_"+errno+"_TXT", new Object[] {file.getPath()}, 60)
		   , msgs.getString("CAPM_ERROR_TXT")
		   , JOptionPane.ERROR_MESSAGE);           
		return 0;
	     } 
	     // currentFile and wizardTask change only after a load has succeeded, so a failed load
	     // leaves the frame's state as it was.
	     pmuFrame.currentFile = file;

	     map.setPhysicalModel(model);
	     pmuFrame.wizardTask = TASK_EDIT_FILE;
	     mc.push(map);
	     return 1;
	  }
       }
       else if (rbCreate.isSelected())
       {
	  // Creating a new map records the task but pushes nothing onto the controller.
	  pmuFrame.wizardTask = TASK_CREATE_NEW;
	  return 1;
       }
       else{
	  // Reached only when no radio button is selected.
	  return 0;
       }
	}

}
