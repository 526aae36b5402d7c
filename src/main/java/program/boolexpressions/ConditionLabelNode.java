/*
 * Fixed header node whose first child is the effective condition: evaluating and rendering
 * delegate to it, and an empty slot evaluates to false and renders as an empty string. Every
 * insertion is routed to replacing that child, after which the new child's block is set to this
 * node's parent, anchoring the block lookup for the subtree below. Deleting the header, replacing
 * it or inserting before it is refused by returning null or the node itself.
 */
package program.boolexpressions;

import environment.Robot;

import program.Block;
import program.ProgramNode;
import program.VarException;

public class ConditionLabelNode extends Condition {
	
	static final String LABEL_COND = "<html><b><font color='#AA3333'>Condition</font></b></html>";
	
	@Override
	public ProgramNode deleteForward() {
		return null;
	}

	@Override
	public ProgramNode deleteBackward() {
		return null;
	}
	
	private String label;
	
	public ConditionLabelNode() {
		setLabel(LABEL_COND);
	}
	
	@Override
	public void setLabel(String label) {
		this.label = label;
		setUserObject(label);
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		if(myChild() == null) return false;
		return myChild().evaluate(robot);
	}
	
	@Override
	public String getLabel() {
		return label;
	}
	
	
	@Override
	public ProgramNode nodeInsertAfter(ProgramNode node) {
		return nodeReplaceInside(node);
	}

	@Override
	public ProgramNode nodeInsertBefore(ProgramNode node) {
		return this;
	}

	@Override
	public ProgramNode nodeInsertEnd(ProgramNode node) {
		return nodeReplaceInside(node);
	}

	@Override
	public ProgramNode nodeInsertInside(ProgramNode node) {
		return nodeReplaceInside(node);
	}

	@Override
	public ProgramNode nodeReplaceInside(ProgramNode node) {
		ProgramNode res = super.nodeReplaceInside(node);
		// Assumes the replace leaves a child in slot 0 and that this node's parent is a Block.
		myChild().setBlock((Block)parent);
		return res;
	}

	@Override
	public ProgramNode nodeReplace(ProgramNode node) {
		return this;
	}

	@Override
	public String getStringCond() {
		if(myChild() == null) return "";
		return myChild().getStringCond();
	}

	public Object clone() {
		ConditionLabelNode node = new ConditionLabelNode();
		if(myChild() != null) node.insert((Condition) myChild().clone(), 0);
		// The label is copied after construction so a custom label survives the clone.
		node.setLabel(label);
		return node;
	}
	
	
	/**
	 * @return la condition fille, ou null s'il n'y en a pas
	 */
	private Condition myChild() {
		if(getChildCount() > 0) return (Condition)getChildAt(0);
		else return null;
	}
}
