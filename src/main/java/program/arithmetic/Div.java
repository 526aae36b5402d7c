/*
 * Divides the left operand by the right, reusing the operand pair inherited from Minus.
 */
package program.arithmetic;

import environment.Robot;

import program.VarException;

public class Div extends Minus {

	@Override
	public float getValue(Robot robot) throws VarException {
		// Float division: a zero right operand gives infinity or NaN instead of an exception.
		return left.getValue(robot) / right.getValue(robot);
	}

}
