package selveria.cfmu.chmi.model;

import javax.swing.JOptionPane;

/**
 * The buttons of a message to the user, with the JOptionPane option type that shows them.
 */
public enum PromptOptions {
    OK(JOptionPane.DEFAULT_OPTION);

    private final int optionType;

    PromptOptions(int optionType) {
        this.optionType = optionType;
    }

    /**
     * @return the JOptionPane option type
     */
    public int getOptionType() {
        return optionType;
    }
}
