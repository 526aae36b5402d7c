/*
 * Exercises the main window end to end through the Gui helpers, with a fresh application built on
 * the event thread before each test and both of its windows disposed after it. Menu clicks are
 * queued without waiting, so each one is followed either by answer, which polls for the modal
 * option pane and sets its value, or by sync, which lets the queue drain before anything is
 * asserted. Programs are written by selecting a tree node and clicking primitives or buttons, and
 * the assertions then read the program model, the desk and the tabs directly. Several tests take
 * the first JList of the content pane to be the primitives list.
 */
package gui;

import static gui.Gui.answer;
import static gui.Gui.button;
import static gui.Gui.click;
import static gui.Gui.edt;
import static gui.Gui.menu;
import static gui.Gui.primitive;
import static gui.Gui.select;
import static gui.Gui.selected;
import static gui.Gui.sync;
import static gui.Gui.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static program.ProgramEditTest.labels;

import environment.Coord;
import environment.Robot;
import environment.TorreDesk;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import program.Forward;
import program.If;
import program.ProgramNode;
import program.Sequence;
import program.While;
import program.boolexpressions.Condition;
import program.boolexpressions.FrontWall;
import program.boolexpressions.Not;

/**
 * The main window, its menus and tabs, with the real application under a display.
 */
public class JRobotApplicationTest {

    /**
     * Rebuilt in setUp for every test, so tabs, procedures, robots and desk settings do not carry
     * over from one test to the next.
     */
    private JRobotApplication app;

    @Before
    public void setUp() throws Exception {
        app = Gui.start();
    }

    @After
    public void tearDown() throws Exception {
        Gui.close(app);
    }

    private int robots() {
        int n = 0;
        // The loop body is empty: the iterator advances in the update clause, so hasNext is
        // checked before each next and n ends at the number of robots.
        for (Iterator<Robot> it = app.getDesk().robotIterator(); it.hasNext(); it.next()) n++;
        return n;
    }

    /** Clicks the close button of the tab with that title. */
    private void closeTab(final String title) throws Exception {
        edt(new Gui.Action() {
            public void run() {
                JTabbedPane tabs = tabs(app);
                // The first JButton inside the tab's header component is taken as its close
                // button, and clicking it inside edt lets the caller assert the tab count as soon
                // as this returns.
                Gui.all(tabs.getTabComponentAt(tabs.indexOfTab(title)), JButton.class).get(0).doClick();
            }
        });
    }

    @Test
    public void startShowsTheWindowsAndTheRobotOnTheBoardOfTheProperties() throws Exception {
        assertEquals("JRobot ", app.getTitle());
        assertTrue(app.isShowing() && app.runWindow.isShowing());
        String[] menus = {"Fichier", "\u00c9dition", "Programme", "Exercices", "Aide"};
        // item searches recursively, and JMenu is a JMenuItem, so each top-level menu is found by
        // its title.
        for (String menu : menus) assertTrue(menu, Gui.item(app.getJMenuBar(), menu) instanceof JMenu);
        JTabbedPane tabs = tabs(app);
        assertEquals("Robot 1", tabs.getTitleAt(0));
        // The robot tab is itself a tabbed pane holding the main program and the initialisation
        // settings.
        PanRobot robot = (PanRobot) tabs.getComponentAt(0);
        assertEquals("Programme Principal", robot.getTitleAt(0));
        assertEquals("Initialisations", robot.getTitleAt(1));
        assertEquals(1, robots());
        int maxX = app.getDesk().getMaxX();
        // The default width is checked only against the range 8 to 15, not against one value.
        assertTrue(maxX >= 8 && maxX < 16);

        // .jrobot in the working directory overrides default.properties
        File user = new File(".jrobot");
        // Any existing file is saved so that the finally block can restore it byte for byte, or
        // delete it when there was none; otherwise the test's settings would be left for later
        // runs.
        byte[] before = user.exists() ? Files.readAllBytes(user.toPath()) : null;
        FileWriter out = new FileWriter(user);
        // The assertions below expect exactly these settings back: a width of 20 and a TorreDesk.
        out.write("RandomRectangleDesk.minX=20\nRandomRectangleDesk.IntervalX=1\nDesk.Type=TORE\n");
        out.close();
        try {
            // A second application is started because the first was built in setUp, before this
            // file existed.
            JRobotApplication other = Gui.start();
            assertEquals(20, other.getDesk().getMaxX());
            assertTrue(other.getDesk() instanceof TorreDesk);
            Gui.close(other);
        } finally {
            if (before == null) user.delete();
            else Files.write(user.toPath(), before);
        }
    }

    @Test
    public void aCommentChangesTheLabelAndCancelKeepsIt() throws Exception {
        final ProgramNode forward = new Forward();
        final PanProgram pan = app.getActivePanProgram();
        edt(new Gui.Action() {
            public void run() {
                // The node is added through the panel directly rather than through the primitives
                // list, then selected by its path.
                pan.addNode(forward);
                pan.setSelection(new TreePath(forward.getPath()));
            }
        });
        // The label editor opens a modal input pane, so it is queued with invokeLater; running it
        // through edt would block until the pane closed, and answer would have nothing to find.
        Runnable edit = new Runnable() {
            public void run() {
                pan.editLabelNode();
            }
        };
        javax.swing.SwingUtilities.invokeLater(edit);
        assertEquals("Commentaire", answer("Vers le mur", JOptionPane.OK_OPTION));
        javax.swing.SwingUtilities.invokeLater(edit);
        // Cancelling with no input sets only the option, and after sync the label must still be
        // the first comment.
        answer(null, JOptionPane.CANCEL_OPTION);
        sync();
        assertEquals("Vers le mur", forward.getLabel());
    }

    @Test
    public void aProcedureGetsItsTabAndButtonAndCannotBeClosedWhileCalled() throws Exception {
        menu(app, "Nouvelle Proc\u00e9dure");
        // Two procedure requests follow: "carre" is accepted, while "Avancer", already a
        // primitive's label, is refused with a second pane whose message is checked.
        answer("carre", JOptionPane.OK_OPTION);
        menu(app, "Nouvelle Proc\u00e9dure");
        answer("Avancer", JOptionPane.OK_OPTION);
        assertEquals("Nom d\u00e9j\u00e0 utilis\u00e9", answer(null, JOptionPane.OK_OPTION));
        sync();
        final JTabbedPane tabs = tabs(app);
        assertEquals("carre", tabs.getTitleAt(1));
        final JList list = Gui.all(app.getContentPane(), JList.class).get(0);
        // The list grows from the four primitives to five with the procedure; once its tab is
        // closed it falls back to four.
        assertEquals(5, list.getModel().getSize());
        // its button puts a call into the selected program, Robot 1
        primitive(app, "carre");
        // Robot 1's program is still the active one, so the call becomes the first child of its
        // main sequence.
        final ProgramNode call = (ProgramNode) app.getActivePanProgram().getProgram().getRootProgram().getChildAt(0);
        assertEquals("carre", call.getLabel());

        // The first close is refused while the call exists, leaving two tabs; once the call is
        // deleted on the event thread, the second close removes both the tab and the list entry.
        closeTab("carre");
        assertEquals(2, tabs.getTabCount());
        edt(new Gui.Action() {
            public void run() {
                call.deleteForward();
            }
        });
        closeTab("carre");
        assertEquals(1, tabs.getTabCount());
        assertEquals(4, list.getModel().getSize());
    }

    @Test
    public void robotsAreAddedClosedAndPlaced() throws Exception {
        menu(app, "Nouveau Robot");
        // This menu item opens no pane here, so sync is enough to let the queued click finish.
        sync();
        assertEquals("Robot 2", tabs(app).getTitleAt(1));
        assertEquals(2, robots());
        closeTab("Robot 2");
        assertEquals(1, robots());

        // For this test the north-west start is the cell (1, 1), facing south.
        Robot robot = placeRobot1AtNorthWestFacingSouth();
        assertEquals(1, robot.getX());
        assertEquals(1, robot.getY());
        assertEquals(Robot.DIRECTIONS.SOUTH, robot.getDirection());
        // Identity check: the robot must sit on the application's current desk.
        assertTrue(app.getDesk() == robot.getDesk());
    }

    /** Sets the start of Robot 1 in its Initialisations tab. */
    private Robot placeRobot1AtNorthWestFacingSouth() throws Exception {
        final PanRobot panRobot = (PanRobot) tabs(app).getComponentAt(0);
        edt(new Gui.Action() {
            public void run() {
                // The combos are matched by order, position first and direction second, and are
                // set by enum ordinal, which assumes their items follow the order of the enums.
                java.util.List<JComboBox> combos = Gui.all(panRobot.getComponentAt(1), JComboBox.class);
                combos.get(0).setSelectedIndex(Robot.INIT_POS.NORTH_WEST.ordinal());
                combos.get(1).setSelectedIndex(Robot.DIRECTIONS.SOUTH.ordinal());
            }
        });
        return panRobot.getRobot();
    }

    /** Clicks these primitives with the main program of the selected tab selected. */
    private Sequence write(String... primitives) throws Exception {
        // Selecting the root sequence makes each primitive go inside it, in order; with no labels
        // this only selects the main sequence.
        Sequence main = app.getActivePanProgram().getProgram().getRootProgram();
        select(app, main);
        for (String label : primitives) primitive(app, label);
        return main;
    }

    @Test
    public void theCommandsWriteAProgramWhereTheInsertModeSays() throws Exception {
        // The four primitives take indices 0 to 3, so "Si" lands at 4 and "Tant que" at 5.
        Sequence main = write("Avancer", "Tourner \u00e0 droite", "Marquer", "D\u00e9marquer");
        click(button(app.getContentPane(), "Si"));
        click(button(app.getContentPane(), "Tant que"));
        If si = (If) main.getChildAt(4);
        JButton not = button(app.getContentPane(), "Non");
        // The negation button stays hidden until a condition slot of the If, its child 0, is
        // selected.
        assertFalse(not.isShowing());
        select(app, si.getChildAt(0));
        assertTrue(not.isShowing());
        click(not);
        assertEquals("Non()", ((Condition) si.getChildAt(0).getChildAt(0)).getStringCond());
        click(button(app.getContentPane(), "Devant Mur"));
        assertTrue(si.getChildAt(0).getChildAt(0) instanceof Not);
        assertTrue(si.getChildAt(0).getChildAt(0).getChildAt(0) instanceof FrontWall);
        // Child 5 is the While, and its child 0 is its condition slot.
        select(app, main.getChildAt(5).getChildAt(0));
        click(button(app.getContentPane(), "Et"));
        assertEquals("Et()", ((Condition) main.getChildAt(5).getChildAt(0).getChildAt(0)).getStringCond());

        select(app, main.getChildAt(0));
        menu(app, "Ins\u00e9rer avant");
        // The menu click was queued before this edt call, so the event queue runs it first and the
        // insert mode is already set when the primitive is clicked.
        primitive(app, "Marquer");
        assertEquals("[Marquer, Avancer, Tourner \u00e0 droite, Marquer, D\u00e9marquer, Si, Tant que]", labels(main));
        // The new Marquer goes before Avancer, while the selection stays on Avancer, now at index
        // 1.
        assertSame(main.getChildAt(1), selected(app));
    }

    @Test
    public void theEditMenuCopiesPastesCutsAndDeletes() throws Exception {
        Sequence main = write("Avancer", "Tourner \u00e0 droite", "Marquer");
        select(app, main.getChildAt(0));
        menu(app, "Copier");
        select(app, main.getChildAt(2));
        // Paste after Marquer appends the copy; the cut Tourner is then pasted back after Avancer,
        // so the list ends as it was and the pasted node at index 1 is selected.
        menu(app, "Coller");
        sync();
        assertEquals("[Avancer, Tourner \u00e0 droite, Marquer, Avancer]", labels(main));
        select(app, main.getChildAt(1));
        menu(app, "Couper");
        select(app, main.getChildAt(0));
        menu(app, "Coller");
        sync();
        assertEquals("[Avancer, Tourner \u00e0 droite, Marquer, Avancer]", labels(main));
        assertSame(main.getChildAt(1), selected(app));

        select(app, main.getChildAt(2));
        menu(app, "Supprimer");
        sync();
        // Supprimer removes Marquer, and the selection moves to the Avancer that takes its index;
        // Effacer then removes that node and the selection goes back to index 1.
        assertSame(main.getChildAt(2), selected(app));
        menu(app, "Effacer");
        sync();
        assertEquals("[Avancer, Tourner \u00e0 droite]", labels(main));
        assertSame(main.getChildAt(1), selected(app));
    }

    @Test
    public void ctrlCVAndXOnTheTreeCopyPasteAndCut() throws Exception {
        Sequence main = write("Avancer", "Tourner \u00e0 droite");
        select(app, main.getChildAt(0));
        edt(new Gui.Action() {
            public void run() {
                Gui.tree(app).updateUI(); // as a comment does
            }
        });
        // ctrl dispatches the key inside edt, so no sync is needed: the copy of Avancer is pasted
        // after Tourner at index 1, and Ctrl X then cuts Tourner.
        Gui.ctrl(app, KeyEvent.VK_C);
        select(app, main.getChildAt(1));
        Gui.ctrl(app, KeyEvent.VK_V);
        assertEquals("[Avancer, Tourner \u00e0 droite, Avancer]", labels(main));
        select(app, main.getChildAt(1));
        Gui.ctrl(app, KeyEvent.VK_X);
        assertEquals("[Avancer, Avancer]", labels(main));
    }

    @Test
    public void theRunWindowStepsRunsToTheEndAndRestarts() throws Exception {
        Robot robot = placeRobot1AtNorthWestFacingSouth();
        // From (1, 1) facing south: mark (1, 1), step to y 2, turn right to face west, then mark
        // and unmark (1, 2).
        write("Marquer", "Avancer", "Tourner \u00e0 droite", "Marquer", "D\u00e9marquer");
        JButton step = button(app.runWindow, "Faire un pas");
        JButton start = button(app.runWindow, "D\u00e9marrer l'ex\u00e9cution");
        click(start);
        // The polling gives the run up to 100 times 50 ms, five seconds, to reach its end, which
        // disables the step button.
        for (int i = 0; i < 100 && step.isEnabled(); i++) Thread.sleep(50);
        assertFalse(step.isEnabled() || start.isEnabled());
        assertEquals(2, robot.getY());
        assertEquals(Robot.DIRECTIONS.WEST, robot.getDirection());
        assertTrue(app.getDesk().isMarked(new Coord(1, 1)));
        assertFalse(app.getDesk().isMarked(new Coord(1, 2)));

        // Restarting on the same board puts the robot and marks back, and each step then runs one
        // instruction: the first marks (1, 1), the second moves to y 2.
        click(button(app.runWindow, "Relancer dans le m\u00eame plateau."));
        assertEquals(1, robot.getY());
        assertEquals(Robot.DIRECTIONS.SOUTH, robot.getDirection());
        assertFalse(app.getDesk().isMarked(new Coord(1, 1)));
        assertTrue(step.isEnabled() && start.isEnabled());
        click(step);
        assertTrue(app.getDesk().isMarked(new Coord(1, 1)));
        assertEquals(1, robot.getY());
        click(step);
        assertEquals(2, robot.getY());
    }

    @Test
    public void iconifyingTheMainWindowPausesTheRun() throws Exception {
        Robot robot = ((PanRobot) tabs(app).getComponentAt(0)).getRobot();
        // The program becomes a While with the condition Vrai and Tourner à droite in its body, so
        // the run would not end by itself.
        Sequence main = write();
        click(button(app.getContentPane(), "Tant que"));
        While loop = (While) main.getChildAt(0);
        select(app, loop.getChildAt(0));
        click(button(app.getContentPane(), "Vrai"));
        select(app, loop);
        primitive(app, "Tourner \u00e0 droite");
        JButton start = button(app.runWindow, "D\u00e9marrer l'ex\u00e9cution");
        click(start);
        // While running, the start button's tip offers to suspend; iconifying the main window must
        // bring it back to starting, and an unchanged direction over 600 ms shows the robot
        // stopped turning.
        assertEquals("Suspendre l'ex\u00e9cution", start.getToolTipText());
        edt(new Gui.Action() {
            public void run() {
                app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_ICONIFIED));
            }
        });
        assertEquals("D\u00e9marrer l'ex\u00e9cution", start.getToolTipText());
        Robot.DIRECTIONS direction = robot.getDirection();
        Thread.sleep(600);
        assertEquals(direction, robot.getDirection());
    }

    @Test
    public void theBoardTypeAndTreasureFollowTheInitialisations() throws Exception {
        edt(new Gui.Action() {
            public void run() {
                java.util.List<JComboBox> combos =
                        Gui.all(Gui.all(app.getContentPane(), PanGlobalInit.class).get(0), JComboBox.class);
                // The first combo of the global initialisations sets the board type and the second
                // the treasure position; choosing the south-east corner puts the treasure at (maxX
                // - 1, maxY - 1).
                combos.get(0).setSelectedIndex(environment.Desk.DESK_TYPES.TORE.ordinal());
                combos.get(1).setSelectedIndex(Robot.INIT_POS.SOUTH_EAST.ordinal());
            }
        });
        assertTrue(app.getDesk() instanceof TorreDesk);
        assertTrue(app.getDesk().isTreasure(new Coord(app.getDesk().getMaxX() - 1, app.getDesk().getMaxY() - 1)));
        // The robot must follow the new desk, not keep the old one.
        assertTrue(((PanRobot) tabs(app).getComponentAt(0)).getRobot().getDesk() == app.getDesk());
    }

    @Test
    public void newKeepsTheProceduresAndRestartAllDropsThem() throws Exception {
        menu(app, "Nouvelle Proc\u00e9dure");
        answer("carre", JOptionPane.OK_OPTION);
        menu(app, "Nouveau Robot");
        menu(app, "Nouveau");
        // The three menu clicks run in queue order; only "Nouveau" opens a pane here, and
        // answering no keeps the procedure while dropping Robot 2, leaving the procedure tab
        // before a single robot tab.
        assertTrue(answer(null, JOptionPane.NO_OPTION).toString().startsWith("Programmes non sauvegard\u00e9s"));
        sync();
        JTabbedPane tabs = tabs(app);
        assertEquals(2, tabs.getTabCount());
        assertEquals("carre", tabs.getTitleAt(0));
        assertEquals("Robot 1", tabs.getTitleAt(1));
        assertEquals(1, robots());

        menu(app, "Tout recommencer");
        sync();
        // Starting everything over drops the procedure, leaving only Robot 1 and the four
        // primitives.
        assertEquals(1, tabs.getTabCount());
        assertEquals("Robot 1", tabs.getTitleAt(0));
        assertEquals(4, Gui.all(app.getContentPane(), JList.class).get(0).getModel().getSize());
    }

    @Test
    public void helpShowsTheManualMessageAndTheVersion() throws Exception {
        menu(app, "Manuel");
        // Each message pane is answered before the next menu click, so only one option pane is up
        // when answer polls.
        assertEquals("Connectez-vous sur le site du Robot", answer(null, JOptionPane.OK_OPTION));
        menu(app, "A propos");
        assertEquals("JRobot version 1.02", answer(null, JOptionPane.OK_OPTION));
    }

    @Test
    public void quitAsksAboutUnsavedWorkAndCancelStays() throws Exception {
        edt(new Gui.Action() {
            public void run() {
                // Marking the work as modified makes quitting ask first; after cancel the window
                // must still be displayable, so it was not disposed.
                app.setModified(true);
            }
        });
        menu(app, "Quitter");
        Object message = answer(null, JOptionPane.CANCEL_OPTION);
        sync();
        assertTrue(message.toString().startsWith("Programmes non sauvegard\u00e9s"));
        assertTrue(app.isDisplayable());
    }
}
