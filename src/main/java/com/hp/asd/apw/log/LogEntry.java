package com.hp.asd.apw.log;

import java.io.Serializable;
import java.io.Writer;

/**
 * A log entry. TODO(server): skeleton, to be written.
 */
public class LogEntry implements Serializable {

    public LogEntry(int level, int code, Object source) { throw new UnsupportedOperationException(); }
    public LogEntry(int level, int code, Object source, String message) { throw new UnsupportedOperationException(); }
    public Writer getWriter() { throw new UnsupportedOperationException(); }
    public void closeWriter() { throw new UnsupportedOperationException(); }
    public String getMessage() { throw new UnsupportedOperationException(); }
}
