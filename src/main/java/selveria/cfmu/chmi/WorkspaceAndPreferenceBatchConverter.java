package selveria.cfmu.chmi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The driver class that recurses a directory structure and converts every
 * *.preferences file together with its matching *.workspaces file.
 */
public class WorkspaceAndPreferenceBatchConverter {

    /**
     * These counters are static, so they add up across every converter built in the same JVM.
     */
    private static int countPrefs = 0;
    private static int countWorkspaces = 0;

    /**
     * Entry point
     *
     * @param args -R causes the converted files to replace the original files
     * throughout the tree; otherwise the converted files are written next to
     * the originals with a ".15" suffix
     */
    public static void main(String[] args) {

        // The list is copied because the list from Arrays.asList is fixed-size and remove would
        // throw.
        List<String> argLst = new ArrayList<String>(Arrays.asList(args));

        // Only the first "-R" is removed, and it may appear anywhere; the first remaining argument
        // must be the directory.
        int repIndex = argLst.indexOf("-R");
        if (repIndex != -1) {
            // -R indicates the original files are replaced
            argLst.remove(repIndex);
            new WorkspaceAndPreferenceBatchConverter(argLst.toArray(new String[0]), true);
        } else {
            new WorkspaceAndPreferenceBatchConverter(args, false);
        }
    }

    /**
     * Constructs the converter
     *
     * @param args The command-line parameters
     * @param replace true to replace the original files
     */
    public WorkspaceAndPreferenceBatchConverter(String[] args, boolean replace) {
        // Without a directory argument, the usage text is printed and the process exits with
        // status 1.
        if (args.length < 1) {
            printUsageAndExit();
        }

        File topDir = new File(args[0]);
        // Everything after the directory, such as "-d file" or "-a file", is passed unchanged to
        // each conversion.
        String[] additionalArgs = new String[args.length - 1];
        System.arraycopy(args, 1, additionalArgs, 0, args.length - 1);

        Set<String> includeForecastFlightsChanged = new HashSet<String>();

        recurseDir(topDir, replace, includeForecastFlightsChanged, additionalArgs);

        System.out.println(countPrefs + " preference files and " + countWorkspaces + " workspace files processed.");
        if (!includeForecastFlightsChanged.isEmpty()) {
            System.out.println("The following machines required a 'include forecast flights' change...");
            for (String machine : includeForecastFlightsChanged) {
                System.out.println(machine);
            }
        }
    }

    private static void printUsageAndExit() {
        System.out.println("WorkspaceAndPreferenceBatchConverter\n"
                + "Usage is:\n"
                + "cmd <a>                Recursively find preference and workspace\n"
                + "                       files and convert them. KEEP original files.\n"
                + "cmd <a> -R             Recursively find preference and workspace\n"
                + "                       files and convert them. REPLACE original files.\n"
                + "cmd <a> -R -d <b>      Recursively find and convert and also\n"
                + "                       DELETE keys taken from file.\n"
                + "cmd <a> -R -a <b>      Recursively find and convert and also\n"
                + "                       ADD keys taken from file.\n"
                + "\n"
                + "    <a> = source DIRECTORY path\n"
                + "    <b> = file with properties to be added or removed\n"
                + "          Note:\n"
                + "           -one property per line\n"
                + "           -when adding specify as: key=value\n"
                + "           -when removing specify only the key");
        System.exit(1);
    }

    private static void recurseDir(File dir, boolean replace, Set<String> includeForecastFlightsChanged, String[] additionalArgs) {

        // A top directory that is not a directory makes the constructor throw.
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " (not a directory)");
        }

        String[] files = dir.list();
        // A folder that can't be listed is reported and skipped, and the rest is still converted.
        if (files == null) {
            System.err.println(dir + " (cannot be listed)");
            return;
        }

        for (int i = 0; i < files.length; i++) {
            String filename = files[i];
            if (filename.equals(".") || filename.equals("..")) {
                continue;
            }

            File ff = new File(dir, filename);

            if (ff.isDirectory()) {
                recurseDir(ff, replace, includeForecastFlightsChanged, additionalArgs);
            } else if (ff.getName().endsWith(".preferences")) {
                System.out.println(ff);
                File prefFile = ff;
                // The workspace name is cut at the first dot, so "a.b.preferences" pairs with
                // "a.workspaces".
                File workspFile = new File(dir, ff.getName().substring(0, ff.getName().indexOf(".")) + ".workspaces");

                // Slot 2 is "" when there is no workspace file, but slot 3 is always a path.
                String[] args = new String[4 + additionalArgs.length];
                args[0] = prefFile.getAbsolutePath(); // in old preferences file
                args[1] = replace ? prefFile.getAbsolutePath() : prefFile.getAbsolutePath().concat(".15"); // out new preferences file
                args[2] = workspFile.exists() ? workspFile.getAbsolutePath() : ""; // in old workspaces file
                args[3] = replace ? workspFile.getAbsolutePath() : workspFile.getAbsolutePath().concat(".15"); // out new workspaces file
                System.arraycopy(additionalArgs, 0, args, 4, additionalArgs.length);

                // Counts are taken before converting, so files whose conversion fails are still
                // counted.
                countPrefs++;
                if (workspFile.exists()) {
                    countWorkspaces++;
                }

                try {
                    new WorkspaceAndPreferenceConverter(args, includeForecastFlightsChanged);
                } catch (WorkspaceAndPreferenceConverter.UsageException ue) {
                    printUsageAndExit();
                } catch (Exception e) {
                    System.err.println(e.getMessage());
                }

            }
        }
    }
}
