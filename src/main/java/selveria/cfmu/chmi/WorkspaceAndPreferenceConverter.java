package selveria.cfmu.chmi;

import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.preference.AOFilterFormat;
import selveria.cfmu.chmi.preference.format.BoundsAndStatesFormat;
import selveria.cfmu.chmi.preference.format.IntegerFormat;
import selveria.cfmu.chmi.preference.format.RectangleFormat;
import selveria.cfmu.chmi.workspace.impl.WorkspaceConversionServiceImpl;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.text.Format;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Converts workspaces and preferences to the new format, optionally adding or removing properties.
 */
@SuppressWarnings("synthetic-access")
public class WorkspaceAndPreferenceConverter {
    static private boolean debug = false;
    /**
     * Maps each old preference key to the keys it is copied to, each with the unchanged value.
     * Each volct key fans out into an entry key and an occupancy key. Each volfw key is only
     * renamed to its entry key. Keys absent from this map keep their name.
     */
    private static Map<String, String[]> oldNewPreferenceKeyMap = new HashMap<>();
    static {
        // Volct Prefs
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.leadTimeATFCM",
                new String[] { "chmi.atfm.traffic.volct.entryLeadTimeATFCM",
                        "chmi.atfm.traffic.volct.occupancyLeadTimeATFCM" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.defaultElapseATFCM",
                new String[] { "chmi.atfm.traffic.volct.entryDefaultElapseATFCM",
                        "chmi.atfm.traffic.volct.occupancyDefaultElapseATFCM" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.leadTimeArchive",
                new String[] { "chmi.atfm.traffic.volct.entryLeadTimeArchive",
                        "chmi.atfm.traffic.volct.occupancyLeadTimeArchive" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.defaultElapseArchive",
                new String[] { "chmi.atfm.traffic.volct.entryDefaultElapseArchive",
                        "chmi.atfm.traffic.volct.occupancyDefaultElapseArchive" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.leadTimePredict",
                new String[] { "chmi.atfm.traffic.volct.entryLeadTimePredict",
                        "chmi.atfm.traffic.volct.occupancyLeadTimePredict" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.defaultElapsePredict",
                new String[] { "chmi.atfm.traffic.volct.entryDefaultElapsePredict",
                        "chmi.atfm.traffic.volct.occupancyDefaultElapsePredict" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.maxElapse", new String[] {
                "chmi.atfm.traffic.volct.entryMaxElapse", "chmi.atfm.traffic.volct.occupancyMaxElapse" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volct.pollingElapse", new String[] {
                "chmi.atfm.traffic.volct.entryPollingElapse",
                "chmi.atfm.traffic.volct.occupancyPollingElapse" });

        // Volfw Prefs
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.leadTimeATFCM",
                new String[] { "chmi.atfm.traffic.volfw.entryLeadTimeATFCM" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.defaultElapseATFCM",
                new String[] { "chmi.atfm.traffic.volfw.entryDefaultElapseATFCM" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.leadTimeArchive",
                new String[] { "chmi.atfm.traffic.volfw.entryLeadTimeArchive" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.defaultElapseArchive",
                new String[] { "chmi.atfm.traffic.volfw.entryDefaultElapseArchive" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.leadTimePredict",
                new String[] { "chmi.atfm.traffic.volfw.entryLeadTimePredict" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.defaultElapsePredict",
                new String[] { "chmi.atfm.traffic.volfw.entryDefaultElapsePredict" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.maxElapse", new String[] {
                "chmi.atfm.traffic.volfw.entryMaxElapse" });
        oldNewPreferenceKeyMap.put("chmi.atfm.traffic.volfw.pollingElapse", new String[] {
                "chmi.atfm.traffic.volfw.entryPollingElapse" });
    }

    /**
     * {@link Exception} thrown when usage is incorrect.
     */
    public static class UsageException extends Exception {
        private static final long serialVersionUID = 656623148644088532L;
    }

    /**
     * Constructor
     *
     * @param args
     * @throws IOException
     */
    public WorkspaceAndPreferenceConverter(String args[],
                                           Set<String> includeForecastFlightsChanged)
            throws IOException,
            UsageException,
            ParseException {

        // Process the args array
        if (args.length < 4) {
            throw new UsageException();
        }
        String preferencesSrc = args[0];
        String preferencesDest = args[1];
        String workspaceSrc = args[2];
        String workspaceDest = args[3];
        String addRemoveExtProp = null;
        boolean isAdd = false;
        boolean isDel = false;

        // Look for optional parameters
        if (args.length > 4) {
            // Optional arguments come as a pair: exactly six arguments in all, "-a" or "-d"
            // followed by the file. Any other count or flag is a usage error.
            if (args[4].equals("-a")) {
                if (args.length != 6) {
                    throw new UsageException();
                }
                isAdd = true;
                addRemoveExtProp = args[5];
            }
            else if (args[4].equals("-d")) {
                if (args.length != 6) {
                    throw new UsageException();
                }
                isDel = true;
                addRemoveExtProp = args[5];
            }
            else {
                throw new UsageException();
            }
        }

        // Blank string is not acceptable
        if (isBlank(preferencesSrc) ||
            isBlank(preferencesDest)) {
            throw new UsageException();
        }

        // Only the preference paths must be non-blank. An empty workspace source skips workspace
        // conversion entirely, and the workspace destination is then never looked at.
        File prefSrcFile  = new File(preferencesSrc);
        File prefDestFile = new File(preferencesDest);

        // Check src and dest paths
        checkCanReadFile(prefSrcFile);
        createPathIfNotExist(prefDestFile.getParentFile());

        // Convert workspaces
        if(!isEmpty(workspaceSrc)) {
            File workspSrcFile  = new File(workspaceSrc);
            File workspDestFile = new File(workspaceDest);

            // A missing workspace file is reported and skipped so that the preferences are still
            // converted.
            if(!workspSrcFile.exists()) {
                System.out.println("Workspace file not found. Silently ignoring the error.");
            }
            else {
                checkCanReadFile(workspSrcFile);
                createPathIfNotExist(workspDestFile.getParentFile());
                // Workspaces are written before the preferences are loaded. A later preference
                // failure therefore still leaves the converted workspace in place.
                convertAndSaveWorkspaces(workspSrcFile, workspDestFile, includeForecastFlightsChanged);
            }
        }

        // Load preference additions/removals if needed
        File addRemoveExtPropFile = null;
        // The add/remove file is checked before any preference work, so a bad path fails before
        // the destination preference file is opened.
        if (addRemoveExtProp != null) {
            addRemoveExtPropFile = new File(addRemoveExtProp);
            checkCanReadFile(addRemoveExtPropFile);
        }

        Properties srcProperties = new Properties();
        Properties destProperties = new Properties();

        // Load original prefereneces
        loadProperties(srcProperties, prefSrcFile);

        // Convert preferences
        System.out.println("Converting preferences...");
        // Conversion comes before additions and deletions. Keys in the add/remove file must
        // therefore use the converted key names, and added values replace converted ones.
        convertPreferences(srcProperties, destProperties);

        // Add or delete preferences as necessary
        if (isDel) {
            System.out.println("Deleting preferences...");
            deletePreferences(destProperties, addRemoveExtPropFile);
        }
        else if (isAdd) {
            System.out.println("Adding preferences...");
            addPreferences(destProperties, addRemoveExtPropFile);
        }
        System.out.println("Saving preferences...");
        // The destination file is only opened after conversion and add/delete have all succeeded.
        OutputStream destStream = new FileOutputStream(prefDestFile);
        try {
            destProperties.store(destStream, null);
        } finally {
            destStream.close();
        }
        System.out.println("Done\n");
    }

    /**
     * Main method
     * @param args
     */
    public static void main(String[] args) {
        try {
            // The command line supplies no set, so the workspace service receives null for
            // includeForecastFlightsChanged.
            new WorkspaceAndPreferenceConverter(args, null);
        }
        catch (UsageException ue) {
            // Both a usage error and any other failure end the process with exit code 1.
            printUsageAndExit();
        }
        catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /**
     * Check whether we can read from file {@code f}
     *
     * @param f in question
     * @throws IOException if read is denied
     */
    public static void checkCanReadFile(File f) throws IOException {
        // The checks are ordered so that the message names the first condition that fails.
        if (!f.exists()) {
            throw new IOException(f.getPath() + " (file not found)");
        }
        if (!f.isFile()) {
            throw new IOException(f.getPath() + " (not a file)");
        }
        if (!f.canRead()) {
            throw new IOException(f.getPath() + " (not readable)");
        }
    }

    /**
     * Create path if not exist
     *
     * @param f for path creation
     * @throws IOException thrown if creation is denied
     */
    public static void createPathIfNotExist(File f) throws IOException {
        // A null parent means the file sits in the current directory, so there is nothing to
        // create. If mkdirs reports failure, an IOException is thrown.
        if (f != null && !f.exists()) {
            if (!f.mkdirs()) {
                throw new IOException(f.getPath() + "(failed to create path");
            }
        }
    }

    /**
     * Helper method to copy a file from one location to a new location.
     *
     * @param from {@link File}
     * @param to {@link File}
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void copyFile(File from, File to) throws IOException, FileNotFoundException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(from)));
        OutputStream out = new FileOutputStream(to);

        // Transfer bytes from in to out
        byte[] buf = new byte[400];
        int readCnt = 0;
        // read returns -1 only at end of stream. Only readCnt bytes of the 400-byte buffer are
        // written, so a short final read adds no stale bytes. An existing destination is
        // overwritten.
        while ((readCnt = in.read(buf)) != -1) {
            out.write(buf, 0, readCnt);
        }
        out.close();
        in.close();
    }

    /**
     * Loads the properties of a file into {@code p} and closes the file.
     *
     * @param p {@link Properties}
     * @param f {@link File}
     * @throws IOException Thrown when errors reading the file.
     */
    private static void loadProperties(Properties p, File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Delete existing preference keys.
     *
     * @param p {@link Properties}
     * @param addRemoveExtPropFile {@link File}
     * @throws IOException Thrown when errors writing / reading files.
     */
    private static void deletePreferences(Properties p, File addRemoveExtPropFile) throws IOException {
        Properties pE = new Properties();
        loadProperties(pE, addRemoveExtPropFile);
        Enumeration<Object> keys = pE.keys();
        while (keys.hasMoreElements()) {
            // Only the keys of the removal file matter; its values are ignored. Keys not present
            // in p are skipped without error.
            p.remove(keys.nextElement());
        }
    }

    /**
     * Add new preference key-values.
     *
     * @param p {@link Properties}
     * @param addRemoveExtPropFile {@link File}
     * @throws IOException Thrown when errors writing / reading files.
     */
    private static void addPreferences(Properties p, File addRemoveExtPropFile) throws IOException {
        Properties pE = new Properties();
        loadProperties(pE, addRemoveExtPropFile);
        // Values from the file replace existing values under the same key.
        p.putAll(pE);
    }

    /**
     * Method to trigger conversion of workspaces.
     *
     * @param srcWsp Source workspace
     * @param destWsp Destination Workspace
     * @param includeForecastFlightsChanged
     * @throws IOException
     */
    private static void convertAndSaveWorkspaces(File srcWsp,
                                                 File destWsp,
                                                 Set<String> includeForecastFlightsChanged)
            throws IOException {
        // Instantiate
        WorkspaceConversionServiceImpl impl = new WorkspaceConversionServiceImpl();
        // File.createTempFile rejects prefixes shorter than three characters, so the destination
        // file name needs at least three. The conversion goes to this temporary file first, and
        // the destination is only written after the service has returned.
        File tmpFile = File.createTempFile(destWsp.getName(), null);

        System.out.println("Converting workspaces...");

        InputStream inputStream = new FileInputStream(srcWsp);

        // Machine name is taken from the parent folder, cut at the first '_'; a bare file name
        // gives the working folder
        Path p = srcWsp.getAbsoluteFile().toPath().getParent();
        // The machine name is the parent folder name cut at the first '_'. For example, folder
        // "host1_old" gives "host1". A folder name starting with '_' or without any '_' is used
        // whole.
        Path folder = p.getFileName();
        String machine = folder.toString();
        int index = machine.indexOf('_');
        if (index > 0) {
            machine = machine.substring(0, index);
        }

        System.out.println("Machine " + machine);
        String converted =
                impl.convertWorkspaces(inputStream, true, machine, includeForecastFlightsChanged);

        // close stream
        inputStream.close();

        // Write out to tmp file
        BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile.getAbsolutePath()));

        writer.write(converted);
        writer.flush();
        writer.close();

        System.out.println("Saving workspaces...");
        copyFile(tmpFile, destWsp);

        tmpFile.delete();
    }

    /**
     * Convert preferences from old to new format.
     *
     * @param srcProperties {@link Properties} Original properties
     * @param destProperties {@link Properties} Resulted converted properties
     * @throws ParseException when something goest wrong
     */
    private static void convertPreferences(Properties srcProperties, Properties destProperties)
            throws ParseException {

        Properties mapRectangleProperties = new Properties();

        Properties releaseNotifierRectangleProperties = new Properties();
        Properties twrDepartureRectangleProperties = new Properties();

        Properties multipleAircraftProperties = new Properties();
        Properties singleAircraftProperties = new Properties();

        for (Enumeration<?> eprops = srcProperties.propertyNames(); eprops.hasMoreElements();) {

            String key = (String) eprops.nextElement();

            // Map frame keys are only collected here and not copied. After the loop they are
            // folded into the single chmi.map.general.boundsandstates value.
            if (key.startsWith("chmi.map.general.frame") ||
                key.startsWith("chmi.map.general.externalframe") ||
                key.equals("chmi.map.general.frameexternalized")) {
                mapRectangleProperties.put(key, srcProperties.get(key));
            }
            else if (key.startsWith("chmi.atfm.atmmsg.atmnot.lastWindow")) {
                releaseNotifierRectangleProperties.put(key, srcProperties.get(key));
            }
            else if (key.startsWith("chmi.atfm.flights.twrdl.lastWindow")) {
                twrDepartureRectangleProperties.put(key, srcProperties.get(key));
            }
            // we need to remember the multiple operator id properties
            else if (key.equals("chmi.atfm.general.query.queryMultipleAircraftOperatorIds")) {
                multipleAircraftProperties.put(key, srcProperties.get(key));
                destProperties.setProperty(key, srcProperties.getProperty(key));
            }
            // we need to remember the single operator id properties
            else if (key.equals("chmi.atfm.general.query.queryAircraftOperatorId")) {
                destProperties.setProperty(key, srcProperties.getProperty(key));
                singleAircraftProperties.put(key, srcProperties.get(key));
            }
            else if (key.equals("chmi.atfm.flights.fltda.showActivatedProfileATFCM")) {
                // The old boolean key is dropped and replaced by a new key. Exactly "true" maps to
                // "Active ES and CS only". Any other value, including "false", maps to "All".
                destProperties.setProperty("chmi.atfm.flights.fltda.asProfileDisplayATFCM",
                                           bakeValueIntoProperty(extractValueFromProperty(srcProperties.getProperty(key)).equals("true")
                                                                                                                     ? "Active ES and CS only"
                                                                                                                     : "All"));
            }
            else if (key.equals("chmi.atfm.flights.fltda.showActivatedProfileArchive")) {
                destProperties.setProperty("chmi.atfm.flights.fltda.asProfileDisplayArchive",
                                           bakeValueIntoProperty(extractValueFromProperty(srcProperties.getProperty(key)).equals("true")
                                                                                                                     ? "Active ES and CS only"
                                                                                                                     : "All"));
            }
            else if (key.equals("chmi.atfm.flights.fltda.showActivatedProfilePredict")) {
                destProperties.setProperty("chmi.atfm.flights.fltda.asProfileDisplayPredict",
                                           bakeValueIntoProperty(extractValueFromProperty(srcProperties.getProperty(key)).equals("true")
                                                                                                                     ? "Active ES and CS only"
                                                                                                                     : "All"));
            }
            else if (key.equals("chmi.atfm.flights.twrdl.refreshInterval")) {
                if (debug) {
                    System.out.println("--- Converting Tower Departure List refresh properties");
                }
                // For refresh rate of 20 sec (old) we shall store 30 sec (new)
                if (extractValueFromProperty((String) srcProperties.get(key)).trim().equals("20") ||
                    // For refresh rate of 60 sec (old) we shall store 30 sec (new)
                    extractValueFromProperty((String) srcProperties.get(key)).trim().equals("60")) {
                    destProperties.setProperty(key,
                                               bakeValueIntoProperty(Integer.valueOf(30), new IntegerFormat()));
                }
                else {
                    destProperties.setProperty(key, srcProperties.getProperty(key));
                }
            }
            // Default origin address type: a valid value is kept, an invalid value is replaced by NONE
            else if (key.equals("chmi.atfm.general.origin.defaultAddressType")) {
                // The extracted value is checked against AddressType. A valid value is copied
                // unchanged. When the check throws, the bare enum name NONE is stored, without the
                // class(...) wrapper used for other values.
                try {
                    AddressType.valueOf(extractValueFromProperty(srcProperties.getProperty(key)));
                    destProperties.setProperty(key, srcProperties.getProperty(key));
                }
                catch (Exception e) {
                    destProperties.setProperty(key, AddressType.NONE.name());
                }
            }
            else {
                // Every key not handled by the branches above falls through to here. It is copied
                // unchanged or renamed through oldNewPreferenceKeyMap, so unknown keys survive the
                // conversion.
                String newKeys[] = convertPreferenceKey(key);
                for (String newKey : newKeys) {
                    destProperties.setProperty(newKey, srcProperties.getProperty(key));
                }
            }
        }

        if (mapRectangleProperties.size() > 0) {

            if (debug) {
                System.out.println("--- Converting Map position properties");
            }

            // Create a bounds and states entry
            BoundsAndStates boundsAndStates = new BoundsAndStates();
            IntegerFormat format = new IntegerFormat();

            // These defaults apply to any coordinate whose key is missing. For example, with only
            // framewidth=800 stored, the bounds become 100,100,800,600.
            int x = 100;
            int y = 100;
            int width = 700;
            int height = 600;

            boolean isExternalized = false;
            boolean isMaximized = false;
            boolean isIconified = false;

            // Only the value "true" marks the map externalized. A missing key keeps it docked.
            if (mapRectangleProperties.getProperty("chmi.map.general.frameexternalized") != null) {
                isExternalized = extractValueFromProperty(mapRectangleProperties
                                                              .getProperty("chmi.map.general.frameexternalized")).equals("true");
            }

            if (isExternalized) {

                if (mapRectangleProperties.getProperty("chmi.map.general.externalframepositionx") != null) {
                    // Format.parseObject throws ParseException on unparsable text. The exception
                    // leaves the constructor before any preference file is written.
                    x = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties
                                                                        .getProperty("chmi.map.general.externalframepositionx")));
                }
                if (mapRectangleProperties.getProperty("chmi.map.general.externalframepositiony") != null) {
                    y = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties
                                                                        .getProperty("chmi.map.general.externalframepositiony")));
                }
                if (mapRectangleProperties.getProperty("chmi.map.general.externalframewidth") != null) {
                    width = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties
                                                                            .getProperty("chmi.map.general.externalframewidth")));
                }
                if (mapRectangleProperties.getProperty("chmi.map.general.externalframeheight") != null) {
                    height = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties
                                                                             .getProperty("chmi.map.general.externalframeheight")));
                }
            }
            else {

                if (mapRectangleProperties.getProperty("chmi.map.general.framepositionx") != null) {
                    x = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties.getProperty("chmi.map.general.framepositionx")));
                }
                if (mapRectangleProperties.getProperty("chmi.map.general.framepositiony") != null) {
                    y = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties.getProperty("chmi.map.general.framepositiony")));
                }
                if (mapRectangleProperties.getProperty("chmi.map.general.framewidth") != null) {
                    width = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties.getProperty("chmi.map.general.framewidth")));
                }
                if (mapRectangleProperties.getProperty("chmi.map.general.frameheight") != null) {
                    height = (Integer) format.parseObject(extractValueFromProperty(mapRectangleProperties.getProperty("chmi.map.general.frameheight")));
                }
            }

            boundsAndStates.setBounds(new Rectangle(x, y, width, height));
            boundsAndStates.setIconificationPosition(null);
            boundsAndStates.setValidationStateMinWidth(0);
            boundsAndStates.setValidationStateMinHeight(0);
            // The map is never restored maximised or iconified; only externalization is carried
            // over.
            boundsAndStates.setStateExternalization(isExternalized);
            boundsAndStates.setStateMaximization(isMaximized);
            boundsAndStates.setStateIconification(isIconified);

            // Store it
            destProperties.setProperty("chmi.map.general.boundsandstates",
                                       bakeValueIntoProperty(boundsAndStates, new BoundsAndStatesFormat()));
        }

        // Fix the occurrence when he identified one only with the single operator id
        if (singleAircraftProperties.size() == 1 && multipleAircraftProperties.size() == 0) {
            if (debug) {
                System.out.println("--- Converting Aircraft Operator Ids Properties");
            }
            destProperties.setProperty("chmi.atfm.general.query.queryMultipleAircraftOperatorIds",
                                       bakeValueIntoProperty(extractValueFromProperty((String) singleAircraftProperties.get("chmi.atfm.general.query.queryAircraftOperatorId")).split(","),
                                                             new AOFilterFormat()));
        }

        // Process rectangle and states of release notifier
        if (releaseNotifierRectangleProperties.size() > 0) {
            if (debug) {
                System.out.println("--- Converting Release Notifier position properties");
            }

            // Create a bounds and states entry
            BoundsAndStates boundsAndStates = new BoundsAndStates();

            RectangleFormat rectangleFormat = new RectangleFormat();
            // These bounds are used when no lastWindowPosition is stored.
            Rectangle rectangle = new Rectangle(10, 10, 276, 257);

            boolean isExternalized = false;
            boolean isMaximized = false;
            boolean isIconified = false;

            // Only the exact value "external" marks the window externalized. A missing key keeps
            // it docked.
            if (releaseNotifierRectangleProperties.getProperty("chmi.atfm.atmmsg.atmnot.lastWindowViewType") != null) {
                isExternalized = extractValueFromProperty(releaseNotifierRectangleProperties
                                                              .getProperty("chmi.atfm.atmmsg.atmnot.lastWindowViewType")).equals("external");
            }
            if (releaseNotifierRectangleProperties.getProperty("chmi.atfm.atmmsg.atmnot.lastWindowPosition") != null) {
                rectangle = (Rectangle) rectangleFormat
                    .parseObject(extractValueFromProperty(releaseNotifierRectangleProperties
                                                              .getProperty("chmi.atfm.atmmsg.atmnot.lastWindowPosition")));
            }

            boundsAndStates.setBounds(rectangle);
            boundsAndStates.setIconificationPosition(null);
            boundsAndStates.setValidationStateMinWidth(0);
            boundsAndStates.setValidationStateMinHeight(0);
            boundsAndStates.setStateExternalization(isExternalized);
            boundsAndStates.setStateMaximization(isMaximized);
            boundsAndStates.setStateIconification(isIconified);

            // Store it
            destProperties.setProperty("chmi.atfm.releasenotifier.boundsandstates",
                                       bakeValueIntoProperty(boundsAndStates, new BoundsAndStatesFormat()));
        }

        // Process rectangle and states of tower departure list
        if (twrDepartureRectangleProperties.size() > 0) {
            if (debug) {
                System.out.println("--- Converting Tool for tower position properties");
            }

            // Create a bounds and states entry
            BoundsAndStates boundsAndStates = new BoundsAndStates();

            RectangleFormat rectangleFormat = new RectangleFormat();
            // These bounds are used when no lastWindowPosition is stored.
            Rectangle rectangle = new Rectangle(10, 10, 1058, 734);

            boolean isExternalized = false;
            boolean isMaximized = false;
            boolean isIconified = false;

            if (twrDepartureRectangleProperties.getProperty("chmi.atfm.flights.twrdl.lastWindowViewType") != null) {
                isExternalized = extractValueFromProperty(twrDepartureRectangleProperties
                                                              .getProperty("chmi.atfm.flights.twrdl.lastWindowViewType")).equals("external");
            }
            if (twrDepartureRectangleProperties.getProperty("chmi.atfm.flights.twrdl.lastWindowPosition") != null) {
                rectangle = (Rectangle) rectangleFormat.parseObject(extractValueFromProperty(twrDepartureRectangleProperties.getProperty("chmi.atfm.flights.twrdl.lastWindowPosition")));
            }
            if (twrDepartureRectangleProperties.getProperty("chmi.atfm.flights.twrdl.lastWindowState") != null) {
                // This matches the stored spelling "maximised". Any other state leaves the list
                // unmaximised.
                isMaximized = extractValueFromProperty(twrDepartureRectangleProperties
                                                           .getProperty("chmi.atfm.flights.twrdl.lastWindowState")).equals("maximised");
            }

            boundsAndStates.setBounds(rectangle);
            boundsAndStates.setIconificationPosition(null);
            boundsAndStates.setValidationStateMinWidth(0);
            boundsAndStates.setValidationStateMinHeight(0);
            boundsAndStates.setStateExternalization(isExternalized);
            boundsAndStates.setStateMaximization(isMaximized);
            boundsAndStates.setStateIconification(isIconified);

            // Store it
            destProperties.setProperty("chmi.atfm.twrdeparturelist.boundsandstates",
                                       bakeValueIntoProperty(boundsAndStates, new BoundsAndStatesFormat()));
        }
    }

    /**
     * Extract property value from formated property.
     *
     * @param oldChmiFormat formatted property value
     * @return string values
     */
    private static String extractValueFromProperty(String oldChmiFormat) {
        // Trim String
        oldChmiFormat = oldChmiFormat.trim();

        int firstParenIndex = oldChmiFormat.indexOf("(");
        int lastParenIndex = oldChmiFormat.lastIndexOf(")");

        // Old values have the form className(value). The text between the first '(' and the last
        // ')' is returned, so "java.lang.Integer(20)" yields "20". A value without '(' throws a
        // RuntimeException, which aborts the whole run through main.
        if ((firstParenIndex < 0) ||
            (firstParenIndex == lastParenIndex)) {
            throw new RuntimeException("Problems when extracting property: " + oldChmiFormat);
        }

        return oldChmiFormat.substring(firstParenIndex + 1, lastParenIndex);
    }

    /**
     * Prepare property value.
     *
     * @param toBeBaked Preference key and values
     * @param format requested
     * @return string formated preferences value.
     */
    private static String bakeValueIntoProperty(Object toBeBaked, Format format) {
        // This is the inverse of extractValueFromProperty. The runtime class name wraps the
        // formatted text, giving "java.lang.Integer(...)" for an Integer value.
        return toBeBaked.getClass().getName() + "(" + format.format(toBeBaked) + ")";
    }

    /**
     * Prepare property value.
     *
     * @param toBeBaked Preference key and values
     * @return string formated preferences value.
     */
    private static String bakeValueIntoProperty(Object toBeBaked) {
        // This wraps the value the same way using toString(), so the string "All" becomes
        // "java.lang.String(All)".
        return toBeBaked.getClass().getName() + "(" + toBeBaked.toString() + ")";
    }

    /**
     * Convert preference key if necessary.
     *
     * @param oldKey original preference key
     * @return new preference key, if needed, otherwise same as original
     */
    private static String[] convertPreferenceKey(String oldKey) {
        // The mapped array is returned directly, so callers may only read it; changing it would
        // alter the static table for later keys.
        String newKey[] = oldNewPreferenceKeyMap.get(oldKey);
        return newKey != null ? newKey : new String[] { oldKey };
    }

    /**
     * Display help and exit.
     */
    private static void printUsageAndExit() {
        // Printing the help always ends the process with exit code 1.
        System.out.println("\nWorkspaceAndPreferenceConverter\n"
                + "Usage is:\n"
                + "cmd <a> <b> <c> <d>\n"
                + "cmd <a> <b> <c> <d> -d <e>     Delete single param.\n"
                + "cmd <a> <b> <c> <d> -a <e>     Add/replace single param.\n"
                + "\n"
                + "    <a> = source preference file path\n"
                + "    <b> = destination preference file path\n"
                + "    <c> = source workspace file path\n"
                + "    <d> = destination workspace file path\n"
                + "    <e> = file with properties to be added or removed\n" + "          Note:\n"
                + "           -one property per line\n" + "           -when adding specify as: key=value\n" + "           -when removing specify only the key");

        System.exit(1);
    }

    //---------------------------------------------------------------------------
    // String utils
    //---------------------------------------------------------------------------

    /**
     * <p>Checks if a String is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str  the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(String str) {
        if (isEmpty(str))
            return true;
        return isWhitespace(str);
    }

    /**
     * <p>Checks if a String is empty ("") or null.</p>
     *
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     *
     * <p>It does not trim the String.
     * That functionality is available in isBlank().</p>
     *
     * @param str  the String to check, may be null.
     * @return <code>true</code> if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * <p>Checks if a String only contains whitespace.</p>
     *
     * @param str  the String to check, may be null.
     * @return <code>true</code> if the String contains only whitespace, <code>false</code> if it is null
     */
    public static boolean isWhitespace(String str) {
        if (str == null) {
            return false;
        }
        int strLength = str.length();
        for (int i = 0; i < strLength; i++) {
            char ch = str.charAt(i);

            if (!Character.isWhitespace(ch)) {
                return false;
            }
        }
        return true;
    }

}
