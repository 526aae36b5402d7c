/*
 * Checks each board kind by building a board of fixed size from edited properties, putting one
 * robot on it, then stepping and turning it while asserting its coordinates and what it senses.
 */
package environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * The three boards, with a robot moving on them.
 */
public class DeskTest {

    /** The program's properties, with a board of that size and the robot's start. */
    public static RobotProperties properties(int x, int y, String position, String direction) throws IOException {
        RobotProperties p = RobotProperties.loadProperties();
        p.setProperty("RandomRectangleDesk.minX", Integer.toString(x));
        p.setProperty("RandomRectangleDesk.IntervalX", "1");
        p.setProperty("RandomRectangleDesk.minY", Integer.toString(y));
        p.setProperty("RandomRectangleDesk.IntervalY", "1");
        p.setProperty("Robot.Position", position);
        p.setProperty("Robot.Direction", direction);
        p.setProperty("Treasure.Position", "NORTH_EAST");
        return p;
    }

    @Test
    public void aDoorLeadsToTheOtherSide() throws Exception {
        // Facing west from x 1, two steps take x to 6, across the door to the far side; a third
        // step goes on to 5.
        RobotProperties p = properties(7, 3, "WEST", "WEST");
        Robot robot = new Robot(p, new DoorsDesk(p), 1);
        assertEquals(1, robot.getX());
        robot.forward();
        robot.forward();
        assertEquals(6, robot.getX());
        robot.forward();
        assertEquals(5, robot.getX());
        // Once turned right, the robot must face a wall.
        robot.rotateRight();
        assertTrue(robot.frontWall());
    }

    @Test
    public void theToreWraps() throws Exception {
        // Facing north from the north-west corner, one step wraps to y 4. Three right turns then
        // face west, and one step wraps to x 5.
        RobotProperties p = properties(6, 5, "NORTH_WEST", "NORTH");
        Robot robot = new Robot(p, new TorreDesk(p), 1);
        robot.forward();
        assertEquals(4, robot.getY());
        robot.rotateRight();
        robot.rotateRight();
        robot.rotateRight();
        robot.forward();
        assertEquals(5, robot.getX());
    }

    @Test
    public void marksAndTheTreasureAreSeenAndClearingTheMarksKeepsTheTreasure() throws Exception {
        // The robot starts at (1,1) facing east, and the treasure sits two cells ahead at (3,1).
        RobotProperties p = properties(5, 5, "NORTH_WEST", "EAST");
        Desk desk = new WallDesk(p);
        Robot robot = new Robot(p, desk, 1);
        robot.setMark();
        assertTrue(robot.onMark());
        robot.forward();
        assertTrue(robot.frontTreasure());
        robot.forward();
        assertTrue(robot.onTreasure());
        robot.rotateRight();
        robot.rotateRight();
        // Two right turns face west, so from (3,1) one step puts the mark at (1,1) right ahead.
        robot.forward();
        assertTrue(robot.frontMark());
        desk.setMark(new Coord(3, 1));
        // Both marks go, even the one set by hand on the treasure cell, but the treasure stays.
        desk.clearMarks();
        assertFalse(desk.isMarked(new Coord(1, 1)) || desk.isMarked(new Coord(3, 1)));
        assertTrue(desk.isTreasure(new Coord(3, 1)));
    }
}
