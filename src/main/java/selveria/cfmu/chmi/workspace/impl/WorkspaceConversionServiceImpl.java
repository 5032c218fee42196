package selveria.cfmu.chmi.workspace.impl;

import selveria.cfmu.chmi.workspace.WorkspaceConversionService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * Converts workspaces files: the include forecast flights entries take the given value.
 */
public class WorkspaceConversionServiceImpl implements WorkspaceConversionService {

    private static final String INCLUDE_FORECAST_FLIGHTS = "includeForecastFlights";

    @Override
    public String convertWorkspaces(InputStream workspaces, boolean includeForecastFlights, String machine,
            Set<String> includeForecastFlightsChanged) throws IOException {
        Properties properties = new Properties();
        properties.load(workspaces);
        String value = Boolean.class.getName() + "(" + includeForecastFlights + ")";
        for (String key : properties.stringPropertyNames()) {
            if (key.endsWith(INCLUDE_FORECAST_FLIGHTS)
                    && !value.equals(properties.setProperty(key, value))
                    && includeForecastFlightsChanged != null) {
                includeForecastFlightsChanged.add(machine);
            }
        }
        // Properties.store escapes every character beyond ASCII in a stream, so the text survives
        // whatever encoding the caller saves it in.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        properties.store(out, null);
        return out.toString("ISO-8859-1");
    }
}
