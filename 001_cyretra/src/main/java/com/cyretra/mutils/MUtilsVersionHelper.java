package com.cyretra.mutils;

/**
 * Helper class for MUtils that contains version information of the project.
 */
public final class MUtilsVersionHelper {
    /**
     * All fields here are compile-time constants, so code that reads them directly keeps a copy
     * made when that code was compiled. After changing a value, recompile the code that uses it.
     * WELCOME_MESSAGE is built from four of these constants.
     */
    public static final String PROJECT_NAME = "MUtils";
    
    /**
     * Version name of the project
     */
    public static final String VERSION = "1.10";
    
    /**
     * Major part of the version of the project.
     */
    public static final String MAJOR_VERSION = "1";
    
    /**
     * minor version part of the project.
     */
    public static final String MINORVERSION_VERSION = "10";
    
    /**
     * incremental version version part of the project.
     */
    public static final String INCREMENTALVERSION_VERSION = "0";
    
    /**
     * qualifier version part of the project.
     */
    public static final String QUALIFIER_VERSION = "";
    
    /**
     * build number version part of the project.
     */
    public static final String BUILDNUMBER_VERSION = "0";
    
    
    /**
     * Copyright description.
     */
    public static final String COPYRIGHT = "2018-2021";
    
    /**
     * Company of the project.
     */
    public static final String COMPANY = ">Acme Works<";
    
    public static final String SCM_TAG = "HEAD";
    
    /**
     * Build time of the project.
     */
    public static final String BUILD_TIME = "14.04.2021 17:34:30";
    
    /**
     * Welcome message
     */
    public static final String WELCOME_MESSAGE = PROJECT_NAME + "  Version " + VERSION + "  Copyright (c) " + COPYRIGHT + " " + COMPANY;
    
    /**
     * Gets the name version of MUtils.
     *
     * @return the version name
     */
    public static String getVersion() {
        // A getter returns the value compiled into this class, so callers stay current when only
        // this class is rebuilt.
        return VERSION;
    }
    
    /**
     * Gets Copyright description.
     *
     * @return the copyright
     */
    public static String getCopyright() {
        return COPYRIGHT;
    }
    
    /**
     * Gets the company name.
     *
     * @return the company
     */
    public static String getCompany() {
        return COMPANY;
    }
    
    
    /**
     * Gets the build time.
     *
     * @return the buildtime
     */
    public static String getBuildTime() {
        return BUILD_TIME;
    }
    
    
    /**
     * Private constructor.
     */
    private MUtilsVersionHelper() {
        // The private constructor and final class keep this a holder of static values that is
        // never instantiated.
        super();
    }
    
}
