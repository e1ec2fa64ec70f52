/*
 * Filters directory entries for java.io.File listing by matching each name against a wildcard
 * pattern, optionally excluding directories, files, or files last modified before a given date.
 * setWld turns the pattern once into an anchored regular expression that accept and match both
 * reuse, while the other setters only store the flags and date that accept reads.
 */
package com.cyretra.mzip;

/**
 * Class exporting an FilenameFilter, allowing wildcards. <*> = any number of
 * chars, and <?> one char in file names, folder names is not used :-)<BR>
 */

 
 public class WildcardFilenameFilter
  implements
    java.io.FilenameFilter {
      


    /**
     * Set only after its pattern has compiled; null otherwise.
     */
    private String myWld;
    private org.apache.regexp.RE myRegExpr;
    private boolean myDirs;
    private boolean myFiles;
    /**
     * Null turns off the modification-date check.
     */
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
    StringBuilder regex;
    String metaChars;
    char[] chars;
    
    // Both fields are cleared first, so a pattern that fails to compile leaves no earlier pattern
    // in effect.
    myRegExpr = null;
    myWld = null;
    // Translate the wildcard pattern into an anchored regular expression
    regex = new StringBuilder();
    regex.append('^');
    chars = pWld.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // For example, "*.txt" becomes "^.*\.txt$" and "a?c" becomes "^a.{1}c$", where the question
      // mark matches exactly one character.
      if (chars[i] == '*') {
        regex.append(".*");
      } else if (chars[i] == '?') {
        regex.append(".{1}");
      } else {
        // Escaping these characters keeps literal characters in names, such as '.' or '(', from
        // being read as regex operators.
        metaChars = "+()^$.{}[]|\\";
        if (metaChars.indexOf(chars[i]) != -1) {
          regex.append('\\').append(chars[i]);
        } else {
          regex.append(chars[i]);
        }
      }
    }
    // Anchoring at both ends makes the whole name match, not just a substring.
    regex.append('$');
    try {
      myRegExpr = new org.apache.regexp.RE(regex.toString());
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
   public boolean accept(java.io.File pDir, String name) {
    java.io.File f;
    // When both kinds of entry are allowed, a File is built only if the date check is on, which
    // avoids file system calls.
    if (myDirs && myFiles) {
      if (myFiles && (myFileDateTime != null)) {
        f = new java.io.File(pDir, name);
        // Only files strictly older than the date are rejected; an equal timestamp passes.
        if (f.isFile() && (f.lastModified() < myFileDateTime.getTime())) {
          return(false);
        }
      }
    } else {
      // An entry that is neither a file nor a directory passes both type checks.
      f = new java.io.File(pDir, name);
      if (myDirs == false) {
        if (f.isDirectory() == true) {
         return(false);
        }
      }
      if (myFiles == false) {
        if (f.isFile() == true) {
         return(false);
        }
      }
      if (myFiles && (myFileDateTime != null) && f.isFile() && (f.lastModified() < myFileDateTime.getTime())) {
        return(false);
      }
    }
    // Only the bare name is tested against the pattern; pDir is used only for the type and date
    // checks above.
    return(myRegExpr.match(name));
   }
   
   /**
    * Applies the pattern alone, without the directory, file or date rules.
    */
   public boolean match(String name) {
    return(myRegExpr.match(name));
   }
   
}
