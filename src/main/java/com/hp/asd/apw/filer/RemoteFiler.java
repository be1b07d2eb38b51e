package com.hp.asd.apw.filer;

import java.rmi.Remote;

/**
 * Bound as "Filer": the server's files. TODO(server): the members RemoteFile and
 * RemoteFileSystemView need.
 */
public interface RemoteFiler extends Remote {
}
