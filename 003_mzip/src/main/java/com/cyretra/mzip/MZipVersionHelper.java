package com.cyretra.mzip;

/**
 * Helper class for version and copyright informations<BR>
 */

public final class MZipVersionHelper {

  public static final String PROJECT_NAME = "MZip";
  /**
   * VERSION is kept separately from MAJOR_VERSION and MINORVERSION_VERSION, and nothing derives
   * one from the others, so they must be edited together.
   */
  public static final String VERSION = "1.28";
  public static final String MAJOR_VERSION = "1";
  public static final String MINORVERSION_VERSION = "28";
  public static final String INCREMENTALVERSION_VERSION = "0";
  public static final String QUALIFIER_VERSION = "";
  public static final String BUILDNUMBER_VERSION = "0";
  public static final String COPYRIGHT = "2004, 2009, 2011, 2013-2015, 2017-2021, 2023";
  public static final String COMPANY = ">Example Company<";
  public static final String SCM_TAG = "HEAD";
  public static final String BUILD_TIME = "12.01.2024 09:34:48";

  /**
   * All parts are constant strings, so this concatenation is a compile-time constant that is
   * inlined into callers, which must be recompiled when it changes.
   */
  public static final String WELCOME_MESSAGE = PROJECT_NAME + "  Version " + VERSION + "  Copyright (c) " + COPYRIGHT + " " + COMPANY;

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

  
  /**
   * The private constructor prevents instances; every member is static.
   */
  private MZipVersionHelper() {
  }
  
}
