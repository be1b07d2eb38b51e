package com.hp.asd.apw.session;

/**
 * The client's connection settings. TODO(server): skeleton, to be written.
 */
public class SmauthRMIFactory {

    public static void registerClient() { throw new UnsupportedOperationException(); }
    public static void unregisterClient() { throw new UnsupportedOperationException(); }
    public static void setHost(String host) { throw new UnsupportedOperationException(); }
    public static void setUser(String user) { throw new UnsupportedOperationException(); }
    public static void setLocal(boolean local) { throw new UnsupportedOperationException(); }
    public static String getUser() { throw new UnsupportedOperationException(); }
}
