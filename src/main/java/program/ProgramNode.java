package program;

import environment.ClipBoard;

import gui.JRobotApplication;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import program.arithmetic.Expression;
import program.boolexpressions.Condition;
import program.boolexpressions.ConditionLabelNode;
import program.boolexpressions.Not;

/**
 * Node of a program tree: Block for instructions, Condition for tests, Expression for
 * arithmetic. The label shown in the tree is the user object. Every edit goes through the
 * Program model of the tree, so the JTree shows it at once.
 */
public abstract class ProgramNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -2950722345390361215L;

	/**
	 * label is the button text, className the simple class name in program.
	 */
	public enum CONTROLS {
		SEQUENCE("S\u00e9quence", "Sequence"),
		IF("Si", "If"),
		WHILE("Tant que", "While");

		private String label, className;

		private CONTROLS(String label, String className) {
			this.label = label;
			this.className = className;
		}

		public String getClassName() {
			return className;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * The robot's actions; their labels cannot name a procedure.
	 */
	public enum PRIMITIVES {
		FORWARD("Avancer", "Forward"),
		TURN_RIGHT("Tourner \u00e0 droite", "TurnRight"),
		MARK("Marquer", "Mark"),
		UNMARK("D\u00e9marquer", "Unmark");

		private String label, className;

		private PRIMITIVES(String label, String className) {
			this.label = label;
			this.className = className;
		}

		public String getClassName() {
			return className;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * methodName is the public one-ProgramNode method that inserts in this mode, tip the text of
	 * the menu item.
	 */
	public enum INSERT_MODE {
		INSIDE("nodeInsertInside", "Ins\u00e9rer dans"),
		AFTER("nodeInsertAfter", "Ins\u00e9rer apr\u00e8s"),
		BEFORE("nodeInsertBefore", "Ins\u00e9rer avant"),
		END("nodeInsertEnd", "Ins\u00e9rer \u00e0 la fin"),
		REPLACE("nodeReplace", "Remplacer");

		private String methodName, tip;

		private INSERT_MODE(String methodName, String tip) {
			this.methodName = methodName;
			this.tip = tip;
		}

		public String getMethodName() {
			return methodName;
		}

		public String getTip() {
			return tip;
		}
	}

	public String getLabel() {
		return (String) getUserObject();
	}

	public void setLabel(String label) {
		setUserObject(label);
	}

	/**
	 * Only instructions take a comment.
	 */
	public boolean isEditable() {
		return false;
	}

	public Icon getIcon(JRobotApplication app) {
		return null;
	}

	public Color getForeground() {
		return Color.black;
	}

	public Color getBackground() {
		return Color.white;
	}

	public Font getFont(Font base) {
		return base;
	}

	/**
	 * @return le modèle de l'arbre qui contient ce noeud
	 */
	private Program getProgram() {
		return ((RootNode) getRoot()).getProgram();
	}

	/**
	 * @return vrai si le parent est une place qui ne garde qu'une condition
	 */
	private boolean inSlot() {
		return parent instanceof ConditionLabelNode || parent instanceof Not;
	}

	/**
	 * The node becomes the last child; a node that nothing runs takes no child, the node goes
	 * just after it.
	 */
	public ProgramNode nodeInsertInside(ProgramNode node) {
		if (!getAllowsChildren()) return nodeInsertAfter(node);
		getProgram().insertNodeInto(node, this, getChildCount());
		return node.getResultInsert();
	}

	/**
	 * In a single slot, after, before and at the end replace the condition there.
	 */
	public ProgramNode nodeInsertAfter(ProgramNode node) {
		if (inSlot()) return ((ProgramNode) parent).nodeReplaceInside(node);
		getProgram().insertNodeInto(node, parent, parent.getIndex(this) + 1);
		return node;
	}

	public ProgramNode nodeInsertBefore(ProgramNode node) {
		if (inSlot()) return ((ProgramNode) parent).nodeReplaceInside(node);
		getProgram().insertNodeInto(node, parent, parent.getIndex(this));
		return this;
	}

	public ProgramNode nodeInsertEnd(ProgramNode node) {
		if (inSlot()) return ((ProgramNode) parent).nodeReplaceInside(node);
		getProgram().insertNodeInto(node, parent, parent.getChildCount());
		return node;
	}

	public ProgramNode nodeReplace(ProgramNode node) {
		if (inSlot()) return ((ProgramNode) parent).nodeReplaceInside(node);
		Program program = getProgram();
		program.insertNodeInto(node, parent, parent.getIndex(this));
		program.removeNodeFromParent(this);
		return node;
	}

	/**
	 * Every child is removed and the node becomes the only one.
	 */
	public ProgramNode nodeReplaceInside(ProgramNode node) {
		Program program = getProgram();
		while (getChildCount() > 0) program.removeNodeFromParent((MutableTreeNode) getChildAt(0));
		program.insertNodeInto(node, this, 0);
		return node.getResultInsert();
	}

	/**
	 * @return le noeud où va la commande suivante: le parent, ou ce noeud s'il n'en a pas
	 */
	public ProgramNode getResultInsert() {
		if (parent == null) return this;
		return (ProgramNode) parent;
	}

	/**
	 * @return le frère suivant, sinon le précédent, sinon le parent
	 */
	public ProgramNode deleteForward() {
		TreeNode next = getNextSibling();
		if (next == null) next = getPreviousSibling();
		return removeSelecting(next);
	}

	/**
	 * @return le frère précédent, sinon le parent
	 */
	public ProgramNode deleteBackward() {
		return removeSelecting(getPreviousSibling());
	}

	private ProgramNode removeSelecting(TreeNode selection) {
		ProgramNode result = (ProgramNode) (selection != null ? selection : parent);
		getProgram().removeNodeFromParent(this);
		return result;
	}

	public abstract boolean cut(ClipBoard clip);

	public abstract ProgramNode getPaste(ClipBoard clip);

	/**
	 * A clone goes to the clipboard, so the node stays in its tree.
	 */
	public void copy(ClipBoard clip) {
		ProgramNode copy = (ProgramNode) clone();
		if (copy instanceof Block) clip.addBlock((Block) copy);
		else if (copy instanceof Condition) clip.addCondition((Condition) copy);
		else if (copy instanceof Expression) clip.addExpression((Expression) copy);
	}

	/**
	 * Deep copy: a new node of the same class, with the same label and clones of the children.
	 */
	@Override
	public Object clone() {
		ProgramNode node;
		try {
			node = getClass().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		node.removeAllChildren();
		node.setLabel(getLabel());
		for (int i = 0; i < getChildCount(); i++) {
			node.add((ProgramNode) ((ProgramNode) getChildAt(i)).clone());
		}
		return node;
	}

	/**
	 * @return vrai si ce noeud appelle la procédure p
	 */
	public boolean isThatProcedure(Program p) {
		return false;
	}

	/**
	 * @return l'élément du noeud et de son sous-arbre: sa classe, son label et ses fils
	 */
	public Element toXML(Document document) {
		Element element = document.createElement("Node");
		element.setAttribute("class", getClass().getName());
		element.setAttribute("label", getLabel());
		for (int i = 0; i < getChildCount(); i++) {
			element.appendChild(((ProgramNode) getChildAt(i)).toXML(document));
		}
		return element;
	}
}
