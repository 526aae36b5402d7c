package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

import program.boolexpressions.Condition;
import program.boolexpressions.ConditionLabelNode;

/**
 * Tant que: children are the condition and the sequence Faire.
 */
public class While extends Block {

	private static final long serialVersionUID = 1L;

	public While() {
		setUserObject(CONTROLS.WHILE.getLabel());
		add(new ConditionLabelNode());
		add(new Sequence("Faire"));
	}

	/**
	 * Steps into Faire while the condition holds, else the parent goes on.
	 */
	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		if (((Condition) getChildAt(0)).evaluate(robot)) return ((Block) getChildAt(1)).oneStep(robot);
		return ((Block) parent).nextStep(robot);
	}

	/**
	 * At the end of Faire the test runs again at the next step.
	 */
	@Override
	public Block nextStep(Robot robot) {
		return this;
	}

	/**
	 * The node goes at the end of the sequence Faire.
	 */
	@Override
	public ProgramNode nodeInsertInside(ProgramNode node) {
		return ((ProgramNode) getChildAt(1)).nodeInsertInside(node);
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.LOOP);
	}
}
