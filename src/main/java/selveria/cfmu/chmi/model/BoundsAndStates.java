/*
 * Holds a window's bounds, iconification position, two minimum sizes and three state flags as
 * plain mutable fields, with no logic beyond getting and setting them.
 */
package selveria.cfmu.chmi.model;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The bounds and states of a window.
 */
public class BoundsAndStates {

    /**
     * Until set, both references are null, the two ints are 0 and the three flags are false.
     */
    private Rectangle bounds;
    private Point iconificationPosition;
    private int validationStateMinWidth;
    private int validationStateMinHeight;
    private boolean stateExternalization;
    private boolean stateMaximization;
    private boolean stateIconification;

    public Rectangle getBounds() {
        // Returns the stored Rectangle itself, so changing it changes this object's bounds too;
        // the Point getter behaves the same way.
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * @return where the iconified window stands, null when it has no place of its own
     */
    public Point getIconificationPosition() {
        return iconificationPosition;
    }

    public void setIconificationPosition(Point iconificationPosition) {
        this.iconificationPosition = iconificationPosition;
    }

    public int getValidationStateMinWidth() {
        return validationStateMinWidth;
    }

    public void setValidationStateMinWidth(int validationStateMinWidth) {
        // Stored as given with no check, so zero or a negative value is kept.
        this.validationStateMinWidth = validationStateMinWidth;
    }

    public int getValidationStateMinHeight() {
        return validationStateMinHeight;
    }

    public void setValidationStateMinHeight(int validationStateMinHeight) {
        this.validationStateMinHeight = validationStateMinHeight;
    }

    public boolean isStateExternalization() {
        return stateExternalization;
    }

    public void setStateExternalization(boolean stateExternalization) {
        this.stateExternalization = stateExternalization;
    }

    public boolean isStateMaximization() {
        return stateMaximization;
    }

    public void setStateMaximization(boolean stateMaximization) {
        // The three flags are set independently; nothing here stops maximization and iconification
        // from both being true.
        this.stateMaximization = stateMaximization;
    }

    public boolean isStateIconification() {
        return stateIconification;
    }

    public void setStateIconification(boolean stateIconification) {
        this.stateIconification = stateIconification;
    }
}
