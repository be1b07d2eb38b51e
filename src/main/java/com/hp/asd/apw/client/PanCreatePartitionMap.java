/*
 * Builds the wizard step where the user names a partition map and adds, modifies or deletes its
 * partitions through a table and a row of buttons. The constructor takes the resource bundle and
 * MapController from the frame, calls refresh to load the current map and suggest a name, and only
 * then builds the widgets. Map changes arrive through the controller: the inner MapListener swaps
 * curPlatform when a new map is reported, and the table, once registered, updates itself. Add and
 * Modify open a PanAddModifyPartition dialog and mark the frame busy, while Delete edits
 * curPlatform directly and then calls fireDataChanged so listeners catch up.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

public class PanCreatePartitionMap extends WizardPanel implements
        ActionListener, WizardConstants
{
   public static final String NO_DATA = "-";

   JPanel jPanel1 = new JPanel();
   JPanel panSouth = new JPanel();
   JPanel panPartitionMap = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JScrollPane jScrollPane1 = new JScrollPane();
   JScrollPane jScrollPane2 = new JScrollPane();
   JLabel lText = new JLabel();
   JLabel lPartitionMap = new JLabel();

   /**
    * Name field 40 columns wide; PMUTextField receives a pattern string listing letters, digits,
    * underscore, dot and hyphen, together with its MAP_SPACE setting.
    */
   PMUTextField tfPartitionMap = new PMUTextField(40,
         "a-zA-Z0-9_\\.\\-", PMUTextField.MAP_SPACE);
   JButton butAdd = new JButton();
   JButton butModify = new JButton();
   JButton butDelete = new JButton();
   JButton butDetails = new JButton();

   PartitionTable tabPartition;

   ApwWizardFrame pmuFrame;

   PMUResourceBundle msgs = null;

   /**
    * The map this panel edits, set from the controller in refresh and replaced by
    * platformListener, so Delete acts on the most recently reported map.
    */
   PPartitionMap curPlatform;
   MapController controller;

   PMUTextPane ta = new PMUTextPane();

   /**
    * Kept in a field so setBusy can detach and later reattach the very same listener instance.
    */
   MouseAdapter doubleClickListener;

   /**
    * Only updates the field; the table follows map changes on its own because refresh registers it
    * with the controller as a separate listener.
    */
   MapListener platformListener = new MapAdapter()
   {
      public void partitionMapChanged(PPartitionMap pplat)
      {
         // Platform has been changed
         curPlatform = pplat;
      }
   };

   public PanCreatePartitionMap(ApwWizardFrame pmuFrame)
   {
      this.pmuFrame = pmuFrame;
      msgs = this.pmuFrame.getResourceBundle();
      this.pmuFrame.getApwClient();
      controller = this.pmuFrame.getController();

      // refresh runs before initComponents, so tabPartition is still null and the table branch in
      // refresh is skipped on this call; tfPartitionMap already exists because it is created by
      // its field initializer.
      refresh();

      try
      {
         // Widget-building failures are only printed, so the constructor returns normally and the
         // panel may be partly built.
         initComponents();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }

   public void initComponents() throws Exception
   {
      lText.setText(msgs.getString("CREATE_PARTITION_MAP_LABEL_TXT"));
      Border b = BorderFactory.createEmptyBorder(8, 10, 8, 8);
      lText.setBorder(b);
      lPartitionMap.setText(msgs.getString("PARTITION_MAP_NAME_TXT"));
      butAdd.setText(msgs.getString("ADD_DOT_TXT"));
      butAdd.setToolTipText(msgs.getString("TOOLTIP_HPADD_TXT"));
      butModify.setText(msgs.getString("MODIFY_DOT_TXT"));
      butModify.setToolTipText(msgs.getString("TOOLTIP_HPMODIFY_TXT"));
      butDelete.setText(msgs.getString("DELETE_DOT_TXT"));
      butDelete.setToolTipText(msgs.getString("TOOLTIP_HPDELETE_TXT"));
      butDetails.setText(msgs.getString("DETAILS_TXT"));
      butDetails.setToolTipText(msgs.getString("TOOLTIP_DETAILS_TXT"));

      jScrollPane2.setToolTipText(msgs.getString("TOOLTIP_TABPARTITION_TXT"));

      // Table cells are editable only when the wizard task is TASK_MODIFY_CURRENT.
      boolean editable = (pmuFrame.wizardTask == TASK_MODIFY_CURRENT) ? true
            : false;
      tabPartition = new PartitionTable(pmuFrame, editable);
      tabPartition.setToolTipText(msgs.getString("TOOLTIP_TABPARTITION_TXT"));
      tabPartition.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Maps the action name "modifyRow" to the same handler that double-click uses; it fires only
      // if the table's input map binds a key to that name.
      tabPartition.getActionMap().put("modifyRow", new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            modifySelectedRow();
         }
      });

      butAdd.addActionListener(this);
      butModify.addActionListener(this);
      butDelete.addActionListener(this);
      butDetails.addActionListener(this);

      ta.setBorder(b);
      ta.setText(msgs.getString("CREATE_PARTITION_MAP_LABEL_TXT"));

      // mouseClicked reports a running click count, so the editor opens from the second click of a
      // quick click sequence.
      doubleClickListener = new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            if (e.getClickCount() >= 2)
            {
               modifySelectedRow();
            }
         }
      };
      tabPartition.addMouseListener(doubleClickListener);

      jPanel1.setLayout(new GridBagLayout());

      // Row 0 holds the intro text across six columns, row 1 the name label and field, row 2 the
      // partition table. Both scroll panes have weight 1.0 and share spare height. The 220 right
      // inset keeps the name field from stretching to the panel edge.
      jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 6, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(3, 0, 0, 0), 444, 105));

      jPanel1.add(lPartitionMap, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 8,
                  3, 0), 0, 0));
      jPanel1.add(panPartitionMap, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(3, 0, 3, 220), 10, 0));

      jPanel1.add(jScrollPane2, new GridBagConstraints(0, 2, 6, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 2, 0, 2), 444, 125));

      panPartitionMap.add(tfPartitionMap);
      jScrollPane1.getViewport().add(ta, null);
      jScrollPane2.getViewport().add(tabPartition, null);
      jScrollPane2.getViewport().setBackground(Decorator.getTableBackground());
      jScrollPane2.setBorder(BorderFactory.createLineBorder(Color.black));
      // create Buttons
      panSouth.setLayout(new FlowLayout());
      panSouth.add(butAdd);
      panSouth.add(butModify);
      panSouth.add(butDelete);
      panSouth.add(butDetails);

      // Assemble components
      setLayout(new BorderLayout());
      add(jPanel1, BorderLayout.CENTER);
      add(panSouth, BorderLayout.SOUTH);

      PointerMessageArea pma = pmuFrame.getPointerMessageArea();

      pma.registerComponent(jScrollPane2);
      pma.registerComponent(tabPartition);
      pma.registerComponent(butAdd);
      pma.registerComponent(butDelete);
      pma.registerComponent(butModify);
      pma.registerComponent(butDetails);
   }

   public void refresh()
   {
      curPlatform = controller.getPartitionMap();
      // Keep up with any future changes to the platform; the one listener is added once
      controller.addMapListener(false, platformListener);

      // Null on the constructor's call; on later calls the table gets the current map and is
      // registered with the controller.
      if (tabPartition != null)
      {
         tabPartition.partitionMapChanged(curPlatform);
         controller.addMapListener(false, tabPartition);
      }
      refreshFile();
   }

   public void refreshFile()
   {
      // An existing file supplies the name minus its extension: a name made of "lab" plus
      // PartitionMapChooser.EXTENSION becomes "lab". The endsWith check ensures lastIndexOf
      // removes the trailing occurrence, and names without the extension are used unchanged.
      if (pmuFrame.currentFile != null)
      {
         String initialPlatform = pmuFrame.currentFile.getName();
         if (initialPlatform.endsWith(PartitionMapChooser.EXTENSION))
            initialPlatform = initialPlatform.substring(0, initialPlatform
                  .lastIndexOf(PartitionMapChooser.EXTENSION));
         tfPartitionMap.setText(initialPlatform);
         tfPartitionMap.invalidate();
      }
      else
      {
         // Give new file a suggested name
         ApwClient apwClient = pmuFrame.getApwClient();
         // Suggested name is the target, an underscore, then year-month-day. Calendar.MONTH counts
         // from zero, hence the +1, and month and day are not zero-padded.
         Calendar cal = Calendar.getInstance();
         StringBuffer sb = new StringBuffer();
         sb.append(apwClient.getTarget());
         sb.append("_");
         sb.append(cal.get(Calendar.YEAR));
         sb.append("-");
         sb.append(cal.get(Calendar.MONTH) + 1);
         sb.append("-");
         sb.append(cal.get(Calendar.DATE));
         String initialPlatform = sb.toString();
         tfPartitionMap.setText(initialPlatform);
         tfPartitionMap.invalidate();
      }
   }

   /**
    * Disables every input while the frame is busy. Removing the double-click listener together
    * with disabling the table stops row editing by mouse as well.
    */
   public void setBusy(boolean busy)
   {
      if (busy)
      {
         tfPartitionMap.setEnabled(false);
         butAdd.setEnabled(false);
         butModify.setEnabled(false);
         butDelete.setEnabled(false);
         butDetails.setEnabled(false);
         tabPartition.removeMouseListener(doubleClickListener);
         tabPartition.setEnabled(false);
      }
      else
      {
         tfPartitionMap.setEnabled(true);
         butAdd.setEnabled(true);
         butModify.setEnabled(true);
         butDelete.setEnabled(true);
         butDetails.setEnabled(true);
         tabPartition.addMouseListener(doubleClickListener);
         tabPartition.setEnabled(true);
      }
   }

   public void modifySelectedRow()
   {
      int row = tabPartition.getSelectedRow();
      // -1 means no row is selected, and nothing happens, with no message.
      if (row == -1)
         return;

      PPartition hp = tabPartition.getPartitionAtRow(row);
      // A row without a partition object shows an error dialog instead of opening the editor.
      if (hp != null)
      {
         int key = hp.getKey();

         // The partition key tells the dialog which entry to edit. The frame is set busy before
         // the dialog appears; nothing in this method clears it.
         PanAddModifyPartition partition = new PanAddModifyPartition(pmuFrame,
               key);
         Decorator.center(partition, pmuFrame);
         pmuFrame.addWindow(partition);
         pmuFrame.setBusy(true);
         partition.setVisible(true);
      }
      else
      {
         JOptionPane.showMessageDialog(this, msgs.getString("INFO_ROW_MSG_TXT"),
               msgs.getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();

      // Selection and row count are read once, before any branch, and all checks below use these
      // values.
      int srcrow = tabPartition.getSelectedRow();
      int maxrows = tabPartition.getRowCount();

      // Modify or Delete with no selection shows an error and returns; Add and Details ignore the
      // selection and fall through to their own branches.
      if (((srcrow < 0) || (srcrow > maxrows))
            && ((source == butModify) || (source == butDelete)))
      {
         JOptionPane.showMessageDialog(this, msgs
               .getString("ERROR_NOROWS_SELECTED_MODIFY_DEL_TXT"), msgs
               .getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
         return;
      }
      else if (((maxrows != 0) && ((source == butModify) || (source == butDelete))))
      {
         PPartition hp = tabPartition.getPartitionAtRow(srcrow);

         if (hp == null)
         {
            JOptionPane.showMessageDialog(this, msgs
                  .getString("INFO_ROW_MSG_TXT"), msgs
                  .getString("CAPM_ERROR_TXT"), JOptionPane.ERROR_MESSAGE);
         }
         else
         {
            if (source == butModify)
            {
               int key = hp.getKey();
               PanAddModifyPartition partition = new PanAddModifyPartition(
                     pmuFrame, key);
               Decorator.center(partition, pmuFrame);
               pmuFrame.addWindow(partition);
               pmuFrame.setBusy(true);
               partition.setVisible(true);
            }
            else if (source == butDelete)
            {
               int choice = JOptionPane.showConfirmDialog(this, msgs
                     .getString("HP_DELETE_CONFIRM_TXT"), msgs
                     .getString("CAPM_WARN_TXT"), JOptionPane.YES_NO_OPTION);
               if (choice == JOptionPane.YES_OPTION)
               {
                  // After confirmation the partition is removed. If no children remain, a default
                  // partition is created, so a delete through this button never leaves the map
                  // empty. fireDataChanged then lets registered listeners, including the table,
                  // redraw.
                  curPlatform.remove(hp);
                  if (curPlatform.getNumChildren() == 0)
                  {
                     curPlatform.createDefaultPartition();
                  }
                  controller.fireDataChanged();
               }
            }
         }
      }
      else if (maxrows == 0 && ((source == butModify) || (source == butDelete)))
      {
         // Reached for Modify or Delete only when the table has no rows; this is an information
         // message rather than an error.
         JOptionPane.showMessageDialog(this, msgs
               .getString("NO_HP_AVAILABLE_TXT"), msgs.getString("CAPM_INFO_TXT"),
               JOptionPane.INFORMATION_MESSAGE);
      }
      else if (source == butAdd)
      {
         // Add passes -1 instead of a partition key, unlike Modify, and follows the same centre,
         // register, busy and show order.
         PanAddModifyPartition partition = new PanAddModifyPartition(pmuFrame, -1);
         Decorator.center(partition, pmuFrame);
         pmuFrame.addWindow(partition);
         pmuFrame.setBusy(true);
         partition.setVisible(true);
      }
      else if (source == butDetails)
      {
         pmuFrame.showDetails();
      }
   }
   /**
    * Returns the field itself, so callers read the entered name directly from the widget.
    */
   public JTextField getTfPartitionMap()
   {
      return tfPartitionMap;
   }
}
