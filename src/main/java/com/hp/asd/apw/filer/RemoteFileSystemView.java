package com.hp.asd.apw.filer;

import com.hp.asd.apw.client.ApwClient;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The chooser's view of the server's files. TODO(server): skeleton, to be written.
 */
public class RemoteFileSystemView extends FileSystemView {

    public RemoteFileSystemView(ApwClient client, RemoteFiler filer) { }
    public File createNewFolder(File containingDir) throws IOException { throw new UnsupportedOperationException(); }
}
