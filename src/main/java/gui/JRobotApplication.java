/*
 * Main window of the robot programming environment. It builds the frame, the menus and the tabbed
 * program panes, and it keeps the board (Desk), the user properties, the clipboard and the list of
 * user procedure names. It also drives saving, opening and exercise launches. The central
 * JTabbedPane is the shared state: each tab is an IProgramTab holding either a robot with its
 * program or a user procedure, and saving, expanding and usage checks walk it in tab order. A
 * saved flag and menuSave track unsaved edits, and new, start over, open, exercise launch and quit
 * all pass ensureSaved first. The constructor must load properties and images before the menus,
 * build the menus before the exercises, and create the run window and tab pane before the first
 * robot is added.
 */
package gui;

import environment.ClipBoard;
import environment.Desk;
import environment.DoorsDesk;
import environment.Robot;
import environment.RobotProperties;
import environment.TorreDesk;
import environment.WallDesk;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import program.Program;
import program.ProgramNode;
import program.ProgramNode.INSERT_MODE;
import program.ProgramNode.PRIMITIVES;
import program.ReaderRobot;
import program.RootNode;

/**
 * Classe principale de l'application.
 *
 */
@SuppressWarnings("serial")
public class JRobotApplication extends JFrame implements WindowListener {

    /** chaîne du titre.*/
    private static final String TITLE_PREFIX = "JRobot ";
    
    /** La version du programme.*/
    static String VERSION = "1.02";

    /** Les programmes.*/
    private JTabbedPane panelCenter;

    /** Le menu Contextuel.*/
    private JPopupMenu jpop;

    /** La presse-papier pour les programmes.*/
    private ClipBoard clip = new ClipBoard();  

    /** panneau des commandes.*/
    private PanCommands commands;
    /** Les exercices.*/
    private Exercices exercices;

    /**  Le sélecteur de fichiers.*/
    private JFileChooser fileChooser;

    /** Les préférences de l'utilisateur.*/
    private RobotProperties properties;

    /** Les images pour le damier.*/
    private BufferedImage[] images = new BufferedImage[IMG.values().length];

    /** Panneau pour changer la position initiale du robot sur le plan.*/
    private PanGlobalInit globalInit;

    /** Fenêtre de d'exécution des programmes.*/
    RunWindow runWindow = null;

    /**
     * énumération des icones utilisées.
     *
     */
    public enum ICONS {
        /**
         * Each constant's ordinal indexes the icons array, and its lowercased name plus an allowed
         * extension forms the file name in the theme folder. For example, SAVE_AS is looked up as
         * "save_as.png", then ".jpg", then ".gif". An icon found under none of them stays null.
         */
        NEW, OPEN, SAVE, SAVE_AS, CLOSE, QUIT, EDIT_UNDO, EDIT_CUT, EDIT_COPY,
        EDIT_PASTE, EDIT_DELETE, RUN, PGM_START, PGM_RESTART, PGM_PAUSE,
        PGM_STOP, PGM_REINIT, NEW_PROC, NEW_ROBOT, STEP, CURRENT, PRIMITIVE,
        LOOP, IF, SEQUENCE
    }

    /**
     * énumération des images du damier.
     *
     */
    public enum IMG {
        /**
         * Board images, indexed by ordinal in the images array. Unlike icons, each one must load
         * from the theme folder, or loadImages throws and the constructor exits with status 64.
         */
        EMPTY, WALL, MARKED, TREASURE, NORTH, EAST, SOUTH, WEST
    }

    /** Tableau des icones.*/
    private ImageIcon[] icons = new ImageIcon[ICONS.values().length];

    /** identifiant du robot. Incrémenté à chaque ajout de robot.*/
    private int idRobot;

    /** Le damier du robot.*/
    private Desk desk;

    /**  Le mode d'insertion.*/
    private INSERT_MODE insertMode = INSERT_MODE.INSIDE;

    /** Liste des procédures créées par l'utilisateur.*/
    private ArrayList<String> userPrimitives = new ArrayList<String>();

    /** Est ce que les programmes sont sauvegardés.*/
    private boolean saved = true;

    /** Menu pour sauvegarder.*/
    private JMenuItem menuSave;

    /** Le fichier de sauvegarde courant.*/
    private File saveFile;
    
    /** Menu des exercices.*/
    private JMenu exerciceMenu;
    
    /**
     * @return Extension du fichier.
     */
    private static String getExtension(File f) {
        // Returns the lowercased text after the last dot, or null when there is none. For example,
        // "Exo.ROB" gives "rob". saveAs relies on a null result to decide whether to append
        // ".rob".
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // i > 0 rejects names starting with a dot such as ".rob", and i < length - 1 rejects a
        // trailing dot such as "exo."; both, like names with no dot (i == -1), yield null.
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
 
    /**
     * Constructeur, création de l'interface.
     */
    public JRobotApplication() {
        // Every later step reads the properties (theme path, board type, robot settings), so a
        // load failure ends the process with status 64 instead of continuing.
        try {
            properties = RobotProperties.loadProperties();
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(64);
        }

        // One chooser and filter serve both the open and save dialogs; only names ending in rob,
        // robot or xrob are listed.
        FileFilter filter = new FileNameExtensionFilter("JRobot",
                "rob", "robot", "xrob");
        fileChooser = new JFileChooser();
        fileChooser.setFileFilter(filter);

        // The board must exist before the run window and the first robot are built on it below.
        newDeskWithoutRobots();
        try {
            // Images load before makeMenus because menu items take their icons from getIcon. A
            // missing board image is fatal here; a missing icon is not.
            loadImages(properties.getProperty("ThemePath"));
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(64);
        }
        // The title stays the bare prefix until openProgram adds the opened file's path.
        setTitle(TITLE_PREFIX);

        makeMenus();
        
        // Exercices fills exerciceMenu, which makeMenus has just created. A failure to read the
        // bundled exercise list is only printed, and the application carries on without it.
        exercices = new Exercices(exerciceMenu, this);
        try {
            exercices.populate(
                    RobotProperties.getURLResource("exercices/base.xml")
                    .toString());
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }

        // The run window takes this frame, and it is created before addRobot, which repaints it.
        // Because this frame is registered as its window listener, closing the run window also
        // reaches windowClosing and quit.
        runWindow = new RunWindow(new GuiDesk(this), this);
        runWindow.setVisible(true);
        runWindow.addWindowListener((Window) this);

        // The central pane holds one tab per robot and per procedure; the scroll layout keeps many
        // tabs on one row.
        panelCenter = new JTabbedPane();
        panelCenter.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        panelCenter.setPreferredSize(new Dimension(300, 400));
        getContentPane().add(panelCenter, BorderLayout.CENTER);

        // Called whenever the selected tab changes, and it forwards the change to the newly
        // selected program panel. When no tab is selected, getActivePanProgram returns null and
        // nothing happens.
        panelCenter.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                PanProgram panProg = getActivePanProgram();
                if (panProg != null)
                    panProg.treeNodeSelected();
            }
        });

        // The application starts with one robot holding an empty program; idRobot becomes 1.
        addRobot(null);

        // The left pane holds the command palette and the panel that edits the robots' initial
        // settings.
        JTabbedPane panelLeft = new JTabbedPane();
        getContentPane().add(panelLeft, BorderLayout.WEST);
        commands = new PanCommands(this);
        panelLeft.addTab("Commandes", commands);
        globalInit = new PanGlobalInit(this);
        panelLeft.addTab("Initialisations", globalInit);

        pack();
        setVisible(true);
        // DO_NOTHING_ON_CLOSE leaves closing to windowClosing, which exits only after ensureSaved
        // agrees.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        setVisible(true);
        toFront();
    }

    /**
     * Lance l'application.
     * @param args Non utilisé.
     */
    public static void main(String[] args) {
        // Built on the event thread, so the windows are painted once the robot is on the board.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new JRobotApplication();
            }
        });
    }

    /**
     * Ajoute une nouvelle procédure.
     * @param program Le programme à ajouter comme procédure.
     */
    private void addProcedure(Program program) {
        // Registers the name so isValidProcedureName rejects duplicates, adds a tab whose close
        // button is a ButtonTabProcedureDelete, and makes the procedure callable from the command
        // panel. It needs commands, which the constructor builds after the first robot.
        String name = program.getName();
        userPrimitives.add(name);
        PanProgram panProgram = new PanProgram(program, this);
        panelCenter.addTab(name, panProgram);
        panelCenter.setTabComponentAt(panelCenter.getTabCount() - 1,
                new ButtonTabProcedureDelete(panelCenter));
        commands.addProcedure(name, panProgram.getProgram());
    }

    /**
     * Ajoute un nouveau robot.
     * @param r Le robot si nul alors la méthode en crée un.
     * @return Le panneau correspond au robot créé.
     */
    private PanRobot addRobot(Robot r) {
        // idRobot is incremented before use, so after deleteAllRobots resets it to 0 the next
        // robot gets id 1.
        idRobot++;
        // A new robot receives the current board and an empty program named after it. A robot read
        // from a file is instead put on the current board through desk.addRobot.
        if (r == null) {
            r = new Robot(properties, desk, idRobot);
            r.setProgram(new Program(r.getName(), new RootNode()));
        } else
            desk.addRobot(r);
        // The tab is titled with the robot name and closed through ButtonTabRobotDelete. runWindow
        // must already exist because of the repaint that follows.
        PanRobot panRobot = new PanRobot(this, r);
        panelCenter.addTab(r.getName(), panRobot);
        panelCenter.setTabComponentAt(panelCenter.getTabCount() - 1,
                new ButtonTabRobotDelete(panelCenter));
        runWindow.repaint();
        return panRobot;
    }

    /**
     * @return Le document XML courant.
     */
    private Document allToXml() {
        // Builds a fresh DOM with a root element "JRobot" that carries Version and an id equal to
        // the current time in milliseconds. It then appends one child per tab, in tab order,
        // produced by that tab's own toXml.
        try {
            Document document = DocumentBuilderFactory
            .newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("JRobot");
            root.setAttribute("Version", VERSION);
            root.setAttribute("id",
                Long.toString(new GregorianCalendar().getTimeInMillis()));
            for (int i = 0; i < panelCenter.getTabCount(); ++i) {
               // Every component in panelCenter must implement IProgramTab, or this cast throws.
               IProgramTab tab = (IProgramTab) panelCenter.getComponentAt(i);
               root.appendChild(tab.toXml(document));
            }
            document.appendChild(root);
            return document;
        } catch (ParserConfigurationException e) {
            // On a parser configuration failure, the user sees a message and the method returns
            // null.
            e.printStackTrace();
            JOptionPane.showMessageDialog(this,
                    "Erreur de transformation en XML (configuration)\n"
                    + e.getMessage(),
                    "Erreur !", JOptionPane.ERROR_MESSAGE);
        }
        return null;
    }


    /**
     * Ajoute dans l'espace de travail une procédure vide dont le nom
     * est demandé à l'utilisateur.
     * @param prog Non utilisé.
     */
    private void createProcedure(Program prog) {
        // A cancelled dialog returns null and nothing changes. An accepted name must not match a
        // primitive label or an existing procedure. A new procedure marks the work as modified.
        String name = JOptionPane
            .showInputDialog("Nom de procédure");
        if (name == null)
            return;
        if (isValidProcedureName(name)) {
            addProcedure(new Program(name, new RootNode()));
            setModified(true);
        } else
            JOptionPane
                .showMessageDialog(this, "Nom déjà utilisé");
    }

    /**
     * Supprime tous les robots.
     */
    private void deleteAllRobots() {
        // i advances only past non-robot tabs because removeTabAt shifts the later tabs left. With
        // tabs [R1, P, R2], the loop removes R1 at 0, steps over P to 1, then removes R2, leaving
        // [P].
        int i = 0;
        while (i < panelCenter.getTabCount()) {
            IProgramTab  tab =
                (IProgramTab) panelCenter.getComponentAt(i);
            if (tab.isRobot()) {
                deleteRobot(((PanRobot) tab).getRobot());
                panelCenter.removeTabAt(i);
            } else
                ++i;
        }
        // Once every robot is gone, the counter is reset and the board replaced. The next robot
        // therefore gets id 1 on an empty board built from the current properties.
        idRobot = 0;
        newDeskWithoutRobots();
    }

    /**
     * Supprime le programme donné.
     * @param p Le programme à supprimer.
     * @return vrai si le programme a été supprimé.
     */
    private boolean deleteProgram(PanProgram p) {
        // A procedure still referenced by any program is kept, and false is returned. Otherwise
        // its name is freed for reuse and it leaves the command panel; the tab itself is not
        // removed here.
        if (procedureUsed(p.getProgram()))
            return false;
        userPrimitives.remove(p.getProgram().getName());
        commands.removeProcedure(p.getProgram());
        return true;
    }

    /**
     * Supprime le robot donné.
     * @param r Le robot à supprimer.
     */
    private void deleteRobot(Robot r) {
        // Drops the robot's position and direction keys from the properties so they are not kept
        // after the robot is gone, then takes the robot off the board.
        properties.remove(r.getDirectionOptionString());
        properties.remove(r.getPositionOptionString());
        desk.deleteRobot(r);
    }

    /**
     * Vérifie si les programmes ont été enregistrés.
     *
     * @return vrai si les programmes ont été enregistrés.
     */
    private boolean ensureSaved() {
        // Yes returns whatever save() returns, so a cancelled or failed save also stops the
        // caller. Cancel stops the caller. Any other answer, No or closing the dialog, marks the
        // work as saved and lets the caller go on, discarding the pending changes.
        if (!saved) {
            int result = JOptionPane.showConfirmDialog(this,
                    "Programmes non sauvegardés!\n Voulez-vous sauvegarder ?",
                    "information",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.INFORMATION_MESSAGE);
            if (result == JOptionPane.YES_OPTION) {
                return save();
            } else if (result == JOptionPane.CANCEL_OPTION) {
                return false;
            }
            setModified(false);
        }
        return true;
    }

    /**
     * Sur tout les onglets du panneau central, développe tout les noeuds.
     * de l'arbre de chaque programme.
     */
    public void expandAll() {
        // Every tab, robot or procedure, exposes its program panel through getPanProgram, so the
        // whole workspace is expanded.
        for (int i = 0; i < panelCenter.getTabCount(); ++i) {
            IProgramTab tab = (IProgramTab) panelCenter.getComponentAt(i);
            tab.getPanProgram().expandAll(true);
        }
    }

    /**
     * @return le panneau du programme sélectionné ou nul.
     */
    public PanProgram getActivePanProgram() {
        // With no tab selected the selected component is null. Robot and procedure tabs both
        // return their program panel.
        IProgramTab tab =
            (IProgramTab) panelCenter.getSelectedComponent();
        if (tab != null) {
            return tab.getPanProgram();
        }
        return null;
    }

    /**
     * @return le damier en cours.
     */
    public Desk getDesk() {
        return desk;
    }

    /**
     * @param icon Nom de l'icône.
     * @return L'ImageIcon correspond au nom donné en paramètre.
     */
    public Icon getIcon(ICONS icon) {
        // May return null when loadImages found no file for this icon under any allowed extension.
        return icons[icon.ordinal()];
    }

    /**
     * @param i Id de l'image.
     * @return L'image correspond au nom donné en paramètre.
     */
    public BufferedImage getImage(IMG i) {
        return images[i.ordinal()];
    }

    /**
     * @return Le mode d'insertion.
     */
    public INSERT_MODE getInsertMode() {
        return insertMode;
    }

    /**
     * @return Le popup menu.
     */
    public JPopupMenu getPopup() {
        return jpop;
    }

    /**
     * @return Les préférences de l'utilisateur.
     */
    public RobotProperties getProperties() {
        return properties;
    }

    /**
     * @param name Nom de procédure.
     * @return faux si fait partie des primitives ou des procédures
     * existantes.
     */
    private boolean isValidProcedureName(String name) {
        // The name is compared exactly, case included, against every primitive label and every
        // user procedure name; any match makes it invalid.
        for (PRIMITIVES p : PRIMITIVES.values())
            if (p.getLabel().equals(name))
                return false;
        for (String p : userPrimitives)
            if (p.equals(name))
                return false;
        return true;
    }

    /**
     * Lance un nouvel exercice.
     */
    public void launchExercice(Exercices.Exercice exo) {
        // The steps run in this order. ensureSaved may stop the launch. deleteAllRobots clears the
        // robot tabs and builds a board from the properties still in force. The exercise's
        // properties then replace the user's, and the initialisation panel rereads them. A robot
        // created under them receives the exercise, and the run window is reset before the subject
        // is shown. Procedure tabs are kept, and saveFile is cleared so the next Save asks for a
        // file.
        if (!ensureSaved()) return;
        deleteAllRobots();
        saveFile = null;
        properties = exo.props;
        globalInit.updateProperties();
        PanRobot panRobot = addRobot(null);
        panRobot.addExercice(exo);
        runWindow.reinit();
        JOptionPane.showMessageDialog(null, exo.subject, exo.title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Charge les toutes images.
     * @param path Chemin des images.
     * @throws IOException Erreur de chargement.
     */
    private void loadImages(String path) throws IOException {
        /* Images pour le damier.*/
        for (IMG id: IMG.values()) {
            // Every allowed extension is tried for each board image, and one found later replaces
            // an earlier one. A failed lookup or read is swallowed so the next extension is still
            // tried. The image counts as missing only when no extension produced a URL.
            boolean loaded = false;
            for (String ext : AllowedExtensions) {
                try {
                    URL url = RobotProperties
                        .getURLResource(
                            path + "/" + id.toString().toLowerCase() + ext);
                    if (url != null) {
                        images[id.ordinal()] = ImageIO.read(url);
                        loaded = true;
                    }
                } catch (IOException e) {
                }
            }
            // Board images are required; the message names the lowercased constant, for example
            // "treasure".
            if (!loaded)
                throw new IOException("Unable to load image "
                        + id.toString().toLowerCase());
        }
        /* Icones.*/
        for (ICONS icon: ICONS.values()) {
            // Icons use the same lookup, but an icon found under no extension is left null without
            // error.
            for (String ext : AllowedExtensions) {
                try {
                    URL url = RobotProperties
                        .getURLResource(
                            path + "/" + icon.toString().toLowerCase() + ext);
                    if (url != null)
                        icons[icon.ordinal()] = new ImageIcon(url);
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * @return Un nouveau damier vide en fonction des préférences.
     */
    private Desk makeDesk() {
        // Desk.Type selects the board class by DESK_TYPES constant name. An absent value, an
        // unknown name or a constant not handled by the switch all fall back to WallDesk. Each
        // board is built from the current properties.
        String init = properties.getProperty("Desk.Type");
        if  (init == null)
            return new WallDesk(properties);
        Desk.DESK_TYPES type;
        try {
            type = Desk.DESK_TYPES.valueOf(init);
        } catch (IllegalArgumentException e) {
            return new WallDesk(properties);
        }
        switch (type) {
            case WALLS:
                return new WallDesk(properties);
            case TORE:
                return new TorreDesk(properties);
            case DOORS:
                return new DoorsDesk(properties);
        }

        return new WallDesk(properties);
    }

    /**
     * Fabrique les menus.
     */
    private void makeMenus() {
        // Builds the file, edit, program, exercise and help menus. It must run after loadImages
        // because of the icons. It also assigns menuSave and exerciceMenu, which setModified,
        // savePrograms and the Exercices constructor use.
        JMenuBar menuBar = new JMenuBar();
        JMenu menu;
        JMenuItem menuItem;
        menu = new JMenu("Fichier");
        menu.setMnemonic(KeyEvent.VK_F);
        menu.getAccessibleContext()
                .setAccessibleDescription("Lire et écrire, quitter");
        menuBar.add(menu);

        // New keeps the procedure tabs: reinitAllKeepProcedures removes the robots or stops if the
        // user cancels, then one fresh robot is added and the run window reset.
        menuItem = new JMenuItem("Nouveau", KeyEvent.VK_N);
        menuItem.setIcon(getIcon(ICONS.NEW));
        menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        menuItem.getAccessibleContext()
                .setAccessibleDescription(
                        "Nouveau programme, garder les procédures");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!reinitAllKeepProcedures())
                    return;
                addRobot(null);
                runWindow.reinit();
            }
        });
        menu.add(menuItem);

        // Start over differs from New in that reinitAll also removes every procedure and resets
        // the command panel.
        menuItem = new JMenuItem("Tout recommencer", KeyEvent.VK_M);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                ActionEvent.CTRL_MASK));
        menuItem.getAccessibleContext()
                .setAccessibleDescription(
                "Tout recommencer, effacer les procédures");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!reinitAll())
                    return;
                addRobot(null);
                runWindow.reinit();
            }
        });
        menu.add(menuItem);

        menuItem = new JMenuItem("Ouvrir", getIcon(ICONS.OPEN));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_O);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openProgram();
            }
        });
        menu.add(menuItem);

        menuItem = new JMenuItem("Enregistrer", getIcon(ICONS.SAVE));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                    ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_E);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });

        menu.add(menuItem);
        // menuSave is enabled only while there are unsaved changes; setModified and savePrograms
        // toggle it.
        menuSave = menuItem;

        menuItem = new JMenuItem("Enregistrer Sous", getIcon(ICONS.SAVE_AS));
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });
        menu.add(menuItem);
        menu.addSeparator();

        // Quit takes the same path as closing the window, through quit and its save check.
        menuItem = new JMenuItem("Quitter", getIcon(ICONS.QUIT));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                    ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_Q);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                quit();
            }
        });
        menu.add(menuItem);

        menu = new JMenu("Édition");

        // The popup's items wrap the same Action objects as the edit menu, so both run identical
        // code. Each edit action works on the active program panel and does nothing with no tab
        // selected. Copy, cut and paste share this frame's single ClipBoard, so a subtree copied
        // in one tab can be pasted into another.
        jpop = new JPopupMenu();
        menu.setMnemonic(KeyEvent.VK_D);
        menu.getAccessibleContext()
                .setAccessibleDescription("couper, coller,...");

        Action action =
            new AbstractAction("Copier", getIcon(ICONS.EDIT_COPY)) {
                public void actionPerformed(ActionEvent arg0) {
                    if (getActivePanProgram() != null)
                        getActivePanProgram().copy(clip);
                }
        };
        action.putValue(Action.SHORT_DESCRIPTION, "Copier le sous arbre");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        action.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        menu.add(new JMenuItem(action));
        jpop.add(new JMenuItem(action));

        action = new AbstractAction("Couper", getIcon(ICONS.EDIT_CUT)) {
            public void actionPerformed(ActionEvent arg0) {
                if (getActivePanProgram() != null)
                    getActivePanProgram().cut(clip);
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, "Couper le sous arbre");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
        action.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        menu.add(new JMenuItem(action));
        jpop.add(new JMenuItem(action));

        action = new AbstractAction("Coller", getIcon(ICONS.EDIT_PASTE)) {
            public void actionPerformed(ActionEvent arg0) {
                if (getActivePanProgram() != null)
                    getActivePanProgram().paste(clip);
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION, "Coller le sous arbre");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_L);
        action.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        menu.add(new JMenuItem(action));
        jpop.add(new JMenuItem(action));

        // Supprimer (Delete) and Effacer (Backspace) both remove the selected subtree; per their
        // descriptions, the first moves the selection to the next node and the second to the
        // previous one.
        action = new AbstractAction("Supprimer", getIcon(ICONS.EDIT_DELETE)) {
            public void actionPerformed(ActionEvent arg0) {
                if (getActivePanProgram() != null)
                    getActivePanProgram().deleteForward();
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION,
                "Supprimer le sous-arbre et placer la sélection sur "
                + "le noeud suivant.");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
        action.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        menu.add(new JMenuItem(action));
        jpop.add(new JMenuItem(action));
        menuItem = new JMenuItem();

        action = new AbstractAction("Effacer") {
            public void actionPerformed(ActionEvent arg0) {
                if (getActivePanProgram() != null)
                    getActivePanProgram().deleteBackward();
            }
        };
        action.putValue(Action.SHORT_DESCRIPTION,
                "Supprimer le sous-arbre et placer la sélection sur "
                + "le noeud précédent.");
        action.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
        action.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        menu.add(new JMenuItem(action));
        jpop.add(new JMenuItem(action));

        menu.add(new JSeparator());

        ButtonGroup group = new ButtonGroup();

        // Adds one grouped radio item per insert mode, with the one equal to the current
        // insertMode (INSIDE) selected at start. Choosing an item only sets the field, which is
        // read through getInsertMode.
        for (final INSERT_MODE mode : INSERT_MODE.values()) {
            JRadioButtonMenuItem  radioMenuItem =
                new JRadioButtonMenuItem(mode.getTip(), mode == insertMode);
            group.add(radioMenuItem);
            menu.add(radioMenuItem);
            radioMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    insertMode = mode;
                }
            });
        }

        menuBar.add(menu);

        menu = new JMenu("Programme");
        menu.setMnemonic(KeyEvent.VK_P);
        // null is passed because createProcedure ignores its argument.
        menuItem = new JMenuItem("Nouvelle Procédure", getIcon(ICONS.NEW_PROC));
        menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_P);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                createProcedure(null);
            }
        });
        menu.add(menuItem);

        // Adding a robot from the menu does not change the saved state.
        menuItem = new JMenuItem("Nouveau Robot", getIcon(ICONS.NEW_ROBOT));
        menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_R);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                addRobot(null);
            }
        });
        menu.add(menuItem);

        // F5 only makes the run window visible again; it is created once, in the constructor.
        menuItem = new JMenuItem("Exécuter", getIcon(ICONS.RUN));
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        menuItem.setMnemonic(KeyEvent.VK_R);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showRunWindow();
            }
        });
        menu.add(menuItem);
        menuBar.add(menu);

        menu = new JMenu("Exercices");
        menu.setMnemonic(KeyEvent.VK_X);

        // The user enters an address, and exercices.populate adds its exercises to this same menu.
        menuItem = new JMenuItem("Souscrire");
        menuItem.setToolTipText(
                "Souscrire à une adresse internet contenant"
                + " des exercices de robot");
        menuItem.setMnemonic(KeyEvent.VK_S);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                subscribe();
            }
        });
        menu.add(menuItem);
        // Kept so the Exercices constructor can add exercise entries to this menu.
        exerciceMenu = menu;
        menuBar.add(menu);
       
        
        menuBar.add(new JSeparator());
        menu = new JMenu("Aide");
        menu.setMnemonic(KeyEvent.VK_A);

        menuItem = new JMenuItem("Manuel");
        menuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        menuItem.setMnemonic(KeyEvent.VK_M);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the Manual.URI property in the system browser. An unsupported Desktop, a
                // missing property, a malformed URI or a browse failure all show the same fallback
                // message.
                if (Desktop.isDesktopSupported()) {
                    String strUri = properties.getProperty("Manual.URI");
                    if (strUri != null)
                        try {
                            Desktop.getDesktop().browse(new URI(strUri));
                        } catch (IOException e1) {
                            dialog();
                        } catch (URISyntaxException e1) {
                            dialog();
                        }
                    else
                        dialog(); 
                } else
                    dialog();
            }
                
            public void dialog() {
                JOptionPane.showMessageDialog(null,
                        "Connectez-vous sur le site du Robot",
                        "JRobot", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        menu.add(menuItem);
        menuItem = new JMenuItem("A propos");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shows VERSION, the same value written into the root of every saved file.
                JOptionPane.showMessageDialog(null,
                        "JRobot version " + VERSION, "JRobot",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });

        menu.add(menuItem);
        menuBar.add(menu);
        setJMenuBar(menuBar);
    }

    /**
     * Remplace le damier.
     */
    public void newDeskWithoutRobots() {
        // The new board starts with no robots; newDeskWithRobots is the variant that carries the
        // robots over.
        desk = makeDesk();
    }

    /**
     * Remplace le damier et repositionnes les robos.
     */
    public void newDeskWithRobots() {
        // Each robot on the old board is moved onto the new one with the current properties before
        // the field switches, so the loop iterates over the old board's robots.
        Desk newDesk = makeDesk();
        Iterator<Robot> itRobot = desk.robotIterator();
        while (itRobot.hasNext()) {
            itRobot.next().reinit(newDesk, properties);
        }
        desk = newDesk;
    }

    /**
     * Ouvre un fichier de programmes et remplace tous les programmes en cours
     * par les robots et procédures lus.
     * @see Program
     */
    private void openProgram() {
        // The file is read completely before anything is cleared. A SAX or I/O error shows a
        // message and returns with the current work intact.
        if (!ensureSaved())
            return;
        int returnVal = fileChooser.showOpenDialog(JRobotApplication.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            ReaderRobot reader = new ReaderRobot();
            try {
                reader.readRobotProgram(this, fileChooser.getSelectedFile());
                setTitle(TITLE_PREFIX + "("
                        + fileChooser.getSelectedFile().toString() + ")");
            } catch (SAXException e) {
                JOptionPane.showMessageDialog(this,
                        "Erreur de lecture du XML\n"
                        + e.getMessage()
                        , "Erreur !", JOptionPane.ERROR_MESSAGE);
                return;
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this,
                        "Erreur de d'entrée-sortie\n"
                        + e.getMessage()
                        , "Erreur !", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // reinitAll does not prompt again, because ensureSaved above already left saved true.
            // It removes every tab, then the file's robots and procedures are added in the
            // reader's order.
            reinitAll();
            for (Robot r : reader.getRobots())
                addRobot(r);
            for (Program prog : reader.getProcedures())
                addProcedure(prog);
            expandAll();
            runWindow.reinit();
            // saveFile is set last because reinitAll cleared it; a later Save writes back to the
            // opened file.
            saveFile = fileChooser.getSelectedFile();
        }
    }

    /**
     * Le programme est-il utilisé dans une procédure?
     * @param p Le programme à tester.
     * @return Vrai si le programme est utilisé.
     */
    public boolean procedureUsed(Program p) {
        // Walks every tab's program tree breadth first, including the procedure's own tab. It
        // returns true at the first node for which isThatProcedure(p) holds.
        for (int i = 0; i < panelCenter.getTabCount(); ++i) {
            IProgramTab tab =
                (IProgramTab) panelCenter.getComponentAt(i);
            Program otherProgram =
                tab.getPanProgram().getProgram();
            Enumeration<ProgramNode> e =
                otherProgram.getRootProgram().breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                ProgramNode nextNode =
                    e.nextElement();
                if (nextNode.isThatProcedure(p))
                    return true;
            }
        }
        return false;
    }

    /**
     * Quitte le programme si les programmes sont sauvegardés.
     */
    private void quit() {
        // The process exits only if ensureSaved allows it; otherwise the window stays open.
        if (!ensureSaved()) return;
        System.exit(0);
    }

    /**
     * Tout recommencer.
     * @return faux si l'utilisateur a annulé.
     */
    private boolean reinitAll() {
        // Robots are cleared first, with the save prompt, and a cancel leaves everything in place.
        // Then the command panel goes back to the built-in primitives, every remaining tab is
        // removed, and procedure names are forgotten so they can be reused.
        if (!reinitAllKeepProcedures())
            return false;
        commands.initPrimitives();
        for (int i = 0; i < panelCenter.getTabCount(); ++i) {
            // removeAll empties the pane on the first pass; getTabCount then becomes 0 and the
            // loop ends.
            panelCenter.removeAll();
        }
        userPrimitives.clear();
        return true;
    }

    /**
     * Réinitialise le damier et les robots, garde les procédures.
     * @return faux si l'utilisateur a annulé.
     */
    private boolean reinitAllKeepProcedures() {
        // saveFile is cleared so the next Save asks for a new file.
        if (!ensureSaved())
            return false;
        deleteAllRobots();
        saveFile = null;
        return true;
    }

    /**
     * Sauvegarde tout les programmes.
     *
     * @return vrai si l'opération a réussi.
     */
    private boolean save() {
        // Without a current file, Save behaves as Save As.
        if (saveFile == null)
            return saveAs();
        return savePrograms(saveFile);
    }

    /**
     * Sauvegarde sous.
     *
     * @return vrai si l'opération a réussi.
     */
    private boolean saveAs() {
        // A cancelled chooser returns false. A name without an extension gets ".rob", so "exo"
        // becomes "exo.rob" while "exo.txt" is kept. An existing file is overwritten only after
        // Yes, and No returns false. saveFile is updated as soon as a file is chosen, even when
        // the user then declines to overwrite.
        int returnVal = fileChooser.showSaveDialog(JRobotApplication.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            saveFile = fileChooser.getSelectedFile();
            if (getExtension(saveFile) == null)
                saveFile = new File(saveFile + ".rob");
            if (!saveFile.exists())
                return savePrograms(saveFile);
            int i = JOptionPane.showConfirmDialog(this,
                "Le fichier " + saveFile + " existe !\n"
                        + " Voulez-vous l'écraser ?",
                "information",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE);
            if (i == JOptionPane.YES_OPTION) {
                return savePrograms(saveFile);
            }
        }
        return false;
    }

    /**
     * Sauvegarde les programmes dans le fichier donné.
     *
     * @param file Fichier de destination.
     *
     * @return vrai si l'opération se déroule correctement.
     */
    private boolean savePrograms(File file) {

        // try-with-resources closes the writer on every path. The text is written as UTF-8,
        // matching the encoding toWriterXml declares in the XML header.
        try {
            try (OutputStreamWriter out =
                new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                toWriterXml(allToXml(), out);
            }
        } catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(this,
                    "Fichier non trouvé\n"
                    + e.getMessage(),
                    "Erreur !", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this,
                    "Erreur d'écriture\n"
                    + e.getMessage(),
                    "Erreur !", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (TransformerFactoryConfigurationError e) {
            JOptionPane.showMessageDialog(this,
                    "Erreur de transformation en XML (configuration)\n"
                    + e.getMessage(),
                    "Erreur !", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (TransformerException e) {
            JOptionPane.showMessageDialog(this,
                    "Erreur de transformation en XML\n"
                    + e.getMessage(),
                    "Erreur !", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Only a successful write marks the work saved and disables Save; any failure shows a
        // message and leaves the modified state as it was.
        saved = true;
        menuSave.setEnabled(false);
        return true;
    }
    
    /**
     * Formats acceptés.
     */
    private static final String[] AllowedExtensions = new String[] {
        ".png", ".jpg", ".gif"
    };

    /**
     * Montre le panneau des commandes pour les instructions.
     */
    public void setCommandPanelInstructions() {
        commands.setCommandPanelInstructions();
    }

    /**
     * Montre le panneau des commandes pour les conditions.
     */
    public void setCommandPanelConditions() {
        commands.setCommandPanelConditions();
    }

    /**
     * Montre le panneau des commandes pour les expressions.
     */
    public void setCommandPanelExpressions() {
        commands.setCommandPanelExpressions();
    }

    /**
     * Cache le panneau des commandes.
     */
    public void setCommandPanelNothing() {
        commands.setCommandPanelNothing();
    }

    /**
     * @param value vrai si les programmes ont été modifiés depuis la
     * dernière sauvegarde.
     */
    public void setModified(Boolean value) {
        // true marks unsaved work and enables Save; false does the reverse. The parameter is a
        // Boolean, so null fails on unboxing.
        saved = !value;
        menuSave.setEnabled(value);
    }
    
    /**
     * Montre la fenêtre d'exécution.
     */
    private void showRunWindow() {
        runWindow.setVisible(true);
    }
    
    /**
     * Souscrire à un dépot.
     */
    private void subscribe() {
        // A cancelled dialog returns null and nothing is done. A read error is shown with the
        // entered address as the dialog title.
        String urlStr = JOptionPane.showInputDialog(null, "URI:");
        if (urlStr != null) {
            try {
                exercices.populate(urlStr);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(null,
                        e.getMessage(), urlStr,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * @param doc Le document XML
     * @return l'arbre en format XML.
     * @throws TransformerFactoryConfigurationError Si une erreur est survenue.
     * @throws TransformerException Si une erreur est survenue.
     */
    public String toStringXml(Document doc)
    throws TransformerFactoryConfigurationError, TransformerException {

        // Same serialisation as saving to a file, written into memory instead.
        StringWriter outText = new StringWriter();
        toWriterXml(doc, outText);
        return outText.toString();
    }

    /**
     * Transforme le fichier courant en text (XML).
     * @param doc le document XML à transformer.
     * @param out Destination.
     * @throws TransformerFactoryConfigurationError Si une erreur est survenue.
     * @throws TransformerException Si une erreur est survenue.
     */
    public void toWriterXml(Document doc, Writer out)
    throws TransformerFactoryConfigurationError, TransformerException {

        // A new Transformer is made for each call. INDENT puts each element on its own line, and
        // ENCODING declares UTF-8 in the header, which must agree with the writer savePrograms
        // uses.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(out));
    }
    
    /**
     * Bouton d'onglet qui supprime une procédure.
     */
    public class ButtonTabProcedureDelete extends ButtonTabDelete {
        /**
         *
         * @param pane Conteneur des procédures.
         */
        public ButtonTabProcedureDelete(JTabbedPane pane) {
            super(pane);
        }

        /* (non-Javadoc)
         * @see gui.ButtonTabDelete#myAction(int)
         */
        public boolean myAction(int i) {
            // Returns deleteProgram's answer: false, with the procedure still registered, when
            // some program still uses it.
            return deleteProgram((PanProgram) pane.getComponentAt(i));
        }
        }

    /**
     * Bouton d'onglet qui supprime un robot.
     */
    public class ButtonTabRobotDelete extends ButtonTabDelete {
        /**
         *
         * @param pane Conteneur des robots.
         */
        public ButtonTabRobotDelete(JTabbedPane pane) {
            super(pane);
        }
        /* (non-Javadoc)
         * @see gui.ButtonTabDelete#myAction(int)
         */
        public boolean myAction(int i) {
            // Robot deletion always returns true: the robot's position keys leave the properties,
            // it leaves the board, and the run window is repainted.
            deleteRobot(((PanRobot) pane.getComponentAt(i)).getRobot());
            runWindow.repaint();
            return true;
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
     */
    public void windowActivated(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
     */
    public void windowClosed(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e) {
        // Reached for this frame and for the run window, which registered this frame as its
        // listener. Either close request exits only through quit's save check.
        quit();
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
     */
    public void windowIconified(WindowEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
     */
    public void windowOpened(WindowEvent e) {
    }
}
