/*
 * Disjunction over child conditions, extending And for child handling, that stops at the first
 * true child.
 */
package program.boolexpressions;

import environment.Robot;

import program.VarException;

public class Or extends And {
	
	static final String LABEL = "Ou";
	
	public Or() {
		setUserObject(LABEL);
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		// An empty Or is true, matching the empty And.
		if(this.getChildCount() == 0) return true;
		
		for(int i=0; i<this.getChildCount(); i++){
			if(((Condition) this.getChildAt(i)).evaluate(robot)) return true;
		}
		return false;
	}

	@Override
	public Object clone() {
		Or node = new Or();
		// Overridden so that the copy is an Or and not the And that the inherited clone builds.
		for(int i=0; i<this.getChildCount(); i++){
			node.add((Condition) ((Condition)this.getChildAt(i)).clone());
		}
		return node;
	}
}
