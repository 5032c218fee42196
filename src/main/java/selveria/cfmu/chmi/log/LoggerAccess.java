package selveria.cfmu.chmi.log;

import selveria.cfmu.chmi.ChmiLogger;

/**
 * Gives access to the logger of the CHMI code.
 */
public final class LoggerAccess {

    private static Logger logger;

    private LoggerAccess() {
    }

    /**
     * Installs the logger that every later call of getLogger returns.
     *
     * @param newLogger the logger
     */
    public static synchronized void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    /**
     * @return the logger set last, or until one is set a logger over log4j's root logger
     */
    public static synchronized Logger getLogger() {
        if (logger == null) {
            logger = new ChmiLogger(org.apache.log4j.Logger.getRootLogger());
        }
        return logger;
    }
}
