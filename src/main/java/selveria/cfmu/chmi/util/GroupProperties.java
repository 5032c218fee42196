package selveria.cfmu.chmi.util;

import java.util.Properties;

/**
 * The properties read from a configuration file.
 */
public class GroupProperties extends Properties {

    private static final long serialVersionUID = 1L;
}
