package com.cyretra.mutils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * Copy the bytes from an InputStream to a given OutputStream.
     * @param out           the OutputStream
     * @param in            the InputStream to be copied
     * @param close         flag indicating, if the OutputStream should be flushed and both streams closed afterwards
     * @return              a reference on the OutputStream
     * @throws IOException  if an I/O error occurs
     */
    public static <T extends OutputStream> T copy(T out, InputStream in, boolean close) throws IOException {
        try {
            final int MAX = 4096;
            final byte[] buffer = new byte[MAX];
            int len;
            // read() returns -1 at end of stream and blocks until at least one byte is available,
            // so for a non-empty buffer the loop ends only at end of stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            // When close is false, neither stream is flushed or closed; the caller keeps ownership
            // of both.
            if (close) {
                out.flush();
                out.close();
                in.close();
            }
        }
        // Returning the same typed stream allows chaining, e.g. copy(new ByteArrayOutputStream(),
        // in, false).toByteArray().
        return out;
    }

    /**
     * Create or use a file and write the bytes from the source file into it.
     *
     * @param dstfn         filename of the file to write to
     * @param srcfn         filename of the file to be copied
     * @throws IOException  if an I/O error occurs
     */
    public static void copy(String dstfn, String srcfn) throws IOException {
        // FileOutputStream opens without append, so an existing destination file is overwritten.
        // The source is opened first, so a source that can't be read leaves the destination as it was.
        try (InputStream in = new FileInputStream(srcfn)) {
            FileUtils.copy(new FileOutputStream(dstfn), in, true);
        }
    }

    /** private constructor to inhibit instantiation */
    private FileUtils() {
        //-- This class must not have instances.
    }
}
