package com.cyretra.mutils;

/**
 * Version information of the MUtils project.
 */
public final class MUtilsVersionHelper {

    /** short project name */
    public static final String          PROJECT_NAME              = "MUtils";

    /**
     * These are compile-time constants, so other classes get copies built into them when compiled
     * and must be recompiled to see a change; VERSION must also be kept in step with the major and
     * minor parts by hand.
     */
    public static final String          VERSION                   = "1.9";
    public static final String          MAJOR_VERSION             = "1";
    public static final String          MINORVERSION_VERSION      = "9";
    public static final String          INCREMENTALVERSION_VERSION= "0";
    public static final String          QUALIFIER_VERSION         = "";
    public static final String          BUILDNUMBER_VERSION       = "0";

    public static final String          COPYRIGHT                 = "2018-2020";
    public static final String          COMPANY                   = ">Sample-Ware<";

    public static final String          SCM_TAG                   = "HEAD";
    /**
     * Fixed text, not taken from the clock or parsed anywhere here.
     */
    public static final String          BUILD_TIME                = "17.08.2020 16:08:22";

    public static final String          WELCOME_MESSAGE           = PROJECT_NAME + "  Version " + VERSION + "  Copyright (c) " + COPYRIGHT + " " + COMPANY;

    public static String getVersion() {
        return VERSION;
    }
    public static String getCopyright() {
        return COPYRIGHT;
    }
    public static String getCompany() {
        return COMPANY;
    }
    public static String getBuildTime() {
        return BUILD_TIME;
    }

    /** private constructor to inhibit instantiation */
    private MUtilsVersionHelper() {
        //-- This class must not have instances.
    }
}
