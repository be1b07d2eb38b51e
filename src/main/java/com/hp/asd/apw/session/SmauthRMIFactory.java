package com.hp.asd.apw.session;

/**
 * The client's connection settings: the server host, the user and whether the client runs on
 * the server's machine. There is no sign-in; registering a client starts from fresh settings
 * and unregistering drops them.
 */
public class SmauthRMIFactory {

    private static String host = "localhost";
    private static String user = null;
    private static boolean local = true;

    /** Starts the settings of a client. */
    public static void registerClient() {
        unregisterClient();
    }

    /** Drops the settings of the client. */
    public static void unregisterClient() {
        host = "localhost";
        user = null;
        local = true;
    }

    public static void setHost(String h) {
        host = h;
    }

    public static void setUser(String u) {
        user = u;
    }

    /** False when the client reaches the server's files remotely. */
    public static void setLocal(boolean l) {
        local = l;
    }

    /** Returns the user set, else the login name of this process. */
    public static String getUser() {
        return (user != null) ? user : System.getProperty("user.name");
    }
}
