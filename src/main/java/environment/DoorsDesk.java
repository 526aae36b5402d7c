/*
 * Builds the WallDesk layout, then puts a plain, non-wall cell at the middle of each of the four
 * edges.
 */
package environment;

public class DoorsDesk extends WallDesk {

	public DoorsDesk(RobotProperties p) {
		super(p);
	}
	
    protected void buildDesk() {
    	super.buildDesk();
    	desk[maxX/2][0] = new Cell(maxX/2, 0);
    	desk[maxX/2][maxY-1] = new Cell(maxX/2, maxY-1);
    	desk[0][maxY/2] = new Cell(0, maxY/2);
    	desk[maxX-1][maxY/2] = new Cell(maxX-1, maxY/2);
	}
}
