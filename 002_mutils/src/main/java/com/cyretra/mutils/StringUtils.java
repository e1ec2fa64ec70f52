package com.cyretra.mutils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/** Helpful string utilities. */
public final class StringUtils {

    /**
     * Read a file in to a string.

     * @param fn     filename to be read in to a string
     * @return      String containing the complete file
     * @throws IOException  if an I/O error occurs
     */
    public static String readFile2String(String fn) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The file is decoded with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fn)));
        try {
            String line;
            // readLine strips "\n", "\r" or "\r\n", and the loop re-adds "\n" to every line. So
            // CRLF files come back with LF, a non-empty result always ends with "\n", and an empty
            // file gives "".
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } finally {
            br.close();
         }
        return sb.toString();
    }

    /**
     * Writes the string to a file.

     * @param fn     filename to which the string is to be written
     * @param s      the string
     * @throws IOException  if an I/O error occurs
     */
    public static void writeString2File(String fn, String s) throws IOException{
        // StringTokenizer returns no empty tokens, so blank lines are dropped: "a\n\nb" writes
        // only "a" and "b".
        StringTokenizer st = new StringTokenizer(s,"\n");
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn)));
        try {
            while (st.hasMoreTokens()) {
                String line = st.nextToken();
                bw.write(line);
                // newLine writes the platform line separator, not necessarily "\n".
                bw.newLine();
            }
        } finally {
            bw.close();
        }
    }

    /**
     * Toggle the case of every character in a string
     *
     * @param pStrg    the string
     * @return       changed string
     */
    public static String toggleCase(String pStrg) {
        if (pStrg == null) {
            return null;
        }
        int len = pStrg.length();
        StringBuilder toggled = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // This works on single UTF-16 chars, so each half of a surrogate pair is toggled
            // separately.
            toggled.append(CharUtils.toggleCase(pStrg.charAt(i)));
        }
        return toggled.toString();
    }

    /** private constructor to inhibit instantiation */
    private StringUtils() {
        //-- This class must not have instances.
    }
}
