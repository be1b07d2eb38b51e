/*
 * Displays partitions in a PartitionTable that cannot be edited or row-selected, with intro text
 * above and Refresh and Details buttons below. Refresh asks the frame to start discovery and
 * Details asks it to show details. The refresh() method clears the frame's busy state and redraws
 * the table. Widget-building failures are only printed.
 */
package com.hp.asd.apw.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class PanPlatformInfo extends WizardPanel implements ActionListener
{
   JScrollPane panTab = new JScrollPane();
   JScrollPane jScrollPane1 = new JScrollPane();
   JPanel panInfo = new JPanel();

   PartitionTable ptab;
   PMUTextPane taLabel = new PMUTextPane();

   JButton butRefresh = new JButton();
   JButton butDetails = new JButton();

   ApwWizardFrame pmuFrame;
   PMUResourceBundle msgs;
   ApwClient client;

   public PanPlatformInfo(ApwWizardFrame pmuFrame)
   {
      this.pmuFrame = pmuFrame;
      msgs = this.pmuFrame.getResourceBundle();
      client = this.pmuFrame.getApwClient();

      try
      {
         initComponents();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }

   public void initComponents() throws Exception
   {
      // Create what table style we want to see
      ptab = new PartitionTable(pmuFrame, false);
      // Combined with the non-editable table, disabling row selection makes this view
      // display-only.
      ptab.setRowSelectionAllowed(false);

      // Create Buttons
      butRefresh.setText(msgs.getString("REFRESH_TXT"));
      butRefresh.setToolTipText(msgs.getString("TOOLTIP_REFRESH_TXT"));
      butDetails.setText(msgs.getString("DETAILS_TXT"));
      butDetails.setToolTipText(msgs.getString("TOOLTIP_DETAILS_TXT"));

      // Title text with empty border
      Border b = BorderFactory.createEmptyBorder(8, 10, 8, 8);
      taLabel.setBorder(b);

      // If the bundle lookup throws, the title is set again when the frame window opens. The
      // listener stays registered on the frame afterwards.
      try
      {
         taLabel.setText(msgs.getString("PLATFORMINFO_LABEL_TXT"));
      }
      catch (Exception e)
      {
         WindowAdapter l = new WindowAdapter()
         {
            public void windowOpened(WindowEvent e)
            {
               // Retry setting the title text once the frame is open
               taLabel.setText(msgs.getString(
                     "PLATFORMINFO_LABEL_TXT"));
               taLabel.revalidate();
            }
         };
         pmuFrame.addWindowListener(l);
      }

      panTab.setBorder(BorderFactory.createLineBorder(Color.black));
      panTab.getViewport().setBackground(Decorator.getTableBackground());

      PointerMessageArea pma = pmuFrame.getPointerMessageArea();

      pma.registerComponent(butRefresh);
      pma.registerComponent(butDetails);

      panTab.getViewport().add(ptab, null);

      panInfo.setLayout(new BorderLayout());
      panInfo.add(panTab,BorderLayout.CENTER);

      // Assemble components
      setLayout(new GridBagLayout());

      // Grid row 0 holds the intro text and row 1 the table; both have weight 1.0 and share spare
      // height, with ipad values giving them a minimum size.
      add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                  new Insets(3, 0, 3, 0), 450, 65));

      add(panInfo, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
		  GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		  new Insets(0, 0, 0, 0), 450, 94));



JPanel pan = new JPanel();
FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);
flowLayout.setVgap(0);
pan.setLayout(flowLayout);
pan.add(butRefresh); 
pan.add(butDetails); 	
// The button strip in row 2 has zero weight and no fill, so it keeps its size; the 178 and 166
// side insets set its horizontal position.
add(pan, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		  GridBagConstraints.CENTER, GridBagConstraints.NONE,
		  new Insets(3, 178, 3, 166), 21, 0));

      jScrollPane1.getViewport().add(taLabel, null);

      butRefresh.addActionListener(this);
      butDetails.addActionListener(this);

   }

   public void refresh()
   {
      // The frame's busy state is cleared before the table refreshes, so the buttons are usable
      // again once new data arrives.
      pmuFrame.setBusy(false);
      ptab.refresh();
   }

   public void setBusy(boolean busy)
   {
      // Only the two buttons change; the table needs no toggling because it accepts neither edits
      // nor selection.
      if (busy)
      {
         butRefresh.setEnabled(false);
         butDetails.setEnabled(false);
         butRefresh.revalidate();
      }
      else
      {
         butRefresh.setEnabled(true);
         butDetails.setEnabled(true);
         butRefresh.revalidate();
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == butRefresh)
      {
         pmuFrame.startDiscover();
      }
      else if (e.getSource() == butDetails)
      {
         pmuFrame.showDetails();
      }
   }

}
