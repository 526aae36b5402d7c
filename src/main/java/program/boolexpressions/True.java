/*
 * Primitive test that is true whatever the robot state.
 */
package program.boolexpressions;

import environment.Robot;

public class True extends PrimitiveCondition {
	
	public True() {
		setUserObject(TEST_PRIMITIVES.TRUE.getLabel());
	}
	@Override
	public boolean evaluate(Robot robot) {
		return true;
	}
}
