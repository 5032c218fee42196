package selveria.cfmu.chmi.model;

/**
 * Told how a procedure ended.
 */
public interface IProcedureStatusListener {

    /**
     * @param status how the procedure ended
     */
    void procedureCompleted(ProcedureStatus status);
}
