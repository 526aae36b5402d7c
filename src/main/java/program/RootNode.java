package program;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Hidden root of a program tree; its only child is the main sequence.
 */
public class RootNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private Program program;

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}
}
