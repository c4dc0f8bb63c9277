package com.belritra.filemanager.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {
    /**
     * The size of everything under dir, as "12.3 KB"; empty text when there is nothing.
     */
    public static String getFolderSizeString(String dir) {
        long size = getSize(new File(dir));
        if (size == 0) {
            return "";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    private static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file, or what a folder holds; the folder itself goes too when deleteDir is set.
     */
    public static void deleteFile(String path, boolean deleteDir) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath(), true);
            }
        }
        if (children == null || deleteDir) {
            file.delete();
        }
    }
}
