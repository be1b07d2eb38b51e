package com.hp.asd.apw.model;

import java.io.Serializable;

/**
 * An event of a server process: a step, or a warning raised during it. Its code selects the
 * message, its args fill it in, and its status tells how the step ended.
 */
public class ServerEvent implements Serializable, ServerEventCodes {

    private final int code;
    private final Object[] args;
    private int status;
    private final int duration;

    /**
     * @param code message code
     * @param args message arguments, or null
     * @param status STATUS_PENDING, STATUS_DONE, STATUS_WARNING or STATUS_ERROR
     * @param duration expected duration of the step in milliseconds
     */
    public ServerEvent(int code, Object[] args, int status, int duration) {
        this.code = code;
        this.args = args;
        this.status = status;
        this.duration = duration;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }
}
