/*
 * Guesses a text file's encoding. detectCharset checks the first three bytes for a UTF-16 or UTF-8
 * byte order mark; without one it calls isUtf8, which scans the whole file, and falls back to GBK
 * when that check fails. getFileExtension and getFileLength give the lowercase suffix after the
 * last dot and the size as an int.
 */
package com.obletec.bplusc.reader.codec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static String detectCharset(File file) throws IOException {
        String charset = null;

        InputStream is = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] head = new byte[3];
        bis.read(head);

        // Bytes are signed in Java, so -1 and -2 here are 0xFF and 0xFE.
        if (head[0] == -1 && head[1] == -2) { // UTF-16LE
            charset = "UTF-16LE";
        } else if (head[0] == -2 && head[1] == -1) { // UTF-16BE
            charset = "UTF-16BE";
        } else if (head[0] == -17 && head[1] == -69 && head[2] == -65) { // UTF-8
            charset = "UTF-8";
        } else {
            // no byte order mark: inspect the content
            is.close();
            bis.close();
            boolean isUtf8 = isUtf8(file);
            charset = isUtf8 ? "UTF-8" : "GBK";
        }
        bis.close();
        return charset;
    }

    /**
     * count is one plus the number of continuation bytes still expected. A lead byte with n
     * leading one bits sets count to n, each following byte must match 10xxxxxx and lowers count,
     * and count back at 1 starts a new character. Example: 0xE4 0xB8 0xAD sets count to 3, then 2,
     * then 1. Pure ASCII passes, while a lone 0x80 leaves count at 1 and fails.
     */
    public static boolean isUtf8(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        int size = (int) file.length();
        int count = 1;
        for (int i = 0; i < size; i++) {
            byte read = (byte) bis.read();
            if (count == 1) {
                if ((read & 0x80) == 0x80) {
                    // count the leading one bits of the lead byte
                    while (((read <<= 1) & 0x80) != 0) {
                        count++;
                    }
                    if (count == 1 || count > 6) {
                        bis.close();
                        return false;
                    }
                }
            } else {
                // 1000 0000 - 1011 1111
                if ((read & 0xc0) != 0x80) {
                    bis.close();
                    return false;
                }
                count--;
                if (count < 1) {
                    bis.close();
                    return false;
                }
            }
        }

        bis.close();
        return true;
    }

    /**
     * A name without a dot yields the whole name lowercased, since lastIndexOf returns -1 and
     * substring starts at 0. A directory always reports "package".
     */
    public static String getFileExtension(File f) {
        String fileName = f.getName();
        String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return f.isDirectory() ? "package" : fileExt;
    }

    /**
     * The cast keeps only the low 32 bits, so lengths above Integer.MAX_VALUE do not fit.
     */
    public static int getFileLength(File f) {
        return (int) f.length();
    }
}
