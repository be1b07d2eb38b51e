package com.hp.asd.apw.log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;

/**
 * A log entry: its level, its code, the class of the object that made it and its text. The
 * text is the message given, followed by whatever was printed into the entry's writer (such as
 * a stack trace). The entry goes to the server, so it keeps the source's class name only.
 */
public class LogEntry implements Serializable {

    private final int level;
    private final int code;
    private final String source;
    private final String message;
    private String written = "";
    private transient StringWriter writer;

    public LogEntry(int level, int code, Object source) {
        this(level, code, source, null);
    }

    public LogEntry(int level, int code, Object source, String message) {
        this.level = level;
        this.code = code;
        this.source = (source == null) ? null : source.getClass().getName();
        this.message = message;
    }

    /** A writer whose text is added to the entry, for example a stack trace. */
    public Writer getWriter() {
        if (writer == null) {
            writer = new StringWriter();
        }
        return writer;
    }

    /** Takes the text written so far into the entry. */
    public void closeWriter() {
        if (writer != null) {
            written = writer.toString();
        }
    }

    /** One line with the level, code, source class and message, then the written text. */
    public String getMessage() {
        closeWriter();
        StringBuffer buf = new StringBuffer();
        buf.append("[").append(level).append("] ").append(code).append(" ").append(source);
        if (message != null) {
            buf.append(": ").append(message);
        }
        if (written.length() > 0) {
            buf.append(System.lineSeparator()).append(written.trim());
        }
        return buf.toString();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        closeWriter();
        out.defaultWriteObject();
    }
}
