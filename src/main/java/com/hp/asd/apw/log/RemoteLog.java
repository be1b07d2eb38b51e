package com.hp.asd.apw.log;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A session's log on the server.
 */
public interface RemoteLog extends Remote {

    void submitEntry(LogEntry entry) throws RemoteException;
}
