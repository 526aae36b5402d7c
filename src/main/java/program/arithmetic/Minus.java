/*
 * Binary subtraction node; the left operand is evaluated before the right on each call, and Div
 * reuses the same pair.
 */
package program.arithmetic;

import environment.Robot;

import program.VarException;

public class Minus extends Expression {

	/**
	 * Both operands must be set before evaluation, since getValue dereferences them directly.
	 */
	protected Expression left;
	protected Expression right;
	
	@Override
	public float getValue(Robot robot) throws VarException {
		return left.getValue(robot) - right.getValue(robot);
	}
	
	Expression getLeft() {
		return left;
	}

	void setLeft(Expression left) {
		this.left = left;
	}

	Expression getRight() {
		return right;
	}

	void setRight(Expression right) {
		this.right = right;
	}

}
