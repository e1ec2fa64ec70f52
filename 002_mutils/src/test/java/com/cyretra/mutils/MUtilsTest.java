/*
 * Calls the StringUtils and FileUtils helpers directly, on files in a temporary folder and on
 * in-memory streams.
 */
package com.cyretra.mutils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MUtils string and file helpers, called as a library.
 */
public class MUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeAndReadStringDropsBlankLines() throws IOException {
        String fn = new File(tmp.getRoot(), "s.txt").getPath();
        StringUtils.writeString2File(fn, "a\n\nb");
        // The empty line between a and b is dropped, and the last line gets a line break it did
        // not have.
        Assert.assertEquals("a\nb\n", StringUtils.readFile2String(fn));
    }

    @Test
    public void toggleCase() {
        // Each letter's case is flipped while the digit and the space stay as they are, and null
        // comes back as null.
        Assert.assertEquals("Ab1 Z", StringUtils.toggleCase("aB1 z"));
        Assert.assertNull(StringUtils.toggleCase(null));
    }

    @Test
    public void copyFileAndStream() throws IOException {
        // Zero, 255, LF and CR bytes check that the copy is byte for byte, with no line-end
        // conversion.
        byte[] data = {0, 1, 2, (byte) 255, 10, 13};
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), data);
        File dst = new File(tmp.getRoot(), "dst.bin");
        // The destination path comes first and the source path second.
        FileUtils.copy(dst.getPath(), src.getPath());
        Assert.assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        // a source that is missing leaves the destination as it was
        Assert.assertThrows(FileNotFoundException.class, () -> FileUtils.copy(dst.getPath(), src.getPath() + ".no"));
        Assert.assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream copy returns the very output stream it was given.
        Assert.assertSame(out, FileUtils.copy(out, new ByteArrayInputStream(data), false));
        Assert.assertArrayEquals(data, out.toByteArray());
    }
}
