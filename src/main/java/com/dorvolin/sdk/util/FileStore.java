/*
 * Reads and writes whole UTF-8 text files at paths relative to
 * Environment.getExternalStorageDirectory(), so any caller using the same relative path reaches
 * the same file. read sizes its buffer from the file length and loops until the buffer is full or
 * the stream ends. write creates missing parent folders and replaces the file. Both print and
 * swallow any exception, and both close their stream in finally through StreamCloser.closeQuietly.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files under the external storage root, shared by the SDK's apps on the device.
 */
public class FileStore {

    /**
     * Returns "" when the file is missing or can't be read.
     */
    public static String read(Context context, String relativePath) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // A missing path or a directory returns "" before any stream is opened.
        if (!file.isFile()) {
            return "";
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                // A read call may return fewer bytes than asked, so the offset advances until the
                // buffer fills; -1 stops the loop early, and only the bytes actually read are
                // decoded.
                int n = is.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            StreamCloser.closeQuietly(is);
        }
    }

    public static void write(Context context, String relativePath, String text) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        OutputStream os = null;
        try {
            // Missing parent folders are created first, so a path like "a/b/c.txt" works when
            // nothing exists yet; FileOutputStream then truncates any existing file.
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            os.write(text.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamCloser.closeQuietly(os);
        }
    }
}
