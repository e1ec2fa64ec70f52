/*
 * Drives MMerge.main with real files in a temporary folder and checks the merged result. The
 * static helpers write, read and run are shared with MMergeOptionsTest. write stamps each file
 * with OLD or NEW, so the source counts as newer than the destination. The tests cover one file, a
 * directory with a mask, a generated directory, a set file and the error reports.
 */
package com.cyretra.mmerge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MMerge run as a user runs it, on files in a temporary folder.
 */
public class MMergeTest {

    /**
     * Modification times in milliseconds. A source stamped NEW is newer than a destination stamped
     * OLD, and a merge needs that, because a newer destination is left alone.
     */
    static final long OLD = 1500000000000L;
    static final long NEW = 1600000000000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The time is set after writing, because writing the bytes updates it. Missing parent
     * directories are created first.
     */
    static File write(File f, String text, long time, Charset cs) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(cs));
        f.setLastModified(time);
        return f;
    }

    static String read(File f, Charset cs) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), cs);
    }

    /**
     * System.out is restored in finally, so a failing run does not keep capturing the output of
     * later tests.
     */
    static String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bos, true));
        try {
            MMerge.main(args);
        } finally {
            System.setOut(old);
        }
        return bos.toString();
    }

    File file(String name, String text, long time) throws IOException {
        return write(new File(tmp.getRoot(), name), text, time, StandardCharsets.ISO_8859_1);
    }

    String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    static String read(File f) throws IOException {
        return read(f, StandardCharsets.ISO_8859_1);
    }

    static final String SRC = "class A {\n"
        + "        // Generator_Comment_Begin foo\n"
        + "        gen();\n"
        + "        // Generator_Comment_End foo\n"
        + "}\n";

    /**
     * Unlike SRC, the foo block here is indented by four spaces, and there is a second block, bar,
     * that SRC lacks.
     */
    static final String DST = "class B {\n"
        + "    // Generator_Comment_Begin foo\n"
        + "    mine();\n"
        + "    // Generator_Comment_End foo\n"
        + "  // Generator_Comment_Begin bar\n"
        + "    bar();\n"
        + "  // Generator_Comment_End bar\n"
        + "}\n";

    @Test
    public void mergeOneFile() throws IOException {
        File src = file("src/A.java", SRC, NEW);
        File dst = file("dst/A.java", DST, OLD);
        run("-q", src.getPath(), dst.getPath());
        // Traced: the result keeps the SRC text, and foo's body mine(); moves to the eight-space
        // indent of the SRC block. bar, absent from SRC, is appended after a blank line with its
        // markers at column zero and its body shifted left by the two spaces of its old marker
        // indent.
        Assert.assertEquals("class A {\n"
            + "        // Generator_Comment_Begin foo\n"
            + "        mine();\n"
            + "        // Generator_Comment_End foo\n"
            + "}\n"
            + "\n"
            + "// Generator_Comment_Begin bar\n"
            + "  bar();\n"
            + "// Generator_Comment_End bar\n", read(dst));
        // a missing destination is copied
        run("-q", src.getPath(), path("new/A.java"));
        Assert.assertEquals(SRC, read(new File(path("new/A.java"))));
        // only a CVS revision line differs: not rewritten
        File rsrc = file("r/S.java", " * @version $Revision: 1.2 $<ul>\nx\n", NEW);
        File rdst = file("r/D.java", " * @version $Revision: 1.1 $<ul>\nx\n", OLD);
        run("-q", rsrc.getPath(), rdst.getPath());
        Assert.assertEquals(" * @version $Revision: 1.1 $<ul>\nx\n", read(rdst));
        // The destination also keeps its old time, so it was not written at all.
        Assert.assertEquals(OLD, rdst.lastModified());
        // a newer destination is left alone
        File ndst = file("r/N.java", "newer\n", NEW + 10000);
        run("-q", rsrc.getPath(), ndst.getPath());
        Assert.assertEquals("newer\n", read(ndst));
    }

    @Test
    public void mergeDirectoryByMask() throws IOException {
        file("src/A.java", "a\n", NEW);
        file("src/B.txt", "b\n", NEW);
        file("src/sub/C.java", "c\n", NEW);
        file("dst/A.java", "old\n", OLD);
        // Without -r, only top-level files matching the mask are merged. The w/r/a counter line is
        // still printed with -q.
        String out = run("-q", path("src"), "*.java", path("dst"));
        Assert.assertTrue(out.contains("w/r/a: "));
        Assert.assertEquals("a\n", read(new File(path("dst/A.java"))));
        Assert.assertFalse(new File(path("dst/B.txt")).exists());
        Assert.assertFalse(new File(path("dst/sub/C.java")).exists());
        run("-q", "-r", path("src"), "*.java", path("dst"));
        Assert.assertEquals("c\n", read(new File(path("dst/sub/C.java"))));
    }

    @Test
    public void mergeWithGeneratedDirectory() throws IOException {
        file("src/A.java", SRC, NEW);
        file("src/D.java", "d\n", NEW);
        file("dst/A.java", SRC.replace("gen();", "mine();"), OLD);
        file("gen/A.java", SRC, OLD);
        // Four arguments: source, mask, generated directory and destination. A.java, identical in
        // src and gen, ends up in dst with dst's own body and is removed from gen. D.java, which
        // has no destination file, is written into gen only.
        run("-q", path("src"), "*.java", path("gen"), path("dst"));
        Assert.assertEquals(SRC.replace("gen();", "mine();"), read(new File(path("dst/A.java"))));
        Assert.assertFalse(new File(path("gen/A.java")).exists());
        Assert.assertEquals("d\n", read(new File(path("gen/D.java"))));
        Assert.assertFalse(new File(path("dst/D.java")).exists());
    }

    @Test
    public void mergeSetOfFiles() throws IOException {
        file("src/A.java", "a\n", NEW);
        file("src/B.java", "b\n", NEW);
        String sep = File.pathSeparator;
        // Each line of the set file joins its parts with File.pathSeparator. A line is either
        // source directory, mask and destination directory, or source file and destination file.
        // The mask A.java keeps B.java out of dst.
        File set = file("set.txt", path("src") + sep + "A.java" + sep + path("dst") + "\n"
            + path("src/B.java") + sep + path("out/B2.java") + "\n", NEW);
        run("-q", set.getPath());
        Assert.assertEquals("a\n", read(new File(path("dst/A.java"))));
        Assert.assertFalse(new File(path("dst/B.java")).exists());
        Assert.assertEquals("b\n", read(new File(path("out/B2.java"))));
    }

    @Test
    public void mistakesAreReported() throws IOException {
        // With no arguments, the version banner and the syntax are printed. -q suppresses the
        // banner, and five parameters are too many.
        String out = run();
        Assert.assertTrue(out.contains("MMerge  Version 1.35"));
        Assert.assertTrue(out.contains("Syntax: mmerge [ -q ]"));
        out = run("-q", "a", "b", "c", "d", "e");
        Assert.assertFalse(out.contains("Version"));
        Assert.assertTrue(out.contains("Syntax error."));
        File src = file("S.java", "x\n", NEW);
        String[][] cases = {
            {"// Generator_Comment_Begin a\n// Generator_Comment_Begin b\n", "Duplicate Generator_Comment_Begin."},
            {"x\n// Generator_Comment_End a\n", "Unexpected Generator_Comment_End."},
            {"// Generator_Comment_Begin a\n// Generator_Comment_End b\n", "Invalid name in Generator_Comment_End."},
        };
        for (String[] c : cases) {
            // Each destination has a broken pair of generator markers. The error names the file,
            // and the destination is left unchanged.
            File dst = file("D.java", c[0], OLD);
            out = run("-q", src.getPath(), dst.getPath());
            Assert.assertTrue(out, out.contains("Error (readDstFile): " + c[1]));
            Assert.assertTrue(out, out.contains(" File: " + dst.getPath()));
            Assert.assertEquals(c[0], read(dst));
        }
    }
}
