/*
 * JUnit tests that assemble robot programs node by node, run them on a 7x7 walled desk and check
 * the robot's position, direction, marks and variables afterwards. Each test builds a tree under a
 * fresh root block with nodeInsertInside, nodeInsertAfter or a clipboard paste, then hands it to a
 * robot made by robot(). run() then steps the robot until it stops. Exceptions raised while
 * stepping reach the test, which is how the wall-collision and endless-loop cases are observed.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import environment.BoumException;
import environment.ClipBoard;
import environment.Desk;
import environment.DeskTest;
import environment.Robot;
import environment.RobotProperties;
import environment.WallDesk;

import org.junit.Test;

import program.arithmetic.Expression;
import program.boolexpressions.And;
import program.boolexpressions.False;
import program.boolexpressions.FrontWall;
import program.boolexpressions.Not;
import program.boolexpressions.OnMark;
import program.boolexpressions.Or;
import program.boolexpressions.True;

/**
 * Programs built with the insert methods, run step by step by a robot on a 7x7 walled board:
 * it starts at (1,1).
 */
public class RunTest {

    /**
     * The same properties object feeds both the WallDesk and the Robot, so the board size, start
     * corner and heading agree between them.
     */
    private Robot robot(String direction, Program program) throws Exception {
        RobotProperties p = DeskTest.properties(7, 7, "NORTH_WEST", direction);
        Desk desk = new WallDesk(p);
        Robot robot = new Robot(p, desk, 1);
        robot.setProgram(program);
        return robot;
    }

    private static Program program() {
        return new Program("Robot 1", new RootNode());
    }

    /**
     * The loop ends only when the robot reports it is stopped; any exception from oneStep
     * propagates unchanged to the caller.
     */
    private static int run(Robot robot) throws Exception {
        int steps = 0;
        while (!robot.isStopped()) {
            robot.oneStep();
            steps++;
        }
        return steps;
    }

    @Test
    public void ifTakesTheBranchItsConditionTreeSays() throws Exception {
        Program program = program();
        If si = new If();
        program.getRootProgram().nodeInsertInside(si);
        // Child 0 of If is its condition slot, and nodeInsertInside returns the inserted node, so
        // chaining builds False OR (FrontWall AND NOT OnMark).
        ProgramNode or = ((ProgramNode) si.getChildAt(0)).nodeInsertInside(new Or());
        or.nodeInsertInside(new False());
        ProgramNode and = or.nodeInsertInside(new And());
        and.nodeInsertInside(new FrontWall());
        and.nodeInsertInside(new Not()).nodeInsertInside(new OnMark());
        // The first run shows where Mark lands: facing NORTH at (1,1) the wall is ahead and the
        // cell is unmarked, so the condition holds, a mark is dropped and the heading stays NORTH.
        si.nodeInsertInside(new Mark());
        ((ProgramNode) si.getChildAt(2)).nodeInsertInside(new TurnRight());
        Robot robot = robot("NORTH", program);
        run(robot);
        assertTrue(robot.onMark());
        assertEquals(Robot.DIRECTIONS.NORTH, robot.getDirection());
        // The mark survives restart, so NOT OnMark is now false and the whole condition is false;
        // the run takes child 2, whose TurnRight gives EAST.
        robot.restart();
        run(robot);
        assertEquals(Robot.DIRECTIONS.EAST, robot.getDirection());
    }

    @Test
    public void whileNotFrontWallWalksUpToTheWall() throws Exception {
        Program program = program();
        While tantQue = new While();
        program.getRootProgram().nodeInsertInside(tantQue);
        ((ProgramNode) tantQue.getChildAt(0)).nodeInsertInside(new Not()).nodeInsertInside(new FrontWall());
        tantQue.nodeInsertInside(new Forward());
        Robot robot = robot("EAST", program);
        run(robot);
        // Facing EAST from x=1, four Forward steps reach x=5, where FrontWall turns true and the
        // loop exits.
        assertEquals(5, robot.getX());
        assertTrue(robot.frontWall());
    }

    @Test
    public void aRecursiveProcedureEndsAndTheProgramGoesOnAfterTheCall() throws Exception {
        // The procedure recurses: with a wall ahead it does nothing, otherwise it moves forward
        // and calls itself, so from x=1 it nests four calls before returning.
        Program procedure = new Program("jusqu'au mur", new RootNode());
        If si = new If();
        procedure.getRootProgram().nodeInsertInside(si);
        ((ProgramNode) si.getChildAt(0)).nodeInsertInside(new FrontWall());
        ProgramNode sinon = (ProgramNode) si.getChildAt(2);
        sinon.nodeInsertInside(new Forward());
        sinon.nodeInsertInside(new ProcedureCall(procedure));
        Program program = program();
        program.getRootProgram().nodeInsertInside(new ProcedureCall(procedure));
        // These run only after the whole call chain unwinds: TurnRight takes EAST to SOUTH, then
        // Mark.
        program.getRootProgram().nodeInsertInside(new TurnRight());
        program.getRootProgram().nodeInsertInside(new Mark());
        Robot robot = robot("EAST", program);
        run(robot);
        assertEquals(5, robot.getX());
        assertEquals(Robot.DIRECTIONS.SOUTH, robot.getDirection());
        assertTrue(robot.onMark());
    }

    /**
     * The returned expression ignores the robot and always yields the given value.
     */
    private static Expression constant(final float value) {
        return new Expression() {
            @Override
            public float getValue(Robot robot) {
                return value;
            }
        };
    }

    @Test
    public void aCopiedAssignmentStillSetsItsVariable() throws Exception {
        Program program = program();
        InitVar init = new InitVar();
        init.varName = "x";
        init.expression = constant(1);
        setVar set = new setVar();
        set.varName = "x";
        set.expression = constant(5);
        ClipBoard clip = new ClipBoard();
        set.copy(clip);
        Block main = program.getRootProgram();
        main.nodeInsertInside(init);
        // The pasted node comes from the clipboard copy of set, so the assertion checks that the
        // copy keeps varName and expression, turning x from 1 into 5.
        init.nodeInsertAfter(main.getPaste(clip));
        Robot robot = robot("EAST", program);
        // The run id is captured before running because getVariable looks variables up per run.
        Integer run = robot.getCurrentRun();
        run(robot);
        assertEquals(5, main.getVariable("x", run).getValue(), 0);
    }

    @Test
    public void forwardIntoAWallThrowsBoum() throws Exception {
        Program program = program();
        program.getRootProgram().nodeInsertInside(new Forward());
        Robot robot = robot("NORTH", program);
        try {
            robot.oneStep();
            fail();
        } catch (BoumException e) {
            // The exception comes from the first step, and y is still 1, so the robot did not move
            // into the wall.
            assertEquals(1, robot.getY());
        }
    }

    @Test
    public void anEndlessLoopStopsAt2000Steps() throws Exception {
        Program program = program();
        While tantQue = new While();
        program.getRootProgram().nodeInsertInside(tantQue);
        ((ProgramNode) tantQue.getChildAt(0)).nodeInsertInside(new True());
        tantQue.nodeInsertInside(new TurnRight());
        Robot robot = robot("EAST", program);
        try {
            run(robot);
            fail();
        } catch (InterruptedException e) {
            assertEquals("Je crois que je boucle", e.getMessage());
        }
    }
}
