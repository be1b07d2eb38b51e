package com.hp.asd.apw.log;

/**
 * Something that takes log entries, such as the client.
 */
public interface LogProxy {

    void submitLogEntry(LogEntry entry);

    boolean isEnabled(int level);
}
