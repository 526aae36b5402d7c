/*
 * Primitive instruction that clears the mark on the robot's cell with robot.deleteMark, then lets
 * its parent's nextStep pick what runs next.
 */
package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

/**
 * Efface la marque de la case du robot.
 */
public class Unmark extends Block {

	private static final long serialVersionUID = 1L;

	public Unmark() {
		setUserObject(PRIMITIVES.UNMARK.getLabel());
		// Without children, an insertion inside this node goes just after it.
		setAllowsChildren(false);
	}

	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		robot.deleteMark();
		// The parent's nextStep runs only once the mark is cleared.
		return ((Block) parent).nextStep(robot);
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.PRIMITIVE);
	}
}
