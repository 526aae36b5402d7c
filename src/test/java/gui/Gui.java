package gui;

import static org.junit.Assert.assertNotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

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

    /** The button with that text or tip. */
    static JButton button(Container c, String text) {
        for (JButton b : all(c, JButton.class)) {
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    static void click(final JButton button) throws Exception {
        edt(new Action() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Clicks the row of the Primitives list with that label. */
    static void primitive(final JRobotApplication app, final String label) throws Exception {
        edt(new Action() {
            public void run() {
                JList list = all(app.getContentPane(), JList.class).get(0);
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    if (label.equals(list.getModel().getElementAt(i).toString())) {
                        mouse(list, MouseEvent.MOUSE_CLICKED, list.getCellBounds(i, i));
                        return;
                    }
                }
                throw new AssertionError("no primitive " + label);
            }
        });
    }

    /** The tree of the program in the selected tab. */
    static JTree tree(JRobotApplication app) {
        return all(app.getActivePanProgram(), JTree.class).get(0);
    }

    /** Presses the mouse on the row of that node in the selected program. */
    static void select(final JRobotApplication app, final TreeNode node) throws Exception {
        edt(new Action() {
            public void run() {
                JTree tree = tree(app);
                TreePath path = new TreePath(((DefaultMutableTreeNode) node).getPath());
                mouse(tree, MouseEvent.MOUSE_PRESSED, tree.getPathBounds(path));
            }
        });
    }

    static Object selected(JRobotApplication app) {
        return tree(app).getSelectionPath().getLastPathComponent();
    }

    private static void mouse(Component c, int id, Rectangle r) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, r.x + 2, r.y + r.height / 2, 1, false,
                MouseEvent.BUTTON1));
    }

    /** Types Ctrl and that key on the tree of the selected program, the component that has the focus. */
    static void ctrl(final JRobotApplication app, final int key) throws Exception {
        edt(new Action() {
            public void run() {
                JTree tree = tree(app);
                tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }
}
