/*
 * Archives, extracts, lists and erases ZIP files from the command line. main copies the arguments
 * into a Vector and runMZip creates one MZip. Its readParams consumes that Vector from the front
 * and fills the option fields and myFiles, checkParams logs them at debug level, and runOperation
 * dispatches to one run method, so readParams must come first. Create, append and erase write a
 * sibling ".tmp" file and replace the archive only after that stream is closed. Any exception is
 * logged and followed by the usage text.
 */
package com.cyretra.mzip;

import com.cyretra.mlogger.MLogEntry;
import com.cyretra.mlogger.MLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class MZip {

	/**
	 * Returned by getVersion and printed in the startup banner by runMZip.
	 */
	public static final String VERSION = "1.28";        // Version Information
    public static final String COPYRIGHT = "2004, 2009, 2011, 2013-2015, 2017-2021, 2023"; // Copyright Information
    public static final String COMPANY = ">Example Works<";  // Company Information
    
    /* Konstanten für Operation */
    private static final int NOP = 0;
    /**
     * The operation codes are also indices into OPERATION_NAMES, so the order of codes and names
     * must match; for example, CREATE = 1 selects "create".
     */
    private static final int CREATE  = 1; // c  create archive and add files/dirs
    private static final int APPEND  = 2; // a  add/append files/dirs
    private static final int EXTRACT = 3; // x  extract files/dirs 
    private static final int LIST    = 4; // l  list contents
    private static final int FILES   = 5; // f  list files which would be added to archive
    private static final int ERASE   = 6; // e  erase from archive
    /**
     * Indexed directly by myOperation in checkParams; "NOP" at index 0 keeps the codes and indices
     * aligned.
     */
    private static final String[] OPERATION_NAMES = {
    	"NOP", "create", "add/append", "extract", "list", "files", "erase"
    };
	
    /* Formatstring für SimpleDateFormat */
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    /* Komprimierungsstufe für ZIP-Archiv */
    private static final int ZIP_COMPRESSION = 9; // 0-9
    
	/* Operation */
	private int myOperation = NOP;
	
	/* Optionen */
	private boolean myCheckArchiveAttribute  = false;
	/**
	 * Set only by the -A option, always together with myCheckArchiveAttribute.
	 */
	private boolean myChangeArchiveAttribute = false;
	/**
	 * Set by -d and passed into each WildcardFilenameFilter that lists local files; it stays null
	 * when -d is not given.
	 */
	private Date myBaseDate = null;
	/**
	 * Set by -n and -N; append and extract then compare local file times with entry times in whole
	 * seconds.
	 */
	private boolean myOnlyNewerFiles = false;
	/**
	 * Set by -N, or by an "N" answer at the extract prompt; while it is set, extract skips
	 * existing files without asking.
	 */
	private boolean myOnlyNewerFilesN = false;
	/**
	 * Set by -y or -Y, or by a "Y" answer at the prompt; extract then overwrites writable files
	 * without asking.
	 */
	private boolean myOverwrite = false;
	/**
	 * Set only by -Y; it matters only when myOverwrite is also set, and it lets files that are not
	 * writable be overwritten without a prompt.
	 */
	private boolean myOverwriteRO = false;
	/**
	 * Is either empty or ends in File.separator, because readParams appends one, so every
	 * myBaseDir + name concatenation forms a proper path.
	 */
	private String myBaseDir = "";
	
	/* Archivdatei */
	private String myArchiveFileName = null;
	
	/* Liste mit lokalen Dateinamen für myArchiveFileName */
	private Vector<String> myFiles = null;
	
	/* Getter Version, Copyright, Company */
	public static String getVersion() {
		return MZip.VERSION;
	}

	public static String getCopyright() {
		return MZip.COPYRIGHT;
	}
	
	public static String getCompany() {
		return MZip.COMPANY;
	}
		
    /* protected Konstruktor */
    protected MZip() {
    }
	
    /* formatiert eine long-Zahl auf cnt Zeichen lang */
    private String formatNumber(long i, int cnt) {
        // Left-pads with spaces to cnt characters, and returns longer numbers unchanged:
        // formatNumber(42, 4) gives "  42", while formatNumber(12345, 4) gives "12345".
        String s = "" + i;
        if (s.length() >= cnt)
            return s;
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < cnt)
            sb.insert(0, ' ');
        return sb.toString();
    } /* formatNumber(long,int) */

	
    /* liefert den 1. Parameter */
    private String get(Vector<String> params) {
    	// Peeks without removing and returns null on an empty Vector, so loops of the form "while
    	// (get(params) != null)" stop at the end of the arguments.
    	return (params.size() > 0) ? params.get(0) : null;
    } /* get(Vector) */
    
    /* entnimmt den 1. Parameter */
    private String consume(Vector<String> params) {
    	// Removes and returns the front token, or returns null when none is left; callers test for
    	// null to report missing arguments.
    	return (params.size() > 0) ? params.remove(0) : null;
    } /* consume(Vector) */
    
	/* wandelt ZipName -> BS-abh. Name */
	private String toFN(String path) {
		// Maps both separator kinds to the platform separator, so archive entry names and
		// command-line names compare equal to the names readFilesLocal builds with File.separator.
		return path != null
		       ? path.replace('\\', File.separatorChar).replace('/', File.separatorChar)
		       : null;
	} /* toFN(String) */
	
    /* wandelt BS-abh. Name -> ZipName */
    private String toZN(String path) {
    	// Converts only backslashes, since ZIP entry names use "/"; on Windows "dir\a.txt" is
    	// stored as "dir/a.txt".
    	return path != null ? path.replace('\\', '/') : null;
    } /* toZN(String) */
 

    /* Liest alle Files von fn ein */
    private void readFilesLocal(Vector<String> files, String fn, boolean rec, boolean xrec)
            throws Exception {
        // Appends to files the paths, relative to myBaseDir, that match the last component of fn
        // inside fn's parent directory. With rec, matching directories are walked completely; with
        // xrec, the same file pattern is applied again in every subdirectory.
        MLogger.deb(" fn: " + fn + "  rec: " + rec + "  xrec: " + xrec);
        String reldir = new File(fn).getParent();
        reldir = (reldir != null) ? (reldir + File.separator) : "";
        // The absolute path is used only for listing; its name part is the wildcard pattern handed
        // to the filter.
        File f = new File(myBaseDir + fn).getAbsoluteFile();
        if (!f.getParentFile().isDirectory())
            throw new Exception("Directory not found (" + f.getParent() + ").");
        if (!rec && !xrec) {
            // only files pattern
            File[] fa = f.getParentFile().listFiles(new WildcardFilenameFilter(f.getName(),
                    false, true, myBaseDate));
            for (int i = 0; i < fa.length; i ++) {
                File fi = fa[i];
                MLogger.deb("  File: " + reldir + fi.getName());
                files.add(reldir + fi.getName());
            } /* for */
        } else if (rec && !xrec) {
            // normal: files and dirs with files & all subdirs
            File[] fa = f.getParentFile().listFiles(new WildcardFilenameFilter(f.getName(),
                    true, true, myBaseDate));
            // In recursive mode a single listing returns both files and directories; each one is
            // dispatched by its type below.
            for (int i = 0; i < fa.length; i ++) {
                File fi = fa[i];
                if (fi.isFile()) {
                    // file -> add
                    MLogger.deb("  File: " + reldir + fi.getName());
                    files.add(reldir + fi.getName());
                } else if (fi.isDirectory()) {
                    // dir -> recursion
                    MLogger.deb("  Dir: " + reldir + fi.getName() + File.separator + "*");
                    // A directory is walked by recursing with the pattern "*", so everything
                    // beneath it is collected whatever the original pattern was.
                    readFilesLocal(files, reldir + fi.getName() + File.separator + "*", true, false);
                } /* if */
            } /* for */
        } else if (!rec && xrec) {
            // +: really all files with files & all subdirs
            File[] fa = f.getParentFile().listFiles(new WildcardFilenameFilter(f.getName(),
                    false, true, myBaseDate));
            for (int i = 0; i < fa.length; i ++) {
                File fi = fa[i];
                MLogger.deb("  File: " + reldir + fi.getName());
                files.add(reldir + fi.getName());
            } /* for */
            // Each entry of this second listing is treated as a directory and recursed into with
            // the original name pattern, so "+*.txt" finds .txt files at every depth.
            fa = f.getParentFile().listFiles(new WildcardFilenameFilter("*", true, false));
            for (int i = 0; i < fa.length; i ++) {
                // dir -> recursion
                File fi = fa[i];
                MLogger.deb("  Dir: " + reldir + fi.getName() + File.separator + f.getName());
                readFilesLocal(files, reldir + fi.getName() + File.separator + f.getName(), false, true);
            } /* for */
        } else {
            // The three prefix branches of the caller below never pass rec and xrec together.
            throw new Exception("Invalid recursion mode.");
        } /* if */
    } /* readFilesLocal(Vector,String,boolean,boolean) */

    /* Liest alle Files ein (mit rekursivem Aufruf bei Klammerung) */
    private Vector<String> readFilesLocal(Vector<String> params) throws Exception {
        Vector<String> files = new Vector<>();
        String s;
        // toFN runs before the checks, so separators in patterns are normalised while the group
        // markers "(" and ")" stay unchanged.
        while ((s = toFN(get(params))) != null) {
            if (s.equals("(")) {
                // open ()
                consume(params);
                Vector<String> v = readFilesLocal(params);
                // Merge V into this vector
                files.addAll(v);
                // check )
                s = consume(params);
                if (!")".equals(s))
                    throw new Exception("Missing \")\".");
            } else if (s.equals(")")) {
                // close () -> end of group
                break;
            } else {
                consume(params);
                MLogger.deb("begin: " + s);
                if (s.startsWith("!")) {
                    // ! removes matching files already collected
                    MLogger.deb(" !" + s.substring(1));
                    // The pattern after "!" is matched against the collected relative names, not
                    // against files on disk, so it affects only names gathered earlier in the same
                    // group.
                    WildcardFilenameFilter wcfnf = new WildcardFilenameFilter(s.substring(1), false, false);
                    for (int i = 0; i < files.size(); i ++) {
                        MLogger.deb("  Check: " + files.get(i));
                        if (wcfnf.match(files.get(i))) {
                            MLogger.deb("  Kill: " + files.get(i));
                            files.remove(i);
                            // Stepping back after remove keeps the index on the element that
                            // shifted into position i, so adjacent matches are not skipped.
                            i --;
                        } /* if */
                    } /* for */
                } else if (s.startsWith("-")) {
                    // - means nonrecursive read
                    readFilesLocal(files, s.substring(1), false, false);
                } else if (s.startsWith("+")) {
                    // + means really all files & subdirs
                    readFilesLocal(files, s.substring(1), false, true);
                } else {
                    // default is recursive read
                    readFilesLocal(files, s, true, false);
                } /* if */
                MLogger.deb("end: " + s);
            } /* if */
        } /* while */
        return files;
    } /* readFilesLocal */

    private static void setMaxLevel(int pMaxLevel) {
    	// Adjusts entry 0 of the getMLogEntryTS list when getMLogEntryCountTS reports any entries,
    	// and otherwise entry 0 of getMLogEntry.
    	MLogEntry mle = ((MLogger.getMLogEntryCountTS() > 0) ? MLogger.getMLogEntryTS(0) : MLogger.getMLogEntry(0));
        if (statMLogFormat != null)
        	mle.setMLogFormat(statMLogFormat);
 		// Per the usage text, level 0 logs only errors, 1 adds warnings, 2 infos, 3 messages, 4
 		// debug output, and 5 logs everything.
 		mle.setMaxLevel(pMaxLevel);
    } /* setMaxLevel(int) */
    
    private static String statMLogFormat = null;
    
	/* liest die Parameter */
	private void readParams(Vector<String> params) throws Exception {
		// The grammar is fixed: an optional single log-level flag, the one-character operation,
		// "-" options, the archive name, an optional "@listfile", then file arguments. Each step
		// consumes from the front, so a log flag placed after the operation is read as an option
		// and rejected.
		String s = get(params);
		if ("-err".equals(s) || "-error".equals(s)) {
			setMaxLevel(0);
			consume(params);
		} else if ("-wrn".equals(s) || "-warning".equals(s)) {
			setMaxLevel(1);
			consume(params);
		} else if ("-inf".equals(s) || "-info".equals(s)) {
			setMaxLevel(2);
			consume(params);
		} else if ("-msg".equals(s) || "-message".equals(s)) {
			setMaxLevel(3);
			consume(params);
		} else if ("-deb".equals(s) || "-debug".equals(s)) {
			setMaxLevel(4);
			consume(params);
		} else if ("-all".equals(s)) {
			setMaxLevel(5);
			consume(params);
		} /* if */
		s = consume(params);
		// A token that is not exactly one character, such as "cx", fails here before any operation
		// letter is compared.
		if (s == null || s.length() != 1)
			throw new Exception("Missing operation.");
		if (s.equals("c"))
			myOperation = CREATE;
		else if (s.equals("a"))
			myOperation = APPEND;
		else if (s.equals("x"))
			myOperation = EXTRACT;
		else if (s.equals("l"))
			myOperation = LIST;
		else if (s.equals("f"))
			myOperation = FILES;
		else if (s.equals("e"))
			myOperation = ERASE;
		else
			throw new Exception("Invalid operation (" + s + ").");
		// Options end at the first token that does not start with "-"; that token becomes the
		// archive name.
		while ((s = get(params)) != null && s.startsWith("-")) {
			consume(params);
			if (s.equals("-a")) {
				myCheckArchiveAttribute  = true;
			} else if (s.equals("-A")) {
				myCheckArchiveAttribute  = true;
				myChangeArchiveAttribute = true;
			} else if (s.equals("-d")) {
				s = consume(params);
				if (s == null)
					throw new Exception("Missing date.");
				Date d = null;
                String dtf = DATETIME_FORMAT;
                // Each failed attempt drops the last three format characters: "yyyy-MM-dd
                // HH:mm:ss", then "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM" and
                // "yyyy". Once the format is shortened to "y" the loop stops, so a value with only
                // a year and month parses on the "yyyy-MM" attempt.
                while (d == null && dtf.length() >= 2) {
                    MLogger.deb(" Try " + dtf + "...");
                    SimpleDateFormat sdf = new SimpleDateFormat(dtf);
                    try {
                        d = sdf.parse(s);
                        MLogger.deb(" Try " + dtf + ": Ok.");
                    } catch (Exception e) {
                        MLogger.deb(" Try " + dtf + ": Not Ok.");
                        d = null;
                        /* try again with part format */
                        dtf = dtf.substring(0, dtf.length() - 3);
                    } /* try */
                } /* while */
                // When no format fits, the current time is formatted and parsed back as
                // "yyyy-MM-dd", which gives midnight of the current day.
                if (d == null) {
                	MLogger.wrn("Invalid date/time format (" + s + "). Using current day.");
                	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                	d = sdf.parse(sdf.format(new Date()));
                } /* if */
				myBaseDate = d;
			} else if (s.equals("-n")) {
				myOnlyNewerFiles = true;
			} else if (s.equals("-N")) {
				myOnlyNewerFiles = true;
				myOnlyNewerFilesN = true;
			} else if (s.equals("-y")) {
				myOverwrite = true;
			} else if (s.equals("-Y")) {
				myOverwrite = true;
				myOverwriteRO = true;
			} else if (s.equals("-base")) {
				s = consume(params);
				if (s == null)
					throw new Exception("Missing base directory.");
				// Rejecting a value that starts with "-" keeps a missing directory from swallowing
				// the next option.
				if (s.startsWith("-"))
					throw new Exception("Invalid base directory (" + s + ").");
				myBaseDir = toFN(s);
				if (!myBaseDir.endsWith(File.separator))
					myBaseDir += File.separator;
			} else
				throw new Exception("Invalid option (" + s + ").");
		} /* while */
        if ((s = consume(params)) == null)
            throw new Exception("Missing archive file name.");
        // Must be checked here, since any remaining "-" token would otherwise be taken as the
        // archive name.
        if (s.startsWith("-"))
            throw new Exception("Invalid archive file name (" + s + ").");
        myArchiveFileName = toFN(s);
		MLogger.inf("ArchiveName: " + myArchiveFileName);
        // The tokens of the list file are inserted at the front at increasing positions i. They
        // therefore keep their file order and come before any file arguments that followed on the
        // command line. Each line is split on whitespace by StringTokenizer.
        if ((s = get(params)) != null && s.startsWith("@")) {
            consume(params);
            if (s.length() < 2)
                throw new Exception("Missing file list file name.");
            String fn = s.substring(1);
            MLogger.deb(" @: " + fn);
            BufferedReader br = new BufferedReader(new FileReader(fn));
            int i = 0;
            while ((s = br.readLine()) != null) {
                MLogger.deb("  Line: " + s);
                StringTokenizer st = new StringTokenizer(s);
                while (st.hasMoreTokens()) {
                    s = st.nextToken();
                    MLogger.deb("   Token: " + s);
                    params.add(i, s);
                    i ++;
                } /* while */
            } /* while */
            br.close();
        } /* if */
        // Only create, append and files expand patterns through readFilesLocal.
        if (myOperation == CREATE
                || myOperation == APPEND
                || myOperation == FILES) {
            myFiles = readFilesLocal(params);
        } else if (myOperation == ERASE) {
            // Erase takes the remaining tokens literally, with no wildcard, prefix or group
            // handling; runErase compares each one with the archive entry names after they pass
            // through toFN.
            MLogger.inf("Erase!");
            myFiles = new Vector<>();
            myFiles.addAll(params);
            params.clear();
        } // EXTRACT, LIST take no files
		// Extract and list accept no file arguments, so any token left over, like any unconsumed
		// ")", is rejected here.
		if (params.size() != 0)
			throw new Exception("Too many parameters (" + get(params) + " ...).");
	} /* readParams */
	
	/* zur Ausgabe der Parameter */
	private void checkParams() {
		// Builds the report only when debug logging is active; in the output, "%" marks an unset
		// base date.
		if (MLogger.checkdeb()) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
            MLogger.deb("Parameters...");
	    	MLogger.deb(" Operation         : " + OPERATION_NAMES[myOperation]);
	    	MLogger.deb(" CheckArchiveAttr  : " + myCheckArchiveAttribute);
	    	MLogger.deb(" ChangeArchiveAttr : " + myChangeArchiveAttribute);
	    	MLogger.deb(" BaseDate          : " + (myBaseDate != null ? sdf.format(myBaseDate) : "%"));
	    	MLogger.deb(" OnlyNewerFiles    : " + myOnlyNewerFiles);
	    	MLogger.deb(" OnlyNewerFilesN   : " + myOnlyNewerFilesN);
	    	MLogger.deb(" Overwrite         : " + myOverwrite);
	    	MLogger.deb(" OverwriteRO       : " + myOverwriteRO);
			MLogger.deb(" BaseDir           : " + myBaseDir);
	    	MLogger.deb(" ArchiveFileName   : " + myArchiveFileName);
	    	MLogger.deb(" Files             : " + (myFiles != null ? "" + myFiles.size() : "0"));
	    	if (myFiles != null)
	    	    for (int i = 0; i < myFiles.size(); i ++)
	    	        MLogger.deb("  Files[" + i + "] = " + myFiles.get(i));
	    	MLogger.deb("Parameters: Ok.");
		}
	}
	
    /* liefert einen ZipOutputStream */
    private ZipOutputStream createZip(String fn) throws FileNotFoundException {
        MLogger.deb("createZip (" + fn + ")...");
        // Writes to fn + ".tmp", so the existing archive stays untouched until closeZip renames
        // the new file over it.
        FileOutputStream fos = new FileOutputStream(fn + ".tmp");
        ZipOutputStream zos = new ZipOutputStream(fos);
        // Every entry written through this stream is deflated at level 9, the maximum of the 0-9
        // range.
        zos.setMethod(ZipOutputStream.DEFLATED);
        zos.setLevel(ZIP_COMPRESSION);
        MLogger.deb("createZip (" + fn + "): Ok.");
        return zos;
    } /* createZip(String) */
    
	/* liefert einen ZipFile */
    private ZipFile openZip(String fn) throws IOException {
        MLogger.deb("openZip (" + fn + ")...");
        // The ZipFile constructor throws when the archive is missing or unreadable. Append,
        // extract, list and erase call this first, so they stop before writing anything.
        ZipFile zf = new ZipFile(fn);
        MLogger.deb("openZip (" + fn + "): Ok.");
        return zf;
    } /* openZip(String) */
    
    /* prüft, ob der Name eines Archiveintrags innerhalb von myBaseDir bleibt */
    private void checkInsideBaseDir(String name) throws IOException {
        // Canonicalising resolves ".." and links for both base and target. The target must equal
        // the base or start with base plus a separator. The added separator stops a sibling such
        // as "/data/outX" from passing for the base "/data/out". An entry "../x.txt" under base
        // "/data/out/" resolves to "/data/x.txt" and is rejected.
        File base = new File(myBaseDir.length() > 0 ? myBaseDir : ".").getCanonicalFile();
        String bp = base.getPath();
        String fp = new File(myBaseDir + name).getCanonicalPath();
        // A root directory already ends with the separator, so no second one is appended.
        String prefix = bp.endsWith(File.separator) ? bp : bp + File.separator;
        if (!fp.equals(bp) && !fp.startsWith(prefix))
            throw new IOException("Invalid entry name (" + name + ") outside of base directory.");
    } /* checkInsideBaseDir(String) */

    /* kopiert einen InputStream in einen OutputStream */
    private void copy(OutputStream os, InputStream is) throws IOException {
        // Closes only the input stream. The output stays open, so a ZipOutputStream can take
        // further entries, and callers close their own FileOutputStream.
        MLogger.deb("copy...");
        byte[] buffer = new byte[4096];
        int readbytes;
        while ((readbytes = is.read(buffer)) != -1)
            os.write(buffer, 0, readbytes);
        is.close();
        MLogger.deb("copy: Ok.");
    } /* copy(OutputStream,InputStream) */
    
	/* schreibt ein File in den ZipOutputStream */
	private void write2Zip(ZipOutputStream zos, String fn) throws IOException {
		MLogger.deb("write2Zip (" + fn + ")...");
        // Reads the local file under myBaseDir but stores it under the relative name, so the base
        // directory never appears in entry names.
        File fi = new File(myBaseDir + fn);
        FileInputStream fis = new FileInputStream(fi);
		ZipEntry ze = new ZipEntry(toZN(fn));
        // The entry keeps the file's modification time, which the -n checks in append and extract
        // compare later.
        ze.setTime(fi.lastModified());
		// putNextEntry closes any previous entry, so entries can be written back to back.
		zos.putNextEntry(ze);
		copy(zos, fis);
		MLogger.deb("write2Zip (" + fn + "): Ok.");
	} /* write2Zip(ZipOutputStream,String) */
	
    /* schließt einen ZipOutputStream */
	private void closeZip(ZipOutputStream zos, String fn) throws IOException {
        MLogger.deb("closeZip (" + fn + ")...");
        // The stream must be closed before the rename, because closing it writes the archive's
        // central directory into the .tmp file.
        zos.close();        
        MLogger.deb("closeZip (" + fn + "): Ok.");
        // replace archive with .tmp file
        MLogger.deb("delete (" + fn + ")...");
        (new File(fn)).delete();
        MLogger.deb("delete (" + fn + "): Ok.");
        MLogger.deb("rename (" + fn + ")...");
        (new File(fn + ".tmp")).renameTo(new File(fn));
        MLogger.deb("rename (" + fn + "): Ok.");
	} /* closeZip(ZipOutputStream,String) */

    /* schließt einen ZipFile */
    private void closeZip(ZipFile zf, String fn) throws IOException {
        MLogger.deb("closeZip (" + fn + ")...");
        zf.close();
        MLogger.deb("closeZip (" + fn + "): Ok.");
    } /* closeZip(ZipFile,String) */
    
	/* Operation create (c): create archive and add files/dirs */
	private void runCreate() throws IOException {
		// With an empty list no .tmp file is created and any existing archive stays as it is.
		if (myFiles.size() == 0) {
			MLogger.inf("No files to add to archive (" + myArchiveFileName + "): Ok.");
			return;
		} /* if */
		MLogger.inf("Create archive (" + myArchiveFileName + ")...");
		int acnt = 0;
		ZipOutputStream zos = createZip(myArchiveFileName);
		try {
			for (int i = 0; i < myFiles.size(); i ++) {
				String fn = myFiles.get(i);
				MLogger.msg(" add : " + fn);
				write2Zip(zos, fn);
				acnt ++;
			} /* for */
		} catch (IOException ex) {
			// the old archive stays as it was; the unfinished .tmp file is dropped
			zos.close();
			new File(myArchiveFileName + ".tmp").delete();
			throw ex;
		} /* try */
		closeZip(zos, myArchiveFileName);
        MLogger.inf(" Files added : " + acnt);
		// A newly created archive holds only the added files, so the total equals the number
		// added.
		MLogger.inf(" Files total : " + acnt);
		MLogger.inf("Create archive (" + myArchiveFileName + "): Ok. ");
	} /* runCreate */

	/* Operation append (a): add/append files/dirs */
	private void runAppend() throws IOException {
		MLogger.inf("Add/Append to archive (" + myArchiveFileName +")... ");
		/*
		 * 1. alle Dateien aus dem Archiv holen, die nicht neuer sind
		 * 2. alle Dateien in myFiles hinzufügen
		 */		
		int rcnt = 0;
		int scnt = 0;
		int acnt = 0;
		// The old archive must already exist, and it is opened before the .tmp output, so a missing
		// archive leaves no .tmp file. Existing entries are copied first, in archive order, and new
		// files are appended after them.
		ZipFile zf = openZip(myArchiveFileName);
		ZipOutputStream zos = createZip(myArchiveFileName);
		try {
		      Enumeration<? extends ZipEntry> entries = zf.entries();
			  while (entries.hasMoreElements()) {
			  	ZipEntry ze = entries.nextElement();
				String name = toFN(ze.getName());
				// Entry names are compared in their toFN form with the names in myFiles. Each
				// match is removed, so after the loop myFiles holds only files that are not yet in
				// the archive.
				int i = myFiles.indexOf(name);
				boolean lc = false;
				if (i >= 0) {
					MLogger.deb(" Found     : " + name);
					myFiles.remove(i);
					if (myOnlyNewerFiles) {
						long locDate = (new File(myBaseDir + name)).lastModified();
						long zipDate = ze.getTime();
						MLogger.deb(" OnlyNewerFiles: " + (myOnlyNewerFiles ? "1" : "0")
						            + "  LocalFileTime: " + locDate
						            + "  ZipEntryTime: " + zipDate);
						// Times are compared in whole seconds because ZIP stores coarser
						// timestamps. For example, a local time of 10500 ms against an entry time
						// of 10000 ms gives 10 > 10, which is false, so the old entry is kept.
						if (locDate / 1000 > zipDate / 1000)
							lc = true;
					} else
						lc = true;
				} else {
					MLogger.deb(" Not Found : " + name);
				} /* if */

				// A replaced entry is written again from the local file under the same name and at
				// the same position; otherwise the old entry is copied unchanged.
				if (lc) {
					MLogger.msg(" replace : " + name);
					MLogger.deb("  copy local...");
					write2Zip(zos, name);
					MLogger.deb("  copy local: Ok.");
				    rcnt ++;
				} else {
					MLogger.msg(" skip    : " + name);
					MLogger.deb("  copy zip...");
					// Reusing the original entry object carries its name and time into the new
					// archive.
					zos.putNextEntry(ze);
					copy(zos, zf.getInputStream(ze));
					MLogger.deb("  copy zip: Ok.");
					scnt ++;
				} /* if */
			} /* while */
		   // The source archive is closed once all existing entries are copied; only local files
		   // are read after this point.
		   closeZip(zf, myArchiveFileName);
		   for (int i = 0; i < myFiles.size(); i ++) {
			   String name = myFiles.get(i);
			   MLogger.msg(" add     : " + name);
			   write2Zip(zos, name);
			   acnt ++;
		   } /* for */
		} catch (IOException ex) {
			// the old archive stays as it was; the unfinished .tmp file is dropped
			zf.close();
			zos.close();
			new File(myArchiveFileName + ".tmp").delete();
			throw ex;
		} /* try */
		closeZip(zos, myArchiveFileName);
		MLogger.inf(" Files replaced : " + rcnt);
		MLogger.inf(" Files skipped  : " + scnt);
		MLogger.inf(" Files added    : " + acnt);
		// replaced + skipped equals the number of old entries, and added counts the new ones.
		MLogger.inf(" Files total    : " + (rcnt + scnt + acnt));
		MLogger.inf("Add/Append to archive (" + myArchiveFileName + "): Ok. ");
	} /* runAppend */

    /* Operation extract (x): extract files/dirs  */
    private void runExtract() throws IOException {
        MLogger.inf("Extract from archive (" + myArchiveFileName + ")... ");
        int xcnt = 0;
        int scnt = 0;
        ZipFile zf = openZip(myArchiveFileName);
        // One reader for all answers, so that answers given ahead of the prompts are not lost.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();        
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                String name = toFN(ze.getName());
                String fn = myBaseDir + name;
                // Runs before any file access, so an entry that leaves the base directory aborts
                // the whole extraction; entries extracted before it remain on disk.
                checkInsideBaseDir(name);
                File f = new File(fn);
                // A directory entry is only created. A file with the same name aborts with an
                // exception, while an existing directory is accepted as it is.
                if (ze.isDirectory()) {
                    // Dir
                    if (f.exists()) {
                        if (!f.isDirectory())
                            throw new IOException("Can't create directory (" + fn + ") because there is a file with the same name.");
                    } else
                        f.mkdirs();
                } else {
                    // File
                    boolean doExtract;
                    boolean fex = f.exists();
                    // File last modification time
                    long flm = fex ? f.lastModified() : -1L;
                    // Zip entry time
                    long zet = ze.getTime();
                    MLogger.deb(" OnlyNewerFiles: " + (myOnlyNewerFiles ? "1" : "0")
                                + "  LocalFileTime: " + flm
                                + "  ZipEntryTime: " + zet);
                    // Files with equal seconds count as up to date. A local time of 5999 ms
                    // against an entry time of 5000 ms gives 5 >= 5, so the file is skipped.
                    if (myOnlyNewerFiles && flm / 1000 >= zet / 1000) {
                        //  use only newer files && LocalFileTime >= ZipEntryTime: skip
                        doExtract = false;
                    } else {
                        // check file exist
                        doExtract = true;
                        if (fex) {
                            // With -N, or after an "N" answer, any existing file is skipped even
                            // when the entry is newer.
                            if (myOnlyNewerFilesN)
                                doExtract = false;
                            else {
                                // -y overwrites writable files without asking; read-only files need -Y.
                                if (!myOverwrite || (!myOverwriteRO && !f.canWrite())) {
                                    String s;
                                    // Asks again until the answer is exactly one of y, n, Y or N;
                                    // answers are case-sensitive, and a line such as "yes" is
                                    // asked again.
                                    do {
                                        System.out.print("File " + fn
                                                         + " already exists. Overwrite(y = yes, n = no, Y = all yes, N = all no)? ");
                                        // At end of input no answer can come: keep the file.
                                        if ((s = br.readLine()) == null)
                                            s = "n";
                                    } while ((!s.equals("y") && !s.equals("n") && !s.equals("Y") && !s.equals("N")));
                                    if (s.equals("y"))
                                        doExtract = true;
                                    else if (s.equals("n"))
                                        doExtract = false;
                                    else if (s.equals("Y")) {
                                        doExtract = true;
                                        // With myOverwrite now set, later writable files are
                                        // overwritten silently, but files that are not writable
                                        // still prompt because myOverwriteRO is unchanged.
                                        myOverwrite = true; // for next files
                                    } else if (s.equals("N")) {
                                        doExtract = false;
                                        // Setting this makes every later existing file skip
                                        // through the -N branch above without a prompt.
                                        myOnlyNewerFilesN = true; // for next files
                                    } /* if */
                                } /* if */
                            } /* if */
                        } /* if */
                    } /* if */
                    if (doExtract) {
                        MLogger.msg(" extract : " + name);
                        InputStream is = zf.getInputStream(ze);
                        MLogger.deb("createFile...");
                        // Missing parent directories are created, since archives may lack separate
                        // directory entries.
                        f.getAbsoluteFile().getParentFile().mkdirs();

                        // A file that is not writable is deleted first, because FileOutputStream
                        // cannot open it for writing.
                        if(fex && !f.canWrite()) {
                            try {
                                MLogger.deb("Because file is not writable i will try to delete it and remake it. File: " + f.getCanonicalFile());
                                if(f.delete()) MLogger.deb("Could delete the file.");
                                else MLogger.deb("Could not delete the file.");
                            } catch(IOException ioe) { MLogger.err("", ioe); }
                        }

                        FileOutputStream fos = new FileOutputStream(fn);
                        MLogger.deb("createFile: Ok.");
                        // The finally block closes the output file even when copying fails; copy
                        // has already closed the entry stream.
                        try {
                            copy(fos, is);
                        } finally {
                            MLogger.deb("closeFile...");
                            fos.close();
                        } /* try */
                        // Restoring the entry time makes a later -n run see the file as up to
                        // date.
                        MLogger.deb(" setLastModified = " + f.setLastModified(ze.getTime()));
                        MLogger.deb("closeFile: Ok.");
                        xcnt ++;
                    } else {
                        MLogger.msg(" skip    : " + name);
                        scnt ++;
                    } /* if */
                } /* if */
            } /* while */
        } finally {
            // The archive is closed on every path, including after a rejected entry name or a
            // failed write.
            closeZip(zf, myArchiveFileName);
        } /* try */
        MLogger.inf(" Files extracted    : " + xcnt);
        MLogger.inf(" Files skipped      : " + scnt);
        MLogger.inf(" Files total        : " + (xcnt + scnt));     
        MLogger.inf("Extract from archive (" + myArchiveFileName + "): Ok. ");
    } /* runExtract */
    
	/* Operation list (l): list contents */
	private void runList() throws IOException {
		MLogger.inf("List archive contents (" + myArchiveFileName + ")... ");
		ZipFile zf = openZip(myArchiveFileName);
		Enumeration<? extends ZipEntry> entries = zf.entries();
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
		long ssize  = 0;
		long scsize = 0;
		MLogger.msg("   OrgSize | ComprSize | Ratio | M |    Date      Time   | Name");
		MLogger.msg(" ----------+-----------+-------+---+---------------------+-------------------------------");
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				// Directory entries are left out of both the rows and the totals.
				if (!ze.isDirectory()) {
					String name = toFN(ze.getName());
					long size   = ze.getSize();
					long csize  = ze.getCompressedSize();
					MLogger.msg(" "
					         + formatNumber(size, 9)   + " | "
					         + formatNumber(csize, 9)  + " | "
					         + formatNumber((size != 0) ? (csize * 100 / size) : 100, 4) + "% | "
					         + ze.getMethod() + " | "
					         + sdf.format(new Date(ze.getTime())) + " | "
					         + name + "");
					ssize  += size;
					scsize += csize;
				} /* if */
			} /* while */
		MLogger.msg(" ----------+-----------+-------+---+---------------------+-------------------------------");
		MLogger.msg(" "
		         + formatNumber(ssize, 9)  + " | "
		         + formatNumber(scsize, 9) + " | "
		         + formatNumber((ssize != 0) ? (scsize * 100 / ssize) : 100, 4) + "% |   |                     |");
		// The archive is only read here, so closing it leaves the file unchanged.
		closeZip(zf, myArchiveFileName);
		MLogger.inf("List archive contents (" + myArchiveFileName + "): Ok. ");
	} /* runList */

	/* Operation files (f): list files */
	private void runFiles() throws IOException {
		// Only reports the names readFilesLocal collected; the archive is never opened.
		if (myFiles.size() == 0) {
			MLogger.inf("No files to list (" + myArchiveFileName + "): Ok.");
			return;
		} /* if */
		MLogger.inf("List files (" + myArchiveFileName + ")... ");
		int acnt = 0;
		for (int i = 0; i < myFiles.size(); i ++) {
			String fn = myFiles.get(i);
			MLogger.msg(" file : " + fn);
            acnt ++;
		} /* for */
		MLogger.inf(" Files total : " + acnt);
		MLogger.inf("List files (" + myArchiveFileName + "): Ok. ");
	} /* runFiles */

    /* Operation erase (e): erase from archive */
    private void runErase() throws IOException {
        MLogger.inf("Erase from archive (" + myArchiveFileName +")... ");
        int dcnt = 0;
        int scnt = 0;
        int nfcnt = 0;
        ZipFile zf = openZip(myArchiveFileName);
        // The archive is opened first, so a missing archive throws before any .tmp file is
        // created.
        ZipOutputStream zos = createZip(myArchiveFileName);
              Enumeration<? extends ZipEntry> entries = zf.entries();
              while (entries.hasMoreElements()) {
                  ZipEntry ze = entries.nextElement();
                  String name = toFN(ze.getName());
                  // Each matched name is removed from myFiles, so any names left after the loop
                  // are reported as not found.
                  int i = myFiles.indexOf(name);
                  boolean del = false;
                  if (i >= 0) {
                      MLogger.deb(" Found     : " + name);
                      myFiles.remove(i);
                      del = true;
                  } else {
                      MLogger.deb(" Not Found : " + name);
                  } /* if */
                  // An erased entry is simply not copied into the new archive.
                  if (del) {
                      MLogger.msg(" delete : " + name);
                      dcnt ++;
                  } else {
                      MLogger.msg(" skip    : " + name);
                      MLogger.deb("  copy zip...");
                      zos.putNextEntry(ze);
                      copy(zos, zf.getInputStream(ze));
                      MLogger.deb("  copy zip: Ok.");
                      scnt ++;
                  } /* if */
              } /* while */
           // The source is closed before closeZip deletes it and renames the .tmp file over it.
           closeZip(zf, myArchiveFileName);
           for (int i = 0; i < myFiles.size(); i ++) {
               String name = myFiles.get(i);
               MLogger.msg(" not found : " + name);
               nfcnt ++;
           } /* for */
        closeZip(zos, myArchiveFileName);
        // dcnt is the number of entries left out of the new archive.
        MLogger.inf(" Files replaced  : " + dcnt);
        MLogger.inf(" Files skipped   : " + scnt);
        MLogger.inf(" Files not found : " + nfcnt);
        MLogger.inf(" Files total     : " + (dcnt + scnt + nfcnt));
        MLogger.inf("Erase from archive (" + myArchiveFileName + "): Ok. ");
    } /* runErase */  

	/* routes the operations */
	private void runOperation() throws Exception {
		// NOP cannot reach the switch, because readParams throws unless one of the six operation
		// letters was given.
		switch (myOperation) {
			case CREATE  : runCreate();  break;
			case APPEND  : runAppend();  break;
			case EXTRACT : runExtract(); break;
			case LIST    : runList();    break;
			case FILES   : runFiles();   break;
			case ERASE   : runErase();   break;
		} /* switch */
	} /* runOperation */

	/* zur Ausgabe der Hilfeparameter */
	private static void help() {
		// Per the Files grammar below, "(" and ")" group file arguments and a "+" or "-" prefix
		// selects the recursion mode; the "!" exclusion handled by readFilesLocal is not listed
		// here.
		MLogger.msg("Usage: java -jar mzip.jar [ Debug ] Operation { Options } ArchiveFileName [ Files ]");
        MLogger.msg(" Debug:");
        MLogger.msg("  -err | -error    ... log only errors");
        MLogger.msg("  -wrn | -warning  ... log only errors and warnings");
        MLogger.msg("  -inf | -info     ... log only errors, warnings and infos");
        MLogger.msg("  -msg | -message  ... log only errors, warnings, infos and messages");
        MLogger.msg("  -deb | -debug    ... log only errors, warnings, infos, messages and debug messages");
        MLogger.msg("  -all             ... log all");
        MLogger.msg(" Operation:");
        MLogger.msg("  c ... create     ... create a new archive and add files/directories");
        MLogger.msg("  a ... add/append ... add/append files/directories to an existing archive");
        MLogger.msg("  x ... extract    ... extract files/directories from an existing archive");
        MLogger.msg("  l ... list       ... list contents of an existing archive");
        MLogger.msg("  f ... files      ... list files which would be added/appended to archive");
        MLogger.msg("  e ... erase      ... erase files in an existing archive");
		MLogger.msg(" Options:");
		MLogger.msg("  -a               ... only files with archive attribute (operations: ca)");
		MLogger.msg("  -A               ... like -a, including reset archive attribute (operations: ca)");
		MLogger.msg("  -d DateTime      ... only files newer than DateTime, Format: " + DATETIME_FORMAT + " (operations: cax)");
		MLogger.msg("  -n               ... only newer files (operations: ax)");
		MLogger.msg("  -N               ... only newer files but do not overwrite existing files (operations: ax)");
		MLogger.msg("  -y               ... overwrite r/w files without user request");
		MLogger.msg("  -Y               ... like -y, including r/o files");
		MLogger.msg("  -base BaseDir    ... set base directory for Files");
		MLogger.msg(" ArchiveFileName:");
		MLogger.msg("  absolute or relative to \".\"");
		MLogger.msg(" Files:");
		MLogger.msg("  relativ to BaseDir (if BaseDir is present) or to \".\" (if BaseDir is not present)");
        MLogger.msg("  Files   ::= XFiles | \"(\" XFiles \")\"");
        MLogger.msg("  XFiles  ::= [ \"+\" | \"-\" ] { Dir ( \"\\\" | \"/\" ) } Pattern");
        MLogger.msg("  Dir     ::= Name of a directory or subdirectory");
		MLogger.msg("  Pattern ::= file name, directory name or pattern (wildcard(s) \"*\" and \"?\" are allowed)");
		MLogger.msg("Examples:");
		MLogger.msg(" ...");
	} /* help */
	
    /* MZip (nach dem Erzeugen der Objekte) */   
	private static void runMZip(Vector<String> params) {
        // The banner is printed first, before parsing, so it also appears when the arguments are
        // invalid.
        MLogger.msg("MZip "
                    + " Version " + MZip.getVersion()
                    + "  Copyright (c) " + MZip.getCopyright()
                    + " " + MZip.getCompany());
		// Each run uses a fresh instance, so option fields from an earlier run never carry over.
		MZip mzip = new MZip();
		try {
			mzip.readParams(params);
			mzip.checkParams();
			mzip.runOperation();
		} catch (Exception ex) {
            // Parse errors and operation failures alike are logged here and followed by the usage
            // text; nothing is rethrown, so main returns normally.
            MLogger.err("", ex);
			help();
		} /* try */
	} /* runMZip(Vector) */
	
	public static void main(String[] args) {
        // Runs the whole program inside MLogger's simple logging with a date, time, level and
        // message format. Level 3 logs messages and above, so "-deb" or "-all" is needed for debug
        // output.
        MLogger.runWithSimpleLogging("%date %time %lev: %msg", 3, () -> {
			/* Parameter völlig unbearbeitet in einen Vector legen */
			Vector<String> v = new Vector<>();
			// The arguments are copied unchanged, because readParams consumes tokens by removing
			// them from the Vector.
			for (int i = 0; i < args.length; i ++)
				v.add(args[i]);
            /* program is started */
			runMZip(v);
        });
	} /* main */
} /* class MZip */
