/*
 * Tests the single-file converter. Its arguments are a preferences file, its output path, a
 * workspaces file and its output path, optionally followed by -a or -d and a properties file of
 * keys to add or delete. Values are stored as className(text). The tests check renamed keys, keys
 * copied to two new ones, groups of window keys merged into one BoundsAndStates value, changed
 * values, and entries kept as they were. Conversions run from the constructor in this JVM, except
 * for one test that starts a separate process to check bare relative file names.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkspaceAndPreferenceConverterTest {

    /**
     * Prefix of every converted window value; the text inside the parentheses is
     * BoundsAndStatesFormat's seven fields.
     */
    private static final String BOUNDS = "selveria.cfmu.chmi.model.BoundsAndStates(";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes in ISO-8859-1, the encoding that Properties.load reads from a stream, and creates
     * parent folders such as host1_old.
     */
    private File write(String name, String... lines) throws IOException {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.ISO_8859_1);
        return file;
    }

    /**
     * Package-private so that the batch converter test reads outputs the same way.
     */
    static Properties read(File file) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * The output is always the preferences path plus .out. Empty strings in the two workspace
     * slots mean there are no workspaces, and any extra arguments go after the four fixed ones.
     */
    private Properties convert(File preferences, File workspaces, Set<String> changed, String... extra)
            throws Exception {
        File out = new File(preferences.getPath() + ".out");
        String[] args = {preferences.getPath(), out.getPath(), workspaces == null ? "" : workspaces.getPath(),
            workspaces == null ? "" : workspaces.getPath() + ".out"};
        String[] all = Arrays.copyOf(args, args.length + extra.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        new WorkspaceAndPreferenceConverter(all, changed);
        return read(out);
    }

    @Test
    public void convertsPreferencesAndWorkspaces() throws Exception {
        // Placed in host1_old so that the changed set is expected to hold host1.
        File docked = write("host1_old/a.preferences",
                "chmi.atfm.traffic.volct.leadTimeATFCM=java.lang.Integer(30)",
                "chmi.atfm.traffic.volfw.maxElapse=java.lang.Integer(120)",
                "chmi.map.general.framepositionx=java.lang.Integer(5)",
                "chmi.map.general.framewidth=java.lang.Integer(800)",
                "chmi.map.general.externalframewidth=java.lang.Integer(999)",
                "chmi.atfm.atmmsg.atmnot.lastWindowViewType=java.lang.String(external)",
                "chmi.atfm.atmmsg.atmnot.lastWindowPosition=java.awt.Rectangle(1,2,3,4)",
                "chmi.atfm.flights.twrdl.lastWindowState=java.lang.String(maximised)",
                "chmi.atfm.general.query.queryAircraftOperatorId=java.lang.String(AFR)",
                "chmi.atfm.flights.fltda.showActivatedProfileATFCM=java.lang.Boolean(true)",
                "chmi.atfm.flights.fltda.showActivatedProfileArchive=java.lang.Boolean(false)",
                "chmi.atfm.flights.twrdl.refreshInterval=java.lang.Integer(20)",
                "chmi.atfm.general.origin.defaultAddressType=selveria.cfmu.cua.domain.flight.ifps.AddressType(AFTN)",
                "chmi.some.unknown=java.lang.String(kept)");
        File workspaces = write("host1_old/a.workspaces",
                "w1.includeForecastFlights=java.lang.Boolean(false)",
                "w2.includeForecastFlights=java.lang.Boolean(true)",
                "w2.title=java.lang.String(Flights)");
        Set<String> changed = new HashSet<String>();

        Properties p = convert(docked, workspaces, changed);
        // The one leadTimeATFCM value of 30 is copied to both the entry and the occupancy key, and
        // the old key is removed.
        assertEquals("java.lang.Integer(30)", p.getProperty("chmi.atfm.traffic.volct.entryLeadTimeATFCM"));
        assertEquals("java.lang.Integer(30)", p.getProperty("chmi.atfm.traffic.volct.occupancyLeadTimeATFCM"));
        assertEquals("java.lang.Integer(120)", p.getProperty("chmi.atfm.traffic.volfw.entryMaxElapse"));
        assertNull(p.getProperty("chmi.atfm.traffic.volct.leadTimeATFCM"));
        assertNull(p.getProperty("chmi.map.general.framewidth"));
        // The docked frame keys are merged: x 5 and width 800 come from the file, while the
        // missing y and height come out as 100 and 600, giving 5,100,800,600. The
        // externalframewidth of 999 is not used because the frame is not externalized.
        assertEquals(BOUNDS + "5,100,800,600;;0;0;false;false;false)", p.getProperty("chmi.map.general.boundsandstates"));
        // The release notifier's lastWindowPosition 1,2,3,4 becomes its bounds, and the view type
        // external sets the externalization flag.
        assertEquals(BOUNDS + "1,2,3,4;;0;0;true;false;false)", p.getProperty("chmi.atfm.releasenotifier.boundsandstates"));
        // The state maximised sets the maximization flag, and the bounds come out as
        // 10,10,1058,734 although the file gives none.
        assertEquals(BOUNDS + "10,10,1058,734;;0;0;false;true;false)",
                p.getProperty("chmi.atfm.twrdeparturelist.boundsandstates"));
        // A single operator id becomes a String array value, written with the array class name
        // [Ljava.lang.String; and AOFilterFormat's comma text.
        assertEquals("[Ljava.lang.String;(AFR)", p.getProperty("chmi.atfm.general.query.queryMultipleAircraftOperatorIds"));
        // The Boolean show-activated flags become profile display text: true for ATFCM gives
        // "Active ES and CS only", and false for Archive gives "All".
        assertEquals("java.lang.String(Active ES and CS only)", p.getProperty("chmi.atfm.flights.fltda.asProfileDisplayATFCM"));
        assertEquals("java.lang.String(All)", p.getProperty("chmi.atfm.flights.fltda.asProfileDisplayArchive"));
        // A refresh interval of 20 comes out as 30, while 45 in the second file is kept as it is.
        assertEquals("java.lang.Integer(30)", p.getProperty("chmi.atfm.flights.twrdl.refreshInterval"));
        assertEquals("selveria.cfmu.cua.domain.flight.ifps.AddressType(AFTN)",
                p.getProperty("chmi.atfm.general.origin.defaultAddressType"));
        // Unknown keys pass through unchanged.
        assertEquals("java.lang.String(kept)", p.getProperty("chmi.some.unknown"));

        Properties w = read(new File(workspaces.getPath() + ".out"));
        assertEquals("java.lang.Boolean(true)", w.getProperty("w1.includeForecastFlights"));
        assertEquals("java.lang.Boolean(true)", w.getProperty("w2.includeForecastFlights"));
        assertEquals("java.lang.String(Flights)", w.getProperty("w2.title"));
        // The set holds only host1, taken from the folder name host1_old; w1 was the entry that
        // changed value, since w2 was already true.
        assertEquals(Collections.singleton("host1"), changed);

        File externalized = write("b.preferences",
                "chmi.map.general.frameexternalized=java.lang.Boolean(true)",
                "chmi.map.general.framewidth=java.lang.Integer(999)",
                "chmi.map.general.externalframepositiony=java.lang.Integer(7)",
                "chmi.map.general.externalframeheight=java.lang.Integer(300)",
                "chmi.atfm.flights.twrdl.refreshInterval=java.lang.Integer(45)",
                "chmi.atfm.general.origin.defaultAddressType=XYZ");
        File otherWorkspaces = write("b.workspaces", "w.includeForecastFlights=java.lang.Boolean(false)");
        p = convert(externalized, otherWorkspaces, null); // as main does: no set to record in
        assertEquals("java.lang.Boolean(true)",
                read(new File(otherWorkspaces.getPath() + ".out")).getProperty("w.includeForecastFlights"));
        // With frameexternalized true, the external y 7 and height 300 are used, and the docked
        // framewidth of 999 is ignored; x and width come out as 100 and 700.
        assertEquals(BOUNDS + "100,7,700,300;;0;0;true;false;false)", p.getProperty("chmi.map.general.boundsandstates"));
        assertEquals("java.lang.Integer(45)", p.getProperty("chmi.atfm.flights.twrdl.refreshInterval"));
        // An AddressType value that is not in className(text) form is replaced by the plain text
        // NONE, with no class prefix.
        assertEquals("NONE", p.getProperty("chmi.atfm.general.origin.defaultAddressType"));
    }

    @Test
    public void addsOrDeletesKeysAfterTheConversion() throws Exception {
        File preferences = write("c.preferences",
                "chmi.atfm.traffic.volfw.maxElapse=java.lang.Integer(120)",
                "chmi.some.unknown=java.lang.String(kept)");
        File changes = write("changes.properties",
                "chmi.atfm.traffic.volfw.entryMaxElapse=java.lang.Integer(60)",
                "chmi.added=java.lang.String(new)");

        // With -a, every entry of the change file is put after the conversion, so entryMaxElapse
        // 60 overrides the converted 120. The result holds three keys: the two added ones and the
        // unknown key.
        Properties added = convert(preferences, null, null, "-a", changes.getPath());
        assertEquals("java.lang.Integer(60)", added.getProperty("chmi.atfm.traffic.volfw.entryMaxElapse"));
        assertEquals("java.lang.String(new)", added.getProperty("chmi.added"));
        assertEquals(3, added.size());

        // With -d, every key named in the change file is removed whatever its value, leaving only
        // the unknown key.
        Properties deleted = convert(preferences, null, null, "-d", changes.getPath());
        assertEquals(Collections.singleton("chmi.some.unknown"), deleted.stringPropertyNames());
    }

    @Test
    public void failsOnBadValuesAndArgumentsButSkipsAMissingWorkspace() throws Exception {
        // A value without a className( prefix makes the conversion throw, and the check after it
        // shows that no output file is written in that case.
        File bad = write("bad.preferences", "chmi.atfm.flights.fltda.showActivatedProfilePredict=true");
        try {
            convert(bad, null, null);
            fail("converted a value without (");
        } catch (RuntimeException expected) {
            assertFalse(new File(bad.getPath() + ".out").exists());
        }

        File good = write("good.preferences", "chmi.x=java.lang.Integer(1)");
        try {
            // -a without a file name after it must raise the converter's UsageException.
            convert(good, null, null, "-a");
            fail("took -a without its file");
        } catch (WorkspaceAndPreferenceConverter.UsageException expected) {
        }

        // A named workspaces file that does not exist is skipped: the preferences still convert,
        // and no workspaces output appears.
        File missing = new File(folder.getRoot(), "missing.workspaces");
        assertEquals("java.lang.Integer(1)", convert(good, missing, null).getProperty("chmi.x"));
        assertFalse(new File(missing.getPath() + ".out").exists());
        assertTrue(new File(good.getPath() + ".out").exists());
    }

    @Test
    public void convertsAWorkspaceNamedWithoutItsFolder() throws Exception {
        write("d.preferences", "chmi.x=java.lang.Integer(1)");
        write("d.workspaces", "w.includeForecastFlights=java.lang.Boolean(false)");
        // A separate JVM whose working folder is the temporary folder tests bare relative names.
        // It must exit with status 0, and inheritIO sends its output to the test's own log.
        Process converter = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), WorkspaceAndPreferenceConverter.class.getName(),
                "d.preferences", "d.preferences.out", "d.workspaces", "d.workspaces.out")
                .directory(folder.getRoot()).inheritIO().start();
        assertEquals(0, converter.waitFor());
        assertEquals("java.lang.Boolean(true)",
                read(new File(folder.getRoot(), "d.workspaces.out")).getProperty("w.includeForecastFlights"));
    }
}
