package com.cyretra.mlogger;

import java.util.Vector;

/**
 * Logger by level: 0 error, 1 warning, 2 info, 3 message, 4 debug, 5 all.
 * <p>
 * Messages go to the log entries of the current thread, or to the global log entries, if the thread has none.
 */
public final class MLogger {

    private static final int ERR = 0;
    private static final int WRN = 1;
    private static final int INF = 2;
    private static final int MSG = 3;
    private static final int DEB = 4;

    /**
     * Global log entries, one console entry from the start.
     */
    private static final Vector<MLogEntry> ENTRIES = new Vector<>();

    /**
     * Log entries of each thread.
     */
    private static final ThreadLocal<Vector<MLogEntry>> ENTRIES_TS = ThreadLocal.withInitial(Vector::new);

    static {
        ENTRIES.add(new MLogEntry("%msg", MSG));
    }

    /**
     * Log entries in use for the current thread.
     * @return entries of the thread, if any, otherwise the global entries.
     */
    private static Vector<MLogEntry> active() {
        Vector<MLogEntry> v = ENTRIES_TS.get();
        return v.isEmpty() ? ENTRIES : v;
    }

    /**
     * Log a message with a level.
     * @param pLevel level.
     * @param pMsg message.
     */
    private static void log(int pLevel, String pMsg) {
        for (MLogEntry mle : active()) {
            mle.log(pLevel, pMsg);
        }
    }

    public static void err(String pMsg) {
        log(ERR, pMsg);
    }

    /**
     * Log an error message with the throwable (class and message).
     * @param pMsg message, may be empty.
     * @param pThrowable throwable.
     */
    public static void err(String pMsg, Throwable pThrowable) {
        log(ERR, (pMsg == null || pMsg.isEmpty()) ? String.valueOf(pThrowable) : pMsg + " (" + pThrowable + ")");
    }

    public static void wrn(String pMsg) {
        log(WRN, pMsg);
    }

    public static void inf(String pMsg) {
        log(INF, pMsg);
    }

    public static void msg(String pMsg) {
        log(MSG, pMsg);
    }

    public static void deb(String pMsg) {
        log(DEB, pMsg);
    }

    /**
     * Print the text as it is, without format and line break.
     * @param pText text.
     */
    public static void print(String pText) {
        for (MLogEntry mle : active()) {
            mle.print(pText);
        }
    }

    /**
     * Check, if debug messages are written now.
     * @return true, if an active entry writes debug messages.
     */
    public static boolean checkdeb() {
        for (MLogEntry mle : active()) {
            if (mle.getMaxLevel() >= DEB) {
                return true;
            }
        }
        return false;
    }

    public static int getMLogEntryCountTS() {
        return ENTRIES_TS.get().size();
    }

    public static MLogEntry getMLogEntryTS(int pIndex) {
        return ENTRIES_TS.get().get(pIndex);
    }

    public static MLogEntry getMLogEntry(int pIndex) {
        return ENTRIES.get(pIndex);
    }

    /**
     * Run with a console entry for the current thread, which is removed afterwards.
     * @param pMLogFormat format of the entry.
     * @param pMaxLevel maximum level of the entry.
     * @param pRunnable code to run.
     */
    public static void runWithSimpleLogging(String pMLogFormat, int pMaxLevel, Runnable pRunnable) {
        MLogEntry mle = new MLogEntry(pMLogFormat, pMaxLevel);
        ENTRIES_TS.get().add(mle);
        try {
            pRunnable.run();
        } finally {
            ENTRIES_TS.get().remove(mle);
        }
    }

    /**
     * Run with a console entry (format "%msg", level message) for the current thread.
     * @param pRunnable code to run.
     */
    public static void runWithSimpleLogging(Runnable pRunnable) {
        runWithSimpleLogging("%msg", MSG, pRunnable);
    }

    /** private constructor to inhibit instantiation */
    private MLogger() {
        //-- This class must not have instances.
    }
}
