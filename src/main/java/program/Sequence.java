package program;

import environment.BoumException;
import environment.Robot;

import gui.JRobotApplication;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Runs its children in order, keeping one position per run id so several runs can walk the same
 * tree at once.
 */
public class Sequence extends Block {

    private static final long serialVersionUID = 4020486100928755494L;
    
    /**
     * Maps a run id to the index of the next child to start; an entry exists only while that run
     * is inside this sequence.
     */
    private Map<Integer, Integer> currentIndexes;

    public Sequence() {
        this(ProgramNode.CONTROLS.SEQUENCE.getLabel());
    }

    public Sequence(String label) {
        currentIndexes = new HashMap<Integer, Integer>();
        setUserObject(label);
    }
    
    /**
     * Called when a child finishes, and expects oneStep to have created this run's entry. With 3
     * children the index is 3 after the last child starts, so the call after it leaves the
     * sequence.
     */
    public Block nextStep(Robot robot) throws BoumException, InterruptedException, VarException {
        //On recupere l'id de l'execution courante
        Integer run = robot.getCurrentRun();
        
        //Si l'execution courante contient toujours plus d'etape, on retourne cette sequence
        if(currentIndexes.get(run) < this.getChildCount()) return this;
        
        //Sinon on supprime l'entree correspondant a l'execution
        currentIndexes.remove(run);
        
        //S'il s'agit d'un des bloc principaux ( enfant de la racine )
        if(((DefaultMutableTreeNode)parent).isRoot()){
            Block b;
            
            //On recupere le bloc appelant
            b = robot.callStackDecrease();
            
            //S'il existe, on appelle nextStep, sinon on retourne null
            if(b != null) return b.nextStep(robot);
            else return null;
        } else {
            //On retourne nextStep sur le parent
            return ((Block) parent).nextStep(robot);
        }
    }
    
    //Source.nodeInsertAfter(insere node) => node.nodeInsertInside(insere node) cas general
	@Override
    public ProgramNode nodeInsertAfter(ProgramNode node){
        return super.nodeInsertInside(node);
    }

	//Source.nodeInsertBefore(insere node) => this
    @Override
	public ProgramNode nodeInsertBefore(ProgramNode node){
    	return this;
    }
    
	//Source.nodeInsertEnd(insere node) => node.nodeInsertInside(insere node) cas general
    @Override
    public ProgramNode nodeInsertEnd(ProgramNode node){
        return super.nodeInsertInside(node);
    }
    
    //Source.nodeReplace(node) => this
    @Override
    public ProgramNode nodeReplace(ProgramNode node){
    	return this;
    }
    
    public ProgramNode getResultInsert(){
    	return this;
    }

    /**
     * The index moves before the child runs, so when the child calls nextStep this sequence
     * already points past it. An empty sequence goes from 0 to 1 and leaves at once.
     */
    @Override
    public Block oneStep(Robot robot) throws BoumException, InterruptedException, VarException {
        //On recupere l'execution courante
        Integer run = robot.getCurrentRun();
        
        //Si c'est la premiere execution de cette sequence, on insere une nouvelle entree
        if(! currentIndexes.containsKey(run)) currentIndexes.put(run, 0);
        
        //On recupere l'index actuel de cette execution
        int currentIndex = currentIndexes.get(run);
        
        //Si la sequence est vide
        if(currentIndex == 0 && this.getChildCount() == 0) {
            //On incremente l'index
            currentIndexes.put(run, currentIndex + 1);
            
            //On retourne nextStep
            return nextStep(robot);
        //S'il y a encore des fils a executer    
        } else if(currentIndex < this.getChildCount()) {
            //On incremente l'index
            currentIndexes.put(run, currentIndex + 1);
            
            //On appelle oneStep sur le bon fils
            return ((Block) this.getChildAt(currentIndex)).oneStep(robot);
        } else {
            // Reached when this run's index is already at or past the child count and the
            // empty-sequence case does not apply.
            throw new InterruptedException();
        }
    }

	@Override
	public ProgramNode deleteForward() {
		return null;
	}

	@Override
	public ProgramNode deleteBackward() {
		return null;
	}
	
	/**
	 * Clears every run's position, so the next oneStep of any run starts from the first child.
	 */
	public void restart(){
		super.restart();
	    currentIndexes.clear();
	}

	/**
	 * Children are deep-cloned in order; the label goes back to the default sequence label and no
	 * run positions are copied.
	 */
	public Object clone() {
		Sequence node = new Sequence();
	
        for(int i=0; i<this.getChildCount(); i++){
            node.insert((Block)((Block)this.getChildAt(i)).clone(), i);
        }
        return node;
	}

	public Icon getIcon(JRobotApplication app) {
		return app.getIcon(JRobotApplication.ICONS.SEQUENCE);
	}
}
