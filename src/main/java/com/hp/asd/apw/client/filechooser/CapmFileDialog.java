/*
 * Implements a modal Swing file dialog driven by a CapmFileChooser. At construction it copies the
 * chooser's file system view and dialog type, lays out a path combo, up button, file list, name
 * field, type combo and confirm and cancel buttons, and opens the chooser's current directory.
 * setCurrentDirectory is the hub: it rebuilds the path combo from getPathModel and the file list
 * from getFilesModel. Picking a list entry copies its name into the text field. Approving turns
 * that name into a File in the current directory and either opens it or calls the chooser's
 * approveSelection. Cancelling or closing the window clears the selection and calls the chooser's
 * cancelSelection.
 */
package com.hp.asd.apw.client.filechooser;

import com.hp.asd.apw.client.PMUResourceBundle;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

//-----------------------------------------------------------------------------//

public class CapmFileDialog
extends
  JDialog
{

//
// data members follows
//

//
// locale keys
//
  private static final String _TITLE_KEY   = "CHOOSE_FILE_TXT";
  /**
   * These keys, like the title key above, are looked up in the message bundle that initComponents
   * creates.
   */
  private static final String _FILE_NAME_KEY = "FILE_NAME_TXT";
  private static final String _OPEN_KEY    = "OPEN_TXT";
  private static final String _SAVE_KEY    = "SAVE_TXT";
  private static final String _CONFIRM_KEY = "CONFIRM_TXT";
  private static final String _FOFTYPE_KEY = "FOFTYPE_TXT";
  private static final String _CANCEL_KEY  = "CANCEL_TXT";
  private static final String _LOOKIN_KEY  = "LOOKIN_TXT";
  private static final String _UP_KEY      = "UP_TXT";
  /**
   * The static block clears this on OSF1 and Linux; while it is false, the up button and both
   * renderers fetch no look-and-feel icons and fall back to text.
   */
  private static boolean useIcons = true;
  
  private JLabel lblFileName;
  private JScrollPane filesPane;
  private JList filesList;
  private JTextField tfFileName;
  private JButton butConfirm;
  private JLabel lblFileType;
  private JComboBox cbFileType;
  private JButton butCancel;
  private JLabel lblLookIn;  
  private JComboBox cboxPath;
  private JButton butUpDir;
  private File selectedFile;
  private FileSystemView fsview;
  private File currentDirectory;
  /**
   * Kept in a field so setCurrentDirectory can detach it while it swaps the path model and selects
   * the new directory; otherwise that selection would run cbPathActionPerformed again.
   */
  private ActionListener cboxPathListener;
  private PMUResourceBundle msgs;
  /**
   * Copied from the chooser before _init runs, because initComponents picks the confirm button's
   * label from it.
   */
  private int dialogType;
  private CapmFileChooser chooser;
  private boolean block = false;

  static {
    String OSName = System.getProperty( "os.name" );
    // The match is exact and case-sensitive; any other system name keeps icons on.
    if ( OSName.equals("OSF1") || OSName.equals("Linux")) {
      useIcons = false;
    }
  }

//
// constructors & methods follows
//

//
// Frame constructors follow
//

  public CapmFileDialog( Frame owner, CapmFileChooser aChooser )
  {
    super( owner, true );

    // The chooser must be stored before _init, because _init and initComponents read from it.
    chooser = aChooser;

    // fsview and dialogType must be set before _init: setCurrentDirectory uses fsview and
    // initComponents reads dialogType.
    fsview = chooser.getFileSystemView ( );
    dialogType = chooser.getDialogType();
    _init();

  }

//
// Dialog constructors follow
//

  public CapmFileDialog( Dialog parent, CapmFileChooser aChooser )
  {
    // Same set-up as the Frame constructor, with a dialog as the modal owner.
    super( parent,true );

    chooser = aChooser;

    fsview = chooser.getFileSystemView ( );
    dialogType = chooser.getDialogType();

    _init();
 

  }

  /**
   * Builds the components, loads the chooser's filter model and directory, wires the listeners,
   * then packs, centers and locks in a minimum size; an exception at any step is printed and skips
   * the steps after it.
   */
  private void _init(){
    try{

    // 
    // initialize the layout
    //

      initComponents();

    //
    // initialize directory, files and selections
    //

      currentDirectory = chooser.getCurrentDirectory ( );
      // setModel keeps a reference to the chooser's model, so the chooser and this combo box share
      // one model.
      cbFileType.setModel( chooser.getFileTypesModel ( ) );
      FileFilter filter = chooser.getFileFilter();
      // setSelectedItem is given the filter's description string, so the chooser's model is
      // expected to hold description strings.
      if ( filter != null )
       cbFileType.setSelectedItem ( filter.getDescription ( ) );

    //
    // adjust action listeners
    //

      cboxPath.setRenderer( new PathCellRenderer ( this ) );
      // Created here, but first attached inside setCurrentDirectory, after the path model is in
      // place.
      cboxPathListener = new ActionListener()
      {
        public void actionPerformed( ActionEvent evt )
        {
          cbPathActionPerformed( evt );
        }
      };

      butUpDir.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt )
        {
          changeToParentDirectory();
        }
      } );
    //
    // Listen for windowClosing events
    //

    addWindowListener( new WindowAdapter()
    {
      // Closing from the window frame counts as a cancel.
      public void windowClosing( WindowEvent evt )
      {
        cancelSelection();   
      }
    } );


    // confirm button listener
      butConfirm.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent evt )
        {
          approveSelection();
        }
      } );

    // list selection listener
      filesList.addListSelectionListener( new ListSelectionListener()
      {
        public void valueChanged( ListSelectionEvent evt )
        {
          filesListValueChanged( evt );
        }
      } );

    // double-click on the list approves the selection
      filesList.addMouseListener( new MouseAdapter()
      {
        public void mouseClicked( MouseEvent evt )
        {
          // Any click count of two or more approves; the first click has already put the name in
          // the text field through the selection listener.
          if ( evt.getClickCount() >= 2 )
          {
            approveSelection();
          }
        }
      } );

    // file filter type listener
      cbFileType.addActionListener ( new ActionListener()
      {
        public void actionPerformed ( ActionEvent evt )
        {
          // getFilesModel filters with chooser.getFileFilter(), not with the value chosen in this
          // combo box.
          fileFilterTypeChanged ( );
        }
      } ) ;

    // cancel button listener
      butCancel.addActionListener ( new ActionListener()
      {
        public void actionPerformed ( ActionEvent evt )
        {
          cancelSelection();
        }
      } ) ;

    // file name textfield 'action "return keypressed"'  listener
      tfFileName.addActionListener ( new ActionListener()
      {
        public void actionPerformed ( ActionEvent evt )
        {
          // Pressing Enter in the name field approves, just like the confirm button.
          approveSelection();
        }
      } ) ;

    //
    // Center the dialog in the parent
    //

      filesPane.setPreferredSize(new Dimension(412, 132));
    
      // Runs before pack so the path combo and file list are filled when sizes are computed; it
      // also attaches cboxPathListener for the first time.
      setCurrentDirectory ( currentDirectory );
      pack();
      // Must follow pack, because center() places the dialog from its current size.
      center();

      // Keep the dialog from shrinking below its packed size
      final int fixedWidth = getWidth();
      final int fixedHeight = getHeight();
      
      addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			int curWidth = getWidth();
			int curHeight = getHeight();
			boolean setFlag = false;
			if (curWidth < fixedWidth) {
				setFlag = true;
				curWidth = fixedWidth;
			}
			if (curHeight < fixedHeight) {
				setFlag = true;
				curHeight = fixedHeight;
			}
			if (setFlag)
				CapmFileDialog.this.setSize(curWidth, curHeight);
		}
	});


    }catch(Exception e){ e.printStackTrace(); }
  
  } 


//
// Initialize the swing components in the Dialog
//

  private void initComponents()
  {
    // BEGIN INITCOMPONENTS
    PMUResourceBundle msgs = new PMUResourceBundle(
                         "com.hp.asd.apw.client.PMUMessageCatalog",
						     getLocale());

    lblFileName  = new JLabel();
    filesPane    = new JScrollPane();
    filesList    = new JList();
    tfFileName   = new JTextField();
    butConfirm   = new JButton();
    lblFileType  = new JLabel();
    cbFileType   = new JComboBox();
    butCancel    = new JButton();
    lblLookIn    = new JLabel();
    cboxPath     = new JComboBox();
    butUpDir     = new JButton();

    // Components are placed in rows by gridy: 0 for look-in label, path combo and up button, 1 for
    // the file list, 2 for name label, name field and confirm button, 3 for type label, type combo
    // and cancel button.
    getContentPane().setLayout( new GridBagLayout() );

    setTitle( msgs.getString ( _TITLE_KEY ) );

    lblFileName.setText( msgs.getString( _FILE_NAME_KEY ) );
    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.gridy = 2;
    gbc1.gridwidth = 2;
    gbc1.insets = new Insets(6,6,3,0);
    gbc1.anchor = gbc1.WEST;
    getContentPane().add( lblFileName, gbc1 );

    filesList.setCellRenderer(new FileListCellRenderer(this));
    filesPane.setViewportView( filesList );
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridy = 1;
    gbc2.gridwidth = 6;
    // Only this pane has weightx and weighty of 1 on both axes, so it takes the extra space when
    // the dialog grows.
    gbc2.fill = gbc2.BOTH;
    gbc2.insets = new Insets(0,6,0,6);
    gbc2.weightx = 1;
    gbc2.weighty = 1;
    getContentPane().add( filesPane, gbc2 );

    tfFileName.setText( "" );
    GridBagConstraints gbc3 = new GridBagConstraints();
    gbc3.gridy = 2;
    gbc3.gridwidth = 2;
    gbc3.fill = gbc3.HORIZONTAL;
    gbc3.insets = new Insets(6,6,6,0);
    gbc3.anchor = gbc3.WEST;
    gbc3.weightx = 1;
    getContentPane().add( tfFileName, gbc3 );

    // dialog type 0 is an open dialog, 1 a save dialog
    if ( dialogType == JFileChooser.OPEN_DIALOG ) {
      butConfirm.setText ( msgs.getString( _OPEN_KEY ) );
    } else
      if ( dialogType == JFileChooser.SAVE_DIALOG ) {
        butConfirm.setText ( msgs.getString( _SAVE_KEY ) );
      } else {
        // Any other dialog type value gets the generic confirm label.
        butConfirm.setText ( msgs.getString( _CONFIRM_KEY ) );
      }

    GridBagConstraints gbc4 = new GridBagConstraints();
    gbc4.gridy = 2;
    gbc4.gridwidth = 2;
    gbc4.fill = gbc4.HORIZONTAL;
    gbc4.insets = new Insets(6,6,3,6);
    gbc4.anchor = gbc4.WEST;
    getContentPane().add( butConfirm, gbc4 );

    lblFileType.setText ( msgs.getString( _FOFTYPE_KEY ) );
    GridBagConstraints gbc5 = new GridBagConstraints();
    gbc5.gridy = 3;
    gbc5.gridwidth = 2;
    gbc5.insets = new Insets(3,6,6,0);
    gbc5.anchor = gbc5.WEST;
    getContentPane().add( lblFileType, gbc5 );

    GridBagConstraints gbc6 = new GridBagConstraints();
    gbc6.gridy = 3;
    gbc6.gridwidth = 2;
    gbc6.fill = gbc6.HORIZONTAL;
    gbc6.insets = new Insets(6,6,6,0);
    gbc6.weightx = 1;
    getContentPane().add( cbFileType, gbc6 );


    butCancel.setText( msgs.getString ( _CANCEL_KEY ) );
    GridBagConstraints gbc7 = new GridBagConstraints();
    gbc7.gridy = 3;
    gbc7.gridwidth = 2;
    gbc7.insets = new Insets(3,6,6,6);
    gbc7.anchor = gbc7.WEST;
    getContentPane().add( butCancel, gbc7 );

    // Adds 6 pixels of space between the label and the path combo.
    lblLookIn.setBorder(new EmptyBorder(new Insets(0, 0, 0, 6 )));
    lblLookIn.setText ( msgs.getString( _LOOKIN_KEY ) );
    GridBagConstraints gbc8 = new GridBagConstraints();
    gbc8.gridy = 0;
    gbc8.gridwidth = 2;
    gbc8.insets = new Insets(6,6,6,6);
    gbc8.anchor = gbc8.WEST;
    getContentPane().add( lblLookIn, gbc8 );

    GridBagConstraints gbc9 = new GridBagConstraints();
    gbc9.gridy = 0;
    gbc9.gridwidth = 2;
    gbc9.fill = gbc9.HORIZONTAL;
    gbc9.insets = new Insets(6,0,6,6);
    gbc9.anchor = gbc9.WEST;
    getContentPane().add( cboxPath, gbc9 );

    Icon iconUp = null;
    // The icon replaces the text only when icons are on and the look and feel supplies one;
    // otherwise the localized text is shown.
    if (useIcons) {
    	iconUp = UIManager.getIcon("FileChooser.upFolderIcon");
    }
    if (iconUp != null) {
    	butUpDir.setIcon(iconUp);
    	butUpDir.setText("");
    }
    else
    butUpDir.setText( msgs.getString ( _UP_KEY ) );
    GridBagConstraints gbc10 = new GridBagConstraints();
    gbc10.gridy = 0;
    gbc10.gridwidth = 2;
    gbc10.fill = gbc10.HORIZONTAL;
    gbc10.insets = new Insets(6,0,6,6);
    gbc10.anchor = gbc10.WEST;
    getContentPane().add( butUpDir, gbc10 );

    // END INITCOMPONENTS
  }

  /**
   * Centers over a visible owner, or over the screen when there is no owner or it is hidden.
   * Example: owner at (100,100), sized 800x600, and dialog 400x300 give location (300,250).
   */
  private void center()
  {
    Window parent = getOwner();
    Dimension size = getSize();

    if ( parent != null && parent.isVisible() )
    {
      Point loc = parent.getLocation();
      Dimension s = parent.getSize();

      loc.translate((s.width - size.width)/2,
                    (s.height - size.height)/2);
      setLocation( loc );
    }
    else
    {
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension screenSize = tk.getScreenSize();

      setLocation((screenSize.width - size.width)/2,
                  (screenSize.height - size.height)/2);
    }
  }


//
// Swing components events  listener invokes method...
//

  private void cbPathActionPerformed( ActionEvent evt )
  {
    try
    {
      // Items come from getPathModel, so they are Files; a null selection reloads the current
      // directory.
      File f = ( File ) cboxPath.getSelectedItem();
      if ( f != null )
       setCurrentDirectory( f );
      else
       setCurrentDirectory ( currentDirectory );
    }
    catch ( ClassCastException ce )
    {
      ce.printStackTrace ( );
    }

  }

  private void filesListValueChanged( ListSelectionEvent evt )
  {
    // This is -1 when nothing is selected, for example after clearSelection, and then the text
    // field is left unchanged.
    int i = filesList.getSelectedIndex();
    if ( i != -1 )
    {
      File f = ( File ) filesList.getModel().getElementAt ( i );
      tfFileName.setText ( f.getName ( ) );
    } // end if

  }

  private void fileFilterTypeChanged ( )
  {
    // The selection is cleared before the model is replaced; the name field keeps its text.
    filesList.clearSelection ( );
    filesList.setModel ( getFilesModel() );
  }

  private void changeToParentDirectory()
  {
    // Returns null at the top of the view, and then nothing changes; at a root the button is
    // disabled anyway.
    File parent = fsview.getParentDirectory(currentDirectory);
    if ( parent != null )
    {
      setCurrentDirectory ( parent );
    }
  }

  /**
   * selectedFile is cleared before the chooser is told, so getSelectedFile returns null while the
   * chooser handles the cancel.
   */
  final void cancelSelection( )
  {
    selectedFile = null;
    chooser.cancelSelection ( );
  }

  final void approveSelection( )
  {
    // An empty or all-blank name does nothing.
    String name = tfFileName.getText().trim();

    if ( name != null && ! name.equals(""))
    {
      // The name is resolved against the current directory. A directory name opens that directory
      // and keeps the dialog up; any other name, existing or not, goes to the chooser with
      // selectedFile set.
      selectedFile = fsview.createFileObject ( currentDirectory, name );

      if ( selectedFile.isDirectory() )
       setCurrentDirectory( selectedFile );
      else
       chooser.approveSelection ( );
    }
  }

//
// get the "ComoboBoxModel" for the "path"
//

  public ComboBoxModel getPathModel( File currentPath )
  {
    // Each ancestor is inserted at index 0, so the list runs from the top ancestor down to
    // currentPath. For /a/b it becomes [/, /a, /a/b].
    int FILESYSTEM_VIEW_NO = 0;
    File f,p,q;
    ArrayList pathList = new ArrayList();

  //
  // find the absolute path
  //

    for ( p = currentPath; p != null; p = fsview.getParentDirectory(p) )
      pathList.add ( FILESYSTEM_VIEW_NO,p );

  //
  // Search at the root of the filesystem
  //

    boolean found = false;
    // The first element is the top ancestor, which must equal one of fsview.getRoots().
    f = ( File ) pathList.get( FILESYSTEM_VIEW_NO );
    File[] roots = fsview.getRoots();
    // Roots before the match are inserted at the front in their own order, roots after it are
    // appended, and the matching root is not added twice. Roots [A:, C:, D:] and path C:\x give
    // [A:, C:, C:\x, D:].
    for ( int i = 0, fsno = 0, total = roots.length;
                i < total ; fsno++,i++ )
    {
      q = roots[i];
      if ( f.equals( q ) )
      {
         found = true;
      }
      else
      {
       if ( found )
        pathList.add(      q );
       else
        pathList.add( fsno,q );
      }

    }

    if ( ! found )
    {
      // The combo box keeps its old model when this is thrown.
      throw new IllegalArgumentException ( "Root of path is not a root of filesystem view" );
    }

  //
  // build the ComboBoxModel for the path
  //

    return new DefaultComboBoxModel ( pathList.toArray() );

  }

//
// get the ListModel for the "files and directories"
//

  public ListModel getFilesModel( )
  {
    // The filter is read on every call, so a rebuild uses whatever filter the chooser holds at
    // that moment.
    FileFilter filter = chooser.getFileFilter();
    DefaultListModel Model = new DefaultListModel();
    // Counts the directories placed so far, which is where the next directory is inserted.
    int sort = 0;
    // With useFileHiding false, hidden entries are listed too.
    File[] filesAndDirs = fsview.getFiles(currentDirectory, false);
   //
  // first, let's order directories first and filtered files later
  //

    for ( int i = 0,size = filesAndDirs.length; i < size; i++)
    {
      File f = filesAndDirs[i];
      if ( filter.accept ( f ) )
      {

        if ( f.isDirectory() )
        {
          // Accepted entries [f1, d1, f2, d2] become [d1, d2, f1, f2]; each group keeps the order
          // of getFiles. A directory must also pass the filter to be listed.
          Model.add(sort,f);
          sort++;
        }
        else
        {
          Model.addElement(f);
        }
      }
    }


    return Model;
  }

  public File getSelectedFile()
  {
    return selectedFile;
  }

  public void setSelectedFile( File  selectedFile )
  {
    this.selectedFile = selectedFile;

    // An absolute file moves the dialog to its parent directory and tries to select it in the
    // list; a relative file only fills in the name field.
    if( selectedFile.isAbsolute() )
	{
      currentDirectory = selectedFile.getParentFile();
      if ( currentDirectory != null )
	  {
        setCurrentDirectory( currentDirectory );
        // setCurrentDirectory drops the selection while the dialog is visible; this one stays.
        this.selectedFile = selectedFile;
      }
	  // The entry is matched with equals; nothing is selected if the filter hides the file or it
	  // does not exist.
	  filesList.setSelectedValue(selectedFile, true);
	}

	// The name field shows the file's name even when it is not found in the list.
	tfFileName.setText( selectedFile.getName() );
  }

  public void setCurrentDirectory( File pathname )
  {
    // The directory must be absolute; the check runs before any state changes.
    if ( ! pathname.isAbsolute() )
    {
      throw new IllegalArgumentException("Directory " + pathname + " is not absolute");
    }

    this.currentDirectory = pathname;

    // Changing directory while the dialog is shown drops the selection; a selection made before it
    // is shown is kept.
    if( isVisible() ) {
       this.selectedFile = null;
    }

    tfFileName.setText( "" );
    tfFileName.revalidate();

    filesList.clearSelection();

    cboxPath.removeActionListener ( cboxPathListener );
    // getPathModel throws IllegalArgumentException if the path does not lead up to a root, and by
    // then currentDirectory has already changed.
    cboxPath.setModel( getPathModel( currentDirectory ) );
    cboxPath.setSelectedItem( currentDirectory );
    cboxPath.addActionListener( cboxPathListener );

    // The up button is disabled at a root of the view.
    butUpDir.setEnabled(!fsview.isRoot(currentDirectory));
    butUpDir.revalidate();

    // Rebuilt last, after currentDirectory is set, because getFilesModel lists that directory.
    filesList.setModel( getFilesModel() );
    filesList.revalidate();

  }

  public File getCurrentDirectory()
  {
    return currentDirectory;
  }

  /**
   * Shows each file by name only; directories get the look-and-feel directory icon, or square
   * brackets around the name when that icon is missing.
   */
  static final class FileListCellRenderer extends DefaultListCellRenderer
  {
    private Icon directoryIcon;
    private Icon fileIcon;
    private final CapmFileDialog fileDialog;
  //
  // constructor & methods follow
  //

    public FileListCellRenderer(CapmFileDialog dialog)
    {
      fileDialog = dialog;
      if (useIcons) {
      directoryIcon = UIManager.getIcon("FileView.directoryIcon");
      fileIcon = UIManager.getIcon("FileView.fileIcon");
      }
    }

    public Component getListCellRendererComponent( JList list, Object value,
                            int index,     boolean isSelected,boolean hasFocus )
    {
  //
  // format the directories and files depending the case
  //

      Component comp;
      // Values that are not Files are rendered by the superclass as they are.
      if (value instanceof File)
      {
        File f = ( File ) value;
        String name = f.getName();
        // Passing the name rather than the File makes the superclass show the name as the cell
        // text.
        comp = super.getListCellRendererComponent( list, name, index,
                                                   isSelected,hasFocus );
        JLabel cell = ( JLabel )comp;
        if ( f.isDirectory() )
        {
          if ( directoryIcon == null )
           cell.setText( "[" + name + "]" );
          cell.setIcon( directoryIcon );
        }
        else
        {
          cell.setIcon( fileIcon );
        }
      }
      else
      {
        comp = super.getListCellRendererComponent( list, value, index,
                                                   isSelected,hasFocus );
      } // end if
      
      return comp;
    }

  }

  /**
   * Renders path combo items: roots with the drive icon, and other directories with the directory
   * icon, indented by their depth in the popup list.
   */
  static final class PathCellRenderer extends DefaultListCellRenderer
  {
    /**
     * Pixels of left indent per level below a root.
     */
    private static final int PER_SUB_INDENT = 8;

    private Icon driveIcon;
    private Icon directoryIcon;
    private final CapmFileDialog fileDialog;
  //
  // constructor & methods follow
  //

    public PathCellRenderer(CapmFileDialog dialog)
    {
      fileDialog = dialog;
      if (useIcons) {
      driveIcon = UIManager.getIcon("FileView.hardDriveIcon");
      directoryIcon = UIManager.getIcon("FileView.directoryIcon");
      }
    }

    private void indent( JLabel cell, int subs )
    {
      // The indent sits outside the cell's own border; at depth 3 it adds 24 pixels of left
      // padding.
      Border indentBorder = BorderFactory.createEmptyBorder( 0, subs * PER_SUB_INDENT, 0, 0 );
      Border originalBorder = cell.getBorder();
      Border compoundBorder = BorderFactory.createCompoundBorder ( indentBorder, originalBorder );

      cell.setBorder ( compoundBorder );
    }

    /**
     * Counts parent steps until fsview.isRoot is true; /a/b under root / gives 2.
     */
    private int depth ( File path )
    {
      int sublevel = 0;

      while ( ! fileDialog.fsview.isRoot(path) )
      {
        path = fileDialog.fsview.getParentDirectory(path);
        sublevel++;
      }

      return sublevel;
    }


    public Component getListCellRendererComponent( JList list, Object value,
                                                   int index,     boolean isSelected,
                                                   boolean hasFocus )
    {
      Component comp;
      if (value instanceof File)
      {
        File path = ( File ) value;
        String name = path.getName();
        comp = super.getListCellRendererComponent( list, name, index, isSelected,
                                                 hasFocus );
        try
        {
          JLabel cell = ( JLabel )comp;
          if ( fileDialog.fsview.isRoot(path) )
          {
            cell.setIcon( driveIcon );
            // A root's getName() can be empty, as for /, so its absolute path is shown instead.
            if ( name == null || name.equals (""))
             cell.setText ( path.getAbsolutePath ( ) );
          }
          else
          {
          cell.setIcon( directoryIcon );
            // Index -1 is the combo box's closed display cell, which stays unindented; only popup
            // rows get the indent.
            if ( index != -1 )
             indent( cell, depth( path ) );
          }

        }
        catch ( ClassCastException ce ) { }
      }
      else
      {
        comp = super.getListCellRendererComponent( list, value, index, isSelected,
                                                 hasFocus );
      } // end if

      return comp;
    }

  }

}
