package com.hp.asd.apw.filer;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Bound as "Filer": the server's files, named by their paths on the server. Each file comes
 * back as a RemoteFile that knows what the server saw of it and asks this filer for more.
 */
public interface RemoteFiler extends Remote {

    /** The file at the path, whether or not it exists. */
    RemoteFile getFile(String path) throws RemoteException;

    /** The files in the directory, or null when it is not a directory. */
    RemoteFile[] listFiles(String path) throws RemoteException;

    /** The roots of the server's file system. */
    RemoteFile[] listRoots() throws RemoteException;

    /** The home directory of the server's user. */
    RemoteFile getHomeDirectory() throws RemoteException;

    /** Makes a new folder in the directory and returns it. */
    RemoteFile createNewFolder(String path) throws RemoteException;
}
