package com.hp.asd.apw.session;

import com.hp.asd.apw.log.RemoteLog;
import com.hp.asd.apw.model.ModelService;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A client's session on a platform: the platform's model service and the session's log, both
 * remote. TODO(server): skeleton, to be written.
 */
public class Session implements Serializable {

    public ModelService model;
    public RemoteLog log;

    public String getPlatformName() { throw new UnsupportedOperationException(); }
    public String getPlatformModel() { throw new UnsupportedOperationException(); }
    public void end() throws RemoteException { throw new UnsupportedOperationException(); }
}
