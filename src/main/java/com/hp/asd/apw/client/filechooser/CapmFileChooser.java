/*
 * Declares what a file chooser must offer CapmFileDialog: open or save dialogs, the current
 * directory and selected file, approve and cancel, the file filters and the file system view. The
 * dialog reads these while it builds itself and calls approveSelection or cancelSelection to
 * finish.
 */
package com.hp.asd.apw.client.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

public interface CapmFileChooser
{
    public int showOpenDialog(Component parent);

    public int showSaveDialog(Component parent);

    public int getDialogType();

    public void setCurrentDirectory(File currentDirectory);

    public File getCurrentDirectory();

    public void setSelectedFile(File selectedFile);

    public File getSelectedFile();

    public void approveSelection();

    public void cancelSelection();

    public void addChoosableFileFilter(FileFilter filter);

    public void removeChoosableFileFilter(FileFilter f);

    public FileFilter[] getChoosableFileFilters();

    public FileFilter getFileFilter();
  
    public void setFileFilter(FileFilter filter);
  
    public FileFilter getAcceptAllFileFilter();
  
    public FileSystemView getFileSystemView();
   
    public void setFileSystemView(FileSystemView fsv);

    /**
     * The dialog installs this model in its file-type combo box, so both share the same items.
     */
    ComboBoxModel getFileTypesModel();
    
}
