package com.hp.asd.apw.session;

import com.hp.asd.apw.stub.StandInServer;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.Naming;

/** Starts the stand-in server once for the tests, on a free port, and looks up its objects. */
public class StandInFixture {

    private static int port;

    public static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int p = socket.getLocalPort();
        socket.close();
        return p;
    }

    /** The stand-in's port; starts it the first time. */
    public static synchronized int port() throws Exception {
        if (port == 0) {
            int p = freePort();
            StandInServer.start(p, 0, new File("stubs/platforms"));
            port = p;
        }
        return port;
    }

    public static synchronized Object lookup(String name) throws Exception {
        return Naming.lookup("//localhost:" + port() + "/" + name);
    }
}
