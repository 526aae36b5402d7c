package program;

import environment.BoumException;
import environment.Robot;

import program.arithmetic.Expression;

/**
 * Declares a variable in the parent block, for the current run, with the value of the
 * expression.
 */
public class InitVar extends Block {

	private static final long serialVersionUID = 1L;

	protected String varName;

	protected Expression expression;

	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
		if (this.parent == null) {
			throw new VarException("L'instruction doit \u00eatre dans un bloc.");
		}
		((Block) this.parent).declareVariable(varName, robot.getCurrentRun(), expression.getValue(robot));
		return ((Block) this.parent).nextStep(robot);
	}
}
