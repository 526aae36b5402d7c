/*
 * Primitive instruction that marks the robot's cell through robot.setMark, then lets its parent's
 * nextStep pick the next block.
 */
package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

/**
 * Marque la case du robot.
 */
public class Mark extends Block {

	private static final long serialVersionUID = 1L;

	public Mark() {
		setUserObject(PRIMITIVES.MARK.getLabel());
		// Without children, an insertion inside this node lands just after it.
		setAllowsChildren(false);
	}

	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		robot.setMark();
		return ((Block) parent).nextStep(robot);
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.PRIMITIVE);
	}
}
