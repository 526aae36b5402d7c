/*
 * Base for leaf tests that take no children; the text of each is its tree label through toString,
 * and default evaluation is false.
 */
package program.boolexpressions;

import environment.Robot;

import program.ProgramNode;
import program.VarException;

public abstract class PrimitiveCondition extends Condition{
	
	@Override
	public String getStringCond() {
		return toString();
	}

	@Override
	public boolean evaluate(Robot robot) throws VarException {
		return false;
	}
	
	@Override
	public ProgramNode nodeInsertInside(ProgramNode node) {
		// Leaves take no children: insertion returns the inserted node's chosen result node
		// without attaching it here.
		return node.getResultInsert();
	}
	
	@Override
	public ProgramNode nodeReplaceInside(ProgramNode node) {
		return node.getResultInsert();
	}

}
