package selveria.cfmu.chmi.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * Converts a workspaces file to the new format.
 */
public interface WorkspaceConversionService {

    /**
     * Sets every entry whose key ends with {@code includeForecastFlights} to the given value and
     * keeps every other entry as it was.
     *
     * @param workspaces the workspaces file, a properties file of {@code className(value)} values
     * @param includeForecastFlights the value that the include forecast flights entries get
     * @param machine the machine that the workspaces belong to
     * @param includeForecastFlightsChanged receives the machine when an entry changed; null
     * records nothing
     * @return the text of the converted workspaces file
     * @throws IOException when the workspaces can't be read
     */
    String convertWorkspaces(InputStream workspaces, boolean includeForecastFlights, String machine,
            Set<String> includeForecastFlightsChanged) throws IOException;
}
