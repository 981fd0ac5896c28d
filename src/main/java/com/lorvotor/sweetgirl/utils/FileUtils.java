/*
 * Copies one file to another path, creating the target folder first.
 */
package com.lorvotor.sweetgirl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** 把 src 复制到 dest，dest 所在文件夹不存在时先创建 */
    public static void copyFile(File dest, File src) {
        dest.getParentFile().mkdirs();
        // Both streams close even on error, and dest is truncated when opened.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // Failures are only logged, so the caller gets no signal and dest may be partly
            // written.
            L.e(TAG, "copyFile " + src + " -> " + dest + ":" + e);
        }
    }
}
