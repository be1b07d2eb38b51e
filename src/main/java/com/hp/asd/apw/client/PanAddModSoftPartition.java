/*
 * Dialog for adding or modifying one soft partition inside a hard partition. Resources move
 * between two tables: the hard partition's resources not in the current soft partition, and those
 * assigned to it. A one-row totals table sits below them, with a sufficiency indicator. The
 * constructor takes the map from controller.push(), creates the soft partition if selectedSPID
 * names none, then builds the UI in initComponents. Each add or remove edits hp, calls
 * controller.fireDataChanged() and rebuildTabTotal(), which recounts totals and calls
 * setValidationCode. OK checks names and calls controller.okay(); Cancel or closing the window
 * calls controller.cancel(); both dispose the dialog and clear the parent panel's busy flag.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.log.LogEntry;
import com.hp.asd.apw.model.PComponent;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PartitionMatrix;
import com.hp.asd.apw.model.ServerEventCodes;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

/**
 * Non-modal dialog that is its own ActionListener for all five buttons. The wildfire flag changes
 * the totals columns, whether the name field is shown and checked, the primary-QBB rules and the
 * pass condition for the totals.
 */
public class PanAddModSoftPartition extends JDialog 
    implements ActionListener, PConstants, ServerEventCodes
{

   JPanel jPanel1 = new JPanel();
   JPanel jPanel2 = new JPanel();
   JPanel jPanel5 = new JPanel();
   JPanel panButtons = new JPanel();
   JPanel panButAdd = new JPanel();
   JPanel panButRem = new JPanel();
   JPanel panNmType = new JPanel();
   JPanel panAddRem = new JPanel();
   JPanel panTabTot = new JPanel();
   JPanel panTables = new JPanel();
   JPanel panLTotal = new JPanel();
   JPanel panToolTip = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel panMarvel = new JPanel(new FlowLayout(FlowLayout.LEFT));

   JTextField tfPartName;
   JLabel    lPartName = new JLabel();
   JScrollPane jspanTabAvailRes = new JScrollPane();
   JScrollPane jspanTabAssignRes = new JScrollPane();
   ResourceTable tabAvailRes;
   ResourceTable tabAssignRes;
   CapmTable tabTotal = new CapmTable();
   JButton butCancel = new JButton();
   JButton butHelp = new JButton();
   JButton butOK = new JButton();
   JButton butAdd = new JButton();
   JButton butRemove = new JButton();
   JLabel  lTotal = new JLabel();
   JLabel  lName = new JLabel();
   JLabel  lPlatRes = new JLabel();
   JLabel  lAssignRes = new JLabel();
   JLabel  lEmpty1 = new JLabel(" ");
   JLabel  lEmpty2 = new JLabel(" ");
   JLabel  lEmpty3 = new JLabel(" ");
   JLabel  lEmpty6 = new JLabel(" ");
   JLabel  lEmpty7 = new JLabel(" ");

   PointerMessageArea  pmm;
   JTextField tfName;
   private JLabel cboxSufHardware;
   /**
    * Written only by setValidationCode: true only after a totals rebuild passes every hardware
    * check, false otherwise.
    */
   private boolean bEnoughHardware;
   private ImageIcon chk_valid;
   private ImageIcon chk_invalid;
   FlowLayout flowLayout1 = new FlowLayout();
   FlowLayout flowLayoutTot = new FlowLayout();
   FlowLayout flowLayoutTotal = new FlowLayout();
   Border border1;
   Vector vecColNamesTot = new Vector();
   Vector vecRowDataTotal = new Vector();

   ApwWizardFrame pmuFrame;
   ApwClient apwClient;
   PMUResourceBundle msgs = null;
   int selectedHP; //key of the hard partition
   int selectedSPID; //key of currently selected soft partition
   MapController controller;
   /**
    * Map returned by controller.push(); every edit in this dialog is made on it, and OK or Cancel
    * hands control back through controller.okay() or controller.cancel().
    */
   PPartitionMap platform;
   PPartition hp;
   /**
    * Both matrices are indexed by a resource's x and y: hpMatrix gives the hard partition key at
    * each cell, spMatrix the soft partition key inside hp; the two table filters read both.
    */
   PartitionMatrix hpMatrix;
   PartitionMatrix spMatrix;
   /**
    * Parent of hp's primary IOP, or null when hp has none; on wildfire hardware it is put in soft
    * partition 0 and this dialog refuses to add or remove it.
    */
   PGraphical primaryQBB;
   boolean wildfire;
   PanSoftPartitions pbsp;
   /**
    * Static, so each new dialog overwrites the one value shared by all instances with the
    * localized unassigned text.
    */
   public static String NO_PARTITION;
   public PanAddModSoftPartition(
         PanSoftPartitions pbsp,
         ApwWizardFrame pmuFrame, 
         int selectedSPID,
         int selectedHP)
   {
      super(pbsp, false);  // create the dialog as a non-modal dialog on top
                           // of the soft partitions panel.
      this.pmuFrame = pmuFrame;
      // Closing from the window frame does what Cancel does.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            // doClick fires actionPerformed with butCancel as source, so the cancel branch runs
            // and calls controller.cancel().
            butCancel.doClick();
         }
      });
      this.apwClient = this.pmuFrame.getApwClient();
      this.msgs = this.pmuFrame.getResourceBundle();
      this.NO_PARTITION = msgs.getString("UNASSIGNED_TXT");
      this.pbsp = pbsp;
      this.controller = this.pmuFrame.getController();
      // controller.push() supplies the map every later lookup of hp and its matrices comes from,
      // so it must run before the table filters are built.
      this.platform = controller.push();
      this.selectedHP = selectedHP;
      this.selectedSPID = selectedSPID;
      this.hpMatrix = platform.getMatrix();
      this.hp = platform.getPartition(this.selectedHP);
      // spMatrix comes from hp, so its keys only tell soft partitions apart within this hard
      // partition.
      this.spMatrix = hp.getMatrix();
      PHardware physicalModel = platform.getPhysicalModel();
      wildfire = physicalModel.isWildfire();
      // The physical model is passed so hp can find its primary IOP; the IOP's parent node is
      // taken as the primary QBB.
      PComponent primaryIOP = hp.getPrimaryIOP(physicalModel);
      if(primaryIOP != null)
      {
         this.primaryQBB = (PGraphical) primaryIOP.getParent();
      }
      else
      {
         primaryQBB = null;
      }
      // A null result means selectedSPID names no soft partition yet, which is the add case;
      // otherwise an existing partition is modified.
      PPartition sp = hp.getPartition(selectedSPID);
      if(sp == null)
      {
         if(!wildfire)
         {
            //if this is a switch box, remove the default SP 
            //if there is only one SP, since we're 
            //about to add one. 
            PPartition defSP = hp.getPartition("Default_SP");
            if(defSP != null)
            {
               // Default_SP is removed only when it is the sole child, so a one-partition hard
               // partition does not keep it next to the new one; with more children it stays.
               int numberOfSPs = hp.getNumChildren();
               if(numberOfSPs == 1)
               {
                  platform.remove(defSP);
               }
            }
         }
         // The new partition's key replaces selectedSPID, so the caller's value only matters when
         // it names an existing partition.
         sp = hp.addPartition(); 
         this.selectedSPID = sp.getKey();
         // Signals the change through the controller right away, before the UI is built.
         controller.fireDataChanged();
      }
      if(wildfire)
      {
         //assign the primary QBB to the first SP.
         if(primaryQBB != null)
         {
            // Key 0 is treated as the first SP; only that partition receives the primary QBB here,
            // whether it was just created or already existed.
            if(sp.getKey() == 0)
            { 
               hp.assign(primaryQBB, this.selectedSPID);
               controller.fireDataChanged();
            }
         }
      }
      // Exceptions from building the UI are printed and swallowed, so the constructor returns even
      // if the layout is only partly built.
      try
      {
      initComponents();
      }
      catch (Exception ex)
      {
      ex.printStackTrace();
      }
   }

   /**
    * Builds and wires the UI from the state the constructor set (hp, platform, wildfire,
    * selectedSPID). The icons and cboxSufHardware must exist before initTabTotal, because its
    * rebuildTabTotal call updates that label.
    */
   public void initComponents() throws Exception
   {
      chk_valid = Decorator.lookupIcon("images/ok.gif");
      chk_invalid = Decorator.lookupIcon("images/failed.gif");
      // The pattern strings give the characters each field is built with: letters, digits, dots
      // and hyphens for the console name, letters, digits and underscores for the partition name.
      tfName = new PMUTextField(32, "a-zA-Z0-9\\.\\-", PMUTextField.MAP_SPACE);
      tfPartName = new PMUTextField(19, "a-zA-Z0-9_", PMUTextField.MAP_SPACE);

      //If there is no partition at the selected hard partition and
      //selectedSPID, create the soft partition.
      PPartition sp = hp.getPartition(selectedSPID);
      if(sp == null)
      {
         sp = hp.addPartition();
         selectedSPID = sp.getKey();
      }
      // Fields are prefilled from the partition, so when modifying, the current console and name
      // show; null values leave a field empty.
      if(sp.getConsole() != null)
         tfName.setText(sp.getConsole());
      if(sp.getName() != null)
         tfPartName.setText(sp.getName());

      border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
      lName.setText(msgs.getString("CONSOLE_NAME_COLON_TXT"));
      lPartName.setText(msgs.getString("PART_NAME_COLON_TXT"));
      lTotal.setText(msgs.getString("TOTAL_TXT"));
      lPlatRes.setText(msgs.getString("HP_RESOURCES_TXT"));
      lAssignRes.setText(msgs.getString("ASSIGNED_RES_LABEL_TXT"));
      butAdd.setText(msgs.getString("ADD_ARROW_TXT"));
      butRemove.setText(msgs.getString("REMOVE_ARROW_TXT"));
      // Starts with the invalid icon; the first rebuildTabTotal call sets the real text and icon.
      cboxSufHardware = new JLabel(chk_invalid);
      cboxSufHardware.setText(msgs.getString("INSUF_HARDWARE_LABEL_TXT"));
      butCancel.setText(msgs.getString("CANCEL_TXT"));
      butHelp.setText(msgs.getString("HELP_TXT"));

      // The help topic is stored as the button's action command, so the event handed to
      // pmuFrame.helpCB carries it.
      String helpURL = 
      pmuFrame.platformHelpID("add_or_modify_soft_partition_htm");
      butHelp.setActionCommand(helpURL);
      butOK.setText(msgs.getString("OK_TXT"));
      panMarvel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(
               Color.white, 
               new Color(134,134,134)), 
               "ES80/GS1280 Options"));
      panMarvel.add(lPartName);
      panMarvel.add(tfPartName);
      pmm = new PointerMessageArea(msgs.getString("TOOLTIP_TXT")); 

      //tabAvailRes lists the components of the hard partition
      //that are not assigned to the current SP.
      tabAvailRes = new ResourceTable(
         pmuFrame, 
         ResourceTable.F_SUBPART, 
         new ComponentFilter()
         {
            // Reads selectedHP and selectedSPID from the dialog at call time. A resource is listed
            // when its cell belongs to this hard partition but holds any soft partition key other
            // than the current one.
            public boolean accept(PGraphical rsc)
            {
               int hpKey = hpMatrix.get(rsc.getX(), rsc.getY());
               int spKey = spMatrix.get(rsc.getX(), rsc.getY());
               return (hpKey == selectedHP && spKey != selectedSPID);
            }
         });
      //tabAssignRes is for the components assigned to the current SP.
      tabAssignRes = new ResourceTable(
         pmuFrame, 0, 
         new ComponentFilter()
         {
            // Mirror of the available filter: same hard partition and spMatrix equal to
            // selectedSPID, so each resource of hp appears in exactly one of the two tables.
            public boolean accept(PGraphical rsc)
            {
               int hpKey = hpMatrix.get(rsc.getX(), rsc.getY());
               int spKey = spMatrix.get(rsc.getX(), rsc.getY());
               return (hpKey == selectedHP && spKey == selectedSPID);
            }
         });
      // initTabTotal fills the column names and the first totals row before tabTotalInit installs
      // the model that reads them; the model reads the vectors live, so later rebuilds need only a
      // repaint.
      initTabTotal();
      tabTotalInit();
      // Preferred widths are set by column index: six columns for the available table, five for
      // the assigned and totals tables.
      tabAvailRes.setColumnPreferredWidth(0, 55);
      tabAvailRes.setColumnPreferredWidth(1, 60);
      tabAvailRes.setColumnPreferredWidth(2, 90);
      tabAvailRes.setColumnPreferredWidth(3, 60);
      tabAvailRes.setColumnPreferredWidth(4, 95);
      tabAvailRes.setColumnPreferredWidth(5, 120);
      tabAssignRes.setColumnPreferredWidth(0, 60);
      tabAssignRes.setColumnPreferredWidth(1, 60);
      tabAssignRes.setColumnPreferredWidth(2, 90);
      tabAssignRes.setColumnPreferredWidth(3, 60);
      tabAssignRes.setColumnPreferredWidth(4, 90);
      tabTotal.setColumnPreferredWidth(0, 60);
      tabTotal.setColumnPreferredWidth(1, 60);
      tabTotal.setColumnPreferredWidth(2, 90);
      tabTotal.setColumnPreferredWidth(3, 60);
      tabTotal.setColumnPreferredWidth(4, 90);

      butAdd.addActionListener(this);
      butRemove.addActionListener(this);
      butCancel.addActionListener(this);
      butHelp.addActionListener(this);
      butOK.addActionListener(this);

      jPanel1.setVisible(true);
      jPanel1.setLayout(new GridLayout(1,1));
      jPanel1.add(panNmType);
      flowLayout1.setAlignment(FlowLayout.LEFT);
      panNmType.setLayout(flowLayout1);
      panNmType.add(lName);  
      panNmType.add(tfName);  

      flowLayoutTot.setAlignment(FlowLayout.RIGHT);
      panTabTot.setLayout(flowLayoutTot);

      panButAdd.setLayout(new GridLayout(0,1));
      panButAdd.setBorder(border1);
      panButAdd.add(butAdd);
      panButRem.setLayout(new GridLayout(0,1));
      panButRem.setBorder(border1);
      panButRem.add(butRemove);

      flowLayoutTotal.setAlignment(FlowLayout.RIGHT);
      panLTotal.setLayout(flowLayoutTotal);
      panLTotal.add(lTotal);

      panAddRem.add(lEmpty1);
      panAddRem.add(lEmpty6);
      panAddRem.add(panButAdd);
      panAddRem.add(lEmpty2);
      panAddRem.add(panButRem);
      panAddRem.add(lEmpty3);
      panAddRem.add(lEmpty7);

      // Grid: column 0 holds the available table (rows 1 to 4) under its label. Column 1 holds
      // Add, Remove, the total label and the indicator. Column 2 holds the assigned table (rows 1
      // and 2) with the totals panel in row 3.
      panTables.setLayout(new GridBagLayout());

      panTables.add(jspanTabAvailRes, new GridBagConstraints(
         0, 1, 1, 4, 1.0, 1.0
        ,GridBagConstraints.CENTER
        ,GridBagConstraints.BOTH
        ,new Insets(0, 6, 3, 0), 325, 140));

      panTables.add(lPlatRes, new GridBagConstraints(
         0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST
        ,GridBagConstraints.NONE
        ,new Insets(3, 6, 0, 23), 113, 2));

      panTables.add(jspanTabAssignRes, new GridBagConstraints(
         2, 1, 1, 2, 1.0, 1.0
        ,GridBagConstraints.CENTER
        ,GridBagConstraints.BOTH
        ,new Insets(0, 0, 0, 3), 185, 88));

      panTables.add(lAssignRes, new GridBagConstraints(
         2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST
        ,GridBagConstraints.NONE
        ,new Insets(3, 0, 0, 13), 15, 1));

      panTables.add(panTabTot, new GridBagConstraints(
         2, 3, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER
        ,GridBagConstraints.NONE
        ,new Insets(0, 0, 0, 3), 220, 0));

      // A Swing component has one parent, so adding lTotal here moves it out of panLTotal; butAdd
      // and butRemove below likewise leave panButAdd and panButRem.
      panTables.add(lTotal, new GridBagConstraints(
         1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST
        ,GridBagConstraints.NONE
        ,new Insets(0, 75, 0, 0), 5, -2));

      // The indicator spans columns 1 and 2 of the bottom row; its text and icon change on every
      // totals rebuild.
      panTables.add(cboxSufHardware, new GridBagConstraints(
         1, 4, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST
        ,GridBagConstraints.NONE
        ,new Insets(0, 77, 10, 3), 171, 7));

      panTables.add(butAdd, new GridBagConstraints(
         1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER
        ,GridBagConstraints.NONE
        ,new Insets(20, 8, 0, 11), 26, -6));

      panTables.add(butRemove, new GridBagConstraints(
         1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER
        ,GridBagConstraints.NONE
        ,new Insets(0, 8, 57, 11), 2, -4));
      // This CardLayout replaces the right-aligned FlowLayout set on panTabTot earlier; with the
      // single card TabTot the totals table fills the panel.
      panTabTot.setLayout(new CardLayout());
      panTabTot.add(tabTotal, "TabTot");
      panTabTot.setBorder(BorderFactory.createLineBorder(Color.black));

      jspanTabAvailRes.getViewport().add(tabAvailRes, null);
      jspanTabAvailRes.getViewport().setBackground(
         Decorator.getTableBackground());
      jspanTabAssignRes.getViewport().add(tabAssignRes, null);
      jspanTabAssignRes.getViewport().setBackground(
         Decorator.getTableBackground());
      jspanTabAvailRes.setBorder(BorderFactory.createLineBorder(Color.black));
      jspanTabAssignRes.setBorder(BorderFactory.createLineBorder(Color.black));
      
      pmm.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 8));
      panToolTip.setBorder(
         BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0,2,0,2),
            BorderFactory.createEtchedBorder(
               Color.white, new Color(134, 134, 134))));
      panToolTip.add(pmm);

      panButtons.setLayout(new FlowLayout());
      panButtons.add(butOK);
      panButtons.add(butCancel);
      panButtons.add(butHelp);

      jPanel2.setLayout(new BorderLayout(0,0));
      jPanel2.add(panTables, BorderLayout.CENTER);
      // The partition name field is shown only on non-wildfire hardware, matching the OK branch
      // that requires and checks a name only in that case.
      if(!wildfire)
      {
         jPanel2.add(panMarvel, BorderLayout.SOUTH);
      }
      jPanel5.setLayout(new GridLayout(0,1));
      jPanel5.add(panToolTip);
      jPanel5.add(panButtons);

      getContentPane().setLayout(new BorderLayout(0,0));
      getContentPane().add(jPanel1, BorderLayout.NORTH);
      getContentPane().add(jPanel2, BorderLayout.CENTER);
      getContentPane().add(jPanel5, BorderLayout.SOUTH);

      // Initial and minimum sizes come from the resource bundle; the Sizer listener is given the
      // minimum.
      setSize(msgs.getDimension("ADDMODSOFT_INITIAL_SIZE"));
      Dimension minSize = msgs.getDimension("ADDMODSOFT_MINIMUM_SIZE");
      addComponentListener(new Sizer(minSize));
      // Single selection keeps the tables in line with executeAddRow and executeRemoveRow, which
      // act only on getSelectedRow, the first selected row.
      tabAvailRes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tabAssignRes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tabTotal.setRowSelectionAllowed(false); // row does not get
                                              // highlighted or
                                              //   selected

      // set up the tool tips.
      lName.setToolTipText(msgs.getString("TOOLTIP_SPCONSOLE_TXT"));
      tfName.setToolTipText(lName.getToolTipText());
      pmm.registerComponent(lName);
      pmm.registerComponent(tfName);

      lPartName.setToolTipText(msgs.getString("TOOLTIP_SPNAME_TXT"));
      tfPartName.setToolTipText(lPartName.getToolTipText());
      pmm.registerComponent(lPartName);
      pmm.registerComponent(tfPartName);

      tabAvailRes.setToolTipText(msgs.getString("TOOLTIP_SPTABAVAIL_TXT"));
      pmm.registerComponent(tabAvailRes);
      tabAssignRes.setToolTipText(msgs.getString("TOOLTIP_SPTABASSIGNED_TXT"));
      pmm.registerComponent(tabAssignRes);
      tabTotal.setToolTipText(msgs.getString("TOOLTIP_TABTOTAL_TXT"));
      pmm.registerComponent(tabTotal);
      // The Add and Remove tool tips are filled with the unit name: the DUO_TXT text normally, the
      // QBB_TXT text on wildfire hardware.
      String[] arg  = new String[1];
      arg[0] = msgs.getString("DUO_TXT");
      if (wildfire)
      { 
         arg[0] = msgs.getString("QBB_TXT");
      }
      butRemove.setToolTipText(msgs.getMessage("TOOLTIP_REMOVE_TXT", arg, 0));
      pmm.registerComponent(butRemove);

      butAdd.setToolTipText(msgs.getMessage("TOOLTIP_ADD_TXT", arg, 0));
      pmm.registerComponent(butAdd);
      
      butOK.setToolTipText(msgs.getString("TOOLTIP_OK_TXT"));
      pmm.registerComponent(butOK);
      butCancel.setToolTipText(msgs.getString("TOOLTIP_DIALOG_CANCEL_TXT"));
      pmm.registerComponent(butCancel);
      butHelp.setToolTipText(msgs.getString("TOOLTIP_HELP_TXT"));
      pmm.registerComponent(butHelp);
      jspanTabAssignRes.setToolTipText(
         msgs.getString("TOOLTIP_SPTABASSIGNED_TXT"));
      pmm.registerComponent(jspanTabAssignRes);
      jspanTabAvailRes.setToolTipText(
         msgs.getString("TOOLTIP_SPTABAVAIL_TXT"));
      pmm.registerComponent(jspanTabAvailRes);
   

      // A double-click runs the same path as the Add button, acting on the table's current
      // selection.
      tabAvailRes.addMouseListener(
         new MouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
               if(e.getClickCount() == 2)
               {
                  executeAddRow();
               }
            }
         });
      tabAssignRes.addMouseListener(
         new MouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
               if(e.getClickCount() == 2)
               {
                  executeRemoveRow();
               }
            }

         });
      // Registered under the action name modifyRow, so any input the table binds to that name adds
      // the selected row as a double-click does.
      tabAvailRes.getActionMap().put("modifyRow", 
         new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               executeAddRow();
            }
         });
      tabAssignRes.getActionMap().put("modifyRow", 
         new AbstractAction()
         {
            public void actionPerformed(ActionEvent e)
            {
               executeRemoveRow();
            }
         });
          setTitle(msgs.getString("TITLE_ADDMODSP_SCREEN_TXT"));
   }
   
   /**
    * adds a row to the selected SP
    */
   public void executeAddRow()
   {
      // The range check rejects no selection (-1) and an index beyond the current row count; both
      // show the no-rows error instead.
      int selectedRow = tabAvailRes.getSelectedRow();
      if(selectedRow >= 0 && selectedRow < tabAvailRes.getRowCount())
      {
         PGraphical rsc = tabAvailRes.getResourceAtRow(selectedRow);
         if(wildfire)
         {
            if(primaryQBB != null)
            {
               // Identity comparison. The primary QBB is listed as available while another SP is
               // edited, but it stays with the first soft partition.
               if(primaryQBB == rsc)
               {
                  JOptionPane.showMessageDialog(
                     this, 
                     msgs.getString("QBB_TO_FIRST_SP_TXT"), 
                     msgs.getString("CAPM_WARN_TXT"), 
                     JOptionPane.WARNING_MESSAGE);
                  return;
               }
            }
         }
         int avRscStatus = rsc.getStatus();
         
         // Some simple logic to ensure that a user will not power 
         // on a new qbb unintentionally. Only if the power warning
         // flag is set, ask the user if he really wants to power on.
         // If so, set the warning to false in this client to avoid
         // repeated powerOn warnings. Statuses 2, 5 and 8 are the
         // unpowered states.
         if ( (avRscStatus == 2 || 
              avRscStatus == 5 ||
              avRscStatus == 8) &&
              this.apwClient.m_powerOnWarning)
         {
            // Declining returns before anything changes, so the map and the totals stay as they
            // were.
            int ret = JOptionPane.showConfirmDialog(
                        this, 
                        msgs.getMessage( "UNPOWERED_DUO_POWERON_TXT", 
                                          null, 
                                          60 ),
                        msgs.getString( "CAPM_CONFIRM_TXT" ),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE );
            // Only an explicit Yes goes on. No or closing the prompt aborts the assignment.
            if(ret != JOptionPane.YES_OPTION)
            {
               return;
            }
            else 
            {
               // Cleared on the shared client, so later assignments through this client skip the
               // prompt.
               this.apwClient.m_powerOnWarning = false;
            }

         }

         // A resource held by another soft partition is first unassigned there, then assigned
         // here; e.g. a resource in SP 1, added while SP 2 is edited, ends up in SP 2 only.
         PPartition oldPart = hp.getPartition(rsc);
         if(oldPart != null)
         {
            hp.unassign(rsc);
         }
         hp.assign(rsc, selectedSPID);
         // The change is signalled through the controller first; rebuildTabTotal then recounts the
         // totals from hp.
         controller.fireDataChanged();
         rebuildTabTotal();
      }
      else
      {
         String errTitle = msgs.getString("CAPM_ERROR_TXT");
         String errMess = msgs.getString("ERROR_NOROWS_SELECTED_ADD_TXT");
         JOptionPane.showMessageDialog(this, 
                                       errMess, 
                                       errTitle,
                                       JOptionPane.ERROR_MESSAGE);
      }
   }


   /**
    * removes a row from the selected SP
    */
   public void executeRemoveRow()
   {
      int selectedRow = tabAssignRes.getSelectedRow();
      if(selectedRow >= 0 && selectedRow < tabAssignRes.getRowCount())
      {
         // Uses the same selection rules as executeAddRow, on the assigned table.
         PGraphical rsc = tabAssignRes.getResourceAtRow(selectedRow);
         if(wildfire)
         {
            if(primaryQBB != null)
            {
               // The primary QBB cannot be taken off the first soft partition.
               if(primaryQBB == rsc)
               {
                  JOptionPane.showMessageDialog(
                     this, 
                     msgs.getString("QBB_TO_FIRST_SP_TXT"), 
                     msgs.getString("CAPM_WARN_TXT"), 
                     JOptionPane.WARNING_MESSAGE);
                  return;
               }
            }
         }
         //unassign it from the current SP.
         hp.getPartition(selectedSPID);
         hp.unassign(rsc);
         //see if it was assigned to another SP before this one
         //to be able to reassign it. 
         PPartition previous = controller.getPreviousMap().getPartition(
            hp.getKey()).getPartition(rsc);
         if(previous == null 
         || previous.getKey() == selectedSPID)
         {
            //not previously assigned to another SP;
            //just remove it from the current SP. 
         }
         else
         {
            //it was previously assigned to another SP
            hp.assign(rsc, previous.getKey());
         }
         controller.fireDataChanged();
         rebuildTabTotal();
      }
      else
      {
         String errTitle = msgs.getString("CAPM_ERROR_TXT");
         String errMess = msgs.getString("ERROR_NOROWS_SELECTED_DELETE_TXT");
         JOptionPane.showMessageDialog(this, 
                                       errMess, 
                                       errTitle,
                                       JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Dispatches on the event source for the five buttons; the window-closing handler reaches the
    * Cancel branch through doClick.
    */
   public void actionPerformed (ActionEvent e)
   {
      if(e.getSource() == butAdd)
      {
         executeAddRow();
      }
      else if (e.getSource() == butRemove)
      {
         executeRemoveRow();
      }
      else if (e.getSource() == butOK)
      {

         //require a name for the SP. 
         PPartition sp = hp.getPartition(selectedSPID);
         // The name is written to sp before checking, so a rejected name stays set on the
         // partition while the dialog remains open.
         if(wildfire ==false)
         {
         
            sp.setName(tfPartName.getText());
            String name = sp.getName();
            // Null or empty text stops OK and leaves the dialog open.
            if(name == null || name.equals(""))
            {
               String errTitle = msgs.getString("CAPM_ERROR_TXT");
               String errMess = msgs.getString("NAME_MISSING_TXT");
               JOptionPane.showMessageDialog(this, 
                                             errMess, 
                                             errTitle,
                                             JOptionPane.ERROR_MESSAGE);
               return;
            }

            //make sure this name is unique on this tree. 
            PPartition nextSP = hp.getFirstChild();
            while(nextSP != null)
            {
               String spName = nextSP.getName();
               if(spName != null && nextSP != sp)
               {
                  if(spName.equals(sp.getName()))
                  {
                     String errTitle = msgs.getString("CAPM_ERROR_TXT");
                     String errMess = msgs.getString("NAME_SP_NOT_UNIQUE_TXT");
                     JOptionPane.showMessageDialog(this, 
                                                   errMess, 
                                                   errTitle,
                                                   JOptionPane.ERROR_MESSAGE);
                     return;
                  }
               }
               nextSP = nextSP.getNextSibling();
            }
         }

         //the console name is validated by ApwClient
         sp.setConsole(tfName.getText());
         // Only a passing console check commits with controller.okay() and closes; otherwise the
         // dialog stays open with the console text already stored on sp.
         if(apwClient.isConsoleNameValid(this, platform, sp) == true)
         {   
            controller.okay();
            setVisible(false);
            dispose();
            // Both OK and Cancel dispose this dialog, so both clear the parent's busy flag.
            pbsp.setBusy(false);
         }
      }
      else if (e.getSource() == butCancel)
      {
         controller.cancel();
         setVisible(false);
         dispose();
         pbsp.setBusy(false);
      }
      else if(e.getSource() == butHelp)
      {
         // helpCB is null when no help is available; otherwise it receives the event, whose action
         // command is the help topic.
         if(pmuFrame.helpCB != null)
         {
            pmuFrame.helpCB.actionPerformed(e);
         }
         else
         {
            String errTitle = msgs.getString("CAPM_ERROR_TXT");
            String errMess = msgs.getString("HELP_FILES_NOT_AVAILABLE_TXT");
            JOptionPane.showMessageDialog(this, 
                                          errMess, 
                                          errTitle,
                                          JOptionPane.PLAIN_MESSAGE);
         }
      }
   }
   
   //--------------------------------------------------------------------
   // TOTALS TABLE
   //--------------------------------------------------------------------

   public void initTabTotal()
   {
      // Column order must match the values rebuildTabTotal puts in each row: QBB count, CPUs,
      // memory, I/O, plus a console column on wildfire, so four or five columns. Names are
      // appended, not replaced, so this runs once.
      vecColNamesTot.addElement(msgs.getString("QBB_TXT"));
      vecColNamesTot.addElement(msgs.getString("CPUS_TXT"));
      vecColNamesTot.addElement(msgs.getString("MEM_TXT"));
      vecColNamesTot.addElement(msgs.getString("IO_TXT"));
      if (wildfire)
      {
          vecColNamesTot.addElement(msgs.getString("CONSOLE_TXT")); 
      }
      rebuildTabTotal();
   }

   public void tabTotalInit()
   {
      tabTotal.setModel(new AbstractTableModel() {
            // The model reads both vectors directly, so rebuildTabTotal changes what it shows
            // without installing a new model.
            public int getRowCount()
            {
               return vecRowDataTotal.size();
            }

            public int getColumnCount()
            {
               return vecColNamesTot.size();
            }

            public String getColumnName(int column)
            {
               return (String) vecColNamesTot.elementAt(column);
            }

            // Out-of-range rows or columns give null instead of an exception; values are strings
            // already formatted by rebuildTabTotal.
            public Object getValueAt (int row, int col)
            {
               Vector rowData = null;
               String value = null;

               if (row < vecRowDataTotal.size() )
               {
                  rowData = (Vector) vecRowDataTotal.elementAt(row);
               }
               if (rowData != null && col < rowData.size() )
               {
                  value = (String) rowData.elementAt(col);
               }
               return value;
            }

            public boolean isCellEditable (int row, int col)
            {
               return false;
            }
         });
   }

   public void rebuildTabTotal()
   {
       LogEntry msg = new LogEntry( 6, 
                                    400, this, 
                                    "in reBuildTabTotal vecRowDataTotal.size() = " +
                                    vecRowDataTotal.size() );
       this.apwClient.submitLogEntry( msg );

       platform.getPhysicalModel();
       PGraphical rsc = null;
       int qbbCount = 0;
       int cpuCount = 0;
       int ioCount = 0;
       int consoleConnected = 0;
       int totalMem = 0; 
       boolean hasUnknown = false;

       // Each assigned node counts as one QBB and adds its memory, CPUs and risers; any node whose
       // hasSio() is true turns the console column to yes.
       PGraphical assigned[] = hp.getAssigned(selectedSPID);
       for (int i = 0; i < assigned.length; i++)
       {
          rsc = assigned[i]; 
          qbbCount++;
          int ms = rsc.getSize();
          // -1 marks unknown memory: the cell then shows Unknown, yet only known sizes reach
          // totalMem. E.g. sizes 64 and -1 show Unknown and pass the memory check; sizes 32 and -1
          // fail it.
          if(ms == -1)
          {
             hasUnknown = true;
          }
          else
          {
             totalMem += rsc.getSize();
          }
          cpuCount += rsc.getNumCpus();
          ioCount += rsc.getNumRisers();
          if(rsc.hasSio())
          {
             consoleConnected = 1;
          }
       }

       // now shove the values into the vector which will be displayed
       // in the table.
       Vector row = new Vector();
       row.addElement(Integer.toString(qbbCount));
       row.addElement(Integer.toString(cpuCount));
       row.addElement(hasUnknown ?"Unknown" :Integer.toString(totalMem));
       row.addElement(Integer.toString(ioCount));
       if (wildfire)
       {
          row.addElement(consoleConnected == 1 ? msgs.getString("YES_TXT") : msgs.getString("NO_TXT"));
       }
       vecRowDataTotal.clear(); // clear first so the table shows only
                                // one totals row under the header.
       vecRowDataTotal.addElement(row);
       tabTotal.repaint();

       // Code 0 needs at least one QBB, one CPU, one riser, memory of at least 64, and on wildfire
       // a console; an empty soft partition has all zeros and gets code 33.
       if ((qbbCount > 0) && (cpuCount > 0) && (totalMem >= 64) 
         && (ioCount > 0) && ((wildfire == false) || consoleConnected == 1))   
       {
           setValidationCode(0);
       }
       else
       {
           setValidationCode(33);
       }
   }

   /**
    * this method retrieves the message associated with the validation code
    * and sets the text and icon of the hardware label accordingly.
    *
    * @param validationCode the validation code, 0 when the hardware is sufficient
    */
   public void setValidationCode(int validationCode)
   {
      // The code selects the bundle key, e.g. 0 gives VALIDATE_PART_0_TXT and 33 gives
      // VALIDATE_PART_33_TXT.
      String key = "VALIDATE_PART_"+validationCode+"_TXT";
      String msgStr = msgs.getString(key);
      // set the text.
      cboxSufHardware.setText(msgStr);

      // Only code 0 counts as sufficient; every other code shows the invalid icon and clears
      // bEnoughHardware.
      if(validationCode == 0)
      {
         // set the image and tell yourself there is enough hardware.
         cboxSufHardware.setIcon(chk_valid);
         bEnoughHardware = true;
      }
      else
      {
         // show the invalid icon and tell yourself there is not enough hardware.
         cboxSufHardware.setIcon(chk_invalid);
         bEnoughHardware = false;
      }
   }
}
