/*
 * Comparison that is true when the left operand is greater than or equal to the right.
 */
package program.boolexpressions;

import environment.Robot;

import program.VarException;

public class GE extends Comparison {
	
	static final String LABEL = ">=";
	
	public GE() {
		setUserObject(LABEL);
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		// A NaN on either side makes this false.
		if((left.getValue(robot) >= right.getValue(robot))){
			return true;
		}
		return false;
	}

	@Override
	public String getStringCond() {
		return left.getStringExp().concat(LABEL).concat(right.getStringExp());
	}
}
