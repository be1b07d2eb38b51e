package com.hp.asd.apw.log;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

import org.junit.Test;

/** A -debug entry reaches the session's log with its source and the trace printed into it. */
public class LogEntryTest {

    @Test
    public void sentEntryKeepsSourceClassAndWrittenTrace() throws Exception {
        LogEntry entry = new LogEntry(6, 200, this, "saving");
        new Exception("boom").printStackTrace(new PrintWriter(entry.getWriter(), true));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(entry);
        LogEntry sent = (LogEntry) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        String message = sent.getMessage();
        assertTrue(message, message.contains(LogEntryTest.class.getName()));
        assertTrue(message, message.contains("saving"));
        assertTrue(message, message.contains("java.lang.Exception: boom"));
    }
}
