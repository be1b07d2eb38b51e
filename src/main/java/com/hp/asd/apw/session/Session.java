package com.hp.asd.apw.session;

import com.hp.asd.apw.log.RemoteLog;
import com.hp.asd.apw.model.ModelService;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A client's session on a platform: the platform's model service and the session's log, both
 * remote. The server builds it and hands the client a copy; end() goes back to the server
 * through the factory that started the session.
 */
public class Session implements Serializable {

    public ModelService model;
    public RemoteLog log;

    private final int id;
    private final String platformName;
    private final String platformModel;
    private final SessionFactory factory;

    /**
     * @param id the session's number on the server
     * @param platformName name of the platform
     * @param platformModel model of the platform
     * @param factory the factory that started the session, which ends it
     */
    public Session(int id, String platformName, String platformModel, SessionFactory factory) {
        this.id = id;
        this.platformName = platformName;
        this.platformModel = platformModel;
        this.factory = factory;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformModel() {
        return platformModel;
    }

    /** Ends the session on the server; its model service and log are released there. */
    public void end() throws RemoteException {
        factory.endSession(id);
    }
}
