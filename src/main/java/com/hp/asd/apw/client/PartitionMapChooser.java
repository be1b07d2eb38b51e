/*
 * A file chooser for partition map files that filters by the extension read from the resource
 * bundle and, for local files, starts in a map directory chosen by operating system. Both
 * constructors run _init, which sets the shared static EXTENSION, so the last chooser built
 * decides its value. In save dialogs getSelectedFile appends ".pmf" to names that lack the
 * filter's extension, and stores the new name as the selection. getDisplayPath shortens paths that
 * lie inside the default map directory.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.client.filechooser.DefaultCapmFileChooser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
   Provides a JFileChooser for PartitionMaps.
**/
public class PartitionMapChooser extends DefaultCapmFileChooser
{
	public static String EXTENSION;
   private static String APW_MAP_DIR;
   private static final String APW_MAP_DIR_UNIX = "/usr/opt/ams/maps";
   private static final String APW_MAP_DIR_WIN = "C:\\smc\\capm\\maps";
	static {
		String osName = System.getProperty("os.name");
      // An os.name of "OSF1" or "Linux" selects the Unix directory; any other value selects the
      // Windows path.
      if(osName.equals("OSF1") || osName.equals("Linux"))
               APW_MAP_DIR = APW_MAP_DIR_UNIX;
            else
               APW_MAP_DIR = APW_MAP_DIR_WIN;
	}
	PMUResourceBundle msgs;
      boolean areFilesRemote;

      /** Create a new chooser for remote files. */
      public PartitionMapChooser(PMUResourceBundle msgs, FileSystemView fs, boolean areRemote) {
         super(fs);
         this.msgs = msgs;
         areFilesRemote = areRemote;
         _init();
      }

      /** Create a new chooser for local files. */
	public PartitionMapChooser(PMUResourceBundle msgs) {
		this.msgs = msgs;
               areFilesRemote = false;
               _init();
	}

   private void _init() {

      EXTENSION = msgs.getString("PARTITION_MAP_FILE_EXTENSION_TXT");
      String desc = msgs.getString("PARTITION_MAPS_TXT");

      ExtFilter pmFilter = new ExtFilter(EXTENSION, desc);		
      this.addChoosableFileFilter(pmFilter);
      this.setFileFilter(pmFilter);

      // Remote choosers keep the starting directory given by their FileSystemView; only local ones
      // jump to APW_MAP_DIR.
      if(!areFilesRemote) {
               String osName = System.getProperty("os.name");
               setCurrentDirectory(new File(APW_MAP_DIR));
      }
   }
	
	/** Returns the path on the selected file. If the file is in the
		default directory, the file is returned relative to that directory;
		otherwise, the full path is returned.
	*/
	public String getDisplayPath()
	{
		String response = getSelectedFile().getAbsolutePath();
		// The check passes only when the absolute path starts with the map directory. For example,
		// "/usr/opt/ams/maps/a.pmf" skips 17 characters plus the separator and returns "a.pmf".
		if(response.indexOf(APW_MAP_DIR)==0)
         {
            response = response.substring(APW_MAP_DIR.length()+1);
         }
		return response;
	}
			
	public File getSelectedFile() { 
		File file = super.getSelectedFile();	
		// The extension is added only in save dialogs, so open dialogs return the file exactly as
		// chosen.
		if(getDialogType() == JFileChooser.SAVE_DIALOG) {
			FileFilter ffilter = super.getFileFilter();
			
			if(ffilter instanceof ExtFilter) {
				ExtFilter nffilter = (ExtFilter)ffilter;
				String af = file.getAbsolutePath();
				if(!af.endsWith(nffilter.getExtension())) {
					FileSystemView fs = super.getFileSystemView();
					file= fs.createFileObject(new StringBuffer().
						append(af).
						append(".pmf").
						toString());
					// Storing the extended file as the selection means later calls see the name
					// with the extension.
					super.setSelectedFile(file);
				}
			}
		}
		return file;
	}

	public static class ExtFilter extends FileFilter
	{
		private String ext;
		private String desc;
		public ExtFilter(String ext, String desc)
		{
			this.ext = ext;
			this.desc = desc;
		}
		public String getExtension(){
			return ext;
		}
		public boolean accept(File f) {
			// Directories are always accepted so the user can navigate; files match by a
			// case-sensitive path suffix.
			if(f.isDirectory())return true;
			return f.getPath().endsWith(ext);
		}
		public String getDescription() {
			return desc;
		}
	}

}
