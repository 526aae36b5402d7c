package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import javax.swing.Icon;

import program.boolexpressions.Condition;
import program.boolexpressions.ConditionLabelNode;

/**
 * Si: children are the condition, the sequence Alors and the sequence Sinon.
 */
public class If extends Block {

	private static final long serialVersionUID = 1L;

	public If() {
		setUserObject(CONTROLS.IF.getLabel());
		add(new ConditionLabelNode());
		add(new Sequence("Alors"));
		add(new Sequence("Sinon"));
	}

	/**
	 * Steps into Alors when the condition holds, else into Sinon; an empty condition is false.
	 */
	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		boolean test = ((Condition) getChildAt(0)).evaluate(robot);
		return ((Block) getChildAt(test ? 1 : 2)).oneStep(robot);
	}

	/**
	 * The node goes at the end of the first sequence.
	 */
	@Override
	public ProgramNode nodeInsertInside(ProgramNode node) {
		return ((ProgramNode) getChildAt(1)).nodeInsertInside(node);
	}

	@Override
	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.IF);
	}
}
