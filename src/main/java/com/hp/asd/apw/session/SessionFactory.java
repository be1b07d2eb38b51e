package com.hp.asd.apw.session;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Bound as "SessionFactory": starts a session on a platform.
 */
public interface SessionFactory extends Remote {

    /** Starts a session; an unknown platform raises an ApwException. */
    Session startSession(Locale locale, String user, String platform) throws RemoteException;

    /** Ends the session with the given id (Session.end). */
    void endSession(int id) throws RemoteException;
}
