/*
 * Comparison that is true when the left operand is less than or equal to the right.
 */
package program.boolexpressions;

import environment.Robot;

import program.VarException;

public class LE extends Comparison {

	static final String LABEL = "<=";
	
	public LE() {
		setUserObject(LABEL);
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		// A NaN on either side makes this false.
		if((left.getValue(robot) <= right.getValue(robot))){
			return true;
		}
		return false;
	}

	@Override
	public String getStringCond() {
		return left.getStringExp().concat(LABEL).concat(right.getStringExp());
	}
}
