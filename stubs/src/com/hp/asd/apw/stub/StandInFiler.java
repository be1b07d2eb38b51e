/*
 * STAND-IN for the server that partitions the machines: the files of this machine, offered to
 * the client as the server's files.
 */
package com.hp.asd.apw.stub;

import com.hp.asd.apw.filer.RemoteFile;
import com.hp.asd.apw.filer.RemoteFiler;
import com.hp.asd.apw.session.ApwErrors;
import com.hp.asd.apw.session.ApwException;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Arrays;

/**
 * Stand-in filer over the real file system of the stand-in's machine. Each RemoteFile holds this
 * filer, which RMI hands the client as its stub.
 */
class StandInFiler implements RemoteFiler, ApwErrors {

    private RemoteFile make(File f) {
        return new RemoteFile(this, f.getPath(), f.exists(), f.isDirectory(), f.length(),
                f.lastModified());
    }

    private RemoteFile[] make(File[] files) {
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        RemoteFile[] result = new RemoteFile[files.length];
        for (int i = 0; i < files.length; i++) {
            result[i] = make(files[i]);
        }
        return result;
    }

    public RemoteFile getFile(String path) {
        return make(new File(path));
    }

    public RemoteFile[] listFiles(String path) {
        return make(new File(path).listFiles());
    }

    public RemoteFile[] listRoots() {
        return make(File.listRoots());
    }

    public RemoteFile getHomeDirectory() {
        return make(new File(System.getProperty("user.home")));
    }

    /** Makes "NewFolder", or "NewFolder.2" and so on when that name is taken. */
    public RemoteFile createNewFolder(String path) throws RemoteException {
        File folder = new File(path, "NewFolder");
        for (int i = 2; folder.exists(); i++) {
            folder = new File(path, "NewFolder." + i);
        }
        if (!folder.mkdir()) {
            throw new ApwException(ERR_CANNOT_WRITE, folder.getPath());
        }
        return make(folder);
    }
}
