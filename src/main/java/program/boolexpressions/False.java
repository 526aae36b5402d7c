/*
 * Primitive test that is false whatever the robot state, labelled from the FALSE entry.
 */
package program.boolexpressions;

import environment.Robot;

public class False extends PrimitiveCondition {
	
	public False() {
		setUserObject(TEST_PRIMITIVES.FALSE.getLabel());
	}
	
	@Override
	public boolean evaluate(Robot robot) {
		return false;
	}
}
