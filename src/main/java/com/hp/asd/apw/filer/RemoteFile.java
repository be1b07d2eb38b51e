package com.hp.asd.apw.filer;

import java.io.File;

/**
 * A file of the server. TODO(server): skeleton, to be written.
 */
public class RemoteFile extends File {

    public RemoteFile(String path) { super(path); }
    public String getRemotePath() { throw new UnsupportedOperationException(); }
}
