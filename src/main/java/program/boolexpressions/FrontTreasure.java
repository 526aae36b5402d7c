/*
 * Primitive test delegating to the robot's frontTreasure query; its tree label comes from the
 * FRONT_TREASURE entry.
 */
package program.boolexpressions;

import environment.Robot;

import program.VarException;

public class FrontTreasure extends PrimitiveCondition {
	
	public FrontTreasure() {
		setUserObject(TEST_PRIMITIVES.FRONT_TREASURE.getLabel());
	}
	
	@Override
	public boolean evaluate(Robot robot) throws VarException {
		return robot.frontTreasure();
	}
}
