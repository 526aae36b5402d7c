package environment;

/**
 * 
 * A position on the desk.
 */
public class Coord {
	private int x;
	private int y;

	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Two coordinates are equal when they name the same cell.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coord)) return false;
		return ((Coord) o).x == x && ((Coord) o).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}
}
