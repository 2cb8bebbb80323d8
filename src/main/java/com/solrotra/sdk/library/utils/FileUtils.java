package com.solrotra.sdk.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers working on path strings.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file if it exists, creates its missing parent directories and then a new empty
     * file.
     *
     * @return true if the new file was created
     */
    public static boolean createFileByDeleteOldFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && !file.delete()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Reads a whole file as text.
     *
     * @return the text, or null if the file does not exist or cannot be read
     */
    public static String readFile2String(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes text to a file, creating it (and its parent directories) if needed.
     *
     * @param append true to add to the end, false to replace the content
     * @return true if written
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append, String charsetName) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), charsetName);
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * @return true if the file is gone afterwards (also when it did not exist)
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return !file.exists() || (file.isFile() && file.delete());
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
