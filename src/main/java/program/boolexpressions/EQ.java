/*
 * Comparison that is true when both operands evaluate to exactly the same float.
 */
package program.boolexpressions;

import environment.Robot;

import program.VarException;

public class EQ extends Comparison {

	static final String LABEL = "==";
	
	public EQ() {
		setUserObject(LABEL);
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		// Exact float equality; NaN, such as zero divided by zero in Div, equals nothing, so this
		// is then false.
		if((left.getValue(robot) == right.getValue(robot))){
			return true;
		}
		return false;
	}

	@Override
	public String getStringCond() {
		return left.getStringExp().concat(LABEL).concat(right.getStringExp());
	}
}
