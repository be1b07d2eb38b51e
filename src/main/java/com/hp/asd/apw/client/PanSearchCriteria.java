/*
 * Builds the options step where the user sets criteria for an automatically suggested partition
 * map and asks the remote service to create it. Four Option rows each pair a checkbox with an
 * optional numeric field. search turns them into an int array, with -1 marking an unchecked
 * option, and passes it to ModelService.create. A returned map gets the current map's physical
 * model, is pushed onto the MapController and marked dirty; failures show a localized error and
 * search returns 0.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.CreationCriteria;
import com.hp.asd.apw.model.ModelService;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.session.ApwErrors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//
// Used to build the OPTIONS panel
//

public class PanSearchCriteria
      extends WizardPanel
      implements ActionListener, WizardConstants, CreationCriteria, ApwErrors
{
   JScrollPane jScrollPane1 = new JScrollPane();
   PMUTextPane taText = new PMUTextPane();

   ApwWizardFrame pmuFrame;
   PMUResourceBundle msgs = null;
   /**
    * Filled through the CreationCriteria index constants, so with four slots those constants must
    * lie between 0 and 3; search sends values in this same order.
    */
   Option[] options = new Option[4];

   public PanSearchCriteria(ApwWizardFrame pmuFrame)
   {
      this.pmuFrame = pmuFrame;
      msgs = this.pmuFrame.getResourceBundle();

      try
      {
         initComponents();
         refresh();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

   }
   public void refresh()
   {
   }

   public void setBusy(boolean busy)
   {
      // Relies on initComponents having filled every slot of options.
      for (int i = 0; i < options.length; ++i)
         options[i].setBusy(busy);
   }

   public void initComponents() throws Exception
   {
      taText.setText(msgs.getString("SEARCH_CRITERIA_LABEL_TXT"));
      taText.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 8));

      jScrollPane1.setMinimumSize(new Dimension(495, 45));
      jScrollPane1.setPreferredSize(new Dimension(495, 45));

      // Create layout
      this.setLayout(new GridBagLayout());

      // Create paragraph of title text
      this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(3, 0, 6, 0), 538, 180));
      jScrollPane1.getViewport().add(taText, null);

      // Create checkboxes, textfields & labels
      options[NUM_PARTITIONS] = new Option(true, "There must be ", 3, " hard partition(s).");
      options[CPUS_EACH] = new Option(false, "Each partition must have at least ", 3, " CPU(s).");
      options[COUNT_EMPTY] = new Option(false, "Count slots as well as current CPUs.", 0, null);
      options[MB_EACH] = new Option(false, "Each partition must have at least ", 4, " MB of memory.");

      int row = 1;
      PointerMessageArea pointerMessageArea = pmuFrame.getPointerMessageArea();
      for (int i = 0; i < options.length; ++i)
      {
         Option opt = options[i];
         // The tooltip key uses the array index, so "TOOLTIP_CREATE_OPT_2_TXT" describes whichever
         // option sits at index 2.
         String msg = msgs.getString("TOOLTIP_CREATE_OPT_" + i + "_TXT");
         opt.checkbox.setToolTipText(msg);
         opt.panel.setToolTipText(msg);
         pointerMessageArea.registerComponent(opt.checkbox);
         pointerMessageArea.registerComponent(opt.panel);

         if (opt.textfield != null)
         {
            opt.textfield.setToolTipText(msg);
            pointerMessageArea.registerComponent(opt.textfield);
         }

         opt.checkbox.addActionListener(this);
         // Each option goes on its own grid row, starting at row 1 below the text, left-aligned
         // and indented by 10.
         GridBagConstraints gridBagConstraints = new GridBagConstraints(
               0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 98, 0 );
         this.add(opt.panel, gridBagConstraints);
      }
      // A filler panel with weight 1.0 and 300 vertical padding takes the leftover space, keeping
      // the option rows packed at the top.
      GridBagConstraints gridBagConstraints = new GridBagConstraints(
            0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 300 );
      this.add(new JPanel(), gridBagConstraints);
   }

   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();

      // See which checkbox was clicked
      for (int i = 0; i < options.length; ++i)
      {
         // A click only enables or disables that option's field; criteria are read later, in
         // search.
         if (source == options[i].checkbox)
            options[i].selectionChanged();
      }
   }

   public int search()
   {  
      int[] criteria = new int[options.length];
      // Get searchcriteria entered by the user
      for (int i = 0; i < options.length; ++i)
      {
         Option opt = options[i];
         // An unchecked option is sent as -1 regardless of its field's text.
         if (!opt.isSelected())
         {
            criteria[i] = -1;
            continue;
         }
         int value = opt.getValue();
         // A checked option with empty or non-numeric text gets -1 from getValue and stops the
         // search with an error. A checked option without a field gives 0 and is sent.
         if (value < 0)
         {
            JOptionPane.showMessageDialog(this,
                  msgs.getMessage("SEARCH_OPT_NULL_TXT", null, 60),
                  msgs.getString("CAPM_ERROR_TXT"),
                  JOptionPane.ERROR_MESSAGE);
            return 0;
         }
         criteria[i] = value;
      }

     
      ApwClient apwClient = pmuFrame.getApwClient();
      MapController controller = pmuFrame.getController();
      // The physical model is read from the current map before the remote call and later attached
      // to the new map.
      PHardware physicalModel = controller.getPartitionMap().getPhysicalModel();
      PPartitionMap partitionMap = null;
      int rv = 0;

      try
      {

         ModelService.SuggestedMap result = apwClient.getService().create(criteria);
         partitionMap = result.partitionMap;
         rv = result.errorCode;

      }
      catch (RemoteException e)
      {
         // A RemoteException becomes an error number. Any other exception is only printed, leaving
         // rv at 0 and partitionMap null, which the check below reports as error 12.
         rv = ApwClient.getErrno(e);
      }
      catch(Exception dle)
      {
         dle.printStackTrace();
      }

      // Error 11 counts as success and is passed back to the caller
      int dlerrors = 17;
      if (rv == 11)
      {
         dlerrors = rv;
         rv = 0;
      }

      if ((rv != 0) || (partitionMap == null))
      {
         // The message key is "ERROR_" + code + "_TXT", so a missing map with code 0 shows
         // "ERROR_12_TXT".
         if (rv == 0)
            rv = 12;
         JOptionPane.showMessageDialog(this,
               msgs.getMessage("ERROR_" + rv+"_TXT", null, 60),
               msgs.getString("CAPM_ERROR_TXT"),
               JOptionPane.ERROR_MESSAGE);
         return 0;
      }
      partitionMap.setPhysicalModel(physicalModel);
      controller.push(partitionMap);
      controller.setDirty(true);
      return dlerrors;
   }

   /**
    * One criterion row: a checkbox, an optional prefix label, an optional numeric field sized by
    * digits, and an optional suffix label, all in one left-flowing panel.
    */
   final class Option
   {
      JPanel panel;
      JCheckBox checkbox;
      JTextField textfield = null;

      public Option(boolean selected, String prefix, int digits, String suffix)
      {
         panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         checkbox = new JCheckBox();
         panel.add(checkbox);

         if (prefix != null)
            panel.add(new JLabel(prefix));

         textfield = null;
         if (digits > 0)
         {
            textfield = new PMUNumericField(digits);
            panel.add(textfield);
         }

         if (suffix != null)
            panel.add(new JLabel(suffix));

         checkbox.setSelected(selected);
         // Syncs the field with the initial checkbox state, so an unchecked option's field starts
         // grey and disabled.
         selectionChanged();
      }

      public void setBusy(boolean busy)
      {
         if (busy)
         {
            checkbox.setEnabled(false);
            if (textfield != null)
               textfield.setEnabled(false);
         }
         else
         {
            checkbox.setEnabled(true);
            // When busy ends, the field is re-enabled only if its box is checked, so unchecked
            // fields stay disabled.
            if (checkbox.isSelected() && (textfield != null))
               textfield.setEnabled(true);
         }
         panel.invalidate();
      }

      public void selectionChanged()
      {
         if (textfield != null)
         {
            if (checkbox.isSelected())
            {
               textfield.setBackground(Color.white);
               textfield.setEnabled(true);
            }
            else
            {
               textfield.setBackground(Color.lightGray);
               textfield.setEnabled(false);
            }
            textfield.invalidate();
         }
      }

      public boolean isSelected()
      {
         return checkbox.isSelected();
      }

      /**
       * Empty or non-numeric text such as "" or "3a" yields -1. Text like "-3" parses to -3, which
       * search also rejects as negative. Without a field the result is 0.
       */
      public int getValue()
      {
         if (textfield != null)
         {
            String text = textfield.getText();
            int value = -1;

            try
            {
               value = Integer.parseInt(text);
            }
            catch (NumberFormatException nfe)
            {
            }
            return value;
         }
         return 0;
      }
   }
}
