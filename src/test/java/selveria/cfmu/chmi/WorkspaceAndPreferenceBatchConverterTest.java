/*
 * Tests the batch converter over a folder tree. It must convert each preferences file, together
 * with its workspaces file when there is one. Results are written beside the originals with a .15
 * suffix, or over the originals when replacing. It must also print the file counts and the
 * machines whose include forecast flights entries changed. run() captures standard output while
 * the converter does its work in its constructor.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkspaceAndPreferenceBatchConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * System.out is restored in finally, so a conversion that throws does not leave the capture in
     * place for later tests.
     */
    private String run(boolean replace) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new WorkspaceAndPreferenceBatchConverter(new String[] {folder.getRoot().getPath()}, replace);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void convertsEveryPairBesideTheOriginalsOrInTheirPlace() throws Exception {
        // The folder host1_old is expected to be reported as host1, so the _old ending is dropped
        // from the machine name.
        File a = new File(folder.newFolder("host1_old"), "a.preferences");
        File aw = new File(a.getParentFile(), "a.workspaces");
        File b = new File(folder.newFolder("host2"), "b.preferences");
        Files.write(a.toPath(), Arrays.asList("chmi.atfm.traffic.volfw.maxElapse=java.lang.Integer(120)"));
        Files.write(aw.toPath(), Arrays.asList("w.includeForecastFlights=java.lang.Boolean(false)"));
        Files.write(b.toPath(), Arrays.asList("chmi.x=java.lang.Integer(1)"));

        String printed = run(false);
        assertTrue(printed, printed.contains("2 preference files and 1 workspace files processed."));
        assertTrue(printed, printed.contains("required a 'include forecast flights' change...\nhost1\n"));
        assertEquals("java.lang.Integer(120)", WorkspaceAndPreferenceConverterTest.read(new File(a + ".15"))
                .getProperty("chmi.atfm.traffic.volfw.entryMaxElapse"));
        assertEquals("java.lang.Boolean(true)", WorkspaceAndPreferenceConverterTest.read(new File(aw + ".15"))
                .getProperty("w.includeForecastFlights"));
        // b has no workspaces file, so only its preferences get a .15 copy.
        assertTrue(new File(b + ".15").exists());
        assertFalse(new File(b.getParentFile(), "b.workspaces.15").exists());
        // Without replace, the original workspaces file keeps its old value.
        assertEquals("java.lang.Boolean(false)", WorkspaceAndPreferenceConverterTest.read(aw).getProperty("w.includeForecastFlights"));

        // The .15 files are removed so the second run can check that replace mode writes none.
        for (File converted : new File[] {new File(a + ".15"), new File(aw + ".15"), new File(b + ".15")}) {
            converted.delete();
        }
        printed = run(true);
        // the counts add up over the runs of one process
        assertTrue(printed, printed.contains("4 preference files and 2 workspace files processed."));
        assertTrue(printed, printed.contains("\nhost1\n"));
        assertEquals("java.lang.Integer(120)", WorkspaceAndPreferenceConverterTest.read(a)
                .getProperty("chmi.atfm.traffic.volfw.entryMaxElapse"));
        assertEquals("java.lang.Boolean(true)", WorkspaceAndPreferenceConverterTest.read(aw).getProperty("w.includeForecastFlights"));
        // In replace mode the originals themselves are rewritten, and no .15 file appears.
        assertFalse(new File(a + ".15").exists());
    }
}
