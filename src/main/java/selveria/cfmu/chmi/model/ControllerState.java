package selveria.cfmu.chmi.model;

/**
 * The life of a controller: {@code CREATED}, then {@code STARTED}, then {@code DISPOSED}.
 */
public enum ControllerState {
    CREATED,
    STARTED,
    DISPOSED
}
