package com.cyretra.mmerge;

import com.cyretra.mlogger.MLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Automatically merge files of the same name from different directories with strict rules.
 * <p>
 * It merges files using the following rules:
 * <ul>
 *   <li> Any content in between // Generator_Comment_Begin and // Generator_Comment_End lines are copied from the destination file.</li>
 *   <li> Any CVS lines in the form of " * @version $Revision: x.x$" (starting at line beginning) are not treated as changes.</li>
 * </ul>
 */
public class MMerge {

    private static final String VERSION ="1.35";
    private static final String COPYRIGHT ="2002-2005, 2008, 2009, 2011, 2014, 2017-2021";
    public  static final String COMPANY  =">Demo-Works<";

    public static String getVersion() {
        return VERSION;
    }

    public static String getCopyright() {
        return COPYRIGHT;
    }

    public static String getCompany() {
        return COMPANY;
    }




    /**
     * Filename filter with a mask: exact filename or leading *.
     */
    private final class MyFilenameFilter implements FilenameFilter {

        /**
         * Mask.
         */
        private String myMask;

        /**
         * Constructor.
         * @param pMask mask.
         */
        private MyFilenameFilter(String pMask) {
            myMask = pMask;
        }

        /**
         * Accept filename from filename filter definition.
         * @see FilenameFilter
         * @param f file(parent).
         * @param pName filename.
         * @return true, if filename is accepted, otherwise false.
         */
        @Override
        public boolean accept(File f,String pName) {
            // "*" alone matches every name, because every name ends with the empty string. Any
            // other mask must match the whole name exactly. Example: "*.java" accepts "A.java".
            if (myMask.startsWith("*")) {
                return pName.endsWith(myMask.substring(1));
            } else {
                return pName.equals(myMask);
            }
        }

    }




    /**
     * Notice comment block in the source: which starts and ends at (line,col)s and matches each by name.
     */
    private final class Comment {

        /**
         * Name of this comment.
         */
        private String myName           = null;

        /**
         * Start line of this comment.
         */
        private int    myStartLine;

        /**
         * Start column of this comment (beginning of the generator comment marker).
         */
        private int    myStartCol1;

        /**
         * Start column of this comment (end of line).
         */
        private int    myStartCol2;

        /**
         * End line of this comment.
         */
        private int    myEndLine;

        /**
         * End column of this comment (beginning of the generator comment marker).
         */
        private int    myEndCol1;

        /**
         * End column of this comment (end of line).
         */
        private int    myEndCol2;

        /**
         * Constructor.
         * @param pName name of this comment.
         * @param pStartLine start line of this comment.
         * @param pStartCol1 start column begin of this comment.
         * @param pStartCol2 start column end of this comment (end of line).
         */
        private Comment(String pName, int pStartLine, int pStartCol1, int pStartCol2) {
            myName      = pName;
            myStartLine = pStartLine;
            myStartCol1 = pStartCol1;
            myStartCol2 = pStartCol2;
        }

        /**
         * Check, if this comment is equal by name.
         *
         * @param obj object to compare with.
         * @return true, if this comment is equal by name to the param.
         */
        @Override
        public boolean equals(Object obj) {
            // Equality is by name only. This lets cmtList.indexOf find a destination block by the
            // name of a source block, regardless of position.
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Comment)) {
                return false;
            }
            return myName.equals(((Comment) obj).getName());
        }

        /**
         * Generate hashcode for comment object.
         *
         * @return hashcode of this comment (super class).
         */
        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Set end of this comment has reached.
         * @param pEndLine end line of this comment.
         * @param pEndCol1 end column begin of this comment.
         * @param pEndCol2 end column end of this comment (end of line).
         */
        public void setEnd(int pEndLine, int pEndCol1, int pEndCol2) {
            myEndLine = pEndLine;
            myEndCol1 = pEndCol1;
            myEndCol2 = pEndCol2;
        }

        /**
         * Get name of this comment.
         * @return name.
         */
        public String getName() {
            return myName;
        }

        /**
         * Get start line of this comment.
         * @return start line.
         */
        public int getStartLine() {
            return myStartLine;
        }

        /**
         * Get start column of this comment.
         * @return start column.
         */
        public int getStartCol1() {
            return myStartCol1;
        }

        /**
         * Get end line of this comment.
         * @return end line.
         */
        public int getEndLine() {
            return myEndLine;
        }

    }





    /**
     * List of lines in destination.
     */
    private Vector<String> dstList = new Vector<>();
    /**
     * List of lines in source.
     */
    private Vector<String> srcList = new Vector<>();
    /**
     * List of comments in destination.
     */
    private Vector<Comment> cmtList = new Vector<>();

    /**
     * Check for generator comments.
     */
    private static boolean chkGeneratorComments = true;

    /**
     * Process recursive directories.
     */
    private static boolean isRecursive          = false;

    /**
     * Character set encoding.
     */
    private static String  encoding             = "ISO-8859-1";

    /**
     * Extended debug.
     */
    private static boolean isXDebug =false;

    /**
     * Counter for merged files.
     */
    private int myFileCounter = 0;
    /**
     * Counter for read files.
     */
    private int myReadFileCounter = 0;
    /**
     * Counter for written files.
     */
    private int myWriteFileCounter = 0;

    /**
     * Both markers are matched only at the start of a trimmed line. In messages, substring(3)
     * drops the leading "// ".
     */
    private final static String GENERATOR_COMMENT_BEGIN = "// Generator_Comment_Begin";
    private final static String GENERATOR_COMMENT_END   = "// Generator_Comment_End";

    /**
     * Buffer size in characters, used for every reader and writer here.
     */
    private final static int BUFFER_SIZE = 65536;


    /**
     * Log error message and throw an exception.
     * @param err error message.
     * @param loc error location.
     * @param fname filename, where the error occures.
     * @param line line, where the error occures.
     * @param info additional info information.
     * @throws Exception wrap error message into exception.
     */
    private void runError(String err, String loc, String fname, int line, String info) throws Exception {
        // Logs, then always throws, so control never returns to the caller.
        MLogger.err("Error ("+loc+"): "+err);
        MLogger.err(" File: "+fname);
        MLogger.err(" Line: "+line);
        if (info != null) {
            MLogger.err(" Info: " + info);
        }
        throw new Exception(err);
    }

    /**
     * Constructor.
     */
    protected MMerge() {
        super();
    }



    /**
     * Destination list (dstList) and source list (srcList) and comment list (cmtList) are cleared/initialized with starting of each merge.
     * They receive content with reading
     */
    private void init4Merge() {
        dstList.clear();
        srcList.clear();
        cmtList.clear();
    }

    /**
     * Create a missing directory to keep the filename.
     * @param pFileName filename.
     */
    private void mkdirs4file(String pFileName) {
        // A bare filename has no parent, so nothing is created.
        File f = new File(pFileName).getParentFile();
        if (f != null) {
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    /**
     * Copy file to destination.
     * @param pDstFileName destination filename.
     * @param pSrcFileName source filename.
     * @throws Exception any escalation from file access.
     */
    private void copyFile(String pDstFileName, String pSrcFileName) throws Exception {
        if (isXDebug) MLogger.deb(" CopyFile: "+pDstFileName+" := "+pSrcFileName+" ...");
        mkdirs4file(pDstFileName);
        // readLine and newLine rewrite each line with the platform line separator. Line endings
        // are normalized, and a missing final line break is added.
        // The source is opened first, so a source that can't be read leaves the destination as it was.
        try (BufferedReader  src = new BufferedReader(new InputStreamReader(new FileInputStream(pSrcFileName),encoding),BUFFER_SIZE);
             BufferedWriter dst  = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pDstFileName),encoding),BUFFER_SIZE)) {
            String s = src.readLine();
            while (s != null) {
                dst.write(s,0,s.length());
                dst.newLine();
                s = src.readLine();
            }
        }
        if (isXDebug) MLogger.deb(" CopyFile: "+pDstFileName+" := "+pSrcFileName+": Ok.");
    }

    /**
     * Copy file to destination (if src is newer then dst).
     * <ul>
     *   <li>if destination doesn't exist, then it is copied.</li>
     *   <li>if destination does exist, then it is copied only when source newer then destination.</li>
     * </ul>
     * @param pDstFileName destination filename.
     * @param pSrcFileName source filename.
     * @param onlyifnewer check lastModified (newer) for source and destination file.
     * @throws Exception any escalation from file access.
     */
    private void copyFile(String pDstFileName, String pSrcFileName, boolean onlyifnewer) throws Exception {
        File dst = new File(pDstFileName);
        File src = new File(pSrcFileName);
        // Copies when the destination is missing, when the check is off, or when the destination
        // is older. Equal timestamps do not copy.
        if (! dst.exists()
            || !onlyifnewer
            || dst.lastModified()<src.lastModified()) {
            copyFile(pDstFileName, pSrcFileName);
        }
    }

    /**
     * Read destination file into dstList. Comments (Generator_Comment_Begin/End) are stored with position into cmtList.
     * @param pDstFileName destination filename.
     * @throws Exception any escalation from file access.
     */
    private void readDstFile(String pDstFileName) throws Exception {
        if (isXDebug) MLogger.deb(" ReadDstFile: "+pDstFileName+" ...");
        BufferedReader dst = new BufferedReader(new InputStreamReader(new FileInputStream(pDstFileName),encoding),BUFFER_SIZE);
        try {
            Comment cmt = null;
            // 1st readLine
            String s = dst.readLine();
            // Zero-based and raised after each add, so it always equals the index of the current line
            // in dstList. readSrcFile relies on this to copy block bodies.
            int line = 0;
            while (s != null) {
                String s1 = s.trim();
                // add comment
                if (chkGeneratorComments && s1.startsWith(GENERATOR_COMMENT_BEGIN)) {
                    if (cmt != null) {
                        // runError always throws, so a second begin stops the read. The same holds for
                        // the checks below, which is why cmt is never null when its name is compared.
                        runError("Duplicate "+GENERATOR_COMMENT_BEGIN.substring(3)+".", "readDstFile", pDstFileName, line, s1);
                    }
                    // The name is the first word after the marker and one separating character.
                    // Example: "// Generator_Comment_Begin foo bar" gives "foo"; a bare marker gives "".
                    String rem = s1.substring(Math.min(GENERATOR_COMMENT_BEGIN.length()+1, s1.length()));
                    int i = rem.indexOf(" ");
                    String name = i<0 ? rem : rem.substring(0,i);
                    // Column of the marker in the untrimmed line, i.e. its indentation. col2 adds the
                    // trimmed length, so it marks the end of the text without trailing blanks.
                    int col1 = s.indexOf(GENERATOR_COMMENT_BEGIN);
                    int col2 = col1 + s1.length();
                    if (isXDebug) MLogger.deb("  Found "+GENERATOR_COMMENT_BEGIN.substring(3)+" ("+name+") at "+line+", "+col1+"-"+col2);
                    cmt = new Comment(name,line,col1,col2);
                }
                if (chkGeneratorComments && s1.startsWith(GENERATOR_COMMENT_END)) {
                    if (cmt == null) {
                        runError("Unexpected "+GENERATOR_COMMENT_END.substring(3)+".", "readDstFile", pDstFileName, line, s1);
                    }
                    String rem = s1.substring(Math.min(GENERATOR_COMMENT_END.length()+1, s1.length()));
                    int i = rem.indexOf(" ");
                    String name = i<0 ? rem : rem.substring(0,i);
                    int col1 = s.indexOf(GENERATOR_COMMENT_END);
                    int col2 = col1 + s1.length();
                    if (!name.equals(cmt.getName())) {
                        runError("Invalid name in "+GENERATOR_COMMENT_END.substring(3)+".", "readDstFile", pDstFileName, line, s1);
                    }
                    if (isXDebug) MLogger.deb("  Found "+GENERATOR_COMMENT_END.substring(3)+" ("+name+") at "+line+", "+col1+"-"+col2);
                    cmt.setEnd(line, col1, col2);
                    // A block enters cmtList only when its end marker is read. A begin left open at
                    // end of file is dropped.
                    cmtList.add(cmt);
                    cmt = null;
                }
                // add line to list
                dstList.add(s);
                // next readLine
                s = dst.readLine();
                line++;
            }
        } finally {
            dst.close();
        }
        if (isXDebug) MLogger.deb(" ReadDstFile: "+pDstFileName+": Ok.");
    }

    /**
     * Add a line to the srcList and compare it with the corresponding line in the dstList.
     * @param line line number to add to srcList and to compare.
     * @param s string to add to srcList, and string to compare with dstList.
     * @param eq equal so far (false: a difference was already found).
     * @return true, if the lines are still equal.
     */
    private boolean add2src(int line, String s, boolean eq) {
        // The line is always appended. Only the comparison stops once a difference is found, since
        // eq never turns back to true.
        srcList.add(s);
        boolean neweq = eq;
        if (neweq) {
            // A source longer than the destination counts as a difference.
            if (dstList.size() > line) {
                neweq = s.equals(dstList.get(line));
                // treat as equal, if only automatic author/revision/date entries differ
                if (! neweq) {
                    String d = dstList.get(line);
                    // patterns:
                    String locAuthorAutoBegin  = " * @author ";
                    String locAuthorAutoCont   = " (auto: ";
                    String locAuthorAutoEnd    = ")";
                    String locRevisionBegin    = " * @version $Revision:";
                    String locRevisionEnd      = "$<ul>";
                    String locModifiedByBegin  = " *   <li> modified by $Author:";
                    String locModifiedByEnd    = "$</li>";
                    String locModifiedAtBegin  = " *   <li> modified at $Date:";
                    String locModifiedAtEnd    = "$</li>";
                    // Two lines that both match one of these keyword patterns count as equal,
                    // whatever lies between prefix and suffix. A file differing only in such lines
                    // is therefore not rewritten.
                    if ((s.startsWith(locAuthorAutoBegin) && s.contains(locAuthorAutoCont) && s.endsWith(locAuthorAutoEnd) && d.startsWith(locAuthorAutoBegin) && d.contains(locAuthorAutoCont) && d.endsWith(locAuthorAutoEnd))
                        || (s.startsWith(locRevisionBegin) && s.endsWith(locRevisionEnd) && d.startsWith(locRevisionBegin) && d.endsWith(locRevisionEnd))
                        || (s.startsWith(locModifiedByBegin) && s.endsWith(locModifiedByEnd) && d.startsWith(locModifiedByBegin) && d.endsWith(locModifiedByEnd))
                        || (s.startsWith(locModifiedAtBegin) && s.endsWith(locModifiedAtEnd) && d.startsWith(locModifiedAtBegin) && d.endsWith(locModifiedAtEnd))) {
                        if (isXDebug) MLogger.deb("  Found date entry: "+s);
                        neweq = true;
                    } else {
                        if (isXDebug) MLogger.deb("  First difference at line "+line);
                    }
                }
            } else {
                neweq = false;
            }
        }
        return neweq;
    }

    /**
     * Read source file into srcList. Comments (Generator_Comment_Begin/End) are compared with the list position of cmtList.
     *
     * @param pSrcFileName source filename.
     * @return yes: do not overwrite anything, srcList is equal to dstList; no: overwrite dstList with srcList.
     * @throws Exception any escalation from file access.
     */
    private boolean readSrcFile(String pSrcFileName) throws Exception {
        if (isXDebug) MLogger.deb(" ReadSrcFile: "+pSrcFileName+" ...");
        boolean eq = true;
        BufferedReader src = new BufferedReader(new InputStreamReader(new FileInputStream(pSrcFileName),encoding),BUFFER_SIZE);
        Comment cmt = null;
        // 1st readLine
        String s = src.readLine();
        // Counts lines added to srcList, not lines read from the source. After a replaced block it
        // differs from the source file's line numbers, including those passed to runError.
        int line = 0;
        boolean doAdd = true;
        try {
            while (s != null) {
                String s1 = s.trim();
                // add comment
                if (chkGeneratorComments && s1.startsWith(GENERATOR_COMMENT_BEGIN)) {
                    if (cmt != null) {
                        runError("Duplicate "+GENERATOR_COMMENT_BEGIN.substring(3)+".", "readSrcFile", pSrcFileName, line, s1);
                    }
                    String rem = s1.substring(Math.min(GENERATOR_COMMENT_BEGIN.length()+1, s1.length()));
                    int i = rem.indexOf(" ");
                    String name = i<0 ? rem : rem.substring(0,i);
                    int col1 = s.indexOf(GENERATOR_COMMENT_BEGIN);
                    int col2 = col1 + s1.length();
                    if (isXDebug) MLogger.deb("  Found "+GENERATOR_COMMENT_BEGIN.substring(3)+" ("+name+") at "+line+", "+col1+"-"+col2);
                    cmt = new Comment(name,line,col1,col2);
                    // read comment from dstFile, if both comments match.
                    i = cmtList.indexOf(cmt);
                    if (i >= 0) {
                        // line with // Generator_Comment_Begin
                        eq = add2src(line, s, eq);
                        line++;
                        // replace from cmtList, if both comments match.
                        cmt = cmtList.remove(i);
                        // Shift between the source marker's column and the destination marker's
                        // column; each kept body line is moved by it. Example: destination marker at
                        // column 4 and source marker at column 8 give 4, so every body line gets four
                        // more leading spaces. The reverse gives -4, which removes up to four leading
                        // spaces.
                        int dcol = col1-cmt.getStartCol1();
                        // Copies only the body between the destination's begin and end lines. The
                        // begin line came from the source just above, and the end line comes from the
                        // source when its end marker is read.
                        for (i=cmt.getStartLine()+1;i<cmt.getEndLine(); i++) {
                            String s2 = dstList.get(i);
                            int cdcol;
                            // indent
                            for (cdcol=dcol;cdcol>0;cdcol--) {
                                s2 = " "+s2;
                            }
                            // un-indent
                            for (;cdcol<0 && s2.length()>0 && s2.charAt(0)==' ';s2=s2.substring(1),cdcol++) {}
                            eq = add2src(line, s2, eq);
                            line++;
                        }
                        // do not add the srcFile comment lines
                        doAdd = false;
                    }
                }
                if (chkGeneratorComments && s1.startsWith(GENERATOR_COMMENT_END)) {
                    if (cmt == null) {
                        runError("Unexpected "+GENERATOR_COMMENT_END.substring(3)+".", "readSrcFile", pSrcFileName, line, s1);
                    }
                    String rem = s1.substring(Math.min(GENERATOR_COMMENT_END.length()+1, s1.length()));
                    int i = rem.indexOf(" ");
                    String name = i<0 ? rem : rem.substring(0,i);
                    int col1 = s.indexOf(GENERATOR_COMMENT_END);
                    int col2 = col1 + s1.length();
                    if (! name.equals(cmt.getName())) {
                        runError("Invalid name in "+GENERATOR_COMMENT_END.substring(3)+".", "readSrcFile", pSrcFileName, line, s1);
                    }
                    if (isXDebug) MLogger.deb("  Found "+GENERATOR_COMMENT_END.substring(3)+" ("+name+") at "+line+", "+col1+"-"+col2);
                    cmt = null;
                    doAdd = true;
                }
                // add line to list
                if (doAdd) {
                    eq = add2src(line, s, eq);
                    line++;
                }
                // next readLine
                s = src.readLine();
            }
        } finally {
            src.close();
        }
        // add comments, if not present in srcFile
        Enumeration<Comment> e = cmtList.elements();
        while (e.hasMoreElements()) {
            cmt = e.nextElement();
            // line (empty)
            eq = add2src(line, "", eq);
            line++;
            // comment lines
            int dcol = -cmt.getStartCol1();
            for (int i=cmt.getStartLine();i<=cmt.getEndLine(); i++) {
                String s2 = dstList.get(i);
                // insert
                int cdcol;
                // indent
                for (cdcol=dcol;cdcol>0;cdcol--) {
                    s2 = " "+s2;
                }
                // un-indent
                for (;cdcol<0 && s2.length()>0 && s2.charAt(0)==' ';s2=s2.substring(1),cdcol++) { }
                eq = add2src(line, s2, eq);
                line++;
            }
        }
        // A destination with extra lines after the last compared line still counts as different.
        // Without the size check it would be left unchanged.
        eq = eq && dstList.size()==line;
        if (isXDebug) MLogger.deb(" ReadSrcFile: "+pSrcFileName+": Ok.");
        return eq;
    }

    /**
     * Write destination file from srcList.
     * @param pDstFileName destination filename.
     * @throws Exception any escalation from file access.
     */
    private void writeDstFile(String pDstFileName) throws Exception {
        if (isXDebug) MLogger.deb(" WriteDstFile: "+pDstFileName+" ...");

        // Line endings are normalized the same way as in copyFile.
        BufferedWriter dst = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pDstFileName),encoding),BUFFER_SIZE);
        try {
            Enumeration<String> e = srcList.elements();
            while (e.hasMoreElements()) {
                String s = e.nextElement();
                dst.write(s,0,s.length());
                dst.newLine();
            }
        } finally {
            dst.close();
        }

        if (isXDebug) MLogger.deb(" WriteDstFile: "+pDstFileName+": Ok.");
    }

    /**
     * Merge a source file (newer) into a destination file (older) and write it back, if needed.
     * If the destination file does not exist, the source file is copied.
     *
     * @param pDstFileName destination filename.
     * @param pSrcFileName source filename.
     * @throws Exception any escalation from file access.
     */
    private void mergeFile(String pDstFileName, String pSrcFileName) throws Exception {
        if (isXDebug) MLogger.deb("mergeFile: "+pDstFileName+" (*)= "+pSrcFileName+" ...");
        // A missing destination has lastModified 0, so it passes this check. The read below then
        // throws FileNotFoundException, which turns the merge into a plain copy. A missing source
        // also has 0, so then nothing happens.
        if (new File(pDstFileName).lastModified()<new File(pSrcFileName).lastModified()) {
            // The three lists are per-instance state, so one instance handles one merge at a time.
            init4Merge();
            try {
                readDstFile(pDstFileName);
                // true means the merged content equals the destination. The file is then left
                // untouched and stays older than the source, so later runs compare it again.
                if (! readSrcFile(pSrcFileName)) {
                    writeDstFile(pDstFileName);
                    myReadFileCounter++;
                    myWriteFileCounter++;
                } else {
                    myReadFileCounter++;
                }
            } catch (FileNotFoundException e) {
                if (isXDebug) MLogger.deb(" Copy...");
                copyFile(pDstFileName, pSrcFileName);
                myReadFileCounter++;
                myWriteFileCounter++;
            }
        }
        if (isXDebug) MLogger.deb("mergeFile: "+pDstFileName+" (*)= "+pSrcFileName+": Ok.");
    }

    /**
     * Merge files (from directory) and sub-directories (recursive) into another directory.
     *
     * @param pDstDir destination directory.
     * @param pSrcDir source directory.
     * @param pMask filename mask (filename or leading *).
     * @throws Exception any escalation from file access.
     */
    private void mergeFiles(String pDstDir, String pSrcDir, String pMask) throws Exception {
        if (isXDebug) MLogger.deb("mergeFiles: "+pDstDir+File.separator+pMask+"  :=  "+pSrcDir+File.separator+pMask+" ...");
        File f = new File(pSrcDir);
        // Subdirectories are handled before the files of this directory, each under the same name
        // below the destination.
        if (isRecursive) {
            // Directory
            String sa[] = f.list(
                    (dir, name) -> {
                        File fx = new File(dir, name);
                        return fx.exists() && fx.isDirectory();
                    });
            if (sa != null) {
                for (int i = 0; i < sa.length; i++) {
                    String name = new File(sa[i]).getName();
                    mergeFiles(pDstDir + File.separator + name, pSrcDir + File.separator + name, pMask);
                }
            }
        }
        // Files
        String sa[] = f.list(new MyFilenameFilter(pMask));
        // list returns null when pSrcDir is not a directory or cannot be listed, so such a source
        // is skipped without error.
        if (sa != null) {
            for (int i=0;i<sa.length;i++) {
                // Prints progress every tenth file and for the first and last file of each
                // directory. The trailing '\r' lets the next print overwrite the line.
                if (myFileCounter%10 == 0 || i==0 || i==sa.length-1) {
                    MLogger.print("w/r/a: "+myWriteFileCounter+"/"+myReadFileCounter+"/"+myFileCounter+'\r');
                }
                mergeFile(pDstDir+File.separator+sa[i],pSrcDir+File.separator+sa[i]);
                myFileCounter++;
            }
        }
        if (isXDebug) MLogger.deb("mergeFiles: Ok.");
    }

    /**
     * Merge files (from directory) and sub-directories (recursive) into another directory.
     * Merge is done only if source file is newer than destination file.
     *
     * @param pDstDir destination directory.
     * @param pGenDir generator source directory.
     * @param pSrcDir source directory.
     * @param pMask filename mask (filename or leading *).
     * @throws Exception any escalation from file access.
     */
    private void mergeFiles(String pDstDir, String pGenDir, String pSrcDir, String pMask) throws Exception {
        if (isXDebug) MLogger.deb("mergeFiles(+): "+pDstDir+File.separator+pMask+"  :=  ("+pGenDir+File.separator+pMask+")  "+pSrcDir+File.separator+pMask+" ...");
        File f = new File(pSrcDir);
        if (isRecursive) {
            // Directory
            String sa[] = f.list(
                    (dir, name) -> {
                        File fx = new File(dir, name);
                        return fx.exists() && fx.isDirectory();
                    });
            if (sa != null) {
                for (int i = 0; i < sa.length; i++) {
                    String name = new File(sa[i]).getName();
                    mergeFiles(pDstDir + File.separator + name, pGenDir + File.separator + name, pSrcDir + File.separator + name, pMask);
                }
            }
        }
        // Files
        String sa[] = f.list(new MyFilenameFilter(pMask));
        if (sa != null) {
            for (int i=0;i<sa.length;i++) {
                if (myFileCounter%10 == 0 || i==0 || i==sa.length-1) {
                    MLogger.print("w/r/a: "+myWriteFileCounter+"/"+myReadFileCounter+"/"+myFileCounter+'\r');
                }
                String fn = sa[i];
                String dstfilename = pDstDir+File.separator+fn;
                String genfilename = pGenDir+File.separator+fn;
                String srcfilename = pSrcDir+File.separator+fn;
                // merge
                if (new File(dstfilename).exists()) {
                    mergeFile(dstfilename, srcfilename);
                    // delete
                    new File(genfilename).delete();
                } else {
                    copyFile(genfilename, srcfilename, true);
                }
                myFileCounter++;
            }
        }
        if (isXDebug) MLogger.deb("mergeFiles(+): Ok.");
    }

    /**
     * Print blanks to clear the last logged line.
     */
    private void clearLogMessage() {
        // Thirty blanks then '\r' overwrite the first thirty columns of the progress line.
        MLogger.print("                              \r");
    }

    /**
     * Merge several files given in a set of files.
     *
     * File format: text file, encoding ISO-8859-1, with "srcdir;mask;dstdir" per line, can be used to merge a set of files.
     *
     * @param pSetFileName set of file name.
     * @throws Exception any escalation from file access.
     */
    private void mergeSetOfFiles(String pSetFileName) throws Exception{
        // Always read as ISO-8859-1, independent of -encoding.
        BufferedReader set = new BufferedReader(new InputStreamReader(new FileInputStream(pSetFileName),"ISO-8859-1"),BUFFER_SIZE);
        try {
            String s = set.readLine();
            while (s != null) {
                // The separator is File.pathSeparator, ";" on Windows and ":" elsewhere. Empty fields
                // are skipped, so "a;;b" counts as two fields.
                StringTokenizer st = new StringTokenizer(s,File.pathSeparator);
                String[] sa = new String[3];
                int i = 0;
                while (st.hasMoreTokens()) {
                    String t = st.nextToken().trim();
                    // Fields after the third are dropped, so a line with more than three is treated as
                    // three.
                    if (i<3) {
                        sa[i] = t;
                        i++;
                    }
                }
                if (isXDebug) MLogger.deb("case: "+i);
                // Two fields merge one file, source first and destination second. Three fields are
                // srcdir, mask and dstdir. Blank lines and single fields are ignored.
                if (i == 2) {
                    if (isXDebug) MLogger.deb("case 2: "+sa[1]+" <-- "+sa[0]);
                    mergeFile(sa[1], sa[0]);
                } else if (i==3) {
                    mergeFiles(sa[2], sa[0], sa[1]);
                }
                s = set.readLine();
            }
        } finally {
            set.close();
        }
        clearLogMessage();
    }


    /**
     * Merge a source file into a destination file.
     *
     * @param args command line parameter:
     *        per default a version information starts.
     *        first parameter "-q": quiet, (1) a setOfFiles, (2) srcdir mask dstdir or (3) srcfile dstfile.
     *        parameter "-nogencmts": do not check for generator comments.
     *        parameter "-r": recursive, (2) srcdir mask dstdir.
     *        parameter "-encoding": next parameter with encoding, default 'ISO-8859-1'.
     *
     *        <ul>
     *          <li>setOfFiles ... file with list of files (syntax: 'srcdir<f>mask<f>dstdir' per line, <f> ... File.pathSeparator)</li>
     *          <li>srcdir ... source directory (*.java)</li>
     *          <li>dstdir ... destination directory</li>
     *          <li>mask ... file name or simple wildcard, e.g. *.java</li>
     *          <li>srcfile ... source filename</li>
     *          <li>dstfile ... destination filename</li>
     *          <li>gendir ... generated sources directory</li>
     *        </ul>
     *
     */
    public static void main (String[] args) {

        MLogger.runWithSimpleLogging(() -> {

            // parameters
            Vector<String> params = new Vector<>();
            for (int i = 0; i < args.length; i++) {
                params.add(args[i]);
            }

            // parameter -q
            if (params.size() >= 1 && "-q".equals(params.get(0))) {
                params.remove(0);
            } else {
                MLogger.inf("MMerge  Version " + VERSION + "  Copyright (c) " + COPYRIGHT + " " + COMPANY);
            }

            // parameter -nogencmts
            if (params.size() >= 1 && "-nogencmts".equals(params.get(0))) {
                params.remove(0);
                chkGeneratorComments = false;
            }

            // parameter -r
            if (params.size() >= 1 && "-r".equals(params.get(0))) {
                params.remove(0);
                isRecursive = true;
            }

            // parameter -encoding
            if (params.size() >= 1 && "-encoding".equals(params.get(0))) {
                params.remove(0);
                // Static, so it applies to every reader and writer of MMerge from here on.
                encoding = (params.size() >= 1) ? params.remove(0) : null;
            }

            // create merger
            MMerge mmerge = new MMerge();

            // merge
            try {
                // Positional arguments name the source first and the destination last, while
                // mergeFile and mergeFiles take the destination first.
                if (params.size() == 1) {
                    mmerge.mergeSetOfFiles(params.get(0));
                } else if (params.size() == 2) {
                    mmerge.mergeFile(params.get(1), params.get(0));
                } else if (params.size() == 3) {
                    mmerge.mergeFiles(params.get(2), params.get(0), params.get(1));
                    mmerge.clearLogMessage();
                } else if (params.size() == 4) {
                    // Four arguments are srcdir, mask, gendir, dstdir.
                    mmerge.mergeFiles(params.get(3), params.get(2), params.get(0), params.get(1));
                    mmerge.clearLogMessage();
                } else {
                    MLogger.inf("");
                    MLogger.inf("Syntax error.");
                    MLogger.inf("");
                    MLogger.inf("Syntax: mmerge [ -q ] [ -nogencmts ] [ -r ] [ -encoding encoding ] ( setoffiles | srcfile dstfile | srcdir mask dstdir | srcdir mask gendir dstdir )");
                    MLogger.inf("");
                    MLogger.inf(" -q         ... quiet (have to be the first parameter!)");
                    MLogger.inf(" -nogencmts ... do not check for generator comments");
                    MLogger.inf(" -r         ... recursive, include sub directories of srcdir and dstdir");
                    MLogger.inf(" -encoding  ... encoding, optional, standard: ISO-8859-1");
                    MLogger.inf(" setoffiles ... merge a set of files (text file, encoding ISO-8859-1, with \"srcdir;mask;dstdir\" per line, Linux: use \":\"!)");
                    MLogger.inf(" srcfile    ... source file to merge from");
                    MLogger.inf(" dstfile    ... destination file to merge into");
                    MLogger.inf(" srcdir     ... source directory with files to merge from");
                    MLogger.inf(" mask       ... file name mask for files in source directory to merge from");
                    MLogger.inf(" gendir     ... directory for generated sources as base for diff merge");
                    MLogger.inf(" dstdir     ... destination directory for files to merge into");
                    MLogger.inf("");
                }
            } catch (Exception ex) {
                MLogger.err("Error: " + ex.getMessage(), ex);
            }
        });

    }

}
