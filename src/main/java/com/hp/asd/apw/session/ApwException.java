package com.hp.asd.apw.session;

import java.rmi.RemoteException;

/**
 * An error raised by the server, with its errno. It reaches the client inside a
 * ServerException.
 */
public class ApwException extends RemoteException {

    private final int errno;

    public ApwException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }
}
