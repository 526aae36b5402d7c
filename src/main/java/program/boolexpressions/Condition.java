/*
 * Base of the boolean condition tree: each node evaluates against a robot, finds its owning block
 * from an explicit field or by walking up through parent conditions, and detaches itself through
 * the program model held by the tree's root. The two enums pair a displayed label with a command
 * name for the operator and primitive tests. Cut moves a detached condition to the clipboard's
 * condition slot, and paste reads it back.
 */
package program.boolexpressions;

import environment.ClipBoard;
import environment.Robot;

import program.Block;
import program.Program;
import program.ProgramNode;
import program.RootNode;
import program.VarException;

public abstract class Condition extends ProgramNode { 

	public enum TEST_OPERATORS {
		NOT("Non", "Not"), AND("Et", "And"), OR("Ou", "Or");
		private String label;
		private String className;

		private TEST_OPERATORS(String label, String command) {
			this.label = label;
			this.className = command;
		}

		public String getClassName() {
			return className;
		}

		public String getLabel() {
			return label;
		}
	}
	
	public enum TEST_PRIMITIVES {
		FRONT_TREASURE("Devant Tr\u00e9sor", "FrontTreasure"),
		ON_TREASURE("Sur Tr\u00e9sor", "OnTreasure"),
		FRONT_MARK("Devant Marque", "FrontMark"),
		ON_MARK("Sur Marque", "OnMark"), 
		FRONT_WALL("Devant Mur", "FrontWall"),
		TRUE("Vrai", "True"),
		FALSE("Faux", "False");
		
		private String label, className;

		private TEST_PRIMITIVES(String label, String command) {
			this.label = label;
			this.className = command;
		}

		public String getClassName() {
			return className;
		}

		public String getLabel() {
			return label;
		}
	}
	
	/**
	 * Bloc de la condition, s'il est fixe explicitement.
	 */
	protected Block block;

	/**
	 * Evaluate condition for a given run.
	 * @return Value of the condition.
	 */
	public abstract boolean evaluate(Robot robot) throws VarException;

	/**
	 * The cast requires the tree to be rooted at a RootNode.
	 */
	public RootNode getRoot() {
		return (RootNode)super.getRoot();
	}
	
	public void setBlock(Block block) {
		this.block = block;
	}
	
	public Block getBlock() {
		// Walks up parents until one has block set; ConditionLabelNode sets it on its child, so a
		// leaf under Not under that child finds the block on the Not. Every node on the way must
		// be a Condition, or the cast fails.
		if(block != null) return block;
		return ((Condition)parent).getBlock();
	}

	public abstract String getStringCond();
	
	@Override
	public boolean cut(ClipBoard clip) {
	    // Overrides that refuse deletion return null here, and then the condition is not placed on
	    // the clipboard.
	    ProgramNode pn = deleteForward();
	    if(pn != null) {
	    	clip.addCondition(this);
	        return true;
	    }
		return false;
	}
	
	public ProgramNode getPaste(ClipBoard clip) {
		return clip.getCondition();
	}
	
	@Override
	public ProgramNode deleteForward() {
		Program p = getRoot().getProgram();
		// The parent is read before removal, because removal detaches the node from it; the former
		// parent is returned.
		ProgramNode resultNode = (ProgramNode) parent;
		p.removeNodeFromParent(this);
		return resultNode;
	}
	
	@Override
	public ProgramNode deleteBackward() {
		Program p = getRoot().getProgram();
		ProgramNode resultNode = (ProgramNode) parent;
		p.removeNodeFromParent(this);
		return resultNode;
	}
}
