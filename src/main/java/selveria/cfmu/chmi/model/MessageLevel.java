package selveria.cfmu.chmi.model;

import javax.swing.JOptionPane;

/**
 * The level of a message to the user, with the JOptionPane message type that shows it.
 */
public enum MessageLevel {
    ERROR(JOptionPane.ERROR_MESSAGE);

    private final int messageType;

    MessageLevel(int messageType) {
        this.messageType = messageType;
    }

    /**
     * @return the JOptionPane message type
     */
    public int getMessageType() {
        return messageType;
    }
}
