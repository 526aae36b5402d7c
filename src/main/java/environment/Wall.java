package environment;

import gui.GuiWall;
import gui.JRobotApplication;

/**
 * 
 * Cell of the desk holding a wall.
 */
public class Wall extends Cell {

	public Wall(int x, int y) {
		super(x, y);
	}

	@Override
	public boolean isWall() {
		return true;
	}

	@Override
	public void setGui(JRobotApplication app) {
		gui = new GuiWall(app);
	}
}
