package selveria.cfmu.chmi.model.flight;

/**
 * The repetitive flight plan servers.
 */
public enum RPLServer {
    RPL,
    RCAT
}
