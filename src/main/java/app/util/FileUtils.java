/*
 * Reads a whole file into a byte array and copies one file to another in 4096-byte chunks.
 * readFile passes IOException to its caller, while copyFile reports the outcome as a boolean.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * The whole file is held in memory. A missing file throws from the FileInputStream constructor
     * before the try block, and the stream is closed even if a read fails.
     */
    public static byte[] readFile(String file) throws IOException {
        byte[] bt = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int n = 0;
        try {
            while (-1 != (n = fis.read(buffer))) {
                output.write(buffer, 0, n);
            }
        } finally {
            fis.close();
        }
        bt = output.toByteArray();
        output.close();

        return bt;
    }

    /**
     * Returns true only after every byte has been written and flushed. Any exception returns
     * false, and a partly written dest is left in place.
     */
    public static boolean copyFile(File src, File dest) {

        boolean result = false;

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            fileInputStream = new FileInputStream(src);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            fileOutputStream = new FileOutputStream(dest);
            bufferedOutputStream = new BufferedOutputStream(
                    fileOutputStream);

            byte[] buffer = new byte[4096];
            int i;
            while ((i = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, i);

            }
            // Flushing here makes write errors count as failure. The closes in finally also flush,
            // but their exceptions are ignored.
            bufferedOutputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Each stream is closed on its own and close errors are ignored, so one failing close
            // does not skip the others.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return result;

    }
}
