package com.cyretra.mlogger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log entry writing to the console, with a format and a maximum level.
 * <p>
 * Placeholders of the format: %date (yyyy-MM-dd), %time (HH:mm:ss), %lev (short level name), %msg (text).
 */
public class MLogEntry {

    /**
     * Short names of the levels 0 (error) to 5 (all).
     */
    private static final String[] LEVEL_NAMES = {"ERR", "WRN", "INF", "MSG", "DEB", "ALL"};

    /**
     * Format of a logged line.
     */
    private String myMLogFormat;

    /**
     * Highest level written by this entry.
     */
    private int    myMaxLevel;

    /**
     * Constructor.
     * @param pMLogFormat format of a logged line.
     * @param pMaxLevel highest level written by this entry.
     */
    public MLogEntry(String pMLogFormat, int pMaxLevel) {
        myMLogFormat = pMLogFormat;
        myMaxLevel   = pMaxLevel;
    }

    /**
     * Set format of a logged line.
     * @param pMLogFormat format.
     */
    public void setMLogFormat(String pMLogFormat) {
        myMLogFormat = pMLogFormat;
    }

    /**
     * Set highest level written by this entry.
     * @param pMaxLevel level (0 error ... 5 all).
     */
    public void setMaxLevel(int pMaxLevel) {
        myMaxLevel = pMaxLevel;
    }

    /**
     * Get highest level written by this entry.
     * @return level.
     */
    public int getMaxLevel() {
        return myMaxLevel;
    }

    /**
     * Write a formatted line, if the level is not above the maximum level.
     * @param pLevel level of the message.
     * @param pMsg message.
     */
    public void log(int pLevel, String pMsg) {
        if (pLevel <= myMaxLevel) {
            Date now = new Date();
            // %msg is replaced last, so placeholders inside the message stay as they are.
            String s = myMLogFormat
                .replace("%date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .replace("%time", new SimpleDateFormat("HH:mm:ss").format(now))
                .replace("%lev", LEVEL_NAMES[pLevel])
                .replace("%msg", pMsg);
            System.out.println(s);
        }
    }

    /**
     * Write the text as it is, without format and line break.
     * @param pText text.
     */
    public void print(String pText) {
        System.out.print(pText);
        System.out.flush();
    }
}
