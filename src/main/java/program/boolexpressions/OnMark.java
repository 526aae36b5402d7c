/*
 * Primitive test delegating to the robot's onMark query, labelled from TEST_PRIMITIVES.
 */
package program.boolexpressions;

import environment.Robot;

public class OnMark extends PrimitiveCondition {
	
	public OnMark() {
		setUserObject(TEST_PRIMITIVES.ON_MARK.getLabel());
	}
	
	@Override
	public boolean evaluate(Robot robot){
		return robot.onMark();
	}
}
