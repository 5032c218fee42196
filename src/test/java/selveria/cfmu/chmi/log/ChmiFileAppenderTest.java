/*
 * Checks how ChmiFileAppender rolls the log over into zip archives by size, range-checks the
 * history length and deletes old archives. Both tests build the appender through the shared helper
 * and log through a logger of their own name. Each closes the appender before inspecting files.
 * Hyper time is static state, so the second test switches it on and turns it off again in a
 * finally block.
 */
package selveria.cfmu.chmi.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChmiFileAppenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds an appender that writes under the temporary folder, one message per line, with a
     * 40-byte limit. Options are set before activateOptions, which opens the file. Log4j loggers
     * are global per name, so each test passes its own name. Additivity is off so messages reach
     * only this appender.
     */
    private ChmiFileAppender appender(String loggerName) {
        ChmiFileAppender appender = new ChmiFileAppender();
        appender.setFile(new File(folder.getRoot(), "chmi").getPath());
        appender.setLayout(new PatternLayout("%m%n"));
        appender.setMaximumFileSize(40);
        appender.activateOptions();
        Logger logger = Logger.getLogger(loggerName);
        logger.setAdditivity(false);
        logger.addAppender(appender);
        return appender;
    }

    @Test
    public void rollsOverIntoZippedArchiveAndRejectsHistoryOutOfRange() throws Exception {
        ChmiFileAppender appender = appender("rolling");
        String log = appender.getFile();
        // The appender inserts eight digits, a dash and four digits plus .log after the configured
        // base name.
        assertTrue(log, log.matches(".*chmi\\.\\d{8}-\\d{4}\\.log"));

        // This message is 44 bytes with its newline and exceeds the 40-byte limit. The next
        // message therefore lands in a fresh file, after the first has been moved to .1 and
        // zipped.
        Logger.getLogger("rolling").info("first line, long enough to pass forty bytes");
        Logger.getLogger("rolling").info("next");
        appender.close();

        // The archive holds one entry, the log's file name with .1 appended, and that entry
        // contains only the first message.
        ZipFile zip = new ZipFile(log + ".1.zip");
        try {
            InputStream in = zip.getInputStream(zip.getEntry(new File(log).getName() + ".1"));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) != -1;) {
                content.write(buffer, 0, n);
            }
            assertEquals("first line, long enough to pass forty bytes\n", content.toString("UTF-8"));
        } finally {
            zip.close();
        }
        // Only the zip remains; the uncompressed .1 file is gone once it is archived.
        assertFalse(new File(log + ".1").exists());
        assertEquals("next\n", new String(Files.readAllBytes(new File(log).toPath()), "UTF-8"));

        // Both 0 and 357 days must raise IllegalLog4JPropertyValue; fail runs only if the setter
        // accepts the value.
        for (int days : new int[] {0, 357}) {
            try {
                appender.setLengthOfHistory(days);
                fail("accepted " + days);
            } catch (IllegalLog4JPropertyValue expected) {
            }
        }
    }

    @Test
    public void retiresArchivesOlderThanTheHistoryAtTheFirstRolloverOfANewDay() throws Exception {
        ChmiFileAppender.setHyperTime(true); // a second counts as a day
        try {
            ChmiFileAppender appender = appender("retiring");
            appender.setLengthOfHistory(3);
            String log = appender.getFile();
            // With a history of 3 days, backdating by 10 seconds makes old and earlierRun ten
            // hyper-time days old, so both are due for deletion. recent keeps the current time and
            // must survive. earlierRun shows that archives belonging to another run's log in the
            // same folder are retired too.
            File old = new File(log + ".7.zip");
            File recent = new File(log + ".8.zip");
            File earlierRun = new File(folder.getRoot(), "chmi.20200101-0000.log.3.zip");
            old.createNewFile();
            recent.createNewFile();
            earlierRun.createNewFile();
            old.setLastModified(System.currentTimeMillis() - 10000);
            earlierRun.setLastModified(System.currentTimeMillis() - 10000);
            // Sleeping past one second starts a new hyper-time day, so the coming rollover is the
            // first of that day.
            Thread.sleep(1100);

            // With its newline this line is exactly 40 bytes, which reaches the limit. The .1.zip
            // check below shows that this single write causes the rollover.
            Logger.getLogger("retiring").info("a line long enough to roll the log over");
            // Polls for up to five seconds (100 times 50 ms), so deletions that finish after the
            // logging call returns are still seen.
            for (int i = 0; i < 100 && (old.exists() || earlierRun.exists()); i++) {
                Thread.sleep(50);
            }
            appender.close();
            assertFalse(old.exists());
            assertFalse(earlierRun.exists());
            assertTrue(recent.exists());
            assertTrue(new File(log + ".1.zip").exists());
        } finally {
            ChmiFileAppender.setHyperTime(false);
        }
    }
}
