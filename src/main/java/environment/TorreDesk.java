/*
 * Builds a desk with no walls: every position from (0,0) to (maxX-1,maxY-1) holds a plain Cell. It
 * also supplies random or fixed coordinates on the edges, corners and interior. Because no wall
 * takes the border, the compass helpers return positions on the outermost rows and columns
 * themselves.
 */
package environment;

/**
 * 
 * A desk without walls whose edges wrap around, as on a torus.
 */
public class TorreDesk extends Desk {

	/**
	 * Create a new desk.
	 * @param p Properties of this desk.
	 */
	public TorreDesk(RobotProperties p) {
        // The properties are stored before reinit() runs, so they are already set while it
        // executes.
        properties = p;
        reinit();
    }

    @Override
	public Coord coordEast() {
        return new Coord(maxX-1, random.nextInt(maxY));
    }

    @Override
	public Coord coordInside() {
        // The interior and random helpers draw from the same full range here, and nextInt needs
        // maxX and maxY above zero.
        return new Coord(random.nextInt(maxX), random.nextInt(maxY));
    }
    
    @Override
	public Coord coordNorth() {
        return new Coord(random.nextInt(maxX), 0);
    }
    
    @Override
	public Coord coordNorthEast() {
        return new Coord(maxX-1, 0);
    }
    
    @Override
	public Coord coordNorthWest() {
        return new Coord(0, 0);
    }
    
    @Override
	public Coord coordRandom() {
        return new Coord(random.nextInt(maxX), random.nextInt(maxY));
    }
    
    @Override
	public Coord coordSouth() {
        return new Coord(random.nextInt(maxX), maxY-1);
    }
    
    @Override
	public Coord coordSouthEast() {
        return new Coord(maxX-1, maxY-1);
    }
    
    @Override
	public Coord coordSouthWest() {
        return new Coord(0, maxY-1);
    }
    
    @Override
	public Coord coordWest() {
        return new Coord(0, random.nextInt(maxY));
    }
    
    
    @Override
	protected void buildDesk() {
        // Both loops cover the whole grid, so no border ring is left out.
        for (int x = 0 ; x < maxX ; x++) {
            for (int y = 0 ; y < maxY ; y++)
                desk[x][y] = new Cell(x,y);
        }
    }  
}
