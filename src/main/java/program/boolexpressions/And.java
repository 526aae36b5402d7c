/*
 * Logical conjunction over any number of child conditions, evaluated left to right; an empty And
 * is true. getStringCond renders the children inside the Et label, separated by semicolons, and
 * clone copies the whole subtree. Or extends this class for its child handling.
 */
package program.boolexpressions;

import environment.Robot;

import java.util.Collections;
import java.util.Iterator;

import program.ProgramNode;
import program.VarException;

public class And extends Condition {
	
	static final String LABEL = "Et";
	
	public And() {
		setUserObject(LABEL);
	}

	@Override
	public boolean evaluate(Robot robot) throws VarException {
		// Stops at the first false child, so later children are not evaluated.
		for(int i=0; i<this.getChildCount(); i++){
			if(! ((Condition) this.getChildAt(i)).evaluate(robot)) return false;
		}
		return true;
	}
	
	@Override
	public String getStringCond() {
		// Separators go only between children: two children a and b give Et(a;b), and none give
		// Et().
		final StringBuffer buffer = new StringBuffer(LABEL);
		buffer.append("(");
		// children stays null until the first child is added.
		final Iterator<?> iter = children == null ? Collections.emptyIterator() : children.iterator();
		while (iter.hasNext()){
			buffer.append(((Condition)iter.next()).getStringCond());
			if (iter.hasNext()){
				buffer.append(";");
			}
		}
		return buffer.append(")").toString();
	}
	
	public ProgramNode getResultInsert(){
		return this;
	}

	/**
	 * Deep copy: each child is cloned and appended in the same order.
	 */
	public Object clone() {
		And node = new And();
		for(int i=0; i<this.getChildCount(); i++){
			node.add((Condition) ((Condition)this.getChildAt(i)).clone());
		}
		return node;
	}
}
