/*
 * Drives the running application through its menus and dialogs to check three things: exercise
 * series, saving then reopening a workspace, and the reader's refusal of bad files. Each test
 * starts a fresh application and closes it afterwards. Each answer or choose call follows the menu
 * call that opens that dialog, and sync comes before checking state.
 */
package gui;

import static gui.Gui.answer;
import static gui.Gui.choose;
import static gui.Gui.edt;
import static gui.Gui.menu;
import static gui.Gui.sync;
import static gui.Gui.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import environment.DoorsDesk;
import environment.TorreDesk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import program.Forward;
import program.If;
import program.ProcedureCall;
import program.Program;
import program.ProgramNode;
import program.ReaderRobot;
import program.While;
import program.boolexpressions.And;
import program.boolexpressions.FrontWall;
import program.boolexpressions.Not;
import program.boolexpressions.OnMark;

/**
 * Program files and exercise series, through the real application.
 */
public class FilesAndExercicesTest {

    /**
     * Every file the tests write goes in a folder that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JRobotApplication app;

    @Before
    public void setUp() throws Exception {
        app = Gui.start();
    }

    @After
    public void tearDown() throws Exception {
        Gui.close(app);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        // The XML has no encoding declaration, so it is written as UTF-8 to match what the parser
        // assumes, keeping the accented title intact.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        out.write(text);
        out.close();
        return file;
    }

    /** The tabs as they would be saved, without the version and the time stamp. */
    private String workspace() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) document.appendChild(document.createElement("JRobot"));
        // Each tab serialises itself through toXml, so the string depends on tab order as well as
        // on the trees.
        for (int i = 0; i < tabs(app).getTabCount(); i++)
            root.appendChild(((IProgramTab) tabs(app).getComponentAt(i)).toXml(document));
        return app.toStringXml(document);
    }

    @Test
    public void anExerciseSetsTheBoardAndSouscrireReadsAnotherSeries() throws Exception {
        assertEquals(3, ((JMenu) Gui.item(app.getJMenuBar(), "Premiers pas")).getItemCount());
        menu(app, "Le tore");
        // The value answer returns is the dialog's message, here the exercise's HTML subject.
        assertTrue(answer(null, JOptionPane.OK_OPTION).toString().startsWith("<html>"));
        sync();
        assertTrue(app.getDesk() instanceof TorreDesk);
        // The exercise title becomes the third tab title of the first robot panel.
        assertEquals("Le tore", ((PanRobot) tabs(app).getComponentAt(0)).getTitleAt(2));

        // A series of one exercise whose properties set Desk.Type to DOORS; once subscribed, its
        // title becomes a menu item.
        File series = write("serie.xml", "<exercices title=\"Ma s\u00e9rie\"><exercice><title>Portes</title>"
                + "<subject><html>Sortir</html></subject><properties>"
                + "<entry key=\"Desk.Type\">DOORS</entry></properties></exercice></exercices>");
        menu(app, "Souscrire");
        answer(series.toURI().toString(), JOptionPane.OK_OPTION);
        sync();
        menu(app, "Portes");
        answer(null, JOptionPane.OK_OPTION);
        sync();
        assertTrue(app.getDesk() instanceof DoorsDesk);

        menu(app, "Souscrire");
        // Text that is not a URL brings up an error dialog whose message quotes it.
        answer("pas une adresse", JOptionPane.OK_OPTION);
        assertTrue(answer(null, JOptionPane.OK_OPTION).toString().contains("pas une adresse"));
    }

    @Test
    public void whatIsSavedOpensBackTheSame() throws Exception {
        menu(app, "Nouveau Robot");
        menu(app, "Nouvelle Proc\u00e9dure");
        answer("pas", JOptionPane.OK_OPTION);
        sync();
        // Edits go through the Program models, which notify their JTree, so they run on the event
        // thread.
        edt(new Gui.Action() {
            public void run() {
                Program pas = program(2);
                If si = new If();
                program(0).getRootProgram().nodeInsertInside(si);
                ProgramNode et = ((ProgramNode) si.getChildAt(0)).nodeInsertInside(new And());
                et.nodeInsertInside(new FrontWall());
                et.nodeInsertInside(new OnMark());
                ((ProgramNode) si.getChildAt(1)).nodeInsertInside(new ProcedureCall(pas));
                While tantQue = new While();
                program(1).getRootProgram().nodeInsertInside(tantQue);
                ((ProgramNode) tantQue.getChildAt(0)).nodeInsertInside(new Not()).nodeInsertInside(new FrontWall());
                Forward forward = new Forward();
                // On a While, inside means the end of Faire, so Forward goes there and not next to
                // the condition.
                tantQue.nodeInsertInside(forward);
                forward.setLabel("Un pas");
                // A procedure calling itself is saved by name, so reading it back depends on the
                // reader creating procedures before reading bodies.
                pas.getRootProgram().nodeInsertInside(new ProcedureCall(pas));
                app.setModified(true);
            }
        });
        String saved = workspace();
        // The node is saved under its full class name, which is the form ReaderRobot loads with
        // Class.forName.
        assertTrue(saved.contains(And.class.getName()));

        menu(app, "Ouvrir");
        // Cancelling the dialog that Ouvrir raises leaves the tabs as they were before the save.
        answer(null, JOptionPane.CANCEL_OPTION);
        File file = new File(folder.getRoot(), "prog.rob");
        menu(app, "Enregistrer Sous");
        choose(file);
        sync();
        assertTrue(file.exists());

        menu(app, "Tout recommencer");
        menu(app, "Ouvrir");
        choose(file);
        sync();
        // After a full restart, reopening must give back identical XML: every class, label and
        // procedure call survived the round trip.
        assertEquals(saved, workspace());

        // Truncated XML makes the read fail and shows an error dialog, while the tabs keep what
        // was loaded before.
        File bad = write("bad.rob", "<JRobot><Robot id=\"1\">");
        menu(app, "Ouvrir");
        choose(bad);
        assertTrue(answer(null, JOptionPane.OK_OPTION).toString().startsWith("Erreur de lecture du XML"));
        sync();
        assertEquals(saved, workspace());
    }

    @Test
    public void theReaderRefusesBadFilesBeforeMakingRobots() throws Exception {
        // A well-formed main sequence reused by the bad cases, so each case fails for one reason
        // only.
        String sequence = "<Node class=\"program.Sequence\" label=\"R\"/>";
        // In order: truncated XML, an unknown Chat element after the robot, a class that is not a
        // ProgramNode, and a call to a procedure never defined.
        String[] bad = {
            "<JRobot><Robot id=\"1\">",
            "<JRobot><Robot id=\"1\">" + sequence + "</Robot><Chat/></JRobot>",
            "<JRobot><Robot id=\"1\"><Node class=\"java.lang.String\" label=\"R\"/></Robot></JRobot>",
            "<JRobot><Robot id=\"1\"><Node class=\"program.Sequence\" label=\"R\">"
                    + "<Node class=\"program.ProcedureCall\" label=\"p\" procedure=\"p\"/></Node></Robot></JRobot>",
        };
        for (String text : bad) {
            // A fresh reader each round, so a failure leaves nothing from an earlier case.
            ReaderRobot reader = new ReaderRobot();
            try {
                reader.readRobotProgram(app, write("bad.rob", text));
                fail(text);
            } catch (SAXException e) {
                // Whichever pass failed, the reader must hold no robot.
                assertTrue(reader.getRobots().isEmpty());
            }
        }
        // Reading the bad files added no robot to the desk, which still has exactly one.
        java.util.Iterator<environment.Robot> robots = app.getDesk().robotIterator();
        robots.next();
        assertFalse(robots.hasNext());
    }

    private Program program(int tab) {
        // Each tab component is an IProgramTab whose panel holds the Program model edited above.
        return ((IProgramTab) tabs(app).getComponentAt(tab)).getPanProgram().getProgram();
    }
}
