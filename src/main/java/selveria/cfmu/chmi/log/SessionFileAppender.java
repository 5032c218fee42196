/*
 * Opens a log4j file log under a per-session name. On each four-argument setFile call, the base
 * name gets a date marker from datePattern and, if that file already exists, a counter suffix.
 * activateOptions builds the formatter before the superclass opens the file. longevity lets an old
 * existing file be reused.
 */
package selveria.cfmu.chmi.log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;

@SuppressWarnings("boxing")
public class SessionFileAppender extends FileAppender {
    /**
     * Null until activateOptions runs, and generateFileName needs it.
     */
    private SimpleDateFormat sdf;

    public SessionFileAppender() {
        super();
    }

    public SessionFileAppender(Layout layout, String filename) throws IOException {
        // This class's fields (datePattern, sdf) exist only after the superclass constructor, so
        // the file is opened here rather than by FileAppender(layout, filename, append).
        setLayout(layout);
        setFile(filename);
        activateOptions();
    }

    private String datePattern = "yyyyMMdd-HHmm";

    public void setDatePattern(String pattern){
        datePattern = pattern;
    }

    public String getDatePattern(){
        return datePattern;
    }

    /**
     * Age in milliseconds after which an existing session file may be reused; zero or less
     * disables reuse.
     */
    long longevity = 0;

    public long getLongevity() {
        return longevity;
    }

    public void setLongevity(long newValue) {
        longevity = newValue;
    }

    public void activateOptions(){
        if (datePattern == null || fileName == null) {
            LogLog.error("Either Filename or DatePattern options are not set for ["
                    +name + "].");
        } else {
            if (datePattern != null) {
                sdf = new SimpleDateFormat(datePattern);
            }
            super.activateOptions();
        }
    }

    public synchronized void setFile(String fileName, boolean append, boolean bufferedIO, int bufferSize) throws IOException {
        LogLog.debug("setFile called: " + fileName + ", " + append);
        // The argument is the base name, and the dated name is what the superclass opens and
        // stores.
        fileName = generateFileName(fileName);
        LogLog.debug("setFile called, file name for this session: " + fileName);
        super.setFile(fileName, append, bufferedIO, bufferSize);
    }

    private static String generateFileName(String baseName, String dateMask, int count) {
        return
        baseName
        + (dateMask.length() > 0 ? ("." + dateMask) : "")
        + (count > 0 ? ("-" + count) : "")
        + ".log";    }

    protected String generateFileName(String baseName) {
        long currentTime = System.currentTimeMillis();
        String dateMask = sdf.format(new Date());
        String filename = generateFileName(baseName, dateMask, 0);
        int i = 1;
        String next = filename;
        // Tries the unsuffixed name, then -1, -2 and so on until one is free. With longevity
        // 3600000, an existing candidate modified over an hour ago is returned and reopened
        // instead of skipped.
        for (File file = new File(next); file.exists(); file = new File(next)) {
            long fileTime = file.lastModified();
            if (longevity > 0 && (currentTime - fileTime) > longevity) {
                break;
            }
            next = generateFileName(baseName, dateMask, i);
            i++;
        }
        return next;
    }
}
