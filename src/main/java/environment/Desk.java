/*
 * Base class for the rectangular board robots move on: a maxX by maxY grid of cells indexed
 * desk[x][y]. Subclasses supply the layout through buildDesk and the named start coordinates.
 * reinit draws the size at random from the properties, builds the grid and places the treasure,
 * and it must run before any cell query. Movement wraps around the edges in nextCoord, and the
 * wall, mark and treasure checks for the square ahead all go through it. The desk also keeps the
 * list of robots registered on it and a step delay.
 */
package environment;

import gui.JRobotApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;


public abstract class Desk {
	
    /**
     * Board variants, each with a display label and a class name string.
     */
    public enum DESK_TYPES {
        WALLS("Murs", "WallDesk"), 
        TORE("Tore","TorreDesk"),
        DOORS("Portes", "DoorsDesk");

        private String	label;
        private String  className;

        DESK_TYPES(String label, String className) {
            this.label = label;
            this.className = className;
        }

        public String getLabel() {
            return label;
        }
        public String getClassName() {
            return className;
        }
   }
    protected RobotProperties properties;
	/**
	 * Set by initTreasure and left null when no treasure position is configured.
	 */
	protected Coord	          TreasureCoord;
	protected ArrayList<Robot> robots = new ArrayList<Robot>();

	protected Cell[][]			desk;

	private long				delay	= 1000;
	
	protected Random random = new Random();

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	protected int				maxX;
	protected int				maxY;

	/**
	 * Moves one square in dir and wraps values that leave the grid to the opposite side, so the
	 * result always lies inside it. With maxX 10, moving east from x 9 gives 10, which becomes 0,
	 * and moving west from x 0 gives 9. RANDOM leaves the coordinate unchanged.
	 */
	public Coord nextCoord(Coord coord, Robot.DIRECTIONS dir) {
		int x = coord.getX();
		int y = coord.getY();
		switch (dir) {
			case NORTH:
				y = coord.getY() - 1;
				break;
			case EAST:
				x = coord.getX() + 1;
				break;
			case SOUTH:
				y = coord.getY() + 1;
				break;
			case WEST:
				x = coord.getX() - 1;
				break;
			default:
				break;
		}
		
		if (x >= maxX) x = 0;
		if (y >= maxY) y = 0;
		if (y < 0) y = maxY - 1;
		if (x < 0) x = maxX - 1;
		return new Coord(x, y);
	}

	public boolean isWall(Coord coord) {	
		return desk[coord.getX()][coord.getY()].isWall();		
	}

	public boolean nextIsWall(Coord myCoord, Robot.DIRECTIONS dir) {	
		Coord nextCoord = nextCoord(myCoord, dir);	
		return isWall(nextCoord);				
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public long getDelay() {
		return delay;
	}

	public boolean isMarked(Coord coord) {
		return desk[coord.getX()][coord.getY()].isMarked();		
	}

	public boolean frontMark(Coord coord, Robot.DIRECTIONS dir) {
		Coord nextCoord = nextCoord(coord, dir);
		return isMarked(nextCoord);		
	}

	public boolean addRobot(Robot robot) {
		return robots.add(robot);
	}

	public Iterator<Robot> robotIterator() {
		return robots.iterator();
	}

	/**
	 * Visits cells row by row: x runs from 0 to maxX-1, then y goes up by one and x returns to 0.
	 */
	public Iterator<Cell> cellIterator() {

		return new Iterator<Cell>() {
			private int	nextX	= 0;
			private int	nextY	= 0;

			public boolean hasNext() {
				if (nextX <= Desk.this.maxX - 1 && nextY <= Desk.this.maxY - 1) {
					return true;

				}

				return false;
			}

			public Cell next() {
				int currentX = nextX;
				int currentY = nextY;
				// On the last column the cursor moves to the next row; after the last row nextY
				// equals maxY, which makes hasNext false.
				if (nextX < Desk.this.maxX - 1) {
					this.nextX++;
				} else {
					this.nextY++;
					this.nextX = 0;
				}
				// Calling next after the end throws here instead of reading past the array.
				if (currentY >= Desk.this.maxY) throw new ArrayIndexOutOfBoundsException();
				return desk[currentX][currentY];
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Only the cells present now get a GUI cell; cells created later by buildDesk or initTreasure
	 * are not covered by this call.
	 */
	public void setGui(JRobotApplication app) {
		Iterator<Cell> itCell = cellIterator();
		while (itCell.hasNext()) {
			itCell.next().setGui(app);
		}

	}

	public void setMark(Coord coord) {
		desk[coord.getX()][coord.getY()].setMark();
	}
	
	/**
	 * Each size is the minimum plus a random value from 0 to interval-1. For example, minX 5 with
	 * IntervalX 4 gives 5 to 8 columns. The array is allocated before buildDesk fills it, and the
	 * treasure is placed last so it replaces whatever cell buildDesk put there.
	 */
	public void reinit() {
		maxX = random.nextInt(properties.getIntProperty("RandomRectangleDesk.IntervalX"))
				+ properties.getIntProperty("RandomRectangleDesk.minX");
		maxY = random.nextInt(properties.getIntProperty("RandomRectangleDesk.IntervalY"))
				+ properties.getIntProperty("RandomRectangleDesk.minY");
		desk = new Cell[maxX][maxY];
		buildDesk();
		
		initTreasure();
	}
		
	public void deleteMark(Coord coord) {
		desk[coord.getX()][coord.getY()].deleteMark();		
	}

	/**
	 * The configured value must name an INIT_POS constant. The chosen square is replaced by a
	 * Treasure cell, and isTreasure compares against the stored coordinate.
	 */
	public void initTreasure() {
		String initStr = properties.getProperty("Treasure.Position");
		if (initStr == null) return;

		TreasureCoord = getPosition(properties, Robot.INIT_POS.valueOf(initStr));
		desk[TreasureCoord.getX()][TreasureCoord.getY()] = new Treasure(TreasureCoord.getX(), TreasureCoord
				.getY());
	}

	public abstract  Coord coordRandom();
	public abstract Coord coordNorth();
	public abstract Coord coordSouth();
	public abstract Coord coordEast();
	public abstract Coord coordWest();
	public abstract Coord coordNorthEast();
	public abstract Coord coordNorthWest();
	public abstract Coord coordSouthEast();
	public abstract Coord coordSouthWest();
	
	public abstract Coord coordInside();

	protected abstract void buildDesk();

	/**
	 * Picks one of the four side coordinates, each with equal chance.
	 */
	public Coord coordSide() {
		switch (new Random().nextInt(4)) {
			case 0:
				return coordNorth();
			case 1:
				return coordSouth();
			case 2:
				return coordEast();
			default:
				return coordWest();
		}
	}
	
	public Coord coordCorner() {
		switch (new Random().nextInt(4)) {
			case 0:
				return coordNorthWest();
			case 1:
				return coordSouthWest();
			case 2:
				return coordNorthEast();
			default:
				return coordSouthEast();
		}
	}

	/**
	 * Maps each start choice to the matching coordinate method; RANDOM falls to coordRandom.
	 */
	public Coord getPosition(RobotProperties properties, Robot.INIT_POS init) {
		Coord coord;
		switch (init) {
			case NORTH:
				coord = coordNorth();
				break;
			case EAST:
				coord = coordEast();
				break;
			case SOUTH:
				coord = coordSouth();
				break;
			case WEST:
				coord = coordWest();
				break;
			case NORTH_WEST:
				coord = coordNorthWest();
				break;
			case NORTH_EAST:
				coord = coordNorthEast();
				break;
			case SOUTH_EAST:
				coord = coordSouthEast();
				break;
			case SOUTH_WEST:
				coord = coordSouthWest();
				break;
			case SIDE:
				coord = coordSide();
				break;
			case INSIDE:
				coord = coordInside();
				break;
			case CORNER:
				coord = coordCorner();
				break;
			default:
				coord = coordRandom();
		}
		return coord;
	}

	public boolean frontTreasure(Coord coord, Robot.DIRECTIONS dir) {
		Coord nextCoord = nextCoord(coord, dir);
		return isTreasure(nextCoord);
	}

	public boolean isTreasure(Coord myCoord) {
		return myCoord.equals(TreasureCoord);
	}

	/**
	 * Rebuilding the layout discards every mark. The treasure cell is then put back at its stored
	 * coordinate, so a treasure must already have been placed.
	 */
	public void clearMarks() {
		buildDesk();
		this.desk[TreasureCoord.getX()][TreasureCoord.getY()] = new Treasure(TreasureCoord.getX(), TreasureCoord
				.getY());

	}

	
	public void deleteRobot(Robot r) {
		this.robots.remove(r);		
	}

}
