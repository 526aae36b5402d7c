/*
 * Primitive test delegating to the robot's onTreasure query; its tree label comes from the
 * ON_TREASURE entry.
 */
package program.boolexpressions;

import environment.Robot;

import program.VarException;

public class OnTreasure extends PrimitiveCondition {
	
	public OnTreasure() {
		setUserObject(TEST_PRIMITIVES.ON_TREASURE.getLabel());
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		return robot.onTreasure();
	}
}
