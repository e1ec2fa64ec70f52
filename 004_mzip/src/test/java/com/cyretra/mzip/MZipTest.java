package com.cyretra.mzip;

import com.cyretra.mutils.StringUtils;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

/**
 * This class represents Unit test cases for MZip class
 *
 */
public class MZipTest {

    /**
     * Pure text test for compressing and uncompressing
     */
    @Test
    public void testMZip() {
        String s = "This is a text";
        String fn = "f.txt";
        String fnz = "f.zip";

        try {
            StringUtils.writeString2File(fn, s);
            // fn is deleted after archiving, so the read below sees only the file restored from
            // fnz.
            MZip.main(new String[] {"c", fnz, fn});
            // Delete f
            new File(fn).delete();
            // uncompress f
            MZip.main(new String[] {"x", fnz});
            // Check if f is created from f.zip
            String res = StringUtils.readFile2String(fn);
            // The text read back ends with a newline, so the expected value is s plus "\n".
            Assert.assertEquals(res, s + "\n");

        } catch (Exception ex) {
            Assert.fail(ex.getMessage());
        } finally {
            // Delete files
            new File(fn).delete();
            new File(fnz).delete();
        }
    }
}
