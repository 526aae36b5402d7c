/*
 * Expression returning a fixed float, ignoring the robot; zero until set within this package.
 */
package program.arithmetic;

import environment.Robot;

public class Constant extends Expression {

	private float value;
	
	void setValue(float value){
		this.value = value;
	}
	
	@Override
	public float getValue(Robot robot) {
		return value;
	}

}
