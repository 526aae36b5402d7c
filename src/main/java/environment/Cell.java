/*
 * A square of the grid that is never a wall and carries a mark flag. Setting or clearing the mark
 * also updates the attached GUI cell, but only once setGui has created one.
 */
package environment;

import gui.GuiCell;
import gui.GuiCellEmpty;
import gui.JRobotApplication;

public class Cell {
	private int y;
	private boolean marked = false;
	protected GuiCell gui;
	private int x;

	public int getY() {
		return y;
	}

	public int getX() {
		return x;
	}
	
	public Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void deleteMark() {
		marked = false;
		// Before setGui runs, gui is null and only the flag changes.
		if (gui != null) gui.deleteMark();
	}

	public void setMark() {
		marked = true;
		if (gui != null) gui.setMark();
	}

	public boolean isMarked() {
		return marked;
	}
	
	public boolean isWall() {
		return false;
	}
	
	public GuiCell getGui() {
		return gui;
	}

	public void setGui(JRobotApplication app) {
		this.gui =  new GuiCellEmpty(app);
	}
}
