/*
 * Captures System.out while MLogger.runWithSimpleLogging gives the current thread its own console
 * entry. The tests check the level filter, the removal of that entry, and how err and print write.
 */
package com.cyretra.mlogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * Logging by level through the entry of runWithSimpleLogging.
 */
public class MLoggerTest {

    private static String capture(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return bos.toString();
    }

    @Test
    public void runWithSimpleLoggingWritesUpToItsLevel() {
        // Level 2 writes inf but not msg (3) or deb (4), until entry 0 of the thread is raised to
        // 4. While the thread has an entry, the global one is not used, so no other lines appear.
        String out = capture(() -> MLogger.runWithSimpleLogging("%date %time %lev: %msg", 2, () -> {
            MLogger.inf("info");
            MLogger.msg("message");
            MLogger.deb("debug");
            Assert.assertFalse(MLogger.checkdeb());
            MLogger.getMLogEntryTS(0).setMaxLevel(4);
            Assert.assertTrue(MLogger.checkdeb());
            MLogger.deb("now debug");
        }));
        Assert.assertTrue(out, out.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d INF: info\\R"
            + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d DEB: now debug\\R"));
        // The entry added for the run is gone afterwards.
        Assert.assertEquals(0, MLogger.getMLogEntryCountTS());
    }

    @Test
    public void entryIsRemovedWhenRunnableThrows() {
        try {
            MLogger.runWithSimpleLogging(() -> {
                throw new IllegalStateException("boom");
            });
            Assert.fail();
        } catch (IllegalStateException ex) {
            Assert.assertEquals(0, MLogger.getMLogEntryCountTS());
        }
    }

    @Test
    public void errShowsTheException() {
        String out = capture(() -> MLogger.runWithSimpleLogging(() -> {
            // With an empty message, err writes only the exception's toString. print adds no line
            // break and keeps the carriage return.
            MLogger.err("", new Exception("Invalid operation (q)."));
            MLogger.print("w/r/a: 1\r");
        }));
        Assert.assertEquals("java.lang.Exception: Invalid operation (q)." + System.lineSeparator() + "w/r/a: 1\r", out);
    }
}
