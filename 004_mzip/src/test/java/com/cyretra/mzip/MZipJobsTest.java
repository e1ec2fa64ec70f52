/*
 * Runs MZip.main for create, files, append, extract, list and erase on a small tree under base. It
 * captures standard output and, where MZip asks before overwriting, feeds answers through standard
 * input. Each test starts from the tree built in setUp, where every file is stamped T0. create
 * deletes the archive first and entries lists its names sorted, so comparisons do not depend on
 * archive order.
 */
package com.cyretra.mzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MZip operations run as a user runs them, on a temporary folder given with -base.
 */
public class MZipJobsTest {

    /** File time in whole even seconds, as a zip entry keeps it. */
    private static final long T0 = 1600000000000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File base;
    private String zip;

    @Before
    public void setUp() throws IOException {
        // The archive lies beside base, not inside it, so the "*" patterns below never see it.
        base = tmp.newFolder("base");
        zip = new File(tmp.getRoot(), "x.zip").getPath();
        file("a.txt", "hello\n");
        file("a.log", "log\n");
        file("d/c.txt", "c\n");
        file("d/e/g.txt", "g\n");
        file("f/h.log", "h\n");
    }

    private File file(String name, String text) throws IOException {
        File f = new File(base, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        // The time is set after the write, which would otherwise change it.
        f.setLastModified(T0);
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    private static String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos, true));
        try {
            MZip.main(args);
        } finally {
            System.setOut(old);
        }
        return bos.toString();
    }

    /** Runs MZip with the answers to its questions on standard input. */
    private static String ask(String answers, String... args) {
        // System.in is restored in finally. With an empty answers string, MZip finds nothing left
        // to read.
        InputStream old = System.in;
        System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.ISO_8859_1)));
        try {
            return run(args);
        } finally {
            System.setIn(old);
        }
    }

    /** Runs the operation with -base; args are further options, the archive and the files. */
    private String op(String op, String... args) {
        List<String> l = new ArrayList<>(Arrays.asList(op, "-base", base.getPath()));
        l.addAll(Arrays.asList(args));
        return run(l.toArray(new String[0]));
    }

    private List<String> entries() throws IOException {
        List<String> l = new ArrayList<>();
        try (ZipFile zf = new ZipFile(zip)) {
            zf.stream().forEach(ze -> l.add(ze.getName()));
        }
        Collections.sort(l);
        return l;
    }

    private List<String> create(String... args) throws IOException {
        // Deleting first makes every create start from an empty archive. The result of delete is
        // ignored, since the file may not exist yet.
        new File(zip).delete();
        op("c", args);
        return entries();
    }

    private String entry(String name) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            return new String(zf.getInputStream(zf.getEntry(name)).readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void createWithPatterns() throws IOException {
        // Traced from the assertions: a directory name takes all files below it, and "-" matches
        // only at the top level. "+" and a bare "*" also match in subdirectories, and "!" removes
        // what was collected.
        Assert.assertEquals(Arrays.asList("d/c.txt", "d/e/g.txt"), create(zip, "d"));
        Assert.assertEquals(Arrays.asList("a.txt"), create(zip, "-*.txt"));
        Assert.assertEquals(Arrays.asList("a.txt", "d/c.txt", "d/e/g.txt"), create(zip, "+*.txt"));
        Assert.assertEquals(Arrays.asList("a.txt", "d/c.txt", "d/e/g.txt"), create(zip, "*", "!*.log"));
        // "!" inside a group only drops what the group collected
        Assert.assertEquals(Arrays.asList("a.log", "a.txt"), create(zip, "-*.txt", "(", "d", "!*.txt", "-*.log", ")"));
        File list = tmp.newFile("list.txt");
        // The list file holds patterns separated by spaces, taken as if they were given on the
        // command line.
        Files.write(list.toPath(), "-a.txt d/e\n".getBytes(StandardCharsets.ISO_8859_1));
        Assert.assertEquals(Arrays.asList("a.txt", "d/e/g.txt"), create(zip, "@" + list.getPath()));
        new File(base, "a.log").setLastModified(978307200000L); // 2001-01-01
        // -d leaves out a.log, which is now older than the given day, while the files stamped T0
        // are kept.
        Assert.assertEquals(Arrays.asList("a.txt", "d/c.txt", "d/e/g.txt", "f/h.log"), create("-d", "2010-06-01", zip, "*"));
    }

    @Test
    public void filesListsWhatCreateTakes() throws IOException {
        String out = op("f", zip, "+*.txt", "-*.log");
        List<String> l = new ArrayList<>();
        for (String line : out.split("\\R")) {
            if (line.contains(" file : ")) {
                // Eight is the length of " file : ", so the rest of the line is the relative name.
                l.add(line.substring(line.indexOf(" file : ") + 8));
            }
        }
        Collections.sort(l);
        // The f operation reports exactly the files that c archives for the same patterns.
        Assert.assertEquals(create(zip, "+*.txt", "-*.log"), l);
    }

    @Test
    public void appendReplacesAndAdds() throws IOException {
        // -a.* archives a.log and a.txt from the top level only.
        create(zip, "-a.*");
        file("a.txt", "changed\n");
        file("n.txt", "new\n");
        op("a", zip, "a.txt", "n.txt");
        Assert.assertEquals(Arrays.asList("a.log", "a.txt", "n.txt"), entries());
        Assert.assertEquals("changed\n", entry("a.txt"));
        Assert.assertEquals("log\n", entry("a.log"));
        // -n: only a local file newer than its entry replaces it
        file("a.txt", "older\n").setLastModified(T0 - 10000);
        file("a.log", "newer\n").setLastModified(T0 + 10000);
        op("a", "-n", zip, "-a.*");
        Assert.assertEquals("changed\n", entry("a.txt"));
        Assert.assertEquals("newer\n", entry("a.log"));
    }

    @Test
    public void extractKeepsContentAndTime() throws IOException {
        create(zip, "*");
        File out = tmp.newFolder("out");
        run("x", "-base", out.getPath(), zip);
        File g = new File(out, "d/e/g.txt");
        Assert.assertEquals("g\n", read(g));
        // The entry time is restored on the extracted file.
        Assert.assertEquals(T0, g.lastModified());
        Files.write(g.toPath(), "local".getBytes(StandardCharsets.ISO_8859_1));
        // -N keeps the existing local file, while -y below overwrites it without asking.
        run("x", "-N", "-base", out.getPath(), zip);
        Assert.assertEquals("local", read(g));
        run("x", "-y", "-base", out.getPath(), zip);
        Assert.assertEquals("g\n", read(g));
    }

    /**
     * The timeout stops the test if MZip waits for an answer that never comes.
     */
    @Test(timeout = 10000)
    public void extractAsksBeforeOverwriting() throws IOException {
        create(zip, "-a.*");
        File out = tmp.newFolder("out");
        File a = new File(out, "a.txt");
        File l = new File(out, "a.log");
        Files.write(a.toPath(), "A".getBytes(StandardCharsets.ISO_8859_1));
        Files.write(l.toPath(), "L".getBytes(StandardCharsets.ISO_8859_1));
        // no answer left on standard input keeps the files
        ask("", "x", "-base", out.getPath(), zip);
        Assert.assertEquals("A", read(a));
        Assert.assertEquals("L", read(l));
        // answers typed ahead are read one per question
        ask("y\ny\n", "x", "-base", out.getPath(), zip);
        Assert.assertEquals("hello\n", read(a));
        Assert.assertEquals("log\n", read(l));
    }

    @Test(timeout = 10000)
    public void extractOverwritesReadOnlyFileOnlyWithBigY() throws IOException {
        create(zip, "-a.txt");
        File out = tmp.newFolder("out");
        File a = new File(out, "a.txt");
        Files.write(a.toPath(), "A".getBytes(StandardCharsets.ISO_8859_1));
        a.setReadOnly();
        // Skipped where this user can still write the read-only file, since then nothing would be
        // tested.
        Assume.assumeFalse("read-only files stay writable for this user", a.canWrite());
        // -y does not overwrite a read-only file; -Y below does.
        ask("", "x", "-y", "-base", out.getPath(), zip);
        Assert.assertEquals("A", read(a));
        ask("", "x", "-Y", "-base", out.getPath(), zip);
        Assert.assertEquals("hello\n", read(a));
    }

    @Test
    public void extractRefusesEntryOutsideBase() throws IOException {
        // If extracted, an entry named ../x would land in the parent of out, which is the
        // temporary root.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("../x"));
            zos.write('x');
        }
        File out = tmp.newFolder("out");
        String log = run("x", "-base", out.getPath(), zip);
        Assert.assertTrue(log, log.contains("Invalid entry name (../x) outside of base directory."));
        // Nothing was written next to out.
        Assert.assertFalse(new File(tmp.getRoot(), "x").exists());
    }

    @Test
    public void listShowsSizesAndTotals() throws IOException {
        create(zip, "-a.*");
        String out = run("l", zip);
        // a.txt holds six bytes, "hello\n", right-aligned in a field of ten after "MSG: ". a.log
        // holds four bytes, and the totals line shows ten, with the column that shows 8 for each
        // entry left blank.
        Assert.assertTrue(out, out.matches("(?s).* MSG:  {9}6 \\| +\\d+ \\| +\\d+% \\| 8 \\| [-0-9: ]+ \\| a\\.txt\\R.*"));
        Assert.assertTrue(out, out.matches("(?s).* MSG:  {9}4 \\| +\\d+ \\| +\\d+% \\| 8 \\| [-0-9: ]+ \\| a\\.log\\R.*"));
        Assert.assertTrue(out, out.matches("(?s).* MSG:  {8}10 \\| +\\d+ \\| +\\d+% \\|   \\|.*"));
    }

    @Test
    public void eraseRemovesNamedEntries() throws IOException {
        create(zip, "*");
        // Erasing a missing name is reported but does not stop the other removals.
        String out = op("e", zip, "a.txt", "d/c.txt", "nothere");
        Assert.assertEquals(Arrays.asList("a.log", "d/e/g.txt", "f/h.log"), entries());
        // The entries that remain keep their content.
        Assert.assertEquals("h\n", entry("f/h.log"));
        Assert.assertTrue(out, out.contains("not found : nothere"));
    }

    @Test
    public void logLevelsAndMistakes() throws IOException {
        create(zip, "-a.*");
        // -err lowers the level to errors only, so neither the info lines nor the listing appear.
        String out = run("-err", "l", zip);
        Assert.assertFalse(out, out.contains("INF:") || out.contains("a.txt"));
        Assert.assertTrue(run("-deb", "l", zip).contains("DEB: openZip"));
        String[][] cases = {
            {"Invalid operation (q).", "q", zip},
            {"Invalid option (-z).", "c", "-z", zip},
            {"Too many parameters () ...).", "c", zip, "a.txt", ")"},
        };
        for (String[] c : cases) {
            // The cases are an invalid operation, an unknown option and a stray ")". Each one logs
            // the exception with ERR: and then prints the usage text.
            out = run(Arrays.copyOfRange(c, 1, c.length));
            Assert.assertTrue(out, out.contains("ERR: java.lang.Exception: " + c[0]));
            Assert.assertTrue(out, out.contains("Usage: java -jar mzip.jar"));
        }
    }
}
