package com.hp.asd.apw.model;

/**
 * Codes of the events that the server sends for the steps of its processes. The client
 * implements this interface and reads the codes as numbers.
 */
public interface ServerEventCodes {

    /** Status of an event: still pending, done, done with a warning, failed. */
    int STATUS_PENDING = -1;
    int STATUS_DONE = 0;
    int STATUS_WARNING = 1;
    int STATUS_ERROR = 2;
}
