/*
 * Builds a desk whose outer ring of positions holds Wall and whose other positions hold plain
 * Cell. Its coordinate helpers stay off that ring, so edge and corner positions are the cells just
 * inside the walls.
 */
package environment;

/**
 * 
 * A desk surrounded by wall.
 */
public class WallDesk extends Desk {

	/**
	 * Create a new desk.
	 * @param p Properties of this desk.
	 */
	public WallDesk(RobotProperties p) {
        properties = p;
        reinit();
    }

    @Override
	protected void buildDesk() {
        // outside walls
        for (int x = 0 ; x < maxX ; x++) {
            // up and down
            desk[x][0] = new Wall(x,0);
            // The row loop already writes the corners, so the column loop starts at 1 and stops
            // before maxY-1 to avoid writing them twice.
            desk[x][maxY-1] = new Wall(x,maxY-1);
        }
        for (int y = 1 ; y < maxY - 1 ; y++) {
            // left and right
            desk[0][y] = new Wall(0,y);
            desk[maxX-1][y] = new Wall(maxX-1,y);
        }
        // inner cells
        for (int x = 1 ; x < maxX-1 ; x++) {
            for (int y = 1 ; y < maxY-1 ; y++) {
                desk[x][y] = new Cell(x,y);
            }
        }
    }

    @Override
	public Coord coordRandom() {
        // With maxX 10, nextInt(8) gives 0 to 7, and adding 1 gives columns 1 to 8, the ones
        // between the walls at 0 and 9.
        return new Coord(1 + random.nextInt(maxX-2), 1+random.nextInt(maxY-2));
    }
    
    @Override
	public Coord coordNorth() {
        return new Coord(1+random.nextInt(maxX-2),1);
    }
    
    @Override
	public Coord coordSouth() {
        return new Coord(1+random.nextInt(maxX-2), maxY-2);
    }
    
    @Override
	public Coord coordEast() {
        return new Coord(maxX-2, 1+random.nextInt(maxY-2));
    }
    
    @Override
	public Coord coordWest() {
        return new Coord(1, 1+random.nextInt(maxY-2));
    }
    
    @Override
	public Coord coordNorthEast() {
        return new Coord(maxX-2, 1);
    }
    
    @Override
	public Coord coordNorthWest() {
        return new Coord(1,1);
    }
    
    @Override
	public Coord coordSouthEast() {
        return new Coord(maxX-2, maxY-2);
    }
    
    @Override
	public Coord coordSouthWest() {
        return new Coord(1,maxY-2);
    }
    
    @Override
	public Coord coordInside() {
        // Keeps one more cell away from the walls, so with maxX 10 the column lies in 2 to 7.
        // nextInt throws unless maxX and maxY both exceed 4.
        return new Coord(2+random.nextInt(maxX-4), 2+random.nextInt(maxY-4));
    }
  
    
}
