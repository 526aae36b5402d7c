/*
 * Sums a growable list of operand expressions, evaluated in insertion order; Mult reuses this
 * list.
 */
package program.arithmetic;

import environment.Robot;

import java.util.ArrayList;

import program.VarException;

public class Plus extends Expression {

	protected ArrayList<Expression> expressions;
	
	public Plus(){
		this.expressions = new ArrayList<Expression>();
	}
	
	@Override
	public float getValue(Robot robot) throws VarException {
		// Starting at 0 makes an empty list evaluate to 0; operands 2, 3 and 4 give 9.
		float result = 0;
		for(Expression exp : expressions) {
			result += exp.getValue(robot);
		}
		return result;
	}

	public boolean add(Expression expression){
		return expressions.add(expression);
	}
	
	/**
	 * Removes the first element equal to the argument, returning whether one was found.
	 */
	public boolean remove(Object item){
		return expressions.remove(item);
	}
	
}
