/*
 * Runs MMerge twice on the same pair of files, each time written in a different encoding. With
 * -encoding UTF-16LE, the destination keeps its own generator block body. With -nogencmts added,
 * the destination becomes a plain copy of the source.
 */
package com.cyretra.mmerge;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * -encoding and -nogencmts, which stay set for the rest of the JVM (own test class, own JVM).
 */
public class MMergeOptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void encodingThenNoGeneratorComments() throws IOException {
        String src = "x\n// Generator_Comment_Begin g\ngen\n// Generator_Comment_End g\n";
        String dst = "y\n// Generator_Comment_Begin g\nmine\n// Generator_Comment_End g\n";
        File s = MMergeTest.write(tmp.newFile("S.java"), src, MMergeTest.NEW, StandardCharsets.UTF_16LE);
        File d = MMergeTest.write(tmp.newFile("D.java"), dst, MMergeTest.OLD, StandardCharsets.UTF_16LE);
        MMergeTest.run("-q", "-encoding", "UTF-16LE", s.getPath(), d.getPath());
        // Only the body line changes, because the capitalized "Generator" in the markers does not
        // contain "gen".
        Assert.assertEquals(src.replace("gen", "mine"), MMergeTest.read(d, StandardCharsets.UTF_16LE));

        // Rewriting the files resets their times, so the source is again newer than the
        // destination.
        MMergeTest.write(s, src, MMergeTest.NEW, StandardCharsets.ISO_8859_1);
        MMergeTest.write(d, dst, MMergeTest.OLD, StandardCharsets.ISO_8859_1);
        MMergeTest.run("-q", "-nogencmts", "-encoding", "ISO-8859-1", s.getPath(), d.getPath());
        Assert.assertEquals(src, MMergeTest.read(d));
    }
}
