package gui;

import static org.junit.Assert.assertNotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Drives the real application on the event thread, as a user does: menus, tabs and the modal
 * dialogs they open.
 */
final class Gui {

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action on the event thread and waits for it. */
    static void edt(final Action action) throws Exception {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) throw failure[0];
    }

    /** Starts the application on the event thread, as main does. */
    static JRobotApplication start() throws Exception {
        final JRobotApplication[] app = new JRobotApplication[1];
        edt(new Action() {
            public void run() {
                app[0] = new JRobotApplication();
            }
        });
        return app[0];
    }

    static void close(final JRobotApplication app) throws Exception {
        edt(new Action() {
            public void run() {
                app.runWindow.dispose();
                app.dispose();
            }
        });
    }

    /** Clicks the menu item without waiting, since it may open a modal dialog. */
    static void menu(JRobotApplication app, String text) {
        final JMenuItem item = item(app.getJMenuBar(), text);
        assertNotNull(text, item);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    static JMenuItem item(Container c, String text) {
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (k instanceof JMenuItem && text.equals(((JMenuItem) k).getText())) return (JMenuItem) k;
            if (k instanceof Container) {
                JMenuItem found = item((Container) k, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The tabs of the robots and procedures. */
    static JTabbedPane tabs(JRobotApplication app) {
        return (JTabbedPane) ((BorderLayout) app.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.CENTER);
    }

    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) found.addAll(all(k, type));
        }
        return found;
    }

    /** Waits for a modal dialog holding a component of that type. */
    static <T> T dialog(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !all(w, type).isEmpty()) return all(w, type).get(0);
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    /**
     * Answers the option pane that shows up: the input when it asks one, and the option.
     * @return its message.
     */
    static Object answer(final String input, final int option) throws Exception {
        final JOptionPane pane = dialog(JOptionPane.class);
        edt(new Action() {
            public void run() {
                if (input != null) pane.setInputValue(input);
                pane.setValue(option);
            }
        });
        return pane.getMessage();
    }

    /** Chooses the file in the file chooser that shows up. */
    static void choose(final java.io.File file) throws Exception {
        final JFileChooser chooser = dialog(JFileChooser.class);
        edt(new Action() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /** Waits until the event thread has handled what is queued. */
    static void sync() throws Exception {
        edt(new Action() {
            public void run() {
            }
        });
    }
}
