/*
 * Multiplies the operand list inherited from Plus; starting at 1 makes an empty list evaluate to
 * 1.
 */
package program.arithmetic;

import environment.Robot;

import program.VarException;

public class Mult extends Plus {

	@Override
	public float getValue(Robot robot) throws VarException {
		float result = 1;
		for(Expression exp : expressions) {
			result *= exp.getValue(robot);
		}
		return result;
	}
}
