package selveria.cfmu.chmi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads configuration files.
 */
public final class ConfigReader {

    private ConfigReader() {
    }

    /**
     * @param name the name of a properties file, in the working folder or else on the class path
     * @return its properties
     * @throws IOException when neither has it, or it can't be read
     */
    public static GroupProperties readConfig(String name) throws IOException {
        InputStream in;
        if (new File(name).isFile()) {
            in = new FileInputStream(name);
        } else {
            in = ConfigReader.class.getClassLoader().getResourceAsStream(name);
            if (in == null) {
                throw new IOException(name + " (not found in the working folder nor on the class path)");
            }
        }
        try {
            GroupProperties properties = new GroupProperties();
            properties.load(in);
            return properties;
        } finally {
            in.close();
        }
    }
}
