/*
 * Displays a robot program as a JTree whose model is the Program itself and turns tree actions
 * into edits of that program. Mouse and selection events go through Handler: a selection tells the
 * application which command panel to show for the node's kind, a double click edits a node's
 * comment, and the right button opens the application popup. Insertion, deletion and clipboard
 * actions all work on the single selected node, then select the node the action returns and mark
 * the application modified. Insertion chooses its method by name from the application's insert
 * mode and calls it by reflection.
 */
package gui;

import environment.ClipBoard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import program.Block;
import program.Program;
import program.ProgramNode;
import program.RootNode;
import program.arithmetic.Expression;
import program.boolexpressions.Condition;

public class PanProgram extends JPanel implements IProgramTab {

	private static final long serialVersionUID = 7374436487932293181L;
	private RootNode rootNode;
	private JTree tree;
	private JRobotApplication app;
	private Program program;

	/**
	 * Takes tooltip, icon, colours and font from each ProgramNode; a value of another type makes
	 * the cast throw, the exception is ignored, and the row keeps the default look set by super.
	 */
	class MyCellRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
					row, hasFocus);

			try {
				ProgramNode node = (ProgramNode) value;
				if (node.isEditable())
					setToolTipText("Double clic pour éditer.");
				else
					setToolTipText(null);
				setIcon(node.getIcon(app));
				setForeground(node.getForeground());
				setBackground(node.getBackground());
				// The node derives its font from the look-and-feel's text field font.
				setFont(node.getFont(UIManager.getFont("TextField.font")));
			} catch (java.lang.ClassCastException e) {
			}
			return this;
		}
	}

	public PanProgram(Program prog, JRobotApplication app) {
		this.app = app;

		program = prog;
		// The model root must be a RootNode; it is given the program so addNode can reach
		// getRootProgram when nothing is selected.
		rootNode = (RootNode) prog.getRoot();
		rootNode.setProgram(prog);
		tree = new JTree(prog);

		setLayout(new BorderLayout());

		// Registration is needed for the renderer's setToolTipText to show anything.
		ToolTipManager.sharedInstance().registerComponent(tree);

		tree.setEditable(false);
		// Ctrl-C, Ctrl-X and Ctrl-V go on to the Édition menu rather than to the tree's own copy,
		// cut and paste; the tree's own input map outlives the updateUI of editLabelNode.
		for (String key : new String[] { "ctrl C", "ctrl X", "ctrl V" })
			tree.getInputMap().put(KeyStroke.getKeyStroke(key), "none");
		tree.setCellRenderer(new MyCellRenderer());
		// Single selection because every editing action reads one selection path.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// The root is hidden, so its children appear as the top rows.
		tree.setRootVisible(false);
		JScrollPane scrollPane = new JScrollPane(tree);
		add(scrollPane);

		// One handler serves both mouse and selection events.
		PanProgram.Handler h = new Handler();
		tree.addMouseListener(h);
		tree.addTreeSelectionListener(h);
	}

	class Handler extends MouseAdapter implements TreeSelectionListener {
		public void mousePressed(MouseEvent e) {
			int selRow = tree.getRowForLocation(e.getX(), e.getY());
			TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());

			// getRowForLocation returns -1 when the click misses every row; the selection then
			// stays as it was, and a double click or popup still applies to that earlier
			// selection.
			if (selRow != -1) {
				setSelection(selPath);
			}

			// Runs after setSelection, so the edit targets the row just clicked.
			if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2))
				editLabelNode();
			if (e.getButton() == MouseEvent.BUTTON3)
				showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			// The popup is checked on both press and release because Swing platforms differ on
			// which event reports isPopupTrigger.
			if (e.getButton() == MouseEvent.BUTTON3)
				showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				app.getPopup().show(e.getComponent(), e.getX(), e.getY());
			}
		}

		public void valueChanged(TreeSelectionEvent e) {
			TreeNode selection = (TreeNode) e.getPath().getLastPathComponent();
			treeNodeSelected(selection);
		}
	}

	public Program getProgram() {
		return program;
	}

	public void editLabelNode() {
		ProgramNode node = (ProgramNode) getSelectedNode();
		if ((node != null) && (node.isEditable())) {
			String name = JOptionPane.showInputDialog("Commentaire",
					node.getLabel());
			// Cancel gives null and keeps the old label; an empty string is accepted and stored.
			if (name == null)
				return;
			node.setLabel(name);
			tree.updateUI();
		}
	}

	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	public void treeNodeSelected(TreeNode node) {

		// The first matching kind wins; any other node leaves the command panel empty.
		if (node instanceof Expression)
			app.setCommandPanelExpressions();
		else if (node instanceof Condition)
			app.setCommandPanelConditions();
		else if (node instanceof Block)
			app.setCommandPanelInstructions();
		else
			app.setCommandPanelNothing();
	}

	/**
	 * Re-applies the command panel choice for the current selection, or does nothing when none
	 * exists.
	 */
	public void treeNodeSelected() {
		TreeNode node = getSelectedNode();
		if (node != null)
			treeNodeSelected(node);
	}

	public void setSelection(TreePath path) {
		tree.setSelectionPath(path);
	}

	private TreeNode getSelectedNode() {
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return null;
		return (TreeNode) path.getLastPathComponent();
	}

	/**
	 * Looks up a one-ProgramNode method named by the insert mode on the runtime class of the
	 * target (the selected node, or the program's root program when nothing is selected), calls it
	 * with the new node, and selects the node it returns.
	 */
	public void addNode(ProgramNode node) {
		ProgramNode selectedNode = (ProgramNode) getSelectedNode();
		ProgramNode postSelectedNode;
		try {
			if (selectedNode == null) {
				Method m = rootNode
						.getProgram()
						.getRootProgram()
						.getClass()
						.getMethod(app.getInsertMode().getMethodName(),
								new Class[] { ProgramNode.class });
				postSelectedNode = (ProgramNode) m.invoke(rootNode.getProgram()
						.getRootProgram(), node);
			} else {
				Method m = selectedNode.getClass().getMethod(
						app.getInsertMode().getMethodName(),
						new Class[] { ProgramNode.class });
				postSelectedNode = (ProgramNode) m.invoke(selectedNode, node);
			}
			// Scrolls to the inserted node and expands the path from the root to it so it stays
			// visible.
			tree.scrollPathToVisible(new TreePath(node.getPath()));
			tree.expandPath(new TreePath(rootNode.getProgram().getPathToRoot(node)));
			setSelection(new TreePath(postSelectedNode.getPath()));
			app.setModified(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			System.out.println(e.getCause());
		}
	}

	public void deleteForward() {
		ProgramNode node = (ProgramNode) getSelectedNode();
		if (node != null) {
			// A null return means nothing was deleted, and then neither the modified flag nor the
			// selection changes.
			ProgramNode newSel = node.deleteForward();
			if (newSel != null) {
				app.setModified(true);
				setSelection(new TreePath(newSel.getPath()));
			}
		}
	}

	public void deleteBackward() {
		ProgramNode node = (ProgramNode) getSelectedNode();
		if (node != null) {
			// Same contract as deleteForward, deleting in the other direction.
			ProgramNode newSel = node.deleteBackward();
			if (newSel != null) {
				app.setModified(true);
				setSelection(new TreePath(newSel.getPath()));
			}
		}
	}

	public void cut(ClipBoard clip) {
		// The program counts as modified only when the node reports the cut succeeded; the
		// selection is not moved here.
		if ((getSelectedNode() != null)
				&& ((ProgramNode) getSelectedNode()).cut(clip))
			app.setModified(true);
	}

	public void paste(ClipBoard clip) {
		if (getSelectedNode() != null) {
			// The selected node builds the node to paste from the clipboard, and it goes through
			// addNode so the insert mode and reselection apply as for any insertion.
			ProgramNode node = ((ProgramNode) getSelectedNode()).getPaste(clip);
			if (node != null)
				addNode(node);
		}
	}

	public void copy(ClipBoard clip) {
		// Copying leaves the program unchanged, so the modified flag is not touched.
		if (getSelectedNode() != null)
			((ProgramNode) getSelectedNode()).copy(clip);
	}

	@Override
	public Node toXml(Document doc) {
		return program.toXML(doc);
	}
	@Override
	public PanProgram getPanProgram() {
		return this;
	}

	@Override
	public boolean isRobot() {
		// False tells callers this tab is a plain program, unlike PanRobot.
		return false;
	}

	public void expandAll(boolean expand) {
		// Starts from the model root even though it is hidden.
		TreeNode root = (TreeNode) program.getRoot();
		expandAll(new TreePath(root), expand);
	}

	/**
	 * If expand is true, expands all nodes in the tree. Otherwise, collapses
	 * all nodes in the tree.
	 */
	@SuppressWarnings("rawtypes")
	private void expandAll(TreePath parent, boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				// Each child's path extends its parent's, so every expandPath or collapsePath call
				// gets a full path from the root.
				TreePath path = parent.pathByAddingChild(n);
				expandAll(path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}
}
