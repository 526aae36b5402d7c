/*
 * Primitive test delegating to the robot's frontMark query; its tree label comes from
 * TEST_PRIMITIVES.
 */
package program.boolexpressions;

import environment.Robot;

public class FrontMark extends PrimitiveCondition {
	
	public FrontMark() {
		setUserObject(TEST_PRIMITIVES.FRONT_MARK.getLabel());
	}
	
	@Override
	public boolean evaluate(Robot robot){
		return robot.frontMark();
	}
}
