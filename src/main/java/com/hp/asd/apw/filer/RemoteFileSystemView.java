package com.hp.asd.apw.filer;

import com.hp.asd.apw.client.ApwClient;
import com.hp.asd.apw.log.LogEntry;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.swing.filechooser.FileSystemView;

/**
 * The chooser's view of the server's files: every file it hands out is a RemoteFile made by
 * the filer. A failure of the server is logged through the client, and the view answers as if
 * there were nothing there.
 */
public class RemoteFileSystemView extends FileSystemView {

    private final ApwClient client;
    private final RemoteFiler filer;
    private File[] roots;

    public RemoteFileSystemView(ApwClient client, RemoteFiler filer) {
        this.client = client;
        this.filer = filer;
    }

    /** The server's roots, asked once. */
    public File[] getRoots() {
        if (roots == null) {
            try {
                roots = filer.listRoots();
            } catch (RemoteException e) {
                log(e);
                return new File[0];
            }
        }
        return roots;
    }

    public boolean isRoot(File f) {
        File[] all = getRoots();
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(f)) {
                return true;
            }
        }
        return false;
    }

    /** The files of the directory, hidden ones included. */
    public File[] getFiles(File dir, boolean useFileHiding) {
        File[] files = null;
        try {
            files = filer.listFiles(dir.getPath());
        } catch (RemoteException e) {
            log(e);
        }
        return (files == null) ? new File[0] : files;
    }

    public File getParentDirectory(File dir) {
        if (dir == null || isRoot(dir) || dir.getParent() == null) {
            return null;
        }
        return createFileObject(dir.getParent());
    }

    public File createFileObject(File dir, String filename) {
        if (dir == null) {
            return createFileObject(filename);
        }
        return createFileObject(new File(dir.getPath(), filename).getPath());
    }

    /** The file at the path; when the server fails, a file that does not exist. */
    public File createFileObject(String path) {
        try {
            return filer.getFile(path);
        } catch (RemoteException e) {
            log(e);
            return new RemoteFile(filer, path, false, false, 0L, 0L);
        }
    }

    public File createNewFolder(File containingDir) throws IOException {
        return filer.createNewFolder(containingDir.getPath());
    }

    public File getHomeDirectory() {
        try {
            return filer.getHomeDirectory();
        } catch (RemoteException e) {
            log(e);
            return null;
        }
    }

    public File getDefaultDirectory() {
        return getHomeDirectory();
    }

    private void log(RemoteException e) {
        LogEntry entry = new LogEntry(6, 300, this);
        e.printStackTrace(new PrintWriter(entry.getWriter()));
        client.submitLogEntry(entry);
    }
}
