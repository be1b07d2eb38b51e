/*
 * STAND-IN for the server that partitions the machines. The real server reaches the machines
 * through their consoles; this small program only plays its part for the client, from the map
 * files in stubs/platforms/. It is not a rebuild of that server.
 */
package com.hp.asd.apw.stub;

import com.hp.asd.apw.log.LogEntry;
import com.hp.asd.apw.log.RemoteLog;
import com.hp.asd.apw.model.ModelXmlUtils;
import com.hp.asd.apw.model.PHardware;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.session.ApwErrors;
import com.hp.asd.apw.session.ApwException;
import com.hp.asd.apw.session.Session;
import com.hp.asd.apw.session.SessionFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the server: an RMI registry binding "SessionFactory" and "Filer", and an HTTP
 * server giving the help set at /spm/apw_help/. Run it from the project folder:
 * <pre>
 * java -cp "target/classes:target/test-classes:target/lib/*" com.hp.asd.apw.stub.StandInServer
 *      [-port P] [-httpport P] [-platforms DIR]
 * </pre>
 * A platform is the map file DIR/NAME.pmf (DIR is stubs/platforms by default). What a commit
 * changes is kept in memory only.
 */
public class StandInServer implements SessionFactory, ApwErrors {

    /** A platform as the stand-in knows it: its hardware and its current map. */
    static class Platform {
        String name;
        PHardware hardware;
        volatile PPartitionMap map;
    }

    /** A session's log: entries are printed on the stand-in's output. */
    static class Log implements RemoteLog {
        private final String who;

        Log(String who) {
            this.who = who;
        }

        public void submitEntry(LogEntry entry) {
            System.out.println("log " + who + ": " + entry.getMessage());
        }
    }

    private final File platformsDir;
    private final Map platforms = new HashMap();
    private final Map sessions = new HashMap();
    private int nextSession = 1;

    StandInServer(File platformsDir) {
        this.platformsDir = platformsDir;
    }

    public static void main(String[] args) throws Exception {
        int port = 3758;
        int httpPort = 8080;
        String dir = "stubs/platforms";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("-httpport")) {
                httpPort = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("-platforms")) {
                dir = args[i + 1];
            }
        }
        start(port, httpPort, new File(dir));
        System.out.println("Stand-in server: RMI registry on port " + port + ", help on http port "
                + httpPort + ", platforms in " + new File(dir).getAbsolutePath());
    }

    /** Held so that neither the registry nor what it binds is collected. */
    private static final List held = new ArrayList();

    /** Starts the registry and the help server. */
    public static synchronized void start(int port, int httpPort, File platformsDir)
            throws Exception {
        Registry registry = LocateRegistry.createRegistry(port);
        StandInServer factory = new StandInServer(platformsDir);
        StandInFiler filer = new StandInFiler();
        registry.rebind("SessionFactory", UnicastRemoteObject.exportObject(factory, 0));
        registry.rebind("Filer", UnicastRemoteObject.exportObject(filer, 0));
        held.add(registry);
        held.add(factory);
        held.add(filer);

        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/spm/apw_help/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/spm/apw_help/".length());
            InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("help/" + name);
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = in.readAllBytes();
                in.close();
                String type = URLConnection.guessContentTypeFromName(name);
                exchange.getResponseHeaders().set("Content-Type", type == null ? "text/xml" : type);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
            }
            exchange.close();
        });
        http.start();
    }

    public synchronized Session startSession(Locale locale, String user, String platform)
            throws RemoteException {
        Platform p = getPlatform(platform);
        int id = nextSession++;
        Session session = new Session(id, p.name, p.hardware.isWildfire() ? "Wildfire" : "Duo", this);
        StandInModel model = new StandInModel(p);
        Log log = new Log(user + "@" + p.name);
        session.model = model;
        session.log = log;
        UnicastRemoteObject.exportObject(model, 0);
        UnicastRemoteObject.exportObject(log, 0);
        sessions.put(Integer.valueOf(id), new Object[] { model, log });
        System.out.println("session " + id + " started: " + user + " on " + p.name);
        return session;
    }

    public synchronized void endSession(int id) throws RemoteException {
        Object[] held = (Object[]) sessions.remove(Integer.valueOf(id));
        if (held != null) {
            UnicastRemoteObject.unexportObject((StandInModel) held[0], true);
            UnicastRemoteObject.unexportObject((Log) held[1], true);
            System.out.println("session " + id + " ended");
        }
    }

    /** The platform of that name, read from its map file the first time; errno 9 if none. */
    private Platform getPlatform(String name) throws ApwException {
        Platform p = (Platform) platforms.get(name);
        if (p == null) {
            File file = new File(platformsDir, name + ".pmf");
            if (!file.isFile()) {
                throw new ApwException(ERR_UNKNOWN_PLATFORM, name);
            }
            PPartitionMap map = ModelXmlUtils.load(file);
            if (map == null) {
                throw new ApwException(ERR_INTERNAL, file.getPath());
            }
            p = new Platform();
            p.name = name;
            p.hardware = map.getPhysicalModel();
            p.map = map;
            platforms.put(name, p);
        }
        return p;
    }
}
