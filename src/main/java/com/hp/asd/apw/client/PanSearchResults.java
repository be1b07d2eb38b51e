/*
 * Turns a list of candidate partition maps into a choice list of at most eight rows, each with a
 * radio button, a thumbnail glyph and a count of hard partitions. setResults builds the options
 * array and then calls initComponents to lay the rows out, so the array must be filled before the
 * layout step reads it. The radio buttons share one ButtonGroup, so at most one row is selected.
 * select pushes a clone of the chosen map onto the frame's controller and returns 1; otherwise it
 * shows an error and returns 0.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartitionMap;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class PanSearchResults extends WizardPanel implements ActionListener, WizardConstants{

   JScrollPane jScrollPane1 = new JScrollPane();
   PMUTextPane taText = new PMUTextPane();
   ApwWizardFrame pmuFrame;
   PMUResourceBundle msgs = null;   
   /**
    * Rows built by the latest setResults call; setBusy, initComponents and select all iterate this
    * array.
    */
   Option[] options;

   public PanSearchResults(ApwWizardFrame frame, LinkedList results) {
      pmuFrame = frame;
      msgs = pmuFrame.getResourceBundle();
      setResults(results);       
   }

   public void refresh(){
   }

   /**
    * Load results into the panel (at most eight of them).
    */
   public void setResults(LinkedList results) {

      // The hardware model is taken from the controller's current map and attached to every result
      // before its Option is built, because PartitionMapGlyph.init reads getPhysicalModel() to
      // choose its labels.
      PHardware model = pmuFrame.getController().getPartitionMap().getPhysicalModel();
      ButtonGroup bGroup1 = new ButtonGroup();
      ArrayList optionList = new ArrayList();
      Iterator it = results.iterator();

      // Stops after eight options: with twelve results, only the first eight in iteration order
      // become rows. An empty list gives no rows, so select can only show the error dialog.
      while(it.hasNext() && optionList.size() < 8) {
	 PPartitionMap map = (PPartitionMap)it.next();
	 map.setPhysicalModel(model);
	 // All rows share bGroup1, which makes their radio buttons mutually exclusive.
	 optionList.add(new Option(bGroup1, map));
      }
      // The typed zero-length array makes toArray return an Option[] that the cast accepts.
      options = (Option[])optionList.toArray(new Option[0]);
	 
      // Initialize the panel
      try {
	 // Failures are printed and swallowed, so the panel may be left partly built.
	 initComponents();
      }
      catch (Exception e) {
	 e.printStackTrace();
      }
   }

   /**
    * Notify the panel that we're busy and the buttons and so forth
    * should be disabled.
    */
   public void setBusy(boolean isBusy) {
      // Only the radio buttons are enabled or disabled; glyphs and labels stay as they are.
      for(int i = 0; i< options.length; i++)
	 options[i].setBusy(isBusy);
   }

   /** 
    *  Class which contains all of the components for one option.
    */
   final class Option {
      /**
       * Row container laid out left to right as radio button, glyph, then partition count label.
       */
      JPanel panel;
      JRadioButton radiobutton;
      PartitionMapGlyph glyph;
      PPartitionMap map;

      public Option(ButtonGroup g, PPartitionMap map) {

	 this.map = map;
	 panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	 radiobutton = new JRadioButton();
	 g.add(radiobutton);
	 panel.add(radiobutton);
	 
	 glyph = new PartitionMapGlyph(pmuFrame.getApwClient(), map);
	 // A fixed 128x64 size replaces the size the glyph computed in init (90x45 per cell), so every
	 // row has the same size thumbnail.
	 Dimension md = new Dimension(128, 64);
	 glyph.setMinimumSize(md);
	 glyph.setPreferredSize(md);
	 panel.add(glyph);

	 // The count comes from map.getNumChildren(); a map with 3 children reads "3 hard
	 // partitions.".
	 String s = new StringBuffer().
	    append(Integer.toString(map.getNumChildren())).
	    append(" hard partitions.").
	    toString();

	 JLabel label = new JLabel(s);
	 panel.add(label);
      }

      public void setBusy(boolean busy) {
	 if(busy) {
	    radiobutton.setEnabled(false);
	 }
	     else {
		radiobutton.setEnabled(true);
	     }
	 radiobutton.invalidate();
      }
      
      public boolean isSelected() {
	 return radiobutton.isSelected();
      }
   }
      
   /**
    *  Instantiate all of the components for this panel.
    */
   public void initComponents() throws Exception {

      // These components change each time the panel is loaded.
      removeAll();

      taText.setText(msgs.getString("SEARCH_RESULTS_LABEL_TXT"));
      taText.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 8));

      jScrollPane1.setMinimumSize(new Dimension(495, 45));
      jScrollPane1.setPreferredSize(new Dimension(495, 45));
      setLayout(new GridBagLayout());

      // Add of text area to this panel
      add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
					       ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 0, 6, 0), 538, 180));

      jScrollPane1.getViewport().add(taText, null);

      // Row 0 of the grid holds the text pane, so option rows start at 1.
      int y_pos = 1;

      PointerMessageArea pointMsgArea = pmuFrame.getPointerMessageArea();

      for(int i=0; i < options.length; i++) {
	 Option o = options[i];
	 pointMsgArea.registerComponent(o.radiobutton);
	 o.radiobutton.addActionListener(this);
	 add(o.panel, new GridBagConstraints(0, y_pos++, 1, 1, 0.0, 0.0
					     ,GridBagConstraints.WEST, GridBagConstraints.NONE
					     ,new Insets(0, 10, 0, 0), 98, 0 ));
      }

      // Select the first option by default.
      if(options.length > 0)
	 options[0].radiobutton.setSelected(true);

      // This filler row has weight 1.0 and sits below the options, taking up spare vertical space.
      JPanel blank = new JPanel();
      add(blank, new GridBagConstraints(0, y_pos++, 1, 1, 1.0, 1.0
	 , GridBagConstraints.WEST, GridBagConstraints.NONE
	 ,new Insets(0, 0, 0, 0), 0, 180));
   }


   //
   // These are events which we listen for.
   //

   public void actionPerformed(ActionEvent actionEvent) {
      Object object =  actionEvent.getSource();
   }

   //
   // These are the public implementations of standard methods from
   // the wizard panel.
   //

   public int select() {
    
      // The first selected button wins; the shared group allows no more than one anyway.
      for(int i=0; i < options.length; i++) 
	 if(options[i].radiobutton.isSelected()) {
	    // A clone is pushed rather than the row's own map object, so later changes to the pushed
	    // map do not reach the map held by this row.
	    pmuFrame.getController().push((PPartitionMap)options[i].map.clone());
	    return 1;
	 }

      JOptionPane.showMessageDialog(this, "Please choose one of the available options and retry."
	, "AlphaServer Partition Wizard", JOptionPane.ERROR_MESSAGE);
      return 0;
   }

}
