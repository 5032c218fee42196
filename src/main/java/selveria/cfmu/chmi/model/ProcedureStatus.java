package selveria.cfmu.chmi.model;

/**
 * How a procedure ended.
 */
public enum ProcedureStatus {
    SUCCESS,
    CANCELLED,
    FAILURE
}
