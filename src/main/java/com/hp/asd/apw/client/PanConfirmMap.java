/*
 * Wizard step that shows the partition map for confirmation: explanatory text above a partition
 * table without row selection, with a Details button below. refresh clears the frame's busy state,
 * loads the controller's current map into the table and registers the table as a map listener. The
 * Details button forwards to the frame's showDetails, and setBusy enables or disables only that
 * button.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PPartitionMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class PanConfirmMap extends WizardPanel implements ActionListener

{
   /**
    * Holds the partition table; jScrollPane1 holds the explanatory text.
    */
   JScrollPane panTab = new JScrollPane();
   JScrollPane jScrollPane1 = new JScrollPane();
   JPanel panInfo = new JPanel();
   JButton butDetails = new JButton();
   PartitionTable ptab;
   PMUTextPane taLabel = new PMUTextPane();
   ApwWizardFrame pmuFrame;
   PMUResourceBundle msgs;
   ApwClient client;

   //===========================================================================
   // Constructor
   //===========================================================================
   public PanConfirmMap(ApwWizardFrame wf)

   {
      // The frame, bundle and client are fetched before initComponents, which reads the bundle.
      pmuFrame = wf;
      msgs = pmuFrame.getResourceBundle();
      client = pmuFrame.getApwClient();

      try
      {
         initComponents();
      }
      catch (Exception ex)
      {
         // A failure here is only printed, so the panel may be partly built and ptab may be null,
         // which refresh checks.
         ex.printStackTrace();
      }
   }

   //===========================================================================
   // Component initialization
   //===========================================================================
   public void initComponents()  throws Exception
   {
      // add partition table
      ptab = new PartitionTable(pmuFrame, false);
      ptab.setRowSelectionAllowed(false);

      // add details button
      butDetails.setText(msgs.getString("DETAILS_TXT"));
      butDetails.setToolTipText(msgs.getString("TOOLTIP_DETAILS_TXT"));
      
      // add label to explain panel
      Border b = BorderFactory.createEmptyBorder(8,10,8,8);
      taLabel.setBorder(b);
      taLabel.setText(msgs.getString("CONFIRMCOMMIT_LABEL_TXT"));
      
      // set panels
      panTab.setBorder(BorderFactory.createLineBorder(Color.black));
      panTab.getViewport().setBackground(Decorator.getTableBackground());
      // Registers the Details button with the frame's pointer message area.
      pmuFrame.getPointerMessageArea().registerComponent(butDetails);
      panTab.getViewport().add(ptab, null);
      panInfo.setLayout(new BorderLayout());
      panInfo.add(panTab, java.awt.BorderLayout.CENTER);

      this.setLayout(new GridBagLayout());
      // The grid has three rows: text, table and button. The text and the table each get weight
      // 1.0 in both directions, so they share any extra space, and the padding of 450 by 65 or 94
      // enlarges their minimum sizes. The button keeps its preferred size plus 21 pixels of width,
      // between side insets of 178 and 166.
      this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
         GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
         new Insets(3, 0, 3, 0), 450, 65));
      this.add(panInfo, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
         GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
         new Insets(0, 0, 0, 0), 450, 94));
      this.add(butDetails, new GridBagConstraints(0, 2, 1, 1, 0.0, 
         0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, 
         new Insets(3, 178, 3, 166), 21, 0));

      jScrollPane1.getViewport().add(taLabel, null);

      butDetails.addActionListener(this);
   }

   public void refresh()

   {
      // The frame's busy state is cleared on every refresh, even when the table is missing.
      pmuFrame.setBusy(false);
      if (ptab != null)

      {
         MapController controller = pmuFrame.getController();
         PPartitionMap partitionMap = controller.getPartitionMap();
         ptab.partitionMapChanged(partitionMap);
         // The table is loaded from the current map before it is registered for later changes.
         controller.addMapListener(false, ptab);
      }
   }

   //===========================================================================
   // Set busy
   //===========================================================================
   public void setBusy(boolean busy)
   {
      // The button is enabled exactly when the panel is not busy.
      if (busy)
      {
         butDetails.setEnabled(false); 
      }
      else
      {
         butDetails.setEnabled(true);
      }
   }
   
   //===========================================================================
   // Action performed
   //===========================================================================
   public void actionPerformed(ActionEvent e)
   {
      // Only the Details button is registered, and this check makes the handler ignore events from
      // any other source.
      if (e.getSource() == butDetails)
      {
         pmuFrame.showDetails();
      }
   }
}
