/*
 * Expression that reads a named variable from its owning block, looked up with the robot's current
 * run id.
 */
package program.arithmetic;

import environment.Robot;

import program.Block;
import program.VarException;

public class ReadVar extends Expression {

	private String varName;
	
	/**
	 * Bloc propriétaire de la variable.
	 */
	private Block block;
	
	@Override
	public float getValue(Robot robot)  throws VarException {
		// Both block and varName must be set before evaluation.
		return block.getVariable(varName, robot.getCurrentRun()).getValue();
	}

}
