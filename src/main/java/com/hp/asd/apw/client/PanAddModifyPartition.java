/*
 * Edits one hard partition of a partition map in a non-modal dialog. The editable parts are its
 * console name and OS type, the resources that belong to it, and, when the wildfire flag is off,
 * its partition name, subpartition name and striping. The constructor takes the map from
 * controller.push() and creates the partition if its key is not yet in the map. A map listener
 * then keeps map and matrix current and calls refresh. Two ResourceTables split resources by
 * whether their matrix cell holds selHardPartition. Add and Remove reassign resources through the
 * map and call controller.fireDataChanged, and rebuildTabTotal recomputes the totals and the
 * validation mark. OK writes the fields through modifyPlatform before controller.okay(), Cancel
 * ends with controller.cancel(), and initComponents must run before refresh because refresh writes
 * into the text fields it creates.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.log.LogEntry;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PartitionMatrix;
import com.hp.asd.apw.model.ServerEventCodes;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

/**
 * The class is its own ActionListener and WindowListener. actionPerformed dispatches on the event
 * source for every button and for the OS combo box, and windowClosing routes the close box through
 * the Cancel button.
 */
public class PanAddModifyPartition extends JDialog
   implements ActionListener, WindowListener, WizardConstants, PConstants,
      ServerEventCodes {

   JPanel panTopLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel panCenter = new JPanel(new BorderLayout(0, 0));
   JPanel panMarvel = new JPanel(new GridLayout(2, 1));
   JPanel panToolTip = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel panButtons = new JPanel();
   JPanel panTabTot = new JPanel();
   JPanel panTables = new JPanel();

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
   JButton butSoftPartitions = new JButton();
   JLabel lTotal = new JLabel();
   JLabel lName = new JLabel();
   JLabel lOSType = new JLabel();
   JLabel lSoftPartition = new JLabel();
   JLabel lPlatRes = new JLabel();
   JLabel lAssignRes = new JLabel();
   PointerMessageArea pmm;
   JTextField tfName;
   JComboBox cobOSType = new JComboBox();
   JTextField tfPartName;
   JTextField tfSubPartName;
   JLabel lPartName = new JLabel();
   JLabel lSubPartName = new JLabel();
   JCheckBox cbStriping = new JCheckBox();

   /**
    * A label, not a check box. setValidationCode switches its icon between chk_valid and
    * chk_invalid and its text to the VALIDATE_PART_<code>_TXT message.
    */
   private JLabel cboxSufHardware;
   private boolean bEnoughHardware;
   private int validationCode;
   private ImageIcon chk_valid;
   private ImageIcon chk_invalid;

   GridLayout gridLayout1 = new GridLayout(0, 1);
   Border border1;
   /**
    * Backing data of the totals table: one Vector of Strings per row. rebuildTabTotal clears it
    * and adds exactly one row each time.
    */
   Vector vecRowDataTotal = new Vector();
   /**
    * Column headers appended by initTabTotal. The model's column count is this vector's size, so
    * the Console column exists only when wildfire is set.
    */
   Vector vecColNamesTot = new Vector();
   Vector storeData = new Vector();
   /**
    * Key of the hard partition being edited. The constructor replaces it with the new partition's
    * key when the given key is not in the map, and both table filters compare matrix cells against
    * it.
    */
   int selHardPartition;
   /**
    * Count of assigned TYPE_QBB resources with status 2, 5 or 8. refresh recounts it and
    * executeAddRow raises it; executeRemoveRow lowers it only when wildfire is set. Every path
    * that enables the soft partition button requires it to be zero.
    */
   private int numUnpoweredQBBS;

   //-------------------  Start of variables

   ApwWizardFrame pmuFrame;
   ApwClient apwClient;
   PMUResourceBundle msgs = null;
   MapController controller;
   PPartitionMap map;
   /**
    * Ownership grid of the current map. matrix.get(x, y) is compared with partition keys by the
    * table filters, and executeRemoveRow compares it with the previous map's grid.
    */
   PartitionMatrix matrix;
   /**
    * Read once from the physical model in the constructor. It chooses the layout, the totals
    * columns, the subpartition clearing rules and whether names are read and checked.
    */
   boolean wildfire;
   int osType;
   boolean canHaveSoftPartitions;

   /**
    * Static, so it is shared by all instances and set again from UNASSIGNED_TXT by each
    * constructor.
    */
   public static String NO_PARTITION;
   int OS_TYPE_GALAXY;
   /**
    * Kept in a field so setBusy can remove and re-add the same listener instance on both tables.
    */
   MouseAdapter doubleClickListener;

   /**
    * Owned by the wizard frame and not modal. The close box is set to do nothing, so windowClosing
    * alone decides what closing does.
    */
   public PanAddModifyPartition(ApwWizardFrame pmuFrame, int selHardPartition) {
      super(pmuFrame, false);
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.pmuFrame = pmuFrame;
      this.apwClient = pmuFrame.getApwClient();
      this.msgs = this.pmuFrame.getResourceBundle();
      NO_PARTITION = msgs.getString("UNASSIGNED_TXT");

      PPartition hp;

      this.controller = pmuFrame.getController();
      // Each way out of the dialog later calls controller.okay() or controller.cancel() on this
      // controller.
      this.map = controller.push();
      this.matrix = map.getMatrix();
      // The listener replaces map and matrix together, so the table filters, which read the matrix
      // field, and refresh both see the new map.
      controller.addMapListener(false, new MapAdapter() {
         public void partitionMapChanged(PPartitionMap map) {
            PanAddModifyPartition.this.map = map;
            PanAddModifyPartition.this.matrix = map.getMatrix();
            PanAddModifyPartition.this.refresh();
         }
      });

      this.wildfire = this.map.getPhysicalModel().isWildfire();

      // When a new hard partition is created on a non-Wildfire system, a lone
      // 'Default_HP' is removed so that it doesn't get in the way.
      this.selHardPartition = selHardPartition;
      this.chk_valid = Decorator.lookupIcon("images/ok.gif");
      this.chk_invalid = Decorator.lookupIcon("images/failed.gif");

      // A key that is not in the map means a new partition. It is created with a default partition
      // and OS type 0, and fireDataChanged tells the listeners.
      if (map.getPartition(selHardPartition) == null) {
         // then this is a new partition definition...

         if (!wildfire) {
            hp = map.getPartition("Default_HP");
            if (hp != null && map.getNumChildren() == 1) {
               map.remove(hp);
            }
         }

         hp = map.addPartition();
         hp.createDefaultPartition();
         hp.setOSType(0);
         // From here on selHardPartition holds the generated key, so the title, the legend and the
         // filters all use it.
         this.selHardPartition = hp.getKey();

         setDefaultSubPartition(hp);
         controller.fireDataChanged();
      }

      // Exceptions from building or filling the widgets are printed and not rethrown, so the
      // constructor still completes.
      try {
         initComponents();
         refresh();
      } catch (Exception x) {
         x.printStackTrace();
      }
   }

   /**
    * Pulls the partition's names, console, striping and OS type into the widgets, then recomputes
    * the soft partition state and the totals. It runs at construction and on every map change
    * reported by the controller listener.
    */
   public void refresh() {
      // hp is used without a null check, so selHardPartition must be present in the current map.
      PPartition hp = map.getPartition(selHardPartition);
      LogEntry e = new LogEntry(6, 100, this,
         "refreshing add/mod partition, hp.getName() = " + hp.getName());
      apwClient.submitLogEntry(e);
      if (hp.getName() != null) {
         tfPartName.setText(hp.getName());
      }
      // When the first subpartition has a console, it is copied up to the hard partition, so the
      // console field shows that value.
      PPartition sp = hp.getFirstChild();
      if (sp != null) {
         if (sp.getConsole() != null) {
            hp.setConsole(sp.getConsole());
         }
         if (sp.getName() != null) {
            tfSubPartName.setText(sp.getName());
         }
      }
      if (hp.getConsole() != null) {
         tfName.setText(hp.getConsole());
      }

      cbStriping.setSelected(hp.getStriping());

      osType = hp.getOSType();
      canHaveSoftPartitions = map.canHaveSoftPartitions(osType);
      int nSubParts = hp.getNumChildren();
      // Example: a wildfire system with no children, or any system with exactly one child, counts
      // as having only the default; two children on either kind does not.
      boolean hasOnlyDefaultSp = (wildfire && nSubParts == 0) || (nSubParts == 1);

      // if more than the default subpartition is defined, switch to an OS
      // type that allows soft partitioning.
      if (!hasOnlyDefaultSp) {
         int numOsTypes = map.getNumOstypes();
         // The loop does not stop at the first match, so the OS type ends as the highest index
         // that allows soft partitions.
         for (int i = 0; i < numOsTypes; i++) {
            if (map.canHaveSoftPartitions(i)) {
               hp.setOSType(i);
               osType = i;
               canHaveSoftPartitions = true;
            }
         }
      }
      // Combo index equals OS type because initOSType added the names in index order.
      setBoxFromOsType();

      // if any/all of the resources are unpowered, that's ok, but we don't
      // want to go into soft partitioning.
      numUnpoweredQBBS = 0;
      // The count restarts at zero because refresh can follow any map change, including resources
      // moved by another dialog or by undo.
      PGraphical[] assigned = map.getAssigned(hp.getKey());
      for (int i = 0; i < assigned.length; ++i) {
         PGraphical r = assigned[i];
         if (r.getType() == TYPE_QBB) {
            if ((r.getStatus() == 2) 
                || (r.getStatus() == 5) 
                || (r.getStatus() == 8)) {
               ++numUnpoweredQBBS;
            }
         }
      }

      // If we can have soft partitions, then we also need to set the SP label
      // and the 'soft-partition' button. Turn it on/off too. This is based
      // also on number of unpowered qbbs in the partition.

      if (canHaveSoftPartitions) {

         boolean hasSPs = hp.getNumChildren() > 0;

         // Three label states. Example: two subpartitions gives SP_AVAILABLE_TXT in plain text,
         // one gives DEFAULT_SP_DEFINED_TXT in bold, and none gives NO_SP_DEFINED_TXT in bold.
         if (nSubParts > 0 && hasOnlyDefaultSp) {
            lSoftPartition.setText(msgs.getString("DEFAULT_SP_DEFINED_TXT"));
            Font font = lSoftPartition.getFont();
            lSoftPartition.setFont(font.deriveFont(Font.BOLD));
         } else if (nSubParts > 0) {
            Font font = lSoftPartition.getFont();
            lSoftPartition.setFont(font.deriveFont(Font.PLAIN));
            lSoftPartition.setText(msgs.getString("SP_AVAILABLE_TXT"));
         } else {
            Font font = lSoftPartition.getFont();
            lSoftPartition.setFont(font.deriveFont(Font.BOLD));
            lSoftPartition.setText(msgs.getString("NO_SP_DEFINED_TXT"));
         }
         System.out.println("Number of unpowered QBBs " + numUnpoweredQBBS);
         // Even with a soft partition capable OS type, one unpowered QBB among the assigned
         // resources keeps the button off.
         butSoftPartitions.setEnabled(numUnpoweredQBBS == 0);
      } else {
         // Without soft partition support the button is always off; only the label text differs
         // with the wildfire flag.
         if (wildfire) {
            lSoftPartition.setText(msgs.getString("NO_SP_DEFINED_TXT"));
            Font font = lSoftPartition.getFont();
            lSoftPartition.setFont(font.deriveFont(Font.BOLD));
            butSoftPartitions.setEnabled(false);
         } else {
            lSoftPartition.setText(msgs.getString("DEFAULT_SP_DEFINED_TXT"));
            Font font = lSoftPartition.getFont();
            lSoftPartition.setFont(font.deriveFont(Font.BOLD));
            butSoftPartitions.setEnabled(false);
         }
      }

      rebuildTabTotal();
   }

   public ApwWizardFrame getPMUFrame() {
      return pmuFrame;
   }

   /**
    * Only sets the label text and a bold font for the default case; the partition model is not
    * touched.
    */
   public void setDefaultSubPartition(PPartition hp) {
      if (wildfire) {
         lSoftPartition.setText(msgs.getString("NO_SP_DEFINED_TXT"));
         Font font = lSoftPartition.getFont();
         lSoftPartition.setFont(font.deriveFont(Font.BOLD));
      } else {
         lSoftPartition.setText(msgs.getString("DEFAULT_SP_DEFINED_TXT"));
         Font font = lSoftPartition.getFont();
         lSoftPartition.setFont(font.deriveFont(Font.BOLD));
      }
   }

   /**
    * Builds every widget, filter, layout and listener. It runs once from the constructor, before
    * refresh, which writes into the text fields created here.
    */
   public void initComponents() throws Exception {

      border1 = BorderFactory.createEmptyBorder(0, 0, 0, 0);

      // This title is replaced by the setTitle call at the end of the method.
      setTitle(getTitle() + " - " + (selHardPartition + 1));

      // Use the PMUTextField for all text fields. 
      if (Decorator.hasQuirk(Decorator.QUIRK_UNIX)) {
         tfName           = new PMUTextField(20, "a-zA-Z0-9\\.\\-", PMUTextField.MAP_SPACE);
         tfPartName       = new PMUTextField(19, "a-zA-Z0-9_"     , PMUTextField.MAP_SPACE);
         tfSubPartName    = new PMUTextField(19, "a-zA-Z0-9_"     , PMUTextField.MAP_SPACE);
      } else {
         tfName           = new PMUTextField(32, "a-zA-Z0-9\\.\\-", PMUTextField.MAP_SPACE);
         tfPartName       = new PMUTextField(19, "a-zA-Z0-9_"     , PMUTextField.MAP_SPACE);
         tfSubPartName    = new PMUTextField(19, "a-zA-Z0-9_"     , PMUTextField.MAP_SPACE);
      }

      lName.setText(msgs.getString("CONSOLE_NAME_COLON_TXT"));

      lPartName.setText(msgs.getString("PART_NAME_COLON_TXT"));

      lSubPartName.setText(msgs.getString("SUB_PART_NAME_COLON_TXT"));
      lOSType.setText(msgs.getString("OS_TYPE_COLON_TXT"));

      lTotal.setText(msgs.getString("TOTAL_TXT"));

      lPlatRes.setText(msgs.getString("AVAIL_PLATFORM_RESOURCES_TXT"));

      lAssignRes.setText(msgs.getString("ASSIGNED_RES_LABEL_TXT"));

      butAdd.setText(msgs.getString("ADD_ARROW_TXT"));
      butRemove.setText(msgs.getString("REMOVE_ARROW_TXT"));

      butSoftPartitions.setText(msgs.getString("SOFT_PARTITIONS_DOT_TXT"));

      cboxSufHardware = new JLabel(chk_invalid);
      cboxSufHardware.setText(msgs.getString("VALIDATE_PART_33_TXT"));

      butCancel.setText(msgs.getString("CANCEL_TXT"));

      butHelp.setText(msgs.getString("HELP_TXT"));
      butHelp.setActionCommand(pmuFrame.platformHelpID("add_or_modify_hard_partition_htm"));

      butOK.setText(msgs.getString("OK_TXT"));

      pmm = new PointerMessageArea(msgs.getString("TOOLTIP_TXT"));

      lSoftPartition.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

      initOSType();

      // Available means the matrix cell holds any key other than selHardPartition. Resources of
      // other partitions are therefore listed too, and executeAddRow can take them over.
      tabAvailRes = new ResourceTable(pmuFrame, ResourceTable.F_PARTITION, new ComponentFilter() {
         public boolean accept(PGraphical res) {
            return matrix.get(res.getX(), res.getY()) != selHardPartition;
         }
      });


      tabAvailRes.setToolTipText(msgs.getString("TOOLTIP_HPTABAVAIL_TXT"));
      pmm.registerComponent(tabAvailRes);

      // Assigned means the matrix cell holds exactly selHardPartition. Both filters read the
      // matrix field at call time, so they follow map replacements.
      tabAssignRes = new ResourceTable(pmuFrame, 0, new ComponentFilter() {
         public boolean accept(PGraphical res) {
            return matrix.get(res.getX(), res.getY()) == selHardPartition;
         }

      });

      tabAssignRes.setToolTipText(msgs.getString("TOOLTIP_HPTABASSIGNED_TXT"));
      pmm.registerComponent(tabAssignRes);

      jspanTabAvailRes.setToolTipText(msgs.getString("TOOLTIP_HPTABAVAIL_TXT"));
      pmm.registerComponent(jspanTabAvailRes);

      jspanTabAssignRes.setToolTipText(msgs.getString("TOOLTIP_HPTABASSIGNED_TXT"));
      pmm.registerComponent(jspanTabAssignRes);

      tabTotal.setToolTipText(msgs.getString("TOOLTIP_TABTOTAL_TXT"));
      pmm.registerComponent(tabTotal);
      butSoftPartitions.setToolTipText(msgs.getString("TOOLTIP_BUTSP_TXT"));
      pmm.registerComponent(butSoftPartitions);

      // set tooltip strings which vary on system type
      String args[] = new String[1];
      args[0] = msgs.getString("DUO_TXT");
      if (wildfire) {
         args[0] = msgs.getString("QBB_TXT");
      }

      butRemove.setToolTipText(msgs.getMessage("TOOLTIP_REMOVE_TXT", args, 0));
      butAdd.setToolTipText(msgs.getMessage("TOOLTIP_ADD_TXT", args, 0));

      pmm.registerComponent(butRemove);
      pmm.registerComponent(butAdd);
      butOK.setToolTipText(msgs.getString("TOOLTIP_OK_TXT"));
      pmm.registerComponent(butOK);
      butCancel.setToolTipText(msgs.getString("TOOLTIP_DIALOG_CANCEL_TXT"));
      pmm.registerComponent(butCancel);
      butHelp.setToolTipText(msgs.getString("TOOLTIP_HELP_TXT"));
      pmm.registerComponent(butHelp);
      lName.setToolTipText(msgs.getString("TOOLTIP_HPCONSOLE_TXT"));
      tfName.setToolTipText(lName.getToolTipText());
      pmm.registerComponent(lName);
      pmm.registerComponent(tfName);
      lPartName.setToolTipText(msgs.getString("TOOLTIP_HPNAME_TXT"));
      tfPartName.setToolTipText(lPartName.getToolTipText());
      pmm.registerComponent(lPartName);
      pmm.registerComponent(tfPartName);
      lSubPartName.setToolTipText(msgs.getString("TOOLTIP_HPSPNAME_TXT"));
      tfSubPartName.setToolTipText(lSubPartName.getToolTipText());
      pmm.registerComponent(lSubPartName);
      pmm.registerComponent(tfSubPartName);
      lOSType.setToolTipText(msgs.getString("TOOLTIP_OSTYPE_TXT"));
      cobOSType.setToolTipText(lOSType.getToolTipText());
      pmm.registerComponent(lOSType);
      pmm.registerComponent(cobOSType);

      // initTabTotal fills the headers. tabTotalInit then installs a model that reads those
      // headers and the row vector on every call.
      initTabTotal();
      tabTotalInit();

      tabAvailRes.setColumnPreferredWidth( 0,  55 );
      tabAvailRes.setColumnPreferredWidth( 1,  60 );
      tabAvailRes.setColumnPreferredWidth( 2,  90 );
      tabAvailRes.setColumnPreferredWidth( 3,  60 );
      tabAvailRes.setColumnPreferredWidth( 4,  95 );
      tabAvailRes.setColumnPreferredWidth( 5, 130 );

      tabAssignRes.setColumnPreferredWidth( 0,  60 );
      tabAssignRes.setColumnPreferredWidth( 1,  60 );
      tabAssignRes.setColumnPreferredWidth( 2,  90 );
      tabAssignRes.setColumnPreferredWidth( 3,  60 );
      tabAssignRes.setColumnPreferredWidth( 4,  90 );

      tabTotal.setColumnPreferredWidth( 0,  60 );
      tabTotal.setColumnPreferredWidth( 1,  60 );
      tabTotal.setColumnPreferredWidth( 2,  90 );
      tabTotal.setColumnPreferredWidth( 3,  60 );
      tabTotal.setColumnPreferredWidth( 4,  90 );


      String hpNumStr = Integer.toString(selHardPartition);
      // The legend icon takes the client's color for this partition key and prints the key itself,
      // while the first title showed the key plus one.
      Color legendColor = apwClient.getColorMap().get(selHardPartition);
      JLabel legendLabel = new JLabel(new LegendIcon(legendColor, 16, 24, hpNumStr));

      panTopLine.add(legendLabel);
      panTopLine.add(lName);
      panTopLine.add(tfName);
      panTopLine.add(lOSType);
      panTopLine.add(cobOSType);
      panTables.setLayout(new GridBagLayout());
      panTables.add(jspanTabAvailRes,
         new GridBagConstraints(0, 1, 1, 4, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 3, 0), 325, 160));
      panTables.add(lPlatRes,
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 6, 0, 23), 113, 2));
      panTables.add(jspanTabAssignRes,
         new GridBagConstraints(2, 1, 1, 2, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 3), 185, 122));
      panTables.add(lAssignRes,
         new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 13), 15, 1));
      panTables.add(panTabTot,
         new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0
         , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 185, 0));
      panTables.add(lTotal,
         new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 75, 0, 0), 5, -2));
      panTables.add(cboxSufHardware,
         new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
         , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 77, 10, 3), 171, 7));
      panTables.add(butAdd,
         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 8, 0, 11), 26, -6));
      panTables.add(butRemove,
         new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
         , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 8, 57, 11), 2, -4));
      panTabTot.setLayout(new CardLayout());
      panTabTot.add(tabTotal, "TabTot");

      panTabTot.setBorder(BorderFactory.createLineBorder(Color.black));
      jspanTabAvailRes.setBorder(BorderFactory.createLineBorder(Color.black));
      jspanTabAssignRes.setBorder(BorderFactory.createLineBorder(Color.black));

      jspanTabAvailRes.getViewport().add(tabAvailRes, null);
      jspanTabAvailRes.getViewport().setBackground(Decorator.getTableBackground());

      jspanTabAssignRes.getViewport().add(tabAssignRes, null);
      jspanTabAssignRes.getViewport().setBackground(Decorator.getTableBackground());

      cobOSType.setBackground(Decorator.getTableBackground());

      panMarvel.setBorder(
         BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
         Color.white, new Color(134, 134, 134)), "ES80/GS1280 Options"));

      JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jp.add(lPartName);
      jp.add(tfPartName);

      cbStriping.setText(msgs.getString("STRIPING_TXT"));
      cbStriping.setHorizontalTextPosition(SwingConstants.LEADING);
      cbStriping.setToolTipText(msgs.getString("TOOLTIP_STRIPING_TXT"));
      pmm.registerComponent(cbStriping);

      jp.add(cbStriping);
      panMarvel.add(jp);

      jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jp.add(lSubPartName);
      jp.add(tfSubPartName);

      lSoftPartition.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));

      jp.add(lSoftPartition);
      panMarvel.add(jp);

      panButtons.setLayout(new FlowLayout());
      panButtons.add(butOK);
      panButtons.add(butCancel);
      panButtons.add(butHelp);
      panButtons.add(butSoftPartitions);
      panCenter.add(panTables, BorderLayout.CENTER);


      Box bx = new Box(BoxLayout.Y_AXIS);
      pmm.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 8));
      panToolTip.setLayout(new GridLayout(1, 1));
      panToolTip.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createEmptyBorder(0, 2, 0, 2), BorderFactory.createEtchedBorder(
         Color.white, new Color(134, 134, 134))));
      panToolTip.add(pmm);

      // The panel with partition name, striping, subpartition name and soft partition label is
      // added only when wildfire is off. This matches modifyPlatform, which reads those fields
      // only in that case.
      if (!wildfire) {
         bx.add(panMarvel);
      }

      bx.add(panToolTip);
      panCenter.add(bx, BorderLayout.SOUTH);
      this.setSize(msgs.getDimension("ADDMOD_INITIAL_SIZE"));
      Dimension minSize = msgs.getDimension("ADDMOD_MINIMUM_SIZE");
      this.addComponentListener(new Sizer(minSize));

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(panTopLine, BorderLayout.NORTH);
      getContentPane().add(panCenter, BorderLayout.CENTER);
      getContentPane().add(panButtons, BorderLayout.SOUTH);
      getWidth();

      // Single selection, because executeAddRow and executeRemoveRow act on getSelectedRow alone.
      tabAvailRes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tabAssignRes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tabTotal.setRowSelectionAllowed(false);

      // listeners
      butAdd.addActionListener(this);
      butRemove.addActionListener(this);
      butSoftPartitions.addActionListener(this);
      cobOSType.addActionListener(this);
      butCancel.addActionListener(this);
      butHelp.addActionListener(this);
      butOK.addActionListener(this);

      addWindowListener(this);

      //  double click actions

      doubleClickListener = new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (e.getSource() == tabAvailRes) {
               if (e.getClickCount() == 2) {
                  int selRow = tabAvailRes.rowAtPoint(e.getPoint());
                  if (selRow == tabAvailRes.getSelectedRow()) {
                     executeAddRow();
                  }
               }
            } else {
               if (e.getClickCount() == 2) {
                  executeRemoveRow();
               }
            }
         }

      };
      tabAvailRes.addMouseListener(doubleClickListener);
      tabAssignRes.addMouseListener(doubleClickListener);

      // keyboard actions
      Action a = new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            executeAddRow();
         }
      };
      tabAvailRes.getActionMap().put("modifyRow", a);

      a = new AbstractAction() {
         public void actionPerformed(ActionEvent e) {
            executeRemoveRow();
         }
      };
      tabAssignRes.getActionMap().put("modifyRow", a);

      this.setTitle(msgs.getString("TITLE_ADDMOD_SCREEN_TXT"));
   }

   /**
    * Adds the names in index order 0 to n-1, so combo index i stands for OS type i;
    * setBoxFromOsType relies on that.
    */
   public void initOSType() {
      int numOstypes = this.map.getNumOstypes();

      for (int i = 0; i < numOstypes; i++) {
         String ostypeName = this.map.getNameForOstype(i);
         cobOSType.addItem(ostypeName);
      }
   }

   /**
    * Moves the selected available resource into this partition. An empty or out-of-range selection
    * returns with no change.
    */
   public void executeAddRow() {
      int sel = tabAvailRes.getSelectedRow();
      if ((sel < 0) || sel >= tabAvailRes.getRowCount()) {
         return;
      }

      PGraphical res = tabAvailRes.getResourceAtRow(sel);

      // Statuses 2, 5 and 8 are the ones this class counts as unpowered. Only TYPE_QBB resources
      // raise numUnpoweredQBBS, which keeps the soft partition button off.
      if ((res.getStatus() == 2) 
              || (res.getStatus() == 5) 
              || (res.getStatus() == 8)) {
         // The power-on warning is asked once. After a Yes the flag on apwClient is cleared, so
         // later unpowered additions go through without asking. No or closing the prompt cancels
         // the add.
         if (apwClient.m_powerOnWarning == true) // if user has not disabled warning
         {
            int reply = JOptionPane.showConfirmDialog(this, msgs.getMessage(
               wildfire ? "UNPOWERED_QBB_POWERON_TXT" : "UNPOWERED_DUO_POWERON_TXT"
               , null, 60), msgs.getString("CAPM_INFO_TXT"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (reply != JOptionPane.YES_OPTION) {
               return;
            }
            apwClient.m_powerOnWarning = false;
         }
         if (res.getType() == TYPE_QBB) {
            numUnpoweredQBBS++;
            butSoftPartitions.setEnabled(false);
         }
      }

      map.getPartition(selHardPartition);
      // If another partition owned the resource, it is unassigned first. That partition then loses
      // all its subpartitions when it had more than one, or any at all on wildfire. Example: a
      // non-wildfire owner with two subpartitions loses both; with one it keeps it.
      PPartition whichHP = map.getPartition(res);
      if (whichHP != null) {
         map.unassign(res);
         int nSubPartitions = whichHP.getNumChildren();
         if (nSubPartitions > 1 || (wildfire && nSubPartitions > 0)) {
            PPartition sp = whichHP.getFirstChild();
            while (sp != null) {
               map.remove(sp);
               sp = whichHP.getFirstChild();
            }
         }
      }

      // The assignment is announced before the totals are rebuilt, and rebuilding the totals also
      // restarts validation.
      map.assign(res, selHardPartition);
      controller.fireDataChanged();
      rebuildTabTotal();
   }

   /**
    * Takes the selected resource out of this partition and, where possible, gives it back to the
    * partition that held it in controller.getPreviousMap().
    */
   public void executeRemoveRow() {
      int sel = tabAssignRes.getSelectedRow();
      if ((sel < 0) || sel >= tabAssignRes.getRowCount()) {
         return;
      }

      PGraphical assigned = tabAssignRes.getResourceAtRow(sel);

      boolean isUnpoweredQBB = false;
      int status = assigned.getStatus();
      // The flag is set from the status alone; the resource type is not checked here.
      if ((status == 2) || (status == 5) || (status == 8)) {
         isUnpoweredQBB = true;
      }
      // Example: with 3 assigned rows and numUnpoweredQBBS at 2, removing an unpowered one shows
      // the UNPOWERED_QBB_TXT notice. The removal still goes ahead.
      if (isUnpoweredQBB && tabAssignRes.getRowCount() == (numUnpoweredQBBS + 1) && numUnpoweredQBBS != 0) {
         JOptionPane.showMessageDialog(this, msgs.getMessage(msgs.getString(
            "UNPOWERED_QBB_TXT"), 60), msgs.getString("CAPM_INFO_TXT"),
            JOptionPane.INFORMATION_MESSAGE);
      }
      // The counter is lowered only on wildfire systems and never below zero.
      if (isUnpoweredQBB && wildfire) {
         if (numUnpoweredQBBS > 0) {
            numUnpoweredQBBS--;
         }
      }
      PPartition hp = map.getPartition(selHardPartition);
      map.unassign(assigned);

      // The same subpartition clearing as in executeAddRow, applied to this partition after it
      // loses a resource.
      int nSubPartitions = hp.getNumChildren();
      if (nSubPartitions > 1 || (wildfire && nSubPartitions > 0)) {
         PPartition sp = hp.getFirstChild();
         while (sp != null) {
            map.remove(sp);
            sp = hp.getFirstChild();
         }
      }

      PPartitionMap previousMap = controller.getPreviousMap();
      PPartition oldPartition = previousMap.getPartition(assigned);
      if (oldPartition != null) {
         int oldKey = oldPartition.getKey();
         // If the previous owner was this partition, the resource stays unassigned.
         if (oldKey != selHardPartition) {
            map.assign(assigned, oldKey);
         }
         // When matrix.equals reports that oldKey's cells match the previous map again, that
         // partition gets its earlier subpartitions back by name, console and size. Its matrix is
         // then replaced by a clone of the old one.
         if (matrix.equals(previousMap.getMatrix(), oldKey)) {
            PPartition newParent = map.getPartition(oldKey);
            PPartition oldChild = oldPartition.getFirstChild();
            while (oldChild != null) {
               PPartition newChild = newParent.addPartition();
               newChild.setName(oldChild.getName());
               newChild.setConsole(oldChild.getConsole());
               newChild.setSize(oldChild.getSize());
               oldChild = oldChild.getNextSibling();
            }
            newParent.setMatrix((PartitionMatrix)oldPartition.getMatrix().clone());
         }
      }
      controller.fireDataChanged();
      rebuildTabTotal();
   }

   public void actionPerformed(ActionEvent e) {

      if (e.getSource() == butAdd) {
         executeAddRow();

      } else if (e.getSource() == butRemove) {
         executeRemoveRow();

      } else if (e.getSource() == butSoftPartitions) {
         // Soft partitions open only after modifyPlatform accepts the fields and at least one
         // resource is assigned. This dialog is made busy, including Cancel, while
         // PanSoftPartitions is open, and the frame registers the new window.
         if (modifyPlatform(map)) {
            if (tabAssignRes.getRowCount() > 0) {
               setBusy(true);
               PanSoftPartitions panSP = new PanSoftPartitions(pmuFrame, this, selHardPartition);
               this.pmuFrame.addWindow(panSP);
               Decorator.center(panSP, this);
               panSP.setVisible(true);
            } else {
               JOptionPane.showMessageDialog(this,
                  msgs.getString("NO_QBBS_TXT"), msgs.getString("CAPM_INFO_TXT"), JOptionPane.INFORMATION_MESSAGE);
            }
         }
      } else if (e.getSource() == cobOSType) {
         /* Take the OS type from the combo box.  If the new OS type does not
          * support soft partitions and more than the default subpartition is
          * defined, ask the user whether the soft partitions may be replaced
          * by the default one; if not, the previous OS type is restored in
          * the combo box.
          */
         int saveOsType = this.osType;
         // osType and canHaveSoftPartitions are read from the combo first; the old type is kept in
         // saveOsType in case the answer is No.
         this.setOsTypeFromBox();
         PPartition hp = map.getPartition(selHardPartition);
         if (!canHaveSoftPartitions) {
            int nSps = hp.getNumChildren();
            boolean hasOnlyDefaultSp = (wildfire && nSps == 0) || (nSps == 1);

            // Example: a non-wildfire partition with two subpartitions switched to a type without
            // soft partitions gets the SP_DELETE_TXT question. Yes recreates the default
            // subpartition and puts Default_SP in the field; No selects the old type in the combo
            // again.
            if (!hasOnlyDefaultSp) {
               int result = JOptionPane.showConfirmDialog(this,
                  msgs.getString("SP_DELETE_TXT"), msgs.getString("CAPM_INFO_TXT"),
                  JOptionPane.YES_NO_OPTION);
               if (result == JOptionPane.YES_OPTION) {
                  hp.createDefaultPartition();
                  setDefaultSubPartition(hp);
                  tfSubPartName.setText("Default_SP");
               } else {
                  this.osType = saveOsType;
                  this.setBoxFromOsType();
               }
            } else {
               if (wildfire) {
                  lSoftPartition.setText(msgs.getString("NO_SP_DEFINED_TXT"));
                  Font font = lSoftPartition.getFont();
                  lSoftPartition.setFont(font.deriveFont(Font.BOLD));
               } else {
                  lSoftPartition.setText(msgs.getString("DEFAULT_SP_DEFINED_TXT"));
                  Font font = lSoftPartition.getFont();
                  lSoftPartition.setFont(font.deriveFont(Font.BOLD));
               }
            }
         }
         // Enabled only when the chosen type allows soft partitions and no unpowered QBB is
         // counted.
         butSoftPartitions.setEnabled(canHaveSoftPartitions && (numUnpoweredQBBS == 0));
      } else if (e.getSource() == butOK) {
         // Widgets are disabled during the checks. If modifyPlatform or the console name check
         // fails, the dialog is re-enabled and stays open.
         PPartition hp = map.getPartition(selHardPartition);
         setBusy(true);
         if (modifyPlatform(map) && apwClient.isConsoleNameValid(this, map, hp)) {
            // On success the dialog is hidden and dropped from the frame, and the frame leaves its
            // busy state; only then do controller.okay() and dispose run.
            this.setVisible(false);
            this.pmuFrame.removeWindow(this);
            this.pmuFrame.setBusy(false);
            controller.okay();
            dispose();
         } else {
            setBusy(false);
            return;
         }
      } else if (e.getSource() == butCancel) {
         // Cancel follows the same order as OK but ends the edit with controller.cancel() and runs
         // no checks.
         this.setVisible(false);
         this.pmuFrame.removeWindow(this);
         this.pmuFrame.setBusy(false);
         controller.cancel();
         dispose();

      } else if (e.getSource() == butHelp) {
         // With no help callback a message is shown. Otherwise the event is forwarded, carrying
         // the platform help id set as butHelp's action command in initComponents.
         if (pmuFrame.helpCB == null) {
            JOptionPane.showMessageDialog(this, msgs.getString(
               "HELP_FILES_NOT_AVAILABLE_TXT"), msgs.getString("CAPM_ERROR_TXT"),
               JOptionPane.PLAIN_MESSAGE);
         } else {
            pmuFrame.helpCB.actionPerformed(e);
         }
      }

   }

   /**
    * true disables every input, including Cancel, OK and the double-click listener. false
    * re-enables them, and turns the soft partition button on only if the OS type allows it and no
    * unpowered QBB is counted.
    */
   public void setBusy(boolean busy) {
      if (busy) {
         setCursor(new Cursor(Cursor.WAIT_CURSOR));
         cobOSType.setEnabled(false);
         butAdd.setEnabled(false);
         butRemove.setEnabled(false);
         tabAvailRes.setEnabled(false);
         tabAvailRes.removeMouseListener(doubleClickListener);
         tabAssignRes.setEnabled(false);
         tabAssignRes.removeMouseListener(doubleClickListener);
         tfName.setEnabled(false);
         tfPartName.setEnabled(false);
         tfSubPartName.setEnabled(false);
         cbStriping.setEnabled(false);
         butCancel.setEnabled(false);
         butHelp.setEnabled(false);
         butOK.setEnabled(false);
         butSoftPartitions.setEnabled(false);
      } else {
         setCursor(null);
         cobOSType.setEnabled(true);
         butAdd.setEnabled(true);
         butRemove.setEnabled(true);
         tabAvailRes.setEnabled(true);
         tabAvailRes.addMouseListener(doubleClickListener);
         tabAssignRes.setEnabled(true);
         tabAssignRes.addMouseListener(doubleClickListener);
         tfName.setEnabled(true);
         tfPartName.setEnabled(true);
         tfSubPartName.setEnabled(true);
         cbStriping.setEnabled(true);
         butCancel.setEnabled(true);
         butHelp.setEnabled(true);
         butOK.setEnabled(true);
         butSoftPartitions.setEnabled(canHaveSoftPartitions && (numUnpoweredQBBS == 0));
      }
   }

   /**
    * Appends to vecColNamesTot, so it must run only once. The header order here is the order in
    * which rebuildTabTotal writes its values.
    */
   public void initTabTotal() {
      vecColNamesTot.addElement(msgs.getString("QBB_TXT"));
      vecColNamesTot.addElement(msgs.getString("CPUS_TXT"));
      vecColNamesTot.addElement(msgs.getString("MEM_TXT"));
      vecColNamesTot.addElement(msgs.getString("IO_TXT"));
      if (wildfire) {
         vecColNamesTot.addElement(msgs.getString("CONSOLE_TXT"));
      }
   }

   public void tabTotalInit() {
      // The model fires no change events, so rebuildTabTotal repaints the table after replacing
      // the row.
      tabTotal.setModel(new AbstractTableModel() {
         public int getRowCount() {
            return vecRowDataTotal.size();
         }

         public int getColumnCount() {
            return vecColNamesTot.size();
         }

         public String getColumnName(int col) {
            return (String) vecColNamesTot.elementAt(col);
         }

         // A row or column beyond the stored data yields null, which shows as an empty cell.
         public Object getValueAt(int row, int col) {
            Vector v = null;
            String s = null;
            if (row < vecRowDataTotal.size()) {
               v = (Vector) vecRowDataTotal.elementAt(row);
            }
            if ((v != null) && (col < v.size())) {
               s = (String) v.elementAt(col);
            }
            return s;
         }

         public boolean isCellEditable(int row, int col) {
            return false;
         }
      });
   }

   /**
    * Sums the resources now assigned to selHardPartition into the single totals row, then sets the
    * validation mark.
    */
   public void rebuildTabTotal() {
      LogEntry e = new LogEntry(6, 600, this, "in reBuildTabTotal");
      apwClient.submitLogEntry(e);
      int nQBBs = 0;
      int nCPUs = 0;
      int nMB = 0;
      int nIO = 0;
      boolean hasConsole = false;
      boolean unknownMemory = false;
      map.getPhysicalModel();
      PGraphical[] resourcesInPartition = map.getAssigned(selHardPartition);

      // Each assigned resource counts as one QBB. Example: two resources of 4 CPUs, 512 MB and 2
      // risers give 2, 8, 1024 and 4. If either reports size -1, the memory cell shows Unknown and
      // only the known sizes go into nMB.
      for (int i = 0; i < resourcesInPartition.length; i++) {
         PGraphical res = resourcesInPartition[i];
         nQBBs++;
         if (res.getSize() == -1) {
            unknownMemory = true;
         } else {
            nMB += res.getSize();
         }
         nCPUs += res.getNumCpus();
         nIO += res.getNumRisers();
         // The Console column shows Yes when any assigned resource has an Sio.
         if (res.hasSio()) {
            hasConsole = true;
         }
      }
      Vector data = new Vector();
      data.addElement(Integer.toString(nQBBs));
      data.addElement(Integer.toString(nCPUs));
      data.addElement(unknownMemory ? "Unknown" : Integer.toString(nMB));
      data.addElement(Integer.toString(nIO));
      if (wildfire) {
         data.addElement(hasConsole ? msgs.getString("YES_TXT") : msgs.getString("NO_TXT"));
      }
      vecRowDataTotal.clear();
      vecRowDataTotal.addElement(data);

      tabTotal.repaint();

      // For TASK_ONLY_FILE, validation is local. Code 0 needs at least one resource, one CPU and
      // one riser, 64 MB or more, and on wildfire a resource with an Sio; anything else gives 33.
      if (pmuFrame.wizardTask == TASK_ONLY_FILE) {
         if (( nQBBs > 0 ) && (nCPUs > 0 ) && (nMB >= 64 ) &&
             (nIO > 0 ) && (hasConsole || (!wildfire))) {
            setValidationCode(0);
         } else {
            setValidationCode(33);
         }
      } else {
         final PPartition par = map.getPartition(selHardPartition);

         // Otherwise the service validates the map. doServer calls validate with the partition id
         // and doSwing passes the result on. After a RemoteException, code stays -1 and
         // setValidationCode receives -1.
         apwClient.scheduleTask(new ClientServerTask() {
            int code = -1;
            int errno = 0;
           
            public void doServer() {
               try {
                  this.code = apwClient.getService().validate(map, par.getId());
               } catch (RemoteException ex) {
                  this.errno = ApwClient.getErrno(ex);
               }
            }

            public void doSwing() {
               setValidationCode(this.code);
            }
         });
      }
   }

   /**
    * The message key embeds the code; for example 0 gives VALIDATE_PART_0_TXT and -1 gives
    * VALIDATE_PART_-1_TXT. Only 0 shows the ok icon and sets bEnoughHardware.
    */
   public void setValidationCode(int code) {
      String msgKey = "VALIDATE_PART_" + code + "_TXT";
      cboxSufHardware.setText(msgs.getString(msgKey));
      if (code == 0) {
         cboxSufHardware.setIcon(chk_valid);
         bEnoughHardware = true;
      } else {
         cboxSufHardware.setIcon(chk_invalid);
         bEnoughHardware = false;
      }
   }

   /**
    * Maps the selected name back to its OS type through the map, then updates whether soft
    * partitions are allowed.
    */
   private void setOsTypeFromBox() {
      String name = (String)this.cobOSType.getSelectedItem();
      this.osType = this.map.getOstypeForName(name);
      this.canHaveSoftPartitions = this.map.canHaveSoftPartitions(osType);
   }

   /**
    * Uses osType directly as the combo index, which holds because initOSType added the names in
    * index order.
    */
   private void setBoxFromOsType() {
      this.cobOSType.setSelectedIndex(this.osType);
      this.cobOSType.revalidate();
   }

   /**
    * Copies the widget values into the partition and checks the names. It returns false after an
    * error dialog when a check fails, and it runs both before soft partitions open and on OK.
    */
   public boolean modifyPlatform(PPartitionMap mp) {
      boolean status = true;
      if (selHardPartition < 0) {
         return false;
      }
      // Non-wildfire partitions need both a partition name and a subpartition name; either one
      // empty stops the method before anything is written.
      if (!wildfire) {
         boolean nameIsNull = false;
         String theName = tfPartName.getText();
         if (theName == null || theName.equals("")) {
            nameIsNull = true;
         }
         theName = tfSubPartName.getText();
         if (theName == null || theName.equals("")) {
            nameIsNull = true;
         }
         if (nameIsNull) {
            JOptionPane.showMessageDialog(this, msgs.getString("NAME_MISSING_TXT"),
               msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
      }

      // copy the console and subpartition names into the data struct
      PPartition hp = map.getPartition(selHardPartition);
      hp.setConsole(tfName.getText());

      PPartition sp = hp.getFirstChild();
      if (sp != null) {
         sp.setConsole(tfName.getText());
         if (!wildfire) {
            sp.setName(tfSubPartName.getText());
         }
      }
      String name = (String)this.cobOSType.getSelectedItem();
      hp.setOSType(this.osType);
      if (!wildfire) {
         hp.setName(tfPartName.getText());
         hp.setStriping(cbStriping.isSelected());

         // check to make sure the name is unique..otherwise NO GO!
         PPartition temp = map.getFirstChild();
         while (temp != null) {
            String pname = temp.getName();
            if (pname != null && temp != hp) {
               if (pname.equals(hp.getName())) {
                  JOptionPane.showMessageDialog(this, msgs.getString("NAME_HP_NOT_UNIQUE_TXT"),
                     msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
                  return false;
               }
            }
            temp = temp.getNextSibling();
         }

         // Only the first subpartition's name is compared with its later siblings; the later
         // siblings are not compared with each other.
         sp = hp.getFirstChild();
         if (sp != null) {
            temp = sp.getNextSibling();
            while (temp != null) {
               String pname = temp.getName();
               if (pname != null && temp != sp) {
                  if (pname.equals(sp.getName())) {
                     JOptionPane.showMessageDialog(this, msgs.getString("NAME_SP_NOT_UNIQUE_TXT"),
                        msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
                     return false;
                  }
               }
               temp = temp.getNextSibling();
            }
         }
      }

      // On wildfire systems no name is read or checked, so any non-negative key returns true here.
      return status;
   }

   public void windowOpened(WindowEvent e) {
   }

   public void windowIconified(WindowEvent e) {
   }

   public void windowDeiconified(WindowEvent e) {
   }

   public void windowDeactivated(WindowEvent e) {
   }

   public void windowClosing(WindowEvent e) {
      // Closing from the window frame does what Cancel does, and nothing while Cancel is disabled
      // (a soft partition dialog is open on this one).
      butCancel.doClick();
   }

   public void windowClosed(WindowEvent e) {
   }

   public void windowActivated(WindowEvent e) {
   }

   /**
    * Returns the map held now, which the controller listener may have replaced since construction.
    */
   public PPartitionMap getPartitionMap() {
      return map;
   }

   /**
    * Exposes the soft partition label so callers can set its text and font.
    */
   public JLabel getSPLabel() {
      return lSoftPartition;
   }
}
