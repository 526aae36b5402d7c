/*
 * Base for binary comparisons between two arithmetic expressions, which subclasses evaluate and
 * render.
 */
package program.boolexpressions;

import program.arithmetic.Expression;

public abstract class Comparison extends Condition{

	protected Expression left;
	protected Expression right;

	Expression getLeft(){
		return left;
	}
	
	void setLeft(Expression left){
		this.left=left;
	}
	
	Expression getRight(){
		return right;
	}
	
	void setRight(Expression right){
		this.right=right;
	}
	
	public Object clone() {
		Comparison node = null;
		
		try {
			// Builds a new instance of the runtime subclass through its no-argument constructor,
			// then clones both operands, which must therefore be non-null.
			node = (Comparison)this.getClass().newInstance();
			node.left = (Expression)this.left.clone();
			node.right = (Expression)this.right.clone();
		} catch (InstantiationException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			System.exit(1);
		}
		return node;
	}
}
