package com.hp.asd.apw.model;

import java.io.File;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The server's model of one platform, held by a session. Discovery and commit run on the
 * server as processes whose step events the client fetches by the process id.
 */
public interface ModelService extends Remote {

    /** A map suggested by create, with the code that tells which criteria it met. */
    public static class SuggestedMap implements Serializable {
        public PPartitionMap partitionMap;
        public int errorCode;

        public SuggestedMap(PPartitionMap partitionMap, int errorCode) {
            this.partitionMap = partitionMap;
            this.errorCode = errorCode;
        }
    }

    /** Starts discovering the platform. */
    PProcess discover() throws RemoteException;

    /** True while the process still runs or has events not yet fetched. */
    boolean isActive(int id) throws RemoteException;

    /** Returns the next event of the process, or null when none has arrived yet. */
    ServerEvent getNextEvent(int id) throws RemoteException;

    void cancel(int id) throws RemoteException;

    PHardware getPhysicalModel() throws RemoteException;

    PPartitionMap getLogicalModel() throws RemoteException;

    /** Checks the map; returns its messages, or null when it is valid. */
    List validate(PPartitionMap map, boolean commit) throws RemoteException;

    /** Checks one partition's hardware: 0 when sufficient, else 33. */
    int validate(PPartitionMap map, int partitionId) throws RemoteException;

    /** True when the console name of the partition is allowed. */
    boolean validateName(PPartitionMap map, int partitionId) throws RemoteException;

    /** Suggests a map from the criteria indexed as in CreationCriteria. */
    SuggestedMap create(int[] criteria) throws RemoteException;

    /** Starts committing the map to the platform. */
    PProcess commit(PPartitionMap map) throws RemoteException;

    /** Writes the map to a file of the server. */
    void save(PPartitionMap map, File file) throws RemoteException;

    /** Reads a map from a file of the server; errno 8 for other hardware unless override. */
    PPartitionMap load(File file, boolean override) throws RemoteException;
}
