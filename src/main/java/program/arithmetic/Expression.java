/*
 * Base for arithmetic nodes in the program tree, each evaluated to a float against a robot; cut
 * and paste go through the clipboard's expression slot.
 */
package program.arithmetic;

import environment.ClipBoard;
import environment.Robot;

import program.ProgramNode;
import program.VarException;

public abstract class Expression extends ProgramNode {
	public abstract float getValue(Robot robot) throws VarException;

	public String getStringExp() {
		return null;
	}

	@Override
	public boolean cut(ClipBoard clip) {
	    ProgramNode pn = deleteForward();
	    // A null result from deleteForward means the node stays in place, so nothing is put on the
	    // clipboard and false is returned.
	    if(pn != null) {
	    	clip.addExpression(this);
	        return true;
	    }
		return false;
	}
	
	@Override
	public ProgramNode getPaste(ClipBoard clip) {
		return clip.getExpression();
	}
}
