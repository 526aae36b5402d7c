/*
 * Primitive test delegating to the robot's frontWall query; its tree label comes from
 * TEST_PRIMITIVES.
 */
package program.boolexpressions;

import environment.Robot;

public class FrontWall extends PrimitiveCondition {

	public FrontWall() {
		setUserObject(TEST_PRIMITIVES.FRONT_WALL.getLabel());
	}
	
	@Override
	public boolean evaluate(Robot robot){
		return robot.frontWall();
	}

}
