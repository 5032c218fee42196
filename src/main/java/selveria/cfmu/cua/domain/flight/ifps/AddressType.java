package selveria.cfmu.cua.domain.flight.ifps;

/**
 * The type of an origin address.
 */
public enum AddressType {
    NONE,
    AFTN,
    SITA
}
