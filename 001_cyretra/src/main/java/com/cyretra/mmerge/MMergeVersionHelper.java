package com.cyretra.mmerge;

public final class MMergeVersionHelper {

	public    static final String PROJECT_NAME             = "MMerge";
	/**
	 * VERSION is a separate literal and is not built from the major, minor and incremental fields
	 * below, so editing one does not change the others.
	 */
	public    static final String VERSION                  = "1.35";
	public    static final String MAJOR_VERSION            = "1";
	public    static final String MINORVERSION_VERSION     = "35";
	public    static final String INCREMENTALVERSION_VERSION = "0";
	public    static final String QUALIFIER_VERSION        = "";
	public    static final String BUILDNUMBER_VERSION      = "0";
	public    static final String COPYRIGHT                = "2002-2005, 2008, 2009, 2011, 2014, 2017-2021";
    public    static final String COMPANY                  = ">Demo-Works<";
	public    static final String SCM_TAG                  = "HEAD";
	public    static final String BUILD_TIME 			   = "14.04.2021 18:54:16";   //$NON-NLS-1$
	public    static final String WELCOME_MESSAGE          = "MMerge  Version 1.35  Copyright (c) 2002-2005, 2008, 2009, 2011, 2014, 2017-2021 >Demo-Works<";


	/**
	 * Version of current build.
	 * @return version.
	 */
	public static String getVersion() {
	    return VERSION;
    }

	/**
	 * Copyright of current build.
	 * @return copyright.
	 */
	public static String getCopyright() {
	    return COPYRIGHT;
    }

	public static String getCompany() {
		return COMPANY;
	}

	public static String getBuildTime() {
		return BUILD_TIME;
	}

	
	
	private MMergeVersionHelper() {
		
	}
	
	
}
