/*
 * A robot on a Desk that runs a block program one instruction at a time. Its start position and
 * direction come from per-robot properties keyed by id, with shared keys as a fallback. restart
 * returns the robot to that start and rewinds the program. oneStep asks the current block for the
 * next one and passes the robot, so the block can call its methods. A null next block stops the
 * robot, and a stack of run-numbered blocks tracks nested calls.
 */
package environment;

import gui.GuiRobot;

import java.util.Random;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import program.Block;
import program.Program;
import program.Runs;
import program.VarException;

public class Robot {
    public enum DIRECTIONS {
        NORTH("Nord"), EAST("Est"), SOUTH("Sud"), WEST("Ouest"), RANDOM("Aléatoire");
        
        private String label;
        
        DIRECTIONS(String label) { this.label = label;}
        public String getLabel() { return label; } 

    }
    /**
     * Named start choices that Desk.getPosition maps to coordinates.
     */
    public enum INIT_POS {
        RANDOM("Aléatoire"),
        NORTH("Nord"), EAST("Est"), SOUTH("Sud"), WEST("Ouest"),
        NORTH_WEST("Nord ouest"), NORTH_EAST("Nord est"), SOUTH_EAST("Sud est"), SOUTH_WEST("Sud ouest"),
        SIDE("Côté"), INSIDE("Intérieur"), CORNER("Coin");
        
        private String label;
        
        INIT_POS(String label) { this.label = label;}
        public String getLabel() { return label; } 
 }
    
    /**
     * Pairs a block with the run number it was pushed under.
     */
    class RunBlock {
        private Integer run;
        private Block block;
        public RunBlock(Integer run, Block block) {
            this.run = run;
            this.block = block;
        }
        public Block getBlock() {
            return block;
        }
        public Integer getRun() {
            return run;
        }
    }
    
    private Coord              myCoord;
    private Program            myProgram;
    private Block              current;
    /**
     * The top entry is the running call, and getCurrentRun reads its run number.
     */
    private Stack<RunBlock>    callStack   = new Stack<RunBlock>();
    private DIRECTIONS         myDir;
    private GuiRobot           gui;
    private Desk               desk;
    private boolean            stopped;
    private Coord              initCoord;
    private DIRECTIONS         initDir;
    private RobotProperties    properties;
    private int                id;
    /**
     * Every 2000th step counted since the last restart or finish throws InterruptedException.
     */
    private static final int MAX_STEPS = 2000;
    private int                nbSteps;

    /**
     * reinit registers the robot on the desk and places it, so construction needs valid position
     * properties.
     */
    public Robot(RobotProperties properties, Desk desk, int id) {
        assert desk != null;
        this.id = id;
        reinit(desk, properties);
    }

    public void deleteMark() {
        desk.deleteMark(myCoord);
    }

    /**
     * The square ahead is checked first, so a wall throws BoumException and the position stays as
     * it was; otherwise the robot moves, with edge wrapping.
     */
    public void forward() throws BoumException {
        if (frontWall()) throw new BoumException();
        myCoord = desk.nextCoord(myCoord, myDir);

    }

    public boolean frontMark() {
        return desk.frontMark(myCoord, myDir);
    }

    public boolean frontTreasure() {
        return desk.frontTreasure(myCoord, myDir);

    }

    public boolean frontWall() {
        return desk.nextIsWall(myCoord, myDir);
    }

    public Desk getDesk() {
        return desk;
    }

    public GuiRobot getGui() {
        return gui;
    }

    public Program getProgram() {
        return myProgram;
    }

    public int getX() {
        return myCoord.getX();
    }

    public int getY() {
        return myCoord.getY();
    }

    private void initRobot() {
        initRobotPos();
        initRobotDir();
        updateGui();
    }

    /**
     * RANDOM picks one of the first four constants, never RANDOM itself; the result is also saved
     * as the restart direction.
     */
    private void initRobotDir() {
        DIRECTIONS dir = getInitDirection();
        if (dir == DIRECTIONS.RANDOM) {
            myDir = DIRECTIONS.values()[new Random().nextInt(4)];
        } else
            myDir = dir;
        this.initDir = myDir;
    }

    /**
     * The chosen start is kept as initCoord so restart can return to it.
     */
    private void initRobotPos() {
        INIT_POS pos = getInitPosition();
        if (pos == INIT_POS.RANDOM) {
            this.myCoord = desk.coordRandom();
            this.initCoord = myCoord;
            return;
        }

        this.myCoord = desk.getPosition(properties, pos);
        this.initCoord = myCoord;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Does nothing once stopped. nbSteps is incremented before the check, so the 2000th step
     * throws before the block runs; the count is reset only when the program ends or restarts.
     */
    public void oneStep() throws BoumException, InterruptedException, VarException {
        if (!stopped) {
            nbSteps++;
            if (nbSteps % MAX_STEPS == 0)
                throw new InterruptedException("Je crois que je boucle");
            current = current.oneStep(this);

            // A null next block means the program has finished.
            if (current == null) {
                stopped = true;
                nbSteps = 0;
            }
        }
    }

    public boolean onMark() {
        return desk.isMarked(myCoord);
    }

    public boolean onTreasure() {
        return desk.isTreasure(myCoord);
    }

    /**
     * The order matters: properties must be set and the start computed before restart copies
     * initCoord and initDir. The robot is added to the desk's list on every call.
     */
    public void reinit(Desk desk, RobotProperties props) {
        this.desk = desk;
        resetProperties(props);
        desk.addRobot(this);
        this.restart();
    }

    /**
     * Without a program, only position and direction are reset. With one, the call stack is
     * cleared and seeded with the root program, which is also the first block to run.
     */
    public void restart() {
        myCoord = initCoord;
        myDir = initDir;
        if (myProgram != null) {
            callStack.clear();
            callStackPush(myProgram.getRootProgram());
            myProgram.restart();
            nbSteps = 0;
            stopped = false;
            current = myProgram.getRootProgram();
           
        }
        updateGui();
    }

    /**
     * Turns clockwise; RANDOM is left unchanged.
     */
    public void rotateRight() {
        switch (myDir) {
            case NORTH:
                myDir = DIRECTIONS.EAST;
                break;
            case EAST:
                myDir = DIRECTIONS.SOUTH;
                break;
            case SOUTH:
                myDir = DIRECTIONS.WEST;
                break;
            case WEST:
                myDir = DIRECTIONS.NORTH;
                break;
            default:
                break;
        }
        updateGui();
    }

    public void setGui(GuiRobot gui) {
        this.gui = gui;
        updateGui();
    }

    /**
     * Acts only when the direction differs: it writes the per-robot property, recomputes the start
     * direction and applies it, then returns whether anything changed.
     */
    public boolean setInitRobotDir(DIRECTIONS direction) {
        if (this.getInitDirection() != direction) {            
            properties.setProperty(getDirectionOptionString(), direction.toString());
            initRobotDir();
            updateGui();
            return true;
        }
        return false;
    }

    /**
     * Same pattern as for direction; the robot moves to the new start coordinate at once.
     */
    public boolean setInitRobotPos(INIT_POS pos) {
        if (this.getInitPosition() != pos) {
            properties.setProperty(getPositionOptionString(), pos.toString());
            initRobotPos();
            updateGui();
            return true;
        }
        return false;
    }

    public void setMark() {
        desk.setMark(myCoord);
    }

    public void setProgram(Program myProgram) {
        this.myProgram = myProgram;
        restart();
    }

    /**
     * Any direction other than north, east or south is shown as west.
     */
    private void updateGui() {
        if (gui == null) return;

        switch (myDir) {
            case NORTH:
                gui.setNorth();
                break;
            case EAST:
                gui.setEast();
                break;
            case SOUTH:
                gui.setSouth();
                break;
            default:
                gui.setWest();
                break;
        }
    }

    public DIRECTIONS getDirection() {
        return myDir;
    }
    public void stop() {
        stopped = true;
    }

    public String getName() {
        return "Robot " + id;
    }

    /**
     * Pops the top entry and returns its block if entries remain below it; popping the last entry
     * returns null.
     */
    public Block callStackDecrease() {
        RunBlock rb = callStack.pop();
        if (!callStack.isEmpty()) return rb.getBlock();
        return null;
    }

    /**
     * Each push takes a new value from the shared Runs.runNumber counter as its run number.
     */
    public void callStackPush(Block call) {
        callStack.push(new RunBlock(Runs.runNumber++,call));
    }

    public Integer getCurrentRun() {
        return callStack.peek().getRun();
    }
    
    /**
     * Writes the robot id and its root program, so a program must be set first.
     */
    public Node toXml(Document document) {
        Element root = document.createElement("Robot");
        root.setAttribute("id", new Integer(id).toString());
        root.appendChild(myProgram.getRootProgram().toXML(document));
        return root;
    }

    public int getId() {
        return id;
    }

    /**
     * Reads Robot<id>.Direction, then Robot.Direction, and defaults to RANDOM; for example, id 2
     * reads Robot2.Direction first. Stored values must be constant names such as EAST.
     */
    public DIRECTIONS getInitDirection() {
        String init=properties.getProperty(getDirectionOptionString());
        if (init == null) {
           init = properties.getProperty("Robot.Direction");
        }
        if (init == null) return DIRECTIONS.RANDOM;
        return DIRECTIONS.valueOf(init);
    }

    /**
     * Same lookup for position but without a default, so valueOf throws when both keys are
     * missing.
     */
    public INIT_POS getInitPosition() {
        String init = properties.getProperty(getPositionOptionString());
        if (init == null) {
            init = properties.getProperty("Robot.Position");
        }
        return INIT_POS.valueOf(init);
    }

    public String getDirectionOptionString() {
        return "Robot" + id + ".Direction";
    }
    
    public String getPositionOptionString() {
        return "Robot" + id + ".Position";
    }
   
    /**
     * Replaces the property source and recomputes the start position and direction, moving the
     * robot there at once.
     */
    public void resetProperties(RobotProperties props) {
        this.properties = props;
        initRobot();
    }
}
