/*
 * Measures how many bytes lie under a folder, and reads the clean-rule asset into a string. The
 * size walk is breadth-first with a work queue instead of recursion, so a deep tree cannot
 * overflow the stack.
 */
package app.cache.rules;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * Folder sizes for the scan jobs, and the rule text that CacheDatabase parses.
 */
public class FolderSizeCalculator {
    public static FolderSizeCalculator instance;

    public static synchronized FolderSizeCalculator getInstance() {
        if (instance == null) {
            instance = new FolderSizeCalculator();
        }
        return instance;
    }

    /**
     * Total length of every file below path, walked with a queue; a plain file gives its own
     * length and a missing path 0.
     */
    public long getPathSize(String path) {
        long size = 0;
        LinkedList<File> dirs = new LinkedList<>();
        dirs.add(new File(path));
        while (!dirs.isEmpty()) {
            File file = dirs.removeFirst();
            // Only the start entry can be a plain file here. Child files are counted at once in
            // the loop below, and only directories are queued.
            if (file.isFile()) {
                size += file.length();
                continue;
            }
            File[] files = file.listFiles();
            // listFiles gives null for a missing path or an unreadable directory, so such a branch
            // adds nothing.
            if (files == null) {
                continue;
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    dirs.add(child);
                } else {
                    size += child.length();
                }
            }
        }
        return size;
    }

    /**
     * The rule asset is plain UTF-8 text: it is returned as read.
     */
    public static String getCleanRule(InputStream inputStream, Context context) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB blocks until the end of the stream. The stream is not closed here, and the
        // context argument is not used.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once at the end keeps intact any multi-byte character that straddles a block
        // boundary.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
