package selveria.cfmu.chmi.log;

/**
 * An exception thrown when a client is attempting to assign an
 * illegal value to a Log4J configuration property.
 */
public class IllegalLog4JPropertyValue extends IllegalArgumentException {
    private static final long serialVersionUID = 5299646490425817584L;

    private static final String ILLEGAL_PROP_VALUE =
        "Illegal Log4J property value: ";

    /**
     * Constructs an IllegalLog4JPropertyValue.
     *
     * @param message a message describing the cause for this
     * exception.
     */
    public IllegalLog4JPropertyValue(String message) {
        // Every message carries the fixed prefix, e.g. "Illegal Log4J property value:
        // lengthOfHistory cannot be > 356".
        super(ILLEGAL_PROP_VALUE+message);
    }
}
