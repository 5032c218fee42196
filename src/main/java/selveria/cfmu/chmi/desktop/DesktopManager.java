package selveria.cfmu.chmi.desktop;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.controller.ChmiControllerStub;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * The desktop of the client: its main window, which holds the desktop pane and a menu with
 * Logoff and Exit, and the messages to the user.
 */
public class DesktopManager {

    private final JFrame frame;

    /**
     * Opens the main window, titled CHMI and the main access address that the client was started
     * for, when one is set.
     *
     * @param chmi the CHMI controller, disposed of by Exit and by closing the window
     */
    public DesktopManager(final ChmiControllerStub chmi) {
        String accessUrl = System.getProperty("chmi.mainaccessurl");
        frame = new JFrame(accessUrl == null || accessUrl.isEmpty() ? "CHMI" : "CHMI - " + accessUrl);
        frame.setContentPane(new JDesktopPane());

        JMenuItem logoff = new JMenuItem("Logoff");
        logoff.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                ChmiAccess.getLogonControllerInstance().logoff();
            }
        });
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                chmi.dispose();
            }
        });
        JMenu menu = new JMenu("CHMI");
        menu.add(logoff);
        menu.add(exit);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        frame.setJMenuBar(menuBar);

        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                chmi.dispose();
            }
        });
        frame.setSize(1024, 768);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Closes the main window.
     */
    public void close() {
        frame.dispose();
    }

    /**
     * Shows a modal message to the user.
     *
     * @param parent the component that the message belongs to, may be null
     * @param level the level of the message
     * @param title the title of the message
     * @param message the message
     * @param details shown under the message when not empty
     * @param options the buttons
     */
    public static void notifyMessage(Component parent, MessageLevel level, String title, String message,
            String details, PromptOptions options) {
        String text = details == null || details.isEmpty() ? message : message + "\n\n" + details;
        JOptionPane.showOptionDialog(parent, text, title, options.getOptionType(), level.getMessageType(),
                null, null, null);
    }
}
