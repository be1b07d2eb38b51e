package com.hp.asd.apw.filer;

import java.io.File;
import java.rmi.RemoteException;

/**
 * A file of the server. Its path is the path on the server; whether it exists, whether it is a
 * directory, its length and its time are those the filer saw when it made this object, and its
 * listing and parent come from the filer.
 */
public class RemoteFile extends File {

    private final RemoteFiler filer;
    private final boolean exists;
    private final boolean directory;
    private final long length;
    private final long lastModified;

    public RemoteFile(RemoteFiler filer, String path, boolean exists, boolean directory,
                      long length, long lastModified) {
        super(path);
        this.filer = filer;
        this.exists = exists;
        this.directory = directory;
        this.length = length;
        this.lastModified = lastModified;
    }

    /** The path of this file on the server. */
    public String getRemotePath() {
        return getPath();
    }

    public boolean exists() {
        return exists;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isFile() {
        return exists && !directory;
    }

    public long length() {
        return length;
    }

    public long lastModified() {
        return lastModified;
    }

    /** The files of this directory, or null when it is not one or the server fails. */
    public File[] listFiles() {
        try {
            return filer.listFiles(getPath());
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The parent directory, or null at a root or when the server fails. */
    public File getParentFile() {
        String parent = getParent();
        if (parent == null) {
            return null;
        }
        try {
            return filer.getFile(parent);
        } catch (RemoteException e) {
            return null;
        }
    }
}
