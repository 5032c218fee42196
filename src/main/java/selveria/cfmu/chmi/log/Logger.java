package selveria.cfmu.chmi.log;

/**
 * The logger through which the CHMI code logs.
 */
public interface Logger {

    /**
     * Logs a message with the exception that caused it.
     *
     * @param message the message
     * @param exception the cause, may be null
     */
    void log(String message, Throwable exception);

    /**
     * Logs a trace message.
     *
     * @param message the message
     */
    void trace(String message);
}
