package program;

import environment.BoumException;
import environment.ClipBoard;
import environment.Robot;

import java.util.HashMap;
import java.util.Map;

/**
 * An instruction: the robot steps through the blocks of its program.
 */
public abstract class Block extends ProgramNode {

	private static final long serialVersionUID = 6290433585946264117L;

	/**
	 * The variables of this block, by run id then by name.
	 */
	private Map<Integer, Map<String, Variable>> variables = new HashMap<Integer, Map<String, Variable>>();

	/**
	 * Runs one step.
	 * @return the block to step next, or null when the program has ended.
	 */
	public abstract Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException;

	/**
	 * Called when a child has finished: the parent goes on.
	 */
	public Block nextStep(Robot robot) throws BoumException, InterruptedException, VarException {
		return ((Block) parent).nextStep(robot);
	}

	/**
	 * Looks in this block, then in the enclosing blocks.
	 */
	public Variable getVariable(String name, Integer run) throws VarException {
		Map<String, Variable> vars = variables.get(run);
		if (vars != null && vars.containsKey(name)) return vars.get(name);
		if (parent instanceof Block) return ((Block) parent).getVariable(name, run);
		throw new VarException("Variable inconnue : " + name);
	}

	void declareVariable(String name, Integer run, float value) {
		if (!variables.containsKey(run)) variables.put(run, new HashMap<String, Variable>());
		variables.get(run).put(name, new Variable(value));
	}

	/**
	 * Restarts the child blocks and forgets this block's variables.
	 */
	public void restart() {
		variables.clear();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Block) ((Block) getChildAt(i)).restart();
		}
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * Goes to the clipboard only if deleteForward returned a node.
	 */
	@Override
	public boolean cut(ClipBoard clip) {
		ProgramNode pn = deleteForward();
		if (pn != null) {
			clip.addBlock(this);
			return true;
		}
		return false;
	}

	@Override
	public ProgramNode getPaste(ClipBoard clip) {
		return clip.getBlock();
	}
}
