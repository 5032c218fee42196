/*
 * Checks that SessionFileAppender opens one stamped file per session from a base name. A session
 * that finds that file present and young gets a -1 suffix instead. A file older than the longevity
 * is reused.
 */
package selveria.cfmu.chmi.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionFileAppenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesOneDatedFileASessionAndReusesOneOlderThanTheLongevity() throws Exception {
        String base = new File(folder.getRoot(), "session").getPath();
        PatternLayout layout = new PatternLayout("%m%n");

        // The constructor taking a layout and base name opens the file at once, so getFile already
        // gives the stamped name.
        SessionFileAppender first = new SessionFileAppender(layout, base);
        String firstName = first.getFile();
        Logger logger = Logger.getLogger("session");
        logger.setAdditivity(false);
        logger.addAppender(first);
        logger.info("hello");
        // Removing the appender before closing it keeps the global logger from holding a closed
        // appender.
        logger.removeAppender(first);
        first.close();
        assertTrue(firstName, firstName.matches(".*session\\.\\d{8}-\\d{4}\\.log"));
        assertEquals("hello\n", new String(Files.readAllBytes(new File(firstName).toPath()), "UTF-8"));

        SessionFileAppender second = new SessionFileAppender(layout, base);
        // The first file still exists and is recent, so the second session gets the same name with
        // -1 before .log.
        assertEquals(firstName.replace(".log", "-1.log"), second.getFile());
        second.close();

        // The file is backdated by 60000 against a longevity of 30000, which makes it old enough
        // to reuse, so the third session gets its name back. This appender is configured through
        // setters and activateOptions rather than the constructor.
        new File(firstName).setLastModified(System.currentTimeMillis() - 60000);
        SessionFileAppender third = new SessionFileAppender();
        third.setLayout(layout);
        third.setFile(base);
        third.setLongevity(30000);
        third.activateOptions();
        assertEquals(firstName, third.getFile());
        third.close();
    }
}
