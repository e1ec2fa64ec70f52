package com.cyretra.mzip;

/**
 * Class exporting an FilenameFilter, allowing wildcards. <*> = any number of
 * chars, and <?> one char in file names, folder names is not used :-)<BR>
 */

 
 public class WildcardFilenameFilter
  implements
    java.io.FilenameFilter {
      


    private String myWld;
    private org.apache.regexp.RE myRegExpr;
    private boolean myDirs;
    private boolean myFiles;
    private java.util.Date myFileDateTime;
    


   public WildcardFilenameFilter(String pWld, boolean pDirs, boolean pFiles, java.util.Date pFileDateTime) {
     super();
     setWld(pWld);
     setDirs(pDirs);
     setFiles(pFiles);
     setFileDateTime(pFileDateTime);
    }
    
    public WildcardFilenameFilter(String pWld, boolean pDirs, boolean pFiles) {
     this(pWld, pDirs, pFiles, null);
    }
   
    public WildcardFilenameFilter(String pWld) {
     this(pWld, true, true);
    }
    
  public void setWld(String pWld) {
    java.lang.StringBuilder sBuf1;
    String s1;
    char[] c;
    
    myRegExpr = null;
    // Cleared first so that, if the pattern fails to compile, getWld() returns null instead of the
    // previous pattern.
    myWld = null;
    // Translate the wildcard pattern into an anchored regular expression
    sBuf1 = new java.lang.StringBuilder();
    // Anchored at both ends so the whole name must match, e.g. "*.txt" becomes "^.*\.txt$".
    sBuf1.append('^');
    c = pWld.toCharArray();
    for (int i1 = 0; i1 < c.length; i1++) {
      if (c[i1] == '*') {
        sBuf1.append(".*");
      } else if (c[i1] == '?') {
        sBuf1.append(".{1}");
      } else {
        // Regex metacharacters are escaped to match literally, e.g. "a+b" becomes "a\+b".
        s1 = "+()^$.{}[]|\\";
        if (s1.indexOf(c[i1]) != -1) {
          sBuf1.append('\\').append(c[i1]);
        } else {
          sBuf1.append(c[i1]);
        }
      }
    }
    sBuf1.append('$');
    try {
      myRegExpr = new org.apache.regexp.RE(sBuf1.toString());
      myWld = pWld;
    } catch (Exception ex) {
      com.cyretra.mlogger.MLogger.err("", ex);
    }
   }
    
    public String getWld() {
     return(myWld);
    }
    
    public void setDirs(boolean pDirs) {
     myDirs = pDirs;
    }
    
    public boolean getDirs() {
     return(myDirs);
    }
    
    public void setFiles(boolean pFiles) {
     myFiles = pFiles;
    }
    
    public boolean getFiles() {
     return(myFiles);
    }

    public void setFileDateTime(java.util.Date pFileDateTime) {
      myFileDateTime = pFileDateTime;
    }
    
    public java.util.Date getFileDateTime() {
      return(myFileDateTime);
    }
    
   @Override
   public boolean accept(java.io.File p_Path, String name) {
    java.io.File f1;
    // With both kinds accepted, the File is only built when a date is set, sparing filesystem
    // calls.
    if (myDirs && myFiles) {
      if (myFiles && (myFileDateTime != null)) {
        f1 = new java.io.File(p_Path, name);
        // Only files older than the date are rejected; directories are never date-filtered.
        if (f1.isFile() && (f1.lastModified() < myFileDateTime.getTime())) {
          return(false);
        }
      }
    } else {
      f1 = new java.io.File(p_Path, name);
      if (myDirs == false) {
        if (f1.isDirectory() == true) {
         return(false);
        }
      }
      if (myFiles == false) {
        if (f1.isFile() == true) {
         return(false);
        }
      }
      if (myFiles && (myFileDateTime != null) && f1.isFile() && (f1.lastModified() < myFileDateTime.getTime())) {
        return(false);
      }
    }
    return(myRegExpr.match(name));
   }
   
   /**
    * Checks the name alone, without the directory, file or date rules of accept.
    */
   public boolean match(String name) {
    return(myRegExpr.match(name));
   }
   
}
