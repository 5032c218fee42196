package selveria.cfmu.chmi.model.flight;

/**
 * The flight plan servers.
 */
public enum FPServer {
    IFPS,
    IFPUV
}
