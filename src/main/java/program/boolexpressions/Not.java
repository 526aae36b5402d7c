/*
 * Negation of a single child condition held in slot 0; with no child it evaluates to false instead
 * of true, and it renders as Non(). Insertion after, at the end of or inside the node goes to
 * replacing that child, while insertion before it yields the node itself.
 */
package program.boolexpressions;

import environment.Robot;

import program.ProgramNode;
import program.VarException;

public class Not extends Condition {
	
	static final String LABEL = "Non";
	
	public Not() {
		setUserObject(LABEL);
	}
	
	private Condition condition() {
		if(getChildCount() > 0) return (Condition)getChildAt(0);
		else return null;
	}

	@Override
	public boolean evaluate(Robot robot) throws VarException {
		// An empty slot gives false, not the negation of an absent condition.
		return condition() == null ? false : !condition().evaluate(robot);
	}
	
	@Override
	public String getStringCond() {
		// Produces text such as Non(child), or Non() while the slot is empty.
		return (new StringBuilder(LABEL))
				.append("(")
                .append(condition() == null ? "" : condition().getStringCond())
                .append(")").toString();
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
	
	public ProgramNode getResultInsert(){
		return this;
	}

	public Object clone() {
		Not node = new Not();
		// Only the first child is copied, since evaluation reads no other.
		if(condition() != null) node.add((Condition) condition().clone());
		return node;
	}
}
