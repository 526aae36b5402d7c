/*
 * Primitive instruction that moves the robot one cell, then lets its parent's nextStep choose the
 * block to run next.
 */
package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

/**
 * Avance d'une case; devant un mur, BoumException.
 */
public class Forward extends Block {

	private static final long serialVersionUID = 1L;

	public Forward() {
		setUserObject(PRIMITIVES.FORWARD.getLabel());
		// Without children, an insertion inside this node lands just after it.
		setAllowsChildren(false);
	}

	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		robot.forward();
		// The move comes first, so if it throws, the parent is never asked for a next block.
		return ((Block) parent).nextStep(robot);
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.PRIMITIVE);
	}
}
