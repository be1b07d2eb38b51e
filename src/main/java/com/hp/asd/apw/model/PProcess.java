package com.hp.asd.apw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A process run by the server, such as a discovery or a commit: its id, by which its events are
 * fetched, and its steps in order. A step is pending until its event comes back.
 */
public class PProcess implements Serializable, ServerEventCodes {

    private final int id;
    private final List steps;

    public PProcess(int id, List steps) {
        this.id = id;
        this.steps = new ArrayList(steps);
    }

    public int getId() {
        return id;
    }

    /** Total expected duration of the steps, in milliseconds. */
    public int getDuration() {
        int total = 0;
        for (int i = 0; i < steps.size(); i++) {
            total += getStep(i).getDuration();
        }
        return total;
    }

    public int getNumSteps() {
        return steps.size();
    }

    /** Returns the step at index i, or null when i is out of range. */
    public ServerEvent getStep(int i) {
        return (i >= 0 && i < steps.size()) ? (ServerEvent) steps.get(i) : null;
    }

    /** Returns the index of the pending step with the event's code, or -1. */
    public int findStep(ServerEvent event) {
        for (int i = 0; i < steps.size(); i++) {
            ServerEvent step = getStep(i);
            if (step.getCode() == event.getCode() && step.getStatus() == STATUS_PENDING) {
                return i;
            }
        }
        return -1;
    }

    /** Returns the index of the first pending step, or -1 when all are done. */
    public int findNextStep() {
        for (int i = 0; i < steps.size(); i++) {
            if (getStep(i).getStatus() == STATUS_PENDING) {
                return i;
            }
        }
        return -1;
    }
}
