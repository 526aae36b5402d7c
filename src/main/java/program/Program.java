package program;

import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A robot program or a procedure: the model of its tree. Every edit goes through it, so the
 * JTree showing it follows.
 */
public class Program extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * An empty root gets the main sequence, labelled with the name.
	 */
	public Program(String name, RootNode root) {
		super(root);
		this.name = name;
		root.setProgram(this);
		if (root.getChildCount() == 0) root.add(new Sequence(name));
	}

	public String getName() {
		return name;
	}

	/**
	 * @return la séquence principale
	 */
	public Sequence getRootProgram() {
		return (Sequence) ((RootNode) getRoot()).getChildAt(0);
	}

	public void restart() {
		getRootProgram().restart();
	}

	/**
	 * A procedure: its name and its main sequence.
	 */
	public Element toXML(Document document) {
		Element element = document.createElement("Procedure");
		element.setAttribute("name", name);
		element.appendChild(getRootProgram().toXML(document));
		return element;
	}
}
