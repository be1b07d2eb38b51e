package com.hp.asd.apw.client.filechooser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Drives a CapmFileDialog while keeping the selected file, directory and filter itself, so they
 * survive between dialogs. dialog is non-null only while a dialog is open, and the setters forward
 * to it only then.
 */
public class DefaultCapmFileChooser implements CapmFileChooser {
  private CapmFileDialog dialog;
  private FileSystemView fsview;
  private FileFilter acceptAllFilter;
  private FileFilter fileFilter;
  private File selectedDirectory;


  private File selectedFile;
  private FileFilterModel fileFilterModel;

  /**
   * 0 while an open dialog is in use, 1 for save, 2 until either is shown.
   */
  private int dialogType;


  String acceptAllDesc;   

  public DefaultCapmFileChooser(FileSystemView fsview) {
    this.fsview = fsview;
    dialog = null;
    selectedDirectory = null;
    dialogType = JFileChooser.CUSTOM_DIALOG;
    File[] roots = this.fsview.getRoots();
    for (int i = 0; i < roots.length; i++) {
      // Keeps the last root whose path starts with C:\; roots[0] is the fallback when none does.
      if (roots[i].getPath().indexOf("C:\\") == 0) {
        selectedDirectory = roots[i];
      }
    }
    if (selectedDirectory == null) {
      selectedDirectory = roots[0];
    }

    try {
      acceptAllDesc = ResourceBundle.getBundle("com.hp.asd.apw.client.PMUMessageCatalog").getString("ALL_FILES_TXT");
    } catch (MissingResourceException e) {
      // Falls back to the key itself when the bundle or key is missing.
      acceptAllDesc = "ALL_FILES_TXT";
    }
    
    
    // initialize the data
    fileFilterModel = new FileFilterModel(this);
    acceptAllFilter = new FileFilter() {
      public boolean accept(File file) {
        return true;
      }


      public String getDescription() {
        return acceptAllDesc;
      }
    };
    
    fileFilter = acceptAllFilter;
    // The accept-all filter is always entry 0 of the model unless removed, which the model's
    // getFileFilter relies on.
    fileFilterModel.addFileFilter(acceptAllFilter);
  }


  public DefaultCapmFileChooser() {
    this(FileSystemView.getFileSystemView());
  }


  /**
   * Normally these methods are to display a modal dialog box, and return
   * immediately but we will always block until dialog is dismissed.
   */
  /**
   *Show File Open dialog
   * @param parent Component
   * @return int
   */
  public int showOpenDialog(Component parent) {
    dialogType = JFileChooser.OPEN_DIALOG;
    // The top-level ancestor must be a Window, and one that is not a Dialog must be a Frame, or
    // the cast throws ClassCastException.
    Window w = _getWindowFrom(parent);
    if (w instanceof Dialog) {
      dialog = new CapmFileDialog((Dialog)w, this);
    } else {
      dialog = new CapmFileDialog((Frame)w, this);
    }
    return _showDialog();
  }
  /**
   *Show File Save dialog
   * @param parent Component
   * @return int
   */
  public int showSaveDialog(Component parent) {
    dialogType = JFileChooser.SAVE_DIALOG;
    Window w = _getWindowFrom(parent);
    if (w instanceof Dialog) {
      dialog = new CapmFileDialog((Dialog)w, this);
    } else {
      dialog = new CapmFileDialog((Frame)w, this);
    }
    return _showDialog();
  }
  
  /**
   * returns the fileDialog type
   */
  public int getDialogType() {
    return dialogType;
  }

  public void setDialogType(int dtype) {
    dialogType = dtype;
  }


  private Window _getWindowFrom(Component c) {
    Component p = c.getParent();
    while (p != null) {
      c = p;
      p = c.getParent();
    }
    return (Window)c;
  }



  /**
   * Wraps around setVisible to set up all defaults and able to pass up
   * returned number.
   *
   * @return selected value - approve or cancel
   *
   */
  private int _showDialog() {
    
    // Runs after the dialog is created, so these setters forward the stored state into it.
    if (selectedFile != null) {
      setSelectedFile(selectedFile);
    } else if (selectedDirectory != null) {
      setCurrentDirectory(selectedDirectory);
    }

    // The result is read only after setVisible returns, so this relies on the dialog blocking
    // until approveSelection or cancelSelection runs.
    dialog.setVisible(true);

    if (selectedFile != null) {
      // 0 means approved and 1 cancelled; cancelSelection clears selectedFile, so a file kept from
      // an earlier dialog does not count as approval.
      return JFileChooser.APPROVE_OPTION;
    } else {
      return JFileChooser.CANCEL_OPTION;
    }
  }

  /**
   * Returns the currently selected File
   */
  public File getSelectedFile() {

    return selectedFile;
  }

  /**
   * Sets the current working directory
   */
  public void setCurrentDirectory(File dir) {
    selectedDirectory = dir;
    if(dialog != null) {
      dialog.setCurrentDirectory(selectedDirectory);
    }
  }

  /**
   * Returns the current directory
   */
  public File getCurrentDirectory() {
    return selectedDirectory;
  }

  /**
   * Approve File selection
   */
  public void approveSelection() {
    if(dialog != null) {
      selectedFile = dialog.getSelectedFile();
      selectedDirectory = selectedFile.getParentFile();
      // The filter chosen in the dialog is kept for the next one.
      fileFilter = fileFilterModel.getFileFilter();
      dialog.setVisible(false);
      dialog.dispose();
      dialog = null;
    }
  }

  /**
   * Cancel File selection
   */
  public void cancelSelection() {
    selectedFile =null;
    dialog.setVisible(false);
    dialog.dispose();
    dialog = null;
  }

  /**
   * Sets the currently selected file
   */
  public void setSelectedFile(File file) {
    // A null file leaves the current selection and directory unchanged.
    if (file == null)
      return;
    selectedFile = file;
    selectedDirectory = selectedFile.getParentFile();
    if(dialog != null) {
      dialog.setSelectedFile(selectedFile);
    }

  }

  /**
   * Add a choosable FileFilter to the collection
   */
  public void addChoosableFileFilter(FileFilter filter) {
    fileFilterModel.addFileFilter(filter);
  }

  /**
   * Remove a FileFilter from the collection
   */
  public void removeChoosableFileFilter(FileFilter f) {
    fileFilterModel.removeFileFilter(f);
    // A removed current filter gives way to the accept-all one, as at the start.
    if (fileFilter == f) {
      fileFilter = acceptAllFilter;
    }
  }

  /**
   * Get all choosable FileFilters
   */
  public FileFilter[] getChoosableFileFilters() {
    return fileFilterModel.getFileFilters();
  }

  /**
   * Get current FileFilter
   */
  public FileFilter getFileFilter() {
    // With no dialog open this is the value from setFileFilter or the last approved dialog;
    // while one is open it is the model's current entry.
    if(dialog == null) {
      return fileFilter;
    } else {
      return fileFilterModel.getFileFilter();
    }
  }

  public void setFileFilter(FileFilter ff) {
    this.fileFilter = ff;
    fileFilterModel.setFileFilter(ff);
  }
  /**
   * Get the acceptAllFilter
   */
  public FileFilter getAcceptAllFileFilter() {
    return acceptAllFilter;
  }


  public FileSystemView getFileSystemView() {
    return fsview;
  }

  public void setFileSystemView(FileSystemView fs) {
    fsview = fs;
  }

  public ComboBoxModel getFileTypesModel() {
    return fileFilterModel;
  }

  /**
   * Combo box model whose items are the filter descriptions rather than the filters. Duplicate
   * filters may be added.
   */
  final static class FileFilterModel extends AbstractListModel implements ComboBoxModel {
    ArrayList filterList;
    FileFilter currentFilter;

    private final DefaultCapmFileChooser owner;

    public FileFilterModel(DefaultCapmFileChooser chooser) {
      this.owner = chooser;
      filterList = new ArrayList();
      currentFilter = null;
    }

    public void addFileFilter(FileFilter f) {
      int sz = filterList.size();
      filterList.add(f);
      // The new entry is at the old size, e.g. index 2 when two filters were present.
      super.fireIntervalAdded(this, sz, sz);
    }

    public void removeFileFilter(FileFilter f) {
      int idx = filterList.indexOf(f);
      filterList.remove(idx);
      // A removed current filter gives way to the first one left.
      if (currentFilter == f) {
        currentFilter = null;
      }
      super.fireIntervalRemoved(this, idx, idx);
    }

    public FileFilter[] getFileFilters() {
      return (FileFilter[])filterList.toArray(new FileFilter[0]);
    }

    public FileFilter getFileFilter() {
      // Select the first one if no one has been selected
      if (currentFilter == null) {
        currentFilter = (FileFilter)filterList.get(0);
      }
      return currentFilter;
    }

    public void setFileFilter(FileFilter f) {
      Iterator iter = filterList.iterator();
      while (iter.hasNext()) {
        FileFilter cFilter = (FileFilter)iter.next();
        // Identity comparison: an equal but distinct filter is appended as a new entry.
        if (f == cFilter) {
          currentFilter = cFilter;
          // An open dialog's combo box shows the new entry and lists the files again.
          super.fireContentsChanged(this, -1, -1);
          return;
        }
      }
      // If filter does not belong to the collection, add the new filter to the list
      // and set current to it.
      addFileFilter(f);
      currentFilter = f;
      super.fireContentsChanged(this, -1, -1);
    }

    // The combo box items are the filter descriptions; selecting a
    // description makes the last filter with that description current.
    public Object getSelectedItem() {
      if(currentFilter != null) {
        return currentFilter.getDescription();
      } else {
        return null;
      }
    }
    public void setSelectedItem(Object obj) {
      // Non-String items, including null, leave the current filter unchanged.
      if(obj instanceof String) {
        Iterator iter = filterList.iterator();
        while(iter.hasNext()) {
          FileFilter cFilter = (FileFilter)iter.next();
          if(cFilter.getDescription().equals(obj)) {
            currentFilter = cFilter;
          }
        }
      }
    }

    public Object getElementAt(int index) {
      return ((FileFilter)filterList.get(index)).getDescription();
    }

    public int getSize() {
      return filterList.size();
    }
  }


}
