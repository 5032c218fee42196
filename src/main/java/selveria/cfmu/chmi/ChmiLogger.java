package selveria.cfmu.chmi;

import selveria.cfmu.chmi.log.Logger;

/**
 * CHMI Logger which utilises a given log4j logger
 */
public class ChmiLogger implements Logger {

    private org.apache.log4j.Logger logger;

    /**
     * Constructs a new CHMI Logger
     * @param logger - a log4j Logger
     */
    public ChmiLogger(org.apache.log4j.Logger logger) {
        this.logger = logger;
    }

    @Override
    public void log(String message, Throwable exception) {
        // Every log overload writes at error level.
        logger.error(message, exception);
    }

    public void log(String message) {
        logger.error(message);
    }

    public void log(Throwable exception) {
        logger.error(exception);
    }

    @Override
    public void trace(String message) {
        // Trace maps to debug level, matching traceEnabled.
        logger.debug(message);
    }

    public boolean traceEnabled() {
        return logger.isDebugEnabled();
    }

}
