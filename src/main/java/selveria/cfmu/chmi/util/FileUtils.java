package selveria.cfmu.chmi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the log appenders.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Writes a zip file that holds the given file under its own name.
     *
     * @param file the path of the file to compress
     * @param zipFile the path of the zip file to write
     * @throws IOException when the file can't be read or the zip file can't be written
     */
    public static void compressFileTo(String file, String zipFile) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            try {
                out.putNextEntry(new ZipEntry(new File(file).getName()));
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.closeEntry();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * @param dir the folder to look in
     * @param regex the regular expression that a whole file name must match
     * @return the files directly in the folder whose names match, an empty array when there are none
     */
    public static File[] findMatchingFiles(File dir, String regex) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        List<File> matching = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile() && file.getName().matches(regex)) {
                matching.add(file);
            }
        }
        return matching.toArray(new File[matching.size()]);
    }
}
