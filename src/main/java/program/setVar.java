package program;

import environment.BoumException;
import environment.Robot;

public class setVar extends InitVar {
	@Override
	public Block oneStep(Robot robot) throws BoumException, InterruptedException,VarException {
	    // Variables are looked up through the parent block, so a detached instruction cannot run.
	    if(this.parent == null) {
	    	throw new VarException("L'instruction doit \u00eatre dans un bloc.");
	    }
		((Block)this.parent).getVariable(varName, robot.getCurrentRun()).setValue(expression.getValue(robot));
		// The value is stored for the current run id before control goes back to the parent.
		return ((Block)this.parent).nextStep(robot);
	}
	
	@Override
	public Object clone() {
		setVar node = new setVar();
		node.varName = varName;
		// The expression keeps no state of its own, so the copy shares it.
		node.expression = expression;
		return node;
	}
}
