/*
 * Builds robots and procedures from a program file in two passes over the root's children. The
 * first pass creates an empty Program for each Procedure element. The second reads each element's
 * single main Sequence, either attaching it to its procedure or keeping it with the robot's id.
 * Robots are constructed last, and every structural problem is raised as a SAXException.
 */
package program;

import environment.Robot;

import gui.JRobotApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a program file, as JRobotApplication writes it: a JRobot element holding Robot and
 * Procedure elements, each with the Node element of its main sequence.
 */
public class ReaderRobot {

	private ArrayList<Robot> robots = new ArrayList<Robot>();

	private ArrayList<Program> procedures = new ArrayList<Program>();

	/**
	 * Procedures by name, so a call finds its procedure wherever it stands in the file.
	 */
	private Map<String, Program> byName = new HashMap<String, Program>();

	/**
	 * The robots are made only once the whole file is read, so an error leaves no robot.
	 */
	public void readRobotProgram(JRobotApplication app, File file) throws SAXException, IOException {
		Element root;
		try {
			// A ParserConfigurationException is wrapped, so callers only see SAXException or
			// IOException.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		if (!root.getTagName().equals("JRobot")) throw unknown(root);
		// First pass: names only, with bodies read later; any tag other than Procedure or Robot
		// aborts the read here.
		for (Element tab : children(root)) {
			if (tab.getTagName().equals("Procedure")) {
				Program proc = new Program(tab.getAttribute("name"), new RootNode());
				// With two Procedure elements of the same name, the map keeps the later Program,
				// and the second pass reads both bodies into it, the second replacing the first.
				byName.put(proc.getName(), proc);
				procedures.add(proc);
			} else if (!tab.getTagName().equals("Robot")) throw unknown(tab);
		}
		List<Integer> ids = new ArrayList<Integer>();
		List<RootNode> roots = new ArrayList<RootNode>();
		for (Element tab : children(root)) {
			Sequence main = readMain(tab);
			if (tab.getTagName().equals("Procedure")) {
				// The Program constructor already gave this root a default Sequence, so it is
				// cleared before the read one goes in.
				RootNode rootNode = (RootNode) byName.get(tab.getAttribute("name")).getRoot();
				rootNode.removeAllChildren();
				rootNode.add(main);
			} else {
				try {
					// A non-numeric id ends the read before any robot exists.
					ids.add(Integer.valueOf(tab.getAttribute("id")));
				} catch (NumberFormatException e) {
					throw new SAXException("Identifiant de robot invalide : " + tab.getAttribute("id"));
				}
				RootNode rootNode = new RootNode();
				rootNode.add(main);
				roots.add(rootNode);
			}
		}
		// ids and roots were filled together, so index i pairs each id with its own tree in file
		// order.
		for (int i = 0; i < ids.size(); i++) {
			Robot robot = new Robot(app.getProperties(), app.getDesk(), ids.get(i));
			// The root already has a child, so the Program keeps the read sequence instead of
			// adding a new one, and takes the robot's name.
			robot.setProgram(new Program(robot.getName(), roots.get(i)));
			robots.add(robot);
		}
	}

	public ArrayList<Robot> getRobots() {
		return robots;
	}

	public ArrayList<Program> getProcedures() {
		return procedures;
	}

	/**
	 * @return la séquence principale, seul fils de l'élément
	 */
	private Sequence readMain(Element tab) throws SAXException {
		List<Element> nodes = children(tab);
		// Anything but exactly one element child, or a first node that is not a Sequence, is
		// rejected.
		ProgramNode main = nodes.size() == 1 ? readNode(nodes.get(0)) : null;
		if (!(main instanceof Sequence)) throw new SAXException("Programme mal form\u00e9 : " + tab.getTagName());
		return (Sequence) main;
	}

	private ProgramNode readNode(Element element) throws SAXException {
		if (!element.getTagName().equals("Node")) throw unknown(element);
		String className = element.getAttribute("class");
		ProgramNode node;
		try {
			// The class is loaded without being initialised, and only ProgramNode subclasses pass
			// asSubclass, so a name such as java.lang.String ends in ClassCastException and
			// "Classe inconnue".
			Class<?> c = Class.forName(className, false, getClass().getClassLoader());
			// A ProcedureCall is built around its Program, looked up by the procedure attribute
			// among the first-pass names; an unknown name fails.
			if (c == ProcedureCall.class) {
				Program proc = byName.get(element.getAttribute("procedure"));
				if (proc == null) throw new SAXException("Proc\u00e9dure inconnue : " + element.getAttribute("procedure"));
				node = new ProcedureCall(proc);
			} else {
				node = c.asSubclass(ProgramNode.class).newInstance();
			}
		} catch (ClassNotFoundException | ClassCastException | InstantiationException | IllegalAccessException e) {
			throw new SAXException("Classe inconnue : " + className, e);
		}
		// Constructors such as those of If and While add default children; these are dropped so
		// the tree holds exactly the file's children.
		node.removeAllChildren();
		node.setLabel(element.getAttribute("label"));
		for (Element child : children(element)) {
			node.add(readNode(child));
		}
		return node;
	}

	/**
	 * Only element nodes count, so whitespace text and comments between tags are skipped.
	 */
	private static List<Element> children(Element element) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) result.add((Element) n);
		}
		return result;
	}

	private static SAXException unknown(Element element) {
		return new SAXException("\u00c9l\u00e9ment inconnu : " + element.getTagName());
	}
}
