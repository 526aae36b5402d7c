/*
 * Primitive instruction that turns the robot right with robot.rotateRight, then hands control to
 * its parent's nextStep.
 */
package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

/**
 * Tourne le robot vers sa droite.
 */
public class TurnRight extends Block {

	private static final long serialVersionUID = 1L;

	public TurnRight() {
		setUserObject(PRIMITIVES.TURN_RIGHT.getLabel());
		// Without children, an insertion inside this node goes just after it.
		setAllowsChildren(false);
	}

	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		robot.rotateRight();
		// The turn comes first, so if it throws, no next block is chosen.
		return ((Block) parent).nextStep(robot);
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.PRIMITIVE);
	}
}
